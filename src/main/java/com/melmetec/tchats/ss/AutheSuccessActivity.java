package com.melmetec.tchats.ss;

import android.os.Bundle;
import android.view.View;

import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 * Shown once the application or certification is submitted. Back and the done button both send the
 * success broadcast, which closes the edit screens behind it, then close this one.
 */
public class AutheSuccessActivity extends BaseActivity {
	private VNewTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_authe_success);

		titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);
		titleBar.setTitle(getString(R.string.authe_success_title));
		titleBar.setCenterViewHidden();
		titleBar.setRightHidden(View.GONE);
		titleBar.setOnTitleListener(new AuthSuccessClickListener(this));

		findViewById(R.id.authe_success_btn).setOnClickListener(new AutheSuccessClickListener(this));
	}
}
