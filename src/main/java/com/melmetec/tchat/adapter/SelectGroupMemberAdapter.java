/*
 * Holds a group's member list and a filtered copy that the list view shows. Both setData and
 * filter rebuild the shown list through applyFilter, which matches the lower-cased keyword against
 * each member's group name, pinyin and phone, reports the match count to the listener and
 * refreshes the view. getCount, getItem and getView read only the shown list, so they always agree
 * with each other. release drops the listener and empties both lists.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.message.bean.UserInfors;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 选择群成员（@提醒）：成员列表，搜索框输入时按群昵称、拼音或号码过滤，并报告结果数。
 */
public class SelectGroupMemberAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Told how many members are shown after every refilter. It may be null, and release sets it to
	 * null.
	 */
	private ContactSeachrListAdapter.OnCountChangedListener countListener;
	private int groupId;
	private ArrayList<UserInfors> members = new ArrayList<UserInfors>();
	private ArrayList<UserInfors> shown = new ArrayList<UserInfors>();
	private String keyword = "";

	public SelectGroupMemberAdapter(Context context, ContactSeachrListAdapter.OnCountChangedListener countListener, int groupId) {
		this.context = context;
		this.countListener = countListener;
		this.groupId = groupId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setData(ArrayList<UserInfors> members) {
		// A null list counts as empty. The list passed in is kept by reference, so later changes
		// to it appear at the next refilter.
		this.members = members == null ? new ArrayList<UserInfors>() : members;
		applyFilter();
	}

	/**
	 * 按关键字过滤；空关键字显示全部成员
	 */
	public void filter(Editable text) {
		// Spaces around the text are ignored, so a keyword of only spaces shows every member.
		keyword = text == null ? "" : text.toString().trim();
		applyFilter();
	}

	private void applyFilter() {
		ArrayList<UserInfors> result = new ArrayList<UserInfors>();
		// Both sides are lower-cased with a fixed locale, so a keyword "ZHANG" matches the pinyin
		// "zhang" whatever the device locale.
		String key = keyword.toLowerCase(Locale.ENGLISH);
		for (UserInfors member : members) {
			if (key.length() == 0 || contains(member.getgUName(), key) || contains(member.getPinyin(), key)
					|| contains(member.getPhone(), key)) {
				result.add(member);
			}
		}
		shown = result;
		if (countListener != null) {
			countListener.onCountChanged(shown.size());
		}
		notifyDataSetChanged();
	}

	private static boolean contains(String text, String key) {
		return text != null && text.toLowerCase(Locale.ENGLISH).contains(key);
	}

	public void release() {
		countListener = null;
		members = new ArrayList<UserInfors>();
		shown = new ArrayList<UserInfors>();
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		// A position out of range gives null instead of throwing.
		return position >= 0 && position < shown.size() ? shown.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frag_contact_search_selected_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfors member = shown.get(position);
		String name = member.getgUName();
		// A member with an empty group name shows its numeric id instead.
		holder.nameView.setText(TextUtils.isEmpty(name) ? String.valueOf(member.getUAId()) : name);
		holder.phoneView.setText(member.getPhone() == null ? "" : member.getPhone());
		String url = SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE + "/" + member.getHeadImg());
		ImageLoaderUtils.displayImageWithPlaceholder(url, holder.avatar, R.drawable.icon_c);
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView nameView;
		TextView phoneView;
	}
}
