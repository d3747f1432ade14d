/*
 * Abstract fragment that shows the contact list, sorted and indexed by the side letter bar, either
 * for all of the signed-in user's contacts or for the members of one group. onAttach stores the
 * host as context and calls the subclass's initData. onCreateView reads the group id from the host
 * intent, builds the views and opens tab 0, which loads the list once when no adapter exists yet.
 * Both load paths, onContactsLoaded for all contacts and showGroupUsers for a group, build a list
 * with an optional placeholder header and hand it to updateList, which posts a ContactsRefreshTask
 * to the handler. Results that arrive while the fragment is not resumed set pendingRefresh, and
 * onResume reloads.
 */
package com.melmetec.tchat.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.adapter.ContactListAdapter;
import com.melmetec.tchat.contact.filter.ContactComparator;
import com.melmetec.tchat.database.ContactManager;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.view.SearchBar;
import com.melmetec.tchat.view.SideBar;
import com.melmetec.tchats.UserSession;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseContactsFragment extends BaseFragment implements
		View.OnClickListener, ContactListAdapter.OnPositionListener,
		ContactManager.ContactChangeListener, SearchBar.SearchListener {
	// 表示没有找到UA的常量
	public static final int NO_ID = -1;
	public static final int NO_SECTION = -2;

	protected RelativeLayout contactsPage;
	protected ListView listView;
	protected SideBar sideBar;
	protected TextView dialogText;
	protected ContactListAdapter adapter;
	protected RelativeLayout loadingLayout;
	protected Context context;
	/**
	 * Shared ContactManager instance; this fragment registers with it as the contact listener and
	 * unregisters in onDestroy.
	 */
	protected ContactManager contactManager = ContactManager.getInstance();
	private TextView emptyView;
	protected TextView footerText;

	/**
	 * Contacts keyed by their UA id, used only by containsContact; subclasses replace the whole
	 * map through setContactMap.
	 */
	private Map<Long, ContactBaseInfor> contactMap = new HashMap<Long, ContactBaseInfor>();

	protected boolean showFooterCount = true;
	protected boolean selectable = false;

	protected final int initialTab = 0;
	protected int tabIndex = 0;
	protected int contactCount = 0;// 联系人的个数

	/**
	 * -1 means no group was passed, so all of the user's contacts are shown; any other value
	 * selects the group-member path.
	 */
	protected long groupId = -1;
	/**
	 * Group members that ContactLoadTask collects; showGroupUsers sorts this list in place.
	 */
	protected List<CommonUserInfo> users = new ArrayList<CommonUserInfo>();
	protected boolean loading = false;
	protected boolean hideHeader = false;
	protected Handler handler = new Handler();
	/**
	 * Set when contacts arrive while the fragment is not resumed, so that onResume requests them
	 * again.
	 */
	private boolean pendingRefresh = false;

	/**
	 * Index where the placeholder header entry is inserted; it must be between 0 and the contact
	 * count, or the list insert throws.
	 */
	protected int headerPosition = 0;

	protected int pageSize = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = hostActivity;
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before showTab(0), which uses groupId to choose between loading all contacts
		// and showing group users.
		groupId = hostActivity.getIntent().getLongExtra(
				"meeting_for_select_members_groupid", -1);
		View view = inflater.inflate(getLayoutId(), null);
		initViews(view);
		bindListeners();
		showTab(0);
		return view;
	}

	protected void setContactMap(Map<Long, ContactBaseInfor> contactMap) {
		this.contactMap = contactMap;
	}

	protected boolean containsContact(long uaid) {
		// A null map answers false instead of throwing.
		return contactMap != null && contactMap.containsKey(uaid);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pendingRefresh) {
			pendingRefresh = false;
			// Only the all-contacts mode reloads here; group mode is not re-run on resume.
			if (groupId == -1)
				requestContacts();
		}
	}

	protected void showGroupUsers() {
		// Does nothing unless resumed, so users loaded earlier stay in the list without being
		// shown.
		if (this.isResumed()) {

			// The count is taken before the header is added, so the footer total counts only real
			// contacts.
			contactCount = users.size();

			ArrayList<ContactBaseInfor> contacts = new ArrayList<ContactBaseInfor>();

			// 排序
			Collections.sort(users, new ContactComparator());
			contacts.addAll(users);

			// 添加头部
			if (!hideHeader) {
				// Placeholder row with UA id -1, marked as not a true item, so the adapter can
				// tell it apart from real contacts. For example, with 3 users and headerPosition 0
				// the list has 4 entries with the placeholder first.
				ContactBaseInfor contactBaseInfor = new ContactBaseInfor();
				contactBaseInfor.setUAId(-1);
				contactBaseInfor.setIsFriend(0);
				contactBaseInfor.setIsTrueItem(false);
				contacts.add(headerPosition, contactBaseInfor);
			}
			updateList(contacts, true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null)
			adapter.release();
		contactManager.unregisterListener(this);
	}

	protected void initViews(View topView) {
		// listView is not assigned here, so a subclass's initViews must set it before
		// bindListeners runs.
		loadingLayout = (RelativeLayout) topView.findViewById(R.id.loading_rl);
		sideBar = (SideBar) topView.findViewById(R.id.sidrbar);
		dialogText = (TextView) topView.findViewById(R.id.dialog);
		contactsPage = (RelativeLayout) topView
				.findViewById(R.id.layout_contacts_page);
		// Lets the side bar show the touched letter in the overlay text view.
		sideBar.setTextView(dialogText);
		loadingLayout.setVisibility(View.GONE);

		footerText = (TextView) topView.findViewById(R.id.footer);
	}

	protected void bindListeners() {
		// 设置监听的方法
		sideBar.setOnTouchingLetterChangedListener(new SideBarListener());
		listView.setOnItemClickListener(new MyOnItemClickListener());
		listView.setEmptyView(emptyView);
	}

	/**
	 * tab切换监听
	 * 
	 */
	protected class TabClickListener implements View.OnClickListener {
		protected int position = 0;

		public TabClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			showTab(position);
		}
	}

	protected void showTab(int position) {
		tabIndex = position;
		if (position == 0) {
			// The list is loaded only the first time; after an adapter exists, switching back to
			// tab 0 only shows the page.
			if (adapter == null) {
				if (groupId == -1)
					requestContacts();
				else
					showGroupUsers();
			}
			this.contactsPage.setVisibility(View.VISIBLE);
		}
	}

	protected class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 调用方法实现
			onContactClicked(parent, view, position, id);
		}
	}

	protected abstract void onContactClicked(AdapterView<?> parent, View view,
			int position, long id);

	/**
	 * 选中字母的事件监听
	 * 
	 */
	protected class SideBarListener implements SideBar.OnLetterChangedListener {
		@Override
		public boolean onLetterChanged(String letter) {
			// Returns true only when the adapter maps the letter's first character to a row within
			// the list. A negative position, such as -1 for a letter with no contacts, leaves the
			// selection unchanged and returns false.
			boolean charVisible = false;// 传过来的字母是否可见
			if (adapter != null) {
				int position = adapter.getPositionForSection(letter.charAt(0));
				if (position > -1 && position < listView.getCount()) {
					listView.setSelection(position);
					charVisible = true;
				}
			}
			return charVisible;
		}
	}

	/**
	 * 过滤出获取的到新的联系人列表
	 */
	protected ArrayList<ContactBaseInfor> filterContacts(
			ArrayList<ContactBaseInfor> contactList) {
		return contactList;
	}

	protected void updateList(ArrayList<ContactBaseInfor> allContacts,
			boolean isAppend) {
		ContactsRefreshTask task = new ContactsRefreshTask(this, allContacts);
		// The refresh runs later on the looper of the thread that created the fragment, not inside
		// the caller's stack.
		handler.post(task);
	}

	protected abstract void initData();

	protected void refreshData() {
	}

	protected void bindSideBar(int folderType) {
		// 设置监听
		sideBar.setOnTouchingLetterChangedListener(new SideBarListener());
	}

	protected void requestContacts() {
		// The current user's id selects whose contacts are loaded; the result comes back through
		// onContactsLoaded.
		int self = UserSession.getInstance().getUserId();
		contactManager.loadContacts(self, BaseContactsFragment.this);
	}

	protected abstract int getLayoutId();

	/** Called by ContactsRefreshTask once the list has its adapter and first contacts. */
	protected void initListeners() {
	}

	/** Called by ContactsRefreshTask after each refresh; subclasses with head images reload them. */
	protected void refreshHeadImages() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSearchTextChanged(Editable text) {
		// Search text typed before the first load is not kept, because there is no adapter yet to
		// receive it.
		if (adapter != null)
			adapter.setSearchText(text);
	}

	@Override
	public void onContactsLoaded(int folder, ContactManager.ContactResult result) {
		if (this.isResumed()) {

			ArrayList<ContactBaseInfor> contactList = result.contacts;
			// 刷新列表中的联系人个数
			contactCount = contactList == null ? 0 : contactList.size();

			ArrayList<ContactBaseInfor> contacts = new ArrayList<ContactBaseInfor>();

			if (contactList != null)
				contacts.addAll(contactList);

			// 添加头部
			if (!hideHeader) {
				ContactBaseInfor contactBaseInfor = new ContactBaseInfor();
				contactBaseInfor.setUAId(-1);
				contactBaseInfor.setIsFriend(0);
				contactBaseInfor.setIsTrueItem(false);
				contacts.add(headerPosition, contactBaseInfor);
			}

			updateList(contacts, true);
		} else {
			pendingRefresh = true;
		}
	}

	@Override
	public void onContactChanged(int action, long uaid, int icon) {
		// Only uaid and icon are passed on, so the adapter reloads that contact's icon.
		if (adapter != null)
			adapter.loadIcon(uaid, icon);
	}

	@Override
	public void onItemSelected(int SelectedCount) {

		// With the footer turned off, every count hides it.
		if (!showFooterCount) {
			footerText.setVisibility(View.GONE);
			return;
		}

		// 0 hides the footer, a positive count shows that many selected, and a negative count
		// shows the total. For example, -1 with contactCount 12 shows "12个联系人", and -1 with
		// contactCount 0 hides it.
		if (SelectedCount == 0) {
			footerText.setVisibility(View.GONE);
		} else if (SelectedCount > 0) {
			footerText.setVisibility(View.VISIBLE);
			footerText.setText(SelectedCount + "个联系人");
		} else {
			if (contactCount > 0) {
				footerText.setVisibility(View.VISIBLE);
				footerText.setText(contactCount + "个联系人");
			} else {
				footerText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the members of groupId from the user DAO off the main thread and shows them when done.
	 */
	protected class ContactLoadTask extends AsyncTask<Void, Void, List<CommonUserInfo>> {

		@Override
		protected List<CommonUserInfo> doInBackground(Void... values) {
			return loadUsers(values);
		}

		protected List<CommonUserInfo> loadUsers(Void... params) {
			return DbHelperManager.getInstance().getUserDao().getGroupUsers(groupId);
		}

		@Override
		protected void onPostExecute(List<CommonUserInfo> result) {
			onUsersLoaded(result);
		}

		protected void onUsersLoaded(List<CommonUserInfo> fetchedUsers) {
			if (fetchedUsers != null) {
				// Appends instead of replacing, so members from an earlier run stay in users.
				users.addAll(fetchedUsers);
				showGroupUsers();
			}
		}
	}

	private void createEmptyView() {
		if (emptyView == null) {
			emptyView = new TextView(context);
			// Fills the list's area; 100dp of top padding puts the "无结果" text below the top edge.
			emptyView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			int paddingTop = DensityUtil.dip2px(context, 100);
			emptyView.setPadding(0, paddingTop, 0, 0);
			emptyView.setText("无结果");
			emptyView.setTextColor(this.getResources().getColor(
					R.color.color_gray1));
			emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
			emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			emptyView.setVisibility(View.GONE);
			// The label is added to the ListView's own parent, so the list must already be in a
			// layout when this runs.
			ViewGroup parent = (ViewGroup) listView.getParent();
			parent.addView(emptyView);
			listView.setEmptyView(emptyView);
		}
	}

}
