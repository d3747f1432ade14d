/*
 * Friend-list request that clears FriendController's syncing flag when it finishes, after the base
 * class's own finish handling has run.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.request.GetFriendListRequest;

class FriendListRequestTask extends GetFriendListRequest {

	final FriendController controller;

	FriendListRequestTask(FriendController ssContactsOperation,
			BaseVolleyRequest.VolleyResponseContent listener) {
		super(listener);
		controller = ssContactsOperation;
	}

	@Override
	public void requestFinish() {

		super.requestFinish();

		// Runs on every finish, so the flag is cleared whatever the outcome.
		controller.setSyncing(false);
	}

}
