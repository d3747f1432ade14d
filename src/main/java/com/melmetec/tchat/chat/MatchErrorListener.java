/*
 * Volley error listener for the contact-status request; any error reaches the callback as false,
 * and a null callback is ignored.
 */
package com.melmetec.tchat.chat;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求失败时回调false
 */
class MatchErrorListener implements Response.ErrorListener {
    final PhoneContactOperation owner;
    private final PhoneContactOperation.SyncResultCallback callback;

    MatchErrorListener(PhoneContactOperation owner, PhoneContactOperation.SyncResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null) {
            callback.onResult(false);
        }
    }
}
