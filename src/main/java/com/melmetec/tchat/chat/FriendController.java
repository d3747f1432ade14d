/*
 * Keeps the local friend and contact tables of the current user in step with the server and tells
 * the UI through local broadcasts. syncFriendList sends a FriendListRequestTask; its
 * FriendListResponseListener runs a FriendListLoadTask on success. That task replaces the stored
 * friend list in the background, broadcasts ACTION_CONTACT_UPDATED and then starts a forced
 * phone-contact upload. The syncing and friendListLoaded flags are set here when a request is sent
 * and cleared by the request tasks' requestFinish. Agree, delete and add-friend calls send Volley
 * requests with their own callbacks and show a loading hint. The other methods write through the
 * DAOs keyed by the current user's id and then broadcast the matching action.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.database.TextCache;
import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.request.AddFriendForKXIDVolleyRequest;
import com.melmetec.tchat.http.ss.request.AgreeAddFriendRequest;
import com.melmetec.tchat.http.ss.request.DeleteFriendRequest;
import com.melmetec.tchat.http.ss.response.GetFriendListResponse.FriendListItem;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse.GetUserInfoResponseData;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.ContactDetailInfor;
import com.melmetec.tchat.message.bean.ContactJsonInfor;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.chat.ChatMessageForNetwork;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人数据处理类 处理联系人人相关数据
 * 
 * 
 */
public class FriendController extends BaseOperation {

	/**
	 * True from the send in syncFriendList until FriendListRequestTask.requestFinish clears it.
	 */
	private boolean syncing = false;

	/**
	 * Set true by syncUserInfo and reset to false by UserInfoRequestTask.requestFinish, so it is
	 * true while a user-info request is outstanding.
	 */
	private boolean friendListLoaded = false;
	
	public static final String ACTION_CONTACT_UPDATED = "com.melmetec.tchat.ykupdatecontactsuccess.broadCast";
	public static final String ACTION_FRIEND_ADDED = "com.melmetec.tchat.ykfaaddfriendsuccess.broadCast";
	public static final String ACTION_FRIEND_DELETED = "com.melmetec.tchat.ykdeletefriendsuccess.broadCast";
	public static final String ACTION_FRIEND_ACCEPTED = "com.melmetec.tchat.ykacceptaddfriendsuccess.broadCast";
	public static final String ACTION_FRIEND_ADDED_AGAIN = "com.melmetec.tchat.ykaginaddfriendsuccess.broadCast";
	
	public static final String ACTION_REMARK_UPDATED = "com.melmetec.tchat.ykupdateremarksuccess.broadCast";
	
	/**
	 * 更新联系人昵称时触发的广播
	 */
	public static final String ACTION_NICKNAME_UPDATED = "com.melmetec.tchat.operation.SsContactsOperation.updatenickname";
	
	/**
	 * 申请好友消息已读时发送的广播
	 */
	public static final String ACTION_APPLY_READ = "com.melmetec.tchat.readed.applyFriend.broadCast";
	
	private static FriendController instance = null;

	/**
	 * Unlike FeedbackController and UserIconController, the constructor does not register on
	 * MessageBus.
	 */
	private FriendController() {
	}

	/**
	 * 获取单例
	 * 
	 * @return FriendController的单态
	 */
	public static FriendController getInstance() {
		if (instance == null) {
			instance = new FriendController();
		}

		return instance;
	}

	/**
	 * 接收服务器返回消息
	 * 
	 * @param vMessage
	 *            WiMessage
	 */
	@Override
	void processMessage(WiMessage vMessage) {
	}

	@Override
	public int getModelType() {
		return 8196;
	}

	/**
	 * 请求服务器，同步联系人列表
	 * 
	 */
	public void syncFriendList() {
		// The listener receives the friend list; the task itself only clears the syncing flag when
		// the request finishes.
		FriendListRequestTask requestTask = new FriendListRequestTask(this,
				new FriendListResponseListener(this));
		
		requestTask.send();
		
		// The flag is set after send(), and requestFinish resets it to false.
		setSyncing(true);
		
	}

