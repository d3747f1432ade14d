/*
 * Draws its own switch and handles its own clicks. When enabled, a click asks the before listener,
 * flips the state, then tells the OnSwitchListener the new state and the change listener the view
 * id and state. Drawing uses only the current size and state: a rounded track colored by enabled
 * and on/off, and a white knob at the right end when on.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点一下切换开/关，先问 SwitchBeforeListener 是否允许，再通知监听者。
 * setSwitchState 只改状态，不通知。
 */
public class MySlipSwitch extends View implements View.OnClickListener {

	/** 开关变化（只带状态） */
	public interface OnSwitchListener {
		/**
		 * The default forwards to onSwitchChanged, so an implementer may override either method;
		 * overriding neither does nothing.
		 */
		default void onSwitch(boolean isOn) {
			onSwitchChanged(isOn);
		}

		default void onSwitchChanged(boolean isOn) {
		}
	}

	/** 开关变化（带开关的 id） */
	public interface SwitchChangeListener {
		void onSwitchChanged(int sourceId, boolean switchState);
	}

	public interface SwitchChangeListenerEx extends SwitchChangeListener {
	}

	public interface SwitchListenerEx extends SwitchChangeListener {
	}

	/** 切换前询问，返回 false 时不切换 */
	public interface SwitchBeforeListener {
		boolean onBeforeSwitch();
	}

	private boolean switchState;
	private OnSwitchListener onSwitchListener;
	private SwitchChangeListener changeListener;
	private SwitchBeforeListener beforeListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public MySlipSwitch(Context context) {
		this(context, null);
	}

	public MySlipSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The toggle depends on this registration; a caller's own setOnClickListener would replace
		// it.
		setOnClickListener(this);
	}

	public void setSwitchState(boolean on) {
		switchState = on;
		invalidate();
	}

	public boolean getSwitchState() {
		return switchState;
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	public void setOnSwitchListenerEx(SwitchChangeListener listener) {
		changeListener = listener;
	}

	public void setOnSwitchBeforeListenerEx(SwitchBeforeListener listener) {
		beforeListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (!isEnabled()) {
			return;
		}
		if (beforeListener != null && !beforeListener.onBeforeSwitch()) {
			return;
		}
		// The state flips before the listeners run, so they receive the new value.
		setSwitchState(!switchState);
		if (onSwitchListener != null) {
			onSwitchListener.onSwitch(switchState);
		}
		if (changeListener != null) {
			changeListener.onSwitchChanged(getId(), switchState);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 52 by 30 dp; resolveSize keeps EXACTLY specs and caps at AT_MOST. E.g. at
		// density 2 it asks for 104 by 60 px.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(!isEnabled() ? Color.LTGRAY : switchState ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is 2 px less than half the height, centered r from the left when off or
		// r from the right when on.
		canvas.drawCircle(switchState ? w - r : r, r, r - 2, paint);
	}
}
