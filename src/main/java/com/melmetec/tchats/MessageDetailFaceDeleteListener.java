/*
 * Removes the smiley or character just before the cursor when the face panel's delete key is
 * pressed.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.view.VFaceLayout;

class MessageDetailFaceDeleteListener implements VFaceLayout.OnFaceDeleteListener {

	final MessageDetailActivity activity;

	MessageDetailFaceDeleteListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFaceDelete() {
		int selectionStart = this.activity.inputEditText.getSelectionStart();
		CharSequence textBefore = this.activity.inputEditText.getText().subSequence(0, selectionStart);
		// The length is measured on the text up to the cursor, so a whole smiley goes at once;
		// e.g. cursor 10 and length 4 deletes positions 6 to 10.
		int smileyLength = this.activity.smileyParser.getSmileyLength(textBefore);
		// With the cursor at the start, nothing is deleted.
		if (selectionStart > 0) {
			this.activity.inputEditText.getText().delete(selectionStart - smileyLength, selectionStart);
		}
	}
}
