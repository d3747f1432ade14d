/*
 * Passes the tapped row's position, arg2, to SsPhoneContactDetailActivity.showCallDialog; the
 * parent, view and row id are not used.
 */
package com.melmetec.tchats.ss;

import android.view.View;
import android.widget.AdapterView;

final class PhoneContactItemClickListener implements AdapterView.OnItemClickListener {

    private final SsPhoneContactDetailActivity activity;

    PhoneContactItemClickListener(SsPhoneContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        activity.showCallDialog(arg2);
    }
}
