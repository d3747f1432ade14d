package com.melmetec.tchats;

import android.os.AsyncTask;

/**
 * Back on screen: the messages that arrived while the chat was paused join the list.
 */
class ResumeRefreshTask extends AsyncTask<Void, Void, Void> {
    final MessageDetailActivity activity;

    ResumeRefreshTask(final MessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!activity.isFinishing()) {
            MessageDetailActivity.access$11400(activity, true);
        }
    }
}
