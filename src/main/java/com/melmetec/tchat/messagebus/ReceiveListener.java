package com.melmetec.tchat.messagebus;

import com.melmetec.tchat.message.model.ControllerModelRecvMessage;

/** The receive controller: gets what the IM and HTTP layers received. */
public interface ReceiveListener extends ModelMessageListener {

	void dispatch(ControllerModelRecvMessage model);
}
