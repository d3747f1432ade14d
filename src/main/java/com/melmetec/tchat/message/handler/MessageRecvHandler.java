/*
 * Base for receive-side handlers: subclasses implement handleMessage for Android Message objects
 * and use the protected helpers to turn server payloads into usable data and pass results to the
 * UI through MessageBus. decryptHttpServerAckMsg is the decryption path: it Base64-decodes the
 * payload, picks a session key by mode through one of two private resolvers, then decrypts with
 * CryptoHelper's session-key call. decompressData is a separate step that turns raw bytes into a
 * string, gunzipping them when the flag asks for it. The helpers keep no instance state and work
 * only from their arguments and the CryptoHelper and MessageBus singletons.
 */
package com.melmetec.tchat.message.handler;

import android.os.Message;
import android.text.TextUtils;

import com.melmetec.tchat.controller.CryptoHelper;
import com.melmetec.tchat.error.LocalErrorCodeManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.util.Base64Util;
import com.melmetec.tchat.util.WiZipUtil;

/**
 * 接受消息处理器
 * @ClassName: MessageRecvHandler
 */
public abstract class MessageRecvHandler extends HandlerBase {
    
    private static String TAG = "MessageRecvHandler";

    public abstract void handleMessage(Message msg);

    /**
     * 将消息发送到UI模块
     * 
     * @Title: postToUi
     * @param wiMsg
     */
    protected void postToUi(WiMessage wiMsg) {
        MessageBus.getDefault().postMsgToUIModel(wiMsg);
    }

    /**
     * 服务器传递过来消息解压
     * 
     * @param iModule
     *            模块ID
     * @param iCompressFlag
     *            解压类型，目前有解压和不解压
     * @param byteData
     *            数据
     * @return
     */
    protected String decompressData(int iModule, int iCompressFlag, byte[] byteData) {
        // Flag 1 means gzip; any other value, including 0, is treated as uncompressed. If
        // unzipping throws, the error is logged with a code built from the module ID and
        // "03"/"02", and null is returned, so callers must check for null.
        String strOfZipOrUnZip = null;

        // 1 表示数据经过gZip压缩
        if (iCompressFlag == 1) {
            try {
                strOfZipOrUnZip = WiZipUtil.unZip(byteData);
            } catch (Exception e) {
                Logger.errorDetail("controller_tag",
                        LocalErrorCodeManager.getLoaclErrorCode(iModule, "03", "02"), TAG,
                        "getUnZipData", "gZip deCompression fail!");
                strOfZipOrUnZip = null;
                return strOfZipOrUnZip;
            }

        } else {
            // new String(byte[]) decodes with the platform default charset.
            strOfZipOrUnZip = new String(byteData);
        }

        return strOfZipOrUnZip;
    }

    /**
     * 用于主模式的SessionKey处理
     * 
     * @param strSessionKey
     * @return
     */
    private String resolveSessionKey(String strSessionKey) {

        // Used for MODEL_PRIMARY. A null or empty pushed key falls back to the session key
        // CryptoHelper already holds. Otherwise the key is Base64-decoded and run through
        // CryptoHelper.encrypt with mode 1, and a null result is logged and becomes a null key.
        String strHttpServerSessionKey = null;

        if (TextUtils.isEmpty(strSessionKey)) {
            // 无SessionKey时使用客户端已保存的
            strHttpServerSessionKey = CryptoHelper.getInstance().getSessionKey();
        } else {
            byte[] byteServerPushMsgSessionKey = Base64Util.decode(strSessionKey);

            byte[] byteDecryptedkey = CryptoHelper.getInstance().encrypt(
                    1, byteServerPushMsgSessionKey);

            if (null == byteDecryptedkey) {

                Logger.error("controller_tag",
                        "getHttpServerSessionKey-->SM9DecryptData byteServerPushMsgSessionKey fail!");
                strHttpServerSessionKey = null;
            } else {
                strHttpServerSessionKey = new String(byteDecryptedkey);
            }
        }

        return strHttpServerSessionKey;
    }

