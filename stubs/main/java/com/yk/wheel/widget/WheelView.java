/*
 * Stand-in for the wheel picker widget library (com.yk.wheel), which no registry serves. The wheel
 * is Android's own NumberPicker showing the adapter's texts; the current item is its value, and
 * each change, by the user or by setCurrentItem, goes to the changing listeners.
 */
package com.yk.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.yk.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private WheelViewAdapter adapter;
	private int visibleItems = 5;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setWrapSelectorWheel(false);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifyChangingListeners(oldVal, newVal);
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(Math.max(count - 1, 0));
		String[] texts = new String[Math.max(count, 1)];
		texts[0] = "";
		for (int i = 0; i < count; i++) {
			texts[i] = String.valueOf(adapter.getItemText(i));
		}
		setDisplayedValues(texts);
		setValue(0);
	}

	public WheelViewAdapter getViewAdapter() {
		return adapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void setVisibleItems(int count) {
		// The count is only stored here, unlike the wheel library, where it sets how many rows the
		// wheel shows and so its height; this NumberPicker draws its own fixed rows.
		visibleItems = count;
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		int old = getValue();
		if (index < getMinValue() || index > getMaxValue() || index == old) {
			return;
		}
		setValue(index);
		notifyChangingListeners(old, index);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
