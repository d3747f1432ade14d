/*
 * Runnable that removes two characters from the chat input, then calls sendAtTipMessage with the
 * conversation id and title name.
 */
package com.melmetec.tchats;

import android.text.Editable;

class DeleteCharRunnable implements Runnable {
    final MessageDetailActivity activity;
    private final int position;

    DeleteCharRunnable(MessageDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void run() {
        Editable editable = activity.inputEditText.getText();
        // Starts one before position: position 5 removes indices 4 and 5, so position must be at
        // least 1 and position+1 no more than the text length.
        editable.delete(position - 1, (position - 1) + 2);
        activity.sendAtTipMessage(activity.conversationId, activity.titleName);
    }
}
