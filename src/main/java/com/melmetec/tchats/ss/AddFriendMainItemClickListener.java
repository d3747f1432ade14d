/*
 * Routes taps on the add-friend main grid to one of three actions by position: 0 shares, 1 opens
 * the code scanner and 2 opens the nearby-people screen.
 */
package com.melmetec.tchats.ss;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melmetec.tchat.util.ToastUtils;
import com.zxing.activity.CaptureActivity;

class AddFriendMainItemClickListener implements AdapterView.OnItemClickListener {

    final SsAddFriendMainActivity activity;

    AddFriendMainItemClickListener(SsAddFriendMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid is disabled before the switch for every position, including positions outside 0
        // to 2, and nothing in this listener enables it again.
        activity.gridView.setEnabled(false);//不能连续点击
        switch (position) {
            case 0://分享
                if (!TextUtils.isEmpty(activity.shareUrl)) {
                    activity.shareToWeixin();
                } else {
                    // Sharing needs a non-empty shareUrl; without one only this toast appears.
                    ToastUtils.show(activity, "未获取到分享地址", Toast.LENGTH_SHORT);
                }
                break;
            case 1://扫一扫
                // The two screens use distinct request codes, 0xfffe for the scanner and 0xfffc
                // for nearby people, so their results can be told apart when they return.
                activity.openActivityForResult(CaptureActivity.class, 0xfffe);
                break;
            case 2://附近的人
                activity.openActivityForResult(SsAroundAcountActivity.class, 0xfffc);
                break;
        }

    }
}
