/*
 * Sends numbered request types to the HTTP server through a Volley queue and turns replies into
 * WiMessage objects for the communication layer. Callers hand a type and an HttpModelData to
 * handleSendMessage, which queues it on a dedicated HandlerThread; that thread's handler calls
 * sendMessage, which builds the URL from the type, puts the payload under the "bdata" form field
 * and records the request in a static cache keyed by sequence string. Most replies and errors
 * remove the cache entry and post the result, plus an error message when the return code is not
 * "0", to CommunicationManager. sendCacheRequst re-issues every request still cached. The
 * singleton is created lazily and torn down by release.
 */
package com.melmetec.tchat.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.communication.constants.WiParam;
import com.melmetec.tchat.http.bean.TchatListener;
import com.melmetec.tchat.http.bean.TchatRequest;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.model.HttpModelData;
import com.melmetec.tchats.App;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *============================================================
 *
 * 处理模块与Http服务器通信，借助于第三方框架Volley
 *
 * 主要处理方向有：
 * 1、从请求接收Model收到请求，发起请求到服务器 #sendMessage()
 * 2、请求缓存map，用于url重连时重新发送请求 #sendCacheRequst()
 */
public class HttpManager {
    /**
     * Lazily created singleton; release() sets it back to null so the next getInstance builds a
     * fresh thread and queue.
     */
    public static HttpManager instance;
    /**
     * Requests awaiting a reply, keyed by the message sequence string; written from the handler
     * thread and from Volley callbacks, which by default run on the main thread. It is static and
     * release() does not clear it.
     */
    public static Map<String, TchatRequest> requestCache = new ConcurrentHashMap<String, TchatRequest>();
    private RequestQueue requestQueue;
    /**
     * 15000 ms initial timeout, zero retries and backoff multiplier 1, so each request is tried
     * once and fails after 15 s without a reply.
     */
    public DefaultRetryPolicy mPlolicy = new DefaultRetryPolicy(15000, 0, 1F);
    /**
     * Set when a login request fails with an authentication error and cleared when a type-122
     * reply arrives; sendMessage reads it only for logging.
     */
    boolean is122Erroe = false;

    /**
     * Order matters: getLooper returns null on a thread that has not been started, and host and
     * port are loaded before the queue is built.
     */
    private HttpManager() {
        httpManagerHandlerThread.start();
        httpManagerrHandler = new HttpManagerrHandler(httpManagerHandlerThread.getLooper());
        initPara();
        initVolleyQueue();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Quitting the thread drops messages still queued through handleSendMessage; stopping the
     * queue halts Volley dispatch. requestCache keeps its entries.
     */
    public static void release() {
        if (instance != null) {
            instance.httpManagerHandlerThread.quit();
            if (instance.requestQueue != null) {
                instance.requestQueue.stop();
            }
        }
        instance = null;
    }

    public void initVolleyQueue() {
        requestQueue = Volley.newRequestQueue(App.appContext);
    }

    /**
     * Copies host and port from CacheManager into HttpManagerConstants; each setter clears the
     * cached root URL, so the next getRootURL rebuilds it.
     */
    public void initPara() {
        HttpManagerConstants.setROOT_HOST_NAME((String) CacheManager.getInstance().getValue("HttpHost"));
        HttpManagerConstants.setHTTP_PORT((String) CacheManager.getInstance().getValue("HttpPort"));
    }

    /**
     * Instance initializers run before the constructor body, so this thread already exists when
     * the constructor starts it.
     */
    private HandlerThread httpManagerHandlerThread = new HandlerThread("controllermsg");
    private HttpManagerrHandler httpManagerrHandler;

    public static String TAG = "HTTP_COMMUNICATION_TAG";

    public class HttpManagerrHandler extends Handler {
        public HttpManagerrHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unpacks what and obj as set by handleSendMessage; obj must be an HttpModelData or
            // the cast throws.
            HttpManager.this.sendMessage(msg.what, (HttpModelData) msg.obj);
        }
    }

