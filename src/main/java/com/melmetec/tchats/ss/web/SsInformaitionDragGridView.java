package com.melmetec.tchats.ss.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melmetec.tchat.adapter.ss.EditableAdapter;

/**
 * Grid of the shown sections: a long press turns the adapter to edit mode and tells the listener;
 * then an item is dragged over the others, the adapter moving it as the finger passes. The first
 * fixedCounts items stay where they are.
 */
public class SsInformaitionDragGridView extends GridView {

	public interface OnLongClickListener {
		void onLongClick();
	}

	private OnLongClickListener longClickListener;

	private int fixedCounts;

	/**
	 * Position of the item being dragged, -1 when none.
	 */
	private int dragPosition = -1;

	public SsInformaitionDragGridView(Context context) {
		super(context);
		init();
	}

	public SsInformaitionDragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				EditableAdapter adapter = editableAdapter();
				if (adapter != null) {
					adapter.setEditMode(true);
					if (position >= fixedCounts) {
						dragPosition = position;
						adapter.setHiddenPosition(position);
					}
				}
				if (longClickListener != null) {
					longClickListener.onLongClick();
				}
				return true;
			}
		});
	}

	public void setOnLongClickListener(OnLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setFixedCounts(int fixedCounts) {
		this.fixedCounts = fixedCounts;
	}

	private EditableAdapter editableAdapter() {
		return getAdapter() instanceof EditableAdapter ? (EditableAdapter) getAdapter() : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		EditableAdapter adapter = editableAdapter();
		if (dragPosition >= 0 && adapter != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int target = pointToPosition((int) event.getX(), (int) event.getY());
				if (target != INVALID_POSITION && target >= fixedCounts && target != dragPosition) {
					adapter.moveItem(dragPosition, target);
					dragPosition = target;
					adapter.setHiddenPosition(target);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragPosition = -1;
				adapter.setHiddenPosition(-1);
				return true;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
