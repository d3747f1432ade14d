/*
 * Reacts to message code 101 by saving a ForwardContactsData for the target id in the ConfigData
 * singleton and then closing the selection pages; any other code does nothing beyond the base
 * handler.
 */
package com.melmetec.tchat.fragment;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.message.bean.ForwardContactsData;

class ForwardContactsHandler extends Handler{

	final SelectContactWithOrgListFragment fragment;
	/**
	 * Fixed at construction, so every 101 message this handler receives records the same target.
	 */
	private final long targetId;
	
	ForwardContactsHandler(SelectContactWithOrgListFragment fragment, long targetId)
	{
		this.fragment = fragment;
		this.targetId = targetId;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		if (msg.what == 101) {
			// 新建一个转发联系人数据对象
			ForwardContactsData forwardContactsData = new ForwardContactsData(targetId, false, true);
			// 保存在全局内存中
			ConfigData.getInstance().forwardContactsData = forwardContactsData;
			fragment.closeSelectionPages();
		}
	}
	
}
