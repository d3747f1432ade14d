/*
 * Reads one device contact from the Android contacts data table, selected by contact_id, into a
 * new ContectMatchModel stored on the activity. Phone rows are joined with commas into one phone
 * string, the name row sets the name, and other row types are skipped. The cursor work is done in
 * run, and only the call to bindContact is moved to the UI thread, through
 * PhoneContactQueryUiTask.
 */
package com.melmetec.tchats.ss;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

/**
 * 通讯录查询任务
 */
final class PhoneContactQueryTask implements Runnable {

    /**
     * Package-visible so PhoneContactQueryUiTask can reach the activity through this task.
     */
    final SsPhoneContactDetailActivity activity;

    PhoneContactQueryTask(SsPhoneContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Uri uri = Uri
                .parse("content://com.android.contacts/data/");
        String selection = "contact_id=?";
        // The contact_id filter is bound to code.
        String[] selectionArgs = {activity.code};
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{"data1", "mimetype"}, selection,
                selectionArgs, null);
        // A null cursor leaves activity.contact as it was, so the UI task then runs only if an
        // earlier query had already set it.
        if (cursor != null) {
            activity.contact = new ContectMatchModel();
            StringBuilder phoneBuilder = new StringBuilder();
            while (cursor.moveToNext()) {
                String data = cursor.getString(0);
                String type = cursor.getString(1);
                if ("vnd.android.cursor.item/phone_v2".equals(type)) {
                    // For example, phones "123" then "456" give "123" and then "123,456"; setPhone
                    // runs after each row, so the last call holds every number.
                    if (phoneBuilder.length() == 0) {
                        phoneBuilder.append(data);
                    } else {
                        phoneBuilder.append("," + data);
                    }
                    activity.contact.setPhone(phoneBuilder.toString());
                    Log.e("vvv", "phone =" + phoneBuilder.toString());
                } else if ("vnd.android.cursor.item/name".equals(type)) {
                    // If several name rows come back, the last one read wins.
                    activity.contact.setName(data);
                }
            }
            cursor.close();
        }
        if (activity.contact != null) {
            activity.runOnUiThread(new PhoneContactQueryUiTask(this));
        }
    }
}
