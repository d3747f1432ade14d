/*
 * Turns numeric platform error codes into user-facing text. A static SparseIntArray, filled once
 * when the class loads, maps each known code to a string resource id, and getErrorMessage resolves
 * that id through App.appContext's resources. Codes not in the table get a generic message with
 * the code appended. Several codes share one resource.
 */
package com.melmetec.tchat.util;

import android.util.SparseIntArray;

import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

/**
 * 平台错误代码及错误信息集合
 */
public class ErrorMessages {
	/**
	 * SparseIntArray keeps one id per key; putting an existing code again replaces its id, so
	 * lookups return the last put for that code.
	 */
	private static final SparseIntArray ERROR_MESSAGE_IDS = new SparseIntArray();

	static {
		ERROR_MESSAGE_IDS.put(175603, R.string.ec_voip_calling_refuse);
		ERROR_MESSAGE_IDS.put(175404, R.string.ec_voip_calling_notfound);
		ERROR_MESSAGE_IDS.put(175408, R.string.ec_voip_calling_timeout);
		ERROR_MESSAGE_IDS.put(175409, R.string.ec_voip_calling_no_answer);
		ERROR_MESSAGE_IDS.put(175486, R.string.ec_voip_calling_busy);
		ERROR_MESSAGE_IDS.put(175488, R.string.ec_voip_call_error);
		ERROR_MESSAGE_IDS.put(175700, R.string.ec_voip_call_fail_connection_failed_auth);
		ERROR_MESSAGE_IDS.put(175702, R.string.ec_voip_call_fail_not_find_appid);
		ERROR_MESSAGE_IDS.put(175704, R.string.ec_voip_call_fail_not_online_only_call);
		ERROR_MESSAGE_IDS.put(175705, R.string.ec_voip_call_auth_failed);
		ERROR_MESSAGE_IDS.put(175708, R.string.ec_meeting_pass_error);
		ERROR_MESSAGE_IDS.put(175710, R.string.ec_voip_call_fail_no_pay_account);

		ERROR_MESSAGE_IDS.put(171139, R.string.ec_sdk_request_failed);
		ERROR_MESSAGE_IDS.put(171140, R.string.ec_sdk_request_failed);
		ERROR_MESSAGE_IDS.put(171141, R.string.ec_sdk_request_failed);

		ERROR_MESSAGE_IDS.put(171137, R.string.ec_publish_video_failed);
		ERROR_MESSAGE_IDS.put(170486, R.string.ec_sdk_call_busy);

		ERROR_MESSAGE_IDS.put(170013, R.string.ec_sdk_version_nonsupport);
		ERROR_MESSAGE_IDS.put(170014, R.string.ec_sdk_version_nonsupport);

		ERROR_MESSAGE_IDS.put(170486, R.string.have_in_conversation);
		ERROR_MESSAGE_IDS.put(171506, R.string.request_join_meeting_failed);
		ERROR_MESSAGE_IDS.put(175707, R.string.video_meeting_finished);
	}

	/**
	 * 根据错误代码从平台获取错误代码文本信息
	 *
	 * @param errorCode 错误代码
	 * @return 错误代码所代表的文本信息
	 */
	public static String getErrorMessage(int errorCode) {
		if (ERROR_MESSAGE_IDS != null && ERROR_MESSAGE_IDS.indexOfKey(errorCode) >= 0) {
			// App.appContext must be set before the first lookup of a known code.
			return App.appContext.getResources().getString(ERROR_MESSAGE_IDS.get(errorCode));
		} else {
			// Fallback example: code 123 gives "未知异常：123".
			return "未知异常" + "：" + errorCode;
		}
	}

}
