/*
 * Lists group search results in a mode chosen by filterType. "type_morerecord" shows at most three
 * groups plus a fourth "more" row, "type_delrecord" shows every group, and any other value shows
 * no rows. A group row shows the truncated name with the first keyword occurrence coloured, the
 * member count and the group photo. update replaces the list, mode and keyword together and
 * refreshes the list.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import java.util.List;

public class SsSearchGroupListAdapter extends BaseAdapter {

	private List<GroupInfor> groups = null;

	private Context context;

	private String filterType;

	private String keyword;

	private static final int TYPE_MORE = 0;

	private static final int TYPE_ITEM = 1;

	public SsSearchGroupListAdapter(Context context, List<GroupInfor> groups,
			String filterType, String keyword) {
		this.context = context;
		this.groups = groups;
		this.filterType = filterType;
		this.keyword = keyword;
	}

	public void update(List<GroupInfor> groups, String filterType, String keyword) {
		this.groups = groups;
		this.filterType = filterType;
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	public List<GroupInfor> getGroups() {
		return groups;
	}

	/**
	 * Example: in "type_morerecord" mode, 5 groups give 4 rows with the last being the more row,
	 * while 2 groups give 2 rows and no more row.
	 */
	@Override
	public int getCount() {
		if (TextUtils.equals(filterType, "type_morerecord")) {
			if (groups != null) {
				return groups.size() > 3 ? 4 : groups.size();
			} else {
				return 0;
			}
		} else if (TextUtils.equals(filterType, "type_delrecord")) {
			if (groups != null) {
				return groups.size();
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row 3 is the more row only in "type_morerecord" mode; every other position, including
	 * out-of-range ones, uses the group layout.
	 */
	@Override
	public int getItemViewType(int position) {
		if (groups == null || position < 0 || position > getCount()) {
			return TYPE_ITEM;
		}

		if (TextUtils.equals(filterType, "type_morerecord")
				&& position == 3) {
			return TYPE_MORE;
		} else {
			return TYPE_ITEM;
		}
	}

	/**
	 * The two view types let the list recycle group rows separately from the more row.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GroupViewHolder holder = null;
		int viewType = getItemViewType(position);
		switch (viewType) {
		// The more row is inflated fresh on every call and reads no group, so groups.get(3) is
		// never used for it.
		case TYPE_MORE:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_search_more_item, null);

			break;
		case TYPE_ITEM:
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.group_list_item, null);

				holder.photoView = (DeformablePhotoView) convertView
						.findViewById(R.id.rl_circle_g2g);
				// The row height is fixed at 70dp, converted to pixels by DensityUtil.
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
								context, 70.0F)));
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);

				// 添加群成员人数
				holder.memberCountText = (TextView) convertView
						.findViewById(R.id.tv_member_cnt);

				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}

			GroupInfor group = groups.get(position);
			String gName = StringUtil.truncate(group.getgName(),
					16);
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(context
					.getResources().getColor(R.color.green_key));
			// The keyword is searched for in the already truncated name, and only its first
			// occurrence is coloured.
			int keyIndex = gName.indexOf(keyword);

			SpannableStringBuilder gNameSpannable = new SpannableStringBuilder(
					gName);
			if (keyIndex != -1) {
				gNameSpannable.setSpan(greenSpan, keyIndex,
						keyIndex + keyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.nameText.setText(gNameSpannable);
			} else {
				holder.nameText.setText(gName);
			}

			// The member count is formatted into the group_member_cnt string resource.
			String memberCount = String.format(context.getResources()
					.getString(R.string.group_member_cnt), group
					.getgUserNum());
			holder.memberCountText.setText(memberCount);

			String headImg = group.getHeadImage();
			loadPhoto(holder, headImg);

			break;
		}

		return convertView;
	}

	private void loadPhoto(GroupViewHolder viewHolder, String imgUrl) {
		viewHolder.photoView.setImageUrls(imgUrl);
	}

	/**
	 * 群聊holder
	 */
	public class GroupViewHolder {
		/** 群聊名称 **/
		TextView nameText;

		/** 群成员人数 **/
		TextView memberCountText;

		/** 群聊头像 **/
		DeformablePhotoView photoView;
	}
}
