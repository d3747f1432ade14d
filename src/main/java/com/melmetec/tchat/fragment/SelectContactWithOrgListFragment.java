/*
 * Runs a contact picker whose behaviour is chosen by the mode integer in the launching intent.
 * onCreateView sets the title, the confirm button and single or multi selection, then loads either
 * organisation contacts or group members. initListeners builds an id-to-contact map and preselects
 * the ids the caller passed in. Taps go through onContactClicked, handleItemSelection and
 * updateSelection, which apply per-mode caps and keep selectedMap, selectedContacts and the avatar
 * bar in step. onConfirmClick then returns a result, forwards a message, opens a chat, or names
 * and creates a group, finished by the 5889 local broadcast.
 */
package com.melmetec.tchat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetec.tchat.adapter.HorizontalListViewAdapter;
import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.chat.LoginManager;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.CreateGroupRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.HorizontalListView;
import com.melmetec.tchat.view.ItemCallback;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;
import com.melmetec.tchats.GroupListActivity;
import com.melmetec.tchats.MessageDetailActivity;
import com.melmetec.tchats.UserSession;
import com.melmetec.tchats.video.bean.VideoMember;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择联系人（通用页面）.<BR>
 * 根据来源页面的不同，用于发起聊天、创建群聊、转发消息、邀请成员、会议及视频选人等场景。
 */
public class SelectContactWithOrgListFragment extends BaseContactsFragment
{

    /** 打开群列表页面请求码 */
    public static final int REQUEST_SELECT_GROUP = 1000;

    /** 转发消息/发起聊天 */
    public static final int MODE_START_CHAT = 2;
    /** 发起聊天或群聊 */
    public static final int MODE_SELECT_FRIEND = 4;
    /** 群成员邀请 */
    public static final int MODE_INVITE_MEMBERS = 5;
    /** 会议模式,只能选中8人 */
    public static final int MODE_MEETING = 8;
    /** 视频邀请成员 */
    public static final int MODE_VIDEO_CALL = 10;
    /** 选择联系人 */
    public static final int MODE_SELECT_CONTACT = 9;

    /**
     * 已经选择的联系人id列表
     */
    public static final String SELECTED_LIST_EXTRA = "selected_list";

    /**
     * 视频通话中已有的成员列表
     */
    public static final String ALREADY_SELECTED_VOIPNUM_LIST_EXTRA = "flag_alread_selected_voipnum_list";

    /**
     * 来源页面
     */
    public static final String FROM_KEY_EXTRA = "from_key";

    /**
     * 用表明聊天信息的转发
     */
    public static final String FROM_MULTI_FORWARD_EXTRA = "from_muliti_forward";

    /**
     * 聊天信息转发中的uaId
     */
    public static final String FORWARD_UAID_EXTRA = "forward_uaid";

    /**
     * 联系人选择模式（"0"为单选）
     */
    public static final String SELECT_MODEL_EXTRA = "select_model";

    /** 判断是否是从 选择日程 界面点击 “确认” 跳转到本界面的意图 */
    public static final String FROM_APPOINT_ACTIVITY_EXTRA = "flag_from_appoint_activity";
    
    /**
     * 获取当前从哪个页面跳入
     */
    int fromKey = 0;

    /**
     * 传递给群列表页面的标记
     */
    private boolean communicate = false;

    /**
     * 按钮点击监听
     */
    private View.OnClickListener clickListener = new SelectContactButtonClickListener(
            SelectContactWithOrgListFragment.this);

    /**
     * Attached in initViews to the horizontal bar of already chosen contacts, not to the main
     * contact list.
     */
    AdapterView.OnItemClickListener itemClickListener = new SelectContactItemClickListener(
            SelectContactWithOrgListFragment.this);

    /** 横向scrollview */
    HorizontalListView selectedContactsList;
    /** 向scrollview填充数据 */
    SelectedContactAdapter selectedContactsAdapter;
    /**
     * Number of avatar slots the selected bar is currently sized for, capped at 5;
     * updateSelectedBar compares against it so the bar is only re-laid out when the slot count
     * changes.
     */
    int selectedBarCount = 0;

    /** 搜索框 */
    EditText searchEditText;
    /** 搜索框所在布局 */
    private View searchBoxView;
    /** 标题 */
    private TextView titleView;
    /** 确认键 */
    TextView confirmButton;
    /** 返回键 */
    private Button backButton;
    /** 带字体的返回键 */
    private TextView backTextView;

    /**
     * Built from member names by GetGroupMemberssNameTask and reset to an empty string by
     * clearGroupName before each build; openGroupConversation later uses it as the conversation
     * title.
     */
    String groupName;

    /**
     * Set only by setCreatedGroup and read by openGroupChat, which dereferences it, so
     * setCreatedGroup must run first.
     */
    private GroupInfor createdGroup;

    /** 视频时，通话中已有成员的人数 */
    private int alreadySelectedCount;

    /**
     * One reference shared by the loading and error dialogs; each show replaces it, so hideLoading
     * cancels whichever dialog was created last.
     */
    private ItemCallback loadingDialog;
    /**
     * 已经选择的联系人信息。<BR>
     */
    Map<Long, ContactBaseInfor> selectedMap = new HashMap<Long, ContactBaseInfor>();

    /** 存放所有联系人信息 **/
    private Map<Long, ContactBaseInfor> allContactsMap = new HashMap<Long, ContactBaseInfor>();

    /** 已经选中的联系人id **/
    private ArrayList<Long> selectedIds = new ArrayList<Long>();

    /**
     * Filled in initListeners with the entries of selectedIds that exist in allContactsMap; ids
     * with no loaded contact are dropped before setContactMap receives the map.
     */
    Map<Long, ContactBaseInfor> preselectedContactMap;


    /** 通话中状态为3或4的成员 **/
    private Map<Long, ContactBaseInfor> lockedContactMap = new HashMap<Long, ContactBaseInfor>();

    /**
     * 已经选中的用户，不限制用户数量。<BR>
     */
    private ArrayList<ContactBaseInfor> selectedContacts = new ArrayList<ContactBaseInfor>();

    /**
     * 判断是否是从日程安排界面跳入的记录
     */
    boolean fromAppointActivity;

    /** 根据来源页面初始化界面 */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Assigned before the base onCreateView runs, so any use the base makes of it while
        // building the view already sees false.
        showFooterCount = false;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Defaults to -1 when the extra is absent; -1 matches none of the MODE constants, so the
        // fall-through branches apply: the confirm text is "完成" and onConfirmClick ends in
        // startChatOrGroup.
        fromKey = hostActivity.getIntent().getIntExtra(FROM_KEY_EXTRA, -1);
        multiForward = hostActivity.getIntent().getBooleanExtra(FROM_MULTI_FORWARD_EXTRA, false);
        fromAppointActivity =
                hostActivity.getIntent().getBooleanExtra(FROM_APPOINT_ACTIVITY_EXTRA, false);



