/*
 * Shows the account number and bound phone number on the security settings screen. Tapping the
 * phone row opens SsSettingSafePhoneActivity with a fade transition.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

public class SsSettingSafeMainActivity extends BaseActivity implements View.OnClickListener {
	private VNewTitleBar titleBar;
	private RelativeLayout yknumberLayout;
	private RelativeLayout phoneLayout;
	private TextView yknumberText;
	private TextView phoneText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_setting_safe_main);

		initTitleBar();
		initViews();

	}

	private void initViews() {
		yknumberLayout = (RelativeLayout) findViewById(R.id.yk_yknumber_layout);
		phoneLayout = (RelativeLayout) findViewById(R.id.yk_phone_layout);
		yknumberText = (TextView) findViewById(R.id.safe_yknumber);
		phoneText = (TextView) findViewById(R.id.safe_phone);

		// Only the phone row gets a click listener; yknumberLayout is looked up but has none.
		phoneLayout.setOnClickListener(this);
	}

	protected void initTitleBar() {
		titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);

		titleBar.setTitle(getResources().getString(R.string.yk_safe));
		titleBar.setCenterViewHidden();

		titleBar.setRightHidden(View.GONE);
		titleBar.setOnTitleListener(new SafeMainFinishListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both values are re-read on every resume rather than once in onCreate, so a number
		// changed on a later screen appears on return.
		yknumberText.setText(UserInfoManager.getInstance().getKxId());
		phoneText.setText(UserInfoManager.getInstance().getPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yk_phone_layout: {
			startActivity(new Intent(SsSettingSafeMainActivity.this, SsSettingSafePhoneActivity.class));
			this.overridePendingTransition(R.anim.fade_alpha_in, R.anim.fade_alpha_out);
			break;
		}
		}
	}

}
