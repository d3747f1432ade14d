package com.melmetec.tchats;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.CheckAuthCodeRequest;
import com.melmetec.tchat.http.ss.request.SendAuthCodeRequest;
import com.melmetec.tchat.http.ss.tools.UMUserRegEventLogTools;
import com.galretro.yunkangservice.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registration of a new phone number: the number gets an SMS code, the code is checked, and
 * profile setup (SsSetMyInfo) follows. The login screen opens it, with the number under
 * "phoneNumber" when it already knows it.
 */
public class ActivateAccountActivity extends BaseActivity {

	/** Type of the SMS code asked for a registration. */
	private static final int CODE_TYPE_REGISTER = 1;

	UMUserRegEventLogTools regEventLogTools;

	View topLayout;
	EditText phoneEdit;
	EditText codeEdit;
	CheckBox agreeCheckBox;
	View codeButton;
	TextView infoText;

	/** Set once the code field has taken the focus. */
	boolean phoneFocusFlag = false;
	/** Seconds left before another code may be asked for. */
	int remainingSeconds;
	/** The number the last code was asked for. */
	String pendingPhone;

	private CountdownHandler countdownHandler;
	private Timer countdownTimer;
	private TimerTask countdownTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate_account);
		regEventLogTools = new UMUserRegEventLogTools(this, true, false);
		countdownHandler = new CountdownHandler(this);

		topLayout = findViewById(R.id.activate_top_layout);
		phoneEdit = (EditText) findViewById(R.id.activate_phone);
		codeEdit = (EditText) findViewById(R.id.activate_code);
		agreeCheckBox = (CheckBox) findViewById(R.id.agree);
		codeButton = findViewById(R.id.activate_get_code);
		infoText = (TextView) findViewById(R.id.activate_get_code_text);

		String phoneNumber = getIntent().getStringExtra("phoneNumber");
		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneEdit.setText(phoneNumber);
		}
		// The code field opens once a code was sent.
		codeEdit.setEnabled(false);

		findViewById(R.id.activate_back).setOnClickListener(new BackClickListener(this));
		phoneEdit.setOnTouchListener(new ActivateAccountTouchListener(this));
		codeEdit.setOnTouchListener(new ActivateInputTouchListener(this));
		codeButton.setOnClickListener(new GetVerifyCodeClickListener(this));
		findViewById(R.id.agreement).setOnClickListener(new AgreementLinkListener(this));
		findViewById(R.id.activate_next).setOnClickListener(new RegisterClickListener(this));
	}

	@Override
	protected void onDestroy() {
		stopCountdown();
		super.onDestroy();
	}

	/** Shows the keyboard for the view touched. */
	public void openInputMethod(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Asks the server to send a registration code to the number. */
	void requestVerifyCode(String phone) {
		showCanceableLoadingDlg("正在获取验证码...", false);
		HttpVolley.addRequest(new SendAuthCodeRequest(phone, CODE_TYPE_REGISTER,
				new ActivateAccountGetCodeResponseListener(this)).getRequest());
	}

	/** Has the server check the code entered against the number. */
	void verifyCode() {
		showCanceableLoadingDlg(getString(R.string.processing), false);
		HttpVolley.addRequest(new CheckAuthCodeRequest(phoneEdit.getText().toString(),
				codeEdit.getText().toString(), new ActivateAccountResponseListener(this)).getRequest());
	}

	/** Counts down, a tick a second, until another code may be asked for. */
	void startCountdown() {
		stopCountdown();
		remainingSeconds = getResources().getInteger(R.integer.VerificationCode_time);
		countdownTimer = new Timer();
		countdownTask = new TimerTask() {
			@Override
			public void run() {
				remainingSeconds--;
				Message msg = countdownHandler.obtainMessage(1);
				msg.arg1 = remainingSeconds;
				countdownHandler.sendMessage(msg);
			}
		};
		countdownTimer.schedule(countdownTask, 0, 1000);
		App.mainHandler.post(new ActivateFocusRunnable(this));
	}

	void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (countdownTask != null) {
			countdownTask.cancel();
			countdownTask = null;
		}
	}

	void closeActivity() {
		closeInputMethod(this);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
