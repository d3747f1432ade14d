/*
 * Stand-in for the wheel picker widget library (com.yk.wheel), which no registry serves: a wheel's
 * items from an array (the library's second array adapter, same behaviour here).
 */
package com.yk.wheel.widget.adapters;

import android.content.Context;

public class ArrayItemAdapter<T> extends ArrayWheelAdapter<T> {
	public ArrayItemAdapter(Context context, T[] items) {
		super(context, items);
	}
}
