/*
 * An ImageView subclass with only the two standard constructors, adding no behaviour of its own.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 视频会议成员的画面位：未出画面时显示成员头像。
 */
public class VideoImageView extends ImageView {

	public VideoImageView(Context context) {
		super(context);
	}

	public VideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
