/*
 * Opens a message's file only if it is present on disk. The clicked view's tag holds the path,
 * which is checked with FileUtils.exists and then handed to ActivityLauncher with the adapter's
 * activity. When the file is missing, a toast shows the filenotexist string instead.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.View;

import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

/**
 * 打开文件前判断文件是否存在
 */
class FileExistsClickListener implements View.OnClickListener {

    final MessageDetailAdapter adapter;

    private final ChatMessage message;

    FileExistsClickListener(MessageDetailAdapter adapter, ChatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // The view must carry its path as a tag before it is clicked, since the tag's toString is
        // read here and again when opening.
        if (FileUtils.exists(v.getTag().toString())) {
            // Opens the message's file, whose path the view carries as its tag.
            ActivityLauncher.open(adapter.activity, v.getTag().toString());
        } else {
            PopupManager.getInstance().showToast((Context) adapter.activity,
                    adapter.activity.getString(R.string.filenotexist));
        }

    }

}
