package com.melmetec.tchat.message.group;

import com.melmetec.tchat.message.WiMessage;

public class ModifyGroupRequest extends WiMessage {

	public ModifyGroupRequest() {
		super(1797);
	}
}
