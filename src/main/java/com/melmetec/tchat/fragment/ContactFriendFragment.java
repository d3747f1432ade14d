/*
 * Shows the contact tab: a list whose three header rows (search bar, new-friend entry, groups) sit
 * above the adapter's contacts, with a letter side bar, a footer count and a title-bar add button.
 * The adapter type follows the stored contact style, and refreshContacts rebuilds it when that
 * style has changed before starting a contact sync with a ContactFinishCallback. Local broadcasts
 * and MessageBus messages trigger reloads, friend-list syncs or a refresh of the new-friend badge.
 * onActivityCreated sets things up in order: views and headers first, then listeners and adapter,
 * then the first refresh.
 */
package com.melmetec.tchat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.adapter.SsContactListAdapter;
import com.melmetec.tchat.adapter.SsContactListAdapterForPhone;
import com.melmetec.tchat.callback.DialogClickListener;
import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.chat.PhoneContactOperation;
import com.melmetec.tchat.dao.FriendDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.bean.NewFriendMessage;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.UiMessageListener;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.CircleImageView;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.SearchBar;
import com.melmetec.tchat.view.SearchListView;
import com.melmetec.tchat.view.SideBar;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.App;
import com.melmetec.tchats.GroupListActivity;
import com.melmetec.tchats.SsContactDetailActivity;
import com.melmetec.tchats.SsMainActivity;
import com.melmetec.tchats.ss.SsAddFriendMainActivity;
import com.melmetec.tchats.ss.SsNewFriendsActivity;
import com.melmetec.tchats.ss.SsPhoneContactDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.galretro.yunkangservice.R;

import java.util.List;

