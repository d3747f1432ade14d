/*
 * User-info request that sets FriendController's friendListLoaded flag back to false when it
 * finishes. syncUserInfo sets the flag to true on send.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.request.GetUserInfoVolleyRequest;

class UserInfoRequestTask extends GetUserInfoVolleyRequest {

	final FriendController controller;

	UserInfoRequestTask(FriendController ssContactsOperation, int type,
			String userId, BaseVolleyRequest.VolleyResponseContent listener) {
		super(type, userId, listener);
		controller = ssContactsOperation;
	}

	@Override
	public void requestFinish() {

		super.requestFinish();

		// This runs after the base class's finish handling, whatever the outcome.
		controller.setFriendListLoaded(false);
	}

}
