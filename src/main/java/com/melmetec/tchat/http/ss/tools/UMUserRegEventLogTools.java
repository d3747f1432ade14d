/*
 * Logs registration-flow steps as MobclickAgent events under one event id. Callers pass a step key
 * and one of the REG_S or REG_E texts. The constructor flags decide whether the month stamp and
 * the stored city are appended to the action text.
 */
package com.melmetec.tchat.http.ss.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 用户注册时的事件记录
 */
public class UMUserRegEventLogTools {
	private Context context;
	private Boolean showEntLogTime;
	private Boolean showEntLogLocation;
	private static String UM_USER_REG_LOG_ID = "UserRegisterEvent";
	public static final String REG_S1 = "输入电话号码";
	public static final String REG_S2 = "手机号未被使用，获取验证码";
	public static final String REG_S3 = "点击获取验证码";
	public static final String REG_S4 = "获取验证码成功，收取短信";
	public static final String REG_S5 = "输入验证码";
	public static final String REG_S6 = "选择性别：男";
	public static final String REG_S7 = "选择性别：女";
	public static final String REG_S8 = "选择照片";
	public static final String REG_S9 = "注册成功";
	
	public static final String REG_E1 = "手机号已被注册";
	public static final String REG_E2 = "手机号码为空";
	public static final String REG_E3 = "手机号码长度错误";
	public static final String REG_E4 = "未选择性别";
	public static final String REG_E5 = "昵称为空";
	public static final String REG_E6 = "注册不成功";
	public static final String REG_E7 = "注册失败";
	public static final String REG_E8 = "验证码不能为空";
	public static final String REG_E9 = "正在上传头像...";
	public static final String REG_E10 = "验证码不正确";

	public UMUserRegEventLogTools(Context context,Boolean showEntLogTime,Boolean showEntLogLocation) {
		this.context = context;
		this.showEntLogTime = showEntLogTime;
		this.showEntLogLocation = showEntLogLocation;
	}

	public void getUMUserRegEventLog(String step,String action){
		HashMap<String, String> map = new HashMap<String, String>();
		// The action text is REG_ plus the step, a colon, the action, then the optional time and
		// city parts; for example, step 3 with REG_S3 and both flags off gives REG_3:点击获取验证码.
		map.put("action", "REG_"+step+":"+action+showEventLogTime(showEntLogTime)+showEventLogLocation(context,showEntLogLocation));
		map.put("step", step);
		MobclickAgent.onEvent(context, UM_USER_REG_LOG_ID, map);
	}
	
	private String showEventLogTime(Boolean show){
		String eventLogTime = "";
		// The Boolean is unboxed here, so a null flag from the constructor throws
		// NullPointerException.
		if(show){
			Date currentTime = new Date(System.currentTimeMillis());//获取当前时间  
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");  
			eventLogTime = "------时间："+formatter.format(currentTime);  
		}
		return eventLogTime;
	}
	
	private String showEventLogLocation(Context context,Boolean show){
		String eventLogLocation = "";
		if(show){
			// A new LocationTools is built on each call instead of using the shared one, so its
			// flag is fresh and an empty stored city starts that instance's own client.
			eventLogLocation = "------城市："+new LocationTools(context).getLocationCity();
		}
		return eventLogLocation;
	}
}
