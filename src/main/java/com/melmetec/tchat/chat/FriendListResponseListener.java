/*
 * Handles the friend-list reply: a successful response hands its data to a new FriendListLoadTask,
 * which saves it in the background. A failure or an unsuccessful result leaves the stored list
 * untouched.
 */
package com.melmetec.tchat.chat;

import android.util.Log;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetFriendListResponse;

class FriendListResponseListener implements BaseVolleyRequest.VolleyResponseContent {

	final FriendController controller;

	FriendListResponseListener(FriendController ssContactsOperation) {
		controller = ssContactsOperation;
	}

	@Override
	public void responseSuccess(BaseResponse responseBase) {

		// The cast relies on this listener being attached only to friend-list requests.
		GetFriendListResponse response = (GetFriendListResponse) responseBase;

		if (response.operateSuccess()) {

			Log.d("sample_dev",
					"response.getData()--AFH--消息"
							+ response.getData().size() + "");
			// An inner task needs an enclosing FriendController, hence controller.new.
			FriendController.FriendListLoadTask listLoadTask = controller.new FriendListLoadTask();

			listLoadTask.execute(response.getData());

		}
	}

	@Override
	public void responseFail() {

		
	}

}
