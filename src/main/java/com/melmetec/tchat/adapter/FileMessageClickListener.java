/*
 * Opens a file message from local storage or starts fetching it. A click asks the adapter's cache
 * manager for the cached path with no listener, and prefers the file named in the content over
 * that path. Type 0 with either file present opens PhotoDetailActivity, and other types open
 * through ActivityLauncher. With neither file present, it requests the file again with the
 * adapter's downloadListener when the network is up, and otherwise shows the login-timeout toast.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchats.PhotoDetailActivity;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/**
 * 文件消息点击监听器
 */
class FileMessageClickListener implements View.OnClickListener {
    final MessageDetailAdapter adapter;

    private final ChatMessageForNetwork.FileContent fileContent;
    private final String fileUrl;
    private final String savePath;
    private final int fileType;

    FileMessageClickListener(MessageDetailAdapter adapter, String fileUrl, String savePath, ChatMessageForNetwork.FileContent fileContent, int fileType) {
        this.adapter = adapter;
        this.fileUrl = fileUrl;
        this.savePath = savePath;
        this.fileContent = fileContent;
        this.fileType = fileType;
    }

    @Override
    public void onClick(View v) {
        // With a null listener this call only looks up the path; the same call is repeated further
        // down with adapter.downloadListener when neither file exists.
        String openPath = adapter.cacheManager.getChatFilePath(fileUrl, adapter.conversationId, savePath, false, null);
        if ((FileUtils.exists(openPath) || FileUtils.exists(fileContent.getFileName()))
                && fileType == 0) {
            // The viewer takes a one-item list under imgPath. The content's file name wins when
            // both paths exist, so the cached path is used only when the file name is absent on
            // disk.
            ArrayList<String> listPath = new ArrayList<String>();
            String analysisPath = FileUtils.exists(fileContent.getFileName()) ? fileContent
                    .getFileName() : openPath;
            listPath.add(analysisPath);
            Intent i = new Intent();
            i.putExtra("imgPath", listPath);
            i.putExtra("isShowBorder", false);
            i.putExtra("isShowLongClick", false);
            i.setClass(adapter.activity, PhotoDetailActivity.class);
            adapter.activity.startActivity(i);
        } else if (FileUtils.exists(fileContent.getFileName())) {
            ActivityLauncher.open(adapter.activity, fileContent.getFileName());
        } else if (FileUtils.exists(openPath)) {
            ActivityLauncher.open(adapter.activity, openPath);
        } else {
            // Nothing is on disk. With a network, the cache manager's paths are cleared before the
            // request; without one, the login_timeout_tips string is shown.
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(adapter.activity);
            if (isNetworkAvailable) {
                adapter.cacheManager.clearPaths();
                adapter.cacheManager.getChatFilePath(fileUrl, adapter.conversationId, savePath,
                        false, adapter.downloadListener);
            } else {
                PopupManager.getInstance().showToast((Context) adapter.activity,
                        adapter.activity.getString(R.string.login_timeout_tips));
            }

        }
    }
}
