/*
 * Long-press handler for the conversation list that shows a delete-conversation popup and gives it
 * a DeleteConversationHandler bound to the pressed row's position.
 */
package com.melmetec.tchat.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class ConversationLongClickListener implements AdapterView.OnItemLongClickListener {
	final SsMessageFragment ssMessageFragment;

	ConversationLongClickListener(SsMessageFragment ssMessageFragment) {
		this.ssMessageFragment = ssMessageFragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
		// The position is captured now, and the handler checks it against the current list again
		// when it runs.
		PopupManager.getInstance().showSystemPopup(ssMessageFragment.mainActivity, ssMessageFragment.listView, ssMessageFragment.getString(R.string.delconvert), new DeleteConversationHandler(this,position));
		// Returning true consumes the long press, so no normal item click follows.
		return true;
	}
}
