/*
 * Image view whose onDraw can clip the picture to the largest centred circle and darken it with a
 * translucent overlay. It can also write one line of white hint text on top. The overlay and hint
 * appear only after setShadow, and clearShadow removes both.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形；可加半透明遮罩和一行提示文字（视频成员等待、接入中）。
 */
public class CircleImageView extends ImageView {

	private boolean circle = true;
	private boolean shadow;
	private String hintText;
	private final Path clipPath = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCircle(boolean circle) {
		this.circle = circle;
		invalidate();
	}

	public void setShadow() {
		shadow = true;
		invalidate();
	}

	public void clearShadow() {
		shadow = false;
		hintText = null;
		invalidate();
	}

	public void setHintText(String text, float textSize) {
		hintText = text;
		paint.setTextSize(textSize);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// The radius is half the shorter side; a 100 by 60 view gets radius 30, centred at (50,
		// 30).
		float r = Math.min(w, h) / 2f;
		if (circle) {
			clipPath.reset();
			clipPath.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
		if (shadow) {
			paint.setColor(0x88000000);
			if (circle) {
				canvas.drawCircle(w / 2f, h / 2f, r, paint);
			} else {
				canvas.drawRect(0, 0, w, h, paint);
			}
		}
		// The clip is undone before the hint, so the text is not cut off by the circle.
		if (circle) {
			canvas.restore();
		}
		if (shadow && hintText != null) {
			paint.setColor(Color.WHITE);
			paint.setTextAlign(Paint.Align.CENTER);
			// The baseline is lowered by a third of the text size so the text sits about centred
			// vertically.
			canvas.drawText(hintText, w / 2f, h / 2f + paint.getTextSize() / 3, paint);
		}
	}
}
