/*
 * Stand-in for the yuntongxun ECSDK (calls and meetings), which no registry serves: only the members
 * the app calls. A plain stand-in that lets the code run on this machine (see ECDevice).
 */
package com.yuntongxun.ecsdk;

/** Notification options of the SDK; kept, not shown. */
public class ECNotifyOptions {
	public boolean newMsgNotify;
	public int icon;
	public boolean silenceEnable;
	public int[] silenceTime = new int[4];
	public boolean shake;
	public boolean sound;

	public void setNewMsgNotify(boolean enable) { newMsgNotify = enable; }
	public void setIcon(int icon) { this.icon = icon; }
	public void setSilenceEnable(boolean enable) { silenceEnable = enable; }
	public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
		silenceTime = new int[] { startHour, startMinute, endHour, endMinute };
	}
	public void enableShake(boolean enable) { shake = enable; }
	public void enableSound(boolean enable) { sound = enable; }
}
