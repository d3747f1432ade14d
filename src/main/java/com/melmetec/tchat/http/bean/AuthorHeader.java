/*
 * Caches the credentials that HTTP requests carry: a device id, an encrypted key, an id, an expiry
 * time and a signature. All of these live in static fields, so every AuthorHeader instance reads
 * and writes the same values. getHttpToken reads a Token from CacheManager and tells apart three
 * cases: valid, expired, or never cached. getHttpKey builds the encrypted key only once, stores it
 * in secretKey, and returns the stored value on later calls.
 */
package com.melmetec.tchat.http.bean;

import android.text.TextUtils;

import com.melmetec.tchat.controller.CryptoHelper;
import com.melmetec.tchat.error.LocalErrorCodeManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.http.HttpManager;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.util.Base64Util;
import com.melmetec.tchat.util.DateUtils;

public class AuthorHeader {

    private static String className = "AuthorHeader";
    private static String imei;
    private static String secretKey;
    /**
     * These three start as empty strings, while imei and secretKey start as null until they are
     * set.
     */
    private static String mstpId = "";
    private static String exptime = "";
    private static String signature = "";

    /**
     * The same Token object is returned on every cache miss, so a change made to it by one caller
     * is seen by later callers.
     */
    private static Token blankToken = new Token();

    public String getImei() {
        return imei;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getMstpId() {
        return mstpId;
    }

    public String getExptime() {
        return exptime;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The setters write static fields, so setting a value through one instance changes it for
     * every instance and for the static getHttpKey.
     */
    public void setImei( String imei ) {
        AuthorHeader.imei = imei;
    }

    public void setSecretKey( String secretKey ) {
        AuthorHeader.secretKey = secretKey;
    }

    public void setMstpId( String mstpId ) {
        AuthorHeader.mstpId = mstpId;
    }

    public void setExptime( String exptime ) {
        AuthorHeader.exptime = exptime;
    }

    public void setSignature( String signature ) {
        AuthorHeader.signature = signature;
    }

    /**
     * 获取缓存中的 HTTP token数据：未缓存时返回空 token，已过期时返回 null
     */
    public static Token getHttpToken() {
        // A null result here means nothing is stored under "token"; the cast assumes whatever is
        // stored under that key is a Token.
        Token token = (Token)CacheManager.getInstance().get("token");
        if( token != null ) {
            // An entry that is present but no longer valid gives null, not the blank token, so
            // callers can tell "expired" from "never cached".
            if ( !DateUtils.isValidTime(token.getExptime()) ) {
                token = null;
            }
        } else {
            token = blankToken;
        }
        return token;
    }

    /**
     * <p>标题: 生成并获取 HTTP pkey数据</p>
     */
    public static String getHttpKey(){
        String encryptKeyInfor = null;
        // Once a key has been stored, later calls return it directly and skip the session key and
        // encryption steps.
        if( !TextUtils.isEmpty(secretKey) ) {
            encryptKeyInfor = secretKey;
        } else {
            String key = CryptoHelper.getInstance().getSessionKey();
            // When no session key is available, an error is reported and the method returns null
            // without changing secretKey.
            if( TextUtils.isEmpty( key ) ){
                Logger.reportError("controller_tag", LocalErrorCodeManager.getLoaclErrorCode(1025, "02","01"), className,"getHttpKey",
                        "getRandomServerSessionKey fail!");
            } else {
                // The session key string is turned into bytes with the platform default charset,
                // encrypted, and then Base64-encoded below.
                byte[] byteEncryptKeyInfor = CryptoHelper.getInstance().encryptWithHttpKey(null, key.getBytes());
                if( byteEncryptKeyInfor == null ){
                    loge("getHttpPKey-->byteEncryptKeyInfor is null");
                    Logger.reportError("controller_tag", LocalErrorCodeManager.getLoaclErrorCode(1025, "02","03"), className,"getHttpKey",
                            "httpSM9EncryptData fail!");
                } else {
                    encryptKeyInfor=Base64Util.encode( byteEncryptKeyInfor );
                    // secretKey is assigned before the null check, so a null encoding result
                    // leaves the cache empty and the next call tries again.
                    secretKey = encryptKeyInfor;
                    if( encryptKeyInfor == null ){
                        loge("getHttpPKey-->encryptKeyInfor is null");
                        Logger.reportError("controller_tag", LocalErrorCodeManager.getLoaclErrorCode(1025, "02","11"), className,"getHttpKey",
                                "WiBASE64Encoder fail!");
                    }
                }
            }

        }
        // This returns null on any failure path, so callers must handle a missing key.
        return encryptKeyInfor;
    }

    public static void logd(String msg) {
        Logger.d( HttpManager.TAG,msg);
    }

    public static void loge(String msg) {
        Logger.e(HttpManager.TAG,msg);
    }
}
