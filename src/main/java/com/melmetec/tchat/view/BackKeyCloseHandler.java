/*
 * Key listener bound to a PopupManager that consumes the back key after asking the owner to close
 * its popup.
 */
package com.melmetec.tchat.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * 处理关闭窗口事件，用于监听点击“返回键”，关闭弹出窗口
 */
class BackKeyCloseHandler implements View.OnKeyListener {
   @SuppressWarnings("unused") final PopupManager owner;
   BackKeyCloseHandler(PopupManager owner) {
      this.owner = owner;
   }

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	    // Both the key-down and the key-up event of one back press reach this check, so
	    // closePopupWindow can run twice.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	      owner.closePopupWindow();
	      return true;    // handle the event
	    }
	    return false;
	}
}
