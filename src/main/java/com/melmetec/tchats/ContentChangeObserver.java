/*
 * Content observer for SsMainActivity that forces an upload of the phone's contacts each time the
 * observed content changes.
 */
package com.melmetec.tchats;

import android.database.ContentObserver;
import android.os.Handler;

import com.melmetec.tchat.chat.PhoneContactOperation;

class ContentChangeObserver extends ContentObserver {
    final SsMainActivity activity;

    ContentChangeObserver(SsMainActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // A fresh PhoneContactOperation is made per notification; selfChange is not checked, so
        // changes made by the app itself also trigger it.
        new PhoneContactOperation().startForceUpload(true);
    }
}
