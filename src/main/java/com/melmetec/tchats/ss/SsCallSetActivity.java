/*
 * Shows one switch for the call-setting flag kept in UserInfoManager and sends every change to the
 * server. The switch starts from the stored flag. onBeforeSwitch stops a change when there is no
 * network. After a change, onSwitchChanged writes the new flag locally and sends a
 * SetCallSetRequest whose listener is given the requested state.
 */
package com.melmetec.tchats.ss;

import android.os.Bundle;

import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.SetCallSetRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.view.MySlipSwitch;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 * 来电设置
 */
public class SsCallSetActivity extends BaseActivity implements MySlipSwitch.SwitchListenerEx, MySlipSwitch.SwitchBeforeListener {

    /**
     * The stored flag: 0 means off and any other value means on.
     */
    private int callSetState;
    MySlipSwitch callSwitch;
    private VNewTitleBar titleBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_call_set);
        initTitleBar();
        initSwitch();
        loadCallSetState();
    }
    
    private void initSwitch() {
        callSwitch = (MySlipSwitch) findViewById(R.id.chose_call_set);
    }
    
    private void loadCallSetState() {
        callSetState = UserInfoManager.getInstance().getCallTypeSetFlag();
                // Any nonzero flag shows the switch as on; for example, 2 turns it on.
                callSwitch.setSwitchState(callSetState == 0 ? false : true);
        callSwitch.setOnSwitchListenerEx(this);
        callSwitch.setOnSwitchBeforeListenerEx(this);
    }
    
    protected void initTitleBar() {
        titleBar = (VNewTitleBar)findViewById(R.id.titleViewBar);
        titleBar.setTitle(getResources().getString(R.string.yk_call_set));
        titleBar.setCenterViewHidden();
        titleBar.setRightHidden();
        // Back and other title actions are handled by SsCallSetClickListener.
        titleBar.setOnTitleListener(new SsCallSetClickListener(this));
    }
    
    @Override
    public void onSwitchChanged(int id, boolean state) {
        switch(id) {
        // Only the call-set switch id is handled; other ids do nothing.
        case R.id.chose_call_set:
            if (state) {
                // The local flag is written before the request is sent; SsCallSetResponseListener
                // puts it back when the server refuses or the request fails.
                UserInfoManager.getInstance().setCallTypeSetFlag(1);
                requestCallSet(1);
            } else {
                UserInfoManager.getInstance().setCallTypeSetFlag(0);
                requestCallSet(0);
            }
        }
    }
    
    /**
     * 设置来电类型
     * 
     * @param state 开关状态，0 或 1
     */
    private void requestCallSet(int state) {
        // The listener is given the requested state so it can act on the value that was asked for.
        SetCallSetRequest request = new SetCallSetRequest(state, new SsCallSetResponseListener(this, state));
        HttpVolley.addRequest(request.getRequest());
    }

    @Override
    public boolean onBeforeSwitch() {
        // Returning false keeps the switch where it is, so neither the local flag nor the server
        // is changed.
        if (!isNetWorkConnecting()) {
            showCanceableLoadingDlg("网络异常！");
            return false;
        }
        return true;
    }
}
