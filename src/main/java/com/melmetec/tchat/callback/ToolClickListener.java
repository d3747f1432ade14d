/*
 * Receives taps on chat toolbar items, each identified by an item code.
 */
package com.melmetec.tchat.callback;

/** 聊天工具栏点击：code 为工具项编号 */
public interface ToolClickListener {
	boolean onClick(int code);
}
