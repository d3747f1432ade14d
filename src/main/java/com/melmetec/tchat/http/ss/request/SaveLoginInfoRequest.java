/*
 * Records a login together with device details. getJSONObjectParams first adds the user id and
 * lgParam from the LoginResponse saved in AppPreferences, when one exists. getExtraParam then
 * appends the last account, platform, OS version, app version, brand, model, province and city.
 * The reply is parsed as a plain BaseResponse.
 */
package com.melmetec.tchat.http.ss.request;

import android.os.Build;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchats.App;

import org.json.JSONObject;

public class SaveLoginInfoRequest extends BaseVolleyRequest {

    private String province ;
    private String city;

    public SaveLoginInfoRequest( String province, String city,VolleyResponseContent mContent) {
        super(mContent);
        this.province = province;
        this.city = city;
    }

    @Override
    public JSONObject getExtraParam(JSONObject obj) {
        try {
            obj.put("account", AppPreferences.getLastAccount());
            obj.put("platform", "android");
            obj.put("osversion", Build.VERSION.RELEASE);
            // Any exception ends the block, including a failed package lookup for the app version,
            // so the keys after the failure, such as province and city, are left out.
            obj.put("appversion", App.getContext().getPackageManager().getPackageInfo(
                    App.getContext().getPackageName(), 0).versionName);
            obj.put("devicename", Build.BRAND);
            obj.put("devicemodel", Build.MODEL);
            obj.put("province", province);
            obj.put("city", city);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public JSONObject getJSONObjectParams() {
        JSONObject obj = new JSONObject();
        LoginResponse info = AppPreferences.getYunkangResponse();
        // With no saved response, userId and lgParam are both absent and only the device keys are
        // sent.
        if (info != null) {
            try {
                obj.put("userId", info.getData().getUserId());
                // lgParam is turned into JSON text and parsed back, so it is sent as a nested
                // object rather than a string.
                obj.put("lgParam", new JSONObject(WiJsonTools.bean2Json(info.getData().getLgParam())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        obj = getExtraParam(obj);
        return obj;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL("HealthComm/memacct/saveLoginInfo");
    }

    @Override
    public BaseResponse parseResponse(String responseContent) {
        return (BaseResponse) WiJsonTools.json2BeanObject(responseContent, BaseResponse.class);
    }
}
