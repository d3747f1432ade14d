/*
 * Lists local files and folders, showing folders with an arrow and files with their modified time
 * and an icon chosen by FileUtils.getFileType. Image files (type 0) get a 40dp thumbnail, taken
 * from the CacheManager cache or decoded by a LoadBitmapTask. At most eight tasks run at once;
 * beyond that the generic file_pic icon is shown. Each file row's icon view is tagged with its
 * File, and a task draws only if the tag still equals the file it loaded, which keeps recycled
 * rows from showing another file's thumbnail.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.util.BitmapTools;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.FileUtils;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class LocalFileAdapter extends BaseAdapter {
	
	class LocalFileViewHolder{
		
		TextView 		nameView;
		TextView 		modifyTimeView;
		ImageView	iconView;
		ImageView	nextView;
		LinearLayout itemLayout;
	}

	/**
	 * -1 marks no row as selected.
	 */
	private int 	selectedPosition = -1;
	private Context context;
	/**
	 * Width and height of the thumbnail decode: 40dp each, converted to pixels.
	 */
	private int[] 	thumbSize;
	List<File> 		files;
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public List<File> getFiles() {
		return files;
	}

	public void setFiles(List<File> files) {
		// Does not notify the view; the caller must refresh after replacing the list.
		this.files = files;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public LocalFileAdapter(Context context) {
		super();
		this.context = context;
		thumbSize = new int[2];
		thumbSize[0] = DensityUtil.dip2px(context, 40);
		thumbSize[1] = DensityUtil.dip2px(context, 40);
	}


	public LocalFileAdapter(Context context,List<File> files){
		
		super();
		this.context = context;
		this.files = files;
		thumbSize = new int[2];
		thumbSize[0] = DensityUtil.dip2px(context, 40);
		thumbSize[1] = DensityUtil.dip2px(context, 40);
	}
	
	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	@Override
	public Object getItem(int arg0) {
		return files.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LocalFileViewHolder holder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.local_file_list_item, null);
			holder = new LocalFileViewHolder();
		
			holder.nameView = (TextView) view.findViewById(R.id.tv_local_file_name);
			holder.modifyTimeView = (TextView) view.findViewById(R.id.local_file_modify_time);
			holder.iconView = (ImageView) view.findViewById(R.id.img_local_file_icon);
			holder.nextView = (ImageView)view.findViewById(R.id.local_file_next);
			holder.itemLayout = (LinearLayout)view.findViewById(R.id.local_file_lin);
			
			view.setTag(holder);
		} else {
			holder = (LocalFileViewHolder) view.getTag();
		}
		
			// Only the name's selected state marks the chosen row; unselected rows also get a
			// transparent background.
			if(selectedPosition == position){
				holder.nameView.setSelected(true);
			}else{
				holder.nameView.setSelected(false);
				holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			
			holder.nameView.setText(files.get(position).getName());
			
			if(files.get(position).isDirectory())	{
				holder.nextView.setVisibility(View.VISIBLE);
				holder.modifyTimeView.setVisibility(View.GONE);
				holder.iconView.setImageResource(R.drawable.file_sel);	
				// Clearing the tag makes any task still loading a thumbnail for this recycled view
				// discard its result.
				holder.iconView.setTag(null);
				holder.nextView.setImageResource(R.drawable.file_next_normal);
			}
			else {
				
				// Padded, centred layout for type icons; a finished thumbnail switches to
				// CENTER_CROP with zero padding.
				holder.iconView.setScaleType(ScaleType.CENTER_INSIDE);
				holder.iconView.setPadding(5, 10, 10, 10);
				
				holder.modifyTimeView.setVisibility(View.VISIBLE);
				holder.modifyTimeView.setText(FileUtils.getModifyTime(context, files.get(position).getPath()));
				// This tag is what the LoadBitmapTask compares against before drawing.
				holder.iconView.setTag(files.get(position));
				holder.nextView.setVisibility(View.INVISIBLE);
				// Type 0 is an image, which gets a thumbnail instead of a type icon
				switch(FileUtils.getFileType(files.get(position))) {
				
				// Types 1 and 5 share the text icon; any type outside 0 to 9 gets file_unknown.
				case 0: 
					loadThumbnail(position,holder.iconView);
					break;
				case 1: 
					holder.iconView.setImageResource(R.drawable.file_txt);
					break;
				case 2: 
					holder.iconView.setImageResource(R.drawable.file_compress);
					break;
				case 3: 
					holder.iconView.setImageResource(R.drawable.file_music);
					break;
				case 4: 
					holder.iconView.setImageResource(R.drawable.file_video);
					break;
				case 5: 
					holder.iconView.setImageResource(R.drawable.file_txt);
					break;
				case 6: 
					holder.iconView.setImageResource(R.drawable.file_pdf);
					break;
				case 7: 
					holder.iconView.setImageResource(R.drawable.file_word);
					break;
				case 8:
					holder.iconView.setImageResource(R.drawable.file_excel);
					break;
				case 9:
					holder.iconView.setImageResource(R.drawable.file_ppt);
					break;
				default:
					holder.iconView.setImageResource(R.drawable.file_unknown);
					break;
				}			
			}
			
		return view;
	}
	
	// Upper bound on concurrently running thumbnail tasks
	private final int		maxThreadCount			=	8;
	/**
	 * Counts tasks in flight. It is changed only from getView and onPostExecute, both of which run
	 * on the main thread, and every increment is matched by a decrement when the task finishes or
	 * is rejected.
	 */
	int currentThreadCount =0;
	private void loadThumbnail(int position, ImageView imageView) {
		
		// Looked up under file.toString(), the same key the task stores its decoded bitmap under,
		// so a thumbnail is decoded at most once while it stays cached.
		Bitmap bitmap =CacheManager.getInstance().getBitmap(files.get(position).toString());
		
		if(bitmap != null){
			
			imageView.setImageBitmap(bitmap);
		}
		else {
			
		
			// When eight tasks are running the row gets file_pic now and tries again the next time
			// it is bound.
			if (currentThreadCount >= maxThreadCount) {
				
				imageView.setImageResource(R.drawable.file_pic);
				Log.e("heheda", "return  mCurrentThreadCount:"+currentThreadCount);
				return ;
			}
		
			try {
				
				currentThreadCount ++;
				new LoadBitmapTask(position,imageView).execute();
				
				} catch (RejectedExecutionException e1) {
		
					e1.printStackTrace();		
					// A rejected task never reaches onPostExecute, so its slot is released here.
					currentThreadCount --;		
				}
		}

	}

	/**
	 * Runs on the task's background thread: it checks the cache again, then decodes a downscaled
	 * bitmap for thumbSize and caches it under the path.
	 */
	private Bitmap loadBitmapForPath(String path) {

		Bitmap bitmap = CacheManager.getInstance().getBitmap(path);

		if (bitmap == null) {

			bitmap = BitmapTools.decodeFileCompressed(path, thumbSize,false);
			CacheManager.getInstance().putBitmap(4, path, bitmap);
		}

		return bitmap;
	}
	
	
	/**
	 * Holds the row's position and the file read from files at that index when the task is
	 * created.
	 */
	class LoadBitmapTask extends AsyncTask<Void, Integer, Bitmap> {

		private ImageView imageView;
		private int position;
		private File file;

		public LoadBitmapTask(int position, ImageView imageView) {

			super();
			this.imageView = imageView;
			this.position = position;
			// Reads the file when the task is created, so later changes to the list do not change
			// what this task loads.
			this.file = files.get(position);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			// An empty path string skips decoding and yields null, which shows file_pic.
			return TextUtils.isEmpty(file.toString()) ? null
					: loadBitmapForPath(file
							.toString());

		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// If the view was rebound meanwhile, for example to a folder (null tag) or another
			// file, the bitmap is dropped, but the slot is still released.
			if (!file.equals(imageView.getTag())) {
				currentThreadCount--;
				return;
			}

			imageView.setScaleType(ScaleType.CENTER_CROP);

			imageView.setPadding(0, 0, 0, 0);

			if (result != null) {

				imageView.setImageBitmap(result);
			} else {

				imageView.setImageResource(R.drawable.file_pic);
			}

			currentThreadCount--;
		}

	}
	
	
}
