/*
 * Handles the delete confirmation on the contact detail screen. For message 101 with a network
 * connection, it asks FriendController to delete the friend by user id and clears the saved
 * conversation for that id. Without a connection it only shows a check-network toast.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;

import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class SsContactDetailNetHandler extends Handler
{
    final SsBaseContactDetailActivity activity;

    SsContactDetailNetHandler(SsBaseContactDetailActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
            case 101:
                // Both deletions require a connection; when offline, neither the friend nor the
                // saved conversation is touched.
                if (NetworkUtils.isNetworkConnected(App.appContext))
                {
                    FriendController.getInstance().deleteFriend(activity.contactInfo.getUserId());
                    AppPreferences.saveConversation(activity.contactInfo.getUserId(),"");
                }
                else
                {
                    PopupManager.getInstance().showToast(activity, activity.getResources().getString(R.string.check_net_setting));
                }
                break;

            default:
                break;
        }
    }
}
