package com.melmetec.tchat.callback;

/**
 * 标题栏与对话框的按钮回调：index 为按钮序号（标题栏 0 左、1 右、2 中）。
 */
public interface DialogClickListener {
	boolean onClick(int index);
}
