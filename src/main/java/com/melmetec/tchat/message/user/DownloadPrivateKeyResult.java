/*
 * Holds the reply under code 5128 carrying the user's keys as a list of KeyInfo beans, null until
 * set.
 */
package com.melmetec.tchat.message.user;

import com.melmetec.tchat.message.WiMessage;
import java.util.ArrayList;
import com.melmetec.tchat.message.bean.KeyInfo;

/**
 * Answer to a private key download: the user's keys.
 */
public class DownloadPrivateKeyResult extends WiMessage {

	private ArrayList<KeyInfo> keyList;

	public DownloadPrivateKeyResult() {
		super(5128);
	}

	public ArrayList<KeyInfo> getKeyList() {
		return keyList;
	}

	public void setKeyList(ArrayList<KeyInfo> keyList) {
		this.keyList = keyList;
	}
}
