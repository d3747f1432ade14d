/*
 * Puts the DragGrid into drag mode on a long press. It records the pressed item id, vibrates for
 * 50 ms if a vibrator exists, and starts a DragAdapter's wobble when wobble is enabled. It then
 * tells the manage listener. Returning true consumes the long press.
 */
package com.melmetec.tchat.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.adapter.DragAdapter;

/**
 * 长按宫格项：进入拖拽模式（震动提示、项目抖动、通知管理页面），之后按住一项即可拖动。
 */
class ItemLongPressListener implements AdapterView.OnItemLongClickListener {
	final DragGrid grid;

	private final MotionEvent downEvent;

	ItemLongPressListener(DragGrid grid, MotionEvent downEvent) {
		this.grid = grid;
		this.downEvent = downEvent;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		grid.isDragging = true;
		grid.touchedItemId = id;
		if (grid.vibrator != null) {
			grid.vibrator.vibrate(50);
		}
		if (grid.wobbleInEditMode && grid.getAdapter() instanceof DragAdapter) {
			DragAdapter adapter = (DragAdapter) grid.getAdapter();
			adapter.setWobbling(true);
			adapter.notifyDataSetChanged();
		}
		if (grid.manageServiceListener != null) {
			grid.manageServiceListener.onDragModeChanged(true);
		}
		return true;
	}
}
