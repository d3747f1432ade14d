/*
 * Shows each user of a group-status list as a grid cell with a name and an avatar, and tapping the
 * avatar opens the contact detail screen for that user's UAId. If the avatar is already in the
 * AvatarCacheManager cache it is drawn at once; otherwise the default icon_c drawable is shown.
 * While registered, finished downloads arrive in onIconDownloaded, which posts an IconLoader. The
 * IconLoader decodes the bitmap, finds the row with that UAId and redraws the cell only if
 * setGridView supplied the grid and that row is on screen. Registration happens in the constructor
 * and must be undone through unregisterIconListener.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchats.SsContactDetailActivity;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.AvatarCacheManager;
import com.melmetec.tchat.message.bean.GroupStatusUserInfor;
import com.melmetec.tchat.message.user.DownLoadUserIconRequest;
import com.melmetec.tchat.util.BitmapUtils;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class GroupUnReadAdapter extends BaseAdapter implements
		AvatarCacheManager.AvatarLoadListener {

	private LayoutInflater inflater;
	/**
	 * May be null: getCount then reports 0 and the adapter never registers for avatar downloads.
	 */
	private ArrayList<GroupStatusUserInfor> userList = null;
	Context context;
	private GridView gridView;

	public GroupUnReadAdapter(Context context, ArrayList<GroupStatusUserInfor> list) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.userList = list;

		// Registration and unregisterIconListener test the same null condition, so each
		// registration has a matching removal.
		if (this.userList != null) {
			AvatarCacheManager.getInstance().registerListener(this);
		}

	}

	public void logMessage(String str) {
		Logger.log("huanhuan", "[GroupUnReadAdapter]:" + str);
	}

	/**
	 * Call when the grid is torn down so the adapter stops receiving download callbacks.
	 */
	public void unregisterIconListener() {
		if (this.userList != null) {
			AvatarCacheManager.getInstance().unregisterListener(this);
		}
	}

	@Override
	public int getCount() {
		return userList == null ? 0 : userList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than the user entry.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupUnReadViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupUnReadViewHolder();
			convertView = inflater.inflate(R.layout.group_unread_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.mIcon);
			holder.nameView = (TextView) convertView.findViewById(R.id.mName);
			convertView.setTag(holder);
		} else {
			holder = (GroupUnReadViewHolder) convertView.getTag();
		}

		holder.nameView.setText(userList.get(position).getUserName());
		final int iconID = userList.get(position).getIconId();
		final long uaid = userList.get(position).getUAId();
		// Only a positive icon ID is looked up in the cache; zero or negative IDs fall to the
		// default icon_c drawable in the outer else.
		if (iconID > 0 && iconID != 0) {

			// Cached icon path; empty while the icon has not been downloaded yet
			String path = AvatarCacheManager.getInstance().getIconPath(userList.get(position).getUAId(),
					iconID);

			if (!TextUtils.isEmpty(path)) {
				// A null decode result also falls back to icon_c, so a cell never keeps the
				// previous row's avatar after recycling.
				Bitmap image = BitmapUtils.getUserIcon(uaid, iconID, path);
				if (image != null) {
					holder.iconView.setImageBitmap(image);
				} else {
					holder.iconView.setImageBitmap(BitmapUtils.decodeResource(context
							.getResources(), R.drawable.icon_c));
				}
			} else {
				holder.iconView.setImageBitmap(BitmapUtils.decodeResource(context
						.getResources(), R.drawable.icon_c));
			}
		} else {
			holder.iconView.setImageBitmap(BitmapUtils.decodeResource(context
					.getResources(), R.drawable.icon_c));
		}

		// Re-set on every bind so a recycled cell opens the contact captured in the final uaid,
		// not the one it showed before.
		holder.iconView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

					context.startActivity(new Intent(context, SsContactDetailActivity.class).putExtra("uaId", uaid));

			}
		});

		return convertView;
	}

	/**
	 * Redraws one cell in place without rebuilding the grid; cells that are off screen pick up the
	 * cached icon on their next getView.
	 */
	private void setBitmapAtPosition(final int position, Bitmap bitmap) {

		try {

			if (gridView != null) {

				int firstVisiblePos = gridView.getFirstVisiblePosition();
				int lastVisiblePos = gridView.getLastVisiblePosition();

				// Only visible rows have a child view to update
				if (position >= firstVisiblePos && position <= lastVisiblePos) {

					// Child views are indexed from the first visible cell: with first visible
					// position 6, adapter position 9 is child 3.
					View view = gridView.getChildAt(position - firstVisiblePos);

					if (view != null && view.getTag() != null) {

						// The tag check skips children that were not bound by this adapter's
						// holder.
						if (view.getTag() instanceof GroupUnReadViewHolder) {

							GroupUnReadViewHolder holder = (GroupUnReadViewHolder) view
									.getTag();
							if (bitmap != null) {
								holder.iconView.setImageBitmap(bitmap);
							}

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without this, downloaded icons only appear after the grid rebinds its cells.
	 */
	public void setGridView(GridView view) {
		this.gridView = view;
	}

	/**
	 * Linear scan returning the first matching index, or -1 if no row has the UAId; with duplicate
	 * UAIds only the first row is updated.
	 */
	private int findPositionByUAId(long uaid) {
		int count = userList.size();
		int position = -1;
		for (int i = 0; i < count; i++) {
			if (uaid == userList.get(i).getUAId()) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public void onIconDownloadProgress(DownLoadUserIconRequest request,
			int progress) {
	}

	@Override
	public void onIconDownloaded(DownLoadUserIconRequest request,
			String iconPath, int result) {

		if (request != null) {

			long uaid = request.getUAId();
			int iconId = request.getIconId();
			// The Handler binds to the looper of the thread delivering the callback, and the
			// IconLoader runs there.
			Handler handler = new Handler();
			handler.post(new IconLoader(uaid, iconId, iconPath));
		}

	}

	/**
	 * Carries one finished download's UAId, icon ID and file path to the thread that updates the
	 * grid.
	 */
	private class IconLoader implements Runnable {

		private long uaId;
		private int iconId;
		private String iconPath;

		private IconLoader(long uaId, int iconId, String iconPath) {
			super();
			this.uaId = uaId;
			this.iconId = iconId;
			this.iconPath = iconPath;
		}

		@Override
		public void run() {

			Bitmap bitmap = BitmapUtils.getUserIcon(uaId, iconId, iconPath);
			int position = findPositionByUAId(uaId);
			// A UAId not in the list (position -1) is ignored.
			if (position >= 0) {
				setBitmapAtPosition(position, bitmap);
			}

		}

	}
	
	public class GroupUnReadViewHolder{
		
		ImageView		iconView;
		TextView			nameView;		
	}

}
