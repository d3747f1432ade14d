/*
 * Declines a meeting by its id. The id is the only parameter, getURL resolves the refuse-meeting
 * path, and the reply is parsed as a plain BaseResponse with no subtype.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RefuseMeetingRequest extends BaseVolleyRequest {

    private String confid;

    public RefuseMeetingRequest(String confid, VolleyResponseContent mContent) {
        super(mContent);
        this.confid=confid;
    }

    @Override
    public JSONObject getExtraParam(JSONObject obj) {
        try {
            // On a JSONException the error is printed and the object is returned without the id.
            obj.put("confid",confid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL(SsHttpManagerConstants.REFUSE_MEETING_INFO);
    }

    @Override
    public BaseResponse parseResponse(String responseContent) {
        return (BaseResponse)WiJsonTools.json2BeanObject(responseContent, BaseResponse.class);
    }
}
