/*
 * Item click handler for the service grid: positions inside SsIndexFragment.services open a
 * service according to its type, and the one extra position after them opens the service manager.
 */
package com.melmetec.tchat.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchats.ManageYKServiceActivity;

class YkServiceItemClickListener implements AdapterView.OnItemClickListener{
	final SsIndexFragment ssIndexFragment;

	YkServiceItemClickListener(SsIndexFragment ssIndexFragment) {
		this.ssIndexFragment = ssIndexFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
		// services must be non-null here; with 4 services, positions 0 to 3 are services, 4 opens
		// ManageYKServiceActivity and anything higher is ignored.
		if (arg2 < ssIndexFragment.services.size()) {
			// Type 0 goes to openService, type 1 to openDefaultService, and any other type shows a
			// fixed toast.
			switch (ssIndexFragment.services.get(arg2).getType()){
				case 0:
					ssIndexFragment.openService(ssIndexFragment.services.get(arg2).getTarget(), ssIndexFragment.services.get(arg2).getUrl());
					break;
				case 1:
					ssIndexFragment.openDefaultService(ssIndexFragment.services.get(arg2).getTarget(), ssIndexFragment.services.get(arg2).getUrl());
					break;
				default:
					ToastUtils.showToast(ssIndexFragment.activity, "敬请期待", Toast.LENGTH_SHORT);
					break;
			}
		}else if (arg2 == ssIndexFragment.services.size() ) {
			//管理个人应用
				Intent intent = new Intent(ssIndexFragment.activity,ManageYKServiceActivity.class);
				ssIndexFragment.startActivityForResult(intent, SsIndexFragment.REQUEST_CODE_ONE);

		}

	}
}
