/*
 * A blue title bar with a square back icon on the left, a centered single-line title and a right
 * text that starts hidden. The title string is kept in a field, and refreshTitle copies it into
 * the TextView; setTitle and initView both call refreshTitle. Taps on the back icon report index 0
 * and taps on the right text report index 1 to the DialogClickListener.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.callback.DialogClickListener;

/**
 * 网页、详情页的标题栏：返回图标 mTitlehd（序号 0），标题 mTitle，右侧文字 mSender（序号 1）。
 */
public class VTitleBarView extends RelativeLayout implements View.OnClickListener {

	private final ImageView backView;
	private final TextView titleView;
	private final TextView senderView;
	private DialogClickListener listener;
	private CharSequence title = "";

	public VTitleBarView(Context context) {
		this(context, null);
	}

	public VTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The 48 dp height, truncated to pixels, sizes the square back icon and all three
		// children. The right text's side padding is a quarter of it.
		int h = (int) (48 * density);
		setBackgroundColor(Color.rgb(0x2E, 0x8B, 0xE6));

		backView = new ImageView(context);
		backView.setId(R.id.mTitlehd);
		backView.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams lp = new LayoutParams(h, h);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(backView, lp);

		titleView = new TextView(context);
		titleView.setId(R.id.mTitle);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lp.addRule(CENTER_IN_PARENT);
		addView(titleView, lp);

		senderView = new TextView(context);
		senderView.setId(R.id.mSender);
		senderView.setTextColor(Color.WHITE);
		senderView.setGravity(Gravity.CENTER);
		senderView.setPadding(h / 4, 0, h / 4, 0);
		senderView.setVisibility(View.GONE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(senderView, lp);

		backView.setOnClickListener(this);
		senderView.setOnClickListener(this);
		// Applies the default back icon, so a bar built only from code already shows it.
		initTitleStyle();
	}

	/** 默认样式：带返回图标 */
	public void initTitleStyle() {
		backView.setImageResource(R.drawable.mback_sel);
		backView.setVisibility(View.VISIBLE);
	}

	public void initView() {
		initTitleStyle();
		refreshTitle();
	}

	public void initTitleBar() {
		initView();
	}

	public void setTitle(String text) {
		// null becomes "" so refreshTitle always has text to set.
		title = text == null ? "" : text;
		refreshTitle();
	}

	public void refreshTitle() {
		titleView.setText(title);
	}

	public void setTitleBack(int resId) {
		backView.setImageResource(resId);
		backView.setVisibility(View.VISIBLE);
	}

	public void showTitleBack() {
		backView.setVisibility(View.VISIBLE);
	}

	public void setOnTitleListener(DialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Only the back icon and the right text register this listener, so any view other than
			// the back icon reports index 1.
			listener.onClick(v == backView ? 0 : 1);
		}
	}
}
