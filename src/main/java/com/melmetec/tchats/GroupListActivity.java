package com.melmetec.tchats;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.GroupListAdapter;
import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.chat.LoginManager;
import com.melmetec.tchat.messaging.constants.IntentExtras.TypeTwoOrThree;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.localloader.GroupListLoader;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.SearchListView;
import com.umeng.analytics.MobclickAgent;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/**
 * Shows the user's groups; can also be used to pick a group or to forward a message to a group.
 */
public class GroupListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks {
	public static final int REQUEST_SELECT_GROUP = 101;
	public static final String EXTRA_IS_FROM_GROUPLIST = "is_from_grouplist";
	protected TextView footerText;
	private SearchListView searchListView;
	private ListView listView;
	private TextView groupCountText;
	private TextView noContentText;
	private Button addGroupButton;
	private ImageView backImage;
	private LinearLayout noContentLayout;
	private View footerView;
	private View bottomLayout;
	private View searchBarView;
	private GroupListAdapter adapter;
	private final String tag = "GroupListActivity";
	ArrayList<GroupInfor> groups = new ArrayList<GroupInfor>();
	boolean forwardMsgToGroup = false;
	boolean selectMode = false;
	boolean communicate = false;  //是否是群通讯
	boolean fromContactFriendFragment = false;
	private int loaderId = 400;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_list);
		// The extras are read before initViews(), which uses fromContactFriendFragment to decide
		// on the header and footer.
		forwardMsgToGroup = this.getIntent().getBooleanExtra("forward_msg_to_group", false);
		fromContactFriendFragment = this.getIntent().getBooleanExtra("from_contact_friend_fragment", false);
		initViews();
		setupAdapter();
		registerReceivers();
		// The first load uses the starting loaderId; restartLoader() moves on from it.
		initLoader2();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("GroupListActivity");
	}

	@Override
	public void onPause()
	{
		// Ends the page that onResume() opened, so each page start is paired with an end before
		// the activity pauses.
		MobclickAgent.onPageEnd("GroupListActivity");
		super.onPause();
	}

	private void initViews()
	{
		listView = (ListView) findViewById(R.id.mListView);
		// The list view and the search list view are the same object, seen as two types.
		searchListView = (SearchListView) listView;
		searchListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		backImage = (ImageView) findViewById(R.id.back);
		noContentLayout = (LinearLayout) findViewById(R.id.noContent);
		noContentText = (TextView) findViewById(R.id.noContentTV);
		groupCountText = (TextView) findViewById(R.id.tv_group_cnt);
		addGroupButton = (Button) findViewById(R.id.btn_add_group);
		bottomLayout = findViewById(R.id.lyt_bottom);
		bottomLayout.setVisibility(View.GONE);
		addGroupButton.setOnClickListener(new GroupListAddContactClickListener(this));

		selectMode = this.getIntent().getBooleanExtra("selectGroup", false);
		communicate = this.getIntent().getBooleanExtra("communicate", false);
		Log.e("JohnDoe", "isSelectMode = " + selectMode);
		// In select mode the add button is both hidden and made unclickable.
		if (selectMode) {
			addGroupButton.setClickable(false);
			addGroupButton.setVisibility(View.GONE);//选择群通信 不显示添加通信按钮
		}

		searchBarView = createSearchBarView();
		TextView searchTv = (TextView) searchBarView.findViewById(R.id.tv_meetting_search);
		searchTv.setText("找群");
		footerView = createFooterView();
		// The search bar and footer are attached only when opened from the contact friend
		// fragment. They are added here, before setupAdapter() calls setAdapter(), because older
		// Android versions reject header views added after the adapter.
		if (fromContactFriendFragment) {
			listView.addHeaderView(searchBarView);
			// Passing false makes the footer unselectable, so taps on the group count are not
			// treated as item clicks.
			listView.addFooterView(footerView, null, false);
		}
	}

	private View createSearchBarView()
	{
		LayoutInflater inflater = LayoutInflater.from(this);

		return inflater.inflate(R.layout.pull_model_search_bar, null);
	}

	private View createFooterView()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		footerView = inflater.inflate(R.layout.listview_footerview, null);
		footerText = (TextView) footerView.findViewById(R.id.footer);
		return footerView;
	}

	private void registerReceivers()
	{
		addReceiveAction(10245);
		addReceiveAction(10244);
		addReceiveAction(10243);
		addReceiveAction(10242);

		addReceiveAction("action_group_list_download_success");
		addReceiveAction("com.melmetec.tchat.changegroupsuccess.broadCast");
		addReceiveAction("com.melmetec.tchat.operation.group.download.success.broadcast");
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent)
	{
		// A broadcast without a context or intent is ignored.
		if (context == null || intent == null) {
			return;
		}
		String action = intent.getAction();
		if ("action_group_list_download_success".equals(action)) {
			restartLoader();
		} else if ("com.melmetec.tchat.changegroupsuccess.broadCast".equals(action)) {
			restartLoader();
		} else if ("com.melmetec.tchat.operation.group.download.success.broadcast".equals(action)) {
			restartLoader();
		} else {
			// Actions other than the three named ones carry a numeric id as the action string.
			int iaction = StringUtil.parseInt(intent.getAction());
			String errorCode = intent.getStringExtra("WiMsgRet");
			// Any WiMsgRet other than "0", including a missing extra, is shown as a server error,
			// and the list is not reloaded.
			if (!"0".equals(errorCode)) {
				// show server error code
				ServerErrorCodeManager.showServerErrorCode(errorCode);
			} else {
				switch (iaction) {
				case 10242:
					onGroupChanged(intent.getIntExtra("groupid_key", -1));
					break;
				case 10243:
					int groupId = intent.getIntExtra("groupid_key", -1);
					int group_type = intent.getIntExtra("group_type", -1);
					// A change to a group of type three does not reload the list.
					if (!((TypeTwoOrThree)null).isTypeThree(group_type)) {
						onGroupChanged(groupId);
					}
					break;
				case 10244:
					onGroupChanged(intent.getIntExtra("groupid_key", -1));
					break;
				case 10245:
					onGroupChanged(intent.getIntExtra("groupid_key", -1));
					break;
				}
			}
		}
	}

	private boolean isValidGroupId(int groupId)
	{
		// Ids of zero or less are rejected, including the -1 used when the groupid_key extra is
		// missing.
		return (groupId > 0);
	}

	private void onGroupChanged(int groupId)
	{
		if (isValidGroupId(groupId)) {
			restartLoader();
		}
	}

	public void restartLoader()
	{
		getLoaderManager().destroyLoader(loaderId);
		loaderId++; // a new id makes initLoader start a fresh load
		getLoaderManager().initLoader(loaderId, null, this);
	}

	private void initLoader2()
	{
		getLoaderManager().initLoader(loaderId, null, this);
	}

	private void refreshUi()
	{
		// The count goes into the footer text even when the footer was never attached to the list.
		int groupCount = (groups != null) ? groups.size() : 0;
		String spannableString = String.format(getResources().getString(R.string.group_cnt), groupCount);
		footerText.setText(spannableString);
		if (groups == null || groups.size() <= 0) {
			noContentLayout.setVisibility(View.VISIBLE);
			noContentText.setText(this.getString(R.string.empty_group));
			noContentText.setClickable(false);
		} else {
			noContentLayout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		// The loading dialog appears only while the list is empty and GroupMessageHandler reports
		// request state 0. Every other case closes any open dialog.
		if (groups.size() == 0 && GroupMessageHandler.getInstance().getRequestState() == 0) {
			this.showLoadingDlg("正在加载群组", true);
		} else {
			closeDlgs();
		}
	}

	@Override
	public Loader<ArrayList<GroupInfor>> onCreateLoader(int id, Bundle args)
	{
		return new GroupListLoader(this);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
	}

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		setGroups((Loader<ArrayList<GroupInfor>>) loader, ((ArrayList<GroupInfor>) data));
	}

	public void setGroups(Loader<ArrayList<GroupInfor>> loader, ArrayList<GroupInfor> groups)
	{
		// The adapter holds a reference to this same list, so the new data is copied into it
		// rather than replacing it. A null result leaves the list empty.
		this.groups.clear();
		if (groups != null)
			this.groups.addAll(groups);
		refreshUi();
	}

	private void setGroupMemberCounts(ArrayList<GroupInfor> groupList)
	{
		for (int i = 0; i < groupList.size(); i++) {
			GroupInfor officialGroup = groupList.get(i);
			officialGroup.setgUserNum(countGroupMembers(officialGroup.getgId()));
		}
	}

	private int countGroupMembers(int gId)
	{
		int users = 0;
		ArrayList<QueryGroupResult.UserInfor> userList = DbHelperManager.getInstance().getUserDao().getGroupUserInfos(gId);
		if (userList != null) {
			users = userList.size();
		} else {
			users = 0;
		}
		return users;
	}

	private void setupAdapter()
	{
		// The adapter is created once and keeps sharing this.groups.
		if (adapter == null) {
			adapter = new GroupListAdapter(this, this.groups);
			listView.setAdapter(adapter);
		}
		backImage.setOnClickListener(new GroupListCloseClickListener(this));
		// The click listener is set even when the search bar is not attached as a header.
		searchBarView.setOnClickListener(new GroupListSearchClickListener(this));
		listView.setOnItemClickListener(new GroupListItemClickListener(this));
	}

	final void sendChangeBroadcast()
	{
		Intent intent = new Intent();
		intent.setAction("com.melmetec.thcat.main.fragment.change.broadcast");
		sendBroadcast(intent);
	}

	void forwardMessageToGroup(long groupId)
	{
		GroupListForwardHandler resultHandler = new GroupListForwardHandler(this, groupId);

		int forwardMsgType  = getIntent().getIntExtra("forward_msg_type", -1);
		String forwardMsgContent = getIntent().getStringExtra("forward_msg_content");

		LoginManager.getInstance().forwardMessage(groupId, true, resultHandler, forwardMsgType, forwardMsgContent, backImage);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private void returnResult(int groupId)
	{
		Intent result = new Intent();
		if (groupId >= 0) {
			result.putExtra("groupId", groupId);
			result.putExtra("selectGroup", true);
		} else {
			result.putExtra("selectGroup", false);
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
