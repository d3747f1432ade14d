/*
 * A custom-drawn index strip that splits its height into equal cells, one per entry of the current
 * letter array, and draws each letter centred in its cell. letterIndexAt maps a touch's Y
 * coordinate to an index. Each time the finger enters a new cell, the letter goes to onLetter
 * (which subclasses can extend) and to the optional preview TextView, and the cell is highlighted.
 * Lifting or cancelling clears the highlight and hides the preview. showPhoneIndex and
 * showFriendIndex switch between PHONE_INDEX and FRIEND_INDEX, which holds the same letters with
 * one extra first entry.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引条：按住滑动时把所在字母交给 OnLetterChangedListener，并在 setTextView 给的文本框里显示。
 * 好友索引以“云”（列表头）开头，手机通讯录索引没有它。
 */
public class SideBar extends View {

	public interface OnLetterChangedListener {
		boolean onLetterChanged(String letter);
	}

	static final String[] PHONE_INDEX = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	static final String[] FRIEND_INDEX;

	static {
		// Built once at class load. The array is one slot longer, with the extra entry at 0 and
		// the phone letters copied into slots 1 onward, so the same letter's index differs by one
		// between the two arrays.
		FRIEND_INDEX = new String[PHONE_INDEX.length + 1];
		FRIEND_INDEX[0] = "云";
		System.arraycopy(PHONE_INDEX, 0, FRIEND_INDEX, 1, PHONE_INDEX.length);
	}

	private String[] letters = FRIEND_INDEX;
	private OnLetterChangedListener listener;
	private TextView textView;
	/**
	 * -1 means no cell is highlighted.
	 */
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}

	public void showFriendIndex() {
		letters = FRIEND_INDEX;
		invalidate();
	}

	public void showPhoneIndex() {
		letters = PHONE_INDEX;
		invalidate();
	}

	String[] getLetters() {
		return letters;
	}

	/** 纵坐标 y 落在第几个字母上 */
	int letterIndexAt(float y) {
		int height = getHeight();
		if (height <= 0) {
			return -1;
		}
		// Scales y to a cell. With 27 letters and a height of 540, y=100 gives 100/540*27 = 5.0,
		// which is index 5. A y past the bottom, or a view not yet laid out, gives -1; small
		// negative values truncate to 0.
		int index = (int) (y / height * letters.length);
		return index < 0 || index >= letters.length ? -1 : index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = (float) getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == chosen ? Color.rgb(0x2E, 0x8B, 0xE6) : Color.GRAY);
			// The baseline is the cell centre plus a third of the text size, which roughly centres
			// the glyphs vertically in each cell.
			canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = letterIndexAt(event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		default:
			// DOWN and MOVE both come here. Staying in the same cell, or moving off the strip,
			// does nothing, so the listener fires once per cell change.
			if (index != -1 && index != chosen) {
				chosen = index;
				onLetter(letters[index]);
				if (textView != null) {
					textView.setText(letters[index]);
					textView.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			return true;
		}
	}

	/** 选中一个字母 */
	protected void onLetter(String letter) {
		if (listener != null) {
			listener.onLetterChanged(letter);
		}
	}
}
