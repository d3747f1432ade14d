/*
 * Builds the account registration request. getJSONObjectParams fills a fresh object through
 * getExtraParam with the phone number, password, kxID, nickname, sex and verification code. The
 * reply is parsed into the same LoginResponse type the login request uses.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteVolleyRequest extends BaseVolleyRequest  {
    private String cellPhone;
    private String verifyCode;
    private String pw;
    private String kxID;
    private String nickName;
    /**
     * Sent under the key "sex".
     */
    private String gander;


    public RegisteVolleyRequest(String cellPhone, String verifyCode, String pw, String kxID, String nickName,
                                String gander,  VolleyResponseContent mContent) {
        super(mContent);
        this.cellPhone = cellPhone;
        this.verifyCode = verifyCode;
        this.pw = pw;
        this.kxID = kxID;
        this.nickName = nickName;
        this.gander = gander;
    }

    @Override
    public JSONObject getJSONObjectParams() {
        JSONObject obj = new JSONObject();
        // Starting from an empty object keeps the body to the six keys put in getExtraParam.
        obj = getExtraParam(obj);
        return obj;
    }

    @Override
    public JSONObject getExtraParam(JSONObject obj) {
        // Key names differ from field names: cellPhone goes out as "phone", pw as "password" and
        // verifyCode as "code". If one put fails, the keys after it are missing.
        try {
            obj.put("phone", cellPhone);
            obj.put("password", pw);
            obj.put("kxID", kxID);
            obj.put("nickName", nickName);
            obj.put("sex", gander);
            obj.put("code", verifyCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHCOMM_MEMACCT_REGISTER);
    }

    @Override
    public LoginResponse parseResponse(String responseContent) {
        return (LoginResponse)WiJsonTools.json2BeanObject(responseContent, LoginResponse.class);
    }
}
