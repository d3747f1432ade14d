/*
 * Notified whenever a list enters or leaves its multi-select mode.
 */
package com.melmetec.tchat.callback;

/**
 * 多选模式切换监听：进入（true）或退出（false）多选模式时回调。
 */
public interface SelectionListener {
	void onSelectionChanged(boolean selectMode);
}
