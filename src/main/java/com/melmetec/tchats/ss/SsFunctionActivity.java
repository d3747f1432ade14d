/*
 * Shows one switch bound to UserInfoManager's login status. A non-zero status turns the switch on,
 * and each toggle writes 1 for on or 0 for off back to UserInfoManager.
 */
package com.melmetec.tchats.ss;

import android.os.Bundle;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.view.MySlipSwitch;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 *功能
 * 
 */
public class SsFunctionActivity extends BaseActivity implements MySlipSwitch.SwitchChangeListenerEx
{
    private VNewTitleBar    titleBar;          // 标题栏

    private MySlipSwitch functionSwitch;    // 功能开关
    private int functionState;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ss_function);
        initTitleBar();
        findViews();
        loadFunctionState();
    }

    private void findViews()
    {
        functionSwitch = (MySlipSwitch) findViewById(R.id.chose_function);
    }

    private void loadFunctionState()
    {
        functionState = UserInfoManager.getInstance().getLoginStatus();
        // Any non-zero status counts as on. For example, a stored 2 shows on, and toggling off and
        // on again stores 1, so the 2 is not restored.
        functionSwitch.setSwitchState(functionState != 0 ? true : false);   // 开关
        // The listener is attached after the initial state is set, so no callback from
        // setSwitchState can reach onSwitchChanged and write the status back.
        functionSwitch.setOnSwitchListenerEx(this);     // 状态变化监听
    }

    protected void initTitleBar()
    {
        titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);
        titleBar.setTitle(this.getResources().getString(R.string.yk_function));
        titleBar.setCenterViewHidden();
        titleBar.setRightHidden();
        titleBar.setOnTitleListener(new SsFunctionClickListener(this));
    }

    @Override
    public void onSwitchChanged(int id, boolean state)
    {
        // Only the chose_function switch is handled; other ids are ignored.
        switch (id)
        {
            case R.id.chose_function:
                if(state){
                    UserInfoManager.getInstance().setLoginStatus(1);
                }else{
                    UserInfoManager.getInstance().setLoginStatus(0);
                }
                break;

            default:
                break;
        }
    }
    
}
