/*
 * Builds the account login request. getJSONObjectParams starts from an empty object and fills it
 * through getExtraParam with the account, the verification code and the password encrypted through
 * EncryptUtils. The reply is parsed into a LoginResponse.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.chat.EncryptUtils;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVolleyRequest extends BaseVolleyRequest {

    private String userAccount;
    private String userPassword;
    private String code;


    public LoginVolleyRequest( String userAccount, String userPassword, String code, VolleyResponseContent mContent) {
        super(mContent);
        this.userAccount = userAccount;
        this.userPassword = userPassword;
        this.code = code;
    }


    @Override
    public JSONObject getJSONObjectParams() {
        // Starts from a new, empty object, so the login body holds only the three keys put in
        // getExtraParam.
        JSONObject obj = new JSONObject();
        obj = getExtraParam(obj);
        return obj;
    }

    @Override
    public JSONObject getExtraParam(JSONObject obj) {
        try {

            obj.put("userAccount" ,userAccount);
            obj.put("code", code);
            // Only the password goes through encryption; the account and code are sent as given.
            // If a put fails, the keys after it are skipped.
            obj.put("userPassword", EncryptUtils.getInstance().encryptPassword(userPassword));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHCOMM_MEMACCT_LOGIN);
    }

    @Override
    public LoginResponse parseResponse(String responseContent) {
        return (LoginResponse)WiJsonTools.json2BeanObject(responseContent, LoginResponse.class);
    }

}
