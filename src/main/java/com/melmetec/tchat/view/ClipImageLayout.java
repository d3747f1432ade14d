/*
 * Crop area for avatar images. It adds a ClipZoomImageView that fills it and passes bitmaps in and
 * crops out through that view. After the child is drawn, it darkens everything outside a centred
 * square and outlines the square. The child gets the same 20 dp horizontal padding, so the marked
 * square is the region clip() returns.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 头像裁剪区：可缩放拖动的图片，上面画出正方形裁剪框，框外变暗。
 */
public class ClipImageLayout extends RelativeLayout {

	private final ClipZoomImageView zoomImageView;
	private final int horizontalPadding;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
		zoomImageView = new ClipZoomImageView(context);
		zoomImageView.setHorizontalPadding(horizontalPadding);
		addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	public void setClipBitmap(Bitmap bitmap) {
		zoomImageView.setImageBitmap(bitmap);
	}

	public Bitmap clip() {
		return zoomImageView.clip();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		// The square's side is the width minus both paddings, centred vertically; width 400,
		// height 600 and padding 40 give side 320 and top 140.
		int size = w - 2 * horizontalPadding;
		int top = (h - size) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xAA000000);
		// Four rectangles darken the areas above, below, left and right of the square, leaving it
		// clear; then a white 2 px outline marks its edge.
		canvas.drawRect(0, 0, w, top, paint);
		canvas.drawRect(0, top + size, w, h, paint);
		canvas.drawRect(0, top, horizontalPadding, top + size, paint);
		canvas.drawRect(w - horizontalPadding, top, w, top + size, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.WHITE);
		canvas.drawRect(horizontalPadding, top, w - horizontalPadding, top + size, paint);
	}
}
