/*
 * Queries call types for the ids held in one string. getExtraParam adds that string under "ids",
 * getURL points at the qryCallType path, and the reply is mapped onto a QueryCallTypeResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.QueryCallTypeResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCallTypeRequest extends BaseVolleyRequest {

    /**
     * Sent exactly as given, with no splitting or checking here.
     */
    private String ids;
    public QueryCallTypeRequest(String ids, VolleyResponseContent mContent) {
        super(mContent);
        this.ids=ids;
    }

    @Override
    public JSONObject getExtraParam(JSONObject obj) {
        try {
            // On a JSONException the error is printed and the object is returned without "ids".
            obj.put("ids",ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL("HealthComm/memacct/qryCallType");
    }

    @Override
    public QueryCallTypeResponse parseResponse(String responseContent) {
        return (QueryCallTypeResponse) WiJsonTools.json2BeanObject(responseContent,
                QueryCallTypeResponse.class);
    }
}