    /**
     * Same unwrapping as resolveSessionKey, used for MODEL_SECONDARY, but with no fallback: an
     * empty pushed key yields null, which the caller treats as having no key.
     */
    private String decryptSessionKey(String strSessionKey) {
        String strHttpServerSessionKey = null;

        if (!TextUtils.isEmpty(strSessionKey)) {
            byte[] byteServerPushMsgSessionKey = Base64Util.decode(strSessionKey);

            byte[] byteDecryptedkey = CryptoHelper.getInstance().encrypt(
                    1, byteServerPushMsgSessionKey);

            if (null == byteDecryptedkey) {

                Logger.error("controller_tag",
                        "getHttpServerSessionKey-->SM9DecryptData byteServerPushMsgSessionKey fail!");
                strHttpServerSessionKey = null;
            } else {
                strHttpServerSessionKey = new String(byteDecryptedkey);
            }
        }

        return strHttpServerSessionKey;
    }

    /**
     * HTTP方式接收服务器消息，需要处理
     * 
     * @param iModeType
     *            ,SessionKey处理模式
     * @param iModuleCode
     *            ,模块码
     * @param strSessionKey
     *            ,服务器推送过来的，SessionKey
     * @param strEncryptedData
     *            ,Base64字符串，服务器加密数据
     * @return strDecryptData，解密后的数据
     */
    protected byte[] decryptHttpServerAckMsg(int iModeType, int iModuleCode, String strSessionKey,
            String strEncryptedData) {
        byte[] byteEncryptedData = Base64Util.decode(strEncryptedData);
        byte[] byteDecryptedData = null;
        String strFinalSessionKey = null;
        // An empty or undecodable payload is logged with code "02"/"12" and returns null before
        // any key work.
        if (null == byteEncryptedData || 0 == byteEncryptedData.length) {
            Logger.errorDetail("controller_tag",
                    LocalErrorCodeManager.getLoaclErrorCode(iModuleCode, "02", "12"), TAG,
                    "decryptHttpServerAckMsg", "WiBASE64Decoder fail!");
            byteDecryptedData = null;
            return byteDecryptedData;
        }

        // Unknown modes are logged and return null. Example: mode 2 with an empty pushed key gives
        // a null key, so the decoded bytes come back as they are. Mode 1 with an empty pushed key
        // uses the saved key instead, and the bytes come back undecrypted only if that key is
        // empty too.
        switch (iModeType) {
        case MODEL_PRIMARY:
            strFinalSessionKey = resolveSessionKey(strSessionKey);
            break;
        case MODEL_SECONDARY:
            strFinalSessionKey = decryptSessionKey(strSessionKey);
            break;
        default:
            Logger.errorDetail("controller_tag", null, TAG, "decryptHttpServerAckMsg", "eror http model msg!");
            return null;
        }

        // A null or empty key returns the Base64-decoded bytes without decryption, unless a pushed
        // key failed to unwrap, which returns null.
        if (TextUtils.isEmpty(strFinalSessionKey)) {
            // 无SessionKey时直接返回Base64解码后的数据
            byteDecryptedData = TextUtils.isEmpty(strSessionKey) ? byteEncryptedData : null;
        } else {
        	byteDecryptedData = CryptoHelper.getInstance().decryptBySessionKey(strFinalSessionKey,
                    byteEncryptedData);
            // A failed session-key decryption is logged with code "02"/"06" and comes back as
            // null.
            if (null == byteDecryptedData) {

                Logger.errorDetail("controller_tag",
                        LocalErrorCodeManager.getLoaclErrorCode(iModuleCode, "02", "06"), TAG,
                        "decryptHttpServerAckMsg", "WiBASE64Decoder fail!");
                byteDecryptedData = null;
            }
        }

        return byteDecryptedData;
    }

    /**
     * Values for iModeType: 1 selects resolveSessionKey, which falls back to the saved key, and 2
     * selects decryptSessionKey, which has no fallback.
     */
    public static final int MODEL_PRIMARY = 1;
    public static final int MODEL_SECONDARY = 2;
}
