/*
 * Shows a received image message in a RelativeLayout, with a hidden forward label and an image
 * area holding the picture, a bottom progress bar and a centred percentage label. setPic_left uses
 * the thumb path when one is given, otherwise path, and decodes it downsampled with loadThumbnail.
 * It falls back to a stock gallery icon when decoding yields nothing or fire is set.
 * setFordingSetting moves the image area below the forward label, which works because the label
 * gets a generated id in the constructor.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

/**
 * 收到的图片消息：转发来源一行（forwardLabel）、图片区（imageLayout，含图片和下载进度）。
 * 阅后即焚的图片不显示内容，只显示占位。
 */
public class VMessageLeftStaticImage extends RelativeLayout {

	/** 图片缩略图的最大边长（dp） */
	static final int MAX_SIDE_DP = 140;

	public final TextView forwardLabel;
	public final RelativeLayout imageLayout;
	final ImageView imageView;
	final ProgressBar progressBar;
	final TextView progressText;

	public VMessageLeftStaticImage(Context context) {
		this(context, null);
	}

	public VMessageLeftStaticImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		forwardLabel = new TextView(context);
		// A generated id is needed so the BELOW rule in setFordingSetting can refer to the label.
		forwardLabel.setId(View.generateViewId());
		forwardLabel.setTextColor(Color.GRAY);
		forwardLabel.setVisibility(GONE);
		addView(forwardLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		imageLayout = new RelativeLayout(context);
		imageView = new ImageView(context);
		// The view's bounds follow the bitmap's aspect ratio, capped at 140dp per side.
		imageView.setAdjustViewBounds(true);
		int max = (int) (MAX_SIDE_DP * getResources().getDisplayMetrics().density);
		imageView.setMaxWidth(max);
		imageView.setMaxHeight(max);
		imageLayout.addView(imageView);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setVisibility(GONE);
		LayoutParams plp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		plp.addRule(ALIGN_PARENT_BOTTOM);
		imageLayout.addView(progressBar, plp);
		progressText = new TextView(context);
		progressText.setTextColor(Color.WHITE);
		progressText.setVisibility(GONE);
		LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tlp.addRule(CENTER_IN_PARENT);
		imageLayout.addView(progressText, tlp);
		addView(imageLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** 按最大边长缩小读入本地图片，读不到为 null */
	static Bitmap loadThumbnail(String path, int maxSide) {
		// Returns null for a null, empty or non-file path. A file that is not a decodable image
		// also gives null from the final decode.
		if (path == null || path.length() == 0 || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The first pass reads only the dimensions into opts and allocates no pixels.
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while half of the current scale still reaches maxSide. For example, a
		// 2000×1500 image with maxSide 420 passes at 2000/2=1000 and 2000/4=500, then stops at
		// 2000/8=250 and 1500/8=187, giving sample 4 and a 500×375 decode.
		while (opts.outWidth / (sample * 2) >= maxSide || opts.outHeight / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		// Fresh options clear inJustDecodeBounds, so the second decode returns pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * path 为本地图片（没下载时是消息 id），thumb 为缩略图路径；fire 为阅后即焚，只显示占位。
	 */
	public void setPic_left(String path, String thumb, boolean fire) {
		int max = (int) (MAX_SIDE_DP * getResources().getDisplayMetrics().density);
		// With fire set, no file is read at all.
		Bitmap bitmap = fire ? null : loadThumbnail(thumb != null && thumb.length() > 0 ? thumb : path, max);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(android.R.drawable.ic_menu_gallery);
		}
	}

	/** 直接显示一张图（阅后即焚的占位等）；scale、corner 为显示方式的标志 */
	public void setScaleImage(Bitmap bitmap, boolean scale, boolean corner) {
		// scale true fits the bitmap inside the view; false centres it at its own size without
		// scaling.
		imageView.setScaleType(scale ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER);
		imageView.setImageBitmap(bitmap);
	}

	public void showProgress(boolean show) {
		progressBar.setVisibility(show ? VISIBLE : GONE);
		progressText.setVisibility(show ? VISIBLE : GONE);
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		// The label shows the raw value with a percent sign, so 45 becomes 45%; the bar itself
		// clamps to 0 to 100.
		progressText.setText(progress + "%");
	}

	public void setForwardText(String text) {
		forwardLabel.setText(text);
	}

	public void setForwardHidden(boolean show) {
		// true shows the label and false hides it.
		forwardLabel.setVisibility(show ? VISIBLE : GONE);
	}

	/** 有转发来源时图片区排在来源下方 */
	public void setFordingSetting(boolean forwarded) {
		LayoutParams lp = (LayoutParams) imageLayout.getLayoutParams();
		if (forwarded) {
			lp.addRule(BELOW, forwardLabel.getId());
		} else {
			// An anchor of 0 removes the BELOW rule, so the image area goes back to the top.
			lp.addRule(BELOW, 0);
		}
		// Setting the params again requests a new layout pass with the changed rule.
		imageLayout.setLayoutParams(lp);
	}
}