	/**
	 * 添加新的联系人到列表
	 */
	public void addFriendToList(FriendListItem item) {
		// The single item is saved without clearing the stored list first, so existing friends
		// stay; FriendListLoadTask clears the list before saving.
		List<FriendListItem> list = new ArrayList<FriendListItem>();
		list.add(item);
		DbHelperManager.getInstance().getMessageDao().saveFriendList(UserInfoManager.getInstance()
				.getUserId(), list);

	}

	/**
	 * 发送联系人更新通知
	 */
	public void sendContactUpdatedBroadcast() {
		Intent intent = new Intent(ACTION_CONTACT_UPDATED);

		LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
	}

	/**
	 * 从服务器获取用户信息
	 */
	public void syncUserInfo() {
		// Type 1 with the current user's own id as a string asks for the current user's info,
		// which UserInfoResponseListener then stores.
		UserInfoRequestTask infoRequest = new UserInfoRequestTask(this,
				1,
				UserInfoManager.getInstance().getUserId() + "",
				new UserInfoResponseListener(this));
		infoRequest.send();
		setFriendListLoaded(true);
	}

	/**
	 * 是否正在同步联系人
	 * 
	 * @return
	 */
	public boolean isSyncing() {
		return syncing;
	}

	/**
	 * 设置同步联系人状态
	 * 
	 * @param isRefeshing
	 */
	public void setSyncing(boolean isRefeshing) {
		// Writes only when the value changes; the result is the same as a plain assignment.
		if (syncing != isRefeshing) {
			this.syncing = isRefeshing;
		}
	}

	public boolean isFriendListLoaded() {
		return friendListLoaded;
	}

	public void setFriendListLoaded(boolean friendListLoaded) {
		this.friendListLoaded = friendListLoaded;
	}
	
	/**
	 * 同意好友申请
	 */
	public void agreeAddFriend(ContactDetailInfor infor, VolleyResponse... responses) {
		// The extra responses are handed to AcceptFriendCallback together with the contact, and
		// the loading hint is shown after the request has been sent.
		AgreeAddFriendRequest request = new AgreeAddFriendRequest(infor.getUserId()+"", new AcceptFriendCallback(this, infor, responses));
		request.send();
		showLoadingById(R.string.msg_load_ing);
	}

