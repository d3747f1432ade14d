/*
 * Reloads group name info in the background, then on the UI thread rebuilds the message adapter
 * from messageList and scrolls to the end. The Integer result is always 0 and refreshAdapter
 * ignores it.
 */
package com.melmetec.tchats;

import android.os.AsyncTask;

/**
 * 更新数据
 */
class RefreshMessagesTask extends AsyncTask {
    final MessageDetailActivity activity;

    RefreshMessagesTask(final MessageDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    protected Object doInBackground(Object... arg0) {
        return reloadHistory(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        refreshAdapter((Integer) o);
    }

    protected Integer reloadHistory(Void... params) {
        activity.loadGroupNameInfo();
        return 0;
    }

    protected void refreshAdapter(Integer taskId) {
        // Only an existing adapter is rebuilt; the field is set to null before ensureAdapter is
        // asked for one.
        if (activity.adapter != null) {
            activity.adapter = null;
            activity.ensureAdapter();
            activity.adapter.setMessages(activity.messageList);
            activity.messageListView.setAdapter(activity.adapter);
            // Position getCount() lies past the last row, which moves the list to its end.
            activity.messageListView.setSelection(activity.adapter.getCount());
        }
    }
}
