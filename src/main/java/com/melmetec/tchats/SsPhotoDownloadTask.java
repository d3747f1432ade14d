/*
 * Off the UI thread, for one pager page whose photo holds a chat message, starts the activity's
 * resolveImagePath when the screen allows downloads.
 */
package com.melmetec.tchats;

import android.os.AsyncTask;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.chat.ChatMessage;

class SsPhotoDownloadTask extends AsyncTask<Void, Void, Integer> {
    final SsPhotoDetailActivity.TabsFragmentPagerAdapter adapter;
    private final int position;

    SsPhotoDownloadTask(SsPhotoDetailActivity.TabsFragmentPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The position must index the adapter's photoList; a photo without a chat message is
        // skipped below.
        ChatMessage msg = this.adapter.photoList.get(this.position).getChatMessage();
        if ((msg != null) && (this.adapter.activity.downloadPic)) {
            Logger.debug("huanhuan", "start down load-->" + this.adapter.activity.downloadPic);
            this.adapter.activity.resolveImagePath(msg, true);
        }
        // The result is always 0 and onPostExecute does nothing with it.
        return Integer.valueOf(0);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer result) {
    }
}
