/*
 * After a selection change in the file explorer, shows the indicator text with the selected count,
 * or hides it when nothing is selected.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchat.config.constants.ConfigData;
import com.galretro.yunkangservice.R;

class PhotoExplorSelectionListener implements PhotoGridViewActivity.SelectionCallback {
    final PhotoExplorViewActivity activity;

    PhotoExplorSelectionListener(PhotoExplorViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        int selectedCount = ConfigData.getInstance().getSelectedCount();
        if (selectedCount >= 1) {
            // The selected count is the format argument of the fileexplor_indicator string.
            this.activity.indicatorText.setText(this.activity.getString(R.string.fileexplor_indicator, new Object[]{Integer.valueOf(selectedCount)}));
            this.activity.indicatorText.setVisibility(View.VISIBLE);
            return;
        }
        // The text is cleared as well as hidden, so no old count remains.
        this.activity.indicatorText.setText("");
        this.activity.indicatorText.setVisibility(View.GONE);
    }
}
