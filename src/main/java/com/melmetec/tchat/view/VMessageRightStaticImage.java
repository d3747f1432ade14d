/*
 * A RelativeLayout for a sent picture, with an optional gray forward label at the top right. Below
 * it sits a row holding the resend icon, the picture and a fire mark, with a horizontal progress
 * bar under that row. setPic_right loads the bitmap, and setFordingSetting moves the row below the
 * label when the message was forwarded. The progress methods show and update the upload
 * percentage.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 发出的图片消息：转发来源一行、图片、上传进度，发送失败时左边显示重发按钮；阅后即焚的图片带火焰标记。
 */
public class VMessageRightStaticImage extends RelativeLayout {

	public final ImageView resendButton;
	final TextView forwardLabel;
	final LinearLayout imageRow;
	final ImageView imageView;
	final TextView fireMark;
	final ProgressBar progressBar;
	final TextView progressText;

	public VMessageRightStaticImage(Context context) {
		this(context, null);
	}

	public VMessageRightStaticImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		forwardLabel = new TextView(context);
		// Generated ids give the label and the row anchors that the BELOW rules in the progress
		// bar and in setFordingSetting can point to.
		forwardLabel.setId(View.generateViewId());
		forwardLabel.setTextColor(Color.GRAY);
		forwardLabel.setVisibility(GONE);
		LayoutParams flp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.addRule(ALIGN_PARENT_RIGHT);
		addView(forwardLabel, flp);
		imageRow = new LinearLayout(context);
		imageRow.setId(View.generateViewId());
		resendButton = new ImageView(context);
		resendButton.setImageResource(android.R.drawable.ic_dialog_alert);
		resendButton.setVisibility(GONE);
		imageRow.addView(resendButton, new LinearLayout.LayoutParams((int) (20 * d), (int) (20 * d)));
		imageView = new ImageView(context);
		imageView.setAdjustViewBounds(true);
		// One density-scaled bound caps both sides of the picture and also sets the progress bar's
		// width, so the bar matches the picture's largest size.
		int max = (int) (VMessageLeftStaticImage.MAX_SIDE_DP * d);
		imageView.setMaxWidth(max);
		imageView.setMaxHeight(max);
		imageRow.addView(imageView);
		fireMark = new TextView(context);
		fireMark.setText("🔥");
		fireMark.setVisibility(GONE);
		imageRow.addView(fireMark);
		LayoutParams rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(ALIGN_PARENT_RIGHT);
		addView(imageRow, rlp);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setVisibility(GONE);
		LayoutParams plp = new LayoutParams(max, LayoutParams.WRAP_CONTENT);
		plp.addRule(ALIGN_PARENT_RIGHT);
		// This puts the bar under the image row and right-aligned; the rule needs the row's
		// generated id to anchor to.
		plp.addRule(BELOW, imageRow.getId());
		addView(progressBar, plp);
		progressText = new TextView(context);
		progressText.setVisibility(GONE);
		addView(progressText);
	}

	/** path 为本地图片，thumb 为缩略图；fire 为阅后即焚 */
	public void setPic_right(String path, String thumb, boolean fire) {
		int max = (int) (VMessageLeftStaticImage.MAX_SIDE_DP * getResources().getDisplayMetrics().density);
		// A non-empty thumbnail path is used first, and a null or zero-length thumb falls back to
		// the full image path. The chosen path is passed with the pixel bound max.
		Bitmap bitmap = VMessageLeftStaticImage.loadThumbnail(thumb != null && thumb.length() > 0 ? thumb : path, max);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// When loading gives no bitmap, the platform gallery icon is shown instead.
			imageView.setImageResource(android.R.drawable.ic_menu_gallery);
		}
		fireMark.setVisibility(fire ? VISIBLE : GONE);
	}

	/** 阅后即焚已被看过：只剩占位 */
	public void setFireImgHidden() {
		imageView.setImageResource(android.R.drawable.ic_menu_gallery);
		fireMark.setVisibility(GONE);
	}

	/** 发送失败时显示重发按钮 */
	public void setPicSendState(boolean failed) {
		resendButton.setVisibility(failed ? VISIBLE : GONE);
	}

	public void showProgress() {
		progressBar.setVisibility(VISIBLE);
		progressText.setVisibility(VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(GONE);
		progressText.setVisibility(GONE);
	}

	public void showProgress(boolean show) {
		if (show) {
			showProgress();
		} else {
			hideProgress();
		}
	}

	public void setProgress(int progress) {
		// The bar's maximum is 100, so progress is a percentage; 42 fills the bar to 42 and shows
		// "42%".
		progressBar.setProgress(progress);
		progressText.setText(progress + "%");
	}

	public void setForwardText(String text) {
		forwardLabel.setText(text);
	}

	public void setForwardHidden(boolean show) {
		// true shows the forward label and false hides it.
		forwardLabel.setVisibility(show ? VISIBLE : GONE);
	}

	/** 有转发来源时图片排在来源下方 */
	public void setFordingSetting(boolean forwarded) {
		LayoutParams lp = (LayoutParams) imageRow.getLayoutParams();
		// A subject of 0 clears the BELOW rule and returns the row to the top. setLayoutParams is
		// needed so the changed rule triggers a new layout.
		lp.addRule(BELOW, forwarded ? forwardLabel.getId() : 0);
		imageRow.setLayoutParams(lp);
	}
}
