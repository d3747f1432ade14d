/*
 * Handles taps in ContactGroupFragment's group list and, depending on the fragment's mode flags,
 * forwards to the group, returns the group as a selection result or opens the group chat.
 */
package com.melmetec.tchat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchats.MessageDetailActivity;
import com.galretro.yunkangservice.R;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
	final ContactGroupFragment contactGroupFragment;

	GroupItemClickListener(ContactGroupFragment contactGroupFragment) {
		this.contactGroupFragment = contactGroupFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		if (contactGroupFragment.groups != null) {
			// The search bar header comes first and has its own click listener.
			position -= ((android.widget.ListView) arg0).getHeaderViewsCount();
			// E.g. with one header, list position 1 maps to groups index 0, while the header
			// itself maps to -1 and is ignored.
			if (position < 0 || position >= contactGroupFragment.groups.size()) {
				return;
			}
			// Group ids of zero or less are skipped below.
			int groupId = contactGroupFragment.groups.get(position).getgId();
			// 群聊列表数据正确
			if (groupId > 0) {
				if(contactGroupFragment.forwardMsgToGroup){
					contactGroupFragment.openGroup(groupId);
				}else if(contactGroupFragment.selectMode){
					if(contactGroupFragment.communicateMode){
						Intent intent = new Intent();
						intent.putExtra("groupId", groupId);
						contactGroupFragment.activity.setResult(Activity.RESULT_OK, intent);
						// RESULT_OK with the groupId extra is set before the current activity is
						// finished, so the caller receives it.
						ActivityStack.getInstance().finishCurrentActivity();
					}
				}else{
					Intent intent = new Intent(
							contactGroupFragment.activity,
							MessageDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("conversionId", groupId);
					bundle.putString("conversName", contactGroupFragment.groups
							.get(position).getgName());
					bundle.putBoolean("isGroup", true);
					intent.putExtras(bundle);
					contactGroupFragment.startActivity(intent);
					contactGroupFragment.activity.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}

			}
		}
	}
}
