/*
 * Stand-in for the wheel picker widget library (com.yk.wheel), which no registry serves: told when
 * a wheel's current item changes.
 */
package com.yk.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
