/*
 * AsyncTask that loads recent image paths off the main thread, then lays them out in a one-row
 * GridView. The grid is made wide enough to scroll horizontally. Each cell is backed by an adapter
 * whose selection callback refreshes sendText.
 */
package com.melmetec.tchat.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.adapter.SrcoolGridViewAdapter;
import com.melmetec.tchat.chat.ChatMessageHelper;
import com.melmetec.tchat.util.DensityUtil;

import java.util.ArrayList;

class ImageLoadTask extends AsyncTask {
	@SuppressWarnings("unused")
	final PopupManager owner;
	private final Activity activity;
	private final RelativeLayout layout;
	private final GridView gview;
	private final boolean selectable;
	private final TextView sendText;
	ImageLoadTask(PopupManager owner, Activity activity,
			RelativeLayout layout, GridView gview, boolean selectable,TextView sendText) {
		this.owner = owner;
		this.activity = activity;
		this.layout = layout;
		this.gview = gview;
		this.selectable = selectable;
		this.sendText = sendText;
	}

	/**
	 * Runs on the background thread through doInBackground. It asks ChatMessageHelper for recent
	 * paths, passing 9.
	 */
	protected ArrayList<String> loadImages(Void... value) {
		ChatMessageHelper cHelper = ChatMessageHelper.getInstance();
		ArrayList<String> list = cHelper
				.getRecentImagePaths(activity, 9);
		return list;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadImages();
	}
	@Override
	protected void onPostExecute(Object result) {
		// The cast is valid because doInBackground always returns the list from loadImages.
		showImages((ArrayList<String>)result);
	};

	protected void showImages(ArrayList<String> list) {
		// A null list hides the whole layout.
		if (list != null) {
			layout.setVisibility(View.VISIBLE);
			// An empty list still shows the layout, with a zero-width grid.
			int count = list.size();
			DisplayMetrics dm = new DisplayMetrics();
			// 获取当前Activity屏幕大小
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			//实现HorizontalScrollView
			int gridviewWidth = (int) (count * (80 + 4) * dm.density);
			// The width is count × (80 + 4) dp converted to pixels. For example, 9 images at
			// density 2.0 give 9 × 84 × 2 = 1512 px.
			LinearLayout.LayoutParams params = 
					new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			gview.setLayoutParams(params);
			gview.setColumnWidth(DensityUtil.dip2px(activity, 80));
			// This spacing is given in pixels, not dp.
			gview.setHorizontalSpacing(3); //单元格水平间间隔距离
			gview.setStretchMode(GridView.NO_STRETCH);
			// One column per image keeps every item on a single row.
			gview.setNumColumns(count); //列数
			// SelectionCountUpdater refreshes sendText whenever the adapter reports a change in
			// selection.
			SrcoolGridViewAdapter adapter = new SrcoolGridViewAdapter(activity,
					list, new SelectionCountUpdater(this, sendText,activity), selectable);
			gview.setAdapter(adapter);
		} else {
			layout.setVisibility(View.GONE);
		}
	}
}