public class ContactFriendFragment extends BaseFragment implements
		UiMessageListener, SearchBar.SearchListener {

	/**
	 * Set only when the host is an SsMainActivity; with any other host it and mainActivity stay
	 * null, while initViews and the click handlers still use them.
	 */
	protected Context context;
	protected VNewTitleBar titleBar;
	protected ListView contactListView;
	protected SsContactListAdapter adapter;
	protected boolean showFooterCount = true;
	protected final int defaultType = 0;
	protected TextView titleText;

	private Handler handler = new Handler();

	final private String logTag = "ContactFriendFragment";

	private boolean hasLoaded = false;

	protected SideBar sideBar;
	protected TextView footerText, dialogText;
	protected View footerView;

	protected RelativeLayout contactsPage;

	/**
	 * Passed unchanged to the friend adapter's constructor in setupAdapter; this class never
	 * changes them.
	 */
	protected boolean flagM = false;
	protected boolean flagN = false;

	private View searchBarView;

	private SearchListView searchListView;

	SsMainActivity mainActivity;

	public ContactFriendFragment() {
		super();
	}

	/**
	 * context 为Activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The instanceof test also rejects null, so the null check adds nothing.
		if (activity != null && activity instanceof SsMainActivity) {
			this.context = (SsMainActivity) activity;
			mainActivity = (SsMainActivity) activity;
		}

		// Registers the local broadcast actions that onLocalBroadcast handles, plus three numbered
		// resource actions it has no named branch for.
		addAction("action_switch_company");	
		addAction("com.melmetec.tchat.ykupdatecontactsuccess.broadCast");	
		addAction("com.melmetec.tchat.ykacceptaddfriendsuccess.broadCast");
		addAction("com.melmetec.tchat.ykupdateremarksuccess.broadCast");
		addAction("com.melmetec.tchat.operation.SsContactsOperation.updatenickname");
		addAction("com.melmetec.tchat.ykdeletefriendsuccess.broadCast");
		addAction("com.melmetec.tchat.ykaginaddfriendsuccess.broadCast");
		addAction("com.melmetec.tchat.readed.applyFriend.broadCast");
		// Numbered actions reach onLocalBroadcast's last else branch, where only
		// StringUtil.recordAction runs for them.
		addActionRes(9737);
		addActionRes(5144);
		addActionRes(9736);
		addAction("com.melmetec.tchats.ss.sscertificationauditactivity.broadCast");
		addAction("com.melmetec.thcats.contactstyle");
		addAction("PhoneContactOperation_ContactsChanged");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.sscontactfragment_friend, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initViews creates searchBarView and sideBar, which bindListeners and
		// setupAdapter dereference.
		initViews();
		bindListeners();
		setupAdapter();
		refreshContacts();
		// the friends saved at login, before this tab was made, replace the list kept from the user's last session
		new PhoneContactOperation().startContactLoad();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ContactFriendFragment");
		setModelType(4100);
		// The fragment is registered again on every resume but unregistered only in onDestroy.
		MessageBus.getDefault().register(this);
	}

	@Override
	protected void onVisible() {
		// hasLoaded is set here but not read anywhere in this class.
		if (visibleToUser && !hasLoaded) {
			hasLoaded = true;
		}

	}

	protected void initViews() {
		titleBar = (VNewTitleBar) getView().findViewById(R.id.mTitleBarView);
		titleBar.setBackGone();
		titleBar.setTitle(getString(R.string.contacts));
		titleBar.setRightBackground(R.drawable.contact_edituserhover);
		titleBar.setRightButtonState(true);
		titleBar.setCompanyArrowIcon(-1);// 隐藏右侧切换组织结构箭头
		titleBar.setOnTitleListener(new TitleBarListener());
		titleText = (TextView) getView().findViewById(
				R.id.text_tongxunlu);
		sideBar = (SideBar) getView().findViewById(R.id.sidrbar);
		dialogText = (TextView) getView().findViewById(R.id.dialog);
		contactsPage = (RelativeLayout) getView().findViewById(
				R.id.layout_contacts_page);
		// The side bar shows its current letter in dialogText while the user drags.
		sideBar.setTextView(dialogText);
		footerView = LayoutInflater.from(context).inflate(
				R.layout.listview_footerview, null);
		footerText = (TextView) footerView.findViewById(R.id.footer);

		contactListView = (ListView) getView().findViewById(
				R.id.listview_contact_search);
		// The same view is kept under both types; searchListView is used only to turn off
		// overscroll.
		searchListView = (SearchListView) contactListView;
		searchListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		addListHeaders(contactListView);
	}

	/**
	 * Stores the current style in contactMode, so refreshContacts can later notice a change. Both
	 * adapters get App.context rather than the fragment's context.
	 */
	private void setupAdapter() {
		contactMode = UserInfoManager.getInstance().getContactStyle();
		// 0 使用好友列表适配器，其他值使用手机联系人适配器
		if (contactMode == 0) {
			sideBar.showFriendIndex();
			adapter = new SsContactListAdapter(App.context, 1, flagM,
					flagN);
		} else {
			sideBar.showPhoneIndex();
			// Assigned to the SsContactListAdapter field, so the phone adapter is used through
			// that type.
			adapter = new SsContactListAdapterForPhone(App.context, 1);
		}
		adapter.setListView(contactListView);
		contactListView.setAdapter(adapter);
	}

	private View createSearchBarView() {
		// Uses mainActivity, so the search bar needs the SsMainActivity host that onAttach checks
		// for.
		return LayoutInflater.from(mainActivity).inflate(
				R.layout.pull_model_search_bar, null);
	}

	/**
	 * Adds three headers in a fixed order, giving list positions 0, 1 and 2. MyOnItemClickListener
	 * and SideBarListener both count on exactly three headers before the first contact.
	 */
	private void addListHeaders(ListView listView) {
		// search bar
		searchBarView = createSearchBarView();
		TextView tvSearchBar = (TextView) searchBarView
				.findViewById(R.id.tv_meetting_search);
		tvSearchBar.setText("找人");
		listView.addHeaderView(searchBarView);
		// 新的朋友
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.listview_new_friend_headerview, null);
		// These header views are kept as fields so the badge methods can change them later.
		newFriendIcon = (CircleImageView) headerView
				.findViewById(R.id.icon_header);
		newFriendIcon.setImageResource(R.drawable.newfriend);
		headerDescription = (TextView) headerView
				.findViewById(R.id.description_header);
		headerDescription.setText(getString(R.string.new_friends));

		contentDescription = (TextView) headerView
				.findViewById(R.id.description_content);
		newFriendTip = (TextView) headerView.findViewById(R.id.tv);
		unReadHeaderText = (TextView) headerView
				.findViewById(R.id.unRead_header_tv);

		listView.addHeaderView(headerView, null, true);
		// 群组
		headerView = LayoutInflater.from(context).inflate(
				R.layout.listview_headerview, null);
		CircleImageView circleImageView = (CircleImageView) headerView
				.findViewById(R.id.icon_header);
		circleImageView.setImageResource(R.drawable.icon_group);
		TextView iconImageText = (TextView) headerView
				.findViewById(R.id.description_header);
		iconImageText.setText(getString(R.string.contactgroup_tab));
		listView.addHeaderView(headerView, null, true);

		// The footer is added as not selectable, so clicks on it never reach onItemClick as a
		// contact.
		contactListView.addFooterView(footerView, null, false);
		// Runs last, because it needs unReadHeaderText, which was found in the header built above.
		refreshNewFriendBadge();
	}

	protected void bindListeners() {
		// The search bar has its own listener, so a click on it does not go through
		// MyOnItemClickListener.
		searchBarView.setOnClickListener(new ContactSearchClickListener(this));
		sideBar.setOnTouchingLetterChangedListener(new SideBarListener());
		contactListView.setOnItemClickListener(new MyOnItemClickListener());
	}

	/**
	 * When a popup is open, a title click only closes it and runs no action. The method always
	 * returns false.
	 */
	protected class TitleBarListener implements DialogClickListener {
		@Override
		public boolean onClick(int index) {

			if (PopupManager.getInstance().getPopupWindow() != null
					&& PopupManager.getInstance().getPopupWindow().isShowing()) {
				PopupManager.getInstance().closePopupWindow();
			} else {
				onTitleAction(index);
			}
			return false;
		}
	}

	@Override
	public void onSearchTextChanged(Editable editable) {
		if (adapter != null) {
			adapter.onSearchTextChanged(editable);
		}
	}

	/**
	 * Turns a side-bar letter into a list selection that skips the three headers. Example: with 50
	 * rows and section position 10, it selects 13. With position 48, 48 + 3 = 51 exceeds 50, so it
	 * selects 48 unshifted.
	 */
	protected class SideBarListener implements
			SideBar.OnLetterChangedListener {
		private int position;

		@Override
		public boolean onLetterChanged(String s) {
			boolean success = false;
			if (adapter != null) {
				// “云”索引直接定位到列表头之后
				if (TextUtils.equals(s, "云")) {
					// Row 3 is the first row after the headers.
					contactListView.setSelection(3);
					success = true;
				} else {
					int pos = adapter.getPositionForSection(s.charAt(0));
					// A negative position means the adapter has no section for that letter, so
					// nothing is selected and false is returned.
					if (pos > -1 && pos < contactListView.getCount()) {
						if (pos + 3 > contactListView.getCount()) {
							position = pos;
						} else {
							position = pos + 3;
						}
						contactListView.setSelection(position);
						success = true;
					}
				}
			}
			return success;
		}
	}

	protected class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		final ContactFriendFragment contactFriendFragment = ContactFriendFragment.this;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// If the adapter returns null, no row reacts to a click, the header rows included.
			List<ContectMatchModel> contacts = adapter.getContacts();
			if (contacts != null) {
				// Position 0 is the search bar, which has its own click listener. Position 1 opens
				// new friends and 2 opens groups. From 3 on, the contact index is position - 3, so
				// position 3 maps to contacts.get(0).
				if (position == 1) {
					Intent intent = new Intent(context,
							SsNewFriendsActivity.class);
					startActivity(intent);
					mainActivity.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					// The new-friend item is cleared one second after the activity opens, via
					// ClearFriendItemRunnable.
					handler.postDelayed(new ClearFriendItemRunnable(this),
							1000);
				} else if (position == 2) {
					Intent intent = new Intent(context, GroupListActivity.class);
					intent.putExtra(
							"from_contact_friend_fragment",
							true);
					startActivity(intent);
					mainActivity.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (position >= 3 && position - 3 < contacts.size()) {
					Intent intent = new Intent();
					ContectMatchModel modelObj = contacts.get(position - 3);
					// A contact with a KxID opens the contact detail. The key passed is userId
					// parsed as a decimal long, or else UAId when positive, or else the KxID
					// string, and type_key is always 3.
					if (!TextUtils.isEmpty(modelObj.getKxID())) {
						// 跳转到联系人详情
						if (!TextUtils.isEmpty(modelObj.getUserId())) {
							intent.setClass(context,
									SsContactDetailActivity.class);
							intent.putExtra("uaId",
									Long.parseLong(modelObj.getUserId()));
							intent.putExtra("type_key", 3);
						} else if (modelObj.getUAId() > 0) {
							intent.setClass(context,
									SsContactDetailActivity.class);
							intent.putExtra("uaId", modelObj.getUAId());
							intent.putExtra("type_key", 3);
						} else {
							intent.setClass(context,
									SsContactDetailActivity.class);
							intent.putExtra("kxId", modelObj.getKxID());
							intent.putExtra("type_key", 3);
						}
					} else {
						// 跳转到手机联系人详情
						intent.setClass(context,
								SsPhoneContactDetailActivity.class);
						// A contact with an empty KxID is a phone contact, and the model object
						// itself goes in the intent.
						intent.putExtra("phone_info", modelObj);
					}
					startActivity(intent);
					mainActivity.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		}
	}

	/**
	 * Reloads or syncs depending on the action. Only the else branch at the end calls
	 * StringUtil.recordAction, and the certification action skips it. For the contacts-changed
	 * action, refreshContacts runs, no friend action matches, and recordAction still runs.
	 */
	@Override
	protected void onLocalBroadcast(Context context, Intent intent) {
		if (context != null && intent != null) {
			String action = intent.getAction();
			logTrace("[onReceive] -- receive action: " + action);
			if ("com.melmetec.tchat.ykupdatecontactsuccess.broadCast".equals(action)) {
				logTrace("[onReceive] -- receive UPDATE_ORGNIZATION_AND_CONTACT_BROADCAST uddapte broadcast *** ");
				new PhoneContactOperation().startContactLoad();
			} else if ("com.melmetec.tchat.operation.SsContactsOperation.updatenickname"
					.equals(action)) {
				new PhoneContactOperation().startContactLoad();
			} else if ("com.melmetec.tchat.ykupdateremarksuccess.broadCast"
					.equals(action)) {
				logTrace("[onReceive] -- receive UPDATE_ORGNIZATION_AND_CONTACT_BROADCAST uddapte broadcast *** ");
				new PhoneContactOperation().startContactLoad();
			} else if ("com.melmetec.thcats.contactstyle".equals(action)) {
				new PhoneContactOperation().startContactLoad();
			} else {
				if ("PhoneContactOperation_ContactsChanged".equals(action)) {
					refreshContacts();
				}
				if ("com.melmetec.tchats.ss.sscertificationauditactivity.broadCast"
						.equals(action)) {
					new PhoneContactOperation().startContactLoad();
				} else {
					if ("com.melmetec.tchat.ykdeletefriendsuccess.broadCast"
							.equals(action)) {
						// Delete, re-add and accept broadcasts all go to the same friend-list
						// sync.
						FriendController.getInstance().syncFriendList();
					} else if ("com.melmetec.tchat.ykaginaddfriendsuccess.broadCast"
							.equals(action)) {
						FriendController.getInstance().syncFriendList();
					} else if ("com.melmetec.tchat.ykacceptaddfriendsuccess.broadCast"
							.equals(action)) {
						FriendController.getInstance().syncFriendList();
					} else if ("com.melmetec.tchat.readed.applyFriend.broadCast"
							.equals(action)) {
						// Reading a friend application updates the badge at once and also reloads
						// contacts.
						refreshNewFriendBadge();
						new PhoneContactOperation().startContactLoad();
					}
					StringUtil.recordAction(intent.getAction(), -1);
					if (!"0".equals(intent.getStringExtra("WiMsgRet"))) {

					}
				}
			}
		}
	}

	@Override
	public void setModelType(int type) {

	}

	@Override
	public int getModelType() {
		// Always reports 4100, the same value onResume passes to setModelType; the setter's body
		// is empty.
		return 4100;
	}

	@Override
	public void handleMessage(WiMessage rsp) {
		if(rsp != null){
			switch (rsp.getType()) {
			case 4240:
				new PhoneContactOperation().startContactLoad();
				break;
				
			case 4233:
			case 4247:
				refreshNewFriendBadge();
				break;
			}
		}
	}

	CircleImageView newFriendIcon;
	TextView headerDescription;
	TextView contentDescription;
	TextView newFriendTip;
	private int contactMode;
	TextView unReadHeaderText;

	/**
	 * 刷新新好友未读信息数量
	 */
	public void refreshNewFriendBadge() {
		// The count returned by removeFriendRequest for the current user decides the state. For a
		// count of 3 the badge shows "3" and the first message from getNewFriendMessages fills the
		// header. A count of 0 hides the badge and resets the header.
		FriendDao dao = DbHelperManager.getInstance().getSetupDao();
		int count = dao.removeFriendRequest(UserInfoManager.getInstance()
				.getUserId() + "");
		if (count > 0) {
			unReadHeaderText.setVisibility(View.VISIBLE);
			unReadHeaderText.setText(count + "");
			List<NewFriendMessage> list = dao.getNewFriendMessages(UserInfoManager.getInstance().getUserId() + "");
			NewFriendMessage mes = list.get(0);
			showNewFriend(mes);
		} else {
			unReadHeaderText.setVisibility(View.GONE);
			hideNewFriendEntry();
		}

	}

	/**
	 * When the fragment is not attached, the UI reset is retried one second later through
	 * NewFriendsUiRunnable rather than calling getString now.
	 */
	final void hideNewFriendEntry() {
		if (isAdded()) {
			newFriendTip.setVisibility(View.GONE);
			contentDescription.setVisibility(View.GONE);
			newFriendIcon.setImageResource(R.drawable.newfriend);
			headerDescription.setText(getString(R.string.new_friends));
		} else {
			handler.postDelayed(new NewFriendsUiRunnable(this), 1000);
		}
	}

	private void showNewFriend(final NewFriendMessage mes) {
		// 显示新好友
		newFriendTip.setVisibility(View.VISIBLE);
		Log.e("vvv",mes.getSenderBigIcon());
		// The image URL is built by appending the image_3 string resource to the sender's big icon
		// path, and then passing the result through getImageURL. icon_c is shown until the image
		// loads.
		ImageLoaderUtils.displayImageWithPlaceholder(
				SsHttpManagerConstants.getImageURL(ImageLoaderUtils.appendSuffixToImagePath(mes.getSenderBigIcon(),
						getString(R.string.image_3))), newFriendIcon,
				R.drawable.icon_c);
		// The sender's nickname replaces the header title; hideNewFriendEntry puts the default
		// title back.
		headerDescription.setText(mes.getSenderNickName());
		if (!TextUtils.isEmpty(mes.getText())) {
			contentDescription.setText(mes.getText());
			contentDescription.setVisibility(View.VISIBLE);
		} else {
			contentDescription.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始更新通讯录
	 */
	public void refreshContacts() {
		// 如果设置切换了，需要重新新建适配器
		if (contactMode != UserInfoManager.getInstance().getContactStyle()) {
			// Example: contactMode holds 0 and the stored style is now 1, so the phone adapter and
			// index are installed before the sync starts.
			setupAdapter();
		}
		// The second argument is true for any non-zero contact style.
		new PhoneContactOperation().startContactSync(
				new ContactFinishCallback(this), contactMode != 0, true);
	}

	/**
	 * Header count goes to the adapter only in friend mode; phone mode passes 0. With 12 contacts
	 * the footer reads "12位联系人", and an empty list hides the footer.
	 */
	protected void updateContactList(List<ContectMatchModel> contactList,
			int headerCount) {
		if (contactMode == 0) {
			adapter.setHeaderCount(headerCount);
		} else {
			adapter.setHeaderCount(0);
		}
		if (showFooterCount) {
			if (contactList.size() > 0) {
				footerText.setText(String.valueOf(contactList.size()) + "位联系人");
				footerText.setVisibility(View.VISIBLE);
			} else {
				footerText.setVisibility(View.GONE);
			}
		} else {
			footerText.setVisibility(View.GONE);
		}
		// The new list is set before notifyDataSetChanged, so the redraw uses it.
		adapter.setContacts(contactList);
		adapter.notifyDataSetChanged();
	}

	protected boolean onTitleAction(int actionId) {
		switch (actionId) {
		// Only action 1 does something, opening the add-friend screen.
		case 1:
			Intent intent = new Intent(mainActivity,
					SsAddFriendMainActivity.class);
			startActivity(intent);
			mainActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContactFriendFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the MessageBus registration made in onResume.
		MessageBus.getDefault().unRegister(this);
	}
}
