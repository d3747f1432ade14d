/*
 * Shows the agreement layout, and its back control closes the screen.
 */
package com.melmetec.tchats;

import android.os.Bundle;
import android.view.View;

import com.galretro.yunkangservice.R;

/**
 * The service agreement a new user accepts when registering.
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_layout);
		findViewById(R.id.agreement_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This listener is set only on agreement_back, so every click here finishes the activity.
		finish();
	}
}
