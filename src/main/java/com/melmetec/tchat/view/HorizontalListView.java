/*
 * Scrolls a single horizontal LinearLayout holding one view per adapter item. Every adapter change
 * removes all item views and asks the adapter for fresh ones, with no recycling. A click on an
 * item is forwarded to the item click listener with its position and item id.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：按适配器的数据一行排开，可左右滑动；数据变化时重排，点击项交给 OnItemClickListener。
 */
public class HorizontalListView extends HorizontalScrollView {

	private final LinearLayout container;
	private ListAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Registered only on the current adapter; setAdapter moves it from the old adapter to the new
	 * one, so the old adapter no longer triggers rebuilds.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillItems();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/** 滚到第 position 项 */
	public void setSelection(final int position) {
		// Posted so it runs after layout; before layout, a new child's getLeft would still be 0.
		post(new Runnable() {
			@Override
			public void run() {
				if (position >= 0 && position < container.getChildCount()) {
					smoothScrollTo(container.getChildAt(position).getLeft(), 0);
				}
			}
		});
	}

	private void fillItems() {
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so each rebuild creates every item view anew.
			View item = adapter.getView(i, null, container);
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						// The parent argument is null because no AdapterView exists here, so
						// listeners must not use it.
						itemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
					}
				}
			});
			container.addView(item);
		}
	}
}
