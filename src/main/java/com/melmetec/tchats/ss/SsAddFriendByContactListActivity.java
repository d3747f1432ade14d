package com.melmetec.tchats.ss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.ss.SsAddFriensByContactListAdapter;
import com.melmetec.tchat.adapter.ss.SsContactSearchAdapter;
import com.melmetec.tchat.http.AsyncTest;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.http.ss.request.LoadFriendsByAddrRequest;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.SearchListView;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.SsContactDetailActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录加好友: reads the phone's contacts, asks the server which of them use the app, and lists
 * them; a user can be added as a friend with a greeting, any other contact opened to be invited.
 * The search box filters the matched contacts.
 */
public class SsAddFriendByContactListActivity extends BaseActivity {

	SsAddFriensByContactListAdapter contactAdapter;
	SsContactSearchAdapter searchAdapter;
	SearchListView refreshView;
	ContactListPanel searchListView;
	private ListView searchResultList;
	private EditText searchEdit;
	private View searchLayout;
	private TextView emptyView;

	List<ContectMatchModel> localContacts = new ArrayList<ContectMatchModel>();
	List<ContectMatchModel> searchResults = new ArrayList<ContectMatchModel>();
	private List<ContectMatchModel> matchedContacts = new ArrayList<ContectMatchModel>();
	boolean loading = false;

	private final Handler handler = new ContactListMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend_by_contact_list);

		VNewTitleBar titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);
		titleBar.setTitle(getString(R.string.add_friend_by_contact_title));
		titleBar.setCenterViewHidden();
		titleBar.setRightHidden(View.GONE);
		titleBar.setOnTitleListener(new AddFriendContactDialogListener(this));

		searchListView = (ContactListPanel) findViewById(R.id.contact_list_panel);
		refreshView = (SearchListView) findViewById(R.id.contact_list);
		refreshView.setOnRefreshListener(new SearchListRefreshListener(this));
		emptyView = (TextView) findViewById(R.id.contact_empty);
		emptyView.setOnClickListener(new ContactRefreshClickListener(this));
		findViewById(R.id.contact_match_btn).setOnClickListener(new ContactActionClickListener(this));
		findViewById(R.id.contact_search_btn).setOnClickListener(new ContactSearchClickListener(this));

		searchLayout = findViewById(R.id.contact_search_layout);
		searchEdit = (EditText) findViewById(R.id.contact_search_edit);
		searchEdit.addTextChangedListener(new ContactSearchTextWatcher(this));
		searchResultList = (ListView) findViewById(R.id.contact_search_list);
		searchAdapter = new SsContactSearchAdapter(this, matchedContacts);
		searchAdapter.setOnItemActionListener(new ContactSearchResultListener(this));
		searchResultList.setAdapter(searchAdapter);
		searchResultList.setOnItemClickListener(new ContactSearchItemClickListener(this));

		matchContacts();
	}

	/** Reads the phone's contacts again and matches them (message 101 of the handler). */
	final void matchContacts() {
		if (!loading) {
			handler.sendEmptyMessage(101);
		}
	}

	/** Reads the contacts in the background; ContactListStartCallback then matches them. */
	final void startSearch() {
		AsyncTest.execute(new ContactListStartCallback(this));
	}

	/** Asks the server which of the contacts use the app. */
	final void startContactMatch(List<ContectMatchModel> contacts) {
		HttpVolley.addRequest(new LoadFriendsByAddrRequest(contacts, new ContactMatchResponseListener(this)).getRequest());
	}

	final void showMatchedContacts(List<ContectMatchModel> matched) {
		loading = false;
		matchedContacts = matched;
		searchAdapter.setContacts(matched);
		emptyView.setVisibility(View.GONE);
		runOnUiThread(new ContactListUpdateRunnable(this, matched));
	}

	final void showEmptyView() {
		loading = false;
		searchListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
	}

	final void refreshList() {
		matchContacts();
	}

	/** The list's pull-to-refresh: matches again unless a match is running. */
	final void loadMore() {
		if (loading) {
			refreshView.onRefreshComplete();
		} else {
			matchContacts();
		}
	}

	final void openSearch() {
		searchLayout.setVisibility(View.VISIBLE);
		searchEdit.requestFocus();
	}

	final void clearSearch() {
		searchResults.clear();
		searchResultList.setVisibility(View.GONE);
	}

	final void filterContacts(CharSequence text) {
		searchAdapter.setFilter(text);
		searchResults = searchAdapter.getItems();
		searchAdapter.notifyDataSetChanged();
		searchResultList.setVisibility(View.VISIBLE);
	}

	/** A tap on a contact: an app user opens its profile, anyone else the contact's page. */
	final void onContactItemClick(ContectMatchModel bean) {
		Intent intent;
		if (bean.getKxID() != null && bean.getKxID().length() > 0) {
			intent = new Intent(this, SsContactDetailActivity.class);
			intent.putExtra("kxId", bean.getKxID());
		} else {
			intent = new Intent(this, SsPhoneContactDetailActivity.class);
			intent.putExtra(SsPhoneContactDetailActivity.EXTRA_PHONE_INFO, bean);
		}
		startActivity(intent);
	}

	/** The row's button: an app user gets a friend request with a greeting, anyone else an invitation. */
	final void onContactAction(ContectMatchModel bean) {
		if (bean.getKxID() != null && bean.getKxID().length() > 0) {
			PopupManager.getInstance().showEditDialog(this, getString(R.string.cancel),
					getString(R.string.add_friend_greeting), new ContactMatchMessageHandler(this, bean), 100, 101);
		} else {
			onContactItemClick(bean);
		}
	}
}
