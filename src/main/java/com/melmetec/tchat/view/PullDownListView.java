/*
 * Wraps a ListView in a vertical layout and adds a pull-down gesture to it. When the list sits at
 * its top and the finger moves down past a quarter of the threshold, onInterceptTouchEvent takes
 * the gesture away from the list. onTouchEvent then shows a prompt in a header row, and the prompt
 * changes once the pull passes the full threshold. Releasing past the threshold calls
 * startRefresh, which shows the loading text and calls onRefresh(true); releasing short of it, or
 * cancelling, hides the header. While refreshing is set, interception is off until
 * onRefreshComplete clears it; finishRefresh and setHasMore also reach onRefreshComplete.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉加载更早内容的列表：列表在顶部时下拉超过一段距离并松手，显示“正在加载...”并调用 RefreshListener.onRefresh，
 * 加载完由 onRefreshComplete/finishRefresh 收起。
 */
public class PullDownListView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(boolean refresh);

		void onLoadMore();
	}

	public final ListView listView;
	private final TextView headerView;
	private RefreshListener listener;
	private boolean pullDownEnabled = true;
	private boolean refreshing;
	private boolean hasMore;
	private float downY;
	private boolean pulling;
	private final int threshold;

	public PullDownListView(Context context) {
		this(context, null);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// This is 60dp in pixels, for example 120 at density 2.0. A quarter of it (30 px at that
		// density) is the move that starts a pull, and it is also the header's top and bottom
		// padding.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextColor(Color.GRAY);
		headerView.setPadding(0, threshold / 4, 0, threshold / 4);
		headerView.setVisibility(GONE);
		listView = new ListView(context);
		// the header is the list's first row, before the messages, as the chat's adapter counts its rows;
		// it holds the text so that a hidden text takes no room
		LinearLayout header = new LinearLayout(context);
		header.addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(header);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setRefreshListioner(RefreshListener listener) {
		this.listener = listener;
	}

	public void setPullDownEnabled(boolean enabled) {
		pullDownEnabled = enabled;
	}

	/**
	 * Besides storing the flag, this ends any refresh in progress and hides the header.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		onRefreshComplete();
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(GONE);
	}

	public void finishRefresh() {
		onRefreshComplete();
	}

	/**
	 * True when the list has no children yet. Otherwise true only when row 0 (the header) is the
	 * first visible row and its top edge is not scrolled above the list's top, so a partly
	 * scrolled header gives false.
	 */
	private boolean listAtTop() {
		return listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
	}

	/** 开始加载 */
	void startRefresh() {
		refreshing = true;
		headerView.setText("正在加载...");
		headerView.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onRefresh(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullDownEnabled || refreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the start Y is recorded and false is returned, so the list still gets the DOWN.
			// Taps and scrolls work normally unless a later MOVE is claimed.
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Claims the gesture only for a downward move of more than threshold/4 with the list
			// at its top, for example more than 30 px at density 2. Returning true sends the rest
			// of the gesture to this view's onTouchEvent.
			if (ev.getY() - downY > threshold / 4 && listAtTop()) {
				pulling = true;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that no pull has claimed fall back to LinearLayout's own handling.
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		// dy is measured from the DOWN point, so the prompt switches back if the finger moves up
		// again below the threshold.
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			headerView.setVisibility(VISIBLE);
			headerView.setText(dy > threshold ? "松开加载更多" : "下拉加载更多");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// A CANCEL never starts a load, even past the threshold; only a real UP beyond it
			// does.
			if (dy > threshold && ev.getAction() == MotionEvent.ACTION_UP) {
				startRefresh();
			} else {
				headerView.setVisibility(GONE);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
