/*
 * Searches stored chat messages for a keyword and groups the hits into one result per
 * conversation. generateSearchResult escapes the keyword, fetches matching messages for the
 * current account, and pulls the text out of each message's JSON. It drops meeting groups and
 * status-6 messages, then buckets the rest by conversation ID into SearchResultBean entries, each
 * holding SearchData children. Conversation names and icon IDs come from the contact and group
 * DAOs, with group names kept in a per-instance cache.
 */
package com.melmetec.tchat.message.search;

import android.text.TextUtils;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.dao.ChatMessageDao;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.dao.GroupDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.SearchResultBean;
import com.melmetec.tchat.message.bean.SearchResultBean.SearchData;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork.TextContent;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description ：搜索
 * 
 */
public class ChatMessageSearch extends SearchBaseInterface {
	
	/**
	 * Group names keyed by conversation ID, kept for the life of this instance. A cached null or
	 * empty name counts as a miss and is looked up again.
	 */
	private Map<Long, String> mMapCacheGroupName = new HashMap<Long, String>();
	/**
	 * Icon IDs keyed by conversation ID; getIconId uses an entry when the key is present.
	 */
	private Map<Long, Integer> mMapCacheIconId = new HashMap<Long, Integer>();
	private ChatMessageDao mMsgDbHelper;
	private ContactDao mContactDbHelper;
	private GroupDao mGroupDbHelper;
	
	public ChatMessageSearch(){
		init();
	}
	
	/**
	 * Description :  initialize data
	 */
	private void init(){
		// The constructor calls this, so all three helpers are set before generateSearchResult can
		// run.
		mMsgDbHelper = DbHelperManager.getInstance().getContactDao();
		mContactDbHelper = DbHelperManager.getInstance().getMessageDao();
		mGroupDbHelper = DbHelperManager.getInstance().getUserDao();
	}
	
	/**
	 * Puts a slash before each of / [ ] % & _ ( ) and doubles any existing slash, so "50%_a"
	 * becomes "50/%/_a". A null or empty keyword gives "".
	 */
	private String processSpecialChar(String keyWords){
		return !TextUtils.isEmpty(keyWords)?keyWords.replace("/", "//")
				.replace("[", "/[")
				.replace("]", "/]")
				.replace("%", "/%")
				.replace("&","/&")
				.replace("_", "/_")
				.replace("(", "/(")
				.replace(")", "/)"):"";
	}

	/**
	 * Only the escaped key goes to the DAO query; parseContent gets the raw keyWords. Message
	 * order inside each bean follows the order the query returns.
	 */
	@Override
	public ArrayList<SearchResultBean> generateSearchResult(String keyWords) {
		ArrayList<SearchResultBean> list = new ArrayList<SearchResultBean>();
		String key = processSpecialChar(keyWords);
		List<ChatMessage> listResult = mMsgDbHelper.queryMessagesByContent(UserSession.getInstance().getAccountId(), -1L, key, false);
		Map<Long, SearchResultBean> mapTmp = new HashMap<Long, SearchResultBean>();
		for (ChatMessage msg : listResult) {
			String msgContent = parseContent(msg.getMessageContent(), keyWords);
			if (TextUtils.isEmpty(msgContent)) {
				continue;
			}
			// receiverId holds the message's sender ID and senderId its receiver ID; senderId ends
			// up as the conversation key.
			long receiverId = msg.getSenderID();
			long senderId = msg.getReceiverID();
			boolean isGroup = msg.isGroupMsg();
			int msgType = msg.getMsgStatus();
			//排除会议消息
			if(isGroup) {
				// For group messages the receiver ID is the group ID, narrowed to int for the
				// meeting check.
				boolean isMeeting = GroupMessageHandler.getInstance().isMeeting((int)senderId);
				if(isMeeting){
					continue;
				}
			}else{
				// This turns senderId into the other party's ID. With user 10: a message from 20
				// to 10 gives receiverId 20 and senderId 10, and since 10 != 20, senderId becomes
				// 20. A message from 10 to 20 gives receiverId 10, which equals the user, so
				// senderId stays 20.
				if(UserSession.getInstance().getUserId() != receiverId){
					senderId = receiverId;
				}
			}
			//排除状态为6的消息
			if(msgType == 6){
				continue;
			}
			// The first message seen for a conversation creates its bean and sets its title, icon,
			// type and msgStatus; later messages only add children.
			SearchResultBean bean = mapTmp.get(senderId);
			if(bean == null){
				bean = new SearchResultBean();
				bean.title = getConversName(isGroup, senderId);
				bean.conversId = senderId;
				bean.iconId = getIconId(isGroup, senderId);
				// 1：群聊消息，2：点对点消息
				bean.type  = isGroup? 1 : 2;
				bean.msgStatus = msgType;
				mapTmp.put(senderId, bean);
			}
			SearchData data = new SearchData();
			data.content = msgContent;
			data.rowId = msg.getRowId();
			data.time = msg.getMsgTime();
			data.title = bean.title;
			data.msgType = isGroup ? 1 : 2;
			bean.childrens.add(data);
		}
		
		// A bean with several hits shows the "[N条] 相关记录" summary and leaves time unset; a single
		// hit copies that child's content and time. The list order follows HashMap key iteration,
		// which is not defined.
		Set<Long> setId = mapTmp.keySet();
		for (Long id : setId) {
			SearchResultBean bean = mapTmp.get(id);
			if(bean.childrens.size() > 1){
				bean.content = "["+bean.childrens.size()+"条] 相关记录";
			}else{
				bean.content = bean.childrens.get(0).content;
				bean.time = bean.childrens.get(0).time;
			}
			list.add(bean);
		}
		
		return list;
	}
	
	/**
	 * Returns the content of the TextContent parsed from the JSON, or "" when parsing yields null.
	 * The caller skips messages that come back empty.
	 */
	private String parseContent(String jsonStr, String keyWords){
		TextContent txtContent = (TextContent) WiJsonTools.json2BeanObject(jsonStr, TextContent.class);
		return (txtContent!=null)?txtContent.getContent():"";
	}
	
	/**
	 * @Description : 获 取某个会话名字
	 * @param isGroup
	 * @param conversId
	 * @return
	 */
	private String getConversName(boolean isGroup, long conversId){
		// Group names go through mMapCacheGroupName. Contact names are fetched from the DAO on
		// every call.
		String name = "";
		if(isGroup){
			name = mMapCacheGroupName.get(conversId);
			if(TextUtils.isEmpty(name)){
				name = mGroupDbHelper.getGroupName(UserSession.getInstance().getAccountId(), (int)conversId);
				mMapCacheGroupName.put(conversId, name);
			}
		}else{
			name = mContactDbHelper.getContactFieldValue(UserSession.getInstance().getAccountId(), conversId);
		}
		return name;
	}
	
	/**
	 * @Description : 获取某个头像
	 * @param isGroup
	 * @param conversId
	 * @return
	 */
	private int getIconId(boolean isGroup, long conversId){
		// Returns 0 when the contact lookup gives null. isGroup does not change which lookup runs.
		int iconid = 0;
		if(mMapCacheIconId.containsKey(conversId)){
			iconid = mMapCacheIconId.get(conversId);
		}else{
			ContactBaseInfor contact = mContactDbHelper.getContactBase(UserSession.getInstance().getAccountId(), conversId);
			iconid = contact == null ? 0 : contact.getIconId();
		}
		return iconid;
	}

}
