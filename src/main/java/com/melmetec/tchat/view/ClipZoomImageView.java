/*
 * Zoomable, draggable image for cropping a centred square. Scale stays between baseScale, where
 * the image just covers the square, and MAX_SCALE. initScale builds the matrix once a drawable and
 * a width exist. Each pinch, drag or animation step changes the matrix, then keepCovered shifts
 * the image back over the square before setImageMatrix. clip() renders the view and cuts the
 * square out.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 头像裁剪用的图片：双指缩放、拖动、双击放大/还原；图片总是盖住中间的正方形裁剪框，clip() 取出框内的图。
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	public static final float MAX_SCALE = 4.0f;

	/** 裁剪框左右留白 */
	int horizontalPadding;
	float baseScale = 1.0f;
	boolean isAnimating;
	private boolean initialized;
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private float lastX;
	private float lastY;
	private int lastPointerCount;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
		gestureDetector = new GestureDetector(context, new DoubleTapZoomListener(this));
	}

	/** 双击后的平滑缩放：每帧放大或缩小一点，直到目标比例 */
	class AutoScaleRunnable implements Runnable {
		private final float targetScale;
		private final float x;
		private final float y;
		private final float step;

		AutoScaleRunnable(float targetScale, float x, float y) {
			this.targetScale = targetScale;
			this.x = x;
			this.y = y;
			// The direction is fixed once: about 7% larger or smaller per frame.
			this.step = getScale() < targetScale ? 1.07f : 0.93f;
		}

		@Override
		public void run() {
			matrix.postScale(step, step, x, y);
			keepCovered();
			setImageMatrix(matrix);
			float scale = getScale();
			// Repeats every 16 ms until the target is passed. The last step overshoots, so a final
			// scale by target/scale lands exactly; 3.9 steps to about 4.17 with target 4, which is
			// then multiplied by about 0.959.
			if ((step > 1 && scale < targetScale) || (step < 1 && scale > targetScale)) {
				postDelayed(this, 16);
			} else {
				float fix = targetScale / scale;
				matrix.postScale(fix, fix, x, y);
				keepCovered();
				setImageMatrix(matrix);
				isAnimating = false;
			}
		}
	}

	public void setHorizontalPadding(int padding) {
		horizontalPadding = padding;
	}

	public final float getScale() {
		matrix.getValues(values);
		// Reads only the x scale; every scale applied here is uniform, so it equals the y scale.
		return values[Matrix.MSCALE_X];
	}

	private float frameSize() {
		return getWidth() - 2 * horizontalPadding;
	}

	private float frameTop() {
		return (getHeight() - frameSize()) / 2;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		initScale();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		initialized = false;
		super.setImageBitmap(bm);
		initScale();
	}

	/** 初始比例：图片刚好盖住裁剪框，居中 */
	private void initScale() {
		Drawable d = getDrawable();
		// Waits for a drawable and a laid-out width. The initialized flag keeps later layouts from
		// resetting the user's zoom; setImageBitmap clears it for a new image.
		if (initialized || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		float frame = frameSize();
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The larger ratio makes the shorter side fill the square; a 640 by 480 image with a 320
		// px square gets max(0.5, 0.667) = 0.667, so its height becomes 320 and its width about
		// 427.
		baseScale = Math.max(frame / dw, frame / dh);
		matrix.reset();
		matrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		matrix.postScale(baseScale, baseScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
		initialized = true;
	}

	private RectF imageRect() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
		}
		return rect;
	}

	/** 平移使图片仍盖住裁剪框 */
	private void keepCovered() {
		RectF rect = imageRect();
		float left = horizontalPadding;
		float right = getWidth() - horizontalPadding;
		float top = frameTop();
		float bottom = top + frameSize();
		float dx = 0;
		float dy = 0;
		// At most one correction per axis is applied; a gap on the left or top takes precedence
		// over one on the opposite side.
		if (rect.left > left) {
			dx = left - rect.left;
		} else if (rect.right < right) {
			dx = right - rect.right;
		}
		if (rect.top > top) {
			dy = top - rect.top;
		} else if (rect.bottom < bottom) {
			dy = bottom - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale();
		float factor = detector.getScaleFactor();
		// Zooming in is allowed only below MAX_SCALE, and zooming out only above baseScale. The
		// factor is then clamped: scale 3.8 with factor 1.1 would give 4.18, so the factor becomes
		// 4/3.8.
		if ((scale < MAX_SCALE && factor > 1) || (scale > baseScale && factor < 1)) {
			if (scale * factor < baseScale) {
				factor = baseScale / scale;
			}
			if (scale * factor > MAX_SCALE) {
				factor = MAX_SCALE / scale;
			}
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			keepCovered();
			setImageMatrix(matrix);
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An event the double-tap detector consumes is not passed to the scale detector or used
		// for dragging.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		scaleDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// Adding or lifting a finger moves the centroid, so the anchor is reset to avoid a sudden
		// jump in the drag.
		if (count != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = count;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(x - lastX, y - lastY);
			keepCovered();
			setImageMatrix(matrix);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastPointerCount = 0;
			break;
		}
		return true;
	}

	/** 取出裁剪框内的图 */
	public Bitmap clip() {
		// Only this view is drawn into a bitmap of its own size, so the parent's dark mask is not
		// included, and the frame square is cut from that bitmap.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		int size = (int) frameSize();
		return Bitmap.createBitmap(bitmap, horizontalPadding, (int) frameTop(), size, size);
	}
}
