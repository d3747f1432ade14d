/*
 * Receives audio playback callbacks and tears down the play task the adapter keeps in taskMap
 * under the key the player reports. Completion and error are handled the same way, and progress
 * reports are ignored.
 */
package com.melmetec.tchat.adapter;

import com.melmetec.tchat.transfer.AudioPlayTask;

class AudioPlayerCallback implements AudioPlayTask.AudioPlayerListener {
    final MessageDetailAdapter adapter;

    AudioPlayerCallback(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPlayComplete(String taskKey, String path) {
        if (adapter.taskMap.containsKey(taskKey)) {
            AudioPlayTask task = adapter.taskMap.get(taskKey);
            // The entry is dropped before refresh, so the redraw no longer finds this task. A key
            // that is already gone is skipped, so a repeated callback does nothing.
            adapter.taskMap.remove(taskKey);
            task.release();
            adapter.refresh();
        }
    }

    @Override
    public void onPlayError(String taskKey, String path) {
        if (adapter.taskMap.containsKey(taskKey)) {
            AudioPlayTask task = adapter.taskMap.get(taskKey);
            adapter.taskMap.remove(taskKey);
            task.release();
            adapter.refresh();
        }
    }

    @Override
    public void onPlayProgress(int duration, int seq, String taskKey) {
    }
}
