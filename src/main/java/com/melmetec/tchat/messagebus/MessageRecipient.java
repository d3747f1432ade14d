package com.melmetec.tchat.messagebus;

import com.melmetec.tchat.message.model.CommunicationModelMessage;

/** The communication model: gets each message ready to go out over HTTP or IM. */
public interface MessageRecipient extends ModelMessageListener {

	void handleMessage(CommunicationModelMessage message);
}
