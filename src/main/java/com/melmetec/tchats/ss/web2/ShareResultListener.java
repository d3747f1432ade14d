/*
 * Shows a short toast for each share outcome, "share succeeded", "share failed" or "cancelled",
 * using the activity as context. Each callback only gives this feedback and changes no state.
 */
package com.melmetec.tchats.ss.web2;

import android.widget.Toast;

import com.melmetec.tchat.share.WebShareHelper;
import com.melmetec.tchat.util.ToastUtils;

class ShareResultListener implements WebShareHelper.ShareCallback {
    final TCXYWebActivity activity;

    ShareResultListener(TCXYWebActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onShareSuccess() {
		ToastUtils.showToast(activity, "分享成功", Toast.LENGTH_SHORT);
	}

	@Override
	public void onShareFailed() {
		ToastUtils.showToast(activity, "分享失败", Toast.LENGTH_SHORT);
	}

	@Override
	public void onShareCancel() {
		ToastUtils.showToast(activity, "已取消", Toast.LENGTH_SHORT);
	}
}
