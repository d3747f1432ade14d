/*
 * Shows friend search results in a list. Each row has a nickname, an ID line, an avatar and a
 * badge whose visibility depends on the user type. The caller's list is kept, not copied, and each
 * row's views are cached in a SearchFriendViewHolder stored as the row's tag.
 */
package com.melmetec.tchat.adapter.ss;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.SearchFriendResponse;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.galretro.yunkangservice.R;

import java.util.List;

/**
 * 搜索添加好友的adapter
 *
 */
public class SsSearchFriendAdapter extends BaseAdapter {

	private List<SearchFriendResponse.SearchFriend> friends;
	private Context context;

	@Override
	public Object getItem(int position) {
		return getFriend(position);
	}

	/**
	 * 构造函数
	 *
	 * @param friends
	 * @param context
	 */
	public SsSearchFriendAdapter(List<SearchFriendResponse.SearchFriend> friends, Context context) {
		super();
		this.friends = friends;
		this.context = context;
	}

	@Override
	public int getCount() {

		return friends == null ? 0 : friends.size();
	}

	public SearchFriendResponse.SearchFriend getFriend(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchFriendViewHolder viewHolder;

		// Only a new row runs the view lookups; a recycled row reuses its tagged holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_friend, null);
			viewHolder = new SearchFriendViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_username);				//昵称
			viewHolder.numberView = (TextView) convertView.findViewById(R.id.tv_yunkang_number);	//包括云康号一起
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_content);
			viewHolder.vAccountView = (ImageView) convertView.findViewById(R.id.img_vaccount);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SearchFriendViewHolder) convertView.getTag();
		}

		viewHolder.nameView.setText(getFriend(position).getNickName());
		// The label and the ID are joined into one string, so a null ID shows as the text null
		// after the label.
		viewHolder.numberView.setText("云康号" + getFriend(position).getKxID());

		//缩略图
        ImageLoaderUtils.displayImageWithPlaceholder(SsHttpManagerConstants.getImageURL(getFriend(position).getHeadImg()), viewHolder.avatarView, R.drawable.icon_c);

		//显示或隐藏
		if (!TextUtils.equals("0", getFriend(position).getUserType())) {
			// The badge shows for any user type other than "0", including a null type, because
			// TextUtils.equals("0", null) is false.
			viewHolder.vAccountView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.vAccountView.setVisibility(View.GONE);
		}


		return convertView;
	}

	class SearchFriendViewHolder {
		TextView nameView;
		TextView numberView;
		ImageView avatarView;
		ImageView vAccountView;
	}

}
