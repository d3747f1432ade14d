/*
 * Keeps the photo detail screen in step with the pager: image loading pauses while the pager moves
 * and resumes when it is idle, and each newly selected page updates the check box, the position
 * indicator and the loaded image.
 */
package com.melmetec.tchats;

import android.support.v4.view.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melmetec.tchat.config.constants.ConfigData;
import com.galretro.yunkangservice.R;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoDetailActivity activity;

    PhotoPageChangeListener(PhotoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // image loading runs only while the pager is idle
        switch (state) {
            // Dragging and settling make the same call.
            case ViewPager.SCROLL_STATE_IDLE:
                ImageLoader.getInstance().resume();
                return;
            case ViewPager.SCROLL_STATE_DRAGGING:
                ImageLoader.getInstance().pause();
                return;
            case ViewPager.SCROLL_STATE_SETTLING:
                ImageLoader.getInstance().pause();
                return;
            default:
                return;
        }
    }

    /**
     * Scroll offsets are not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Stored first because the check and send click listeners read currentPosition to find the
        // photo on screen.
        this.activity.currentPosition = position;
        // The check box mirrors the shared ConfigData selection state of this page's image path.
        if (ConfigData.getInstance().getSelectionState(this.activity.photoList.get(position).getImgPath())) {
            this.activity.checkBox.setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            this.activity.checkBox.setBackgroundResource(R.drawable.checkbox_normal);
        }
        // The indicator is 1-based: page index 4 of 10 pages is formatted with 5 and 10.
        String string = this.activity.getString(R.string.viewpager_indicator, new Object[]{Integer.valueOf(position + 1), Integer.valueOf(this.activity.viewPager.getAdapter().getCount())});
        this.activity.indicatorText.setText(string);
        // currentImagePath is kept so that SrcPhotoToggleListener can later reload the same image.
        this.activity.currentImagePath = this.activity.photoList.get(this.activity.currentPosition).getImgPath();
        this.activity.loadImage(this.activity.currentImagePath);
    }
}
