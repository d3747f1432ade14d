/*
 * Carries no data; each listener re-reads the state it watches.
 */
package com.melmetec.tchat.observable;

/**
 * 会议成员发言状态变化监听
 */
public interface ChangeListener {
	void onChanged();
}
