/*
 * Counts running shift animations on the DragGrid and marks it as reordering when each one starts.
 * Only the animation whose toString equals the grid's animationTag completes a move. It swaps
 * origin and target in the DragAdapter, makes the target the new origin and hover position, clears
 * every child's animation and ends reordering.
 */
package com.melmetec.tchat.view;

import android.view.animation.Animation;

import com.melmetec.tchat.adapter.DragAdapter;

/**
 * 宫格移位动画：动画进行中不再排新的移位；目标位置那一项的动画结束时，把拖起的服务移到目标位置。
 */
class MoveAnimationListener implements Animation.AnimationListener {
	final DragGrid grid;

	MoveAnimationListener(DragGrid grid) {
		this.grid = grid;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		grid.reordering = true;
		grid.pendingAnimationCount++;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (grid.pendingAnimationCount > 0) {
			grid.pendingAnimationCount--;
		}
		if (animation.toString().equals(grid.animationTag)) {
			DragAdapter adapter = (DragAdapter) grid.getAdapter();
			adapter.exchange(grid.originPosition, grid.targetPosition);
			grid.originPosition = grid.targetPosition;
			grid.hoverPosition = grid.targetPosition;
			for (int i = 0; i < grid.getChildCount(); i++) {
				grid.getChildAt(i).clearAnimation();
			}
			grid.reordering = false;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
