/*
 * Shows group entries as 70dp rows with a truncated name, a formatted member count and a head
 * image. Rows are inflated once, their views kept in a GroupViewHolder tag, and rebound from the
 * GroupInfor at each position. The head image address is handed to
 * DeformablePhotoView.setImageUrls, which does the loading.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.DeformablePhotoView;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GroupInfor> groups;

	public GroupListAdapter(Context context, ArrayList<GroupInfor> groups) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.groups = groups;
	}

	/**
	 * Only swaps the reference; rows change on screen once notifyDataSetChanged is called
	 * elsewhere.
	 */
	public void setGroups(ArrayList<GroupInfor> groups) {
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the recycle check because both the name and the image come from this record.
		GroupInfor groupInfor = groups.get(position);
		String gHeadImage = groupInfor.getHeadImage();
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();

			convertView = inflater.inflate(R.layout.group_list_item, null);
			holder.headView = (DeformablePhotoView) convertView
					.findViewById(R.id.rl_circle_g2g);
			// Forces a 70dp row height, converted to pixels, whatever the inflated layout
			// specifies.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 70)));

			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.memberCountView = (TextView) convertView.findViewById(R.id.tv_member_cnt);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// set groupName
		String gName = StringUtil.truncate((groupInfor.getgName()), 10);

		holder.nameView.setText(gName);

        // group_member_cnt is a format pattern; getgUserNum fills its placeholder, so a count of
        // 12 yields the resource text with 12 in place.
        String memberStr = String.format(context.getResources().getString(R.string.group_member_cnt),
                groupInfor.getgUserNum());
        holder.memberCountView.setText(memberStr);

		loadHeadImage(holder, gHeadImage);

		return convertView;
	}

	public interface OnImageLoadedListener{
		void onImageLoaded(Bitmap bm);
	}

	/**
	 * Receives the holder of the row being bound, so a recycled row gets its new group's image
	 * address on each bind.
	 */
	private void loadHeadImage(final GroupViewHolder holder, String gHeadImage){
        holder.headView.setImageUrls(gHeadImage);
	}
	
	public class GroupViewHolder {

		TextView nameView;
        TextView memberCountView;
		DeformablePhotoView headView;
	}

}
