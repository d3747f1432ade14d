/*
 * Click listener for a popup with three choices. It maps the tapped view's id to a message for the
 * handler and always closes the popup afterwards.
 */
package com.melmetec.tchat.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galretro.yunkangservice.R;

class GenderClickListener implements View.OnClickListener {
	@SuppressWarnings("unused")
	final PopupManager owner;
	private final Handler handler;

	GenderClickListener(PopupManager owner, Handler handler) {
		super();
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		// Stays null for any other id, so no message is sent, although the popup still closes.
		Message msg = null;
		switch (v.getId()) {
		case R.id.rlCancel:
			// obtainMessage sets the handler as target, which is what sendToTarget needs.
			msg = handler.obtainMessage(100);
			break;
		case R.id.lyt_male:
			msg = handler.obtainMessage(101);
			// Male is reported as what 101 with arg1 1, and female as what 101 with arg1 0.
			msg.arg1 = 1;
			break;
		case R.id.lyt_female:
			msg = handler.obtainMessage(101);
			msg.arg1 = 0;
			break;
		}
		if(msg != null)
			msg.sendToTarget();
		owner.closePopupWindow();
	}
}
