/*
 * Toggles voice playback for one message when its right-side voice view is clicked. The audio key
 * and the time of the message at the bound position are joined into an ID that looks up an
 * AudioPlayTask in the adapter's taskMap. A refresh is scheduled after any non-empty key.
 */
package com.melmetec.tchat.adapter;

import android.text.TextUtils;

import com.melmetec.tchat.callback.ClickHandler;
import com.melmetec.tchat.transfer.AudioPlayTask;
import com.melmetec.tchat.view.VMessageRightLyView;

class MessageActionListener implements ClickHandler {

    final MessageDetailAdapter adapter;

    private final MessageDetailAdapter.ViewHolder holder;
    private final String key;
    private final int position;
    private final VMessageRightLyView view;

    MessageActionListener(MessageDetailAdapter adapter, String key, int position,
            VMessageRightLyView view, MessageDetailAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.key = key;
        this.position = position;
        this.view = view;
        this.holder = holder;
    }

    @Override
    public boolean onClick() {
        // An empty key skips all work, including the refresh, yet onClick still returns true.
        if (!TextUtils.isEmpty(key)) {
            // The time is read from the current messages list at the captured position, so the ID
            // depends on that list not having shifted since the row was bound.
            String date = adapter.messages.get(position).getMsgTime();
            
            String id = adapter.joinNameAndText(key, date);

            if (adapter.taskMap.containsKey(id)) {
                AudioPlayTask task = adapter.taskMap.get(id);
                // Any state other than playing or paused leaves the task as it is, though the
                // refresh below still runs.
                int state = task.getState();
                // A playing task stops and resets its view, and a paused task resumes. With no
                // task, any other audio stops before this one plays.
                if (AudioPlayTask.STATE_PLAYING == state) {
                    adapter.cancelAudioTasks();
                    view.resetVoiceView();
                } else if (AudioPlayTask.STATE_PAUSED == state) {
                    task.resume();
                }
            } else {
                adapter.cancelAudioTasks();
                adapter.playAudio(key, position, holder.rightVoiceView);
            }

            adapter.scheduleRefresh();
        }
        return true;
    }

}
