/*
 * Scroll listener for a DragGrid that passes every scroll callback on to the grid's
 * externalScrollListener.
 */
package com.melmetec.tchat.view;

import android.widget.AbsListView;

class GridScrollListener implements AbsListView.OnScrollListener {
	@SuppressWarnings("unused")
	final DragGrid grid;

	GridScrollListener(DragGrid grid) {
		this.grid = grid;
	}

	@Override
	public void onScroll(AbsListView adView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		// When no external listener is set, scroll events are dropped.
		if (grid.externalScrollListener != null) {
			grid.externalScrollListener.onScroll(adView, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView adView, int scrollState) {
		// The scroll state is forwarded unchanged, as long as a listener is present.
		if (grid.externalScrollListener != null) {
			grid.externalScrollListener.onScrollStateChanged(adView,
					scrollState);
		}
	}

	private void refreshGrid() {
		grid.showTouchedItem();
	}
}
