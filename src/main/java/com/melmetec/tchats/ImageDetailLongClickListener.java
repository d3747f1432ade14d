/*
 * Long-press listener that runs the fragment's onPhotoClicked and returns true so the long press
 * is consumed.
 */
package com.melmetec.tchats;

import android.view.View;

class ImageDetailLongClickListener implements View.OnLongClickListener {

  final ImageDetailFragment fragment;


  ImageDetailLongClickListener(ImageDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onLongClick(View v) {
    fragment.onPhotoClicked();
    return true;
  }
}
