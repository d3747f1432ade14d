/*
 * Shows a no-title dialog-style screen with a message and two buttons, whose texts come from
 * string resources. The buttons hand this activity to DistanceLoginExitListener and
 * DistanceLoginDismissListener. The first back press is consumed so it does not take the default
 * path.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galretro.yunkangservice.R;

/**
 * distance login prompt
 * 
 */
public class DistanceLoginActivity extends Activity {

	/**
	 * layout views
	 */
	private View cancelButton;
	private View okButton;
	private TextView tipsView;
	private TextView exitTextView;
	private TextView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_sytem_dialog);

		cancelButton = findViewById(R.id.rCalcel);
		okButton = findViewById(R.id.rOk);
		tipsView = (TextView) findViewById(R.id.mqx);
		exitTextView = (TextView) findViewById(R.id.mqd);
		contentView = (TextView) findViewById(R.id.mContent);

		tipsView.setText(getResources().getString(R.string.relogin_tips));
		exitTextView.setText(getResources().getString(R.string.exitrecofing));
		contentView.setText(getResources().getString(R.string.account_kicked));
		cancelButton.setOnClickListener(new DistanceLoginExitListener(this));
		okButton.setOnClickListener(new DistanceLoginDismissListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false here skips super.onKeyDown, so the first back press down doesn't go
		// through the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getRepeatCount() == 0)) {
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}
}
