/*
 * Supplies the two rows of the avatar-upload popup, take photo and pick image, each 50dp high with
 * a divider between them. Touching a row tints it with pop_touch; lifting the finger restores
 * white and sends the handler a Message whose what is the row position. The handler therefore
 * receives 0 for the photo choice and 1 for the image-picker choice; cancelling the touch only
 * restores the colour.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.util.DensityUtil;
import com.galretro.yunkangservice.R;

public class HeadUploadSelectPopAdapter extends BaseAdapter {

	String[] items;
	Context context;
	Handler handler;

	public HeadUploadSelectPopAdapter(Context ctx, Handler handler2) {
		this.context = ctx;
		this.handler = handler2;
		// The array order fixes the message codes sent to the handler: index 0 is the photo entry
		// and index 1 the image-select entry.
		items = new String[] { ctx
				.getString(R.string.attach_take_photo), ctx
				.getString(R.string.attach_image_select) };

	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HeadUploadViewHolder holder = null;
		if (convertView == null) {
			holder = new HeadUploadViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_dialog_item, null);

			// The row height is fixed at 50dp converted to pixels, overriding the inflated layout.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 50));

			convertView.setLayoutParams(params);
			holder.textView = (TextView) convertView
					.findViewById(R.id.mMenuName);
			holder.dividerView = convertView.findViewById(R.id.vFgx);
			holder.selectLayout = (RelativeLayout) convertView
					.findViewById(R.id.rSel);
			convertView.setTag(holder);
		} else {
			holder = (HeadUploadViewHolder) convertView.getTag();
		}

		holder.textView.setText(items[position]);
		holder.textView.setTextColor(context.getResources().getColor(
				R.color.zfsf_zt));
		// Reset to visible first because a recycled view may have been the last row and had its
		// divider hidden.
		holder.dividerView.setVisibility(View.VISIBLE);
		// The last item has no divider below it
		if (position == items.length - 1) {
			holder.dividerView.setVisibility(View.GONE);
		}
		convertView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(context.getResources().getColor(
							R.color.pop_touch));
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(context.getResources().getColor(android.R.color.white));
					// Sent on ACTION_UP only, so a touch that ends in ACTION_CANCEL selects
					// nothing.
					Message msg = handler.obtainMessage();
					msg.what = position;
					handler.sendMessage(msg);

					break;
				case MotionEvent.ACTION_CANCEL:

					v.setBackgroundColor(context.getResources().getColor(android.R.color.white));
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs after the colour change.
				return false;
			}
		});

		return convertView;
	}

	class HeadUploadViewHolder {
		TextView textView;
		View dividerView;
		RelativeLayout selectLayout;
	}

}
