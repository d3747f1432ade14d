/*
 * A blue title bar built in code, with a back text on the left, a centered title with an optional
 * arrow icon, a right text button and a translucent mask over all three. Each tap goes through
 * onClick, which maps back, right and center to indices 0, 1 and 2. It passes the index to a
 * DialogClickListener, then calls the matching OnTitleListener method. Either, both or neither
 * listener may be set.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.callback.DialogClickListener;

/**
 * 标题栏：左按钮 mBack（序号 0），右按钮 mTitleAdd（序号 1），中间标题 mTitle 带组织切换箭头（序号 2）。
 */
public class VNewTitleBar extends RelativeLayout implements View.OnClickListener {

	/** 标题栏三处点击 */
	public interface OnTitleListener {
		void onBackSelected();

		void onRightSelected();

		void onCenterSelected();
	}

	private final TextView backView;
	private final TextView titleView;
	private final ImageView arrowView;
	private final TextView rightView;
	private final View maskView;
	private final LinearLayout centerView;
	private DialogClickListener clickListener;
	private OnTitleListener titleListener;
	/**
	 * Mirrors the last value given to setPopupShowing, so callers can read it back through
	 * isPopupShowing.
	 */
	private boolean popupShowing;

	public VNewTitleBar(Context context) {
		this(context, null);
	}

	public VNewTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = dp(12);
		setBackgroundColor(Color.rgb(0x2E, 0x8B, 0xE6));
		setMinimumHeight(dp(48));

		backView = new TextView(context);
		// The R ids let code that holds this bar look these views up by id.
		backView.setId(R.id.mBack);
		backView.setText("返回");
		backView.setTextColor(Color.WHITE);
		backView.setGravity(Gravity.CENTER_VERTICAL);
		backView.setPadding(pad, 0, pad, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(backView, lp);

		// The title and the arrow share one clickable container, so a tap on either reports index
		// 2.
		centerView = new LinearLayout(context);
		centerView.setOrientation(LinearLayout.HORIZONTAL);
		centerView.setGravity(Gravity.CENTER);
		titleView = new TextView(context);
		titleView.setId(R.id.mTitle);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		centerView.addView(titleView);
		arrowView = new ImageView(context);
		arrowView.setVisibility(View.GONE);
		centerView.addView(arrowView, new LinearLayout.LayoutParams(dp(16), dp(16)));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		lp.addRule(CENTER_IN_PARENT);
		addView(centerView, lp);

		rightView = new TextView(context);
		rightView.setId(R.id.mTitleAdd);
		rightView.setTextColor(Color.WHITE);
		rightView.setGravity(Gravity.CENTER);
		rightView.setPadding(pad, 0, pad, 0);
		rightView.setMinWidth(dp(48));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(CENTER_VERTICAL);
		addView(rightView, lp);

		// Added last, the mask draws above the other children. Being clickable, it takes taps
		// while visible, so the buttons underneath get none.
		maskView = new View(context);
		maskView.setBackgroundColor(0x66000000);
		maskView.setVisibility(View.GONE);
		maskView.setClickable(true);
		addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		centerView.setOnClickListener(this);
	}

	private int dp(int v) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 12 dp at density 1.33 is
		// 15.96, which gives 16 rather than 15.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	public void setBackGone() {
		backView.setVisibility(View.GONE);
	}

	public void setRightHidden() {
		rightView.setVisibility(View.GONE);
	}

	public void setRightHidden(int visibility) {
		rightView.setVisibility(visibility);
	}

	public void setRightText(String text) {
		// Setting text also makes the button visible, undoing an earlier setRightHidden.
		rightView.setVisibility(View.VISIBLE);
		rightView.setText(text);
	}

	public void setRightTextColor(int color) {
		rightView.setTextColor(color);
	}

	public void setRightTextSize(float size) {
		rightView.setTextSize(size);
	}

	public void setRightBackground(int resId) {
		rightView.setVisibility(View.VISIBLE);
		rightView.setBackgroundResource(resId);
	}

	/** 右按钮可用（显示）或不可用（隐藏） */
	public void setRightButtonState(boolean enabled) {
		// Enabled state and visibility change together, so a disabled button is also taken out of
		// the layout.
		rightView.setEnabled(enabled);
		rightView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** 中间的组织切换箭头不显示 */
	public void setCenterViewHidden() {
		arrowView.setVisibility(View.GONE);
	}

	/** 组织切换箭头，-1 隐藏 */
	public void setCompanyArrowIcon(int resId) {
		// -1 is the hide value; any other value is taken as a drawable resource and shows the
		// arrow.
		if (resId == -1) {
			arrowView.setVisibility(View.GONE);
		} else {
			arrowView.setImageResource(resId);
			arrowView.setVisibility(View.VISIBLE);
		}
	}

	/** 右侧菜单弹出时右按钮显示为选中 */
	public void setPopupShowing(boolean showing) {
		popupShowing = showing;
		// The selected state lets a state-list background on the button mark the open menu.
		rightView.setSelected(showing);
	}

	public boolean isPopupShowing() {
		return popupShowing;
	}

	/** 弹出底部菜单时遮住标题栏 */
	public void showMask(boolean show) {
		maskView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setOnTitleListener(DialogClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnTitleListener(OnTitleListener listener) {
		this.titleListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only the three views register this listener, so any view that is neither back nor right
		// is the center container.
		int index = v == backView ? 0 : v == rightView ? 1 : 2;
		if (clickListener != null) {
			// The DialogClickListener runs first, and its boolean result does not stop the
			// OnTitleListener call below.
			clickListener.onClick(index);
		}
		if (titleListener != null) {
			if (index == 0) {
				titleListener.onBackSelected();
			} else if (index == 1) {
				titleListener.onRightSelected();
			} else {
				titleListener.onCenterSelected();
			}
		}
	}
}