        // Not used for selection here; openGroupList only relays it to GroupListActivity.
        communicate = hostActivity.getIntent().getBooleanExtra("communicate", false);

        // Meeting, invite and video modes hide the header row. headerPosition -1 never equals a
        // list position, so onContactClicked treats every row as a contact. loading false means
        // multi-selection.
        if ((MODE_MEETING == fromKey) || (MODE_INVITE_MEMBERS == fromKey)
                || (MODE_VIDEO_CALL == fromKey))
        {
            hideHeader = true;
            headerPosition = -1;
            pageSize = 0;
            loading = false;

            // Invite mode keeps the "选择好友" title set in initViews; only meeting and video get
            // "邀请成员".
            if (MODE_INVITE_MEMBERS != fromKey)
            {
                titleView.setText("邀请成员");
            }

        }
        else if (MODE_START_CHAT == fromKey)
        {
            // Start-chat mode shows a header row at position 0 that opens the group list. loading
            // true makes each tap replace the single selection, but the confirm button stays
            // visible because the check below and handleItemSelection both exclude this mode from
            // auto-confirming.
            hideHeader = false;
            headerPosition = 0;
            pageSize = 1;
            loading = true;
            titleView.setText("请选择聊天好友");
        }
        else if (MODE_SELECT_CONTACT == fromKey)
        {

            // Value "0" makes a single-select picker that returns as soon as a contact is tapped;
            // any other value, or no extra, gives multi-selection.
            final String modelFlag = hostActivity.getIntent().getStringExtra(SELECT_MODEL_EXTRA);
            if ((null != modelFlag) && modelFlag.equals("0"))
            {
                loading = true;
            }
            else
            {
                loading = false;
            }

            hideHeader = true;
            headerPosition = -1;
            pageSize = 0;
            titleView.setText("选择联系人");

        }

        // In single-select modes other than start chat, a tap calls onConfirmClick directly, so
        // the button would have nothing to do and is hidden.
        if (loading && (MODE_START_CHAT != fromKey))
        {
            confirmButton.setVisibility(View.GONE);
        }

        // Only the label differs here; in the final else branch the button keeps its enabled
        // state, while video and meeting start disabled.
        if ((MODE_SELECT_FRIEND == fromKey) || (MODE_START_CHAT == fromKey))
        {
            confirmButton.setText("发起");
        }
        else if ((MODE_VIDEO_CALL == fromKey) || (MODE_MEETING == fromKey))
        {
            // Appointment callers confirm a choice, while other callers place a call;
            // handleItemSelection keeps this same pair of labels and appends the selected count.
            if (fromAppointActivity)// 为true时表明是从日程安排界面选取用户进入此界面
            {
                confirmButton.setText("确定");
            }
            else
            {
                confirmButton.setText("呼叫");
            }

            // 设置确认按钮为不可点击

            confirmButton.setEnabled(false);
            // Video and meeting start unclickable and grey; handleItemSelection enables the button
            // and turns it white once selectedMap is non-empty, and reverts it when the map
            // empties.
            confirmButton.setClickable(false);
            confirmButton.setTextColor(context.getResources().getColor(R.color.huise));

            // These two modes swap the back Button for the text back view; both carry the same
            // click listener.
            backTextView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
        else
        {
            confirmButton.setText("完成");
        }

        // Ids chosen on an earlier screen; initListeners turns them into preselected contacts, and
        // in meeting mode they count toward the 9-person cap in onConfirmClick and
        // updateSelection.
        selectedIds.clear();
        if (null != (ArrayList<Long>) hostActivity.getIntent().getSerializableExtra(SELECTED_LIST_EXTRA))
        {
            selectedIds.addAll((ArrayList<Long>) hostActivity.getIntent().getSerializableExtra(
                    SELECTED_LIST_EXTRA));
        }
        listView.setOnTouchListener(new SelectContactTouchListener(SelectContactWithOrgListFragment.this));

        // groupId comes from the base class. -1 loads organisation-wide contacts with this
        // fragment as the callback; any other value starts ContactLoadTask to load that group's
        // members.
        if (groupId == -1)
        {
            contactManager.loadOrgContacts(this);
        }
        else
        {
            // 加载群成员
            new ContactLoadTask().execute();
        }

        return view;
    }

    /**
     * 添加通讯录条目到Map
     * 
     * @param map 数据集合
     */
    private void addContactsToMap(Map<Long, ContactBaseInfor> map)
    {

        // Copies the adapter's displayed contacts into the map keyed by uaId, where a later
        // duplicate uaId overwrites an earlier one. The returned list is then cleared, and nothing
        // happens when the adapter returns null.
        List<ContactBaseInfor> adapterDataList = adapter.getDisplayContacts();
        ContactBaseInfor info;
        if (null != adapterDataList)
        {

            for (int i = 0; i < adapterDataList.size(); i++)
            {
                info = adapterDataList.get(i);
                map.put(info.getUAId(), info);
            }

            adapterDataList.clear();
        }
    }

    /**
     *
     * 添加群成员到Map
     *
     * @param map 联系人Map
     */
    private void addPageContactsToMap(Map<Long, ContactBaseInfor> map)
    {
        ContactBaseInfor info;
        // users is the group member list from the base class; when it is null the map is left
        // unchanged. Entries are keyed by uaId, so a repeated member keeps the last one seen.
        if (users != null)
        {
            for (int i = 0; i < users.size(); i++)
            {
                info = users.get(i);
                map.put(info.getUAId(), info);
            }
        }
    }

