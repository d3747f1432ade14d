/*
 * Image cache callback that puts the loaded bitmap into the fragment's photo view when the flag is
 * true; a false flag leaves the view unchanged.
 */
package com.melmetec.tchats;

import android.graphics.Bitmap;

import com.melmetec.tchat.management.cache.ImageCache;

class ImageDetailBitmapCallback implements ImageCache.ResultCallback {

  final ImageDetailFragment fragment;


  ImageDetailBitmapCallback(ImageDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResult(Object obj, boolean flag) {

    if (flag) {
      // 刷新图片
      fragment.photoView.setImageBitmap((Bitmap) obj);
    }

  }

};
