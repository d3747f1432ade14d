/*
 * Loads the conversation's messages for the message detail screen. loadMessages runs in the
 * background and does four things: for a one-to-one chat it reads the partner's phone number; it
 * fetches either all messages in search mode or one page otherwise; it ages burn-after-reading
 * messages by unreadNum; and it broadcasts an unread change. showMessages then runs on the UI
 * thread. It installs the list in the activity, refreshes the view, and shows or hides the
 * new-messages bubble depending on the static unreadCount.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.galretro.yunkangservice.R;

import java.util.List;

/**
 * 加载聊天详细消息
 */
class LoadMessagesTask extends AsyncTask {
    final MessageDetailActivity activity;
    /**
     * Holds the list from the last load, which is also returned as the task result.
     */
    List<ChatMessage> messages = null;

    LoadMessagesTask(final MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        return loadMessages(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object messages) {
        showMessages((List<ChatMessage>)messages);
    }

    protected List<ChatMessage> loadMessages(Void... arg0) {
        if (!activity.isGroup) {
            ContactBaseInfor messageDetailInfo = DbHelperManager.getInstance().getMessageDao()
                    .getContactBase(UserSession.getInstance().getUserId(), activity.conversationId); //从数据库中获取某联系人信息
            // If no contact row is found, phoneNumber keeps its previous value.
            if (messageDetailInfo != null) {
                activity.phoneNumber = messageDetailInfo.getuPhone();
            }
        }
        if (activity.isSearchMode) {//搜索
            // Search mode loads with limit Integer.MAX_VALUE so the searched message is in the
            // list, then stores its index in searchPosition.
            messages = activity.chatSettings.getMessagesPage(activity.companyId, activity.conversationId, Integer.MAX_VALUE, 0, activity.isGroup);
            activity.searchPosition = ChatMessageHelper.getInstance().findRowIdIndex(messages, activity.rowId);
        } else {
            // Normal mode loads defaultCount messages starting at offset 0.
            messages = activity.chatSettings.getMessagesPage(activity.companyId, activity.conversationId, MessageDetailActivity.defaultCount, 0, activity.isGroup);
        }
        //更新已读焚毁消息的剩余时间
        if (activity.unreadNum > 0) {
            for (ChatMessage msg : messages) {
                // Only received messages with encrypt method 4, fire state 2 and a positive read
                // time are aged. For example, read time 10 with unreadNum 4 becomes 6. With
                // unreadNum 12 the result drops to zero or below, so the message is set to time 0
                // and state 3, and the change is stored through both chatSettings and the contact
                // DAO.
                if (msg.getEncryptMethod() == 4
                        && msg.getFireReadTime() > 0
                        && !msg.isSendMsg()
                        && msg.getIsFired() == 2) {
                    if (msg.getFireReadTime() - activity.unreadNum <= 0) {
                        msg.setFireReadTime(0);
                        msg.setIsFired(3);
                        activity.chatSettings.updateMessageSource(msg.getMsgId(), 3);
                        DbHelperManager.getInstance().getContactDao().updateMessageExtra(activity.conversationId +
                                "", UserSession.getInstance().getUserId(), msg.getMsgId(), 3);
                    } else {
                        msg.setFireReadTime(msg.getFireReadTime() - activity.unreadNum);

                    }
                }
            }
            // Reset so that a later load does not subtract the same count again.
            activity.unreadNum = 0;
        }

        // The broadcast is sent on every load, whether or not any message changed.
        Intent intent = new Intent("com.melmetec.tchat.main.unread.broadCast");
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
        return messages;
    }

    protected void showMessages(List<ChatMessage> messages) {
        super.onPostExecute(messages);
        // A null result keeps the current messageList, but refreshMessageList still runs.
        if (messages != null) {
            activity.messageList = messages;
            if (activity.messageList != null && activity.messageList.size() > 0) {
                // isFirstLoad is cleared only after a non-empty load.
                if (activity.isFirstLoad) {
                    activity.isFirstLoad = false;
                }
            }
        }
        activity.refreshMessageList();
        //如果未读消息超过15条，显示处理消息小气泡
        if (MessageDetailActivity.unreadCount > 15) {
            // The bubble text is the unread count followed by the count_new_message string, so a
            // count of 20 puts "20" before that text.
            String countText = MessageDetailActivity.unreadCount + activity.getResources().getString(R.string.count_new_message);
            ForegroundColorSpan coroSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.red));
            SpannableStringBuilder mySpannableString = new SpannableStringBuilder(countText);
            // The red span covers only the first character of the text.
            mySpannableString.setSpan(coroSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.readMsgCountText.setText(mySpannableString);
            activity.readMsgCountText.setText(countText);
            activity.readCountLayout.setVisibility(View.VISIBLE);
        } else {
            // A count of 15 or less hides the bubble.
            activity.readCountLayout.setVisibility(View.GONE);
        }
    }
}
