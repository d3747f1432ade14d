/*
 * Lists contact search results with the row limits set by filterType. "type_morerecord" shows up
 * to three contacts plus a more row, "type_delrecord" shows all of them, and any other value shows
 * none. Each contact row picks a display name, colours the first keyword occurrence in that name
 * and in the kxID, and loads the avatar, adding an icon for non-zero user types. update swaps the
 * list, mode and keyword and refreshes the list.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.view.CircleImageView;
import com.galretro.yunkangservice.R;

import java.util.List;

public class SsSearchcontactListAdapter extends BaseAdapter {

	private List<ContactBaseInfor> contacts = null;

	private Context context;

	private static final int TYPE_MORE = 0;

	private String keyword;

	private String filterType;

	private static final int TYPE_ITEM = 1;

	public SsSearchcontactListAdapter(Context context,
			List<ContactBaseInfor> contacts, String filterType, String keyword) {
		this.context = context;
		this.contacts = contacts;
		this.filterType = filterType;
		this.keyword = keyword;
	}

	/**
	 * Example: 7 contacts give 4 rows in "type_morerecord" mode and all 7 in "type_delrecord"
	 * mode.
	 */
	@Override
	public int getCount() {
		if (TextUtils.equals(filterType, "type_morerecord")) {
			if (contacts != null) {
				return contacts.size() > 3 ? 4 : contacts.size();
			} else {
				return 0;
			}
		} else if (TextUtils.equals(filterType, "type_delrecord")) {
			if (contacts != null) {
				return contacts.size();
			} else {
				return 0;
			}
		} else {
			return 0;
		}

	}

	public void update(List<ContactBaseInfor> contacts, String filterType,
			String keyword) {
		this.contacts = contacts;
		this.filterType = filterType;
		this.keyword = keyword;
		notifyDataSetChanged();
	}

	public List<ContactBaseInfor> getContacts() {
		return contacts;
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Position 3 becomes the more row only in "type_morerecord" mode, which matches the fourth row
	 * that getCount adds in that mode.
	 */
	@Override
	public int getItemViewType(int position) {
		if (contacts == null || position < 0 || position > getCount()) {
			return TYPE_ITEM;
		}

		if (TextUtils.equals(filterType, "type_morerecord")
				&& position == 3) {
			return TYPE_MORE;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SearchContactViewHolder holder = null;
		int viewType = getItemViewType(position);
		switch (viewType) {
		// The more row is inflated on every call and never reads from contacts.
		case TYPE_MORE:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_search_more_item, null);
			break;
		case TYPE_ITEM:

			if (convertView == null) {
				holder = new SearchContactViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.frag_contact_search_selected_item, null);

				holder.avatar = (CircleImageView) convertView
						.findViewById(R.id.avatar);
				holder.vaccountIcon = (ImageView) convertView
						.findViewById(R.id.img_vaccount);
				holder.kxLabelText = (TextView) convertView
						.findViewById(R.id.phoneText);
				holder.kxIdText = (TextView) convertView
						.findViewById(R.id.phone);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (SearchContactViewHolder) convertView.getTag();
			}

			// The avatar is reset to icon_c and tagged with the position before loading, so a
			// recycled row does not keep the last image. The tag matches the key passed to
			// displayImageWithListener below.
			holder.avatar.setTag(position + "");
			holder.avatar.setImageResource(R.drawable.icon_c);
			ContactBaseInfor contact2 = (ContactBaseInfor) getItem(position);

			ForegroundColorSpan greenSpan = new ForegroundColorSpan(context
					.getResources().getColor(R.color.green_key));

			// When both a remark and a uName exist, the uName is shown only if it contains the
			// keyword and the remark does not; otherwise the remark is shown. Without a remark the
			// uName is used. Example: keyword "li", remark "Boss" and uName "Lily" show "Lily".
			String name = "";
			if (!TextUtils.isEmpty(contact2.getRemark())) {
				if (!TextUtils.isEmpty(contact2.getuName())) {
					if (contact2.getuName().contains(keyword)
							&& !contact2.getRemark().contains(keyword)) {
						name = contact2.getuName();
					} else {
						name = contact2.getRemark();
					}
				} else {
					name = contact2.getRemark();
				}
			} else {
				name = contact2.getuName();
			}

			// Only the first occurrence of the keyword is coloured, and the same greenSpan object
			// is also used for the kxID below.
			int keyIndex = name.indexOf(keyword);

			SpannableStringBuilder nameSpannable = new SpannableStringBuilder(
					name);
			if (keyIndex != -1) {
				nameSpannable.setSpan(greenSpan, keyIndex,
						keyIndex + keyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.nameText.setText(nameSpannable);
			} else {
				holder.nameText.setText(name);
			}

			holder.kxLabelText.setText("安泽号：");
			SpannableStringBuilder kxIdSpannable = new SpannableStringBuilder(
					contact2.getKxID());
			int kxIdIndex = contact2.getKxID().indexOf(keyword);
			if (kxIdIndex != -1) {
				kxIdSpannable.setSpan(greenSpan, kxIdIndex,
						kxIdIndex + keyword.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.kxIdText.setText(kxIdSpannable);
			} else {
				holder.kxIdText.setText(contact2.getKxID());
			}

			holder.avatar.setVisibility(View.VISIBLE);
			String imageUrl = null;
			if (contact2.getHeadimg() != null)
				imageUrl = ImageLoaderUtils.appendSuffixToImagePath(contact2
						.getHeadimg(), context.getString(R.string.image_3));
			ImageLoaderUtils.displayImageWithListener(imageUrl, holder.avatar,
					position + "");
			// The user type is compared as text, so only a value that prints as "0" hides the
			// icon.
			if (TextUtils.equals("0",
					String.valueOf(contact2.getUserType() + ""))) {
				holder.vaccountIcon.setVisibility(View.GONE);
			} else {
				holder.vaccountIcon.setVisibility(View.VISIBLE);
			}
			break;
		}

		return convertView;
	}

	/**
	 * 搜索联系人holder
	 */
	public class SearchContactViewHolder {

		/** 头像 **/
		CircleImageView avatar;
		/** 昵称 **/
		TextView nameText;
		/** 号码 **/
		TextView kxIdText;

		/**
		 * Gets the fixed label text shown before the kxID.
		 */
		TextView kxLabelText;

		/** 号码说明 **/
		TextView extraText;

		/**
		 * Shown for every user type other than 0.
		 */
		ImageView vaccountIcon;
	}
}
