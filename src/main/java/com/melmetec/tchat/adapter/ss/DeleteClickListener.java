/*
 * Delete button handler for SsInformaitionAdapter: unless only one item remains, it reports the
 * item to deleteListener, removes it from the shared list and redraws, which rebinds every row
 * with fresh positions.
 */
package com.melmetec.tchat.adapter.ss;

import android.view.View;

/**
 * 删除按钮单击事件
 *
 */
class DeleteClickListener implements View.OnClickListener {

	private final int position;
	final SsInformaitionAdapter adapter;

	DeleteClickListener(SsInformaitionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.items.size() == 1) {
			// 只剩一项时不删除
		} else {
			// The listener is called before the removal so it still receives the item at this
			// position.
			adapter.deleteListener.onDelete(adapter.items
					.get(position));
			adapter.items.remove(position);
			adapter.notifyDataSetChanged();
		}
	}

}
