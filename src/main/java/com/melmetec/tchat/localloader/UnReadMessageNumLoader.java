package com.melmetec.tchat.localloader;

import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.Conversation;

import java.util.List;
import java.util.Timer;

public class UnReadMessageNumLoader extends AsyncTaskLoader<Long> {
	private NumberChangeReceiver receiver;

	private long lastLoadTime = 0;

	private int minInterval = 200;

	boolean reloadScheduled = false;

	public UnReadMessageNumLoader(Context context) {
		super(context);

	}

	@Override
	public Long loadInBackground() {
		return countUnread();
	}

	// Returns true while a delayed reload is pending, scheduling one if changes arrive too often.
	private boolean deferRefresh() {
		long curTime = System.currentTimeMillis();

		if (!reloadScheduled) {
			if ((curTime - lastLoadTime) <= minInterval) {
				reloadScheduled = true;
				new Timer().schedule(new UnReadRefreshTask(this), 2000);
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public Long countUnread() {
		UserInfoManager userInfoManager = UserInfoManager.getInstance();
		int userId = (int) userInfoManager.getUserId();
		List<Conversation> list = DbHelperManager.getInstance().getContactDao()
				.getConversations(userId);
		int count = 0;
		if (list != null) {
			for (Conversation conversation : list) {
				if (conversation.getMessageDnd() == 1)
					continue;
				if (conversation.getConversationId() == -9)
					continue;
				if (conversation.getMsgStatus() == -1
						|| conversation.getMsgStatus() == -2)
					continue;
				count += conversation.getUnReadNum();
			}
		}

		return Long.parseLong(count + "");
	}

	public static class NumberChangeReceiver extends BroadcastReceiver {
		final UnReadMessageNumLoader loader;

		public NumberChangeReceiver(UnReadMessageNumLoader loader) {
			this.loader = loader;
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.melmetec.tchat.main.unread.broadCast");
			LocalBroadcastManager.getInstance(loader.getContext())
					.registerReceiver(this, filter);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!loader.deferRefresh()) {
				loader.onContentChanged();
			}
		}
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		if (receiver == null) {
			receiver = new NumberChangeReceiver(this);
		}
		forceLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
				receiver);
	}
}
