/*
 * Builds a horizontal bar with 8dp padding that holds one single-line EditText. The bar registers
 * itself as the field's TextWatcher and forwards each finished edit, as the field's Editable, to
 * the SearchListener set through setSearchBarFilterListener.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galretro.yunkangservice.R;

/**
 * 搜索栏：一个输入框，文字变化时通知 SearchListener。
 */
public class SearchBar extends LinearLayout implements TextWatcher {

	public interface SearchListener {
		void onSearchTextChanged(Editable editable);
	}

	private final EditText editText;
	private SearchListener listener;

	public SearchBar(Context context) {
		this(context, null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		editText = new EditText(context);
		// Gives the field a fixed resource id, so findViewById(R.id.et_search) on this bar returns
		// it.
		editText.setId(R.id.et_search);
		editText.setSingleLine(true);
		editText.setHint("搜索");
		addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		editText.addTextChangedListener(this);
	}

	public void setSearchBarFilterListener(SearchListener listener) {
		this.listener = listener;
	}

	public EditText getEditText() {
		return editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only the after-change hook reports. With no listener set, edits are ignored, and the
		// Editable passed on is the field's live text.
		if (listener != null) {
			listener.onSearchTextChanged(s);
		}
	}
}
