/*
 * Text watcher on the login phone field. Only onTextChanged acts, so noActivateLayout, which the
 * click listeners pass to isPhoneValid, is hidden as soon as the number is edited.
 */
package com.melmetec.tchats.ss;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LoginPhoneTextWatcher implements TextWatcher {
	final SsWiLoginActivity activity;

	LoginPhoneTextWatcher(SsWiLoginActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
	}

	/**
	 * Any edit hides the layout. Nothing happens while the layout is null.
	 */
	public void onTextChanged(CharSequence sequence, int i, int j, int k) {
		if (activity.noActivateLayout != null) {
			activity.noActivateLayout.setVisibility(View.GONE);
		}
	}

	public void afterTextChanged(Editable editable) {
	}
}
