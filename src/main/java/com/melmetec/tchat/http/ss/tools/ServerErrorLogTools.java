/*
 * Reports server-side errors in two ways: getServerErrorLog sends an analytics event through
 * MobclickAgent, and upLoadLog posts a CommitServiceNumberErrorBean to the server through
 * HttpVolley. Both gather context at call time: the last account from AppPreferences and the app
 * version from PackageManager. Uploads also add the network type, the device brand and model, and
 * location values from the LocationTools singleton.
 */
package com.melmetec.tchat.http.ss.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.bean.CommitServiceNumberErrorBean;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.request.NormalServiceRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchats.App;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 获取服务异常号的上报信息
 */
public class ServerErrorLogTools {
	private static ServerErrorLogTools logTools = null;
	private Context context;
	private static String SERVER_ERROR_LOG_ID = "ServerErrorEvent";
	
	public ServerErrorLogTools(Context context) {
		this.context = context;
	}
	
	/**
	 * Lazily created singleton; the context from the first call is kept and used by
	 * getServerErrorLog.
	 */
	public static ServerErrorLogTools getInstence(Context context){
		if(logTools == null){
			logTools = new ServerErrorLogTools(context);
		}
		return logTools;
	}
	
	public void getServerErrorLog(String step,String detail){
		HashMap<String, String> map = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		// The action text joins, with --- between them, the year-month stamp, the account, the
		// version, the literal android and the detail, in that order.
		sb.append(showEventLogTime(true)).append("---")
		.append(showUserAccount())
		.append("---")
		.append(showAppVersion())
		.append("---")
		.append("android")
		.append("---")
		.append(detail);
		map.put("action", sb.toString());
		map.put("step", step);
		MobclickAgent.onEvent(context, SERVER_ERROR_LOG_ID, map);
	}
	
	private String showEventLogTime(Boolean show){
		String eventLogTime = "";
		if(show){
			Date currentTime = new Date(System.currentTimeMillis());//获取当前时间  
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");  
			eventLogTime = formatter.format(currentTime);  
		}
		return eventLogTime;
	}
	
	private String showAppVersion(){
		String appVersion = null;
		try {
			PackageInfo pi = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
			appVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Falls back to an empty string when the package lookup fails or the version name is
		// empty.
		return TextUtils.isEmpty(appVersion) ? "" : appVersion;
	}
	
	private String showUserAccount(){
		return AppPreferences.getLastAccount();
	}
	
	/**
	 * @param exceptionCode  			异常号
	 * @param ykSrvTarget 				目标
	 * @param reqUrl						请求地址
	 * @param errCode						错误码
	 * @param excType						异常类型
	 * @param apiName					接口名
	 * @param apiVersion					接口版本			
	 */
	public void upLoadLog(Context context,String exceptionCode,String ykSrvTarget,String reqUrl,String errCode,String excType,String apiName,String apiVersion){
		// Here the context parameter, not the stored field, supplies the network type and the
		// LocationTools instance.
		CommitServiceNumberErrorBean bean = new CommitServiceNumberErrorBean();
		bean.setExceptionCode(exceptionCode);
		bean.setYkSrvTarget(ykSrvTarget);
		bean.setExcType(excType);
		bean.setReqUrl(reqUrl);
		bean.setApiName(apiName);
		bean.setApiVersion(apiVersion);
		bean.setErrCode(errCode);
		bean.setUserID((int)UserInfoManager.getInstance().getUserId());
		bean.setUsrMobile(AppPreferences.getLastAccount());
		bean.setCurrNet(NetworkUtils.getNetworkType(context));
		bean.setDeviceName(Build.BRAND);
		bean.setDeviceModel(Build.MODEL);
		bean.setPlatform("android");

		try {
			PackageInfo pi = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
			bean.setAppVersion(pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			bean.setAppVersion("");
		}
		// These getters return the stored values, and an empty value may start a location request.
		// This report can therefore carry an empty province, city or location, and only later
		// reports see the fix.
		bean.setProvince(LocationTools.getInstence(context).getLocationProvince());
		bean.setCity(LocationTools.getInstence(context).getLocationCity());
		bean.setLocation(LocationTools.getInstence(context).getLocation());
		// The occurrence time is formatted to the second, unlike the year-month stamp used by the
		// analytics event.
		bean.setOccurTime(DateUtils.formatNow("yyyyMMddHHmmss"));
		NormalServiceRequest request = new NormalServiceRequest(
				bean,
				new BaseVolleyRequest.VolleyResponseContent() {
					@Override
					public void responseSuccess(BaseResponse response) {
					}

					@Override
					public void responseFail() {

					}
				});
		HttpVolley.addRequest(request.getRequest());
	}
}
