/*
 * Click handler that only shows a toast telling the user they are already real-name verified and
 * need not verify again.
 */
package com.melmetec.tchat.fragment;

import android.content.Context;
import android.view.View;

import com.melmetec.tchat.view.PopupManager;

class RealNameClickListener implements View.OnClickListener{
	final SsSettingFragment ssSettingFragment;

	RealNameClickListener(SsSettingFragment ssSettingFragment) {
		this.ssSettingFragment = ssSettingFragment;
	}

	@Override
	public void onClick(View v) {
		// The main activity is cast to Context for the toast.
		PopupManager.getInstance().showToast((Context) ssSettingFragment.mainActivity, "您是实名认证用户，已无需再认证");
	}
}
