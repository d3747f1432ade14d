/*
 * Background task for the message detail screen that marks loaded incoming unread messages as read
 * and builds the chat title. loadTitle runs off the UI thread and only stores the text in the
 * title field. showTitle then runs from onPostExecute on the UI thread and puts that text into
 * titleText. The Integer result is always 0 and showTitle does not read it.
 */
package com.melmetec.tchats;

import android.os.AsyncTask;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.StringUtil;

/**
 * 将未读消息置为已读，并更新聊天标题
 */
class GroupNameTask extends AsyncTask {
    final MessageDetailActivity activity;
    private String title = null;

    GroupNameTask(final MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadTitle(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        showTitle((Integer)o);
    }

    protected Integer loadTitle(Void... arg0) {
        for (int i = 0; i < activity.messageList.size(); i++) {
            // Only received messages with status 0 are flagged. chatSettings is checked for each
            // message, so no message is marked while it is null.
            if (!activity.messageList.get(i).isSendMsg()
                    && activity.messageList.get(i).getMsgStatus() == 0
                    && activity.chatSettings != null) {
                activity.chatSettings.updateMessageFlag(activity.messageList.get(i)
                        .getMsgId(), 1);
            }
        }
        // With no title view, no title is built and title stays null.
        if (null == activity.titleText) {
            return 0;
        }
        if (activity.isGroup) {
            int count = activity.getMemberCount();
            if (count > 0) {
                Logger.debug("devlog", "update group name");
                // A group title is the name truncated with limit 6, followed by the member count:
                // a count of 5 adds "(5人)". A count of 0 or less shows the truncated name alone.
                String tmpName = StringUtil.truncate(activity.titleName, 6);
                title = tmpName + "(" + count + "人)";
            } else {
                title = StringUtil.truncate(activity.titleName, 6);
            }
        } else {
            ContactDao mMessageDao = DbHelperManager.getInstance()
                    .getMessageDao();

            // In a one-to-one chat the name is read again from the contact table and also written
            // back to activity.titleName.
            activity.titleName = mMessageDao.getContactFieldValue(activity.companyId,
                    activity.conversationId);

            title = StringUtil.truncate(activity.titleName, 6);
        }
        return 0;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    protected void showTitle(Integer taskId) {
        if (null == activity.titleText) {
            return;
        }
        activity.titleText.setText(title);
    }
}
