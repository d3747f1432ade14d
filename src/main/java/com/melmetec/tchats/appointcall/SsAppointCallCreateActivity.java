/*
 * Screen for creating a scheduled call. It seeds the member list with the current user, then
 * shares that list with the grid adapter. Grid clicks are routed by the tag the adapter stores
 * under R.id.tag_id: add opens the contact picker for a result, remove toggles delete mode, and
 * tapping a member in delete mode removes it. Picked contacts come back through onActivityResult
 * and are appended through the adapter. submit checks the topic, the chosen time and that at least
 * one member besides the user is present, then sends the create request.
 */
package com.melmetec.tchats.appointcall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datepicker.wheelview.WheelDateTimePicker;
import com.melmetec.tchat.http.ss.request.AppointCallCreateRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.view.DateTimePicker;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.SelectContactWithOrgListActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 创建预约会议.
 */
public class SsAppointCallCreateActivity extends BaseActivity implements AdapterView.OnItemClickListener, WheelDateTimePicker.OnWheelChangedListener {

    public static final String EXTRA_CONVERSATION_ID = "appointcall_conversation_id";
    public static final String EXTRA_SESSION_KEY = "appointcall_sessionKey";
    public static final String EXTRA_CONVERSATION_NAME = "appointcall_conversation_name";

    public static final String ACTION_REFRESH = "appointcall_action_refresh";
    public static final String EXTRA_MESSAGE = "appointcall_message";

    /**
     * Request code for the contact picker; onActivityResult only handles REQUEST_SELECT_MEMBERS.
     */
    public static final int REQUEST_CODE_1001 = 1001;
    public static final int REQUEST_SELECT_MEMBERS = 1002;

    /**
     * Kept equal to the adapter's own delete flag; both are changed together in onItemClick.
     */
    private boolean deleteMode = false;

    private VNewTitleBar titleBar;
    EditText topicEdit;
    private TextView startTimeText;
    private LinearLayout timeLayout;
    protected DateTimePicker timePicker;

    long conversationId;
    String sessionKey;
    String conversationName;

    private GridView memberGrid;
    private AppointCallCreateMemberAdapter memberAdapter;

    /**
     * The same list object the adapter shows; index 0 is always the current user added in
     * initMembers, which the grid and the click handler never remove.
     */
    List<CommonUserInfo> members = new ArrayList<CommonUserInfo>();
    /**
     * Replaced by the picker's selected date in onDateTimeChanged; submit checks the displayed
     * time text, not this field.
     */
    String startTime = "00000000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointcall_create);

        initTitleBar();

