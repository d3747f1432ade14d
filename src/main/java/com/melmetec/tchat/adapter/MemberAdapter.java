/*
 * Shows up to eight group members in a grid with avatar, name and a badge for members whose user
 * type is not 0. The entry whose UAId equals the logged-in user's ID is drawn as an "add member"
 * button (meeting_add_p); tapping it starts the contact picker in meeting mode with the current
 * UAIds, the group ID and memberLimit as the request code. Tapping any other member opens its
 * contact detail, adding type_key 3 for users whose type is not 0. buildAddMemberInfo creates such
 * a button entry, and addMembers appends to the shared list.
 */
package com.melmetec.tchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.fragment.SelectContactWithOrgListFragment;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchats.SelectContactWithOrgListActivity;
import com.melmetec.tchats.SsContactDetailActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	int selfUAId;
	private long groupId;
	/**
	 * Also used as the request code of the picker started for the add-member entry.
	 */
	public int memberLimit;
	public List<CommonUserInfo> members;
	public List<CommonUserInfo> extraMembers = new ArrayList<CommonUserInfo>();
	public int extraStart;
	public int extraEnd;
	public static interface MemberActionListener {

		void onItemClicked(View childView);

		void onItemLongClicked(View childView);
	}

	public MemberAdapter(Context ctx, List<CommonUserInfo> members, int memberLimit) {

		initMembers(ctx, members, memberLimit);
	}

	public MemberAdapter(Context ctx, List<CommonUserInfo> members,
			int memberLimit, int extraStart, int extraEnd, List<CommonUserInfo> extraMembers) {

		initMembers(ctx, members, memberLimit);
		this.extraStart = extraStart;
		this.extraEnd = extraEnd;
		this.extraMembers = extraMembers;
	}

	private void initMembers(Context ctx, List<CommonUserInfo> members, int memberLimit) {

		this.context = ctx;		
		this.members = members;
		this.memberLimit = memberLimit;
		inflater = LayoutInflater.from(ctx);
		// The group ID comes from the first member, so members must be non-null and non-empty.
		groupId = members.get(0).getGroupId();
		// The ID is narrowed to int. getView compares against this value, while onItemClicked
		// compares with the full getUserId() value.
		selfUAId = (int) UserInfoManager.getInstance().getUserId();

	}

	@Override
	public int getCount() {

		// At most 8 members are shown
		return members != null ? (members.size() < 8 ? members.size() : 8) : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return members.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Mutates the list passed in by the caller and does not notify. When the total would exceed 8,
	 * only the first element is removed: 7 held plus 3 new gives 9 entries, of which getCount
	 * still shows 8.
	 */
	public void addMembers(List<CommonUserInfo> members) {

		if (members != null && members.size() > 0) {

			if (this.members.size() + members.size() > 8) {
				this.members.remove(0);
			}
			this.members.addAll(members);
		}
	}

	/**
	 * The entry carries the own UAId, which is what makes getView draw it as the add button; its
	 * name is the meeting_max_member string.
	 */
	final CommonUserInfo buildAddMemberInfo() {

		CommonUserInfo contactsMsg = new CommonUserInfo();
		contactsMsg.setUAId(selfUAId);
		contactsMsg.setuName(context
				.getString(R.string.meeting_max_member));
		contactsMsg.setGroupId(groupId);
		return contactsMsg;
	}

	/**
	 * Collects every positive UAId, including the add-button entry's own ID when that ID is
	 * positive, for the picker's pre-selected list.
	 */
	final ArrayList<Long> collectUAIds() {

		ArrayList<Long> uaids = new ArrayList<Long>();
		if (members != null && members.size() > 0) {

			for (ContactBaseInfor info : members) {

				if (info.getUAId() > 0) {
					uaids.add(info.getUAId());
				}
			}
		}

		return uaids;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MemberViewHolder holder = null;
		if (convertView == null) {
			holder = new MemberViewHolder();
			convertView = inflater.inflate(R.layout.member_textview, null);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.member_item_photo_iv);
			holder.vaccountIcon = (ImageView) convertView
					.findViewById(R.id.img_vaccount);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.member_name_tv);

			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}

		ContactBaseInfor member = members.get(position);
		if (member != null) {

			// The entry carrying the own UAId is the "add member" button
			if (selfUAId != member.getUAId()) {
				
				String strHead = member.getHeadimg();
				int innerOrOutside =member.getUserType();
				
				// The head image name is appended to the image-service path, and image_3 is
				// appended as a suffix before loading with icon_c as the placeholder.
				String headUrl = SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE + "/" + strHead);
				ImageLoaderUtils.displayImageWithPlaceholder(ImageLoaderUtils.appendSuffixToImagePath(headUrl, context.getString(R.string.image_3)), holder.photoView, R.drawable.icon_c);

				// Comparing the text "0" is the same as testing for user type 0: type 0 hides the
				// badge, any other value shows it.
				if (TextUtils.equals("0", String.valueOf(innerOrOutside))) {

					holder.vaccountIcon.setVisibility(View.GONE);
				} else {

					holder.vaccountIcon.setVisibility(View.VISIBLE);
				}
			} else {

				holder.photoView.setImageResource(R.drawable.meeting_add_p);
				holder.vaccountIcon.setVisibility(View.GONE);
			}

			// A non-blank remark takes precedence over the user name.
			if (member.getRemark() != null
					&& member.getRemark().trim().length() > 0) {
				holder.nameView.setText(member.getRemark());
			} else {
				holder.nameView.setText(member.getuName());
			}
		}

		// Replaces the row's click listener on every bind so it always refers to this position.
		setActionListener(convertView, new MemberActionListener() {

			@Override
			public void onItemLongClicked(View childView) {
				
			}

			@Override
			public void onItemClicked(View childView) {

				// Guards against clicks on a position beyond the current list size.
				if (position < members.size()) {

					if (members.get(position).getUAId() == UserInfoManager
							.getInstance().getUserId()) {

						// 添加成员：会议选人页面，已在列表中的人带过去，选好的人交回本页面（请求码为选人模式）
						((Activity) context).startActivityForResult(new Intent(context, SelectContactWithOrgListActivity.class)
								.putExtra("from_key", SelectContactWithOrgListFragment.MODE_MEETING)
								.putExtra("selected_list", collectUAIds())
								.putExtra("meeting_for_select_members_groupid", groupId), memberLimit);

					} else {
						
						// User type 0 opens the detail screen with only the UAId; other types add
						// type_key 3.
						if (TextUtils.equals("0", String.valueOf(members.get(position).getUserType()))) {
							
							context.startActivity(new Intent(context, SsContactDetailActivity.class)
									.putExtra("uaId", members.get(position).getUAId()));
						} else {
							
							context.startActivity(new Intent(context, SsContactDetailActivity.class)
									.putExtra("uaId", members.get(position).getUAId()).putExtra("type_key", 3));
						}
					}
				}
			}
		});
		
		return convertView;
	}

	/**
	 * With a null listener the view keeps whatever click listener it already had.
	 */
	public static void setActionListener(View v, final MemberActionListener mActionListener) {

		if (mActionListener != null) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					mActionListener.onItemClicked(view);
				}
			});
		}
	}
	
	class MemberViewHolder{
		
		private ImageView photoView;
		private ImageView vaccountIcon;
		private TextView nameView;
	}
}
