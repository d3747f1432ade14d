/*
 * Hosts up to three ECCaptureView children identified by String tags, adding each new one at the
 * front with a 100dp width and a 1dp right margin. The layout shows itself when a view is added
 * and hides itself when its last child is removed or all children are cleared. Lookups compare
 * each child's tag after a cast to String.
 */
package com.melmetec.tchats.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.melmetec.tchat.util.DensityUtil;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

public class VideoLayout extends LinearLayout {

	public VideoLayout(Context context) {
		this(context, null);
	}

	public VideoLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Log.d("alexdoe", "onLayout:" + changed);
	}

	/**
	 * A child whose tag is not a String makes the cast throw ClassCastException; a null argument
	 * matches a child with a null tag.
	 */
	public boolean hasViewByTag(String tag) {

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (TextUtils.equals((String) childView.getTag(), tag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据tag移除view
	 * 
	 * @param tag
	 * @return 是否有移除成功;
	 */
	public boolean removeViewByTag(String tag) {
		boolean remove = false;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			final String itemtag = (String) childView.getTag();
			if (TextUtils.equals(itemtag, tag)) {
				removeView(childView);
				remove = true;
				// childCount was taken before removeView, so a value of 1 means the layout is now
				// empty and is hidden.
				if (childCount == 1) {
					setVisibility(GONE);
				}
				// Only the first matching child is removed; stopping also avoids reading children
				// with a count that is now stale.
				break;
			}
		}

		return remove;
	}

	/**
	 * 移除所有的子视图
	 */
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		setVisibility(GONE);
	}

	/**
	 * 添加浮动的视频显示view
	 */
	public ECCaptureView addCaptureView(String tag) {

		ECCaptureView captureView = null;
		// 目前只能支持3个子view
		final boolean canAddView = getChildCount() < 3;
		if (canAddView) {
			final int width = DensityUtil.dip2px(getContext(), 100.0F);
			final int height = LayoutParams.MATCH_PARENT;
			captureView = new ECCaptureView(getContext());
			LayoutParams lp = new LayoutParams(width, height);
			lp.rightMargin = DensityUtil.dip2px(getContext(), 1.0F);
			captureView.setLayoutParams(lp);
			captureView.setZOrderOnTop(true);
			captureView.setTag(tag);
			captureView.setBackgroundColor(Color.BLACK);
			addView(captureView, 0);
			setVisibility(VISIBLE);
		}
		return captureView;
	}
}
