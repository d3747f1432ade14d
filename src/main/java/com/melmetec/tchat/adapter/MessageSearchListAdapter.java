/*
 * Shows chat-search results as rows of sender name, message content and time. setData swaps in the
 * messages, the group flag and a map from sender id to name, then notifies the list. getView looks
 * each sender up in that map and formats the time with MessageListAdapter.formatTime, so msgTime
 * is read as a millisecond string.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melmetec.tchat.message.chat.ChatMessage;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天记录搜索结果：发送者名字（取自名字缓存）、消息内容和时间。
 */
public class MessageSearchListAdapter extends BaseAdapter {

	private final Context context;
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();
	private Map<Long, String> names = new HashMap<Long, String>();
	private boolean group;

	public MessageSearchListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @param messages 消息；null 视为空
	 * @param group    是否群聊
	 * @param names    发送者 id 到名字的缓存
	 */
	public void setData(List<ChatMessage> messages, boolean group, Map<Long, String> names) {
		// Null arguments become fresh empty collections, so getCount and the name lookup in
		// getView never meet null.
		this.messages = messages == null ? new ArrayList<ChatMessage>() : messages;
		this.group = group;
		this.names = names == null ? new HashMap<Long, String>() : names;
		notifyDataSetChanged();
	}

	public boolean isGroup() {
		return group;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.lyt_item_message_search, null);
		}
		ChatMessage message = messages.get(position);
		String name = names.get(message.getSenderID());
		((TextView) convertView.findViewById(R.id.tv_title)).setText(name == null ? String.valueOf(message.getSenderID()) : name);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(message.getMessageContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(MessageListAdapter.formatTime(message.getMsgTime()));
		// The layout's group-avatar view is hidden on every row.
		convertView.findViewById(R.id.rl_circle_g2g).setVisibility(View.GONE);
		return convertView;
	}
}
