package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.UpInfo;

/**
 * Answer to CheckVersionRequest: whether to update (upType) and the new version.
 */
public class CheckVersionResult extends WiMessage {

	private int upType;

	private UpInfo upInfo;

	public CheckVersionResult() {
		super(4609);
	}

	public int getUpType() {
		return upType;
	}

	public void setUpType(int upType) {
		this.upType = upType;
	}

	public UpInfo getUpInfo() {
		return upInfo;
	}

	public void setUpInfo(UpInfo upInfo) {
		this.upInfo = upInfo;
	}
}
