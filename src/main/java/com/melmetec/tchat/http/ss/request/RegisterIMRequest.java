/*
 * Posts to the memacct/registerIM path with no parameters of its own, returning the passed object
 * unchanged. The reply is mapped onto a LoginResponse returned as BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONObject;

public class RegisterIMRequest extends BaseVolleyRequest {

    public RegisterIMRequest( VolleyResponseContent mContent) {
        super(mContent);
    }

    @Override
    public JSONObject getExtraParam(JSONObject object) {
        return object;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL("HealthComm/memacct/registerIM");
    }

    @Override
    public BaseResponse parseResponse(String responseContent) {
        // The reply is parsed as a LoginResponse, so callers can cast the result back to that
        // type.
        return (BaseResponse)WiJsonTools.json2BeanObject(responseContent, LoginResponse.class);
    }
}
