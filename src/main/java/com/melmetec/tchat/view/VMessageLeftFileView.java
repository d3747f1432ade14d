/*
 * Builds a vertical message item in code. A hidden forward label sits on top, then a white
 * horizontal card with a 40dp file icon and a 160dp-wide column of title, size and status text,
 * then a hidden horizontal progress bar. Each public setter writes to one of these child views,
 * changing at most its visibility in the layout. Click and long-click listeners go to the card, so
 * taps on the forward label or the progress bar do not trigger them.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 收到的文件消息：转发来源、文件图标、文件名、大小、状态（未下载/下载中/已下载）和下载进度。
 */
public class VMessageLeftFileView extends LinearLayout {

	final TextView forwardLabel;
	final LinearLayout card;
	final ImageView fileImage;
	final TextView titleText;
	final TextView sizeText;
	final TextView statusText;
	final ProgressBar progressBar;

	public VMessageLeftFileView(Context context) {
		this(context, null);
	}

	public VMessageLeftFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// d converts dp to pixels for every size below; for example, 8dp is 24 px at density 3.
		float d = getResources().getDisplayMetrics().density;
		forwardLabel = new TextView(context);
		forwardLabel.setTextColor(Color.GRAY);
		forwardLabel.setVisibility(GONE);
		addView(forwardLabel);
		card = new LinearLayout(context);
		card.setOrientation(HORIZONTAL);
		card.setGravity(Gravity.CENTER_VERTICAL);
		card.setBackgroundColor(Color.WHITE);
		card.setPadding((int) (8 * d), (int) (8 * d), (int) (8 * d), (int) (8 * d));
		fileImage = new ImageView(context);
		card.addView(fileImage, new LayoutParams((int) (40 * d), (int) (40 * d)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding((int) (8 * d), 0, 0, 0);
		titleText = new TextView(context);
		titleText.setTextColor(Color.BLACK);
		// The title stays on one line within the 160dp text column.
		titleText.setSingleLine(true);
		texts.addView(titleText);
		sizeText = new TextView(context);
		sizeText.setTextColor(Color.GRAY);
		texts.addView(sizeText);
		statusText = new TextView(context);
		statusText.setTextColor(Color.GRAY);
		texts.addView(statusText);
		card.addView(texts, new LayoutParams((int) (160 * d), LayoutParams.WRAP_CONTENT));
		addView(card);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// With a max of 100, setFileProgress takes a percentage; values outside 0 to 100 are
		// clamped by ProgressBar.
		progressBar.setMax(100);
		progressBar.setVisibility(GONE);
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitleName(String name) {
		titleText.setText(name);
	}

	public void setFileSize(String size) {
		sizeText.setText(size);
	}

	public void setFileStatus(String status) {
		statusText.setText(status);
	}

	public void setFileImage(Bitmap bitmap) {
		fileImage.setImageBitmap(bitmap);
	}

	public void setFileImage(int resId) {
		fileImage.setImageResource(resId);
	}

	/** 图标背景，0 为无 */
	public void setFileBackground(int resId) {
		fileImage.setBackgroundResource(resId);
	}

	public void showProgress(boolean show) {
		progressBar.setVisibility(show ? VISIBLE : GONE);
	}

	public void setFileProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public void setForwardText(String text) {
		forwardLabel.setText(text);
	}

	/**
	 * true shows the label and false hides it.
	 */
	public void setForwardHidden(boolean show) {
		forwardLabel.setVisibility(show ? VISIBLE : GONE);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Overridden so that a listener set on this whole view is attached to the card alone; this
		// view itself gets no click listener.
		card.setOnClickListener(l);
	}

	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
		card.setOnLongClickListener(l);
	}
}
