/*
 * Shows a group's settings screen: a member list whose footer holds the group name, a
 * clear-history row, an exit button and three switches. On each resume it reads the group id and
 * name from the launching intent, loads the stored group row and query result, works out whether
 * the current user created the group, and starts a background load of members that refreshes the
 * list and title on the UI thread. Registered broadcasts trigger member reloads, stack pops and
 * handling of group-level notices, while switch changes are written straight to the DAOs. Leave,
 * dismiss, remove and invite go out as HttpVolley requests carrying listener objects built around
 * this activity, and picked contacts come back through onActivityResult and a delayed task.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetec.tchat.adapter.BaseMemberAdapter;
import com.melmetec.tchat.adapter.GroupMemberAdapter;
import com.melmetec.tchat.dao.ChatMessageDao;
import com.melmetec.tchat.dao.GroupDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.DismissGroupRequest;
import com.melmetec.tchat.http.ss.request.InviteGroupMemberRequest;
import com.melmetec.tchat.http.ss.request.LeaveGroupRequest;
import com.melmetec.tchat.http.ss.request.RemoveGroupMemberRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.chat.GroupChatHelper;
import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.messaging.constants.IntentExtras;
import com.melmetec.tchat.message.bean.ContactJsonInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.bean.MessageDnd;
import com.melmetec.tchat.message.chat.ChatMessage;
import com.melmetec.tchat.message.group.QueryGroupResult;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.view.MySlipSwitch;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VNewTitleBar;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/**
 * The activity registers itself as the adapter's member-action listener and as the listener of all
 * three footer switches, so member taps, deletes and toggles all call back into this class.
 */
