/*
 * Reads the stored service list from the chat DAO and posts it to the fragment's refreshHandler as
 * message code 3, the code SsIndexHandler treats as a services update.
 */
package com.melmetec.tchat.fragment;

import android.os.Message;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.bean.YkServices;

import java.util.ArrayList;

class ServicesLoadTask implements Runnable{
	
	final SsIndexFragment fragment;
	
	ServicesLoadTask(SsIndexFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		ArrayList<YkServices> services = DbHelperManager.getInstance().getChatDao().getYkServices();
		// 消息处理
		Message msg = fragment.refreshHandler.obtainMessage(3, services);

		fragment.refreshHandler.sendMessage(msg);
	}
}
