package com.melmetec.tchat.adapter;

import android.view.View;

import com.melmetec.tchat.message.bean.CompanyIDInfor;
import com.galretro.yunkangservice.R;

/**
 * Handles clicks in the company switch dialog and passes the company id to adapter.callback.
 */
class CompanyDialogClickListener implements View.OnClickListener {
    final SwitchCompanyListDlgAdapter adapter;
    private final CompanyIDInfor companyInfo;

    CompanyDialogClickListener(SwitchCompanyListDlgAdapter adapter, CompanyIDInfor companyInfo) {
        this.adapter = adapter;
        this.companyInfo = companyInfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refuse://拒绝
                adapter.callback.onRefuse(companyInfo.getCpyId());
                break;
            case R.id.rrlayout://切换
                // An inactive company returns early, so onDone is not fired for that click.
                if (companyInfo.isActived()) {
                    adapter.callback.onSwitch(companyInfo.getCpyId());
                } else {
                    //If is not actived, don't response click event.
                    return;
                }
                break;
            case R.id.btn_join://加入
                adapter.callback.onJoin(companyInfo.getCpyId());
                break;
            default:
                break;
        }
        // Any other view id still reaches onDone, without a callback action.
        if (adapter.listener != null) {
            adapter.listener.onDone();
        }
    }
}
