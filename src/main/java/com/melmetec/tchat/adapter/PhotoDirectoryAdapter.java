/*
 * Lists photo albums as rows 61 dp high, each with a cover image and a title. The cover is the
 * album's first image, loaded through the shared ImageLoader. The title is the last part of the
 * album path followed by the file count in brackets. getItem and getItemId return fixed values, so
 * callers must look albums up in their own list.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.message.bean.PhotoAlbumLVItem;
import com.melmetec.tchat.management.cache.ImageLoader;
import com.melmetec.tchat.util.DensityUtil;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.util.ArrayList;

public class PhotoDirectoryAdapter extends BaseAdapter {
	
	private ArrayList<PhotoAlbumLVItem> albums = null;
	
	private Context context;
    
	public PhotoDirectoryAdapter(Context context, ArrayList<PhotoAlbumLVItem> albumList) {
		this.context = context;
		albums = albumList;
	}
	

	@Override
	public int getCount() {
		return albums == null ? 0 : albums.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder holder = null;
		if (convertView == null) {
			holder = new AlbumViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_album_lv_item, null);
			// The row height is set in code to 61 dp, converted to pixels for the device density.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 61)));
			holder.coverView = (ImageView) convertView.findViewById(R.id.select_img_gridView_img);
			holder.titleView = (TextView) convertView.findViewById(R.id.select_img_gridView_path);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder) convertView.getTag();
		}

		String path = albums.get(position).getFirstImagePath();

		// The path is stored on the image view before the load call, so the view always carries
		// the path of the album it now shows.
		holder.coverView.setTag(path);
		ImageLoader.getInstance().loadImage(5, path, holder.coverView);
		
		String albume = formatAlbumName(albums.get(position));

		holder.titleView.setText(albume);
		
		return convertView;
	}
	
	/**
	 * 格式化相册名称
	 * @return
	 */
	private String formatAlbumName(PhotoAlbumLVItem item){
		String path = item.getPathName();
		// When the path has no separator, lastIndexOf gives -1 and substring(0) keeps the whole
		// path.
		int sepIndex = path.lastIndexOf(File.separator);
		String newName = path.substring(sepIndex + 1);
		// For path "/sdcard/DCIM/Camera" with 12 files, this returns "Camera(12)".
		return new StringBuilder(newName).append("(").append(item.getFileCount()).append(")").toString();
	}

	private class AlbumViewHolder {
		ImageView coverView;
		TextView titleView;
	}

}
