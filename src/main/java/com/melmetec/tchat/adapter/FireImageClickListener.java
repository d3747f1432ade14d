/*
 * Opens the burn-after-reading image viewer for one message. Before opening it, it clears cached
 * paths and records the message ID as the current fire image. It asks the cache manager twice for
 * the file's path, once with downloading enabled and once without. It then passes whichever path
 * applies to the viewer, along with the countdown, file and position extras.
 */
package com.melmetec.tchat.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchats.FireImgActivity;

class FireImageClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;
    private final ChatMessage message;
    private final String fileName;
    private final int position;

    FireImageClickListener(MessageDetailAdapter adapter, ChatMessage message, String fileName, int position) {
        this.adapter = adapter;
        this.message = message;
        this.fileName = fileName;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        WiCacheManagement.getInstance().clearPaths();
        ConfigData.getInstance().setFireImgMsgId(message.getMsgId());
        // This lookup passes true and the adapter's download listener. Its result is used only
        // when the lookup below, made with false and no listener, returns empty.
        String localUrl = adapter.cacheManager.getChatFilePath(message.getFileUrl(),
                adapter.conversationId, fileName, true,
                adapter.downloadListener);
        String url = adapter.cacheManager.getChatFilePath(message.getFileUrl(), adapter.conversationId, fileName, false, null);
        Intent intent = new Intent();
        intent.setClass(adapter.activity, FireImgActivity.class);
        intent.putExtra("conversationId", adapter.conversationId);
        intent.putExtra("msgId", message.getMsgId());
        intent.putExtra("fireCountTime", message.getFireReadTime());
        intent.putExtra("fileName", fileName);
        intent.putExtra("fileUrl", message.getFileUrl());
        intent.putExtra("position", position);

        // A non-empty path from the second lookup is sent with isBigImage set to true. Otherwise
        // the first lookup's path is sent with isBigImage set to false.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("imgPath", url);
            intent.putExtra("isBigImage", true);
        } else {
            intent.putExtra("imgPath", localUrl);
            intent.putExtra("isBigImage", false);
        }
        adapter.activity.startActivity(intent);
    }
}
