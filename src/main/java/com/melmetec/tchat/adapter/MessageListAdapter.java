/*
 * Binds a list of Conversation objects to conversation_list_item rows. getView reuses row views
 * through a ViewHolder kept as the view tag. It then fills the avatar through bindAvatar, the
 * title, a preview from buildPreview, a time from formatTime, and the unread, do-not-disturb and
 * pinned markers. The package-visible static helpers buildPreview, contentOfType and formatTime
 * hold the text rules, and MessageSearchListAdapter reuses formatTime. The list is held by
 * reference, and setConversations does not notify the list, so callers must call
 * notifyDataSetChanged themselves after changing it.
 */
package com.melmetec.tchat.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.Conversation;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.DeformablePhotoView;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表：头像（群为组合头像）、名称、最后一条消息（群里带发送者）、时间、未读数、免打扰、置顶、草稿和@提醒。
 */
public class MessageListAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private List<Conversation> conversations;
	private ListView listView;

	public MessageListAdapter(Activity context, List<Conversation> conversations) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.conversations = conversations;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setConversations(List<Conversation> conversations) {
		this.conversations = conversations;
	}

	/**
	 * 释放：不再持有列表和数据
	 */
	public void release() {
		// After release, getCount reports 0 because conversations is null.
		this.listView = null;
		this.conversations = null;
	}

	@Override
	public int getCount() {
		return conversations == null ? 0 : conversations.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions and a released adapter give null instead of throwing.
		if (conversations != null && position >= 0 && position < conversations.size()) {
			return conversations.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView avatar;
		DeformablePhotoView groupAvatar;
		RelativeLayout p2pLayout;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		TextView unreadView;
		View unreadDot;
		ImageView dndIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its holder attached as the tag; a recycled row gets its holder
		// back from the tag, so everything below must set every view it touches, or it keeps the
		// previous conversation's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.conversation_list_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.user_img);
			holder.groupAvatar = (DeformablePhotoView) convertView.findViewById(R.id.rl_circle_g2g);
			holder.p2pLayout = (RelativeLayout) convertView.findViewById(R.id.rl_circle_p2p);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.unreadView = (TextView) convertView.findViewById(R.id.tv_unread_count);
			holder.unreadDot = convertView.findViewById(R.id.icon_red_point);
			holder.dndIcon = (ImageView) convertView.findViewById(R.id.img_dnd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Conversation conversation = conversations.get(position);
		bindAvatar(holder, conversation);
		// Falls back to the numeric conversation id as the title when no name is stored.
		holder.nameView.setText(conversation.getConversationName() == null ? String.valueOf(conversation.getConversationId())
				: conversation.getConversationName());
		holder.contentView.setText(buildPreview(conversation));
		holder.timeView.setText(formatTime(conversation.getLastMsgTime()));

		// 免打扰的会话只显示红点，不显示数字；会议（类别 2）有未读会议时显示红点
		int unread = conversation.getUnReadNum();
		boolean dnd = conversation.getMessageDnd() == 1;
		// Unread meetings count only for category 2 conversations; for them the dot appears even
		// when the unread message count is 0.
		boolean meetingUnread = conversation.getCategory() == 2 && conversation.getUnReadMeeting() > 0;
		holder.dndIcon.setVisibility(dnd ? View.VISIBLE : View.GONE);
		// Examples: 150 unread and not muted shows "99+" and hides the dot; 5 unread and muted
		// hides the number and shows the dot; 0 unread outside category 2 hides both.
		if (unread > 0 && !dnd) {
			holder.unreadView.setVisibility(View.VISIBLE);
			holder.unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
			holder.unreadDot.setVisibility(View.GONE);
		} else {
			holder.unreadView.setVisibility(View.GONE);
			holder.unreadDot.setVisibility(unread > 0 || meetingUnread ? View.VISIBLE : View.GONE);
		}
		// 置顶的会话换底色
		convertView.setBackgroundResource(isPinned(conversation) ? R.color.conversation_pinned_bg : R.color.white);
		return convertView;
	}

	private void bindAvatar(ViewHolder holder, Conversation conversation) {
		// Group rows show the composite avatar and hide the single-avatar layout, and one-to-one
		// rows do the reverse; both visibilities are set every time because a recycled row may
		// come from the other kind.
		if (conversation.isGroup()) {
			holder.groupAvatar.setVisibility(View.VISIBLE);
			holder.p2pLayout.setVisibility(View.GONE);
			// The group's head string is read from the local database for the current user and the
			// conversation id narrowed to int, then handed unchanged to setImageUrls.
			String headIds = DbHelperManager.getInstance().getUserDao().getGroupMemberName(
					UserInfoManager.getInstance().getUserId(), (int) conversation.getConversationId());
			holder.groupAvatar.setImageUrls(headIds);
		} else {
			holder.p2pLayout.setVisibility(View.VISIBLE);
			holder.groupAvatar.setVisibility(View.GONE);
			ContactBaseInfor user = DbHelperManager.getInstance().getMessageDao()
					.getContactBase(UserSession.getInstance().getCurrentUserId(), conversation.getConversationId());
			// With no stored contact, getImageURL gets an empty string, and icon_c is passed as
			// the placeholder image.
			String url = SsHttpManagerConstants.getImageURL(user != null ? user.getHeadimg() : "");
			ImageLoaderUtils.displayImageWithPlaceholder(url, holder.avatar, R.drawable.icon_c);
		}
	}

	/**
	 * 最后一条消息的摘要：草稿优先；@我提醒在前；群消息带发送者名字；非文字消息显示类型。
	 */
	static CharSequence buildPreview(Conversation conversation) {
		// A draft replaces the whole preview, so neither the @ marker nor the sender name appears
		// while a draft exists.
		if (!TextUtils.isEmpty(conversation.getDraftContent())) {
			return "[草稿]" + conversation.getDraftContent();
		}
		StringBuilder text = new StringBuilder();
		// an @ of me that the chat has not shown yet (the chat sets atIsShow to 1 once it has)
		if (conversation.getAtIsShow() == 0 && !TextUtils.isEmpty(conversation.getAtMsgId())) {
			text.append("[有人@我]");
		}
		String content = contentOfType(conversation.getLastContentType(), conversation.getLastContent());
		// The sender prefix is added only in groups, with a known sender name, and for types other
		// than 9, 10, 11 and 14; for example, a pending @ plus a group text from sender A whose
		// JSON content is "hi" gives "[有人@我]A: hi".
		if (conversation.isGroup() && !TextUtils.isEmpty(conversation.getLastSenderName())
				&& !isSystemType(conversation.getLastContentType())) {
			text.append(conversation.getLastSenderName()).append(": ");
		}
		text.append(content);
		return text.toString();
	}

	private static boolean isSystemType(int contentType) {
		return contentType == 9 || contentType == 10 || contentType == 11 || contentType == 14;
	}

	static String contentOfType(int contentType, String content) {
		// Media types map to fixed labels and ignore content; every other type goes through the
		// JSON branch.
		switch (contentType) {
		case 1:
			return "[图片]";
		case 2:
			return "[语音]";
		case 4:
			return "[文件]";
		case 6:
			return "[截屏]";
		case 30:
			return "[预约通话]";
		case 31:
			return "[通话]";
		default:
			// texts and notices are stored as their TextContent's JSON
			ChatMessageForNetwork.TextContent text = (ChatMessageForNetwork.TextContent) WiJsonTools
					.json2BeanObject(content, ChatMessageForNetwork.TextContent.class);
			// Uses the parsed content field when parsing gives an object with content; otherwise
			// it shows the raw string, or an empty string when that is null.
			return text != null && text.getContent() != null ? text.getContent() : content == null ? "" : content;
		}
	}

	private static boolean isPinned(Conversation conversation) {
		String topTime = conversation.getTopTime();
		// A conversation counts as pinned when topTime is neither null, empty nor "0".
		return !TextUtils.isEmpty(topTime) && !"0".equals(topTime);
	}

	/**
	 * 今天的消息显示时:分，今年的显示月-日，更早的显示年-月-日；时间为毫秒数。
	 */
	static String formatTime(String msgTime) {
		long time;
		try {
			// A null or non-numeric time makes parseLong throw, and the row shows no time; zero
			// and negative values are also shown as nothing.
			time = Long.parseLong(msgTime);
		} catch (Exception e) {
			return "";
		}
		if (time <= 0) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern;
		// The year is compared first, so a message from the last day of the previous year shows
		// its full date even if it is minutes old; within the same year, any other calendar day in
		// the device's default time zone, past or future, shows as MM-dd.
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
