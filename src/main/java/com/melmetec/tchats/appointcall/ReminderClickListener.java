/*
 * Opens the date-time picker for the call start; the picker is created once and reused, and the
 * create activity receives its wheel changes.
 */
package com.melmetec.tchats.appointcall;

import android.view.View;

import com.melmetec.tchat.view.DateTimePicker;

/**
 * 弹出时间选择器
 */
class ReminderClickListener implements View.OnClickListener {
	final SsAppointCallCreateActivity activity;
	ReminderClickListener(SsAppointCallCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.timePicker == null) {
			activity.timePicker = new DateTimePicker(activity);
			activity.timePicker.setOnWheelChangedListener(activity);
		}
		long current = System.currentTimeMillis();
		// 3 * 60 * 1000 = 180000 ms, so the picker opens three minutes ahead of now.
		long start = current + (3 * 60 * 1000);// 开始时间比当前时间多3分钟
		activity.timePicker.show(1001, start);
	}
};
