package com.melmetec.tchats.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the pager: a picture shown from a file on the device or from an address.
 */
public class NSUrlTouchImageView extends RelativeLayout {

	private final ImageView imageView;

	public NSUrlTouchImageView(Context context) {
		super(context);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ImageView getImageView() {
		return imageView;
	}

	/** Shows the picture at the path; an http address is fetched by the image loader. */
	public void setUrl(String url) {
		imageView.setImageDrawable(null);
		if (url == null || url.length() == 0) {
			return;
		}
		if (url.startsWith("http")) {
			ImageLoader.getInstance().displayImage(url, imageView);
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (longest / options.inSampleSize > 2048) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(url, options);
		imageView.setImageBitmap(bitmap);
	}
}
