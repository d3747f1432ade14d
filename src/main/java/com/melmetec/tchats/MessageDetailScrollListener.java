/*
 * Tracks whether the chat list rests on its last item. When scrolling stops, it sets
 * shouldShowNewTip; at the end it also calls access$11400 with true and pins the list to its last
 * row. Every scroll event passes the visible window to access$9900.
 */
package com.melmetec.tchats;

import android.widget.AbsListView;

class MessageDetailScrollListener implements AbsListView.OnScrollListener {

	final MessageDetailActivity activity;


	MessageDetailScrollListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// The bottom state is recomputed only once scrolling stops.
		case SCROLL_STATE_IDLE:
			// The end counts as reached only when the last row is the last visible position; e.g.
			// 20 rows need getLastVisiblePosition 19.
			if (this.activity.messageListView.getLastVisiblePosition() == this.activity.messageListView
					.getCount() - 1) {
				this.activity.shouldShowNewTip = true;
			} else {
				this.activity.shouldShowNewTip = false;
			}

			if (this.activity.shouldShowNewTip) {
				MessageDetailActivity.access$11400(this.activity, true);
				// With keepCurrentPosition set, message 16777489 is also posted to refreshHandler
				// after 10 ms.
				if (this.activity.keepCurrentPosition) {
					this.activity.refreshHandler.sendEmptyMessageDelayed(16777489, 10L);
				}

				if (this.activity.messageListView != null) {
					this.activity.messageListView.setSelectionFromTop(view.getCount() - 1, 0);
					this.activity.messageListView.postInvalidate();
				}
			}
		default:
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		MessageDetailActivity.access$9900(this.activity, firstVisibleItem, visibleItemCount);
	}
}
