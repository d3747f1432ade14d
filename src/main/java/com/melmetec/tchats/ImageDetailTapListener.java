/*
 * Photo-tap listener for the image detail fragment. When the parent activity allows bar toggling,
 * a tap hides or shows its title and bottom bars together. Otherwise a tap hides both bars and
 * finishes the activity. Nothing happens when the fragment has no photoDetailActivity.
 */
package com.melmetec.tchats;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class ImageDetailTapListener implements PhotoViewAttacher.OnPhotoTapListener {

  final ImageDetailFragment fragment;


  ImageDetailTapListener(ImageDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPhotoTap(View view, float x, float y) {
    if (fragment.photoDetailActivity != null) {
      if (fragment.photoDetailActivity.barsToggleEnabled) {
        // The bottom bar's visibility decides the toggle. An INVISIBLE bottom bar matches neither
        // branch, so the tap is ignored.
        if (fragment.photoDetailActivity.bottomBar.getVisibility() == View.VISIBLE) {
          fragment.photoDetailActivity.titleBar.setVisibility(View.GONE);
          fragment.photoDetailActivity.bottomBar.setVisibility(View.GONE);
        }
        else if (fragment.photoDetailActivity.bottomBar.getVisibility() == View.GONE) {
          fragment.photoDetailActivity.titleBar.setVisibility(View.VISIBLE);
          fragment.photoDetailActivity.bottomBar.setVisibility(View.VISIBLE);
        }
      }
      else {
        fragment.photoDetailActivity.titleBar.setVisibility(View.GONE);
        fragment.photoDetailActivity.bottomBar.setVisibility(View.GONE);
        fragment.photoDetailActivity.finish();
      }
    }

  }

}