    /**
     *
     * 隐藏软键盘
     */
    final void createEmptyView()
    {

        // Despite its name this only hides the soft keyboard, using the search box's window token;
        // a null input manager is skipped.
        InputMethodManager manager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
        {
            manager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    /**
     *
     * 获取布局资源ID
     *
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.lyt_select_contacts_with_orglist;
    }

    /**
     * Frees the adapter's resources and drops the id-to-contact map built in initListeners.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (null != adapter)
        {
            adapter.release();
        }
        allContactsMap.clear();
    }

    /**
     *
     * 过滤出可以显示的联系人
     *
     * @return 过滤后的联系人列表
     */
    @Override
    protected ArrayList<ContactBaseInfor> filterContacts(ArrayList<ContactBaseInfor> users)
    {

        // Keeps rows in list order. In friend-only modes (select friend, invite, start chat) a
        // non-friend is skipped unless it is row 0 with uaId -1. Rows with uaId -1 or -2 are
        // always added. Any other active row not reported by containsContact is added and counted.
        // Example in start-chat mode with A an active friend, B an active non-friend and C an
        // inactive friend, none contained: A is kept, B is skipped and C is dropped, so
        // contactCount is 1.
        ArrayList<ContactBaseInfor> data = new ArrayList<ContactBaseInfor>();

        int countNormal = 0;
        int countFriend = 0;
        if (null != users)
        {
            for (int i = 0; i < users.size(); i++)
            {
                ContactBaseInfor info;
                info = users.get(i);

                // 这些模式下不显示非好友，首项（uaId为-1）除外
                if ((info.getIsFriend() == 0) && ((MODE_SELECT_FRIEND == fromKey)
                        || (MODE_INVITE_MEMBERS == fromKey)
                        || (MODE_START_CHAT == fromKey)) && ((i != 0) || (info.getUAId() != (-1L))))
                {
                    continue;
                }
                else if (((info.getUAId() == -1) || (info.getUAId() == -2L)))
                {
                    data.add(info);
                }

                if (info.isActived() && !containsContact(info.getUAId()))
                {
                    data.add(info);
                    countNormal++;

                    if (info.isFriend())
                    {
                        countFriend++;
                    }

                }
            }
        }
        // Only counted, active, not-contained contacts reach contactCount; the -1 and -2 rows
        // added through the earlier branch are not included.
        contactCount = countNormal;

        return data;
    }

    /**
     * 初始化控件
     *
     * @param confirm1 根布局
     */
    @Override
    protected void initViews(View confirm1)
    {
        super.initViews(confirm1);

        /** 标题 */
        titleView = (TextView) confirm1.findViewById(R.id.tv_title);
        // onCreateView replaces this default for every mode except invite, and it uses titleView
        // and confirmButton straight after the base onCreateView returns, so these lookups must
        // already have run.
        titleView.setText("选择好友");

        confirmButton = (TextView) confirm1.findViewById(R.id.btn_ok);
        backButton = (Button) confirm1.findViewById(R.id.btn_back);
        backTextView = (TextView) confirm1.findViewById(R.id.txt_back);
        confirmButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        backTextView.setOnClickListener(clickListener);
        backTextView.setOnClickListener(clickListener);

        // Same swap of back controls that onCreateView applies to video and meeting modes.
        if (MODE_VIDEO_CALL == fromKey)
        {
            backButton.setVisibility(View.GONE);
            backTextView.setVisibility(View.VISIBLE);
        }

        searchBoxView = confirm1.findViewById(R.id.lyt_search_box);
        confirm1.findViewById(R.id.lyt_contact_select);

        listView = (ListView) confirm1.findViewById(R.id.listview_contact_select);

        // Bar of chosen avatars filled by updateSelectedBar; taps on it go to itemClickListener.
        selectedContactsList =
                (HorizontalListView) confirm1.findViewById(R.id.listview_selected_contacts);
        selectedContactsList.setOnItemClickListener(itemClickListener);

        searchEditText = (EditText) confirm1.findViewById(R.id.et_search);
        // Search text changes go to SelectContactSearchWatcher; handleItemSelection clears this
        // box after a pick in search mode, or when a contained contact is tapped.
        searchEditText.addTextChangedListener(new SelectContactSearchWatcher(this));
    }

    /**
     *
     * 确认选择，根据来源页面做相应处理<BR>
     *
     */
    final void onConfirmClick()
    {

        // The meeting limit is 9 minus the number of preselected ids. Example: with 3 preselected
        // the limit is 6, so 7 selections show the toast with 6 and stay on the page, while 6 or
        // fewer return the result.
        int adjustedMax = 9;

        if (MODE_INVITE_MEMBERS == fromKey)
        {
            returnSelectionResult();
        }
        else if (MODE_MEETING == fromKey)
        {
            if (null != selectedIds)
            {
                adjustedMax = adjustedMax - selectedIds.size();
            }
            if (selectedMap.size() > adjustedMax)
            {
                Toast.makeText(
                        hostActivity,
                        String.format(
                                getActivity().getString(R.string.meeting_max_selected_member),
                                adjustedMax), Toast.LENGTH_SHORT).show();
            }
            else
            {
                returnSelectionResult();
            }

        }
        else if (MODE_START_CHAT == fromKey)
        {
            // Forwarding needs exactly one target. The loop reads the only key and breaks, then
            // checks that the current user and that contact are related in the message store
            // before forwarding; zero or several selections only show a toast.
            if ((selectedMap != null) && (selectedMap.size() == 1))
            {
                for (Long uaId : selectedMap.keySet())
                {
                    if (DbHelperManager
                            .getInstance()
                            .getMessageDao()
                            .isContactRelated(
                                    UserInfoManager.getInstance().getUserId(),
                                    uaId.longValue()))
                    {
                        forwardToContact(uaId.longValue());
                    }
                    else
                    {
                        PopupManager.getInstance().showToast(hostActivity, "非好友无法转发");
                    }

                    break;
                }
            }
            else
            {
                PopupManager.getInstance().showToast(hostActivity, "请选择转发人或组!");
            }
        }
        else if (MODE_SELECT_CONTACT == fromKey)
        {
            returnSelectionResult();
        }
        else if (MODE_VIDEO_CALL == fromKey)
        {
            returnSelectionResult();
        }
        else
        {
            // Covers select-friend mode and any unrecognised fromKey.
            startChatOrGroup();
        }
    }

    private void clearGroupName()
    {
        groupName = "";
    }

    /**
     * 获取选中联系人的名称，用于创建群聊
     */
    private void fetchGroupMemberNames()
    {
        // Reads the map that startChatOrGroup stored in ConfigData; names are gathered on a
        // background task whose onPostExecute continues the group creation. An empty or missing
        // map does nothing.
        clearGroupName();
        HashMap<Long, ContactBaseInfor> selectContactsMap =
                ConfigData.getInstance().getSelectContactMap();
        if ((selectContactsMap != null) && !selectContactsMap.isEmpty())
        {
            new GetGroupMemberssNameTask().execute(selectContactsMap);
        }
    }

    /**
     * 执行创建群聊的业务
     */
    private void createGroupFromSelection()
    {
        // Reached only from formatAndBraodcast with a non-empty names string, which needs at least
        // one map entry, so the joined string always has a trailing comma. Example: ids 12 and 34
        // join to "12,34,", which becomes "12,34".
        HashMap<Long, ContactBaseInfor> contactMap = ConfigData.getInstance().getSelectContactMap();
        String uaIdList = joinUaIds(contactMap);
        // 去掉末尾的逗号
        uaIdList = uaIdList.substring(0, uaIdList.length() - 1);
        if (null != uaIdList)
        {
            createGroup(uaIdList);
        }
    }

    /**
     * 拼接用户账号，以逗号分隔
     * 
     * @param _contactMap 需要转换的map
     * @return uaId
     */
    private String joinUaIds(HashMap<Long, ContactBaseInfor> _contactMap)
    {
        // Uses each value's own uaId rather than the map key. HashMap iteration order is
        // unspecified, so the order of ids in the string is not fixed; every id is followed by a
        // comma.
        String uaIds = "";
        Set<Long> uaIdSet = _contactMap.keySet();
        Iterator<Long> iterator = uaIdSet.iterator();
        while (iterator.hasNext())
        {
            Long uaId = iterator.next();
            long aUAId = _contactMap.get(uaId).getUAId();
            uaIds += aUAId + ",";
        }
        return uaIds;
    }

    /**
     * 跟服务器通信，申请创建群聊 </BR>
     * 
     */
    private void createGroup(String uaIdList)
    {
        // 弹出一个加载提示
        // 在协议处理结束或者错误返回是结束提示加载
        showLoading(getResources()
                .getString(R.string.create_group_proceessing));

        // Queues a create-group request for the comma-separated ids; its outcome is handled by
        // CreateGroupResponseCallback with this fragment.
        CreateGroupRequest request =
                new CreateGroupRequest(uaIdList, 1,
                        new CreateGroupResponseCallback(SelectContactWithOrgListFragment.this));

        HttpVolley.addRequest(request.getRequest());
    }

    /**
     * 显示加载提示框
     * 
     * @param str 提示文字内容
     */
    private void showLoading(String str)
    {
        // The loading dialog cannot be dismissed by touching outside it; it replaces any dialog
        // reference held before.
        loadingDialog = new ItemCallback(hostActivity, R.style.myDialog);
        loadingDialog.setLayoutRes(R.layout.view_tips_loading_three);
        loadingDialog.setTouchCancelable(false);
        loadingDialog.setTipText(str);
        loadingDialog.show();
    }

    /**
     * 取消加载提示
     */
    final void hideLoading()
    {
        // When no dialog was ever shown, a fresh one is created so that cancel always has an
        // object to act on.
        if (loadingDialog == null)
        {
            loadingDialog = new ItemCallback(hostActivity, R.style.myDialog);
        }

        loadingDialog.cancel();
    }

    /**
     * 显示错误提示信息
     * 
     * @param string
     */
    public void showErrorTip(String string)
    {
        // Unlike the loading dialog, the error tip can be dismissed by touch; it also replaces
        // loadingDialog, so a later hideLoading cancels this tip.
        loadingDialog = new ItemCallback(hostActivity, R.style.myDialog);
        loadingDialog.setLayoutRes(R.layout.error_tip);
        loadingDialog.setIconVisibility(0);
        loadingDialog.setTipText(string);
        loadingDialog.setTouchCancelable(true);
        loadingDialog.show();
    }

    void setCreatedGroup(GroupInfor groupInfor2)
    {
        createdGroup = groupInfor2;
        // Requests the new group's details right after storing it; the meaning of the numeric
        // arguments is defined by GroupMessageHandler.
        GroupMessageHandler.getInstance().requestGroupDetail(createdGroup.getgId(), 2, 2, null);
    }

    /**
     * 如果创建群聊成功，则进入群聊的信息列表。
     */
    final void openGroupChat()
    {

        // Uses the same conversionId, conversName and isGroup bundle keys as openChat and
        // openGroupConversation, so MessageDetailActivity receives one consistent set of extras.
        int mCurrentConvermationId = createdGroup.getgId();
        String title = createdGroup.getgName();

        Intent intent = new Intent(context, MessageDetailActivity.class);
        Bundle data = new Bundle();
        data.putLong("conversionId", mCurrentConvermationId);
        data.putString("conversName", title);
        data.putBoolean("isGroup", true);

        intent.putExtras(data);

        startActivity(intent);
        hostActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // 结束选人和群列表页面
        closeSelectionPages();

    }

    /**
     * 格式化群名称，去掉末尾逗号，过长时截断
     *
     */
    private String formatGroupName(String groupName)
    {
        // An empty name becomes the literal "groupName". Otherwise one trailing comma is removed,
        // and names longer than 30 characters are cut to 27 plus "...". Example: a 35-character
        // name becomes 27 characters plus "...", 30 in total.
        if (TextUtils.isEmpty(groupName))
        {
            groupName = "groupName";
        }
        else
        {
            if (groupName.endsWith(","))
            {
                groupName = groupName.substring(0, groupName.length() - 1);
            }
            if (groupName.length() > 30)
            {
                groupName = groupName.substring(0, 27) + "...";
            }
        }

        return groupName;
    }

    /**
     * 结束选择联系人/群页面
     */
    final void closeSelectionPages()
    {
        // Every path that completes a selection closes the picker screens through this one call to
        // ActivityStack.
        ActivityStack.getInstance().finishSelectActivities();
    }

    /**
     * 启动群聊或者聊天
     */
    private void startChatOrGroup()
    {
        // Works on selectedMap itself, so removing the user's own id changes the live selection.
        // Example: {me, A} drops me and opens a one-to-one chat with A; {me, A, B} becomes {A, B}
        // and creates a group; {me} alone is kept because the removal needs more than one entry.
        Map<Long, ContactBaseInfor> selectedInfor = selectedMap;
        if ((selectedInfor != null) && (selectedInfor.size() >= 1))
        {
            ConfigData.getInstance().setSelectContactsMap(selectedInfor);
            if (selectedInfor.size() > 1)
            {
                final long mineId = UserSession.getInstance().getUserId();
                if (selectedInfor.containsKey(mineId))
                {
                    selectedInfor.remove(mineId);
                }
            }

            if (selectedInfor.size() <= 1)
            {
                // Takes the first non-null contact in the map; with a single entry that is simply
                // the selected person.
                ContactBaseInfor contactInfo = null;
                Set<Long> keySet = selectedInfor.keySet();
                for (Long aLong : keySet)
                {
                    contactInfo = selectedInfor.get(aLong);
                    if (contactInfo != null)
                    {
                        break;
                    }
                }
                if (contactInfo != null)
                {
                    openChat(contactInfo);
                }
            }
            else
            {

                fetchGroupMemberNames();

            }
        }
        else
        {
            PopupManager.getInstance().showToast(hostActivity, "请选择联系人");
        }
    }

    private void openChat(ContactBaseInfor selectedInfor)
    {
        // Existing chat screens are closed before the new one opens. The pending message's type is
        // set to 0 for a one-to-one chat, against 1 for a group in onActivityResult.
        ActivityStack.getInstance().finishChatActivities();
        Bundle data = new Bundle();
        data.putBoolean("isGroup", false);
        data.putString("conversName", selectedInfor.getuName());
        data.putLong("conversionId", (selectedInfor.getUAId()));

        if (null != ConfigData.getInstance().charMsg)
        {
            ConfigData.getInstance().charMsg.setMessageType(0);
        }

        if (MODE_START_CHAT == fromKey)
        {
            // Tells the chat screen it was opened as part of forwarding a message.
            data.putBoolean("forwarding", true);
        }

        ActivityLauncher.startActivity(hostActivity, MessageDetailActivity.class, data, true);
        hostActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void returnSelectionResult()
    {
        Map<Long, ContactBaseInfor> selectedInfor = selectedMap;

        // The selection is published to ConfigData only when non-empty. In meeting mode the user's
        // own id is then dropped if other people are also selected.
        if ((selectedInfor != null) && (selectedInfor.size() >= 1))
        {
            ConfigData.getInstance().setSelectContactsMap(selectedInfor);

        }

        if (MODE_MEETING == fromKey)
        {
            if (selectedInfor.size() > 1)
            {
                final long mineId = UserSession.getInstance().getUserId();
                if (selectedInfor.containsKey(mineId))
                {
                    selectedInfor.remove(mineId);
                }
            }

        }
        if ((null != selectedInfor) && (selectedInfor.size() > 0))
        {
            Set<Long> keys = selectedInfor.keySet();

            // The id array and the contact list are filled in the same iteration, so index i
            // refers to the same person in both.
            long[] userIds = new long[keys.size()];
            ArrayList<ContactBaseInfor> contactBaseInfos = new ArrayList<ContactBaseInfor>();

            final Iterator<Long> iter = keys.iterator();
            int i = 0;
            while (iter.hasNext())
            {
                userIds[i] = iter.next();
                contactBaseInfos.add(selectedInfor.get(Long.valueOf(userIds[i])));
                i++;
            }

            Intent intent = new Intent();

            // Every result carries "addusers". Select-contact returns RESULT_OK with ids only,
            // while meeting and video also attach the contact list. Other modes, such as invite,
            // return RESULT_CANCELED with the same intent.
            intent.putExtra("addusers", userIds);
            if (MODE_SELECT_CONTACT == fromKey)
            {
                hostActivity.setResult(Activity.RESULT_OK, intent);
            }
            else if (MODE_MEETING == fromKey)
            {
                intent.putExtra("addusersList", contactBaseInfos);
                hostActivity.setResult(Activity.RESULT_OK, intent);
            }
            else if (MODE_VIDEO_CALL == fromKey)
            {
                intent.putExtra("addusersList", contactBaseInfos);
                hostActivity.setResult(Activity.RESULT_OK, intent);
            }
            else
            {
                hostActivity.setResult(Activity.RESULT_CANCELED, intent);
            }
            closeSelectionPages();
        }
        else
        {

            // With nothing selected the page stays open and only a toast is shown.
            PopupManager.getInstance().showToast(hostActivity, "请选择联系人");
        }

    }

    /**
     * The adapter is created on the first call and reused afterwards. Width is the p45 dimension
     * times min(count, 5) and height is 55dp. Example: going from 7 to 6 selections keeps 5 slots,
     * so no relayout happens, while going from 2 to 3 widens the bar to 3 slots.
     */
    private void updateSelectedBar(ArrayList<ContactBaseInfor> contactInfos)
    {
        if (selectedContactsAdapter == null)
        {
            selectedContactsAdapter =
                    new SelectedContactAdapter<ContactBaseInfor>(context, contactInfos);
            selectedContactsList.setAdapter(selectedContactsAdapter);
        }

        // 更新数据并设置控件
        selectedContactsAdapter.setItems(contactInfos);

        int count = contactInfos.size();
        int barCount = count > 5 ? 5 : count;
        if (barCount != selectedBarCount)
        {
            final ViewGroup.LayoutParams params = selectedContactsList.getLayoutParams();
            params.width =
                    (int) (context.getResources().getDimension(R.dimen.p45) * barCount);
            params.height = DensityUtil.dip2px(context, 55.0f);
            selectedContactsList.setLayoutParams(params);
            selectedBarCount = barCount;
        }
        searchBoxView.postInvalidate();
    }

    /**
     * Refreshes the rows after the base class switches tab, so the checked states are redrawn.
     */
    @Override
    protected void showTab(int index)
    {
        super.showTab(index);
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     *
     * 为0时设置列表的选择模式和选择监听
     *
     * @param resId 索引
     */
    @Override
    protected void bindSideBar(int resId)
    {
        // Only tab 0 gets selection mode 2 and the checker. selectionListener is declared further
        // down, but field initializers run before any method can be called, so it is already set
        // here.
        if (resId == 0)
        {
            adapter.setMode(2);

            adapter.setSelectionChecker(selectionListener);
        }
    }


    /** 多条消息转发标记 */
    private boolean multiForward = false;

    /**
     * Every position reports false here.
     */
    protected boolean isItemSelectable(int postion)
    {
        return false;
    }

    /** 处理群列表页面的返回结果 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Handles the group list's reply. In meeting mode the chosen groupId goes back to the
        // caller under RESULT_CANCELED. In other modes a positive id is looked up in the local
        // database under the user's company, and a found group opens in a group chat.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null)
        {
            if ((resultCode == Activity.RESULT_OK) && (REQUEST_SELECT_GROUP == requestCode))
            {
                int groupId = data.getIntExtra("groupId", -1);
                if (MODE_MEETING == fromKey)
                {
                    Intent results = new Intent();
                    results.putExtra("groupId", groupId);
                    hostActivity.setResult(Activity.RESULT_CANCELED, results);
                    closeSelectionPages();
                }
                else
                {
                    if (groupId > 0)
                    {
                        GroupInfor groupInfo =
                                DbHelperManager
                                        .getInstance()
                                        .getUserDao()
                                        .getGroupByKey(UserSession.getInstance().getCompanyId(), groupId);

                        if (groupInfo != null)
                        {
                            if (ConfigData.getInstance().charMsg != null)
                            {
                                // Type 1 marks the pending message for a group conversation;
                                // openChat uses 0 for one-to-one chats.
                                ConfigData.getInstance().charMsg
                                        .setMessageType(1);
                            }

                            Intent intent = new Intent(hostActivity, MessageDetailActivity.class);
                            Bundle data1 = new Bundle();
                            data1.putLong("conversionId", groupInfo.getgId());
                            data1.putString("conversName", groupInfo.getgName());
                            data1.putBoolean("isGroup", true);
                            intent.putExtras(data1);
                            startActivity(intent);
                            // 结束选择界面
                            closeSelectionPages();
                        }
                    }
                }
            }

            // Result code 101 with the group-list flag closes the picker screens whatever the
            // request code was.
            if (data != null
                    && resultCode == 101
                    && data.getBooleanExtra("is_from_grouplist", false))
            {
                closeSelectionPages();
            }
        }
    }

    /**
     * 打开群列表页面选择群
     *
     */
    private void openGroupList()
    {
        // Opens GroupListActivity to pick a group; in start-chat mode the message content and type
        // from this screen's own intent are passed along, so the group list can forward them too.
        Intent intent =
                new Intent(hostActivity, GroupListActivity.class).putExtra(
                        "selectGroup", true).putExtra("communicate",
                        communicate);

        if (MODE_START_CHAT == fromKey)
        {
            intent.putExtra("forward_msg_to_group", true);
            intent.putExtra(
                    "forward_msg_content",
                    hostActivity.getIntent().getStringExtra("forward_msg_content"));
            intent.putExtra(
                    "forward_msg_type",
                    hostActivity.getIntent().getIntExtra("forward_msg_type", -1));
        }

        // The reply arrives in onActivityResult, which matches this request code.
        startActivityForResult(intent, REQUEST_SELECT_GROUP);


    }

    /**
     * 联系人列表条目点击
     *
     */
    @Override
    protected void onContactClicked(AdapterView<?> adapterView, View view, int position, long rowId)
    {
        // 模糊查询中不考虑群聊的情况。在全查询中考虑
        ContactBaseInfor contactInfo = null;
        

        // In search mode every row is a contact. Otherwise only the header row, at position 0 in
        // start chat, opens the group list; with hideHeader set, no position is treated as the
        // header.
        if (adapter.isSearching())
        {
            contactInfo = (ContactBaseInfor) adapter.getItem(position);
        }
        else
        {
            if ((hideHeader) || (position != headerPosition))
            {
                contactInfo = (ContactBaseInfor) adapter.getItem(position);
            }
            else
            {
                openGroupList();
                return;
            }
        }

        handleItemSelection(contactInfo, position, adapter.isSearching());
        adapter.notifyDataSetChanged();
    }

    private void handleItemSelection(ContactBaseInfor contactInfo, int position,
            boolean mIsSearchMode)
    {
        // A contact reported by containsContact only clears the search box, and inactive contacts
        // are ignored. In single-select mode a tap on a different object replaces the selection,
        // and a tap on the same object clears it, since the check compares references. Example:
        // tap A gives {A}, tapping A again gives {}, and then tapping B gives {B}.
        if (contactInfo != null)
        {
            long userId = contactInfo.getUAId();

            if (containsContact(userId))
            {
                searchEditText.setText("");
                
            }
            else
            {
                // 只允许激活的联系人被选中
                if (contactInfo.isActived())
                {
                    if (loading)
                    {
                        ContactBaseInfor curContact = selectedMap.get(userId);

                        if (contactInfo != curContact)
                        {
                            selectedMap.clear();
                            selectedMap.put(Long.valueOf(userId), contactInfo);
                        }
                        else
                        {
                            selectedMap.clear();
                        }

                        // Single-select modes other than start chat confirm on every tap, so the
                        // picker closes straight away.
                        if (MODE_START_CHAT != fromKey)
                        {
                            onConfirmClick();
                        }

                        if (mIsSearchMode)
                        {
                            searchEditText.setText("");
                        }
                    }
                    else
                    {
                        if (mIsSearchMode)
                        {
                            // Toggles the contact: it is added when absent from selectedMap and
                            // removed when present.
                            updateSelection(!(selectedMap.containsKey(Long.valueOf(userId))),
                                    contactInfo);

                            searchEditText.setText("");
                        }
                        else
                        {
                            updateSelection(!(selectedMap.containsKey(Long.valueOf(userId))),
                                    contactInfo);


                            // 会议或视频模式下，根据选中人数更新确认按钮
                            if ((MODE_VIDEO_CALL == fromKey) || (MODE_MEETING == fromKey))
                            {
                                // The label shows the count, such as "呼叫(3)" for three people.
                                // This update runs only outside search mode.
                                if (selectedMap.size() > 0)
                                {
                                    confirmButton.setClickable(true);
                                    confirmButton.setEnabled(true);
                                    confirmButton.setTextColor(context.getResources().getColor(
                                            R.color.white));

                                    if (fromAppointActivity)
                                    {
                                        confirmButton.setText("确定" + "(" + selectedMap.size() + ")");// 设置(人数)
                                    }
                                    else
                                    {
                                        confirmButton.setText("呼叫" + "(" + selectedMap.size() + ")");// 设置(人数)
                                    }

                                }
                                else
                                {
                                    if (fromAppointActivity)
                                    {
                                        confirmButton.setText("确定");
                                    }
                                    else
                                    {
                                        confirmButton.setText("呼叫");
                                    }

                                    confirmButton.setEnabled(false);
                                    confirmButton.setClickable(false);
                                    confirmButton.setTextColor(context.getResources().getColor(
                                            R.color.huise));
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    private ContactSelectionListener selectionListener =
            new SelectContactCheckedStateProvider(SelectContactWithOrgListFragment.this);

    /**
     *
     * 转发信息操作<BR>
     *
     */
    private void forwardToContact(long uaId)
    {

        // Type and content come from the launching intent, with the type defaulting to -1 when
        // missing; ForwardContactsHandler receives the result for this uaId.
        final ForwardContactsHandler observer = new ForwardContactsHandler(this, uaId);

        int type = hostActivity.getIntent().getIntExtra("forward_msg_type", -1);
        String msgText = hostActivity.getIntent().getStringExtra("forward_msg_content");
        LoginManager.getInstance().forwardMessage(uaId, false, observer, type, msgText, titleView);

    }

    /**
     * Inactive contacts change nothing. Accepted additions go both into selectedMap and to the
     * front of selectedContacts, so the newest avatar appears first in the bar; removals leave
     * both.
     */
    void updateSelection(boolean selected, ContactBaseInfor contactInfo)
    {
        long userId = contactInfo.getUAId();
        Map<Long, ContactBaseInfor> curSelectContacts = selectedMap;

        if (contactInfo.isActived())
        {
            if (selected)
            {
                // 如果是视频会议
                if (MODE_MEETING == fromKey)
                {
                    // Meeting mode refuses a 9th pick. It also refuses when preselected plus
                    // selected exceeds 8. Example: 3 preselected and 6 selected gives 9, so the
                    // toast reads "已选择2人，最多只能选择6人".
                    if (selectedMap.size() >= 8)
                    {
                        PopupManager.getInstance().showToast(hostActivity, "最多可选8人");
                        return;
                    }
                    else
                    {
                        if ((selectedIds.size() + selectedMap.size()) > 8)
                        {
                            PopupManager.getInstance().showToast(
                                    getActivity(),
                                    "已选择" + (selectedIds.size() -1) + "人，最多只能选择"
                                            + (9 - selectedIds.size()) + "人");

                            return;
                        }
                    }

                }
                else if (MODE_VIDEO_CALL == fromKey)
                {
                    com.umeng.socialize.utils.g.b("vvv", "selectedMap.size() ="
                            + selectedMap.size());
                    // Video mode with exactly one prior member and 8 picks refuses any further
                    // addition.
                    if (selectedIds.size() == 1 && selectedMap.size() >= 8)
                    {
                        PopupManager.getInstance().showToast(hostActivity, "最多可选8人");
                        return;

                    }
                    else
                    {
                        // Counts selected contacts that are locked members already in the call,
                        // with status 3 or 4.
                        int deleteSize = 0;
                        for (Map.Entry<Long, ContactBaseInfor> entry : selectedMap.entrySet())
                        {
                            if (lockedContactMap.containsKey(entry.getKey()))
                            {
                                deleteSize++;
                            }
                        }
                        com.umeng.socialize.utils.g.b("vvv", "deleteSize =" + deleteSize);
                        if (deleteSize == 0)
                        {
                            // With no locked contact selected, a new unlocked pick is refused when
                            // prior ids minus one plus selected plus locked reach 8. Example: 2
                            // prior, 5 selected and 1 locked gives 7, which is allowed; 6 selected
                            // gives 8, which is refused.
                            if (!lockedContactMap.containsKey(contactInfo.getUAId())
                                    && (selectedIds.size() - 1 + selectedMap.size() + lockedContactMap
                                            .size()) >= 8)
                            {
                                PopupManager.getInstance().showToast(
                                        getActivity(),
                                        getResources().getString(R.string.select_video_member)
                                                + (9 - alreadySelectedCount) + "人");
                                return;
                            }
                        }
                        else
                        {
                            // Once locked contacts are selected, the unlocked selections are
                            // compared with 9 minus alreadySelectedCount. Example: 4 members
                            // already in the call give a limit of 5, so 6 selected with 2 locked
                            // counts as 4 and another unlocked pick is allowed.
                            if (!lockedContactMap.containsKey(contactInfo.getUAId())
                                    && (selectedMap.size() - deleteSize) >= (9 - alreadySelectedCount))
                            {
                                PopupManager.getInstance().showToast(
                                        getActivity(),
                                        getResources().getString(R.string.select_video_member)
                                                + (9 - alreadySelectedCount) + "人");
                                return;
                            }

                            // A locked contact is refused only when the count is strictly above
                            // the limit, one more than an unlocked pick is allowed.
                            if (lockedContactMap.containsKey(contactInfo.getUAId())
                                    && (selectedMap.size() - deleteSize) > (9 - alreadySelectedCount))
                            {
                                PopupManager.getInstance().showToast(
                                        getActivity(),
                                        getResources().getString(R.string.select_video_member)
                                                + (9 - alreadySelectedCount) + "人");
                                return;
                            }
                        }



                    }
                }

                curSelectContacts.put(Long.valueOf(userId), contactInfo);
                selectedContacts.add(0, contactInfo);

            }
            else
            {
                selectedMap.remove(Long.valueOf(userId));
                selectedContacts.remove(contactInfo);
            }

            // 必须重新绘制，否则状态不能及时跟着动态改变
            adapter.notifyDataSetChanged();

            // Only accepted changes reach this point, because refusals return early and leave the
            // bar unchanged.
            updateSelectedBar(selectedContacts);
        }
    }

    @Override
    protected void initData()
    {
        logTrace("[setReceiveActions] *** ");
        // Registers action 5889, the only action onLocalBroadcast handles, which leads to
        // onGroupCreated.
        addActionRes(5889);
    }

    private void onGroupCreated(String retCode, Intent intent)
    {
        // retCode is always "0" on this path, so only the intent matters.
        handleGroupCreated(intent);
    }

    @Override
    protected void onLocalBroadcast(Context context, Intent intent)
    {
        // A missing return code also counts as an error, because "0".equals(null) is false. The
        // action string is converted to an int, and only 5889 is handled.
        if ((null == context) || (null == intent))
        {
            return;
        }

        // 返回码不为0时提示错误
        String retCode = intent.getStringExtra("WiMsgRet");
        if (!"0".equals(retCode))
        {
            ServerErrorCodeManager.showServerErrorCode(retCode);
        }
        else
        {
            int action = StringUtil.toInt(intent.getAction());
            switch (action)
            {
                case 5889:
                    onGroupCreated(retCode, intent);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 创建群聊成功后进入群聊
     *
     * @param intent
     */
    private void handleGroupCreated(Intent intent)
    {
        // A missing groupId gives -1 and opens nothing. The shared selection in ConfigData is
        // cleared either way.
        final int groupId = intent.getIntExtra("groupId", -1);

        if (groupId >= 0)
        {
            openGroupConversation(groupId);
        }

        ConfigData.getInstance().clearSelectContactMap();
    }

    private void openGroupConversation(long intentGroupId)
    {
        // Schedules GroupNameBroadcastTask one second later on the main handler, then opens the
        // group with the name built from its members and finishes the host activity.
        App.mainHandler.postDelayed(new GroupNameBroadcastTask(this, intentGroupId), 1000);

        Bundle data = new Bundle();
        data.putBoolean("isGroup", true);
        data.putString("conversName", groupName);
        data.putLong("conversionId", intentGroupId);
        Intent openDefaultChatIntent = new Intent(hostActivity, MessageDetailActivity.class);
        openDefaultChatIntent.putExtras(data);
        startActivity(openDefaultChatIntent);
        hostActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        hostActivity.finish();
    }

    /**
     * 加载联系人并设置已选联系人
     */
    @Override
    protected void initListeners()
    {
        // Group mode maps the loaded members, while org mode maps the adapter's displayed
        // contacts; either way allContactsMap must be filled before the preselected ids are
        // resolved below.
        if (groupId != -1)
        {
            addPageContactsToMap(allContactsMap);
        }
        else
        {
            addContactsToMap(allContactsMap);
        }


        // 视频模式下，设置通话中已有的成员
        if (fromKey == MODE_VIDEO_CALL)
        {
            // In video mode, selectedIds is replaced by the contacts matched to call members.
            // alreadySelectedCount is the full member list size, including locked and unmatched
            // members.
            ArrayList<VideoMember> alreadySelectedVoipList =
                    ((ArrayList<VideoMember>) hostActivity.getIntent().getSerializableExtra(
                            ALREADY_SELECTED_VOIPNUM_LIST_EXTRA));
            if (null != alreadySelectedVoipList)
            {
                alreadySelectedCount = alreadySelectedVoipList.size();
                selectedIds.clear();
                selectedIds.addAll(findAlreadySelectedIds(alreadySelectedVoipList));
            }
        }

        if (null != selectedIds)
        {
            preselectedContactMap = new HashMap<Long, ContactBaseInfor>();

            ContactBaseInfor tempContact;
            for (Long mSelectedId : selectedIds)
            {
                tempContact = allContactsMap.get(mSelectedId);
                if (null != tempContact)
                {
                    preselectedContactMap.put(mSelectedId, tempContact);
                }
            }

            setContactMap(preselectedContactMap);
        }
    }

    /**
     * 找到通话中已有的成员，状态为3或4的放入lockedContactMap，其余返回其id
     * 
     * @param alreadySelectedVoipList
     * @return
     */
    private ArrayList<Long> findAlreadySelectedIds(ArrayList<VideoMember> alreadySelectedVoipList)
    {
        // Checks every contact against every call member. A match is an equal display number and
        // VoIP number, or, for mobile members, an equal phone number. Members of type 3 or 4 put
        // the contact into lockedContactMap; others add its id, once for each member that matches.
        ArrayList<Long> tempIds = new ArrayList<Long>();

        for (Map.Entry<Long, ContactBaseInfor> o : allContactsMap.entrySet())
        {

            for (int i = 0; i < alreadySelectedVoipList.size(); i++)
            {
                if ((TextUtils.equals(alreadySelectedVoipList.get(i).getDisplayNumber(), (o.getValue())
                        .getVoipNumber()))
                        || (alreadySelectedVoipList.get(i).isMobile() && TextUtils.equals(
                                alreadySelectedVoipList.get(i).getPhoneNum(), (o.getValue()).getuPhone())))
                {
                    if (alreadySelectedVoipList.get(i).getType() != 3
                            && alreadySelectedVoipList.get(i).getType() != 4)
                    {
                        tempIds.add(o.getKey());
                    }
                    else
                    {
                        lockedContactMap.put(o.getKey(), o.getValue());
                    }

                }
            }
        }

        return tempIds;
    }

    /**
     * Per-uaId checks for whether a row may be checked or unchecked;
     * SelectContactCheckedStateProvider implements it and bindSideBar hands it to the adapter.
     */
    public interface ContactSelectionListener
    {
        public boolean canSelectContact(long uaId);

        public boolean canDeselectContact(long uaId);
    }

    /**
     * 已选联系人横向列表的适配器
     */
    class SelectedContactAdapter<T> extends HorizontalListViewAdapter<T>
    {

        /**
         * Though generic, bindItem casts every item to ContactBaseInfor, and updateSelectedBar
         * only ever gives it ContactBaseInfor lists.
         */
        public SelectedContactAdapter(Context context, ArrayList<T> items)
        {
            super(context, items);
        }

        /**
         *
         * 绑定条目头像和标识<BR>
         *
         */
        @Override
        protected void bindItem(HorizontalListViewAdapter<T>.HorizontalListViewHolder viewHolder, T info)
        {
            logMessage("[setItem] -- info : " + info + ", viewHolder : " + viewHolder);
            if ((viewHolder != null) && (info != null))
            {
                // The previous background is cleared before the avatar loads, because holders are
                // reused. The image path gets the image_3 suffix, and a badge shows whenever
                // userType's string form is not "0".
                viewHolder.iconHd.setBackgroundResource(0);

                ImageLoaderUtils.displayImage(ImageLoaderUtils
                        .appendSuffixToImagePath(
                                ((ContactBaseInfor) info).getHeadimg(),
                        SelectContactWithOrgListFragment.this.getString(R.string.image_3)),
                        viewHolder.iconHd);
                if (!TextUtils.equals("0", String.valueOf(((ContactBaseInfor) info).getUserType())))
                {
                    viewHolder.vaccountIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.vaccountIcon.setVisibility(View.GONE);
                }
            }
            else
            {
                // A null holder or item only logs and leaves the view untouched.
                logMessage("[setItem] -- null ...  data : " + info);
            }
        }
    }

    /**
     * 获取选中成员的名称拼接为群名称，然后创建群聊
     */
    protected class GetGroupMemberssNameTask extends
            AsyncTask<HashMap<Long, ContactBaseInfor>, String, String>
    {
        /**
         * Taken from the current user id, narrowed to int. It serves as the first argument of the
         * name lookup and as the cpyId of the member info.
         */
        int mCpyId = (int) UserInfoManager.getInstance().getUserId();
        ArrayList<com.melmetec.tchat.message.group.CreateGroupRequest.GCUInfor> mUserInfors;
        com.melmetec.tchat.message.group.CreateGroupRequest.GCUInfor mUserInfor;
        List<Long> mUidList;

        public GetGroupMemberssNameTask()
        {
            mUserInfors = new ArrayList<com.melmetec.tchat.message.group.CreateGroupRequest.GCUInfor>();
            mUserInfor = new com.melmetec.tchat.message.group.CreateGroupRequest.GCUInfor();
            // Filled in doInBackground and handed to mUserInfor in onPostExecute, so it is written
            // on one thread and read on another.
            mUidList = Collections.synchronizedList(new ArrayList<Long>()
            {
            });
        }

        @Override
        protected String doInBackground(HashMap<Long, ContactBaseInfor>... params)
        {
            // Only the first map argument is read.
            return mapEncoding(params);
        }

        @Override
        protected void onPostExecute(String result)
        {
            formatAndBraodcast(result);
        }

        /**
         * Joins member names in key order, each followed by a comma. An empty name is looked up in
         * the message store. Example: A named "Li" and B with no name that the store resolves to
         * "Wang" give "Li,Wang,", which formatGroupName trims to "Li,Wang".
         */
        protected String mapEncoding(HashMap<Long, ContactBaseInfor>... params)
        {
            Set<Long> uaIdSet = params[0].keySet();
            Iterator<Long> iterator = uaIdSet.iterator();

            String groupMembersName = "";
            while (iterator.hasNext())
            {
                long uaId = iterator.next().longValue();
                mUidList.add(uaId);
                String memberName = params[0].get(uaId).getuName();
                if (TextUtils.isEmpty(memberName))
                {
                    memberName =
                            DbHelperManager.getInstance().getMessageDao()
                                    .getContactFieldValue(mCpyId, uaId);
                }
                groupMembersName += memberName + ",";
            }
            return groupMembersName;
        }

        protected void formatAndBraodcast(String result)
        {
            // An empty result stops here, so no group request is sent. Otherwise the name is
            // stored, the member info is filled, and createGroupFromSelection rebuilds the id list
            // from ConfigData rather than from the task's parameter.
            if (!TextUtils.isEmpty(result))
            {
                groupName = formatGroupName(result);
                mUserInfor.setCpyId(mCpyId);
                mUserInfor.setUAIdList(mUidList);
                mUserInfors.add(mUserInfor);
                createGroupFromSelection();
            }
        }

    }

}
