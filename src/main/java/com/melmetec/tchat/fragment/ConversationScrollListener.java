/*
 * Tracks scrolling of the conversation list to maintain SsMessageFragment.pendingIds, a list of
 * ids of unread conversations that scrolled off the top while refreshPending was set. Each call
 * compares the new visible range with the range from the previous call to tell the scroll
 * direction.
 */
package com.melmetec.tchat.fragment;

import android.widget.AbsListView;


class ConversationScrollListener implements AbsListView.OnScrollListener{
	final SsMessageFragment ssMessageFragment;

	ConversationScrollListener(SsMessageFragment ssMessageFragment) {
		this.ssMessageFragment = ssMessageFragment;
	}

	private int firstVisibleItem;
	private int lastVisibleItem;
	private int previousFirstVisibleItem;
	private int previousLastVisibleItem;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// E.g. a first row of 3 with 5 visible rows gives a last row of 7.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		if (previousFirstVisibleItem > this.firstVisibleItem && previousFirstVisibleItem > 0) {// 向上滑动
			// 删除上次添加的ID
			if (ssMessageFragment.conversations != null && ssMessageFragment.conversations.size() > 0
					&& firstVisibleItem < ssMessageFragment.conversations.size()
					&& ssMessageFragment.conversations.get(firstVisibleItem).getUnReadNum() > 0
					&& ssMessageFragment.pendingIds.size() > 0
					&& firstVisibleItem != 1) {
				// Ids are removed last-in first-out, which undoes the most recent add when an
				// unread row scrolls back into view; the row at index 1 never causes a removal.
				ssMessageFragment.pendingIds.remove(ssMessageFragment.pendingIds.size() - 1);
			}
		} else if (previousLastVisibleItem < lastVisibleItem && previousLastVisibleItem > 0) {// 向下滑动
			// 记录滑出顶部的未读会话ID
			int _index = firstVisibleItem - 1;
			// On a downward scroll, the row just above the new top has left the screen; its id is
			// added only while refreshPending is set, only if it has unread messages and only
			// once.
			if (ssMessageFragment.conversations != null && ssMessageFragment.conversations.size() > 0
					&& _index < ssMessageFragment.conversations.size() && _index >= 0) {
				int unReadCount = ssMessageFragment.conversations
						.get(_index).getUnReadNum();
				long conversationId = ssMessageFragment.conversations.get(_index)
						.getConversationId();
				if (ssMessageFragment.refreshPending
						&& unReadCount > 0
						&& !ssMessageFragment.pendingIds
								.contains(String.valueOf(conversationId))) {
					ssMessageFragment.pendingIds
							.add(String.valueOf(conversationId));
				}
			}
		}
		// Saved after the checks, so the next call compares against this one.
		previousFirstVisibleItem = this.firstVisibleItem;
		previousLastVisibleItem = lastVisibleItem;
	}
}
