/*
 * Builds a one-row popup of text items from itemsFor, each tagged with its item code. A click
 * dismisses the popup and passes that code to the menu listener. show measures the row and places
 * it just above the anchor.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天气泡的长按菜单，横排一行，显示在气泡上方。菜单项代码：0 复制，1 收藏，3 转发，4 删除，5 撤回，6 更多。
 * 哪些项出现由菜单类型决定：1 文字，2 语音，3 可用的图片，4 可用的文件，7 未发出的文件等，8 加密/不可用，13、30 其他。
 * 撤回只出现在刚发出的消息上（recent）。
 */
public class PopupMenuView extends PopupWindow implements View.OnClickListener {

	public interface OnMenuClickListener {
		void onItemClick(int type);
	}

	/** 逐项的回调形式 */
	public interface MenuItemListener {
		void onCopy(int index, int row);

		void onForward(int index, int row);

		void onCollect(int index, int row);

		void onDelete(int index, int row);

		void onRecall(int index, int row);

		void onShare(int index, int row);

		void onMore(int index, int row);
	}

	static final int COPY = 0;
	static final int COLLECT = 1;
	static final int FORWARD = 3;
	static final int DELETE = 4;
	static final int RECALL = 5;
	static final int MORE = 6;

	private final List<Integer> items;
	private OnMenuClickListener listener;

	public PopupMenuView(Context context, int menuType, boolean recent, boolean checkStatus) {
		super(context);
		// Item order follows itemsFor, and each view's tag keeps its code for onClick.
		items = itemsFor(menuType, recent);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		for (int code : items) {
			TextView item = new TextView(context);
			item.setText(labelOf(code));
			item.setTextColor(Color.WHITE);
			item.setGravity(Gravity.CENTER);
			item.setPadding(pad, pad, pad, pad);
			item.setTag(code);
			item.setOnClickListener(this);
			row.addView(item);
		}
		setContentView(row);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** 菜单类型对应的菜单项 */
	static List<Integer> itemsFor(int menuType, boolean recent) {
		// Types 1 to 4 start with their own items and every type then gets delete. E.g. type 1
		// with recent gives copy, forward, collect, delete, recall, more, while type 13 gives only
		// delete.
		List<Integer> list = new ArrayList<Integer>();
		switch (menuType) {
		case 1:
			list.add(COPY);
			list.add(FORWARD);
			list.add(COLLECT);
			break;
		case 2:
			list.add(COLLECT);
			break;
		case 3:
		case 4:
			list.add(FORWARD);
			list.add(COLLECT);
			break;
		default:
			break;
		}
		list.add(DELETE);
		// Recall is added only for recent messages, and not for types 8, 13 or 30.
		if (recent && menuType != 8 && menuType != 13 && menuType != 30) {
			list.add(RECALL);
		}
		if (menuType != 13 && menuType != 30) {
			list.add(MORE);
		}
		return list;
	}

	static String labelOf(int code) {
		switch (code) {
		case COPY:
			return "复制";
		case COLLECT:
			return "收藏";
		case FORWARD:
			return "转发";
		case DELETE:
			return "删除";
		case RECALL:
			return "撤回";
		// Any code not listed above, including MORE, is labeled as more.
		default:
			return "更多";
		}
	}

	List<Integer> getItems() {
		return items;
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		this.listener = listener;
	}

	/** 显示在 anchor 上方 */
	public void show(View anchor) {
		// The row has not been laid out yet, so it is measured here to learn its height.
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// showAsDropDown places the popup below the anchor, so moving it up by the anchor height
		// plus the row height puts it above; e.g. an anchor of 120 px and a row of 90 px give an
		// offset of -210.
		showAsDropDown(anchor, 0, -anchor.getHeight() - getContentView().getMeasuredHeight());
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.onItemClick((Integer) v.getTag());
		}
	}
}
