/*
 * Runs the screen for changing the account's phone number, with a new-number field, a
 * verification-code field, a row that requests the code and a confirm button. onCreate binds the
 * views and hands this activity to each touch, click and title-bar listener. checkPhoneNumber,
 * sendVerificationCode and changePhone each queue one HttpVolley request, and each request's
 * callback also receives this activity. A Timer-driven countdown passes one value per second to
 * uiHandler, and startCountdown, stopCountdown and onDestroy keep the timer and task fields in
 * step.
 */
package com.melmetec.tchats.ss;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.ChangePhoneVolleyRequest;
import com.melmetec.tchat.http.ss.request.CheckPhoneVolleyRequest;
import com.melmetec.tchat.http.ss.request.SendVerificationCodeVolleyRequest;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

import java.util.Timer;
import java.util.TimerTask;

public class SsSettingSafeChangePhoneActivity extends BaseActivity {

    /**
     * CountdownTask runs on the Timer's own thread, so each tick is passed through this handler
     * rather than touching views directly.
     */
    private final Handler uiHandler = new CountdownHandler(this);
    private VNewTitleBar titleBar;
    RelativeLayout registerLayout;
    EditText newPhoneEdit;

    EditText codeEdit;
    RelativeLayout verifyCodeLayout;
    private Button successButton;
    TextView messageText;
    /**
     * timer and countdownTask are set and cleared together by startCountdown and stopCountdown,
     * and both are null whenever no countdown is running.
     */
    private Timer timer;
    protected CountdownTask countdownTask;

    String phoneNumber;
    int codeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ss_setting_safe_changephone);
        initViews();
        initTitleBar();
        initListeners();
        bindTextWatchers();
        super.onCreate(savedInstanceState);
    }

    protected void initViews() {
        registerLayout = (RelativeLayout) findViewById(R.id.register_layout);
        newPhoneEdit = (EditText) findViewById(R.id.safe_newphone_edt);
        codeEdit = (EditText) findViewById(R.id.safe_code_edt);
        verifyCodeLayout = (RelativeLayout) findViewById(R.id.verifycode_btn);
        successButton = (Button) findViewById(R.id.successBtn);
        messageText = (TextView) findViewById(R.id.myText);
        // The code field starts disabled, so it takes no input when the screen opens.
        codeEdit.setEnabled(false);
    }

    protected void initTitleBar() {
        titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);

        titleBar.setTitle(getResources().getString(R.string.yk_safe_phone));
        titleBar.setCenterViewHidden();

        titleBar.setRightHidden(View.GONE);
        titleBar.setOnTitleListener(new ChangePhoneDialogListener(this));
    }

    protected void initListeners() {
        newPhoneEdit.setOnTouchListener(new PhoneInputTouchListener(this));

        codeEdit.setOnTouchListener(new CodeInputTouchListener(this));

        verifyCodeLayout.setOnClickListener(new ChangePhoneSubmitListener(this));

        successButton.setOnClickListener(new ChangePhoneConfirmListener(this));

        registerLayout.setOnTouchListener(new ChangePhoneTouchListener(this));

    }

    /**
     * v is only checked for null. The keyboard is requested for whichever view currently has
     * focus, and only when the input method manager reports it is not active.
     */
    public void openInputMethod(View v) {
        if (v != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null && inputMethodManager.isActive() == false) {
                inputMethodManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public void checkPhoneNumber(String phoneNum) {
        showLoadingDlg("正在获取验证码...");
        // The callback gets the number as well as the activity, so the number being checked is
        // available when the response comes back; the loading dialog is already showing by then.
        CheckPhoneVolleyRequest checkPhoneVolleyRequest = new CheckPhoneVolleyRequest(phoneNum,
                new CheckPhoneCallback(this, phoneNum));
        HttpVolley.addRequest(checkPhoneVolleyRequest.getRequest());
    }

    void sendVerificationCode(String phone, int regcode) {
        HttpVolley.addRequest(new SendVerificationCodeVolleyRequest(phone, regcode, new SendCodeCallback(this))
                .getRequest());
    }

    protected void changePhone(String newPhone, String code) {
        HttpVolley.addRequest(new ChangePhoneVolleyRequest(newPhone, code, new ChangePhoneResponseCallback(this))
                .getRequest());

    }

    /**
     * Stopping first means two timers never post ticks at once, and the new task re-reads the
     * starting value. With a delay of 0 and a period of 1000 ms, the first tick fires immediately.
     */
    final void startCountdown() {
        stopCountdown();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        countdownTask = new CountdownTask();
        timer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Cancels and nulls both the timer and the task, and does nothing when neither exists.
     */
    final void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping here keeps the Timer thread from posting ticks after the activity is destroyed.
        stopCountdown();
    }

    private void closeActivity() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    private void bindTextWatchers() {
        // Each field gets its own watcher instance, but both drive the same button.
        newPhoneEdit.addTextChangedListener(new SubmitButtonWatcher());
        codeEdit.addTextChangedListener(new SubmitButtonWatcher());
    }

    private class SubmitButtonWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Only the field that just changed is checked. If the phone field holds "123" and the
            // code field is empty, typing in the phone field enables the button, and clearing the
            // code field disables it again.
            if (s != null && s.length() != 0) {
                successButton.setEnabled(true);
            } else {
                successButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    private class CountdownTask extends TimerTask {

        /**
         * Read when the task is constructed, so every startCountdown starts again from the full
         * resource value.
         */
        private int remainingSeconds = getResources().getInteger(R.integer.VerificationCode_time);

        @Override
        public void run() {
            // Decrements before sending. If the resource held 60, the first message, sent at once,
            // carries 59 and the next carries 58 a second later. run never cancels itself, so
            // stopping is left to stopCountdown.
            remainingSeconds--;
            Message msg = new Message();
            // what = 1 marks the message as a countdown tick for the handler.
            msg.what = 1;
            msg.arg1 = remainingSeconds;
            uiHandler.sendMessage(msg);
        }
    }
}