public class GroupInfoActivity extends BaseActivity implements
        BaseMemberAdapter.MemberActionListener,
        MySlipSwitch.SwitchChangeListener {

    /**
     * Passed to startActivityForResult when opening the rename screen and matched in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_MODIFY_NAME = 1;
    /**
     * Request code for the contact picker opened from the add tile; it is an instance field,
     * unlike the rename code.
     */
    public final int REQUEST_CODE_SELECT_ADD_USER = 2;

    private VNewTitleBar titleBar = null;

    private View groupNameView = null;
    private TextView groupNameText = null;
    private View clearMsgButton = null;
    private Button exitGroupButton = null;

    private MySlipSwitch notifySwitch = null;
    private MySlipSwitch topConversSwitch = null;
    private MySlipSwitch showNicknameSwitch = null;

    private ListView memberListView = null;
    private ImageView arrowImage = null;

    private GroupMemberAdapter memberAdapter = null;

    /**
     * Despite the field names, this holds the DAO from getUserDao() and conversationManager holds
     * getContactDao(); both are assigned in loadArguments, so they stay null until the first
     * onResume.
     */
    private GroupDao groupManager = null;
    private ChatMessageDao conversationManager = null;

    /**
     * Set in loadArguments to the current user's id narrowed to int; it is passed as the first key
     * to most DAO calls here.
     */
    int companyId = -1;
    /**
     * Stays -1 until loadArguments reads the "conversionId" extra; it is also the id sent in leave
     * and dismiss requests.
     */
    int groupId = -1;

    /**
     * The stored group row, or null when none matches; most actions check for null first and do
     * nothing without it.
     */
    GroupInfor groupInfo;
    private String groupName;
    /**
     * Read from the DAO by group id; isCreator returns false while it is null.
     */
    QueryGroupResult groupQueryResult = null;
    private String groupDisplayName  ="";
    
    /**
     * Set from the loaded list's size so the title can be rebuilt after a rename without reloading
     * members.
     */
    private int memberCount=0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logd("onCreate *** ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_info_layout);
        initViews();
        // Registration comes after initViews, so any broadcast that updates views finds them
        // already bound.
        initReceiveActions();
    }
    
    @Override
    protected void onResume() {
		super.onResume();
        // Runs on every resume, not only on create, so returning from the rename, picker or
        // contact screens reloads the group row, reshows the loading dialog and reloads members.
        loadArguments();
        
        // Must follow loadArguments, because isCreator depends on the groupQueryResult that
        // loadArguments loads.
        bindCreatorArrow();
	}

    /**
     * Only the creator gets the arrow image and a click listener on the name row; for anyone else
     * the arrow background stays cleared from initViews and the row is not clickable.
     */
    private void bindCreatorArrow() {
    	if (isCreator()) {
    		arrowImage.setBackgroundResource(R.drawable.come_click);
            groupNameView.setOnClickListener(clickListener);
		}
	}

    /**
     * Registers nine numeric action codes and two named actions; handleBroadcastReceiver branches
     * on the same values.
     */
    private void initReceiveActions() {
        addReceiveAction(5892);
        addReceiveAction(5897);
        addReceiveAction(5890);
        addReceiveAction(5895);
        addReceiveAction(5891);
        addReceiveAction(10245);
        addReceiveAction(10244);
        addReceiveAction(10243);
        addReceiveAction(10242);
        addReceiveAction("com.melmetec.tchat.ykupdateremarksuccess.broadCast");
        addReceiveAction("com.melmetec.tchat.operation.group.download.success.broadcast");
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        if (context == null || intent == null)
            return;
        // Numeric actions are compared as ints after StringUtil.toInt, while the two named actions
        // are compared as the raw string kept in action.
        int keyCode = StringUtil.toInt(intent.getAction());
        String action = intent.getAction();
        // This reload happens before and apart from the error-code check below, so for this code
        // the group row is refreshed even when the server reports an error.
        if (5897 == keyCode){
        	refreshGroupInfo();
        }
        
        if ("com.melmetec.tchat.ykupdateremarksuccess.broadCast".equals(action)) {
            loadMembers();
        } else if ("com.melmetec.tchat.operation.group.download.success.broadcast".equals(action)) {
            loadMembers();
        } else {
            // Every action except the two named ones must carry a "WiMsgRet" extra of "0"; any
            // other value, including a missing extra, shows the server error and skips the switch
            // entirely.
            String errorCode = intent.getStringExtra("WiMsgRet");
            if (!"0".equals(errorCode)) {
                ServerErrorCodeManager.showServerErrorCode(errorCode);
            } else {
                switch (keyCode) {
                    case 5890:
                        logd("[handleBroadcastReceiver] -- add group member successed *** ");
                        loadMembers();
                        break;
                    case 5891:
                        logd("[handleBroadcastReceiver] -- delete group member successed *** ");
                        loadMembers();
                        break;
                    case 5892:
                        // Pops the activity stack twice on this code.
                        ActivityStack.getInstance().popActivity();
                        ActivityStack.getInstance().popActivity();
                        break;
                    case 5895:
                        logd("[handleBroadcastReceiver] -- query group info successed *** ");
                        loadMembers();
                        break;
                    // Both this case and the next reload members only when the broadcast's group
                    // id matches the group shown here.
                    case 10244: {
                        int groupId = intent.getIntExtra("groupid_key", -1);
                        refreshIfCurrentGroup(groupId);
                    }
                    break;
                    case 10245: {
                        int groupId = intent.getIntExtra(
                                "groupid_key", -1);
                        refreshIfCurrentGroup(groupId);
                    }
                    break;
                    // Passes the operator name and new group name on only when the id matches this
                    // group.
                    case 10242: {
                        int groupId = intent.getIntExtra(
                                "groupid_key", -1);
                        String userName = intent.getStringExtra(
                                "opt_userName");
                        String groupName = intent.getStringExtra(
                                "groupname_key");
                        onGroupNameChanged(groupId, userName, groupName);
                    }
                    break;
                    case 10243: {
                        int groupId = intent.getIntExtra(
                                "groupid_key", -1);
                        int groupGenre = intent.getIntExtra(
                                "group_type", -1);
                        // A group type that IntentExtras reports as type three is ignored; any
                        // other type takes the removal path for this group.
                        boolean is3Genre = IntentExtras.TypeTwoOrThree.isTypeThree(groupGenre);
                        if (!is3Genre) {
                            String userName = intent.getStringExtra(
                                    "groupname_key");
                            onKickedFromGroup(groupId, userName);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * A missing extra gives -1, which fails the positive check, and with no loaded group nothing
     * counts as current.
     */
    private boolean isCurrentGroup(int groupId) {
        return groupId > 0 && groupInfo != null && groupInfo.getgId() == groupId;
    }

    private void refreshIfCurrentGroup(int groupId) {
        if (isCurrentGroup(groupId)) {
            loadMembers();
        }
    }

    /**
     * Order matters: the notice is shown, the stored group role is updated and onGroupRemoved runs
     * before SsMainActivity is started.
     */
    private void onKickedFromGroup(int groupId, String userName) {
        if (isCurrentGroup(groupId)) {
            GroupMessageHandler.getInstance().showRemovedFromGroup(String.valueOf(groupId), userName);
            DbHelperManager.getInstance().getUserDao().updateGroupRole(companyId, groupId);
            onGroupRemoved(groupId);
            startActivity(new Intent(this,SsMainActivity.class));
        }
    }

    private void onGroupNameChanged(int groupId, String userName,String groupName) {
        if (isCurrentGroup(groupId)) {
            GroupMessageHandler.getInstance().showGroupNameChanged(userName, groupName);
        }
    }

    /**
     * An AsyncTask can run only once, so each reload builds a new task; the thread-pool executor
     * lets loads run side by side rather than queueing on the serial executor.
     */
    private void loadMembers() {
        LoadMembersTask loader = new LoadMembersTask();
        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * The cancelable loading dialog opened here is closed in showMembers only when the member load
     * returns a non-null list.
     */
    private void loadArguments() {
        showCanceableLoadingDlg(getResources().getString(R.string.query_groups_proceessing));

        // The extra is read as a long and narrowed to int; a missing extra yields -1.
        groupId = (int)getIntent().getLongExtra("conversionId",-1L);
        groupName = getIntent().getStringExtra("conversName");
        // The shown name is cut with StringUtil.truncate at a limit of 12, while groupName keeps
        // the full text for the rename screen.
        groupDisplayName = StringUtil.truncate(groupName,12);
        groupNameText.setText(groupDisplayName);

        companyId = (int)UserInfoManager.getInstance().getUserId();

        logd("[init] -- groupId : " + groupId);

        conversationManager = DbHelperManager.getInstance().getContactDao();
        groupManager = DbHelperManager.getInstance().getUserDao();

        // The row may be absent; when it exists, its name is replaced in memory only with the name
        // from the intent.
        groupInfo = groupManager.getGroupByKey(companyId,groupId);
        if (groupInfo != null) {
            groupInfo.setgName(groupName);
            logd("[init] -- mGroupInfo : " + groupInfo);
        }

        groupQueryResult = groupManager.getGroupQueryResult(groupId);
        // Only the creator sees the creator label on the exit button; for others it keeps the
        // layout's text.
        if (isCreator()) {
            exitGroupButton.setText(getString(R.string.btn_exit_group_creator));
        }

        loadMembers();

        // init switch button state
        initSwitchStates();
    }

    /**
     * Compares the creator account id in the query result with the UserSession user id; with no
     * query result the user is never treated as creator.
     */
    final boolean isCreator() {
        long userId = UserSession.getInstance().getUserId();
        return  groupQueryResult != null ? ( groupQueryResult.getgCrtUAId() == userId ): false;
    }

    /**
     * Restores all three switches from storage; the notify switch is shown inverted, so it is on
     * when sendGroupMessage returns false.
     */
    private void initSwitchStates() {
        if (groupInfo != null) {
            // A positive count from restoreMessages is taken to mean the conversation is pinned.
            int isTop = conversationManager.restoreMessages(companyId,groupInfo.getgId(),true);
            topConversSwitch.setSwitchState(isTop > 0);
            logd("[initSwitchButtonState] -- isTop : " + isTop + ", state : " + topConversSwitch.getSwitchState());

            boolean isNeedNotifyMsg = GroupChatHelper.getInstance().sendGroupMessage(groupInfo.getgId());
            notifySwitch.setSwitchState(!isNeedNotifyMsg);
            logd("[initSwitchButtonState] -- isNeedNotifyMsg : " + isNeedNotifyMsg + ", state : " + notifySwitch.getSwitchState());

            boolean isShowNickname = groupManager.isGroupFlag(companyId,groupInfo.getgId());
            showNicknameSwitch.setSwitchState(isShowNickname);
            logd("[initSwitchButtonState] -- isShow : " + isShowNickname + ", state : " + showNicknameSwitch.getSwitchState());
        }
    }

    /**
     * Reached from the 5897 broadcast; reloads the row and re-syncs the notify switch, and keeps
     * the old groupInfo if the reload finds nothing.
     */
    private void refreshGroupInfo() {
    	if (groupInfo != null) {
    		  GroupInfor groupInfor=groupManager.getGroupByKey(companyId,groupInfo.getgId());
    		  if(groupInfor!=null){
    			  boolean isNeedNotifyMsg = GroupChatHelper.getInstance().sendGroupMessage(groupInfo.getgId());
                  notifySwitch.setSwitchState(!isNeedNotifyMsg);
                  groupInfo=groupInfor;
    		  }

    	}
    }

    /**
     * Consumes every key event; the back key pops the activity stack.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling from running as well, so popping the
        // stack is the only effect; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityStack.getInstance().popActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The controls live in a list footer rather than the main layout, so they scroll below the
     * members.
     */
    private void initViews() {
        titleBar = (VNewTitleBar) findViewById(R.id.title_bar);
        titleBar.setRightButtonState(false);
        titleBar.setCenterViewHidden();
        titleBar.setOnTitleListener(new GroupInfoBackClickListener(this));

        // initial list view
        memberListView = (ListView)findViewById(R.id.listview_group_members);

        // Inflated with no parent, since the ListView takes ownership of the footer through
        // addFooterView.
        View footerView = getLayoutInflater().inflate(R.layout.lyt_group_info_footer, null);
        memberListView.addFooterView(footerView);

        // initial buttons state
        groupNameView = footerView.findViewById(R.id.lyt_group_name);
        groupNameText = (TextView)footerView.findViewById(R.id.tv_group_name);
        clearMsgButton = footerView.findViewById(R.id.btn_clear_msg);
        exitGroupButton = (Button)footerView.findViewById(R.id.btn_exit_group);

        clearMsgButton.setOnClickListener(clickListener);
        exitGroupButton.setOnClickListener(clickListener);

        // switch buttons
        notifySwitch = (MySlipSwitch)footerView.findViewById(R.id.chk_notify_setting);
        topConversSwitch = (MySlipSwitch)footerView.findViewById(R.id.chk_top_convers);
        showNicknameSwitch = (MySlipSwitch)footerView.findViewById(R.id.chk_show_nickname);

        notifySwitch.setOnSwitchListenerEx(this);
        topConversSwitch.setOnSwitchListenerEx(this);
        showNicknameSwitch.setOnSwitchListenerEx(this);

        arrowImage= (ImageView) footerView.findViewById(R.id.img_arrow);
        // Clearing the arrow background here means only bindCreatorArrow can show it.
        arrowImage.setBackgroundResource(0);
        
    }

    /**
     * The name is reread from storage instead of the intent, so a rename saved elsewhere appears
     * after the next member load.
     */
    private void refreshMemberList(ArrayList<QueryGroupResult.UserInfor> list) {
        logd("[refreshListView] *** ");
        // refresh title
        groupName  = DbHelperManager.getInstance().getUserDao().getGroupName((int)UserInfoManager.getInstance().getUserId(), groupId);
        groupDisplayName  = StringUtil.truncate(groupName,12);
        groupNameText.setText(groupDisplayName);
        memberCount=list.size();
        if (titleBar != null) {
            // For example, a stored name "Team" with 5 loaded members gives the title "Team(5人)".
            titleBar.setTitle(new StringBuilder(String.valueOf(groupDisplayName)).append("(").append(memberCount).append("人)").toString());
           
        }
        // refresh members list
        if (memberAdapter == null) {
            // Created once; the remove option is fixed from isCreator at that moment and is not
            // updated on later reloads.
            memberAdapter = new GroupMemberAdapter(this,this,memberListView);
            memberAdapter.setShowRemoveOption(isCreator());
            memberListView.setAdapter(memberAdapter);
        }
        memberAdapter.setGroupId(groupId);
        memberAdapter.setUserInfos(list);
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Field initializers run before onCreate, so this listener already exists when initViews and
     * bindCreatorArrow attach it.
     */
    private View.OnClickListener clickListener = new GroupInfoClickListener(this);

    @Override
    public void onSwitchChanged(int sourceId, boolean switchState) {
        switch (sourceId) {
            case R.id.chk_top_convers:
                setTopConvers(switchState);
                break;
            case R.id.chk_notify_setting:
                setNotifySettings(switchState);
                break;
            case R.id.chk_show_nickname:
                setShowNickname(switchState);
                break;
        }
    }

    private void setNotifySettings(boolean switchState) {
        logd("[switchNotifySettings] -- " + switchState);
        if (groupInfo != null) {
            // Switch on maps to toggle type 1 and off to 0; saveNotifySetting drops any type that
            // IntentExtras does not accept.
            int toggleType = switchState ? 1 : 0;
            saveNotifySetting(groupInfo,toggleType);
        }
    }

    private void setTopConvers(boolean switchState) {
        logd("[switchTopConversSettings] -- " + switchState);
        if (groupInfo != null){
            // 没有消息记录的时候 不能进行置顶操作
            int num = DbHelperManager.getInstance().getContactDao().getConversation(
                    (int)UserInfoManager.getInstance().getUserId(), groupInfo.getgId(),true) == null ? 0 : 1;
            // Without an existing conversation the switch is forced back off and nothing is
            // stored.
            if (num <= 0) {
                ToastUtils.show(this,"无会话记录  设置无效！",Toast.LENGTH_LONG);
                topConversSwitch.setSwitchState(false);
            } else {
                // Pinning stores the current time formatted with the timeformat string resource;
                // unpinning stores an empty string.
                String msgTopDnd = switchState ? DateUtils.formatCurrentTime(getResources().getString(R.string.timeformat)) : "";
                conversationManager.hideMessages(companyId, groupInfo.getgId(), msgTopDnd,true);
            }
        }
    }

    private void setShowNickname(boolean isShow){
        logd("[switchShowNicknameSettings] -- " + isShow);
        if (groupInfo != null){
            // A result of zero or less means no row changed, so the switch is flipped back to
            // match storage; only on success does a local broadcast announce the nickname setting
            // change.
            int res = groupManager.updateGroupFlag(companyId, groupInfo.getgId(), isShow);
            Logger.debug("Test", "isOn = " + isShow +",grouop id  =  " + groupInfo.getgId());
            if (res <= 0){
                showNicknameSwitch.setSwitchState(!showNicknameSwitch.getSwitchState());
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(
                        new Intent("com.melmetec.thcat.update.group.nick.broadcast"));
            }
        }
    }

    /**
     * The new name comes back in onActivityResult under REQUEST_CODE_MODIFY_NAME, keyed by the
     * same "groupId" and "groupName" extras.
     */
    final void jumpToModifyGroupName() {
        logd("[jumpToModifyGroupName] -- ");
        if (groupInfo != null) {
            Intent intent = new Intent(this, GroupNameSettingActivity.class);
            intent.putExtra("groupId",groupInfo.getgId());
            intent.putExtra("groupName",groupName);
            intent.putExtra("isModifyGroup",true);
            startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
        }
    }

    final void clearMsgRecord() {
        logd("[clearMsgRecord] -- ");
        // The confirmation dialog passes the user's choice to GroupInfoClearRecordHandler; this
        // method itself clears nothing.
        GroupInfoClearRecordHandler handler=new GroupInfoClearRecordHandler(this);
        PopupManager.getInstance().showAlertDialog(
                this,
                getString(R.string.tips_group_clear_msg),
                getString(R.string.ok),
                getString(R.string.cancel),
                handler
                );
    }

    /**
     * Shows the leave confirmation only when a group is loaded; the choice goes to
     * GroupInfoUpdateHandler.
     */
    public void confirmExitGroup() {
        logd("[exitGroup] -- ");
        if (groupInfo != null) {
            logd("[exitGroup] -- ");
            GroupInfoUpdateHandler  handler=new GroupInfoUpdateHandler(this);
            PopupManager.getInstance().showAlertDialog(
                    this,
                    getString(R.string.exitgroupnomeeage),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    handler );
        }
    }

    /**
     * Sends the leave request for the groupId field; GroupInfoQuitGroupResponseListener receives
     * the server reply.
     */
    final void leaveGroup() {
        showLoadingDlg(getResources().getString(R.string.leave_group_proceessing), false);
        GroupInfoQuitGroupResponseListener listener=new GroupInfoQuitGroupResponseListener(this);
        HttpVolley.addRequest(new LeaveGroupRequest(groupId, listener).getRequest());
    }

    /**
     * Shows the dismiss confirmation only when a group is loaded; the choice goes to
     * GroupInfoRefreshHandler.
     */
    public void confirmDismissGroup() {
        if (groupInfo != null) {
            GroupInfoRefreshHandler handler=new GroupInfoRefreshHandler(this);
            PopupManager.getInstance().showAlertDialog(
                    this,
                    getString(R.string.dismissgroupnomeeage),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    handler);
        }
    }

    /**
     * Sends the dismiss request for the groupId field, with the reply going to
     * GroupInfoDismissGroupResponseListener.
     */
    final void dismissGroup() {
        showLoadingDlg(getResources().getString(R.string.dismiss_group_proceessing), false);
        GroupInfoDismissGroupResponseListener listener=new GroupInfoDismissGroupResponseListener(this);
        HttpVolley.addRequest(new DismissGroupRequest(groupId, listener).getRequest());
    }

    /**
     * Collects only positive account ids, skipping the -1 and -2 tiles that onClickUser treats as
     * add and edit actions; the picker receives these as already selected.
     */
    private ArrayList<Long> getSelectedUserIds() {
        ArrayList<Long> userIds = new ArrayList<>();
        if (memberAdapter != null) {
            ArrayList<QueryGroupResult.UserInfor> userList = memberAdapter.getUserInfos();
            if (userList != null) {
                for (QueryGroupResult.UserInfor user : userList) {
                    if (user.getUAId() > 0) {
                        userIds.add(user.getUAId());
                    }
                }
            }
        }
        return userIds;
    }

    @Override
    public void onClickUser(QueryGroupResult.UserInfor user) {
        boolean isEdit = memberAdapter.isEditMode();
        logd("[onClickUser] -- isEdit : " + isEdit);
        if (user != null) {
            // Id -1 opens the contact picker, -2 toggles the adapter's edit mode, and any other id
            // opens that member's contact detail.
            if (user.getUAId() == -1L) {
                // add user
                Intent intent = new Intent(this, SelectContactWithOrgListActivity.class);
                intent.putExtra("from_key", 5);
                intent.putExtra("selected_list", getSelectedUserIds());
                startActivityForResult(intent, REQUEST_CODE_SELECT_ADD_USER);
            } else if (user.getUAId() == -2L) {
                if (isEdit) {
                    memberAdapter.setEditMode(false);
                } else {
                    memberAdapter.setEditMode(true);
                }
            } else {
                logd("[onClickUser] -- click user ： " + user.toString());
                Intent intent = new Intent(this, SsContactDetailActivity.class);
                intent.putExtra("uaId", user.getUAId());
                intent.putExtra("type_key", 3);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else {
            // A null user, such as a tap outside a member, only leaves edit mode.
            logd("[onClickUser] -- click null user *** ");
            if (isEdit) {
                memberAdapter.setEditMode(false);
            }
        }
    }

    @Override
    public void onDeleteUser(QueryGroupResult.UserInfor user) {
        if (groupInfo != null && user != null) {
            logd("[onDeleteUser] -- click user ： " + user.toString());
            // Uses the loaded group's own id rather than the groupId field.
            removeGroupMember(groupInfo.getgId(),user.getUAId());
        }
    }

    private void removeGroupMember(int gid,long uaid) {
        showLoadingDlg(getResources().getString(R.string.remove_group_member_proceessing), false);
        GroupInfoRemoveMemberResponseListener listener=new GroupInfoRemoveMemberResponseListener(this,gid,uaid);
        // The account id is narrowed to int for the request, while the listener keeps the long
        // value.
        HttpVolley.addRequest(new RemoveGroupMemberRequest(gid,(int)uaid, listener).getRequest());
    }

    @Override
    protected boolean onBack() {
        // Back first leaves member edit mode; only a second back goes to the superclass.
        if (memberAdapter != null && (memberAdapter.isEditMode())) {
            // while the members are in delete mode, back only leaves that mode
            memberAdapter.setEditMode(false);
            return true;
        }
        return super.onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only when they come back as RESULT_CANCELED with data; any other
        // result code is ignored.
        if (resultCode == Activity.RESULT_CANCELED && data != null) {
            if (groupInfo == null) {
                // Reloads the group row if it is still missing, using the saved company and group
                // ids.
                groupInfo = groupManager.getGroupByKey(companyId,groupId);
            }
            if (groupInfo != null) {
                if (requestCode == REQUEST_CODE_MODIFY_NAME) {
                    // modify group name
                    int gid = data.getIntExtra("groupId", -1);
                    groupDisplayName = data.getStringExtra("groupName");
                    Logger.debug("xiaoming","[onActivityResult] modify group name result, groupId : " + gid + ", groupName : " + groupDisplayName+", current group: "+groupInfo);
                    // The new name is applied only when the returned id matches this group; for
                    // example, a returned id of 8 while group 9 is shown leaves everything
                    // unchanged.
                    if (gid == groupInfo.getgId()) {
                        groupInfo.setgName(groupDisplayName);
                        groupDisplayName =StringUtil.truncate(groupDisplayName,12);
                        groupNameText.setText(groupDisplayName);
                        Logger.debug("xiaoming",groupDisplayName+"推送");
                        // The title is rebuilt from the count saved at the last member load, not
                        // from a fresh member query.
                        titleBar.setTitle(new StringBuilder(String.valueOf(groupDisplayName)).append("(").append(memberCount).append(")").toString());
                        groupName=groupDisplayName;
                    }
                } else if (requestCode == REQUEST_CODE_SELECT_ADD_USER) {
                    // add group members
                    logd("[onActivityResult] REQUEST_CODE_SELECT_ADD_USER ");
                    long[] memberIds = data.getLongArrayExtra("addusers");
                    handleSelectedMembers(memberIds);
                }
            }else {
                // With no group row, the invite-failure toast is shown whatever the request code
                // was.
                PopupManager.getInstance ().showToast(this,getString(R.string.invite_group_member_fail));
            }
        }
    }

    /**
     * Created on the main thread when the activity is built, so posted tasks run on the UI thread.
     */
    private Handler mHandler=new Handler();

    private void handleSelectedMembers(final long[] memberIds) {
        logd("[onSelectAddMembersResult] *** ");
        GroupInfoAddMembersTask task=new GroupInfoAddMembersTask(this,memberIds);
        // The add-members task runs 300 ms later on the main thread, not at once.
        mHandler.postDelayed(task,300L);
    }

    /**
     * Static bridge so helper classes in this package can call the private join without a direct
     * reference to it.
     */
    static String joinMemberIds(GroupInfoActivity activity, long[] memberIds) {
        return activity.joinUserIds(memberIds);
    }

    /**
     * Each id is followed by a comma, so {7, 12} becomes "7,12," and an empty array gives "".
     */
    private String joinUserIds(long [] userIds) {
        String members = "";
        if (userIds.length != 0) {
            for (int i = 0; i < userIds.length; i++) {
                members = members + ((Long) userIds[i]) + ",";
            }
        }
        return members;
    }

    /**
     * Raw AsyncTask: doInBackground reads members on a worker thread and onPostExecute hands them
     * to showMembers on the UI thread.
     */
    private class LoadMembersTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadUserInfors((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showMembers((ArrayList)result);
        }

        /**
         * Returns null when no group row is loaded; the member list comes from the DAO by the
         * loaded group's id.
         */
        protected ArrayList<QueryGroupResult.UserInfor> loadUserInfors(Void... params) {
            ArrayList<QueryGroupResult.UserInfor> userInfors = null;
            if (groupInfo == null) {
                loge("[LoadDataTask] -- doInBackground -- params error: mGroupInfo == null *** ");
            } else {
                int groupId = groupInfo.getgId();
                userInfors = groupManager.getGroupUserInfos(groupId);
            }
            return userInfors;
        }

        protected void showMembers(ArrayList<QueryGroupResult.UserInfor> result) {
            // A null result leaves the loading dialog open and the list unchanged.
            if (result != null) {
                closeCanceableLoadingDlg();

                refreshMemberList(result);

                // After the list refresh, a local broadcast on the application context signals a
                // group change to other screens.
                Intent intent = new Intent("com.melmetec.tchat.changegroupsuccess.broadCast");
                LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(intent);
            }
        }
    }

    /**
     * memberids is the comma-joined string from joinUserIds; the request is sent with an empty
     * last argument, and GroupInviteResponseListener keeps the group id and ids.
     */
    final void inviteGroupMember(int groupId, String memberids) {
        showLoadingDlg(getResources().getString(R.string.invite_group_member_proceessing), false);
        GroupInviteResponseListener listener=new GroupInviteResponseListener(this,groupId,memberids);
        HttpVolley.addRequest(new InviteGroupMemberRequest(listener,groupId, memberids, "").getRequest());
    }

    /**
     * Static bridge to the private name cache, like joinMemberIds.
     */
    static void cacheMemberNames(GroupInfoActivity activity, String memberIds) {
        activity.cacheContactNames(memberIds);
    }

    private void cacheContactNames(String userIdsString) {
        // String.split drops trailing empty strings, so the trailing comma from joinUserIds adds
        // no blank entry; "7,12," gives ["7","12"]. Any non-numeric part makes Long.valueOf throw
        // NumberFormatException.
        String[] userIds = userIdsString.split(",");
        for (int i = 0; i < userIds.length; i++) {
            String name = DbHelperManager.getInstance().getMessageDao().getContactFieldValue(companyId,
                    Long.valueOf(userIds[i]));
            ContactJsonInfor.MemberInfo userInfo = new ContactJsonInfor.MemberInfo();
            userInfo.setName(name);
            // Each entry replaces any earlier one for that id in the shared static map, holding
            // only the looked-up name.
            MessageDetailActivity.memberInfoMap.put(Long.valueOf(userIds[i]), userInfo);
        }
    }

    private void notifyGroupPhotoChanged(int groupId) {
        // The field is overwritten before the check, and the broadcast goes through the global
        // sendBroadcast, not LocalBroadcastManager, and only for a positive id.
        this.groupId = groupId;
        if (groupId > 0) {
            Intent intent = new Intent("com.melmetec.thcat.update.group.photo.cache.state.broadcast");
            intent.putExtra("groupId", groupId);
            sendBroadcast(intent);
        }
    }

    private void onGroupRemoved(int groupId) {
    }

    private void saveNotifySetting(GroupInfor groupInfo, int toggleType) {
        int groupId = groupInfo.getgId();
        // Nothing is saved for id -1 or for a toggle type IntentExtras rejects.
        if (groupId != -1 && IntentExtras.ToggleType.isValidToggle(toggleType)) {
            MessageDnd messageDnd = new MessageDnd();
            messageDnd.setCompanyId((int) UserInfoManager.getInstance().getUserId());
            messageDnd.setConvertId(groupId);
            // The record is keyed by current user, group id and the group-chat message type, with
            // the toggle as its status.
            messageDnd.setDndCategory(ChatMessage.MSG_TYPE_G2G);
            messageDnd.setMsgStatus(toggleType);
            DbHelperManager.getInstance().getTagDao().saveDnd(messageDnd);
            // After saving the record, the contact DAO's deleteMessages is called with the same
            // user, group and toggle values.
            DbHelperManager.getInstance().getContactDao().deleteMessages(
                    (int) UserInfoManager.getInstance().getUserId(),
                    groupId, toggleType, true);
        }
    }
}
