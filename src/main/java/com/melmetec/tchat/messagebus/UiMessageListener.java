package com.melmetec.tchat.messagebus;

import com.melmetec.tchat.message.WiMessage;

/** A UI-side listener: gets each message posted to the UI model, on the main thread. */
public interface UiMessageListener extends ModelMessageListener {

	void handleMessage(WiMessage message);
}
