/*
 * Stand-in for the wheel picker widget library (com.yk.wheel), which no registry serves: the items a
 * wheel shows.
 */
package com.yk.wheel.widget.adapters;

public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
