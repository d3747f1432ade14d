/*
 * Reacts to the chat-history switch on the message info screen by passing a time value for the
 * current conversation to the contact DAO's hideMessages, or an empty one when switched off.
 */
package com.melmetec.tchats;

import android.widget.Toast;
import com.melmetec.tchat.dao.ChatMessageDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.view.MySlipSwitch;
import com.galretro.yunkangservice.R;

class ChatHistorySwitchListener implements MySlipSwitch.OnSwitchListener {
    final MessageInfoActivity activity;

    ChatHistorySwitchListener(MessageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitch(boolean isOn) {
        // Formats the current time with the pattern in the timeformat string resource; this is the
        // value handed to hideMessages when the switch turns on.
        String currentTime = DateUtils.getCurrentTime(this.activity.getResources().getString(R.string.timeformat));
        ChatMessageDao contactDao = DbHelperManager.getInstance().getContactDao();
        int companyId = UserSession.getInstance().getCompanyId();
        // the setting only applies when the conversation already exists
        if (DbHelperManager.getInstance().getContactDao().deleteMessagesBy(companyId, this.activity.conversationId, false) <= 0) {
            ToastUtils.showToast(this.activity, "无会话记录  设置无效！", Toast.LENGTH_LONG);
            // Turns the switch back off so the screen does not show a setting that was never
            // stored.
            this.activity.topSwitch.setSwitchState(false);
        } else if (isOn) {
            contactDao.hideMessages(UserSession.getInstance().getCompanyId(), this.activity.conversationId, currentTime, false);
        } else {
            // Switching off makes the same call, with an empty string where the current time would
            // go.
            contactDao.hideMessages(UserSession.getInstance().getCompanyId(), this.activity.conversationId, "", false);
        }
    }
}
