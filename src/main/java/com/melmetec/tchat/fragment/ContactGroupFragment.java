/*
 * Shows the user's groups in a list with a search header and a footer that shows the group count,
 * and opens a group's chat when one is chosen. The first time the fragment becomes visible it
 * starts a GroupListLoader through the host activity's LoaderManager. onGroupsLoaded copies the
 * result into the groups list that the adapter shares, and refreshUi then updates the footer and
 * the empty view. Local broadcasts for a downloaded or changed group list, and numeric result
 * actions with a positive group id, reload the list under a new loader id. Intent extras on the
 * host activity switch on select mode, which hides the add-group button, and supply the content
 * for forwarding a message.
 */
package com.melmetec.tchat.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.GroupListAdapter;
import com.melmetec.tchat.messaging.constants.IntentExtras;
import com.melmetec.tchat.chat.LoginManager;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.localloader.GroupListLoader;
import com.melmetec.tchat.messagebus.UiMessageListener;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.SearchBar;
import com.melmetec.tchat.view.SearchListView;
import com.melmetec.tchats.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class ContactGroupFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, UiMessageListener, SearchBar.SearchListener {
    protected BaseActivity     activity;


    private ListView           listView;
    private SearchListView     searchListView;
    protected TextView         footerText;
    private View               footerView;
    private View               headerView;
    // 返回上一页
    private ImageView          backButton;
    // 空显示
    private LinearLayout       noContentLayout;
    TextView                   noContentText;

    private GroupListAdapter   groupAdapter;
    private TextView           groupCountText;
    private Button             addGroupButton;
    private View               bottomLayout;
    /**
     * Used as the page name for the analytics page start and end calls in onResume and onPause.
     */
    private final String       tag         = "ContactGroupFragment";
    /**
     * The single list instance handed to GroupListAdapter; reloads clear and refill it rather than
     * replace it, so the adapter always reads current data.
     */
    ArrayList<GroupInfor>       groups       = new ArrayList<GroupInfor>();
    /**
     * Read from the forward_msg_to_group extra of the host activity's intent in onActivityCreated;
     * it defaults to false.
     */
    boolean                    forwardMsgToGroup = false;
    //	选择联系人窗口的具体功能
    boolean selectMode = false;
    /**
     * Set from the communicate intent extra in initViews.
     */
    boolean communicateMode = false;

    // loader id
    private int                loaderId = 400;
    /**
     * Lets onVisible start the initial load only once; later reloads come from broadcasts through
     * registerBroadcast.
     */
    private boolean loaded = false;


    public ContactGroupFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_list, container, false);
    }

    @Override
    protected void onVisible() {
        Log.e("vvv", "GroupVisible");
        if (!loaded) {
            loadGroups();
            loaded = true;
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        Log.e("vvv", "GroupInvisible");
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Actions are registered at attach time, before any view exists.
        initActions();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // hostActivity must be a BaseActivity here, or this cast throws ClassCastException.
        this.activity = (BaseActivity) this.hostActivity;
        forwardMsgToGroup =  activity.getIntent().getBooleanExtra("forward_msg_to_group", false);
        // initViews must run before setupListeners, which uses listView, headerView, backButton
        // and noContentText as found there.
        initViews();
        setupListeners();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(this.tag);
    }

    @Override
    public void onPause()
    {
        MobclickAgent.onPageEnd(this.tag);
        super.onPause();
    }

    private View createSearchBar()
    {
        // With a null root, the layout's own root layout parameters are dropped; the ListView
        // supplies its own when it adds this view as a header.
        return LayoutInflater.from(activity).inflate(R.layout.pull_model_search_bar, null);
    }

    private View createFooterView()
    {
        // Kept in fields because refreshUi writes the group count into footerText.
        this.footerView = LayoutInflater.from(activity).inflate(R.layout.listview_footerview, null);
        this.footerText = (TextView) footerView.findViewById(R.id.footer);
        return footerView;
    }

    private void initViews()
    {
        listView = (ListView) getView().findViewById(R.id.mListView);

        // The layout's mListView must be a SearchListView, otherwise this cast throws.
        this.searchListView = (SearchListView) listView;

        this.searchListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        backButton = (ImageView) getView().findViewById(R.id.back);
        noContentLayout = (LinearLayout) getView().findViewById(R.id.noContent);
        noContentText = (TextView) getView().findViewById(R.id.noContentTV);
        groupCountText = (TextView) getView().findViewById(R.id.tv_group_cnt);
        addGroupButton = (Button) getView().findViewById(R.id.btn_add_group);
        bottomLayout = getView().findViewById(R.id.lyt_bottom);
        bottomLayout.setVisibility(View.GONE);
        addGroupButton.setOnClickListener(new SelectContactClickListener(ContactGroupFragment.this));
        // Select mode comes from the selectGroup extra and hides the add-group button; communicate
        // mode only records the communicate extra.
        selectMode = activity.getIntent().getBooleanExtra("selectGroup", false);
        communicateMode = activity.getIntent().getBooleanExtra("communicate", false);
        Log.e("ZhaoMing", "isSelectMode = " + selectMode);
        if (selectMode) {
            addGroupButton.setClickable(false);
            addGroupButton.setVisibility(View.GONE);
        }
        headerView = createSearchBar();
        TextView searchText = (TextView) headerView.findViewById(R.id.tv_meetting_search);
        searchText.setText("找群");
        // The header is added before setupListeners calls setAdapter, which older ListView
        // versions require; it also takes list position 0, so positions in item clicks count it.
        listView.addHeaderView(headerView);
        footerView = createFooterView();
        // Passing false makes the footer non-selectable, so taps on the count line are not
        // delivered as item clicks.
        listView.addFooterView(footerView, null, false);
    }

    /**
     * 初始化广播
     */
    private void initActions()
    {
        // Numeric result actions; they arrive as action strings, and onLocalBroadcast parses them
        // back to ints.
        addActionRes(10245);
        addActionRes(10244);
        addActionRes(10243);
        addActionRes(10242);
        // 下载群列表完成后的广播
        addAction("action_group_list_download_success");
        addAction("com.melmetec.tchat.changegroupsuccess.broadCast");
        addAction("com.melmetec.tchat.operation.group.download.success.broadcast");
    }

    @Override
    protected void onLocalBroadcast(Context context, Intent intent)
    {

        if (context == null || intent == null)
            return;

        String action = intent.getAction();

        // Each of the three named actions reloads with no group-id or result check.
        if ("action_group_list_download_success".equals(action)) {
            registerBroadcast();
        } else if ("com.melmetec.tchat.changegroupsuccess.broadCast".equals(action)) {
            registerBroadcast();
        } else if ("com.melmetec.tchat.operation.group.download.success.broadcast".equals(action)) {
            registerBroadcast();
        } else {
            // Any other action is treated as a numeric result code. The WiMsgRet extra must be
            // exactly "0", so a missing extra also counts as a failure and goes to the error
            // display.
            int actionRes = StringUtil.stringToInt(intent.getAction());
            String errorCode = intent.getStringExtra("WiMsgRet");
            if (!"0".equals(errorCode))
            {
                ServerErrorCodeManager.showServerErrorCode(errorCode);
                return;
            }
            // Codes 10242, 10244 and 10245 always pass their group id to handleGroupChanged; 10243
            // passes it only when the group type check does not exclude it.
            switch (actionRes) {
                case 10242:
                    handleGroupChanged(intent.getIntExtra("groupid_key", -1));
                    break;
                case 10243:
                    // 创建群的话创建讨论组，就不刷新本群列表界面
                    int groupId = intent.getIntExtra("groupid_key", -1);
                    int groupType = intent.getIntExtra("group_type", -1);
                    if(!((IntentExtras.TypeTwoOrThree) null).isTypeThree(groupType)) {
                        handleGroupChanged(groupId);
                    }
                    break;
                case 10244:
                    handleGroupChanged(intent.getIntExtra("groupid_key", -1));
                    break;
                case 10245:
                    handleGroupChanged(intent.getIntExtra("groupid_key", -1));
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isValidGroupId(int groupId)
    {
        return (groupId > 0)? true : false;
    }

    private void handleGroupChanged(int changedGroupId)
    {
        // Ids of zero or below are ignored, including the -1 default used when the groupid_key
        // extra is missing.
        if (!isValidGroupId(changedGroupId))
            return;
        registerBroadcast();
    }

    void loadGroups()
    {
        // Uses the host activity's LoaderManager, so the loader is scoped to the activity;
        // initLoader reuses an existing loader with this id and its last result.
        if(hostActivity != null)
            hostActivity.getLoaderManager().initLoader(loaderId, null, this);
    }

    private void refreshUi()
    {
        // For example, three loaded groups format R.string.group_cnt with 3 and hide the empty
        // view; zero groups show the empty view instead.
        int groupCount = groups != null ? groups.size() : 0;
        String msg = String.format(getResources().getString(R.string.group_cnt), groupCount);
        footerText.setText(msg);
        if (groups != null && groups.size() > 0) {
            noContentLayout.setVisibility(View.GONE);
        } else {
            // 显示空视图
            noContentLayout.setVisibility(View.VISIBLE);
            noContentText.setText(activity.getString(R.string.empty_group));
            noContentText.setClickable(false);
        }
        // 刷新适配器
        groupAdapter.notifyDataSetChanged();
    }

    private void fillMemberCounts(ArrayList<GroupInfor> theGroups)
    {
        // Sets each group's member count from the local user DAO, changing the passed list in
        // place.
        for (int i = 0; i < theGroups.size(); i++) {
            GroupInfor theGroup = theGroups.get(i);
            int userCount = getMemberCount(theGroup.getgId());
            theGroup.setgUserNum(userCount);
        }
    }

    private int getMemberCount(int groupId)
    {
        String groupNumber = StringUtil.intToString(groupId);
        // Counts the stored member rows for the group; a null result from the DAO counts as zero
        // members.
        ArrayList<QueryGroupResult.UserInfor> userInfors = DbHelperManager.getInstance().getUserDao().getGroupUserInfos(groupId);
        if (null != userInfors) {
            return userInfors.size();
        } else {
            return 0;
        }
    }

    private void setupListeners(){
        // The adapter is created and attached only once; it wraps the groups list that
        // onGroupsLoaded refills.
        if (groupAdapter == null) {
            groupAdapter = new GroupListAdapter(activity, this.groups);
            listView.setAdapter(groupAdapter);
        }

        headerView.setOnClickListener(new ConversationSearchClickListener(ContactGroupFragment.this));

        backButton.setOnClickListener(new BackClickListener(ContactGroupFragment.this));
        // 处理群消息列表项选中事件
        listView.setOnItemClickListener(new GroupItemClickListener(ContactGroupFragment.this));
        // 处理刷新按钮事件
        noContentText.setOnClickListener(new GroupRetryClickListener(ContactGroupFragment.this));
    }

    // 打开指定群的聊天界面
    void openGroup(long groupId){
        GroupOpenHandler groupOpenHandler = new GroupOpenHandler(ContactGroupFragment.this, groupId);
        // The forward extras default to -1 and null when the intent carries no message to forward;
        // both go to openGroupChat unchanged, together with the handler and the back button.
        int forwardMsgType = activity.getIntent().getIntExtra("forward_msg_type", -1);
        String forwardMsgContent = activity.getIntent().getStringExtra("forward_msg_content");
        LoginManager.getInstance().openGroupChat(groupId, true, groupOpenHandler,
                forwardMsgType, forwardMsgContent, backButton);
    }



    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    // 使用新的 loader id 重新加载群列表
    public void registerBroadcast() {
        // Destroying the old loader and moving to a new id (400, then 401, 402 and so on) makes
        // LoaderManager call onCreateLoader for a fresh GroupListLoader instead of returning the
        // cached result under the same id.
        if(hostActivity != null)
            hostActivity.getLoaderManager().destroyLoader(loaderId);
        loaderId++;
        if(hostActivity != null)
            hostActivity.getLoaderManager().initLoader(loaderId, null, this);
    }

    @Override
    public Loader<ArrayList<GroupInfor>> onCreateLoader(int arg0, Bundle arg1) {
        // Ignores the id and arguments; every id gets a new GroupListLoader bound to the host
        // activity.
        return new GroupListLoader(hostActivity);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The raw LoaderCallbacks types force this unchecked cast; data is expected to be the
        // ArrayList<GroupInfor> that GroupListLoader produces.
        onGroupsLoaded(loader, (ArrayList) data);
    }

    public void onGroupsLoaded(Loader<ArrayList<GroupInfor>> loader, ArrayList<GroupInfor> data) {
        // Clears and refills the shared list instead of replacing it, so the adapter built in
        // setupListeners sees the new rows; null data leaves the list empty, and refreshUi then
        // shows the empty view.
        groups.clear();
        if (data != null) {
            groups.addAll(data);
        }
        refreshUi();
    }

    @Override
    public void onLoaderReset(Loader arg0) {

    }

    @Override
    public void onClick(View v) {
        
    }

    /* (non-Javadoc)
     * @see com.melmetec.tchat.view.SearchBar.SearchListener#setModelType(int)
     */
    @Override
    public void setModelType(int type) {
        
    }

    /* (non-Javadoc)
     * @see com.melmetec.tchat.view.SearchBar.SearchListener#getModelType()
     */
    @Override
    public int getModelType() {
        return 0;
    }

    /* (non-Javadoc)
     * @see com.melmetec.tchat.view.SearchBar.SearchListener#onSearchTextChanged(android.text.Editable)
     */
    @Override
    public void onSearchTextChanged(Editable s) {
        
    }

    /* (non-Javadoc)
     * @see com.melmetec.tchat.messagebus.UiMessageListener#handleMessage(com.melmetec.tchat.message.WiMessage)
     */
    @Override
    public void handleMessage(WiMessage message) {
        
    }
}