	/**
	 * 存入一条好友消息到通讯录消息列表
	 * 
	 * @param infor
	 */
	private void sendNewFriendMessage(ContactDetailInfor infor) {
		ChatMessage vMsg = new ChatMessage();
		vMsg.setMessageType(ChatMessageForNetwork.MSG_TYPE_P2P);
		vMsg.setSenderID(infor.getUserId());
		
		// The remark wins when it is non-empty; for example, remark "" and nickname "Tom" give the
		// sender name "Tom".
		vMsg.setSenderName(TextUtils.isEmpty(infor.getRemark())?infor.getNickName():infor.getRemark());
		vMsg.setReceiverID(UserInfoManager.getInstance().getUserId());
		vMsg.setMessageContentType(12);
		// The company id field is filled with the current user's id cast to int.
		vMsg.setCompanyID((int) UserInfoManager.getInstance().getUserId());

		vMsg.setCreatedTime(System.currentTimeMillis());

		// The current time is formatted, then converted to the "yyyyMMdd HH:mm:ss" pattern that
		// the stored message keeps.
		String time = DateUtils.formatTime(System.currentTimeMillis());
		String msgTime = DateUtils.convertTime(time,
				"yyyyMMdd HH:mm:ss");
		vMsg.setMsgTime(msgTime);

		// The message body is a JSON object whose "content" holds the new-friend string resource;
		// on a JSONException the object is left without it.
		JSONObject jb = new JSONObject();
		try {
			jb.put("content", App.getContext()
					.getResources().getString(R.string.new_friend_msg));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		vMsg.setMessageContent(jb.toString());
		DbHelperManager.getInstance().getContactDao().insertMessage(vMsg);

	}
	
	/**
	 * Only records the nickname against the current user through the setup DAO; no request is sent
	 * here.
	 */
	final void updateNicknameOnServer(String nickname){
		DbHelperManager.getInstance().getSetupDao().insertFriendRecord(nickname, UserInfoManager.getInstance().getUserId()+"");
	}

	public void deleteFriend(long userId) {

		// The callback gets the user id so it can act on that contact once the server replies.
		DeleteFriendRequest request = new DeleteFriendRequest( userId, new DeleteFriendCallback(this, userId));
		request.send();
		showLoadingById(R.string.msg_load_ing);
	}
	
	public void updateFriendOnServer(long userId){
		// Records the given user id against the current user through the setup DAO.
		DbHelperManager.getInstance().getSetupDao().insertNewFriend(userId,UserInfoManager.getInstance().getUserId()+"");
	}
		
	void markContactDeleted(long userId) {

		// The owner id is cast to int for the contact DAO, so only ids that fit in an int match.
		DbHelperManager.getInstance().getContactDao().deleteMessagesBy((int)UserInfoManager.getInstance().getUserId(), userId, false);
	}
	
	
	void markContactHidden(long userId) {
		// Goes through the contact DAO's markMessagesRead for this user's messages; no rows are
		// deleted.
		DbHelperManager.getInstance().getContactDao().markMessagesRead((int)UserInfoManager.getInstance().getUserId(), userId, false);
	}


	void markFriendDeleted(long userId) {
	
		
		// Removes the contact row itself from the message DAO, while markContactDeleted removes
		// that contact's messages.
		DbHelperManager.getInstance().getMessageDao().deleteContactByKey((int) UserInfoManager.getInstance().getUserId(), userId);
	}

	public void updateRemark(long userId,String remark){

		//本地修改
		DbHelperManager.getInstance().getMessageDao().updateContactAlias((int)UserInfoManager.getInstance().getUserId(), userId,remark);
		
		TextCache.getInstance().putText(userId, remark);
		Intent intent = new Intent(ACTION_REMARK_UPDATED);
		LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
		
	}
	public void updateNickname(String nickname){
		
		ContactDao dao = DbHelperManager.getInstance().getMessageDao();
		long uid = UserInfoManager.getInstance().getUserId();
		// The current user's id is passed as both owner and contact, so this renames the user's
		// own contact row.
		dao.updateContactRelationName(uid, uid, nickname);
		ContactJsonInfor.MemberInfo userInfo = new ContactJsonInfor.MemberInfo();
		userInfo.setName(nickname);
		// The member info carries only the name; other fields are left unset.
		DbHelperManager.getInstance().getUserDao().saveGroupJson(uid, uid, userInfo);
		
		Intent intent = new Intent(FriendController.ACTION_NICKNAME_UPDATED);
		LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
		
		
	}
	/**
	 * 标记所有的申请好友消息均已读
	 */
	public void markApplyFriendRead(){
		//存库
		DbHelperManager.getInstance().getSetupDao().findFriendRequestId(String.valueOf(UserInfoManager.getInstance().getUserId()));
		
		sendApplyReadBroadcast();
	}
	
	public void sendApplyReadBroadcast() {
		Intent intent = new Intent( ACTION_APPLY_READ);
		LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
	}
	
	/**
	 * 添加TChat号
	 * @param tchatId
	 * @param way
	 * @param context
	 */
	public void addFriendByKxId(String tchatId, int way, String context){
		
		// The callback keeps the TChat id for its handling of the reply; the loading text is a
		// fixed string, not a resource.
		AddFriendForKXIDVolleyRequest request = new AddFriendForKXIDVolleyRequest(tchatId, way, context, new AddFriendCallback(this, tchatId));
		request.send();
		showLoadingText("正在添加好友...");
	}
	
	/**
	 * 保存用户信息
	 * @param data
	 */
	public void applyUserInfo(GetUserInfoResponseData data) {
		
		// A null response changes nothing and sends no broadcast.
		if( data == null ){
			return;
		}
		DbHelperManager.getInstance().getMessageDao().saveUserInfo(data);
		ContactJsonInfor.MemberInfo userInfo = new ContactJsonInfor.MemberInfo();
		userInfo.setName(data.getNickName());
		userInfo.setUserImg(data.getHeadImg());
		// Keyed by the current user as owner and the returned user as member, with the name and
		// head image.
		DbHelperManager.getInstance().getUserDao().saveGroupJson(UserInfoManager.getInstance().getUserId(), data.getUserId(), userInfo);
		
		// Message rows for that user get the new nickname, so lists that show it can refresh on
		// ACTION_CONTACT_UPDATED.
		DbHelperManager.getInstance().getContactDao().updateMessageText((int)UserInfoManager.getInstance().getUserId(), data.getUserId(), data.getNickName(), false);
		Intent intent = new Intent(ACTION_CONTACT_UPDATED);
		LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
	}
	public ContactDetailInfor resolveContactDetail(ContactDetailInfor infor) {
		
		// Returns null for null; otherwise returns the stored detail when one is found, else the
		// argument unchanged.
		if( infor == null ){
			return null;
		}
		
		ContactDetailInfor tempInfor = null;
		// A positive user id is looked up by id; zero or negative falls back to the KxID. For
		// example, userId 0 with KxID "abc" is looked up by "abc", and if that finds nothing the
		// input is returned as is.
		if( infor.getUserId() > 0 ){
			tempInfor = DbHelperManager.getInstance().getMessageDao().getContactDetail(UserInfoManager
					.getInstance().getUserId(), infor.getUserId());
		}else {
			tempInfor = DbHelperManager.getInstance().getMessageDao().getContactDetailByName(UserInfoManager
					.getInstance().getUserId(), infor.getKxID());
		}
		
		if( tempInfor != null ){
			infor = tempInfor;
		}
		return infor;
	}
	
	public boolean isFriend(long userId) {
	
		return DbHelperManager.getInstance().getMessageDao().isContactRelated(UserInfoManager.getInstance().getUserId(),
				userId);
		
	}

	/**
	 * 更新联系人头像
	 * @param userID
	 * @param headUrl
	 */
	public void updateUserImg(long userID, String headUrl) {
		// The same userID is passed as owner and contact, so this updates the user's own row; the
		// owner id is cast to int.
		DbHelperManager.getInstance().getMessageDao().updateContactValue((int)userID, userID, headUrl);
		ContactJsonInfor.MemberInfo memberInfo = new ContactJsonInfor.MemberInfo();
		memberInfo.setUserImg(headUrl);
		// Only the image url is set in the member info.
		DbHelperManager.getInstance().getUserDao().saveGroupJson(userID, userID, memberInfo);
		
	}

	/**
	 * 保存好友列表并发送联系人更新广播
	 * 
	 */
	class FriendListLoadTask extends AsyncTask<List<FriendListItem>, Void, Void> {

		public FriendListLoadTask() {
		}

		@Override
		protected Void doInBackground(List<FriendListItem>... params) {

			saveFriendList(params[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onLoadFinished(result);
		}

		protected void onLoadFinished(Void result) {
			super.onPostExecute(result);
			// Runs after the background save, on the main thread, through onPostExecute.
			new PhoneContactOperation().startForceUpload(false);
		}

		public void saveFriendList(List<FriendListItem> list) {

			ContactDao dao = DbHelperManager.getInstance()
					.getMessageDao();
			// The old list is cleared before the new one is saved, so friends missing from the
			// server reply are removed locally.
			dao.clearFriendList((int) UserInfoManager.getInstance().getUserId());
			dao.saveFriendList(UserInfoManager.getInstance().getUserId(), list);
			// The broadcast is sent from the background thread, right after the save.
			sendContactUpdatedBroadcast();
		}

	}

}
