/*
 * Asks the server to send a verification code to a phone. getJSONObjectParams fills a fresh object
 * through getExtraParam with the phone number and an integer type, and the reply is mapped onto a
 * SendVerificationCodeResponse. SendAuthCodeRequest extends this class.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.SendVerificationCodeResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVerificationCodeVolleyRequest extends BaseVolleyRequest {
    private String phoneNumber;
    /**
     * Put as an int, so it appears in the body as a JSON number, for example 2 rather than "2".
     */
    private int type;

    public SendVerificationCodeVolleyRequest(String phoneNumber, int type, VolleyResponseContent mContent) {
        super(mContent);
        this.phoneNumber = phoneNumber;
        this.type = type;
    }
    @Override
    public JSONObject getJSONObjectParams() {
        // Starting from an empty object keeps the body to the two keys put in getExtraParam. A
        // failed put leaves the keys after it out.
        JSONObject obj = new JSONObject();
        obj = getExtraParam(obj);
        return obj;
    }

    @Override
    public JSONObject getExtraParam(JSONObject obj) {
        try {
            obj.put("phone", phoneNumber);
            obj.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL("HealthComm/mobile/sendVerificationCodeNores");
    }

    @Override
    public SendVerificationCodeResponse parseResponse(String responseContent) {
        return (SendVerificationCodeResponse)WiJsonTools.json2BeanObject(responseContent, SendVerificationCodeResponse.class);
    }
}
