/*
 * On a tap in the gallery pager, shows or hides the title and bottom bars of SsPhotoDetailActivity
 * together when showBorder is set, and otherwise closes the activity.
 */
package com.melmetec.tchats;

import android.view.View;

import com.melmetec.tchats.photo.GalleryViewPager;

class PhotoTapListener implements GalleryViewPager.OnTapListener {
    final SsPhotoDetailActivity activity;

    PhotoTapListener(SsPhotoDetailActivity activity) {
        this.activity = activity;
    }

    public void onTap(View v, int id) {
        if (activity.showBorder) {
            // The bottom bar's visibility decides both bars. If it is INVISIBLE, neither branch
            // matches and the tap does nothing.
            if (activity.bottomLayout.getVisibility() == View.VISIBLE) {
                activity.titleLayout.setVisibility(View.GONE);
                activity.bottomLayout.setVisibility(View.GONE);
            } else if (activity.bottomLayout.getVisibility() == View.GONE) {
                activity.titleLayout.setVisibility(View.VISIBLE);
                activity.bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            activity.finish();
        }
    }
}
