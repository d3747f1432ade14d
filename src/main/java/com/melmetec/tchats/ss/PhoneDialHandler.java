/*
 * Handler that, on message 101, opens the system dialer with the phone number given at
 * construction; other codes are ignored.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

final class PhoneDialHandler extends Handler {

    private final SsPhoneContactDetailActivity activity;
    private final String phone;

    PhoneDialHandler(SsPhoneContactDetailActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 101:
                // ACTION_DIAL only fills in the dialer and leaves placing the call to the user.
                Intent intent = new Intent("android.intent.action.DIAL");
                // Dashes and spaces are removed first, for example "12-34 56" becomes
                // "tel:123456".
                intent.setData(Uri.parse("tel:" + phone.replace("-", "").replace(" ", "")));
                activity.startActivity(intent);

                break;
        }
    }
}
