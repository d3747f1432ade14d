/*
 * Displays the current bound phone number, and its button opens SsSettingSafeChangePhoneActivity
 * with a fade transition.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

public class SsSettingSafePhoneActivity extends BaseActivity implements View.OnClickListener {
	private VNewTitleBar titleBar;
	private TextView phoneText;
	private Button changePhoneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_setting_safe_phone);

		initTitleBar();
		initViews();
	}

	private void initViews() {
		phoneText = (TextView) findViewById(R.id.safe_phone);
		changePhoneButton = (Button) findViewById(R.id.safe_changephoneBtn);
		
		changePhoneButton.setOnClickListener(this);
	}

	protected void initTitleBar() {
		titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);

		titleBar.setTitle(getResources().getString(R.string.yk_safe_phone));
		titleBar.setCenterViewHidden();

		titleBar.setRightHidden(View.GONE);
		titleBar.setOnTitleListener(new SafePhoneFinishListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume, so returning from the change screen shows the number now held
		// by UserInfoManager.
		phoneText.setText(UserInfoManager.getInstance().getPhone());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.safe_changephoneBtn:
			// The activity stays on the back stack, so back from the change screen returns here
			// and onResume refreshes the number.
			startActivity(new Intent(SsSettingSafePhoneActivity.this, SsSettingSafeChangePhoneActivity.class));
			this.overridePendingTransition(R.anim.fade_alpha_in, R.anim.fade_alpha_out);
			break;
		}
	}
}
