/*
 * Relays the device's responses to measurement commands to the activity's onCmdResponse without
 * inspecting them.
 */
package com.melmetec.tchats.ss.web2;

import com.quarivio.bluetooth.api.callback.CmdResponeCallback;
import com.quarivio.bluetooth.api.enumdefined.CmdRespone;

class CmdResponseListener implements CmdResponeCallback {
    final TCXYBaseActivity activity;

    CmdResponseListener(TCXYBaseActivity activity) {
        this.activity = activity;
    }

	@Override
	public void measureCmdResponeCallback(CmdRespone arg0) {
		activity.onCmdResponse(arg0);
	}
}
