/*
 * Opens a chat file message or fetches it. The cache manager is asked, without a listener, for a
 * path built from the message's file URL, the conversation ID and filePath, and a non-empty answer
 * counts as present without any disk check here. Mode 0 shows that path in PhotoDetailActivity and
 * any other mode opens it through ActivityLauncher. An empty answer repeats the request with the
 * download listener when the network is up, or shows the login-timeout toast.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchats.PhotoDetailActivity;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/**
 * 文件消息点击事件
 */
class FileMessageOpenListener implements View.OnClickListener {

    final MessageDetailAdapter adapter;

    private final String filePath;
    private final ChatMessage message;
    private final int mode;

    FileMessageOpenListener(MessageDetailAdapter adapter, ChatMessage message, String filePath,
            int mode) {
        this.adapter = adapter;
        this.message = message;
        this.filePath = filePath;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {

        String openPath = adapter.cacheManager.getChatFilePath(message.getFileUrl(),
                adapter.conversationId, filePath, false, null);
        if (!TextUtils.isEmpty(openPath) && mode == 0) {
            // PhotoDetailActivity receives the path as a one-item list under imgPath, with the
            // border and long-click both turned off.
            ArrayList<String> listPath = new ArrayList<String>();
            listPath.add(openPath);
            Intent i = new Intent();
            i.putExtra("imgPath", listPath);
            i.putExtra("isShowBorder", false);
            i.putExtra("isShowLongClick", false);
            i.setClass(adapter.activity, PhotoDetailActivity.class);
            adapter.activity.startActivity(i);
        } else if (!TextUtils.isEmpty(openPath)) {
            Logger.debug("huanhuan", "openPath  : " + openPath);
            ActivityLauncher.open(adapter.activity, openPath);
        } else {
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(adapter.activity);
            if (isNetworkAvailable) {
                // Paths are cleared on the cache manager before the request is repeated with
                // adapter.downloadListener attached.
                adapter.cacheManager.clearPaths();
                adapter.cacheManager.getChatFilePath(message.getFileUrl(), adapter.conversationId,
                        filePath, false, adapter.downloadListener);
            } else {
                PopupManager.getInstance().showToast((Context) adapter.activity,
                        adapter.activity.getString(R.string.login_timeout_tips));
            }
        }
    }
}