    /**
     * [handleSendMessage]
     * <p/>
     * 处理来自主线程消息 公共接收方法
     *
     * @param what
     * @param httpModelData
     */
    public void handleSendMessage(int what, final HttpModelData httpModelData) {
        // Hands the work to the handler thread and returns at once, so callers never build Volley
        // requests on their own thread.
        httpManagerrHandler.obtainMessage(what, httpModelData).sendToTarget();
    }


    /**
     * [sendMessage]
     * <p/>
     * 根据type分发msg
     *
     * @param type 对应Request
     * @param msg  发送的信息体
     */
    public void sendMessage(final int type, HttpModelData msg) {
        if (is122Erroe) {
            logd("HttpManager is122Erroe return ");
        }
        Map<String, String> map = new HashMap<String, String>();
        // An unmapped type yields an empty URL (see getCheckUrl), which is still passed to the
        // request.
        String url = HttpManagerConstants.getCheckUrl(type);

        // The sequence string ties together the request, its cache entry, its Volley tag and any
        // error message posted for it.
        final String seq = msg.getMessage().getSeq();
        map.put(HttpManagerConstants.bDataParmName, msg.getBdata());
        // 发送http请求
        TchatRequest r = new TchatRequest(url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                logd("sendMessage onResponse reqType is " + type);
                try {
                    // This local shadows the outer request type: inside the try, type means the
                    // reply's "_type". A missing or non-numeric _type, _ret or ldata makes
                    // parseInt throw NumberFormatException, handled below.
                    int type = Integer.parseInt(response.optString("_type"));
                    WiMessage msg = new WiMessage(type);
                    String ret = response.optString("_ret");
                    int code = Integer.parseInt(ret);
                    String seq = response.optString("seq");
                    String bdata = response.optString("bdata");
                    int ldata = Integer.parseInt(response.optString("ldata"));
                    logd("sendMessage() ldata " + ldata);
                    msg.setLdata(ldata);
                    msg.setBdata(bdata);
                    msg.setRet(ret);
                    msg.setSeq(seq);

                    // A type-122 reply only clears the authentication flag; it is not posted and
                    // leaves the cache untouched.
                    if (type == 122) {
                        is122Erroe = false;
                    } else {
                        if (requestCache != null) {
                            // Removal uses the seq echoed by the server, not the one sent, so a
                            // reply whose seq differs leaves the original entry cached.
                            if (requestCache.get(seq) != null) {
                                logd("delete reqType is 0x" + Integer.toHexString(type));
                                requestCache.remove(seq);
                            }

                        }
                        // The error message, if any, is posted before the reply itself; with ret
                        // "0" nothing extra is sent.
                        sendErrorWiMessage(type, ret, seq);
                        CommunicationManager.getInstance().postMsgToControllerRecvModel(msg);
                        if (code == 0) {
                            logd("sendMessage() onResponse code is ok type :" + type);
                        } else {
                            logd("sendMessage() onResponse code is fail code :" + code + " type :" + type);
                        }
                    }
                } catch (NumberFormatException e) {
                    // Here type is the outer request type and seq the sent sequence, because the
                    // try block's locals are out of scope.
                    if (requestCache != null) {
                        logd("catch (NumberFormatException e) delete reqType is 0x" + Integer.toHexString(type));
                        requestCache.remove(seq);
                    }
                    sendErrorWiMessage(type, String.valueOf(WiParam.ERROR_RESPONSE_EXCEPTION), seq);
                    e.printStackTrace();
                }
            }
        }, new TchatListener() {

            @Override
            public void onErrorResponse(VolleyError error, int reqType, Object tag) {
                // The three-argument variant ignores its extra arguments and delegates.
                onErrorResponse(error);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                String errorstr = error.getMessage();
                logd("HTTP Request url is " + HttpManagerConstants.getRootURL());
                logd("errorstr is " + errorstr);
                // 1028: /user.login; an error without a message (e.g. a timeout) is reported too
                if (errorstr != null && errorstr.contains("Authentication") && 1028 == type) {
                    logd("requestCache 122");
                    // The login request stays in the cache so sendCacheRequst can send it again,
                    // and no error message is posted.
                    is122Erroe = true;
                } else {
                    if (requestCache != null) {
                        logd("delete reqType is " + type);
                        requestCache.remove(seq);
                    }
                    sendErrorWiMessage(type, String.valueOf(WiParam.ERROR_RESPONSE_EXCEPTION), seq);
                }
            }
        }, map, type);
        // The tag is the sequence string, so requestQueue.cancelAll(seq) in sendCacheRequst can
        // find this request.
        r.setRetryPolicy(mPlolicy);
        r.setTag(seq);
        if (requestCache != null) {
            // Cached before it is queued, so a reply cannot arrive before its entry exists; a
            // repeated seq overwrites the older entry.
            requestCache.put(seq, r);
        }
        requestQueue.add(r);
    }

    /**
     * For each cached request, cancels the queued one by its seq tag and queues a copy with the
     * same URL, listeners, params and type. Replacing a value under an existing key while
     * iterating is allowed on ConcurrentHashMap. The copies reuse the original listener objects,
     * so replies still see the type and seq captured by the first sendMessage call.
     */
    public void sendCacheRequst() {
        if (requestCache != null) {
            Collection<TchatRequest> reqCache = requestCache.values();
            Iterator<TchatRequest> recIterator = reqCache.iterator();
            while (recIterator.hasNext()) {
                TchatRequest req = recIterator.next();
                if (req != null) {
                    // getTag returns the seq set in sendMessage; String.valueOf turns a null tag
                    // into "null".
                    String seqString = String.valueOf(req.getTag());
                    logd("sendCacheRequst old req seq " + req.getSequence());
                    logd("sendCacheRequst old req seqString " + seqString);
                    logd("sendCacheRequst old req type 0x" + Integer.toHexString(req.getType()));
                    // Cancelling first means Volley does not deliver a late reply to the old
                    // request, so only the new one can complete.
                    requestQueue.cancelAll(seqString);
                    logd("sendCacheRequst old req seqString isCancle " + req.isCanceled());
                    TchatRequest new_req =
                            new TchatRequest(req.getUrl(), req.getmRespnoseListener(), req.getmErrorLisener(),
                                    req.getParamMap(), req.getType());
                    new_req.setTag(req.getTag());
                    new_req.setRetryPolicy(mPlolicy);
                    if (requestCache != null) {
                        requestCache.put(seqString, new_req);
                        requestQueue.add(new_req);
                        logd("sendCacheRequst new req seq " + new_req.getSequence());
                        logd("sendCacheRequst new  req seqString isCancle " + new_req.isCanceled());
                    }

                }
            }

        }
    }

    /**
     * [sendErrorWiMessage 反馈http错误码]
     *
     * @param type
     * @param ret
     * @param seq
     */
    final void sendErrorWiMessage(int type, String ret, String seq) {
        // 错误码消息类型 = 请求类型 + 0x1000
        int recv_type = 4096 + type;
        boolean needSendErrWiMsg = (recv_type != 0);

        // Worked example: request type 1028 gives recv_type 5124; with ret "-1" a WiMessage of
        // type 5124 carrying "-1" and the seq is posted, while with ret "0" nothing is.
        if (needSendErrWiMsg & !ret.equals("0")) {
            WiMessage msg = new WiMessage(recv_type);
            msg.setRet(ret);
            msg.setSeq(seq);
            CommunicationManager.getInstance().postMsgToControllerRecvModel(msg);
        }
    }

    public void logd(String msg) {
        Logger.log(TAG, "[HttpManager]" + msg);
    }

    /**
     * Logs through the same call as logd, with no separate error level.
     */
    public void loge(String msg) {
        Logger.log(TAG, "[HttpManager]" + msg);
    }

}
