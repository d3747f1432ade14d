/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

public interface OnChatReceiveListener {
	void OnReceivedMessage(ECMessage message);
	void onReceiveMessageNotify(ECMessageNotify notify);
	void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice);
	void onOfflineMessageCount(int count);
	int onGetOfflineMessage();
	void onReceiveOfflineMessage(List<ECMessage> messages);
	void onReceiveOfflineMessageCompletion();
	void onServicePersonVersion(int version);
	void onReceiveDeskMessage(ECMessage message);
	void onSoftVersion(String version, int mode);
}
