/*
 * Handles the Volley response for ActivateAccountActivity. A success opens SsSetMyInfo with the
 * entered phone and code. A reported failure shows the server's message, and a failed request
 * shows a timeout text, both in the activity's cancelable dialog.
 */
package com.melmetec.tchats;

import android.content.Intent;

import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchats.ss.SsSetMyInfo;
import com.galretro.yunkangservice.R;

class ActivateAccountResponseListener implements BaseVolleyRequest.VolleyResponseContent {

	final ActivateAccountActivity activity;

	ActivateAccountResponseListener(ActivateAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void responseSuccess(BaseResponse response) {
		// operateSuccess picks the branch, so a response that arrives but reports failure shows
		// its own message, not the timeout text.
		if (response.operateSuccess()) {
			Intent intent = new Intent(this.activity, SsSetMyInfo.class);
			intent.putExtra("phone", this.activity.phoneEdit.getText().toString());
			// The password extra is always an empty string here; only the phone and code are read
			// from the activity's fields.
			intent.putExtra("password", "");
			intent.putExtra("code", this.activity.codeEdit.getText().toString());
			this.activity.startActivity(intent);
		} else {
			this.activity.showCanceableLoadingDlg(response.getResponseMsg());
		}
	}

	@Override
	public void responseFail() {
		this.activity.showCanceableLoadingDlg(
				this.activity.getResources().getString(R.string.formsendtimeout));
	}
}
