/*
 * Builds a dialog with a DatePicker and a 24-hour TimePicker, both preset to the start time given
 * to show. The positive button reads both pickers into pick, which stores the time in selected and
 * sets currentIndex. It then forwards the style, year, 1-based month, day, hour and minute to the
 * wheel listener. The neutral button clears the choice. getSelectedDate and getTimeInMillis read
 * the stored time and report an empty string or -1 while currentIndex is negative.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.datepicker.wheelview.WheelDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选日期时间的对话框（样式 1001：日期加时分）。“确定”把选中的时间交给 OnWheelChangedListener（月份从 1 起），
 * 早于 show 给的最早时间时 getCurrentIndex 为 -1；“立即发起”交给 OnDateTimePickedListener 清空选择。
 */
public class DateTimePicker implements DialogInterface.OnClickListener {

	/** 选择被清空（立即发起） */
	public interface OnDateTimePickedListener {
		void onDateTimeReset();
	}

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final Activity activity;
	private WheelDateTimePicker.OnWheelChangedListener wheelListener;
	private OnDateTimePickedListener pickedListener;
	private AlertDialog dialog;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private int style;
	private long minimum;
	private final Calendar selected = Calendar.getInstance();
	/**
	 * Starts at -1, so both getters report no selection until the positive button is clicked.
	 */
	private int currentIndex = -1;

	public DateTimePicker(Activity activity) {
		this.activity = activity;
	}

	public void setOnWheelChangedListener(WheelDateTimePicker.OnWheelChangedListener listener) {
		this.wheelListener = listener;
	}

	public void setOnDateTimePickedListener(OnDateTimePickedListener listener) {
		this.pickedListener = listener;
	}

	/** 显示；start 为可选的最早时间（毫秒），也是初始选中的时间 */
	public void show(int style, long start) {
		this.style = style;
		this.minimum = start;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(start);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(activity);
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		// Rounds start down to a whole day in epoch milliseconds, which is a UTC midnight, then
		// goes back one more day; e.g. start 90000000 gives 86400000 - 86400000 = 0.
		datePicker.setMinDate(start - start % 86400000L - 86400000L);
		content.addView(datePicker);
		timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(c.get(Calendar.MINUTE));
		content.addView(timePicker);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(content)
				.setPositiveButton("确定", this).setNegativeButton("取消", null);
		// The neutral button is added only if a picked listener was set before show; setting one
		// later adds nothing to a dialog already shown.
		if (pickedListener != null) {
			builder.setNeutralButton("立即发起", this);
		}
		dialog = builder.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** 选中一个时间：早于最早时间时 index 为 -1，否则为 0，并通知监听者 */
	void pick(int year, int month, int day, int hour, int minute) {
		selected.clear();
		// clear drops the seconds and milliseconds of the previous value, and the 1-based month
		// goes back to Calendar's 0-based month.
		selected.set(year, month - 1, day, hour, minute, 0);
		// Allows up to one minute before minimum, since whole minutes are picked; e.g. with
		// minimum 10:05:40, a pick of 10:05 (40 s earlier) gives 0 and 10:04 (100 s earlier) gives
		// -1.
		currentIndex = selected.getTimeInMillis() < minimum - 60000L ? -1 : 0;
		if (wheelListener != null) {
			wheelListener.onDateTimeChanged(style, year, month, day, hour, minute);
		}
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			currentIndex = -1;
			if (pickedListener != null) {
				pickedListener.onDateTimeReset();
			}
			return;
		}
		// Only the positive button reaches here, because the negative button has no listener; the
		// date picker's 0-based month is shifted up by one for pick.
		pick(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getHour(),
				timePicker.getMinute());
	}

	/** 0 为有效选择，-1 为没有选择或早于最早时间 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/** 选中的时间，格式 yyyy-MM-dd HH:mm:ss；没有有效选择时为空串 */
	public String getSelectedDate() {
		if (currentIndex < 0) {
			return "";
		}
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(selected.getTime());
	}

	public long getTimeInMillis() {
		return currentIndex < 0 ? -1 : selected.getTimeInMillis();
	}
}
