/*
 * Requests the list of information sections from the listInfoSections path, with no parameters of
 * its own, and parses the reply into a ListInfoSectionsResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.ListInfoSectionsResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONObject;

public class ListInfoSectionsRequest extends BaseVolleyRequest {

    public ListInfoSectionsRequest( VolleyResponseContent mContent) {
        super(mContent);
    }

    @Override
    public JSONObject getExtraParam(JSONObject object) {
        // The object passed in is discarded and null is returned in its place.
        return null;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL("HealthComm/information/listInfoSections");
    }

    @Override
    public BaseResponse parseResponse(String responseContent) {
        // The instance built is a ListInfoSectionsResponse, returned under the declared
        // BaseResponse type.
        return (BaseResponse) WiJsonTools.json2BeanObject(responseContent, ListInfoSectionsResponse.class);
    }
}
