/*
 * Fits the chat input's height to its text, from one to three lines, and refreshes the smiley
 * parser after each edit.
 */
package com.melmetec.tchats;

import android.text.Editable;
import android.text.TextWatcher;

class MessageDetailInputTextWatcher implements TextWatcher {

	final MessageDetailActivity activity;

	MessageDetailInputTextWatcher(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (this.activity.inputEditText != null) {
			// The line count is clamped: e.g. 5 lines gives 3, 0 gives 1, and 2 stays 2.
			if (this.activity.inputEditText.getLineCount() >= 3) {
				this.activity.inputEditText.setLines(3);
			} else if (this.activity.inputEditText.getLineCount() < 1) {
				this.activity.inputEditText.setLines(1);
			} else {
				this.activity.inputEditText.setLines(this.activity.inputEditText.getLineCount());
			}
		}

		this.activity.smileyParser.refresh(editable.toString());
	}
}
