/*
 * Shows a contact's detail fields as name/value rows, each 65dp high, backed by a list of
 * ContactDetailBean. Rows of type 3 show a phone icon unless the value is the literal 未知. The
 * divider is indented 25dp on every row except the last. setContacts only swaps the list
 * reference, so the caller has to notify the list itself. The avatar callbacks have empty bodies.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.AvatarCacheManager;
import com.melmetec.tchat.message.bean.ContactDetailBean;
import com.melmetec.tchat.message.user.DownLoadUserIconRequest;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.StringUtil;
import com.galretro.yunkangservice.R;

import java.util.List;

public class ContactDetailListAdapter extends BaseAdapter implements AvatarCacheManager.AvatarLoadListener {
	private Context context;
	private List<ContactDetailBean> contacts;

	private LayoutInflater inflater;

	public void log(String str) {
		Logger.debug("xiaoming", "[MessageListAdapter]:" + str);
	}

	/**
	 * The list is kept by reference and getCount reads its size, so it must not be null once the
	 * ListView asks for rows.
	 */
	public ContactDetailListAdapter(Context context, List<ContactDetailBean> contacts) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.contacts = contacts;
	}

	/**
	 * Only replaces the reference; no notifyDataSetChanged is issued, so rows stay stale until the
	 * caller notifies.
	 */
	public void setContacts(List<ContactDetailBean> contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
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
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = inflater.inflate(R.layout.contact_detail_list_item, null);
			contentView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 65.0F)));
			holder.name = (TextView) contentView.findViewById(R.id.name);
			holder.value = (TextView) contentView.findViewById(R.id.value);
			holder.phoneLogo = (ImageView) contentView.findViewById(R.id.phoneLogo);
			holder.divider = contentView.findViewById(R.id.mLine);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// The bean is read straight from the list, while getItem returns only the position.
		ContactDetailBean contactDetail = contacts.get(position);
		holder.name.setText(contactDetail.getName());
		String value = contactDetail.getValue();
		// A value that StringUtil.isEmpty reports as empty is shown as an empty string.
		if (StringUtil.isEmpty(value)) {
			value = "";
		}
		holder.value.setText(value);
		// Both branches set the visibility explicitly because recycled rows keep the last state.
		// The check compares the text just set against the literal 未知.
		if (contactDetail.getType() == 3) {
			if ("未知".equals(holder.value.getText())) {
				holder.phoneLogo.setVisibility(View.GONE);
			} else {
				holder.phoneLogo.setVisibility(View.VISIBLE);
			}
		} else {
			holder.phoneLogo.setVisibility(View.GONE);
		}
		// New 1dp-high params are built on every bind. For example, with 4 contacts, rows 0 to 2
		// get a 25dp left margin and row 3 gets none.
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(context, 1.0F));
		// 最后一项的分隔线不留左边距
		if (contacts.size() - 1 != position) {
			linearParams.setMargins(DensityUtil.dip2px(context, 25.0F), 0, 0, 0);
			holder.divider.setLayoutParams(linearParams);
		} else {
			linearParams.setMargins(0, 0, 0, 0);
			holder.divider.setLayoutParams(linearParams);
		}
		return contentView;
	}
	
	public class ViewHolder {
		TextView name;
		TextView value;
		ImageView phoneLogo;
		View divider;
	}

	@Override
	public void onIconLoaded(DownLoadUserIconRequest request, String path, int size) {
		
	}

	@Override
	public void onIconUpdated(DownLoadUserIconRequest request, int size) {
		
	}

}
