/*
 * Lists phone numbers, each formatted by formatPhone into an item_me_phone_number row. The list
 * must be non-null, since getCount and getItem use it directly.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galretro.yunkangservice.R;

import java.util.List;

public class PhoneListAdapter extends BaseAdapter {
	private List<String> phones = null;
	
	private String phoneText;

	private Context context;

	public PhoneListAdapter(Context context, List<String> phones) {
		this.context = context;
		this.phones = phones;
	}

	@Override
	public int getCount() {
		return this.phones.size();
	}
	
	/**
	 * 格式化电话号码
	 */
	
	public String formatPhone(String numb){
		// Spaces are stripped first, so "138 1234 5678" becomes 11 characters and gets dashes.
		String tel = numb.replace(" ", ""); 
		StringBuilder builder = new StringBuilder(tel);
		// Only 11-character results are split. "13812345678" becomes "138-12345678" after the
		// first insert, then "138-1234-5678" at index 8; any other length is returned unchanged,
		// without spaces.
		if(builder.length() == 11){
			builder.insert(3, "-").insert(8, "-");
		}
		return builder.toString(); 
	}

	@Override
	public Object getItem(int position) {
		return this.phones.get(position);

	}

	// 返回传进来的参数
	@Override
	public long getItemId(int position) {

		return position;
	}

	// 创建getView方法
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PhoneViewHolder holder = null;
		
		// New rows cache the number view in a holder; recycled rows reuse it, so only the text
		// changes per bind.
		if (convertView == null) {
			holder = new  PhoneViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_me_phone_number, null);
		    holder.nameView = (TextView) convertView.findViewById(R.id.name);
		    convertView.setTag(holder);
		} else {
			holder = (PhoneViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(formatPhone(phones.get(position)));

		return convertView;

	}

	
	
	public class PhoneViewHolder{
		TextView nameView;
	}
}
