/*
 * Background task that downloads the chat image behind one position of the photo detail pager;
 * doInBackground forwards to downloadImage, and its result goes to onDownloadResult, whose body is
 * empty.
 */
package com.melmetec.tchats;

import android.os.AsyncTask;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.chat.ChatMessage;

class PhotoDownloadTask extends AsyncTask {
    final PhotoDetailActivity.PhotoMessageHolder holder;
    private final int position;

    PhotoDownloadTask(PhotoDetailActivity.PhotoMessageHolder photoMessageHolder, int position) {
        this.holder = photoMessageHolder;
        this.position = position;
    }

    protected Integer downloadImage(Void... params) {
        ChatMessage chatMessage = this.holder.photos.get(this.position).getChatMessage();
        // Skipped when the photo has no chat message or the activity's downloadEnabled flag is
        // off.
        if (!(chatMessage == null || !this.holder.activity.downloadEnabled)) {
            Logger.debug("photo_trace", "start down load-->" + this.holder.activity.downloadEnabled);
            this.holder.activity.downloadChatImage(chatMessage, true);
        }
        // The result is always 0, whether or not a download ran.
        return Integer.valueOf(0);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onDownloadResult(Integer result) {
    }

    @Override
    protected Object doInBackground(Object... params) {
        return downloadImage(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        onDownloadResult((Integer) result);
    }
}
