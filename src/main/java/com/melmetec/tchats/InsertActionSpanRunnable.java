/*
 * Turns a typed trigger in the chat input into a mention. Modes 1 and 2 replace the trigger with
 * display text wrapped in a ChatEditText.ActionBean span. In mode 2, when the input already has
 * spans, the text is inserted without a span. Mode 3 deletes the trigger and hands off to
 * sendAtTipMessage. Before inserting, a span covering the target index may be removed.
 */
package com.melmetec.tchats;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;

import com.melmetec.tchat.view.ChatEditText;

class InsertActionSpanRunnable implements Runnable {
    final MessageDetailActivity activity;
    private final int start;
    private final int mode;
    private final String text;
    private final long groupId;

    InsertActionSpanRunnable(MessageDetailActivity activity, int start, int mode, String text, long groupId) {
        this.activity = activity;
        this.start = start;
        this.mode = mode;
        this.text = text;
        this.groupId = groupId;
    }

    public void run() {
        int start = this.start;
        String insertText = "";
        int replaceCount = 0;
        Editable oldEditable = activity.inputEditText.getText();
        String oldEditText = oldEditable.toString();

        // Mode 1 replaces one character: for input "hi @", start 3 and text Ann, the "@" gives way
        // to "@Ann ", making "hi @Ann ".
        if (mode == 1) {
            insertText = "@" + text + " ";
            replaceCount = 1;
        } else if (mode == 2) {
            insertText = "*@" + text + " ";
            start = this.start - 1;
            replaceCount = 2;
        } else if (mode == 3) {
            // remove the typed trigger text and hand off instead of inserting a span
            oldEditable.delete((this.start - 1), (this.start - 1) + 2);
            activity.sendAtTipMessage(groupId, text);
            return;
        }

        // False only in mode 2 when spans already exist; then no old span is removed and the new
        // text carries no span.
        boolean isMoveActionBeanCountEqualToZero = true;
        if (mode == 2 && activity.inputEditText.getActions() != null && activity.inputEditText.getActions().length > 0) {
            isMoveActionBeanCountEqualToZero = false;
        }

        // Both checks use the adjusted start, so a character must exist there; otherwise the input
        // is left unchanged.
        if (oldEditText.length() <= start) {
            return;
        }

        if (start < 0) {
            return;
        }

        ChatEditText.ActionBean[] actionBeans = activity.inputEditText.getActions();
        if (actionBeans != null && actionBeans.length > 0) {
            int len = actionBeans.length;
            for (int i = 0; i < len; i++) {
                int actionBeanStartIndex = oldEditable.getSpanStart(actionBeans[i]);
                int actionBeanEndIndex = oldEditable.getSpanEnd(actionBeans[i]);
                // Both ends count as inside, and only the first covering span is handled.
                if (start >= actionBeanStartIndex && start <= actionBeanEndIndex) {

                    if (isMoveActionBeanCountEqualToZero)
                        oldEditable.removeSpan(actionBeans[i]);

                    break;
                }
            }

        }

        ChatEditText.ActionBean actionBean = new ChatEditText.ActionBean();
        int len = insertText.length();
        actionBean.start = start;
        actionBean.length = len;
        actionBean.displayText = insertText;
        actionBean.mode = mode;
        actionBean.groupId = groupId;
        actionBean.text = text;

        SpannableString spannableString = new SpannableString(actionBean.displayText);
        if (isMoveActionBeanCountEqualToZero)
            spannableString.setSpan(actionBean, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Delete and insert use the same index, so the display text takes exactly the trigger's
        // place.
        oldEditable.delete(start, start + replaceCount);
        oldEditable.insert(start, spannableString);
    }
}
