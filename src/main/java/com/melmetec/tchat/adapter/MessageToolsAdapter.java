/*
 * Shows chat tool buttons in a grid from a list of tool numbers. Each number indexes the parallel
 * NAMES and ICONS arrays for its label and icon. getItemId returns the number, so a click handler
 * receives the tool and not the row position.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galretro.yunkangservice.R;

import java.util.List;

/**
 * 聊天工具面板：每个工具一格（图标和名字）。getItemId 返回工具编号，VMessageToolView 按编号分发点击。
 */
public class MessageToolsAdapter extends BaseAdapter {

	/** 工具编号 0..5 对应的名字 */
	private static final String[] NAMES = {"图片", "拍照", "视频通话", "语音通话", "视频会议", "文件"};
	/** 工具编号 0..5 对应的图标 */
	private static final int[] ICONS = {R.drawable.file_pic, R.drawable.icon_nav_camera, R.drawable.file_video,
			R.drawable.freephone_sendout, R.drawable.meeting_add_p, R.drawable.file_sel};

	private final Context context;
	private final List<Integer> toolIds;

	public MessageToolsAdapter(Context context, List<Integer> toolIds) {
		this.context = context;
		this.toolIds = toolIds;
	}

	@Override
	public int getCount() {
		return toolIds == null ? 0 : toolIds.size();
	}

	@Override
	public Object getItem(int position) {
		return toolIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// For example, toolIds [0, 5] give ids 0 and 5 for positions 0 and 1.
		return toolIds.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_tool_item, null);
		}
		int id = toolIds.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.tool_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tool_name);
		// NAMES and ICONS must keep the same length and order, since one bounds check against
		// NAMES guards the lookup in both arrays.
		if (id >= 0 && id < NAMES.length) {
			icon.setImageResource(ICONS[id]);
			name.setText(NAMES[id]);
		}
		return convertView;
	}
}
