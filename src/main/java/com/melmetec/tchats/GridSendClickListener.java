/*
 * Opens a preview of the selected images from the photo grid, or shows a no-selection toast when
 * nothing is selected.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

class GridSendClickListener implements View.OnClickListener {
    final PhotoGridViewActivity activity;

    GridSendClickListener(PhotoGridViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The count comes from the shared ConfigData selection, not from the adapter.
        if (ConfigData.getInstance().getSelectedCount() > 0) {
            // With no adapter set, the click does nothing even though images are selected.
            if (this.activity.adapter != null) {
                ArrayList<String> selectedImagePathList = ConfigData.getInstance().getSelectedImagePathList();
                if (selectedImagePathList.size() > 0) {
                    Intent intent = new Intent(this.activity, PhotoDetailActivity.class);
                    intent.putStringArrayListExtra("imgPath", selectedImagePathList);
                    intent.putExtra("PreviewComeOn", true);
                    intent.putExtra("imgPosition", 0);
                    // Started for a result with request code 200; the preview opens at the first
                    // selected image.
                    this.activity.startActivityForResult(intent, 200);
                }
            }
        } else {
            PopupManager.getInstance().showToast((Context) this.activity, this.activity.getResources().getString(R.string.no_select_picture));
        }
    }
}
