/*
 * Listener for the version-update check on the settings screen. A loading dialog appears when the
 * check starts and closes on every outcome, and a message follows for result 0, a failure or a
 * network error.
 */
package com.melmetec.tchats.ss;

import com.galretro.yunkangservice.R;

import com.melmetec.tchat.util.versionupdateutil.VersionUpdateManager.CheckListener;

class UpdateCheckCallback implements CheckListener {
	final SsSettingSetUpActivity activity;

	UpdateCheckCallback(SsSettingSetUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckStart() {
		activity.showLoadingDlg(activity
				.getString(R.string.about_checkupdate));
	}

	@Override
	public void onCheckResult(int i) {
		activity.closeDlgs();
		// Only result 0 shows a message; any other value just closes the dialog.
		if (i == 0) {
			activity.showMessageOnUi("已经是最新版本！");
		}
	}

	@Override
	public void onCheckFail() {
		activity.closeDlgs();
		activity.showMessageOnUi("检测更新失败, 请稍后重试！");
	}

	@Override
	public void onNetworkError() {
		activity.closeDlgs();
		activity.showMessageOnUi("检测更新失败，请检查网络！");
	}
}
