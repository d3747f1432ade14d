/*
 * Keeps SsPhotoDetailActivity in step with the pager. On each page selection it stores the new
 * index and sets the checkbox from that photo's state in ConfigData. It then updates the position
 * indicator, records the current image path and refreshes the original-image label. Scroll and
 * scroll-state events are ignored.
 */
package com.melmetec.tchats;

import android.support.v4.view.ViewPager;

import com.melmetec.tchat.config.constants.ConfigData;
import com.galretro.yunkangservice.R;

class SsPhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final SsPhotoDetailActivity activity;

    SsPhotoPageChangeListener(SsPhotoDetailActivity activity) {
        this.activity = activity;
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void onPageSelected(int position) {
        // currentIndex is stored first because the path lookup below and SelectPhotoClickListener
        // both read it.
        activity.currentIndex = position;
        boolean isSelected =
                ConfigData.getInstance().getSelectionState(activity.photoBeans.get(position).getImgPath());
        if (isSelected) {
            activity.selectImageView.setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            activity.selectImageView.setBackgroundResource(R.drawable.checkbox_normal);
        }

        // The indicator is one-based: position 0 of 8 pages is formatted with 1 and 8 through the
        // viewpager_indicator string.
        String indicatorMsg =
                activity.getString(R.string.viewpager_indicator, new Object[]{
                        position + 1, Integer.valueOf(activity.galleryPager.getAdapter().getCount())});
        activity.indicatorView.setText(indicatorMsg);
        activity.currentImagePath = activity.photoBeans.get(activity.currentIndex).getImgPath();
        activity.updateOriginalLabel(activity.currentImagePath);
    }
}
