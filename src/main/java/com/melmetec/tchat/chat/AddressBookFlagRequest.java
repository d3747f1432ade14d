/*
 * Sends a Volley JSON request that switches one of two address-book flags on the server, encoding
 * the boolean as "1" or "0". getParams picks the parameter name from the endpoint path, and
 * getBody turns that map into the JSON body in place of the null object given to the superclass.
 */
package com.melmetec.tchat.chat;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;

import java.util.HashMap;
import java.util.Map;

class AddressBookFlagRequest extends com.android.volley.toolbox.JsonObjectRequest {
    private final String path;
    private final boolean enabled;
    final PhoneContactOperation owner;

    AddressBookFlagRequest(PhoneContactOperation operation, int method, String url, com.android.volley.Response.Listener<org.json.JSONObject> listener, com.android.volley.Response.ErrorListener errorListener, String path, boolean enabled) {
        super(method, url, (org.json.JSONObject) null, listener, errorListener);
        this.owner = operation;
        this.path = path;
        this.enabled = enabled;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The flag parameter name depends on which endpoint is called
        Map<String, String> params = new HashMap<>();
        // A path matching neither endpoint leaves the map empty, so the body becomes "{}".
        if(TextUtils.equals(this.path, "HealthComm/addressBook/setAddrbookTheme")) {
            params.put("themeflag", this.enabled ? "1" : "0");
        } else if(TextUtils.equals(this.path, "HealthComm/memfriend/setAutoAddFlg")) {
            params.put("flag", this.enabled ? "1" : "0");
        }

        return params;
    }

    @Override
    public byte[] getBody() {
        // The REST API reads a JSON body, as JsonFormRequest sends it.
        try {
            // For example, enabled true on setAutoAddFlg yields {"flag":"1"}, encoded with the
            // platform default charset.
            return new org.json.JSONObject(getParams()).toString().getBytes();
        } catch (AuthFailureError e) {
            return null;
        }
    }
}
