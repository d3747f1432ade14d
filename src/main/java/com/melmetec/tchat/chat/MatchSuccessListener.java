/*
 * Volley success listener for the contact-status request. It reports true to the callback whenever
 * a JSON response arrives, without reading its contents, and does nothing when the callback is
 * null.
 */
package com.melmetec.tchat.chat;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 请求成功时回调true
 */
class MatchSuccessListener implements Response.Listener<JSONObject> {
    final PhoneContactOperation owner;
    private final PhoneContactOperation.SyncResultCallback callback;

    MatchSuccessListener(PhoneContactOperation owner, PhoneContactOperation.SyncResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        handleSuccess(jsonObject);
    }

    public void handleSuccess(JSONObject jsonObject) {
        if (callback != null) {
            callback.onResult(true);
        }
        return;
    }
}
