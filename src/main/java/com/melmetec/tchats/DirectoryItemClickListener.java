/*
 * Opens the photo grid for a tapped album entry, passing on the picker flags from the directory
 * screen, then clears the shared ConfigData cache and finishes the directory screen.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.message.bean.PhotoAlbumLVItem;

import java.util.ArrayList;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoDirectoryListActivity activity;
    /**
     * The same list the adapter shows; onItemClick positions index into it, and entry 0 also
     * supplies latest_count.
     */
    private final ArrayList directoryList;

    DirectoryItemClickListener(PhotoDirectoryListActivity activity, ArrayList directoryList) {
        this.activity = activity;
        this.directoryList = directoryList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(this.activity, PhotoGridViewActivity.class);
        // REORDER_TO_FRONT brings an existing grid activity forward instead of starting a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("goCatOut", ConfigData.isGoCatOut);
        intent.putExtra("isShowSelect", this.activity.showSelect);
        intent.putExtra("chatMessageComeOn", this.activity.fromChatMessage);
        if (!(this.directoryList == null || this.directoryList.size() <= 0 || this.directoryList == null)) {
            // latest_count is always the file count of the first entry, whichever position was
            // tapped.
            intent.putExtra("latest_count", ((PhotoAlbumLVItem) this.directoryList.get(0)).getFileCount());
        }
        // the first entry holds the latest images, the others are folders
        if (position == 0) {
            intent.putExtra("code", 200);
        } else {
            intent.putExtra("code", 100);
            intent.putExtra("folderPath", ((PhotoAlbumLVItem) this.directoryList.get(position)).getPathName());
        }
        // The cache is cleared after the goCatOut flag has already been read into the intent.
        ConfigData.getInstance().clearCacheData();
        this.activity.startActivity(intent);
        // The directory screen finishes, so going back from the grid does not return to it.
        this.activity.finish();
    }
}
