/*
 * Shows the members of one group, given by the groupId extra, and returns the member the user taps
 * as the activity result. onCreate reads the extras, wires the views, and starts LoadMembersTask.
 * The task reads the members off the main thread, drops null entries and the current user, fills
 * in missing names, sorts by pinyin, and hands the list to the adapter. Text typed in the search
 * bar filters the adapter. The adapter reports the match count back through onCountChanged, which
 * shows the no-result label only while the search text is non-empty.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.ContactSeachrListAdapter;
import com.melmetec.tchat.adapter.SelectGroupMemberAdapter;
import com.melmetec.tchat.contact.filter.PinyinComparator;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.dao.GroupDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.PinyinUtils;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.message.bean.UserInfors;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.view.SearchBar;
import com.melmetec.tchat.view.SearchListView;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Collections;

public class SelectGroupMemberActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ContactSeachrListAdapter.OnCountChangedListener, SearchBar.SearchListener {
	public static final String EXTRA_FLAG_TITLE = "flag_title";
	public static final String EXTRA_FROM_KEY = "from_key";
	private TextView tvNoResult;
	// 事件取消
	private TextView btnCancel;
	private TextView tvTitle;
	private SearchListView listViewMembers;
	private SearchBar searchBar;

	private SelectGroupMemberAdapter memberAdapter;
	public static final int SOURCE_DEFAULT = 1;
	private int fromWhere = 0;
	private ContactDao userDao = null;
	private GroupDao groupDao = null;
	private int groupId;
	
	private int searchTextLength = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyt_select_group_member);
		// A missing extra gives -1 here and for groupId; -1 is passed to the member query
		// unchanged.
		fromWhere = getIntent().getIntExtra(EXTRA_FROM_KEY, -1);
		groupId = getIntent().getIntExtra("groupId", -1);
		logd("[onCreate] *** mGroupId : " + groupId + ", mWhereFrom  "  + fromWhere);
		// userDao is the ContactDao from getMessageDao and groupDao the GroupDao from getUserDao;
		// the load task reads members through groupDao and looks up fallback names through
		// userDao.
		userDao = DbHelperManager.getInstance().getMessageDao();
		groupDao = DbHelperManager.getInstance().getUserDao();
		initViews();
		new LoadMembersTask().execute();
	}

	private void initViews() {
		tvNoResult = (TextView) findViewById(R.id.tv_no_result);
		
		btnCancel = (TextView) findViewById(R.id.btn_cancel);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		listViewMembers = (SearchListView) findViewById(R.id.listview_members);
        // The search bar becomes the list's header row, so list positions include it.
        listViewMembers.setHeadHidden();
        
        searchBar = new SearchBar(this);
        searchBar.setSearchBarFilterListener(this);
        listViewMembers.addHeaderView(searchBar);
		
		String flagTitle = getIntent().getStringExtra(EXTRA_FLAG_TITLE);
		// A missing or empty title extra falls back to the default string resource.
		if (TextUtils.isEmpty(flagTitle)) {
			tvTitle.setText(R.string.selectNotifyContacter);
		} else {
			tvTitle.setText(flagTitle);
		}
		btnCancel.setOnClickListener(this);
		listViewMembers.setOnItemClickListener(this);
        listViewMembers.setOnTouchListener(new SelectGroupMemberTouchListener(this));
	}
	
	final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchBar.getEditText().getWindowToken(), 0);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter exists only once the load task has delivered a result, so it may still be
		// null here.
		if (null != memberAdapter) {
			memberAdapter.release();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_cancel:
			// Cancel finishes the screen without calling setResult.
			ActivityStack.getInstance().finishCurrentActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// position counts the header rows too; the list view maps it to the adapter's item.
		UserInfors memberInfo = (UserInfors) adapter.getItemAtPosition(position);
		returnSelectedMember(memberInfo);
	}

	private void returnSelectedMember(UserInfors memberInfo) {
		if (memberInfo != null) {
			logd("[onSelectMember] -- : " + memberInfo);
			Intent intent = new Intent();
			String name = memberInfo.getgUName();
			// Name fallback order: group nickname, then phone, then the numeric id; for example,
			// UAId 1024 with no name and no phone gives "1024".
			if (TextUtils.isEmpty(name)) {
				if (memberInfo.getPhone() == null) {
					name = memberInfo.getUAId() + "";
				} else {
					name = memberInfo.getPhone();
				}
			}
			intent.putExtra("member_name", name);
			intent.putExtra("member_uaid", memberInfo.getUAId());
			// The launching intent's action_start and action_type are echoed back, or -1 when
			// absent, so the caller can tell which request this answers.
			intent.putExtra("action_start", this.getIntent().getIntExtra("action_start", -1));
			intent.putExtra("action_type", this.getIntent().getIntExtra("action_type", -1));
			// The chosen member is delivered with result code RESULT_CANCELED together with these
			// extras.
			setResult(RESULT_CANCELED, intent);
			ActivityStack.getInstance().finishCurrentActivity();
		}
	}

	/**
	 * Populate Group Member List
	 */
	private void setMembers(ArrayList<UserInfors> members) {
		// The adapter is built on the first load and then reused; setData replaces its contents
		// each time.
		if (memberAdapter == null) {
			memberAdapter = new SelectGroupMemberAdapter(this, this, this.groupId);
			listViewMembers.setAdapter(memberAdapter);
		}
		memberAdapter.setData(members);
	}

	/**
	 * doInBackground runs the query off the main thread, and onPostExecute delivers the list on
	 * the main thread, where touching the adapter is allowed.
	 */
	protected class LoadMembersTask extends AsyncTask<Void, Void, ArrayList<UserInfors>> {
		@Override
		protected void onPostExecute(ArrayList<UserInfors> result) {
			onMembersLoaded(result);
		}

		@Override
		protected ArrayList<UserInfors> doInBackground(Void... params) {
			return loadMembersInBackground(params);
		}

		protected ArrayList<UserInfors> loadMembersInBackground(Void... params) {
			// The current user id, cast to int, keys the contact lookups that supply fallback
			// names.
			int uId = (int) UserInfoManager.getInstance().getUserId();
			ArrayList<QueryGroupResult.UserInfor> memberInfors = groupDao.getGroupUserInfos(groupId);
			ArrayList<UserInfors> users = new ArrayList<UserInfors>();
			if (memberInfors != null) {
				String name = "";
				for (QueryGroupResult.UserInfor entity : memberInfors) {
					if (entity == null) {
						continue;
					}
					name = entity.getgUName();
					long userId = entity.getUAId();
					if (userId == DensityUtil.getSelfUaId()) {//删除自己
						continue;
					}
					// With no group nickname, the name comes from the user's contact record, else
					// the id as text; it is written back into the entity so the copy below picks
					// it up.
					if (TextUtils.isEmpty(name)) {
						name = userDao.getContactFieldValue(uId, userId);
						if (TextUtils.isEmpty(name)) {
							name = userId + "";
						}
						entity.setgUName(name);
					}
					String pinyin = PinyinUtils.toPinyin(name);
					UserInfors conactInfo = new UserInfors();
					conactInfo.setUAId(userId);
					conactInfo.setHeadImg(entity.getHeadImg());
					conactInfo.setgUName(entity.getgUName());
					conactInfo.setIsGMgr(entity.getIsGMgr());
					conactInfo.setIsSilc(entity.getIsSilc());
					// A null pinyin is stored as an empty string so the comparator always sees a
					// value.
					conactInfo.setPinyin(pinyin == null ? "" : pinyin);
					users.add(conactInfo);
				}
				// Sorted by PinyinComparator over the pinyin built from each resolved name.
				Collections.sort(users, new PinyinComparator());
				return users;
			} else {
				// A null member list from the DAO still yields an empty list, so the adapter is
				// set and shows no rows.
				return users;
			}
		}

		protected void onMembersLoaded(ArrayList<UserInfors> result) {
			if (result != null) {
				setMembers(result);
			}
		}
	}

	@Override
	public void onSearchTextChanged(Editable s) {
		// The length is kept for onCountChanged, which runs after the filter and needs to know
		// whether a search is active.
		searchTextLength = s.length();
		if (memberAdapter != null) {
			memberAdapter.filter(s);
		}
	}

	@Override
	public void onCountChanged(int count) {
		//搜索框为空时不显示未找到结果的提示
		if(tvNoResult != null) {
			// Visible when there are no matches, then hidden again if the search box is empty; for
			// example, text "zh" with count 0 shows it, while empty text with count 0 hides it.
			tvNoResult.setVisibility(count>0?View.GONE:View.VISIBLE);
			if(searchTextLength <= 0){
				tvNoResult.setVisibility(View.GONE);
			}
		}
	}
}
