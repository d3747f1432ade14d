/*
 * Variant of SsContactListAdapter in which every row uses the plain layout: no avatar, the remark
 * shown in place of the name when present, and letter headers on the first contact of each group.
 * Rows still come from the inherited getItem, so filtering works as in the parent.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.galretro.yunkangservice.R;

public class SsContactListAdapterForPhone extends SsContactListAdapter {

	public SsContactListAdapterForPhone(Context _context, int mode) {
		super(_context, mode);
	}

	/**
	 * Unlike the parent, this version does not check headerCount, and it tags the avatar with the
	 * position without resetting its image.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_contact_list_adapter, null);

			holder = new ContactViewHolder();
			holder.divider = convertView.findViewById(R.id.divider);
			holder.iconLayout = (RelativeLayout) convertView
					.findViewById(R.id.icon_layout);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.vaccountIcon = (ImageView) convertView
					.findViewById(R.id.img_vaccount);
			holder.headerLayout = (LinearLayout) convertView
					.findViewById(R.id.header_layout);
			holder.headerText = (TextView) convertView
					.findViewById(R.id.header_tv);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
			holder.kxText = (TextView) convertView.findViewById(R.id.isYK_tv);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		holder.avatar.setTag(position + "");
		ContectMatchModel item = (ContectMatchModel) getItem(position);
		// kxText is only shown or hidden according to whether a kxID exists; its text is never set
		// here.
		if (TextUtils.isEmpty(item.getKxID())) {
			holder.kxText.setVisibility(View.GONE);
		} else {
			holder.kxText.setVisibility(View.VISIBLE);
		}
		holder.iconLayout.setVisibility(View.GONE);

		if (TextUtils.isEmpty(item.getRemark())) {
			holder.nameText.setText(item.getName());
		} else {
			holder.nameText.setText(item.getRemark());
		}

		if (item.isFirstOfColumn()) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.headerText.setText(item.getFistLetter() + "");
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.headerLayout.setVisibility(View.GONE);
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}


}
