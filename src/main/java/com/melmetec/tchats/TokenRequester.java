/*
 * Sends an HtmlQuestToken request for a target and hands the reply to a TokenResponseHandler. That
 * handler builds the final URL and reports success or failure to the TokenCallback given at
 * construction.
 */
package com.melmetec.tchats;

import android.util.Log;

import com.melmetec.tchat.http.ss.request.HtmlQuestToken;

public class TokenRequester {
    /**
     * Read by TokenResponseHandler, which calls it when the request answers.
     */
    TokenCallback callback;

    public interface TokenCallback {
        void onTokenSuccessed(String url);

        void onTokenFailed(String responseCode);
    }

    public TokenRequester(TokenCallback callback) {
        this.callback = callback;
    }

    public void requestToken(String target, String url) {
        Log.v("demo", "url---> " + url);
        Log.v("demo", "target---> " + target);
        new HtmlQuestToken(target, new TokenResponseHandler(this, target, url)).send();
    }
}
