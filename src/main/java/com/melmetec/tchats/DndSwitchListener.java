/*
 * Saves the do-not-disturb choice for this one-to-one conversation when its switch flips, then
 * passes the same on or off state to the contact DAO as 1 or 0.
 */
package com.melmetec.tchats;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.MessageDnd;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.view.MySlipSwitch;

class DndSwitchListener implements MySlipSwitch.OnSwitchListener {
    final MessageInfoActivity activity;

    DndSwitchListener(MessageInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitch(boolean isOn) {
        MessageDnd messageDnd = new MessageDnd();
        messageDnd.setCompanyId(UserSession.getInstance().getCompanyId());
        // The conversation id is stored cast to int.
        messageDnd.setConvertId((int) this.activity.conversationId);
        messageDnd.setDndCategory(ChatMessage.MSG_TYPE_P2P);
        messageDnd.setMsgStatus(isOn ? 1 : 0);
        DbHelperManager.getInstance().getTagDao().saveDnd(messageDnd);
        // This call uses the user id from UserInfoManager, not the company id used for the DND
        // record.
        DbHelperManager.getInstance().getContactDao().deleteMessages((int) UserInfoManager.getInstance().getUserId(), this.activity.conversationId, !isOn ? 0 : 1, false);
    }
}
