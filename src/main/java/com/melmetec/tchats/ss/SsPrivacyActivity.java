/*
 * Lets the user change the privacy flag with one switch, with inverted meaning: the switch is on
 * when the flag is 0. The listener is attached after the initial state is set. Each change writes
 * the flag to UserInfoManager and then posts it to the server through HttpVolley, with no
 * broadcast.
 */
package com.melmetec.tchats.ss;

import android.os.Bundle;

import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.SetPrivacyRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.view.MySlipSwitch;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

public class SsPrivacyActivity extends BaseActivity implements MySlipSwitch.SwitchChangeListener {

    private VNewTitleBar titleBar;
    private MySlipSwitch privacySwitch;
    /**
     * Read once at start; switch changes do not update it.
     */
    private int privacyState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_privacy);

        initTitleBar();
        initViews();
        loadPrivacyState();
    }

    private void initViews() {
        privacySwitch = (MySlipSwitch) findViewById(R.id.chose_privacy);
    }

    private void loadPrivacyState() {
        privacyState = UserInfoManager.getInstance().getPrivacyFlag();
        // Inverted mapping: flag 0 shows the switch on, and any other value, for example 1, shows
        // it off.
        privacySwitch.setSwitchState(privacyState == 0);
        privacySwitch.setOnSwitchListenerEx(this);
    }

    protected void initTitleBar() {
        titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);
        titleBar.setTitle(getResources().getString(R.string.yk_privacy));
        titleBar.setCenterViewHidden();
        titleBar.setRightHidden();
        titleBar.setOnTitleListener(new PrivacyClickListener(this));
    }

    @Override
    public void onSwitchChanged(int id, boolean state) {
        switch (id) {
            case R.id.chose_privacy:
                // Mirrors the load mapping: on writes 0 and off writes 1.
                if (state) {
                    UserInfoManager.getInstance().setPrivacyFlag(0);
                    savePrivacy(0);
                }
                else {
                    UserInfoManager.getInstance().setPrivacyFlag(1);
                    savePrivacy(1);
                }
                break;
        }
    }

    private void savePrivacy(int privacyFlag) {
        // The flag is already changed in UserInfoManager; nothing here reverts it if the request
        // fails.
        HttpVolley.addRequest(new SetPrivacyRequest( //
                        privacyFlag, //
                        new PrivacyResponse(this))//
                        .getRequest());

    }

}
