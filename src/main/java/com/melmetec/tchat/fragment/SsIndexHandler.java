/*
 * For message code 3, stores the message's list in the fragment and shows it when it is not empty.
 * Every message, whatever its code, also stops the swipe refresh spinner.
 */
package com.melmetec.tchat.fragment;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.http.bean.YkServices;

import java.util.List;

class SsIndexHandler extends Handler{
	final SsIndexFragment fragment;
	
	SsIndexHandler(SsIndexFragment fragment)
	{
		// super() ties the handler to the looper of the thread that constructs it.
		super();
		this.fragment = fragment;
	}
	
	// 消息处理
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			List<YkServices> services = (List<YkServices>) msg.obj;
			fragment.services = services;
			if (!fragment.services.isEmpty()) {
				fragment.showServices(fragment.services);
			}
			break;
		default:
			break;
		}
		fragment.swipeRefreshLayout.setRefreshing(false);
	}
}
