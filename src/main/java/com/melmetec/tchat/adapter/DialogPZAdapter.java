/*
 * Feeds the photo-attachment popup with three fixed entries: take photo, pick image and record
 * sound. Labels and icons sit in two parallel arrays read with the same position. Rows are
 * recycled through a PzViewHolder tag.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galretro.yunkangservice.R;

/**
 * @ClassName: DialogPZAdapter
 * @Description: 拍照弹出列表适配器
 */
public class DialogPZAdapter extends BaseAdapter {

	private String[] labels = null;

	private Context context;
	
	/**
	 * Must keep the same length and order as labels, since getView indexes both with one position;
	 * a shorter array would throw ArrayIndexOutOfBoundsException.
	 */
	private int[] iconIds = { R.drawable.pz_dialog, R.drawable.xcxq,
			R.drawable.ly };

	public DialogPZAdapter(Context context) {
		this.context = context;
		
		labels = new String[] { context.getString(R.string.attach_take_photo),
				context.getString(R.string.attach_image),
				context.getString(R.string.attach_record_sound) };
	}

	/* 获取条目数 */
	@Override
	public int getCount() {
		return labels.length;
	}

	/* 获取某条目 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/* 获取某条目id */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * 获取视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PzViewHolder holder = null;

		if (convertView == null) {
			holder = new PzViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.showdialog_pz_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.mIcon);
			holder.labelView = (TextView) convertView
					.findViewById(R.id.mMenuName);

			convertView.setTag(holder);
		} else {
			holder = (PzViewHolder) convertView.getTag();
		}

		holder.labelView.setText(labels[position]);
		// The icon is set as the view's background, not its image source.
		holder.iconView.setBackgroundResource(iconIds[position]);

		return convertView;
	}

	class PzViewHolder {
		ImageView iconView;
		TextView labelView;

	}

}
