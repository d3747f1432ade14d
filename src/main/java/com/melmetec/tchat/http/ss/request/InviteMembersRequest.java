/*
 * Builds the request that invites members to a meeting. getExtraParam adds the meeting id and the
 * invitee string to the parameter object, getURL resolves the invite endpoint, and parseResponse
 * maps the reply JSON onto a MeetingInfoResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.MeetingInfoResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteMembersRequest extends BaseVolleyRequest {

    private String confid;
    private String invitees;

    public InviteMembersRequest(String confid, String invitees, VolleyResponseContent mContent) {
        super(mContent);
        this.confid = confid;
        this.invitees = invitees;
    }

    @Override
    public JSONObject getExtraParam(JSONObject obj) {
        // A JSONException from put is printed and swallowed, so the object is still returned with
        // whatever keys were added before the failure.
        try {
            obj.put("confid", confid);
            obj.put("invitees", invitees);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL(SsHttpManagerConstants.INVITE_MEETING_MEMS);
    }

    @Override
    public MeetingInfoResponse parseResponse(String responseContent) {
        return (MeetingInfoResponse) WiJsonTools.json2BeanObject(responseContent,
                MeetingInfoResponse.class);
    }
}
