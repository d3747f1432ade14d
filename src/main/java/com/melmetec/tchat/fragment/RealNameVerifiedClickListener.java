/*
 * Click handler that behaves the same as RealNameClickListener: it shows a toast saying the user
 * is already real-name verified and does nothing else.
 */
package com.melmetec.tchat.fragment;

import android.content.Context;
import android.view.View;

import com.melmetec.tchat.view.PopupManager;

class RealNameVerifiedClickListener implements View.OnClickListener{
	final SsSettingFragment ssSettingFragment;

	RealNameVerifiedClickListener(SsSettingFragment ssSettingFragment) {
		this.ssSettingFragment = ssSettingFragment;
	}

	@Override
	public void onClick(View v) {
		PopupManager.getInstance().showToast((Context) ssSettingFragment.mainActivity, "您是实名认证用户，已无需再认证");
	}
}
