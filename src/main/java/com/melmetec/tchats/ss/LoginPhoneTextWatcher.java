package com.melmetec.tchats.ss;

import android.text.Editable;
import android.text.TextWatcher;

class LoginPhoneTextWatcher implements TextWatcher {
	final SsWiLoginActivity activity;

	LoginPhoneTextWatcher(SsWiLoginActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
	}

	/**
	 * Any edit hides the layout; 8 is View.GONE. Nothing happens while the layout is null.
	 */
	public void onTextChanged(CharSequence sequence, int i, int j, int k) {
		if (activity.noActivateLayout != null) {
			activity.noActivateLayout.setVisibility(8);
		}
	}

	public void afterTextChanged(Editable editable) {
	}
}
