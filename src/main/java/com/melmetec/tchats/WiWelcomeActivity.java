/*
 * Splash screen that chooses the first real screen. When the activity is brought to the front, it
 * finishes at once. When the user guide has not been shown, it forwards to the guide and finishes.
 * Otherwise it shows the version, and on the first resume it starts a WelcomeTask that sleeps
 * delayMillis off the main thread and then calls navigateNext. navigateNext opens SsMainActivity
 * when the stored login has a token signature and SsWiLoginActivity otherwise, setting
 * App.isSpecialMode, session state 2 and a login type before finishing.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchats.ss.SsWiLoginActivity;
import com.galretro.yunkangservice.R;

public class WiWelcomeActivity extends BaseActivity {

    private WelcomeTask welcomeTask;

    /**
     * Read by WelcomeTask on its background thread as the sleep length in milliseconds.
     */
    private int delayMillis = 1000;

    private Intent pendingIntent = null;

    private boolean navigated = false;

    /**
     * Both network callbacks are empty, so connectivity changes do nothing on this screen.
     */
    @Override
    protected void onNetWorkOn() {

    }

    @Override
    protected void onNetWorkOff() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 被带到前台启动时直接销毁自身
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            logd("WiWelcomeActivity-->self destroy...");
            finish();
            return;
        }

        if (!AppPreferences.isUserGuideShown()) {
            Intent intent = new Intent(this, UserGuideActicity.class);
            startActivity(intent);
            this.finish();
            // Called after finish so the switch to the guide uses the push-left animation.
            overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
            return;
        }

        setContentView(R.layout.wiwelcome);
        showVersion();
    }

    private void showVersion() {
        TextView tvVer = (TextView) findViewById(R.id.welcome_version);
        if (tvVer != null) {
            tvVer.setText("版本：" + DensityUtil.getVersionName(this));
        }

    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the sleep. A cancelled AsyncTask skips onPostExecute, so
        // navigateNext does not run after destroy.
        if (welcomeTask != null) {
            welcomeTask.cancel(true);
        }
        super.onDestroy();
    }

    private void startWelcomeTask() {
        welcomeTask = new WelcomeTask();
        welcomeTask.execute();
    }

    public void navigateNext() {
        String signStr = getSign();
        // Login type is 2 when a signature exists, 1 when a last account is stored, and 0
        // otherwise. Session state is 2 on both paths.
        if (signStr != null) {
            App.isSpecialMode = true;
            UserSession.getInstance().setState(2);
            this.setLoginType(2);
            Intent intent = new Intent();
            intent.setClass(this, SsMainActivity.class);
            startActivity(intent);
        } else {
            App.isSpecialMode = false;
            if (TextUtils.isEmpty(AppPreferences.getLastAccount())) {
                this.setLoginType(0);
            } else {
                this.setLoginType(1);
            }
            UserSession.getInstance().setState(2);
            Intent intent = new Intent();
            intent.setClass(this, SsWiLoginActivity.class);
            startActivity(intent);
        }
        // The welcome screen closes on both paths, so pressing back on the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer starts on the first resume; navigateNext runs after delayMillis (1000 ms).
        if (welcomeTask == null) {
            startWelcomeTask();
        }
    }

    private void setLoginType(int type) {
        UserSession.getInstance().setLoginType(type);
    }

    /** The stored login's token signature; null while nobody is logged in. */
    private static String getSign() {
        LoginResponse login = UserInfoManager.getInstance().getLoginResponse();
        // Each link in the chain may be missing, and any missing link counts as no login.
        if (login == null || login.getData() == null || login.getData().getToken() == null) {
            return null;
        }
        return login.getData().getToken().getSignature();
    }

    class WelcomeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // An interrupt, for example from cancel(true), is only logged. A cancelled task
                // still skips onPostExecute.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            navigateNext();
        }

    }
}
