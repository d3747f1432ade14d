package com.melmetec.tchat.messagebus;

import com.melmetec.tchat.message.model.ControllerModelSendMessage;

/** The send controller: gets each request the app posts to be sent. */
public interface SendListener extends ModelMessageListener {

	void dispatch(ControllerModelSendMessage model);
}
