/*
 * Receives Universal Image Loader callbacks for a load started with loadImage and writes the
 * result into an ImageView only while the view's tag still equals the URL captured at
 * construction. Success shows the bitmap, and failure or cancellation shows icon_c. Each callback
 * first runs the superclass handling.
 */
package com.melmetec.tchat.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galretro.yunkangservice.R;

class ImageViewTagListener extends SimpleImageLoadingListener {
	
		private final ImageView imageView;
		private final String expectedUrl;

	    ImageViewTagListener(ImageView imageView, String expectedUrl) {
	        this.imageView = imageView;
	        this.expectedUrl = expectedUrl;
	    }

	    @Override
	    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
	    	super.onLoadingComplete(imageUri, view, bitmap);
	    	// The tag is cast to String. TextUtils.equals treats two nulls as equal, so an
	    	// untagged view matches a null expectedUrl.
	    	if (TextUtils.equals((String) imageView.getTag(), expectedUrl)) {
	    		imageView.setImageBitmap(bitmap);
			}
	    }

	    @Override
	    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	    	super.onLoadingFailed(imageUri, view, failReason);
	    	if (TextUtils.equals((String) imageView.getTag(), expectedUrl)) {
	    		imageView.setImageResource(R.drawable.icon_c);
			}
	    }

	    @Override
	    public void onLoadingCancelled(String imageUri, View view) {
	    	super.onLoadingCancelled(imageUri, view);
	    	if (TextUtils.equals((String) imageView.getTag(), expectedUrl)) {
	    		imageView.setImageResource(R.drawable.icon_c);
			}
	    }
	}
