/*
 * Toggles selection of the photo now shown in the detail pager, keeping the shared ConfigData
 * selection to at most nine images, then updates the check box and the send button's count label.
 * The click does nothing when photoList is null or currentPosition lies outside it.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class PhotoCheckClickListener implements View.OnClickListener {
    final PhotoDetailActivity activity;

    PhotoCheckClickListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The count read before the toggle decides whether another image may be added.
        int selectedCount = ConfigData.getInstance().getSelectedCount();
        if (this.activity.photoList != null && this.activity.photoList.size() > this.activity.currentPosition) {
            boolean selectionState = ConfigData.getInstance().getSelectionState(this.activity.photoList.get(this.activity.currentPosition).getImgPath());
            // at most 9 images can be selected
            if (selectedCount >= 9) {
                // At the limit a selected image can still be deselected; an unselected one is
                // refused with a toast and the count stays at 9.
                if (selectionState) {
                    ConfigData.getInstance().updateSelectionMap(false, this.activity.photoList.get(this.activity.currentPosition).getImgPath());
                    this.activity.checkBox.setBackgroundResource(R.drawable.checkbox_normal);
                } else {
                    PopupManager.getInstance().showToast((Context) this.activity, this.activity.getResources().getString(R.string.max_count_img));
                }
            } else if (!selectionState) {
                ConfigData.getInstance().updateSelectionMap(true, this.activity.photoList.get(this.activity.currentPosition).getImgPath());
                this.activity.checkBox.setBackgroundResource(R.drawable.checkbox_checked);
            } else {
                ConfigData.getInstance().updateSelectionMap(false, this.activity.photoList.get(this.activity.currentPosition).getImgPath());
                this.activity.checkBox.setBackgroundResource(R.drawable.checkbox_normal);
            }
            // The count is read again after the toggle so the label shows the new total.
            int currentCount = ConfigData.getInstance().getSelectedCount();
            if (currentCount >= 1) {
                // The label is the send text followed by (count/total), where total is the pager's
                // page count; for example 3 chosen among 20 pages gives the send text plus (3/20).
                this.activity.sendButton.setText(new StringBuilder(String.valueOf(this.activity.getResources().getString(R.string.send))).append("(").append(currentCount).append("/").append(this.activity.viewPager.getAdapter().getCount()).append(")").toString());
            } else {
                // With nothing selected, only the plain send text is shown.
                this.activity.sendButton.setText(this.activity.getResources().getString(R.string.send));
            }
        }
    }
}
