/*
 * A ListView that installs itself as its own scroll listener. Its overridden setOnScrollListener
 * only stores an outside listener, which then receives every scroll event before the load-more
 * check runs. When the last item becomes visible and the list is not showing its first row, it
 * sets refreshing and calls onRefresh once. onRefreshComplete clears the flag, so the next time
 * the bottom is reached it can fire again. setHeadHidden only records a flag that isHeadHidden
 * reports.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表：滑到底部时通知 OnRefreshListener 加载更多，加载完调用 onRefreshComplete。
 * setHeadHidden 让列表不显示头部的下拉区。
 */
public class SearchListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private OnScrollListener outerScrollListener;
	private boolean refreshing;
	private boolean headHidden;

	public SearchListView(Context context) {
		this(context, null);
	}

	public SearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// super is called directly because this class's own setOnScrollListener only saves the
		// outer listener and would never install this hook.
		super.setOnScrollListener(this);
	}

	public void setHeadHidden() {
		headHidden = true;
	}

	public boolean isHeadHidden() {
		return headHidden;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		outerScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// firstVisibleItem > 0 keeps a list that fits on one screen from firing. For example, 20
		// items with rows 12 to 19 visible gives 12+8 >= 20, which triggers a load.
		if (refreshListener != null && !refreshing && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem > 0) {
			refreshing = true;
			refreshListener.onRefresh();
		}
	}
}
