package com.melmetec.tchat.callback;

/**
 * 点击处理：返回 true 表示已处理。
 */
public interface ClickHandler {
	boolean onClick();
}
