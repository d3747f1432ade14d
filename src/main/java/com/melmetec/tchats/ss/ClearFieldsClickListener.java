/*
 * Click handler on the login screen that empties both the phone field and the verification code
 * field.
 */
package com.melmetec.tchats.ss;

import android.view.View;

class ClearFieldsClickListener implements View.OnClickListener {
	final SsWiLoginActivity activity;

	ClearFieldsClickListener(SsWiLoginActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		activity.phoneInput.setText("");
		activity.verifyCodeInput.setText("");
	}
}
