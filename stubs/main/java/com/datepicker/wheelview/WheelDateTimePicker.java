/*
 * Stand-in for the date-time wheel picker library (com.datepicker.wheelview), which no registry
 * serves: the listener its pickers tell a chosen date and time to (month counted from 1). The app's
 * own view.DateTimePicker does the picking.
 */
package com.datepicker.wheelview;

public class WheelDateTimePicker {

	public interface OnWheelChangedListener {
		void onDateTimeChanged(int style, int year, int month, int day, int hour, int minute);
	}
}
