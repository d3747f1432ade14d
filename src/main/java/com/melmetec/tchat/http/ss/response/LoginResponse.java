/*
 * Reply to a login. Its data carries the user's profile, an IM token, VoIP credentials,
 * offline-message download parameters, last-login platform details and three setting ints.
 * LoginResponseData gives each of those settings a second name, and getLgParamJSONObject turns the
 * LoginParam into an org.json object.
 */
package com.melmetec.tchat.http.ss.response;

import com.melmetec.tchat.util.WiJsonTools;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseResponse {

	/**
	 * data is null until set, so a reply without it leaves getData returning null.
	 */
	private LoginResponseData data;
	
	public LoginResponseData getData() {
		return data;
	}

	public void setData(LoginResponseData data) {
		this.data = data;
	}

	/**
	 * 上次登录平台信息类
	 */
	public static class LastOSInfo{
		
		/**
		 * All four values are kept as the strings sent, including the date and the platform type,
		 * so no parsing or format check happens here.
		 */
		private String operatePlatform; //操作平台type值
		private String machineType;     //机型名
		private String lastLoginDate;   //上次登录时间
		private String os;              //操作系统版本信息
		
		public void setOperatePlatform(String operatePlatform) {
			this.operatePlatform = operatePlatform;
		}
		public String getOperatePlatform() {
			return operatePlatform;
		}
		public void setMachineType(String machineType) {
			this.machineType = machineType;
		}
		public String getMachineType() {
			return machineType;
		}
		public void setLastLoginDate(String lastLoginDate) {
			this.lastLoginDate = lastLoginDate;
		}
		public String getLastLoginDate() {
			return lastLoginDate;
		}
		public void setOs(String os) {
			this.os = os;
		}
		public String getOs() {
			return os;
		}
	}
	/**
	 * 登录成功数据类
	 */
	public static class LoginResponseData{
	
		private Token     token;
		private int       userId;
		private String    nickName;
		private String    kxID;
		private String    phone;
		private String    headImg;
		private String    voipAccount; //VOIP帐号
		private String    voipPwd;     //VOIP密码
		private LoginParam lgParam;    //下载离线消息使用
		private LastOSInfo lastOSInfo; //上次登录平台
		private int        isIMOK;
		private int type;//来电提醒标志
		private int autoAdd;//个人隐私设置
		private int theme;//联系人排列方式标识位
		
		public int getIsIMOK() {
			return isIMOK;
		}

		public void setIsIMOK(int isIMOK) {
			this.isIMOK = isIMOK;
		}

		public LastOSInfo getLastOSInfo() {
			return lastOSInfo;
		}

		public void setLastOSInfo(LastOSInfo lastOSInfo) {
			this.lastOSInfo = lastOSInfo;
		}
		
		public LoginParam getLgParam() {
			return lgParam;
		}
		
		/**
		 * 获得json对象
		 */
		public JSONObject getLgParamJSONObject(){
			JSONObject lgJson = null;
			try {
				// Serializes lgParam to text with WiJsonTools.bean2Json and parses it back, giving
				// a separate JSONObject whose later edits do not touch lgParam.
				lgJson = new JSONObject(WiJsonTools.bean2Json(lgParam));
			} catch (JSONException e) {
				// Only JSONException is caught. In that case the method returns an empty object,
				// so this path never hands back null.
				e.printStackTrace();
				lgJson = new JSONObject();
			}
			return lgJson;
		}

		public void setLgParam(LoginParam lgParam) {
			this.lgParam = lgParam;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public int getUserId() {
			return userId;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getNickName() {
			return nickName;
		}

		public void setKxID(String kxID) {
			this.kxID = kxID;
		}

		public String getKxID() {
			return kxID;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getPhone() {
			return phone;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}

		public String getHeadImg() {
			return headImg;
		}

		public void setVoipAccount(String voipAccount) {
			this.voipAccount = voipAccount;
		}

		public String getVoipAccount() {
			return voipAccount;
		}

		public void setVoipPwd(String voipPwd) {
			this.voipPwd = voipPwd;
		}

		public String getVoipPwd() {
			return voipPwd;
		}

		public void setToken(Token token) {
			this.token = token;
		}

		public Token getToken() {
			return token;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getAutoAdd() {
			return autoAdd;
		}

		public void setAutoAdd(int autoAdd) {
			this.autoAdd = autoAdd;
		}

		public int getTheme() {
			return theme;
		}

		public void setTheme(int theme) {
			this.theme = theme;
		}

		/**
		 * The next six methods are aliases: contactStyle is theme, privacyFlag is autoAdd and
		 * callTypeSetFlag is type. Writing through either name changes what both getters return.
		 */
		public void setContactStyle(int contactStyle){
			setTheme(contactStyle);
		}
		
		public int getContactStyle(){
			return getTheme();
		}
		
		public void setPrivacyFlag(int privacyFlag){
			setAutoAdd(privacyFlag);
		}
		
		public int getPrivacyFlag(){
			return getAutoAdd();
		}
		
		public void setCallTypeSetFlag(int callSetFalg){
			setType(callSetFalg);
		}
		
		public int getCallTypeSetFlag(){
			return getType();
		}
		
		/**
		 * IM登录的token信息
		 */
		public static class Token extends com.melmetec.tchat.http.bean.Token {
		}
	}
	
	/**
	 * 下载离线参数
	 */
	public static class LoginParam{
		/**
		 * session and seq are stored as given, and nothing here checks or advances seq.
		 */
		private String session;
		private int seq;
		public void setSession(String session) {
			this.session = session;
		}
		public String getSession() {
			return session;
		}
		public void setSeq(int seq) {
			this.seq = seq;
		}
		public int getSeq() {
			return seq;
		}
	}
}
