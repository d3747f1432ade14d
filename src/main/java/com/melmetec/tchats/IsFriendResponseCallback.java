/*
 * Callback for the is-friend query on the chat screen. A friend hides the tips bar. A non-friend
 * has the conversation passed to markMessagesRead with false, sees the nofriend tip, and can tap
 * it to open a friend request.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.IsFiendResPones;
import com.galretro.yunkangservice.R;

class IsFriendResponseCallback implements BaseVolleyRequest.VolleyResponseContent {
	final MessageDetailActivity activity;

	IsFriendResponseCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	public void responseSuccess(BaseResponse response) {
		if (response.operateSuccess()) {
			IsFiendResPones rsp = (IsFiendResPones)response;
			if (rsp.isIsfriend()) {
				activity.tipsLayout.setVisibility(View.GONE);
            } else {
				// conversationId is cut to int before being widened to long.
				DbHelperManager.getInstance().getContactDao().markMessagesRead(activity.companyId, (long) (int) activity.conversationId, false);
				activity.tipsText.setText(activity.getResources().getString(R.string.nofriend));
				activity.tipsLayout.setVisibility(View.VISIBLE);
				activity.tipsLayout.setOnClickListener(activity.new FriendRequestClickListener());
            }
			// Runs for both outcomes, always with the negated friend flag.
			MessageDetailActivity.access$11600(activity, !rsp.isIsfriend());
		}
	}

	/**
	 * A failed request only prints; the tips bar keeps its current state.
	 */
	public void responseFail() {
		System.out.println("请求失败");
	}

}
