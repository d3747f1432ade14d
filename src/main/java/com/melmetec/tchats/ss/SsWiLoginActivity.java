/*
 * Phone-number login screen that signs in with an SMS verification code. Requests go out through
 * Volley with helper callback classes. Results for code sending, login, user info and SDK login
 * come back as broadcasts with action codes 5122, 5124, 5127 and 5128, and handleBroadcastReceiver
 * dispatches them. Editing the phone number resets the code countdown, and typing five code digits
 * starts login at once. A Timer-driven CountdownTask counts down seconds and passes each value to
 * countdownHandler.
 */
package com.melmetec.tchats.ss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.communication.constants.CommunicationConstants;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.error.server.CpyBaseErrorCodeEnum;
import com.melmetec.tchat.error.server.UserErrorCodeEnum;
import com.melmetec.tchat.helper.ReceiverHelper;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.CheckPhoneVolleyRequest;
import com.melmetec.tchat.http.ss.request.LoginVolleyRequest;
import com.melmetec.tchat.http.ss.request.SendVerificationCodeVolleyRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.message.bean.CompanyIDInfor;
import com.melmetec.tchat.message.user.LoginRequest;
import com.melmetec.tchat.session.SessionManager;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SsWiLoginActivity extends BaseActivity implements CommunicationConstants {
    /**
     * The countdown task and its timer are both null when no countdown is running; stopCountdown
     * cancels and clears both together.
     */
    protected CountdownTask countdownTask;
    private Timer countdownTimer;

    private Button loginButton;

    TextView getCodeButton;

    EditText verifyCodeInput;

    AutoCompleteTextView phoneInput;

    private Button activateButton;

    private ImageView clearPhoneButton;

    RelativeLayout noActivateLayout;

    /**
     * Becomes true on the first focus change and is never reset.
     */
    private boolean windowFocused = false;

    /**
     * Loaded from the last saved account in initViews; when non-empty it pre-fills the phone
     * field.
     */
    String cachedPhone;// 缓存的手机

    /**
     * Filled from the message DAO in handleUserInfoResult; its size picks the debugEnabled value
     * before the jump to main.
     */
    private ArrayList<CompanyIDInfor> companyList;

    int retryState;

    /**
     * Starts at -100; PhoneTextWatcher sets it to -1 whenever the phone number changes to a
     * non-empty value.
     */
    protected int codeRemaining = -100;

    /**
     * Added to phoneInput in initViews, before bindListeners adds PhoneTextWatcher, so the field
     * ends up with both watchers.
     */
    public TextWatcher phoneWatcher = new LoginPhoneTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_wilogin);

        // App-wide flags are reset each time this screen is created.
        App.isSpecialMode = false;
        App.unusedIndex = -1;

        // initViews must run before bindListeners, because the listeners are attached to the views
        // that initViews looks up.
        initTimeCount();
        initViews();
        bindListeners();

        registerReceiveActions();

        // 0l is a long literal, so UAID is cached as a Long while CompanyId is cached as an
        // Integer; readers must cast to match.
        CacheManager.getInstance().put("UAID", 0l); // 初始化uaid为0
        CacheManager.getInstance().put("CompanyId", 0);
    }

    /**
     * 注册广播接受事件
     */
    private void registerReceiveActions() {
        // ReceiverHelper is initialised before the four action codes are added.
        ReceiverHelper.init();
        addReceiveAction(5122);
        addReceiveAction(5124);
        addReceiveAction(5127);
        addReceiveAction(5128);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Hides the unregistered-account panel on leaving, so it is not still showing when the
        // user returns.
        if (noActivateLayout != null) {
            noActivateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        // Any non-null broadcast cancels the timeout timer and dismisses the loading dialog, even
        // before it is checked for this screen.
        resetLoginState();// 停止超时检测

        Activity curActivity = ActivityStack.getInstance().currentActivity();
        // Results are dispatched only while this login screen is the topmost activity.
        if (null != curActivity && curActivity instanceof SsWiLoginActivity) {
            int action = StringUtil.parseActionCode(intent.getAction());
            String resusltCodeStr = intent.getStringExtra("WiMsgRet");
            // The unregistered-user code is checked before the action switch, so for any action it
            // shows the activation panel instead of running that action's handler.
            if (("" + UserErrorCodeEnum.ERR_USER_UNREGISTER.getCode()).equals(resusltCodeStr)) {
                // 显示未注册账号框
                noActivateLayout.setVisibility(View.VISIBLE);
            } else {
                // success is used only for action 5128; the other handlers check the raw code
                // string themselves.
                boolean success = "0".equals(resusltCodeStr);
                switch (action) {
                case 5122:// 获取验证码结果
                    handleVerifyCodeResult(resusltCodeStr);
                    break;
                case 5124:// 登陆
                    handleLoginResult(resusltCodeStr);
                    break;
                case 5127:// 获取用户信息
                    handleUserInfoResult(resusltCodeStr);
                    break;
                case 5128:// SDK登录
                    onAuthResult(success);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Login fails if the SDK result is false or no key records exist locally; on success nothing
     * happens here.
     */
    private void onAuthResult(boolean result) {
        boolean hasRegistered = DbHelperManager.getInstance().getRecordDao().hasKeyInfos();
        if (!result || !hasRegistered) {
            showError("登录失败!");
            loginButton.setEnabled(true);
        }
    }

    private void showError(String error) {
        ServerErrorCodeManager.showErrdlg(error);
    }

    /**
     * A code of "0" saves the account. On any other code the login button is re-enabled. The
     * company-base-info-missing code goes straight to main session 4 with debugEnabled true. All
     * other codes are shown through the server error manager.
     */
    private void handleLoginResult(String resultCodeStr) {
        if (!TextUtils.isEmpty(resultCodeStr)) {
            Logger.debug("LiSi", "登录结果:" + resultCodeStr);
        }
        if ("0".equals(resultCodeStr)) {
            // This branch saves the account but does not navigate.
            App.debugEnabled = false;
            saveLoginInfo();
        } else {
            loginButton.setEnabled(true);
            if (("" + CpyBaseErrorCodeEnum.ERR_CPY_BASEINFO_NO_EXIST.getCode()).equals(resultCodeStr)) {
                App.isSpecialMode = false;
                App.debugEnabled = true;
                SessionManager.getInstance().setMainSession(4);
                SessionManager.getInstance().showMainSession();
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                ServerErrorCodeManager.showServerErrorCode(resultCodeStr);
            }
        }
    }

    /**
     * The login button is re-enabled on every user-info result, whether it succeeded or failed.
     */
    private void handleUserInfoResult(String resusltCodeStr) {
        loginButton.setEnabled(true);
        if ("0".equals(resusltCodeStr)) {// 获取个人信息成功
            companyList = DbHelperManager.getInstance().getMessageDao().getCompanyIds();
            // Both branches call jumpToMain; they differ only in debugEnabled, which is false when
            // at least one company id exists and true otherwise.
            if (null != companyList && companyList.size() >= 1) {
                App.debugEnabled = false;
                jumpToMain();
            } else {
                App.debugEnabled = true;
                jumpToMain();
            }
        } else {
            if (("" + CpyBaseErrorCodeEnum.ERR_CPY_BASEINFO_NO_EXIST.getCode()).equals(resusltCodeStr)) {
                App.isSpecialMode = false;
                App.debugEnabled = true;
                SessionManager.getInstance().setMainSession(4);
                SessionManager.getInstance().showMainSession();
                finish();
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                // Any failure code other than the missing-company one shows a generic error.
                showError("登录失败!");
            }
        }
    }

    private void handleVerifyCodeResult(String resultCodeStr) {
        if ("0".equals(resultCodeStr)) {
            PopupManager.getInstance().showToast(App.appContext, getString(R.string.get_verfiy_ok));
        } else {
            // ERR_CAN_NOT_RESETPWD is dropped silently; every other failure code is displayed.
            if (!("" + UserErrorCodeEnum.ERR_CAN_NOT_RESETPWD.getCode()).equals(resultCodeStr)) {
                ServerErrorCodeManager.showServerErrorCode(resultCodeStr);
            }
        }
    }

    private void initTimeCount() {
        // Creates the login timeout timer with arguments 60000 and 1000. onTimeOut re-enables the
        // login button, and resetLoginState cancels the timer and sets it to null.
        timeCount = new ResponseTimer(60000, 1000);
    }

    @Override
    public void onTimeOut() {
        loginButton.setEnabled(true);
    }

    private void initViews() {

        /* 显示版本号码 */
        try {
            ((TextView) findViewById(R.id.textView_version)).setText("Version "
                    + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        phoneInput = (AutoCompleteTextView) findViewById(R.id.phoneNumber);
        phoneInput.addTextChangedListener(phoneWatcher);
        phoneInput.setOnTouchListener(new NoOpTouchListener(this));
        verifyCodeInput = (EditText) findViewById(R.id.vc_input);
        // Code entry starts disabled.
        verifyCodeInput.setEnabled(false);
        getCodeButton = (TextView) findViewById(R.id.button_get_vc);

        cachedPhone = AppPreferences.getLastAccount();

        loginButton = (Button) findViewById(R.id.login_btn);
        activateButton = (Button) findViewById(R.id.activateAccount);
        clearPhoneButton = (ImageView) findViewById(R.id.img_phone_clear);
        noActivateLayout = (RelativeLayout) findViewById(R.id.noActivate);

        // setText here fires phoneWatcher, which is already attached, but not PhoneTextWatcher,
        // which is added later, so a pre-fill does not run the countdown reset.
        if (!TextUtils.isEmpty(cachedPhone)) {
            phoneInput.setText(cachedPhone);
            loginButton.setEnabled(true);
            clearPhoneButton.setVisibility(View.VISIBLE);
        }

        // Recomputes the button state from the actual field text, whatever the pre-fill branch
        // set.
        updateLoginButton();
    }

    private void updateLoginButton() {
        String phoneStr = phoneInput.getText().toString();
        // toString on the field text never yields null, so this test only checks that the text is
        // non-empty.
        if (null != phoneStr && phoneStr.length() != 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    final void clearPhone() {
        phoneInput.setText("");
    }

    private void bindListeners() {
        activateButton.setOnClickListener(new ActivateAccountClickListener(this));
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
        clearPhoneButton.setOnClickListener(new ClearFieldsClickListener(this));
        phoneInput.addTextChangedListener(new PhoneTextWatcher());
        verifyCodeInput.addTextChangedListener(new CodeTextWatcher());
    }

    @Override
    public void netClose() {
        super.netClose();

    }

    /**
     * 跳转至主界面
     */
    private void jumpToMain() {
        Logger.debug("ZhangSan", "jumpToMainActivty");
        // The phone text is stored as the user id before switching to main session 4.
        AppPreferences.saveUserId(phoneInput.getText().toString());
        App.isSpecialMode = false;
        SessionManager.getInstance().setMainSession(4);
        SessionManager.getInstance().showMainSession();
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void handleLoginRequest(LoginRequest loginRequest) {

    }

    /**
     * Stores the current phone text as the session account, the last account and a recent user.
     */
    private void saveLoginInfo() {
        UserSession.getInstance().setAccount(phoneInput.getText().toString());
        AppPreferences.saveLastAccount(phoneInput.getText().toString());
        AppPreferences.saveRecentUser(phoneInput.getText().toString());
    }

    // 重置登陆状态
    private void resetLoginState() {
        // The null checks make this safe to call repeatedly; after it runs, timeCount stays null
        // until initTimeCount runs again.
        if (null != timeCount) {
            timeCount.cancel();
            timeCount = null;
        }

        if (null != mLoginLogingDlg && mLoginLogingDlg.isShowing()) {
            mLoginLogingDlg.dismiss();
            mLoginLogingDlg = null;
        }
        isReceiveMessage = false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The loop body runs at most once, only on the first call, and just sets the flag.
        while ((!windowFocused))
            windowFocused = true;

    }

    /**
     * An empty number disables login and hides the clear icon. Any other edit re-enables both and
     * restarts the code flow. For example, changing one digit during a countdown cancels the
     * countdown, clears the typed code and restores the get-code label.
     */
    private class PhoneTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                loginButton.setEnabled(false);
                clearPhoneButton.setVisibility(View.GONE);
            } else {
                loginButton.setEnabled(true);
                clearPhoneButton.setVisibility(View.VISIBLE);

                stopCountdown();
                codeRemaining = -1;
                // Clearing the code here fires CodeTextWatcher with length 0, which does not
                // trigger a login.
                verifyCodeInput.setText("");
                getCodeButton.setEnabled(true);
                getCodeButton.setText(getString(R.string.register_getverifycode));
            }
        }

    }

    private class CodeTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Login fires only when the length becomes exactly 5. A sixth digit does not fire it,
            // but deleting back down to five digits fires it again.
            if (s.length() == 5) {// 5位验证码输入完成后自动登录
                showCanceableLoadingDlg(getString(R.string.processing), false);

                String userid = phoneInput.getText().toString().trim();
                // Code-based login sends an empty password, and the trimmed phone number is the
                // user id.
                login(userid, "", verifyCodeInput.getText().toString());
            }
        }

    }

    /**
     * The outcome is handled by LoginSendCodeCallback for this activity.
     */
    final void requestVerificationCode(String phone, int codeType) {
        SendVerificationCodeVolleyRequest request = new SendVerificationCodeVolleyRequest(phone, codeType,
                new LoginSendCodeCallback(this));
        HttpVolley.addRequest(request.getRequest());
    }

    /**
     * 调用登陆接口
     * 
     * @param userId
     * @param password
     * @param verifyCode
     */
    final void login(String userId, String password, String verifyCode) {
        LoginVolleyRequest loginVolleyRequest = new LoginVolleyRequest(userId, password, verifyCode,
                new LoginResponseListener(this));
        HttpVolley.addRequest(loginVolleyRequest.getRequest());
    }

    final void saveCurrentPhone(String phone) {
        // The last account is taken from the field text, while the session is saved with the phone
        // argument.
        AppPreferences.saveLastAccount(phoneInput.getText().toString());
        UserInfoManager.getInstance().saveSession(phone);
    }

    public void checkPhoneRegistered(String phone) {
        // The phone number is passed to the callback, so a later prompt can refer to the same
        // number.
        CheckPhoneVolleyRequest check = new CheckPhoneVolleyRequest(phone, new LoginCheckPhoneCallback(this, phone));
        HttpVolley.addRequest(check.getRequest());
    }

    final void showUnregisteredDialog(String phone) {
        // The confirm and cancel choices are handled by ActivateAccountHandler, which is bound to
        // this phone number.
        PopupManager.getInstance().createStyle2Dialog(this, 0, "该手机号未注册", phone + "未注册，使用该手机号注册？",
                getString(R.string.ok), getString(R.string.cancel), new ActivateAccountHandler(this, phone));
    }

    final void startCountdown() {
        // 停止前一轮未结束的短信验证码计时
        stopCountdown();

        // stopCountdown above has already set countdownTimer to null, so this branch finds nothing
        // to cancel.
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        countdownTask = new CountdownTask();
        // A delay of 0 makes the first tick run immediately, then once per second.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    final void stopCountdown() {
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (null != countdownTask) {
            countdownTask.cancel();
            countdownTask = null;
        }
    }

    private class CountdownTask extends TimerTask { // 短信验证码，等待时间
        /**
         * Each new task starts from the full resource value. The value is decremented before it is
         * sent, so if the resource were 60, the messages would carry 59 at once, 58 after one
         * second, and so on.
         */
        private int remainingSeconds = getResources().getInteger(R.integer.VerificationCode_time);

        @Override
        public void run() {
            // 把剩余秒数发给Handler
            remainingSeconds--;
            // Runs on the Timer thread, so the value is handed to countdownHandler as message 1
            // instead of touching views here.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = remainingSeconds;
            // The task never stops itself; it keeps counting below zero until stopCountdown
            // cancels it.
            countdownHandler.sendMessage(msg);
        }
    }

    private final Handler countdownHandler = new LoginCountdownHandler(this);
}
