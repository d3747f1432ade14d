/*
 * Inserts the smiley chosen on the face panel at the input's cursor.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.view.VFaceLayout;

class MessageDetailFaceSelectListener implements VFaceLayout.OnFaceClickListener {

	final MessageDetailActivity activity;

	MessageDetailFaceSelectListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFaceClick(int faceIndex) {
		// smileyParser turns the panel index into the text to insert, which the delete listener
		// later removes as one unit.
		CharSequence smiley = this.activity.smileyParser.getSmiley(faceIndex);
		int selectionStart = this.activity.inputEditText.getSelectionStart();
		this.activity.inputEditText.getText().insert(selectionStart, smiley);
	}
}
