/*
 * Installs a filter that trims inserted text to the room left under maxLength and calls both limit
 * listeners whenever input is cut.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 限长输入框：超出最大长度的输入被截掉，并通知回调。
 */
public class LimitedEditext extends EditText {

	/** 达到长度上限 */
	public interface OnLimitListener {
		void onLimitReached();
	}

	/** 超出最大长度 */
	public interface OnMaxLengthListener {
		void onMaxLength();
	}

	/**
	 * Stays -1 until setEditextMaxLength; the filter is installed only by that setter, so no limit
	 * applies before.
	 */
	private int maxLength = -1;
	private OnLimitListener limitListener;
	private OnMaxLengthListener maxLengthListener;

	public LimitedEditext(Context context) {
		super(context);
	}

	public LimitedEditext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEditextMaxLength(int max) {
		maxLength = max;
		// Replaces every filter set before, including ones from XML.
		setFilters(new InputFilter[] { new LimitFilter() });
	}

	public int getEditextMaxLength() {
		return maxLength;
	}

	public void setEditextCallback(OnLimitListener listener) {
		limitListener = listener;
	}

	public void setEditextCallback(OnMaxLengthListener listener) {
		maxLengthListener = listener;
	}

	void notifyLimit() {
		if (limitListener != null) {
			limitListener.onLimitReached();
		}
		if (maxLengthListener != null) {
			maxLengthListener.onMaxLength();
		}
	}

	private class LimitFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Room left is the maximum minus the text that stays outside the replaced range; e.g.
			// max 10, dest length 8, replacing 2 chars leaves 10 - 6 = 4.
			int keep = maxLength - (dest.length() - (dend - dstart));
			if (keep >= end - start) {
				// null keeps the source as typed.
				return null;
			}
			notifyLimit();
			if (keep <= 0) {
				return "";
			}
			return source.subSequence(start, start + keep);
		}
	}
}
