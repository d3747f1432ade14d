/*
 * Runs one update check for an activity. The listener first hears onCheckStart, then exactly one
 * of: a network error, a failure, or a result of 0 or 1. With a network, the current version name
 * and the platform are sent in a GetNewVersionRequest. On success the reply's entries are scanned.
 * When one needs an update, a dialog offers its download link and the result 1 is reported.
 */
package com.melmetec.tchat.util.versionupdateutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.request.GetNewVersionRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetNewVersionResponse;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.NetworkUtils;

/**
 * Asks the server for the newest Android version (GetNewVersionRequest). When the server says an
 * update is needed, the user is offered its download; the listener learns the outcome.
 */
public class VersionUpdateChecker {
	public static final String PLATFORM = "Android";

	public static void checkUpdate(final Activity activity, final VersionUpdateManager.CheckListener listener) {
		listener.onCheckStart();
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			listener.onNetworkError();
			return;
		}
		String current = DensityUtil.getVersionName(activity);
		new GetNewVersionRequest(current, PLATFORM, new BaseVolleyRequest.VolleyResponseContent() {
			@Override
			public void responseSuccess(BaseResponse response) {
				// A null reply, or one that reports no success, counts as a failure, just like a
				// failed request.
				if (response == null || !response.operateSuccess()) {
					listener.onCheckFail();
					return;
				}
				GetNewVersionResponse.Data newest = null;
				GetNewVersionResponse reply = (GetNewVersionResponse) response;
				if (reply.getData() != null) {
					// The last entry with isneedupd 1 and a platform that is null or "Android" in
					// any case wins; for example, two matching entries leave the second.
					for (GetNewVersionResponse.Data data : reply.getData()) {
						if (data.getIsneedupd() == 1 && (data.getPlatform() == null || PLATFORM.equalsIgnoreCase(data.getPlatform()))) {
							newest = data;
						}
					}
				}
				if (newest == null) {
					listener.onCheckResult(0);
					return;
				}
				offer(activity, newest);
				listener.onCheckResult(1);
			}

			@Override
			public void responseFail() {
				listener.onCheckFail();
			}
		}).send();
	}

	private static void offer(final Activity activity, final GetNewVersionResponse.Data data) {
		// A finishing activity gets no dialog, but checkUpdate still reports result 1 afterwards.
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle("发现新版本 " + data.getNewver())
				.setMessage(data.getText() == null ? "" : data.getText())
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getDownlowdurl())));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
