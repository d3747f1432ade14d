/*
 * A ListView that records the touch point and the visible row under it on DOWN. On UP it checks
 * for a mostly horizontal swipe wider than a 30dp slop. A left swipe scrolls that row's content by
 * the width of its last child to reveal it, and a right swipe scrolls it back. In both cases every
 * other visible row is reset first, so among visible rows only the swiped one can stay open. The
 * UP is then rewritten to CANCEL before the list handles it, so a swipe does not also count as a
 * click.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 可侧滑的列表：向左滑一项露出它最右边的操作区（项的最后一个子控件，如删除按钮），向右滑或 resetItem 收回。
 */
public class SwipeListView extends ListView {

	private float downX;
	private float downY;
	private View touchedItem;
	private final int slop;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = (int) (30 * getResources().getDisplayMetrics().density);
	}

	/** 操作区宽度：项的最后一个子控件的宽度 */
	static int actionWidth(View item) {
		// Returns 0 for a plain view or a group with fewer than two children, so openItem leaves
		// such an item in place. The width is only known after layout.
		if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) item;
			return group.getChildAt(group.getChildCount() - 1).getWidth();
		}
		return 0;
	}

	/** 展开一项的操作区 */
	public void openItem(View item) {
		if (item != null) {
			item.scrollTo(actionWidth(item), 0);
		}
	}

	/** 收回一项 */
	public void resetItem(View item) {
		if (item != null) {
			item.scrollTo(0, 0);
		}
	}

	public void resetItemView(View item) {
		resetItem(item);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			int position = pointToPosition((int) downX, (int) downY);
			// pointToPosition gives an adapter position, and subtracting the first visible
			// position turns it into a child index; for example, position 12 with row 10 at the
			// top is child 2.
			touchedItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (touchedItem != null && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
				for (int i = 0; i < getChildCount(); i++) {
					if (getChildAt(i) != touchedItem) {
						resetItem(getChildAt(i));
					}
				}
				if (dx < 0) {
					openItem(touchedItem);
				} else {
					resetItem(touchedItem);
				}
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
