/*
 * Lets the user switch message alerts, vibration and sound on or off. The three switches are
 * loaded from AppPreferences on create. Changes stay only in the switches until the back key or
 * the back button calls saveSettings, which writes all three and makes NotificationController
 * reload its settings. Turning the master switch off turns off and disables the other two. Turning
 * it on enables them again and restores their stored values.
 */
package com.melmetec.tchats.ss;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.controller.NotificationController;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.view.MySlipSwitch;
import com.melmetec.tchats.App;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 * 页面：消息提示设置
 */
public class SsSettingNewMsgNotifyActivity extends BaseActivity implements View.OnClickListener, MySlipSwitch.SwitchChangeListener {
    private MySlipSwitch allMsgSwitch;
    private MySlipSwitch vibrateSwitch, voiceSwitch;
    private ImageView backButton;
    private TextView titleText;

    /**
     * @description 建立上下文环境
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_msg_notify);

        initBackAndTitle();
        initSwitches();
        // Runs after initSwitches, so the switch fields are already found.
        loadSwitchStates();
    }

    /**
     * @description 设置标题
     */
    private void initBackAndTitle() {
        backButton = (ImageView) findViewById(R.id.messageBack);
        backButton.setOnClickListener(this);
        
        titleText = (TextView) findViewById(R.id.detailtag);
        titleText.setText(getResources().getString(R.string.set_newmsg_notify));
    }

    /**
     * @description 加载系统设置信息
     */
    private void loadSwitchStates() {
        // Only the states are loaded here; setEnabled on the two sub-switches changes only when
        // the master switch changes.
        allMsgSwitch.setSwitchState(AppPreferences.isAllMsgSwitch());
        vibrateSwitch.setSwitchState(AppPreferences.isViberateSwitch());
        voiceSwitch.setSwitchState(AppPreferences.isVoiceSwitch());
         
    }

    /**
     * @description 初始化监听器
     */
    private void initSwitches() {
        allMsgSwitch = (MySlipSwitch) findViewById(R.id.chk_all_msg_inform);
        allMsgSwitch.setOnSwitchListenerEx(this);
 
        vibrateSwitch = (MySlipSwitch) findViewById(R.id.chk_vibrate);
        vibrateSwitch.setOnSwitchListenerEx(this);

        voiceSwitch = (MySlipSwitch) findViewById(R.id.chk_voice);
        voiceSwitch.setOnSwitchListenerEx(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 物理按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key saves before closing. The method returns false for every key, back
                // included.
                saveSettings();
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.messageBack:
                saveSettings();
                finish();
                break;
        }
    }

    /**
     * @description 保存并加载系统设置信息
     */
    private void saveSettings() {
        AppPreferences.saveAllMsgSwitch(allMsgSwitch.getSwitchState());
        AppPreferences.saveViberateSwitch(vibrateSwitch.getSwitchState());
        AppPreferences.saveVoiceSwitch(voiceSwitch.getSwitchState());
         
        
        
        // 重新读取
        NotificationController.getInstance(App.getContext());
        // The three values are written first, so this reload sees the new state.
        NotificationController.loadSettings();
    }

    /**
     * @description 自定义switch监听器回调。
     * @param whichSwicth
     * @param isChecked
     */
    @Override
    public void onSwitchChanged(int whichSwicth, boolean isChecked) {
        // Only the master switch is handled; vibration and sound changes stay in their switches
        // until saved.
        switch (whichSwicth) {
            case R.id.chk_all_msg_inform:
                if (isChecked) {
                    vibrateSwitch.setEnabled(isChecked);
                    voiceSwitch.setEnabled(isChecked);
                    // The restored values are the stored ones, not the ones last on screen. For
                    // example, if vibration was saved off and then switched on, turning the master
                    // off and on again shows it off.
                    vibrateSwitch.setSwitchState(AppPreferences.isViberateSwitch());
                    voiceSwitch.setSwitchState(AppPreferences.isVoiceSwitch());
                } else {
                    // Also sets the master switch's own state to false, which is the state it was
                    // just moved to.
                    setAllSwitches(isChecked);
                }
                break;
        }
    }

    /**
     * @description 设置所有设置选项的状态
     * @param enabled
     */
    private void setAllSwitches(boolean enabled) {
        allMsgSwitch.setSwitchState(enabled);
        vibrateSwitch.setSwitchState(enabled);
        voiceSwitch.setSwitchState(enabled);
        vibrateSwitch.setEnabled(enabled);
        voiceSwitch.setEnabled(enabled);
    }
}
