/*
 * Static helpers for the SDK: string emptiness checks, random ids, network and locale lookups,
 * package and manifest meta-data reads, and the JSON builder for measurement reports.
 * appPackageName, osVersion, deviceModel, deviceBrand and hardware keep their defaults until
 * initAppVersionInfo fills them from the package and Build. No other method here stores state.
 */
package com.solrono.sdk.measureoperationapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;
import java.util.UUID;

public class SystemTools {
	// 系统相关配置
	public static String sdkVersion = "2.4.5";
	public static String osVersion = "4.0";
	public static String osName = "android";
	// 手机型号
	public static String deviceModel = "Alex";
	// 手机品牌
	public static String deviceBrand = "";
	public static String hardware = "0000";
	public static String sdkName = "sdk";
	// 软件包名字
	public static String appPackageName = "";

	// 每次产生唯一标识
	@SuppressLint("DefaultLocale")
	public static String getRandomUUID() {
		// Gives a random UUID without hyphens, lowercased, which is 32 hex characters.
		String id = UUID.randomUUID().toString().toLowerCase().replace("-", "");
		if (isNotEmpty(id)) {
			if (id.contains(",")) {
				return id.split(",")[0];
			}
		}
		return id;
	}

	/**
	 * 检查字符串为null 或者 "null" 或者 为 "" 的总和
	 * 
	 * @param string
	 */
	public static boolean isEmpty(String string) {
		// Trims before comparing, so "  ", " NULL " and null all count as empty.
		return null == string || "".equals(string.trim())
				|| "null".equalsIgnoreCase(string.trim());
	}

	/**
	 * 检查字符串不为 null 或者 "" 或者 空格 三者加起来的总和
	 * 
	 * @param string
	 * @return
	 */
	public static boolean isNotEmpty(String string) {
		return !isEmpty(string);
	}

	//检测网络是否可用
	public static boolean isNetworkAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// No active network gives null, which is reported as unavailable.
		NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
		if (netWorkInfo != null) {
			return netWorkInfo.isAvailable();
		}
		return false;
	}
//当前系统语言
	public static String getCurrentSystemLanguage() {
		// Uses the Locale's toString form, such as "zh_CN" or "en_US".
		return Locale.getDefault().toString();
	}


	//获取测量结果的json字符串
	public static String getReportResultJson(String bpHrData, String waveform,
											 String feature, String bloodWave) {
		// The regex escape is needed because a bare | would split between every character.
		String[] bhtArr = bpHrData.split("\\|");
		if (bhtArr.length != 3) {
			return "";
		}
		StringBuffer resultStr = new StringBuffer();
		resultStr.append("{\"mark\":0,");
		// The first two parts are joined with a comma into bp, and the third becomes hr.
		resultStr.append("\"bp\":\"" + bhtArr[0] + "," + bhtArr[1] + "\",");
		resultStr.append("\"hr\":\"" + bhtArr[2] + "\",");
		resultStr.append("\"wf\":\"" + waveform + "\",");
		resultStr.append("\"feature\":\"" + feature + "\",");
		resultStr.append("\"bloodWave\":\"" + bloodWave + "\",");
		resultStr.append("\"sr\":\"\"}");
		return resultStr.toString();
	}

	//获取应用meta-data中指定key的值
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String appID = null;
		// Returns null for a null context or key, a missing package, or a key absent from the
		// meta-data.
		if (null == context || null == metaKey) {
			return appID;
		}
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (null != appInfo) {
				metaData = appInfo.metaData;
			}
			if (null != metaData) {
				appID = metaData.getString(metaKey);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appID;
	}
	
	//获取软件包名字
	public static String getAppPackageName(Context context) {
		PackageManager manager = context.getPackageManager();
		String appPackageNameStr = null;
		PackageInfo info;
		try {
			// Looks up the package by the context's own name, so the result normally equals
			// context.getPackageName(), or null if the lookup throws.
			info = manager.getPackageInfo(context.getPackageName(), 0);
			appPackageNameStr = info.packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appPackageNameStr;
	}
	
	/**
	 * 初始化包名及系统版本、手机型号、品牌、硬件信息
	 * initAppVersionInfo(Context)
	 * 
	 * @param context
	 */
	public static void initAppVersionInfo(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			appPackageName = info.packageName;
			osVersion = Build.VERSION.RELEASE;
			deviceModel = Build.MODEL;
			deviceBrand = Build.BRAND;
			hardware = Build.HARDWARE;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
