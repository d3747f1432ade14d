package com.melmetec.tchats.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * A pager of pictures that tells a tap on the page apart from a swipe.
 */
public class GalleryViewPager extends ViewPager {

	/** Told of a tap on the page shown, with the page's index. */
	public interface OnTapListener {
		void onTap(View v, int id);
	}

	/** The picture of the page shown. */
	public ImageView currentImageView;

	private OnTapListener tapListener;
	private float downX;
	private float downY;
	private final int touchSlop;

	public GalleryViewPager(Context context) {
		this(context, null);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemClickListener(OnTapListener listener) {
		this.tapListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP && tapListener != null
				&& Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
			tapListener.onTap(this, getCurrentItem());
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && tapListener != null
				&& Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
			tapListener.onTap(this, getCurrentItem());
		}
		return super.onTouchEvent(event);
	}
}
