package com.melmetec.mstplib.util;

import android.text.TextUtils;
import android.util.Base64;

import com.melmetec.mstplib.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底层同步请求的回复{"returnCode":n,"data":"..."}的解析，及base64
 */
public class Utils {
	private static final String ATTR_RETURN_CODE = "returnCode";
	private static final String ATTR_DATA = "data";
	/** 回复为空或无法解析 */
	private static final int RETURN_CODE_NO_DATA = ErrorCode.ERR_NO_DATA;

	/**
	 * The data text of a reply, or null when the reply is empty, malformed or has no data.
	 */
	public static String getReturnData(String reply) {
		if (TextUtils.isEmpty(reply)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(reply);
			return obj.has(ATTR_DATA) && !obj.isNull(ATTR_DATA) ? obj.getString(ATTR_DATA) : null;
		} catch (JSONException e) {
			JniLog.error("getReturnData: " + e);
			return null;
		}
	}

	/**
	 * The return code of a reply; -115 when the reply is empty or malformed.
	 */
	public static int getReturnCode(String reply) {
		if (TextUtils.isEmpty(reply)) {
			return RETURN_CODE_NO_DATA;
		}
		try {
			return new JSONObject(reply).getInt(ATTR_RETURN_CODE);
		} catch (JSONException e) {
			JniLog.error("getReturnCode: " + e);
			return RETURN_CODE_NO_DATA;
		}
	}

	public static byte[] base64Decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
