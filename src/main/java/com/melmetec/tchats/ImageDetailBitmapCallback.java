package com.melmetec.tchats;

import android.graphics.Bitmap;

import com.melmetec.tchat.management.cache.ImageCache2;

class ImageDetailBitmapCallback implements ImageCache2.ResultCallback {

  final ImageDetailFragment fragment;


  ImageDetailBitmapCallback(ImageDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResult(Object obj, boolean flag) {

    // obj is cast to Bitmap only when flag is true; otherwise the current image stays.
    if (flag) {
      // 刷新图片
      fragment.photoView.setImageBitmap((Bitmap) obj);
    }

  }

};
