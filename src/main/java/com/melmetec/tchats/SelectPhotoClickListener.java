/*
 * Toggles whether the photo at currentIndex is in the shared ConfigData selection, with a cap of
 * nine photos. It keeps the checkbox image and the send button label in step with the selection.
 * The count is read before the change to decide whether a new selection is allowed. It is read
 * again afterwards to build the label.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

class SelectPhotoClickListener implements View.OnClickListener {
    final SsPhotoDetailActivity activity;

    SelectPhotoClickListener(SsPhotoDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int selectedCount = ConfigData.getInstance().getSelectedCount();
        if (activity.photoBeans == null || activity.photoBeans.size() < activity.currentIndex) {
            return;
        }
        boolean isSelected = ConfigData.getInstance().getSelectionState(
                activity.photoBeans.get(activity.currentIndex).getImgPath());
        // At nine or more selected, a selected photo can still be unselected, but an unselected
        // one is refused with the max_count_img toast and its state is left alone.
        if (selectedCount >= 9) {
            if (isSelected) {
                ConfigData.getInstance().updateSelectionMap(false,
                        activity.photoBeans.get(activity.currentIndex).getImgPath());
                activity.selectImageView.setBackgroundResource(R.drawable.checkbox_normal);
            } else {
                PopupManager.getInstance().showToast((Context) activity, activity.getResources().getString(R.string.max_count_img));
            }
        } else {
            // Below the limit the tap flips the state: an unselected photo becomes selected with
            // the checked box, and a selected one becomes unselected with the normal box.
            if (!isSelected) {
                ConfigData.getInstance().updateSelectionMap(true,
                        activity.photoBeans.get(activity.currentIndex).getImgPath());
                activity.selectImageView.setBackgroundResource(R.drawable.checkbox_checked);
            } else {
                ConfigData.getInstance().updateSelectionMap(false,
                        activity.photoBeans.get(activity.currentIndex).getImgPath());
                activity.selectImageView.setBackgroundResource(R.drawable.checkbox_normal);
            }
        }
        selectedCount = ConfigData.getInstance().getSelectedCount();
        // With at least one selected, the label is the send text plus (n/total), where total is
        // the pager adapter's count; for example, 3 selected of 12 photos gives send text followed
        // by (3/12). With none selected, only the plain send text is shown.
        if (selectedCount >= 1) {
            activity.sendButton.setText(activity.getResources().getString(R.string.send) + "(" + selectedCount
                    + "/" + activity.galleryPager.getAdapter().getCount() + ")");
        } else {
            activity.sendButton.setText(activity.getResources().getString(R.string.send));
        }
    }
}
