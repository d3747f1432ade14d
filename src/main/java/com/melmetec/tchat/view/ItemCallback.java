/*
 * Builds its content view in show: the caller's custom view if one was set, otherwise the inflated
 * layout resource. Once built, that view is reused on later shows; setLayoutRes and setCustomView
 * drop it, so the next show builds again. Tip text and icon visibility are stored and applied
 * through bindTip whenever content exists, so they may be set before or after show.
 */
package com.melmetec.tchat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galretro.yunkangservice.R;

/**
 * 加载/提示框：一个布局（默认 loading_tip）加一行提示文字，可换成调用方给出的视图。
 */
public class ItemCallback extends Dialog {

	private int layoutRes = R.layout.loading_tip;
	private View customView;
	private CharSequence tipText;
	private int iconVisibility = View.VISIBLE;
	private boolean dismissable = true;
	/**
	 * -1 means no gravity was requested; show applies only values of 0 or above.
	 */
	private int gravity = -1;
	private View contentView;

	public ItemCallback(Context context, int theme) {
		super(context, theme);
	}

	public void setLayoutRes(int layoutRes) {
		this.layoutRes = layoutRes;
		// Clearing customView lets the new layout take effect even if a custom view was set
		// before.
		this.customView = null;
		this.contentView = null;
	}

	public void setContentLayout(int layoutRes) {
		setLayoutRes(layoutRes);
	}

	public void setCustomView(View view) {
		this.customView = view;
		this.contentView = null;
	}

	public void setMessage(String msg) {
		setTipText(msg);
	}

	public void setTipText(String text) {
		tipText = text;
		bindTip();
	}

	public void setTipTextRes(int resId) {
		setTipText(getContext().getString(resId));
	}

	public void setIconVisibility(int visibility) {
		iconVisibility = visibility;
		bindTip();
	}

	/** 返回键能否关闭 */
	public void setCanCancel(boolean cancel) {
		setCancelable(cancel);
	}

	/** 点外面能否关闭 */
	public void setTouchCancelable(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public void setDismissable(boolean dismissable) {
		this.dismissable = dismissable;
	}

	public boolean isDismissable() {
		return dismissable;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
		Window window = getWindow();
		if (window != null) {
			window.setGravity(gravity);
		}
	}

	@Override
	public void show() {
		if (contentView == null) {
			contentView = customView != null ? customView
					: LayoutInflater.from(getContext()).inflate(layoutRes, null);
			// Runs only when a new content view was built, so repeated shows keep the same view.
			setContentView(contentView);
		}
		if (gravity >= 0 && getWindow() != null) {
			getWindow().setGravity(gravity);
		}
		bindTip();
		super.show();
	}

	private void bindTip() {
		if (contentView == null) {
			return;
		}
		// The content must contain these ids; when a view lacks one, or tipText is null, that part
		// is left as it is.
		TextView tv = (TextView) contentView.findViewById(R.id.tv_tip_text);
		if (tv != null && tipText != null) {
			tv.setText(tipText);
		}
		View icon = contentView.findViewById(R.id.imagetip);
		if (icon != null) {
			icon.setVisibility(iconVisibility);
		}
	}
}
