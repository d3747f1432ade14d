/*
 * Lets the user turn the phone-contact list style flag on or off with one switch. The switch
 * starts on when UserInfoManager holds any non-zero style. The listener is attached only after
 * that initial state is set. Each change stores 1 or 0 in UserInfoManager, sends a local broadcast
 * and posts the same value to the server through HttpVolley.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.SetContactStyleRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.view.MySlipSwitch;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 *  手机联系人样式控制界面
 */
public class SsPhoneContactStyleActivity extends BaseActivity implements MySlipSwitch.SwitchChangeListener {

    private VNewTitleBar titleBar;
    private MySlipSwitch styleSwitch;
    /**
     * Read once at start; switch changes do not update it.
     */
    private int contactStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_phone_contact_style);

        initTitleBar();
        initViews();
        loadContactStyle();
    }

    private void initViews() {
        styleSwitch = (MySlipSwitch) findViewById(R.id.chose_phone_contact_style);
    }

    private void loadContactStyle() {
        contactStyle = UserInfoManager.getInstance().getContactStyle();
        // Any non-zero style, for example 2, shows the switch on, but toggling only ever writes 1
        // or 0.
        styleSwitch.setSwitchState(contactStyle != 0);
        styleSwitch.setOnSwitchListenerEx(this);
    }

    protected void initTitleBar() {
        titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);
        titleBar.setTitle(getResources().getString(R.string.yk_contact_style));
        titleBar.setCenterViewHidden();
        titleBar.setRightHidden();
        titleBar.setOnTitleListener(new PhoneContactStyleClickListener(this));
    }

    @Override
    public void onSwitchChanged(int id, boolean state) {
        switch (id) {
            case R.id.chose_phone_contact_style:
                // The intent carries only its action and no extras.
                Intent intent = new Intent();
                intent.setAction("com.melmetec.thcats.contactstyle");
                if (state) {
                    // The value is stored before the broadcast, so UserInfoManager already holds
                    // the new style when the broadcast goes out.
                    UserInfoManager.getInstance().setContactStyle(1);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    saveContactStyle(1);
                }
                else {
                    UserInfoManager.getInstance().setContactStyle(0);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    saveContactStyle(0);
                }
                break;
        }
    }

    private void saveContactStyle(int contactStyle) {
        // The local value was already changed before this request; nothing here reverts it if the
        // request fails.
        HttpVolley.addRequest(new SetContactStyleRequest(contactStyle, new PhoneContactStyleResponse(this))//
                        .getRequest());
    }

}
