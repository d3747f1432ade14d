/*
 * Shows the settings page for one conversation: the contact's name, avatar and verified-account
 * badge, plus the topSwitch and dndSwitch states. onCreate reads the conversation id and name from
 * the launching intent, binds views, registers for a finish broadcast and attaches the listeners.
 * Every onResume reloads the contact from the database through refreshContact and closes the page
 * if the contact is gone. Avatar downloads reported through AvatarLoadListener are rounded and
 * applied via a Handler. The back key either clears search results or finishes.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.adapter.MessageSearchListAdapter;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.management.cache.AvatarCacheManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.user.DownLoadUserIconRequest;
import com.melmetec.tchat.util.BitmapUtils;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.MySlipSwitch;
import com.melmetec.tchat.view.VTitleBarView;
import com.galretro.yunkangservice.R;

import java.util.List;
import java.util.Map;

public class MessageInfoActivity extends BaseActivity implements AvatarCacheManager.AvatarLoadListener{
	
	//会话ID
	long conversationId = 0;
	
	/**
	 * Decides what handleBack does; it is reset there after the search list is cleared.
	 */
	private boolean searchActive = false;
	
	String conversationName = "";
	
	private VTitleBarView titleBar;
	
	private MySlipSwitch dndSwitch;
	
	MySlipSwitch topSwitch;
	
	private ImageView userIconView;
	
	private ImageView vAccountIcon;
	
	private TextView userNameView;
	
	private TextView jobView;
	
	private View userInfoView;
	
	RelativeLayout cardLayout;
	
	private List<ChatMessage> messages;
	
	private MessageSearchListAdapter messageAdapter;
	
	private Map<Long, String> nameCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_info);
		readIntentExtras();
		bindViews();
		addReceiveAction("com.melmetec.tchat.messageinfoactivityfinish.broadcast");
		bindListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the page so the switches and name follow changes made elsewhere;
		// onCreate does not load the contact itself.
		refreshContact(); 
	}
	private void readIntentExtras(){
		super.addReceiveAction(5169);
		// Without extras conversationId stays 0 and conversationName stays empty; with extras a
		// missing id becomes -1 and a missing name null.
		if(this.getIntent().getExtras() != null){
			conversationId = this.getIntent().getLongExtra("conversionId", -1);
			conversationName = this.getIntent().getStringExtra("conversName");
		}
	}
	
	private void bindViews(){
		this.titleBar = (VTitleBarView) this.findViewById(R.id.titleView);
		titleBar.setTitle(this.getString(R.string.messageinfo));
		titleBar.setTitleBack(R.drawable.mback_sel);
		titleBar.refreshTitle();
		this.topSwitch = (MySlipSwitch) this.findViewById(R.id.vtop);
		this.dndSwitch = (MySlipSwitch) this.findViewById(R.id.mdnd);
		this.cardLayout = (RelativeLayout) this.findViewById(R.id.rqcltjl);
		this.userIconView = (ImageView) this.findViewById(R.id.mUserIcon);
		this.vAccountIcon = (ImageView) this.findViewById(R.id.img_vaccount);
		this.userNameView = (TextView) this.findViewById(R.id.mUserName);
		this.userInfoView = findViewById(R.id.userInfo);
		this.jobView = (TextView) this.findViewById(R.id.mjob);
	}
 
 	private void refreshContact() {
		ContactBaseInfor contact = null;
		int accountId = UserSession.getInstance().getAccountId();
		contact = DbHelperManager.getInstance().getMessageDao().getContactBase(accountId, conversationId);
		// An unknown contact closes the page; finish does not end this method, but the else branch
		// keeps the views from being filled.
		if(contact == null){
			finish();
		}else{
			// The top switch is on only when the DAO returns exactly 1; every other value turns it
			// off.
			boolean conversationTop = DbHelperManager.getInstance().getContactDao()
					.restoreMessages(UserSession.getInstance().getAccountId(), conversationId, false) == 1;
			if(conversationTop){
				this.topSwitch.setSwitchState(true);
			}else{
				this.topSwitch.setSwitchState(false);
			}
			String toName = contact.getuName();
			// Falls back to the phone when the name is null or empty, then passes the result to
			// StringUtil.truncate with 8.
			toName = TextUtils.isEmpty(toName)?contact.getuPhone():toName;
			toName = StringUtil.truncate(toName, 8);
			this.userNameView.setText(toName);
			loadContactInfo(conversationId);
			// The returned tag type sets the dnd switch: 0 turns it off, any other value turns it
			// on.
			int tagType = DbHelperManager.getInstance().getTagDao().updateDndSetting(accountId, conversationId, ChatMessage.MSG_TYPE_P2P);
			dndSwitch.setSwitchState(tagType==0?false:true);
		}
	}

 	/** 从数据库中获取联系人头像并显示认证账号标识 */
 	private void loadContactInfo(long userAccountId){
 		int accountId = UserSession.getInstance().getAccountId();
 		ContactDao messageDao = DbHelperManager.getInstance().getMessageDao();
 		// The contact is read again by the id passed in, which refreshContact supplies as
 		// conversationId.
 		ContactBaseInfor contact = messageDao.getContactBase(accountId, userAccountId);
 		if (contact != null) {
 			String url = contact.getHeadimg();
 			ImageLoaderUtils.displayImage(
			ImageLoaderUtils.appendSuffixToImagePath(url, getString(R.string.image_2)), userIconView); 
 			// The user type is compared as text; for example, type 2 becomes "2", which differs
 			// from "0" and shows the badge, while type 0 hides it.
 			if(!TextUtils.equals(String.valueOf(contact.getUserType()), "0")){
 				vAccountIcon.setVisibility(View.VISIBLE);
 			}else{
 				vAccountIcon.setVisibility(View.GONE);
 			}
 		}
 	}
	
	private void bindListeners() {
		this.userInfoView.setOnClickListener(new OpenContactDetailListener(this));
		this.userIconView.setOnClickListener(new EmptyClickListener(this));
		this.titleBar.setOnTitleListener(new ChatItemClickListener(this));
		this.topSwitch.setOnSwitchListener(new ChatHistorySwitchListener(this));
		this.dndSwitch.setOnSwitchListener(new DndSwitchListener(this));
		cardLayout.setOnClickListener(new ClearChatClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and goes through handleBack instead of the default; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	final void handleBack() {
		if (searchActive) {
			refreshSearchList();
			searchActive = false;
		}else{
			this.finish();
		}
	}

	public void refreshSearchList() {
		// Empties the list in place, so the adapter gets the same list object, now empty, or null
		// if no search list exists; a null adapter is skipped.
		if (messages != null && messages.size() > 0) {
			messages.clear();
		}

		if (messageAdapter != null) {
			messageAdapter.setData(messages, false, nameCache);
		}
	}
	@Override
	public void onIconDownloaded(DownLoadUserIconRequest req, String userIcon, int returnCode) {
		if(req != null){
			long userAccountId = req.getUAId();
			int iconId = req.getIconId();
			// new Handler() binds to the calling thread's Looper, so the bitmap work runs later on
			// that thread rather than inside this callback.
			new Handler().post(new AvatarLoadTask(userAccountId, iconId, userIcon));
		}
	}
	@Override
	public void onIconDownloadFailed(DownLoadUserIconRequest req, int returnCode) {
		
	}
	
	private class AvatarLoadTask implements Runnable{
		long userAccountId;
		int iconId;
		String iconUrl;
		
		private AvatarLoadTask(long userAccountId, int iconId, String iconUrl) {
			this.userAccountId =userAccountId;
			this.iconId = iconId;
			this.iconUrl = iconUrl;
		}

		@Override
		public void run() {
			// A null bitmap leaves the current avatar as it is. Otherwise the bitmap is rounded
			// with radius 10 here and rounded again with radius 2 in setAvatarBackground.
			Bitmap bitmap = BitmapUtils.loadUserIcon(userAccountId, iconId, iconUrl);
			if(bitmap != null){
				setAvatarBackground(BitmapUtils.toRoundCorner(bitmap, 10.0F));
			}
		}
		
	}
	
	private void setAvatarBackground(Bitmap bitmap){
		this.userIconView.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapUtils.toRoundCorner(bitmap, 2.0F)));
	}
	 @Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		// The base class handles its own actions first; only the finish action closes this page.
		super.handleBroadcastReceiver(context, intent);
		if(intent != null && "com.melmetec.tchat.messageinfoactivityfinish.broadcast".equals(intent.getAction())){
			finish();
		}
	}
}
