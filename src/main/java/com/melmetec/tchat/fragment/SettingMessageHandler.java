/*
 * Handler that maps settings message codes to SsSettingFragment actions: 111 starts contact
 * invites, 112 calls shareToWeixin and 113 calls shareToWeixinCircle; all other codes are ignored.
 */
package com.melmetec.tchat.fragment;

import android.os.Handler;
import android.os.Message;

class SettingMessageHandler extends Handler {
	final SsSettingFragment ssSettingFragment;

	SettingMessageHandler(SsSettingFragment ssSettingFragment) {
		this.ssSettingFragment = ssSettingFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 111:
				ssSettingFragment.startInviteContacts();
				break;
			case 112:
				ssSettingFragment.shareToWeixin();
				break;
			case 113:
				ssSettingFragment.shareToWeixinCircle();
				break;
			default:
				break;
		}
	}
}
