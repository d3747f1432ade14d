/*
 * Item click listener for a popup list: tapping the first row passes code 101 with empty text to
 * PopupManager.sendMessageWithText, and tapping any row hides the given popup.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    PopupItemClickListener(PopupManager owner, Handler handler, MyPopupWindow popup) {
        this.owner = owner;
        this.handler = handler;
        this.popup = popup;
    }

    final PopupManager owner;

    private final Handler handler;

    private final MyPopupWindow popup;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only position 0 has an action; the id argument and the other rows are ignored apart from
        // hiding the popup below.
        switch (position) {

            case 0:
                PopupManager.sendMessageWithText(owner, handler, 101, "");
                break;

            default:
                break;
        }

        // 关闭popupwindow
        popup.hidePopup();
    }
}
