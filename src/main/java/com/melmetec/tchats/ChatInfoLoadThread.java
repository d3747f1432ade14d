package com.melmetec.tchats;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.util.StringUtil;

/**
 * 后台读取聊天设置并刷新列表
 */
class ChatInfoLoadThread extends Thread {

    final MessageDetailActivity activity;

    ChatInfoLoadThread(final MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        // The database read runs on this worker thread, off the UI thread; the flag and the list
        // are updated on the UI thread, where the list reads the flag.
        final boolean showGroupName = DbHelperManager.getInstance().getUserDao().isGroupFlag(UserSession.getInstance().getUserId(), (int) StringUtil.convertId(activity.conversationId));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.isShowGroupName = showGroupName;
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
