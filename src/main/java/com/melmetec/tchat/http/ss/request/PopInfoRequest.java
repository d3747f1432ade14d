/*
 * Requests pop-up information from the share/getPopInfo path. It adds no parameters of its own,
 * returning the passed object unchanged, and parses the reply into a PopInfoResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.PopInfoResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONObject;

public class PopInfoRequest extends BaseVolleyRequest {

    public PopInfoRequest( VolleyResponseContent mContent) {
        super(mContent);
    }

    @Override
    public JSONObject getExtraParam(JSONObject object) {
        return object;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL("HealthComm/share/getPopInfo");
    }

    @Override
    public BaseResponse parseResponse(String responseContent) {
        // The PopInfoResponse is returned under the declared BaseResponse type.
        return (BaseResponse) WiJsonTools.json2BeanObject(responseContent, PopInfoResponse.class);
    }
}
