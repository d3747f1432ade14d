/*
 * Callback for the group query. An accepted response goes to a new QueryGroupTask. A rejected one
 * shows an alert with the server's message, and its handler finishes the activity. A network
 * failure shows a cancelable loading dialog with the timeout text.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class QueryGroupResponseCallback implements BaseVolleyRequest.VolleyResponseContent {
	final MessageDetailActivity activity;
	private final int groupId;

	QueryGroupResponseCallback(MessageDetailActivity activity, int groupId) {
		this.activity = activity;
		this.groupId = groupId;
	}

	public void responseSuccess(BaseResponse response) {
		QueryGroupResponse queryGroupResponse = (QueryGroupResponse)response;
		if (queryGroupResponse.operateSuccess()) {
			activity.new QueryGroupTask().execute(new QueryGroupResponse[]{queryGroupResponse});
		} else {
			final int groupId = this.groupId;
			// The handler receives the group id so that message 101 can mark that group's messages
			// read.
			FinishAfterDialogHandler dlgHandler = new FinishAfterDialogHandler(this, groupId);
			PopupManager.getInstance().createStyle3DialogWithId(activity, 0, activity.getString(R.string.alert), queryGroupResponse.getResponseMsg(), activity.getString(R.string.ok), dlgHandler);
		}
	}

	public void responseFail() {
		activity.showCanceableLoadingDlg(activity.getResources().getString(R.string.formsendtimeout));
	}

}
