/*
 * Measures with AT_MOST Integer.MAX_VALUE >> 2 as the height, so all rows show and scrolling is
 * left to the container. is compares the view types of the first and last rows.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动容器里的列表：高度撑开显示全部项，不自己滚动。
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 最后一行是不是“更多”行（与第一行类型不同的那一行） */
	public boolean is() {
		android.widget.ListAdapter adapter = getAdapter();
		// With fewer than two rows there is no separate last row, so the answer is false.
		if (adapter == null || adapter.getCount() < 2) {
			return false;
		}
		return adapter.getItemViewType(adapter.getCount() - 1) != adapter.getItemViewType(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