        // Views must be found before bindListeners attaches to them, and readIntent must run
        // before initMembers because the user's entry takes conversationId as its group id.
        initViews();
        bindListeners();
        readIntent();
        initMembers();
    }

    protected void initTitleBar() {
        titleBar = (VNewTitleBar) findViewById(R.id.appointcall_create_title_bar);
        titleBar.setTitle(getResources().getString(R.string.appointcall));
        titleBar.setCenterViewHidden();
        titleBar.setRightText(getResources().getString(R.string.chg_pass_finish));
        titleBar.setRightTextColor(Color.WHITE);
        titleBar.setOnTitleListener(new CreateActivityClickListener(this));
    }

    private void initViews() {
        topicEdit = (EditText) findViewById(R.id.appointcall_create_topic_et);
        // The topic is prefilled as the user's nickname followed by a fixed suffix, so it is never
        // empty unless the user clears it.
        topicEdit.setText(UserInfoManager.getInstance().getNickName() + getString(R.string.appointcall_create_topic_text));
        startTimeText = (TextView) findViewById(R.id.appointcall_create_start_time_tv);
        timeLayout = (LinearLayout) findViewById(R.id.appointcall_create_time_ly);
        memberGrid = (GridView) findViewById(R.id.appointcall_create_members_gv);
    }
    
    private void bindListeners() {
		topicEdit.setOnClickListener(new TopicClearClickListener(this));
		timeLayout.setOnClickListener(new ReminderClickListener(this));
		memberGrid.setOnItemClickListener(this);
	}

    private void readIntent() {
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent.
        conversationId = intent.getLongExtra(EXTRA_CONVERSATION_ID, -1);
        sessionKey = intent.getStringExtra(EXTRA_SESSION_KEY);
        conversationName = intent.getStringExtra(EXTRA_CONVERSATION_NAME);
    }

    /**
     * Builds the current user's entry from UserInfoManager and makes it the first element before
     * the adapter is created, with extra buttons enabled.
     */
    private void initMembers() {
        // init default member(self)
        CommonUserInfo selfInfo = new CommonUserInfo();
        selfInfo.setUAId(UserInfoManager.getInstance().getUserId());
        selfInfo.setMstpId(UserInfoManager.getInstance().getMstpId());
        selfInfo.setGroupId(conversationId);
        selfInfo.setHeadimg(UserInfoManager.getInstance().getHeadImg());
        selfInfo.setuName(UserInfoManager.getInstance().getNickName());
        selfInfo.setuPhone(UserInfoManager.getInstance().getPhone());
        members.add(selfInfo);
        memberAdapter = new AppointCallCreateMemberAdapter(this, members, true);
        memberGrid.setAdapter(memberAdapter);
    }

    @Override
    public void onDateTimeChanged(int style, int year, int month, int day, int hour, int minute) {
        // Ignores callbacks while the picker reports no valid index (a negative value).
        if (timePicker.getCurrentIndex() >= 0) {
            startTime = timePicker.getSelectedDate();
            startTimeText.setText(DateUtils.formatDate(startTime, "yyyy年MM月dd日 HH:mm"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_SELECT_MEMBERS:
                // Only a successful result carrying data is used; a cancelled picker leaves the
                // members unchanged.
                if (data != null && resultCode == RESULT_OK) {
                    List<ContactBaseInfor> list = (ArrayList<ContactBaseInfor>) data
                            .getSerializableExtra("addusersList");
                    if (list != null) {
                        List<CommonUserInfo> addList = new ArrayList<CommonUserInfo>();
                        for (int i = 0; i < list.size(); i++) {
                            // Copies only id, name, phone and head image from each picked contact;
                            // the group and mstp ids set for the user's own entry are not filled
                            // here.
                            CommonUserInfo cf = new CommonUserInfo();
                            cf.setUAId(list.get(i).getUAId());
                            cf.setuName(list.get(i).getuName());
                            cf.setuPhone(list.get(i).getuPhone());
                            cf.setHeadimg(list.get(i).getHeadimg());
                            addList.add(cf);
                        }
                        // addMembers copies the elements into the shared list and does not redraw,
                        // so the explicit notify is needed; clearing addList afterwards does not
                        // remove what was added.
                        memberAdapter.addMembers(addList);
                        memberAdapter.notifyDataSetChanged();
                        addList.clear();
                    }
                }
                break;
            default:
                break;
        }
    }

    final void submit() {
        if (TextUtils.isEmpty(topicEdit.getText().toString().trim())) { // 主题为空
            ToastUtils.showToast(this, "请填写通话主题", 2000);
        } else if (TextUtils.isEmpty(startTimeText.getText())) { // 未设置预约时间
            ToastUtils.showToast(this, "请选择预约时间", 2000);
        } else if (members.size() <= 1) { // 未设置成员
            ToastUtils.showToast(this, "请选择通话成员", 2000);
        } else {
            showLoadingDlg("请稍候...");
            // The conversation id is narrowed to int for the request, and the topic is sent
            // untrimmed.
            String memberList = AppointCallUtil.joinUserIds(members);
            AppointCallCreateRequest request = new AppointCallCreateRequest((int) conversationId, startTime,
                    memberList, topicEdit.getText().toString(), new CreateResponseListener(this));
            request.send();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the tag the adapter stored: a position string for members, or the add/remove tag
        // strings for the buttons.
        String tag = (String) view.getTag(R.id.tag_id);
        if (TextUtils.equals(tag, getString(R.string.icon_add_tag))) { // 添加
            Intent intent = new Intent(this, SelectContactWithOrgListActivity.class);
            intent.putExtra("communicate", false);
            intent.putExtra("selected_list", getSelectedUserIds());
            intent.putExtra("from_key", 8);
            intent.putExtra("meeting_for_select_members_groupid", conversationId);
            intent.putExtra("flag_from_appoint_activity", true);
            startActivityForResult(intent, REQUEST_SELECT_MEMBERS);
        } else if (TextUtils.equals(tag, getString(R.string.icon_remove_tag))) { // 删除模式
            // Delete mode can only be toggled when there is someone besides the user to remove.
            if (memberAdapter != null && (members.size() > 1)) {
                if (deleteMode) {
                    deleteMode = false;
                    memberAdapter.setDeleteMode(false);
                } else {
                    deleteMode = true;
                    memberAdapter.setDeleteMode(true);

                }
            }
        } else {
            // Member cells sit at the same index as their list entry, so the click position
            // removes the right member; position 0, the user, is skipped.
            if (position != 0) { // 删除成员
                if (deleteMode) {
                    members.remove(position);
                    memberAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Collects the ids of the current members, skipping ids of zero or less, so the picker
     * receives the members already chosen.
     */
    private ArrayList<Long> getSelectedUserIds() {
        ArrayList<Long> list = new ArrayList<Long>();
        if (members != null && members.size() > 0) {
            for (ContactBaseInfor baseInfor : members) {
                if (baseInfor.getUAId() > 0) {
                    list.add(baseInfor.getUAId());
                }
            }
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes dialogs after the base class's teardown, which includes the loading dialog shown
        // by submit.
        closeDlgs();
    }
}
