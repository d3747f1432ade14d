package com.melmetec.tchats;

import android.os.Bundle;

/**
 * A screen built in fixed steps: its layout, then its views, data and listeners, then what it
 * loads.
 */
public abstract class AbstractActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initViews();
		initData();
		initListeners();
		initOthers();
		loadData();
	}

	protected abstract int getLayoutId();

	protected abstract void initViews();

	protected abstract void initData();

	protected abstract void initListeners();

	/** Anything else the screen sets up; nothing by default. */
	protected void initOthers() {
	}

	/** Loads what the screen shows; nothing by default. */
	protected void loadData() {
	}
}
