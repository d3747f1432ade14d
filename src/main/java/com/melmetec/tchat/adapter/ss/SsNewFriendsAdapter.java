/*
 * Shows friend-request messages. Each row has an action view that is either an accept button for
 * an apply message or a plain "已添加" label. The caller's list is kept, not copied. Each bind sets
 * the message's clickable flag from its type, and AddFriendClickListener and AddFriendCallback
 * then use that flag to allow one pending accept request per row.
 */
package com.melmetec.tchat.adapter.ss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.bean.NewFriendMessage;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.galretro.yunkangservice.R;

import java.util.List;

/**
 * 新的好友消息adapter
 *
 */
public class SsNewFriendsAdapter extends BaseAdapter {

	private Context context;

	private List<NewFriendMessage> friends;

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	/**
	 * 构造函数
	 *
	 * @param context
	 * @param friends
	 */
	public SsNewFriendsAdapter(Context context, List<NewFriendMessage> friends) {
		super();
		this.context = context;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends == null ? 0 : friends.size();
	}

	/**
	 * Indexes straight into the list; AddFriendClickListener and AddFriendCallback also read
	 * messages through this method.
	 */
	public NewFriendMessage getMessage(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewFriendViewHolder viewHolder;
		
		// The holder caches the row's child views and is stored as the view's plain tag, so
		// recycled rows skip the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_new_friends, null);
			viewHolder = new NewFriendViewHolder();
			viewHolder.actionView = (TextView) convertView.findViewById(R.id.tv_add);				//事件
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);				//昵称
			viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);	//消息、验证、描述
			viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_content);
			viewHolder.vAccountView = (ImageView) convertView.findViewById(R.id.img_vaccount);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewFriendViewHolder) convertView.getTag();
		}
		
		viewHolder.nameView.setText(getMessage(position).getSenderNickName());
		
		viewHolder.descriptionView.setText(getMessage(position).getText());
		
		//申请消息
		if (getMessage(position).isApplyMessage()) {
			viewHolder.actionView.setText("接受");
			viewHolder.actionView.setBackgroundResource(R.drawable.bg_accept_apply_friend_button_selector);
			viewHolder.actionView.setTextColor(context.getResources().getColor(R.color.white));
			// The flag is reset on every bind, so an apply message becomes clickable again each
			// time its row is drawn.
			getMessage(position).setClickable(true);

			//设置点击事件，已进行点击的无动作
			viewHolder.actionView.setOnClickListener(new AddFriendClickListener(this, position));

		} else {
			viewHolder.actionView.setText("已添加");
			viewHolder.actionView.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewHolder.actionView.setTextColor(context.getResources().getColor(R.color.gray));
			// Non-apply messages stay unclickable, and the recycled view's old listener is
			// removed.
			getMessage(position).setClickable(false);
			viewHolder.actionView.setOnClickListener(null);
		}
		
        // The avatar URL is built from the sender's big icon, with icon_c as the placeholder.
        ImageLoaderUtils.displayImageWithPlaceholder(SsHttpManagerConstants.getImageURL(getMessage(position).getSenderBigIcon()), viewHolder.avatarView, R.drawable.icon_c);


		return convertView;
	}
	
	class NewFriendViewHolder {
		TextView nameView;
		TextView descriptionView;
		TextView actionView;
		ImageView avatarView;
		ImageView vAccountView;
	}

}
