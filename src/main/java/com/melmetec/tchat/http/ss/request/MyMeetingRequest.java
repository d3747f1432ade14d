/*
 * Queries the user's meetings, optionally filtered by a type string. The constructor keeps type
 * only when it is non-empty, and getExtraParam adds it only in that case, so a null or empty type
 * sends no "type" key. The reply becomes a MyMeetingResponse.
 */
package com.melmetec.tchat.http.ss.request;

import android.text.TextUtils;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMeetingRequest extends BaseVolleyRequest {

    private String type;

    /**
     * 请求完成的回调
     *
     * @param mContent
     */
    public MyMeetingRequest(VolleyResponseContent mContent, String type) {
        super(mContent);
        // TextUtils.isEmpty treats null and "" alike, so either leaves type null.
        if(!TextUtils.isEmpty(type)){
            this.type = type;
        }
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL(SsHttpManagerConstants.QUERY_MEETING_INFO);
    }

    @Override
    public MyMeetingResponse parseResponse(String responseContent) {
        return (MyMeetingResponse) WiJsonTools.json2BeanObject(responseContent, MyMeetingResponse.class);
    }

    @Override
    public JSONObject getExtraParam(JSONObject obj) {
        try {
            if(!TextUtils.isEmpty(type)){
                obj.put("type", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
