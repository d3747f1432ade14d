/*
 * Models a reply whose data field is a typed object, not a JSON string that has to be parsed on
 * demand. RegisteResponseData bundles the account fields with a Token, login parameters in
 * LoginParam and last-login details in LastOSInfo. LoginParam and LastOSInfo are nested in the
 * outer class but are used only from the data class. getLgParamJSONObject is the only method with
 * logic: it turns the login parameters into an org.json object.
 */
package com.melmetec.tchat.http.ss.response;

import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteResponse extends BaseResponse
{
    /**
     * Typed payload, read and replaced directly through getData and setData; it is null until set.
     */
    private RegisteResponseData data;

    public RegisteResponseData getData()
    {
        return data;
    }

    public void setData(RegisteResponseData data)
    {
        this.data = data;
    }

    /**
     * Account payload. Numeric fields default to 0 and object fields to null when they are not
     * set.
     */
    public static class RegisteResponseData
    {
        private int userId;
        /**
         * kxID is held as a string, separate from the numeric userId.
         */
        private String kxID;
        private String nickName;
        private String phone;
        private String headImg;
        private String voipAccount;
        private String voipPwd;
        private int theme; // 皮肤
        /**
         * Nested Token object carrying ids, timestamps and a signature, all stored as strings.
         */
        private Token token;
        private int autoAdd; // 自动加好友
        private int type;
        private LoginParam lgParam; // 服务器返回的登陆参数
        private LastOSInfo lastOSInfo; // 服务器返回的最后登录信息

        public LastOSInfo getLastOSInfo()
        {
            return lastOSInfo;
        }

        public void setLastOSInfo(LastOSInfo lastOSInfo)
        {
            this.lastOSInfo = lastOSInfo;
        }

        public LoginParam getLgParam()
        {
            return lgParam;
        }

        /**
         * Makes a round trip: lgParam is written to JSON text by WiJsonTools.bean2Json, and that
         * text is parsed into a JSONObject. A JSONException from the parse is printed and replaced
         * by an empty JSONObject, so the caller gets an object without session or seq instead of
         * an exception.
         */
        public JSONObject getLgParamJSONObject()
        {
            JSONObject jsonObject = null;
            try
            {
                // The constructor needs bean2Json to produce the text of a JSON object; any other
                // text raises JSONException and ends in the catch below.
                jsonObject = new JSONObject(WiJsonTools.bean2Json(lgParam));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // The empty fallback object keeps the return non-null when parsing fails.
                jsonObject = new JSONObject();
            }

            return jsonObject;
        }

        public void setLgParam(LoginParam lgParam)
        {
            this.lgParam = lgParam;
        }

        public void setUserId(int userId)
        {
            this.userId = userId;
        }

        public int getUserId()
        {
            return userId;
        }

        public void setNickName(String nickName)
        {
            this.nickName = nickName;
        }

        public String getNickName()
        {
            return nickName;
        }

        public void setKxID(String kxID)
        {
            this.kxID = kxID;
        }

        public String getKxID()
        {
            return kxID;
        }

        public void setPhone(String phone)
        {
            this.phone = phone;
        }

        public String getPhone()
        {
            return phone;
        }

        public void setHeadImg(String headImg)
        {
            this.headImg = headImg;
        }

        public String getHeadImg()
        {
            return headImg;
        }

        public void setVoipAccount(String voipAccount)
        {
            this.voipAccount = voipAccount;
        }

        public String getVoipAccount()
        {
            return voipAccount;
        }

        public void setVoipPwd(String voipPwd)
        {
            this.voipPwd = voipPwd;
        }

        public String getVoipPwd()
        {
            return voipPwd;
        }

        public void setToken(Token token)
        {
            this.token = token;
        }

        /**
         * Returns the Token instance held here, so changes made through it affect this payload.
         */
        public Token getToken()
        {
            return token;
        }

        public int getTheme()
        {
            return theme;
        }

        public void setTheme(int theme)
        {
            this.theme = theme;
        }

        public int getAutoAdd()
        {
            return autoAdd;
        }

        public void setAutoAdd(int autoAdd)
        {
            this.autoAdd = autoAdd;
        }

        public int getType()
        {
            return type;
        }

        public void setType(int type)
        {
            this.type = type;
        }

        /**
         * Token holder. exptime and creationTime are strings, so any time comparison has to parse
         * them first.
         */
        public static class Token
        {
            private String appId;
            private String mstpId;
            private String exptime;
            private String creationTime;
            private String signature;

            public void setAppId(String appId)
            {
                this.appId = appId;
            }

            public String getAppId()
            {
                return appId;
            }

            public void setMstpId(String mstpId)
            {
                this.mstpId = mstpId;
            }

            public String getMstpId()
            {
                return mstpId;
            }

            public void setExptime(String exptime)
            {
                this.exptime = exptime;
            }

            public String getExptime()
            {
                return exptime;
            }

            public void setCreationTime(String creationTime)
            {
                this.creationTime = creationTime;
            }

            public String getCreationTime()
            {
                return creationTime;
            }

            public void setSignature(String signature)
            {
                this.signature = signature;
            }

            public String getSignature()
            {
                return signature;
            }

        }
    }

    /**
     * @brief 服务器返回的登陆参数对象
     * 
     */
    public static class LoginParam
    {
        /**
         * session and seq are the only fields of this class, and so the only values
         * getLgParamJSONObject can carry.
         */
        private String session;

        private int seq;

        public void setSession(String session)
        {
            this.session = session;
        }

        public String getSession()
        {
            return session;
        }

        public void setSeq(int seq)
        {
            this.seq = seq;
        }

        public int getSeq()
        {
            return seq;
        }
    }

    /**
     * @brief 上次登录信息
     * 
     */
    public static class LastOSInfo
    {
        /**
         * All four last-login values are plain strings; lastLoginDate is not parsed into a date
         * here.
         */
        private String os;

        private String lastLoginDate;

        private String machineType;

        private String operatePlatform;

        public void setOperatePlatform(String operatePlatform)
        {
            this.operatePlatform = operatePlatform;
        }

        public String getOperatePlatform()
        {
            return operatePlatform;
        }

        public void setMachineType(String machineType)
        {
            this.machineType = machineType;
        }

        public String getMachineType()
        {
            return machineType;
        }

        public void setLastLoginDate(String lastLoginDate)
        {
            this.lastLoginDate = lastLoginDate;
        }

        public String getLastLoginDate()
        {
            return lastLoginDate;
        }

        public void setOs(String os)
        {
            this.os = os;
        }

        public String getOs()
        {
            return os;
        }
    }

}
