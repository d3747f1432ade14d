/*
 * Handles a tap on a received voice message: it finds the cached audio file, then either stops the
 * play task running for it or starts playback. A first play of an unplayed message also marks the
 * message as played in storage, on the view and in the adapter's list. When no cached file is
 * found, it shows a toast instead.
 */
package com.melmetec.tchat.adapter;

import android.text.TextUtils;

import com.melmetec.tchat.callback.ClickHandler;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.transfer.AudioPlayTask;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VMessageLeftLyView;
import com.galretro.yunkangservice.R;

class VoiceClickHandler implements ClickHandler {
    final MessageDetailAdapter adapter;
    private final ChatMessage message;
    private final String localPath;
    private final VMessageLeftLyView view;
    private final int unreadFlag;
    private final int messagePosition;
    private final MessageDetailAdapter.ViewHolder holder;

    VoiceClickHandler(MessageDetailAdapter adapter,
            ChatMessage message,
            String localPath,
            VMessageLeftLyView view,
            int unreadFlag,
            int messagePosition,
            MessageDetailAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.localPath = localPath;
        this.view = view;
        this.unreadFlag = unreadFlag;
        this.messagePosition = messagePosition;
        this.holder = holder;
    }

    @Override
    public boolean onClick() {
        // Asked with false and no listener, so an empty result means nothing is played and only
        // the toast appears.
        String url = adapter.cacheManager.getChatFilePath(message.getFileUrl(), adapter.conversationId,
                localPath, false, null);
        if (!TextUtils.isEmpty(url)) {
            String taskKey = adapter.joinNameAndText(url, message.getMsgTime());
            // A task under this key that exists but is not playing is left alone, so the tap does
            // nothing.
            if (adapter.taskMap.containsKey(taskKey)) {
                AudioPlayTask task = adapter.taskMap.get(taskKey);
                int state = task.getState();
                if (AudioPlayTask.STATE_PLAYING == state) {
                    adapter.cancelAudioTasks();
                    view.stopPlayAnimation();
                }
            } else {
                // When unreadFlag is 0, updateMessageSendFlag is called with 1, the view's unread
                // state is cleared and the list entry's isArcPlayed is set to 1, all before the
                // refresh and playback.
                if (unreadFlag == 0) {
                    adapter.messageDao.updateMessageSendFlag(message.getMsgId(), 1);
                    view.setUnreadState(false);
                    adapter.messages.get(messagePosition).setIsArcPlayed(1);
                    adapter.refresh();
                }
                adapter.playLeftAudio(holder, url, message.getMsgId(), message.getMsgTime(), messagePosition);
            }
        } else {
            PopupManager.getInstance().showToast(adapter.activity, adapter.activity.getResources().getString(R.string.recoding_download));
        }
        // Returns true whichever branch ran.
        return true;
    }
}
