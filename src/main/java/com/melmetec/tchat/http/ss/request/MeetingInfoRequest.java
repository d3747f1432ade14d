/*
 * Fetches one meeting's details by its id. The id is the only parameter, getURL resolves the
 * meeting-info path, and parseResponse logs the raw reply under the "devtrace" tag before mapping
 * it onto a MeetingInfoResponse.
 */
package com.melmetec.tchat.http.ss.request;

import android.util.Log;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.MeetingInfoResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingInfoRequest extends BaseVolleyRequest {

    private String confid;

    public MeetingInfoRequest(String confid, VolleyResponseContent mContent) {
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
        return SsHttpManagerConstants.getURL(SsHttpManagerConstants.MEETING_INFO);
    }

    @Override
    public BaseResponse parseResponse(String responseContent) {
        // The full reply body is written to the debug log on every parse.
        Log.d("devtrace","====================="+responseContent);
        return (BaseResponse)WiJsonTools.json2BeanObject(responseContent, MeetingInfoResponse.class);
    }
}
