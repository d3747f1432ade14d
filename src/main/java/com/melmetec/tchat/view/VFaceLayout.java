/*
 * Builds a panel holding an eight-column GridView. Its adapter is created only when
 * setSmileyParser supplies the formatter, so the grid stays empty before that call. The adapter
 * shows one cell per smiley from the formatter plus one final cell with a delete glyph. Clicks
 * come back to onItemClick: the last position goes to the delete listener, and any other position
 * goes to the face listener as the face index.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表情面板：表情宫格，最后一格是删除键。点表情交给 OnFaceClickListener（序号），点删除交给 OnFaceDeleteListener。
 */
public class VFaceLayout extends LinearLayout implements AdapterView.OnItemClickListener {

	public interface OnFaceClickListener {
		void onFaceClick(int faceIndex);
	}

	public interface OnFaceDeleteListener {
		void onFaceDelete();
	}

	private final GridView gridView;
	private EmojiFormatter smileyParser;
	private OnFaceClickListener faceClickListener;
	private OnFaceDeleteListener deleteListener;

	public VFaceLayout(Context context) {
		this(context, null);
	}

	public VFaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		gridView = new GridView(context);
		gridView.setNumColumns(8);
		gridView.setOnItemClickListener(this);
		// The grid has a fixed 200dp height and scrolls inside it when the faces need more rows.
		addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (200 * getResources().getDisplayMetrics().density)));
	}

	public void setSmileyParser(EmojiFormatter parser) {
		this.smileyParser = parser;
		gridView.setAdapter(new FaceAdapter());
	}

	public void setOnFaceClickListener(OnFaceClickListener listener) {
		this.faceClickListener = listener;
	}

	public void setDeleteListener(OnFaceDeleteListener listener) {
		this.deleteListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The delete cell sits at index getCount(), one past the last smiley; with 40 smileys,
		// positions 0 to 39 are faces and 40 is delete. setSmileyParser must have run before any
		// click arrives.
		if (position == smileyParser.getCount()) {
			if (deleteListener != null) {
				deleteListener.onFaceDelete();
			}
		} else if (faceClickListener != null) {
			faceClickListener.onFaceClick(position);
		}
	}

	private class FaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One more than the formatter's count, to make room for the delete cell.
			return smileyParser.getCount() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < smileyParser.getCount() ? smileyParser.getSmiley(position) : "⌫";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled TextViews are reused, and each call resets gravity, size and text so no
			// earlier cell's content carries over.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(22);
			// getSmiley must return a CharSequence, or this cast throws.
			tv.setText((CharSequence) getItem(position));
			return tv;
		}
	}
}
