/*
 * Receives JSON messages posted from page script through a JavaScript bridge method and turns each
 * one into a call on a registered callback. A message carries a "faction" string that picks the
 * action and an optional "parameter" string passed on unchanged. The callback can be given at
 * construction or later through the setter; until one is set, parsed messages are logged and
 * dropped. The action names the page must send are kept in a private constants class, and the
 * callback interface lists the native operations the page can trigger.
 */
package com.melmetec.tchat.html5.ss;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.melmetec.tchat.html5.TchatWebView;
import com.melmetec.tchat.html5.WebViewJsController;
import com.melmetec.tchat.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SsWebViewJsController extends WebViewJsController {

    /**
     * Receiver for dispatched actions; may be null, in which case postMessage parses and logs but
     * triggers nothing.
     */
    private JsControllerCallback callback;

    public SsWebViewJsController(Context context, TchatWebView webView) {
        super(context, webView);
    }

    public SsWebViewJsController(Context context, TchatWebView webView, JsControllerCallback callback) {
        super(context, webView);
        this.callback = callback;
    }

    public void setCallback(JsControllerCallback callback) {
        this.callback = callback;
    }

    /**
     * The annotation exposes this method to page script; WebView calls such methods on a
     * background bridge thread rather than the UI thread, so callback implementations that touch
     * views need to switch threads.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        JSONObject object;
        String faction;
        String params;
        // A message that StringUtil reports as empty is ignored without any callback.
        if (!StringUtil.isEmpty(message)) {
            try {
                object = new JSONObject(message);
                // optString yields an empty string for a missing key, so a message without
                // "faction" parses but matches no case below; e.g.
                // {"faction":"setTitle","parameter":"Pay"} ends in setTitle("Pay").
                faction = object.optString("faction");
                params = object.optString("parameter");
                Log.v("demo", "postMessage-----> " + object.toString());
                Log.v("demo", "faction-----> " + faction);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            if (callback != null) {
                // Unknown action names have no default branch and are ignored; only forPay,
                // setBackUrl, setTitle and setBackAffirm receive the parameter string.
                switch (faction) {
                    case JsInterfaceBean.USE_NATIVE_CERTIFICATION:
                        callback.useNativeCertification();
                        break;
                    case JsInterfaceBean.SET_BACK_URL:
                        callback.setBackUrl(params);
                        break;
                    case JsInterfaceBean.BACK_TO_MAIN_PAGE:
                        callback.back2MainPage();
                        break;
                    case JsInterfaceBean.CLOSE_WEB_VIEW:
                        callback.closeWebView();
                        break;
                    case JsInterfaceBean.FOR_PAY:
                        callback.forPay(params);
                        break;
                    case JsInterfaceBean.SET_TITLE:
                        callback.setTitle(params);
                        break;
                    case JsInterfaceBean.SET_BACK_AFFIRM:
                        callback.setBackAffirm(params);
                        break;
                }
            }
        }
    }

    /**
     * Wire names of the actions; the page must send these exact, case-sensitive strings as
     * "faction".
     */
    private class JsInterfaceBean {
        public static final String USE_NATIVE_CERTIFICATION = "certification";
        public static final String SET_BACK_URL = "setBackUrl";
        public static final String BACK_TO_MAIN_PAGE = "backHome";
        /**
         * The page sends "setBackHome" to close the WebView, while "backHome" leads to
         * back2MainPage.
         */
        public static final String CLOSE_WEB_VIEW = "setBackHome";
        public static final String FOR_PAY = "forpay";
        public static final String SET_TITLE = "setTitle";
        public static final String SET_BACK_AFFIRM = "setBackAffirm";
    }

    /**
     * Implemented by the hosting screen; each method matches one action name, and a String
     * argument is the raw "parameter" value, empty when the page sent none.
     */
    public interface JsControllerCallback {

        void forPay(String params);

        void useNativeCertification();

        void back2MainPage();

        void closeWebView();

        void setBackUrl(String params);

        void setTitle(String title);

        void setBackAffirm(String is_cancel);

    }


}
