/*
 * Shows image paths in a grid with an optional selection checkbox on each cell. Selection state
 * comes from ConfigData by path, and each cell is tinted and marked to match. Tapping the photo
 * opens it through openPhoto, unless the adapter is view-only. The reversed, checkable and
 * viewOnly flags are read on every getView, so changing them takes effect when rows are next
 * bound.
 */
package com.melmetec.tchat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.management.cache.ImageLoader;
import com.melmetec.tchats.HeadUploadClipActivity;
import com.melmetec.tchats.PhotoDetailActivity;
import com.melmetec.tchats.PhotoGridViewActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class PhotoGridViewAdapter extends BaseAdapter {

	/**
	 * Source of the count, of getItem and of the list passed to the viewer.
	 */
	public ArrayList<String> imagePaths = null;
    public ArrayList<String> extraPaths = null;     // 额外照片列表

	/**
	 * 当前事件（布局）的是可选中状态，默认为false
	 */
	private boolean checkable = false;

	/**
	 * 是否仅仅是预览图片，默认不是
	 */
	private boolean viewOnly = false;

	/**
	 * 倒序，默认为false
	 */
	private boolean reversed = false;

	/**
	 * 选中监听器
	 */
	PhotoGridViewActivity.SelectionCallback selectListener;

	/**
	 * 聊天信息到来的标志
	 */
	boolean chatMessageComeOn;

	Activity activity;

	/**
	 * Leaves extraPaths null; the second constructor also sets it.
	 */
	public PhotoGridViewAdapter(Activity activity, ArrayList<String> imagePaths,
			PhotoGridViewActivity.SelectionCallback selectListener, boolean checkable,
			boolean chatMessageComeOn) {
		this.activity = activity;
		this.imagePaths = imagePaths;
		this.selectListener = selectListener;
		this.checkable = checkable;
		this.chatMessageComeOn = chatMessageComeOn;
	}

    public PhotoGridViewAdapter(Activity activity, ArrayList<String> imagePaths, ArrayList<String> extraPaths,
                                PhotoGridViewActivity.SelectionCallback selectListener, boolean checkable,
                                boolean chatMessageComeOn) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        this.extraPaths = extraPaths;
        this.selectListener = selectListener;
        this.checkable = checkable;
        this.chatMessageComeOn = chatMessageComeOn;
    }

	@Override
	public int getCount() {
		return imagePaths == null ? 0 : imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoWallViewHolder holder = null;

		// When reversed, the last path comes first. With 10 paths, position 2 shows index 7. The
		// index into imagePaths is used for the selection and the viewer too, so they act on the
		// photo shown.
		int index = reversed ? getCount() - position - 1 : position;
		// getItem is called with the mapped index, not the raw position.
		String path = (String) getItem(index);

		if (convertView == null) {
			holder = new PhotoWallViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.photo_wall_item, null);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.photo_wall_item_photo);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.photo_wall_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (PhotoWallViewHolder) convertView.getTag();
		}

		/** 设置选择框是否显示 **/
		if (checkable) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		// The index and the photo view are stored on the checkbox, and PhotoCheckClickListener
		// gets this adapter and the holder.
		holder.checkBox.setTag(R.id.tag_first, index);
		holder.checkBox.setTag(R.id.tag_second, holder.photoView);

		holder.checkBox.setOnClickListener(new PhotoCheckClickListener(this, holder));

		// Both branches set the checkbox background and the colour filter, so a recycled cell
		// never keeps the tint of its previous photo.
		if (ConfigData.getInstance().getSelectionState(imagePaths.get(index))) {
			holder.checkBox.setBackgroundResource(R.drawable.checkbox_checked);
			holder.photoView.setColorFilter(activity.getResources().getColor(
					R.color.image_checked_bg));

		} else {
			holder.checkBox
					.setBackgroundResource(R.drawable.checkbox_normal);
			holder.photoView.setColorFilter(null);
		}

		holder.photoView.setTag(path);

		ImageLoader.getInstance().loadImage(path, holder.photoView);

		// When view-only, no viewer listener is attached in this bind.
		if (!viewOnly) {
			holder.photoView.setOnClickListener(new PhotoClickListener(
					imagePaths, index, chatMessageComeOn));
		}

		return convertView;
	}

	@SuppressLint("InflateParams")
	class PhotoWallViewHolder {
		ImageView photoView;

		ImageView checkBox;
	}

	private class PhotoClickListener implements View.OnClickListener {

		private ArrayList<String> paths;
		private int position;
		private boolean chatMode;

		public PhotoClickListener(ArrayList<String> paths, int position, boolean chatMode) {
			this.paths = paths;
			this.position = position;
			this.chatMode = chatMode;
		}

		@Override
		public void onClick(View v) {
			// The shared ImageLoader is cleared before the viewer opens.
			ImageLoader.getInstance().clear();
			openPhoto(paths, position, chatMode);
		}
	}

	public void openPhoto(ArrayList<String> paths, int position, boolean chatMode) {
		// Clip mode: after a bounds check, only the chosen path goes to HeadUploadClipActivity,
		// and this activity finishes right after starting it. Otherwise the full path list and the
		// index go to PhotoDetailActivity with request code 200.
		if(ConfigData.isGoCatOut){
            // A null list or an index past its end returns without opening anything.
            if (paths == null || paths.size() <= position) {
                return;
            }

            Intent  intent = new Intent(activity, HeadUploadClipActivity.class);
            intent.putExtra("bitmap", paths.get(position));
            activity.startActivityForResult(intent, Activity.RESULT_FIRST_USER);
            activity.finish();
		}else{
            Intent intent = new Intent(activity,PhotoDetailActivity.class);
            intent.putStringArrayListExtra("imgPath", paths);
            intent.putExtra("imgPosition", position);
            intent.putExtra("isShowBorder", false);
            intent.putExtra("chatMessageComeOn", chatMode);
            activity.startActivityForResult(intent, 200);
		}
	}

	public boolean getViewOnly() {
		return viewOnly;
	}

	public void setViewOnly(boolean viewOnly) {
		this.viewOnly = viewOnly;
	}

	public boolean getCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}
	
	public boolean getReversed() {
		return reversed;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}
}
