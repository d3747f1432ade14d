/*
 * Shows a list of image paths as 80dp square cells. Each cell loads its image through the shared
 * image loader and is tinted when the shared selection state marks its path as selected. Clicks on
 * a cell go to the PhotoGridClickListener it was given when created, and that listener finds the
 * item through the position tag on the cell.
 */
package com.melmetec.tchat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.management.cache.ImageLoader;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchats.PhotoGridViewActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/**
 * 横向滚动的最近图片格子：点击选中或取消（单选或多选），选中的图片加蒙层。
 */
public class SrcoolGridViewAdapter extends BaseAdapter {

	final Activity context;
	final ArrayList<String> paths;
	/**
	 * This list is handed out by getSelectedPaths without copying, so a caller that changes it
	 * changes the adapter's own list.
	 */
	final ArrayList<String> selectedPaths = new ArrayList<String>();
	final PhotoGridViewActivity.SelectionCallback listener;
	final boolean singleChoice;

	public SrcoolGridViewAdapter(Activity context, ArrayList<String> paths,
			PhotoGridViewActivity.SelectionCallback listener, boolean singleChoice) {
		this.context = context;
		this.paths = paths == null ? new ArrayList<String>() : paths;
		this.listener = listener;
		this.singleChoice = singleChoice;
	}

	public ArrayList<String> getSelectedPaths() {
		return selectedPaths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			int size = DensityUtil.dip2px(context, 80);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The listener is set only when a cell is created. Reused cells keep it and find their
			// current item through the position tag set below.
			imageView.setOnClickListener(new PhotoGridClickListener(this));
		}
		String path = paths.get(position);
		// The position is stored under tag_first and the path under the plain tag, so the two
		// values do not overwrite each other on the same view.
		imageView.setTag(R.id.tag_first, position);
		// Selection is read from ConfigData, not from selectedPaths. A reused cell has its tint
		// cleared when its new path is not selected.
		if (ConfigData.getInstance().getSelectionState(path)) {
			imageView.setColorFilter(context.getResources().getColor(R.color.image_checked_bg));
		} else {
			imageView.setColorFilter(null);
		}
		imageView.setTag(path);
		ImageLoader.getInstance().loadImage(path, imageView);
		return imageView;
	}
}
