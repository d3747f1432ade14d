/*
 * Runs a screen that either creates a new call or, in modify mode, invites more members to an
 * existing one identified by confId. onCreate reads the mode, MeetingInfo, group id and select
 * mode from the intent, then binds views, registers the user-info broadcast, builds the member
 * grid and attaches listeners, in that order. The grid list can start with a placeholder entry
 * carrying the current user's id, followed by existing participants resolved from the local
 * contact database. Members picked through the member-picker result are added to the grid and, in
 * modify mode, to addedMembers, whose ids inviteMembers sends. Creating a call sends the current
 * user's id plus the grid ids, the topic and the picked time, where an empty time means start now.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.datepicker.wheelview.WheelDateTimePicker;
import com.melmetec.tchat.adapter.MemberAdapter;
import com.melmetec.tchat.chat.MeetingManager;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.bean.MeetingInfo;
import com.melmetec.tchat.http.ss.tools.EmojiTools;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.view.DateTimePicker;
import com.galretro.yunkangservice.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SsCreateMeetingActivity extends BaseActivity implements
        View.OnClickListener, WheelDateTimePicker.OnWheelChangedListener,
        DateTimePicker.OnDateTimePickedListener {
    public static final int MODE_CREATE = 0;
    public static final int MODE_MODIFY = 1;// 1为修改模式(邀请参会人员)
    public static final String EXTRA_SELECT_MEMBERS = "meeting_for_select_members";
    public static final String EXTRA_SELECT_MEMBERS_GROUP_ID = "meeting_for_select_members_groupid";
    /**
     * Default select mode when the intent carries none; it is also passed to MemberAdapter as its
     * mode.
     */
    public static int REQUEST_SELECT_MEMBERS = 100;
    public static int REQUEST_ADD_MEMBERS = 200;
    protected DateTimePicker dateTimePicker;
    private ImageView headImage;
    private TextView creatorNameView;
    private TextView setTimeView;
    Button createButton;
    private EditText topicEdit;
    private GridView memberGrid;
    private MemberAdapter memberAdapter;
    private MeetingManager meetingManager;
    private int mode;
    private int selectMode;
    private MeetingInfo meetingInfo;
    private int userUAId;
    private long groupId;
    private String userType;
    private ImageView vaccountImage;

    /**
     * Grid data: an optional placeholder at index 0 carrying the current user's id, then the
     * existing participants and any picked members.
     */
    private List<CommonUserInfo> members = new ArrayList<CommonUserInfo>();
    /**
     * Members picked on this screen; in modify mode, only these ids are sent by inviteMembers.
     */
    private List<CommonUserInfo> addedMembers = new ArrayList<CommonUserInfo>();

    private String selectedDate = "";// 选取的时间(为空代表立即发起)
    public int timePickerStyle = 1001;
    /**
     * Conference id taken from the passed MeetingInfo; it stays empty when there is none.
     */
    private String confId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_create);
        meetingManager = MeetingManager.getInstance();
        // The mode key is the text of the meeting_tag string resource; a missing value means
        // create mode.
        mode = getIntent().getIntExtra(getString(R.string.meeting_tag),
                MODE_CREATE);
        meetingInfo = (MeetingInfo) getIntent().getSerializableExtra(
                "meeting_all_data");
        if (meetingInfo != null) {
            confId = meetingInfo.getConfid();
            // In create mode, the second participant list is appended to the first, so
            // initMeetingView builds members from both.
            if (mode == 0) {
                meetingInfo.addData1(meetingInfo.getData2());
            }
        }
        // Literal key equal to EXTRA_SELECT_MEMBERS_GROUP_ID; -1 when absent.
        groupId = getIntent()
                .getLongExtra("meeting_for_select_members_groupid", -1);
        selectMode = getIntent().getIntExtra("meeting_for_select_members",
                REQUEST_SELECT_MEMBERS);
        // Narrowed to int for the comparisons with member ids below.
        userUAId = (int) UserInfoManager.getInstance().getUserId();
        // userType stays null when no user info is cached, and a null value later shows the badge.
        if (UserInfoManager.getInstance().getUserInfo() != null)
            userType = UserInfoManager.getInstance().getUserInfo()
                    .getUserType();
        // Views must be bound before initMeetingView fills them and initListeners attaches to
        // them.
        initViews();
        registerReceivers();
        initMeetingView();
        initListeners();
    }

    protected void registerReceivers() {
        addReceiveAction("com.melmetec.thcat.load.data.user_info_updated");
    }


    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        super.handleBroadcastReceiver(context, intent);
        // Refreshes the creator label and head image the same way initMeetingView does, with the
        // head image id appended to the file-server image path.
        if (intent != null && "com.melmetec.thcat.load.data.user_info_updated".equals(intent.getAction())) {
            String headimg = UserInfoManager.getInstance().getHeadImg();
            String name = UserInfoManager.getInstance().getNickName()
                    + getString(R.string.meeting_create);
            creatorNameView.setText(name);
            ImageLoaderUtils.displayImageWithPlaceholder(ImageLoaderUtils
                    .appendSuffixToImagePath(
                            SsHttpManagerConstants
                                    .getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE
                                            + "/" + headimg),
                            getString(R.string.image_2)), headImage, R.drawable.icon_c);
        }
    }

    private void initMeetingView() {
        // Modify mode locks the topic and time, relabels the button for inviting, and needs
        // meetingInfo to be non-null.
        if (mode == MODE_MODIFY) {
            topicEdit.setText(meetingInfo.getTopic());
            topicEdit.setEnabled(false);
            topicEdit.setClickable(false);
            createButton.setText("邀请成员");
            setTimeView.setText(DateUtils.formatRawTime(meetingInfo
                    .getRawCtime()));
            setTimeView.setEnabled(false);
            setTimeView.setClickable(false);
        } else {
            String nickName = UserInfoManager.getInstance().getNickName();
            topicEdit
                    .setText(new StringBuilder().append(nickName)
                            .append("发起的通话").toString());
        }
        // 初始化成员列表时, 只要有添加好友的按钮即可
        if (meetingInfo == null
                || meetingInfo.getData1() != null
                && meetingInfo.getData1().size() < 9) {
            CommonUserInfo contactBaseInfor = new CommonUserInfo();
            // The placeholder takes the current user's id, which buildMemberIds uses to skip it at
            // index 0.
            contactBaseInfor.setUAId(userUAId);
            contactBaseInfor.setuName(getString(R.string.meeting_max_member));
            contactBaseInfor.setGroupId(groupId);
            members.add(contactBaseInfor);
        }
        if (meetingInfo != null) {
            for (int i = 0; i < meetingInfo.getData1().size(); i++) {
                CommonUserInfo contactBaseInfor = new CommonUserInfo();
                // Participants with the current user's id are left out, so the user is not listed
                // twice.
                if (meetingInfo.getData1().get(i).getMemberid() != userUAId) {
                    // The local contact record is looked up by owner id and member id, and only
                    // its non-empty fields are copied into the entry.
                    ContactBaseInfor contactBaseInforTemp = DbHelperManager
                            .getInstance()
                            .getMessageDao()
                            .getContactBase(userUAId,
                                    meetingInfo.getData1().get(i).getMemberid());
                    if (contactBaseInforTemp != null) {
                        if (!TextUtils.isEmpty(contactBaseInforTemp.getuName()))
                            contactBaseInfor.setuName(contactBaseInforTemp
                                    .getuName());
                        if (!TextUtils.isEmpty(contactBaseInforTemp.getuPhone()))
                            contactBaseInfor.setuPhone(contactBaseInforTemp
                                    .getuPhone());
                        if (!TextUtils.isEmpty(contactBaseInforTemp.getRemark()))
                            contactBaseInfor.setRemark(contactBaseInforTemp
                                    .getRemark());
                        if (!TextUtils.isEmpty(contactBaseInforTemp
                                .getNamePinyin()))
                            contactBaseInfor.setNamePinyin(contactBaseInforTemp
                                    .getNamePinyin());
                        contactBaseInfor.setUAId(contactBaseInforTemp
                                .getUAId());
                        if (contactBaseInforTemp.getHeadimg() != null)
                            contactBaseInfor.setHeadimg(contactBaseInforTemp
                                    .getHeadimg());
                        contactBaseInfor.setgLevel(contactBaseInforTemp
                                .getgLevel());
                        contactBaseInfor
                                .setIconId(contactBaseInforTemp.getIconId());
                        contactBaseInfor.setIsActive(contactBaseInforTemp
                                .getIsActive());
                    } else {
                        // Without a local record, the entry is built from the meeting's own member
                        // id, nickname and phone, plus this screen's group id.
                        contactBaseInfor = new CommonUserInfo();
                        contactBaseInfor.setUAId(meetingInfo.getData1().get(i)
                                .getMemberid());
                        contactBaseInfor.setuName(meetingInfo.getData1().get(i)
                                .getNickname());
                        contactBaseInfor.setGroupId(groupId);
                        contactBaseInfor.setuPhone(meetingInfo.getData1().get(i)
                                .getPhone());
                    }
                    members.add(contactBaseInfor);
                }
            }
        }
        if (selectMode == REQUEST_SELECT_MEMBERS) {
            // In modify mode with participant data, the adapter also receives the current
            // participant count and the addedMembers list.
            if (mode == MODE_MODIFY
                    && meetingInfo.getData1() != null) {
                memberAdapter = new MemberAdapter(this, members,
                        REQUEST_SELECT_MEMBERS, MODE_MODIFY, meetingInfo
                        .getData1().size(), addedMembers);
            } else {
                memberAdapter = new MemberAdapter(this, members,
                        REQUEST_SELECT_MEMBERS);
            }
        } else {
            memberAdapter = new MemberAdapter(this, members, REQUEST_ADD_MEMBERS);
        }
        memberGrid.setAdapter(memberAdapter);
        String headImg = UserInfoManager.getInstance().getHeadImg();
        String creatorName = UserInfoManager.getInstance().getNickName()
                + getString(R.string.meeting_create);
        creatorNameView.setText(creatorName);
        ImageLoaderUtils.displayImageWithPlaceholder(ImageLoaderUtils

                .appendSuffixToImagePath(
                        SsHttpManagerConstants.getURL(
                                SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE
                                        + "/" + headImg),
                        getString(R.string.image_2)), headImage, R.drawable.icon_c);
        // The badge is hidden only when userType equals "0"; a null userType shows it.
        if (!TextUtils.equals("0", userType)) {
            vaccountImage.setVisibility(View.VISIBLE);
        } else {
            vaccountImage.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || resultCode != RESULT_OK)
            return;
        // requestCode is not checked, so any OK result with data is read as a picked-user list
        // under "addusersList".
        List<ContactBaseInfor> addList = (ArrayList<ContactBaseInfor>) data
                .getSerializableExtra("addusersList");
        List<CommonUserInfo> mDataAddList = new ArrayList<CommonUserInfo>();
        for (int i = 0; i < addList.size(); i++) {
            CommonUserInfo contactBaseInfor = new CommonUserInfo();
            contactBaseInfor.setuName(addList.get(i).getuName());
            contactBaseInfor.setuPhone(addList.get(i).getuPhone());
            contactBaseInfor.setUAId(addList.get(i).getUAId());
            contactBaseInfor.setHeadimg(addList.get(i).getHeadimg());
            contactBaseInfor.setUserType(addList.get(i).getUserType());
            // Each picked user is given this screen's group id.
            contactBaseInfor.setGroupId(groupId);
            mDataAddList.add(contactBaseInfor);
        }
        memberAdapter.addMembers(mDataAddList);

        // 邀请好友列表
        if (mode == MODE_MODIFY) {
            // In modify mode, picked users are also kept in addedMembers, the set later sent as
            // invitations.
            addedMembers.addAll(mDataAddList);
            Log.e("vvv", "mDataAddList = " + addedMembers.toString());
        }

        mDataAddList.clear();
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.messageBack:
                finish();
                break;
            case R.id.setTimeTV:
                // The picker is built once and reused, and this activity listens for both wheel
                // changes and final picks.
                if (dateTimePicker == null) {
                    dateTimePicker = new DateTimePicker(this);
                    dateTimePicker.setOnWheelChangedListener(this);
                    dateTimePicker.setOnDateTimePickedListener(this);
                }
                // Now plus 3 * 60 * 1000 = 180000 ms is passed to show together with
                // timePickerStyle.
                long limitDate = System.currentTimeMillis() + 3 * 60 * 1000L;
                dateTimePicker.show(timePickerStyle, limitDate);
                break;
            case R.id.creatBtn:
                // The same button invites in modify mode and creates otherwise.
                if (mode == MODE_MODIFY) {
                    inviteMembers();
                } else {
                    createMeeting();
                }
                break;
        }
    }

    private void inviteMembers() {
        String members = buildMemberIdList(addedMembers);
        // With nothing picked, the id string is empty and the user is asked to choose invitees.
        if (TextUtils.isEmpty(members)) {
            toast("请选择邀请人员");
            return;
        }
        // The button is disabled before the request goes out, to stop repeated invitations.
        createButton.setEnabled(false);
        createButton.setClickable(false);
        meetingManager.inviteMembers(confId, buildMemberIdList(addedMembers),
                new CreateMeetingFinishCallback(this));
    }

    private void createMeeting() {
        // members includes the placeholder, so creating needs at least one other entry; a grid
        // holding only the placeholder has size 1 and gets the toast.
        if (members.size() < 2) {
            Toast.makeText(this, "未选择参与通话人员", Toast.LENGTH_SHORT).show();
        } else {
            // selectedDate is empty when no time was picked, which means start now.
            sendMeetingRequest(selectedDate);
        }
    }

    private void sendMeetingRequest(String meetingDate) {
        String topic = topicEdit.getText().toString();
        createButton.setEnabled(false);
        createButton.setClickable(false);
        meetingManager.createMeeting(meetingDate, buildMemberIds(members),
                topic, new CreateMeetingSubmitCallback(this));
    }

    private String buildMemberIds(List<CommonUserInfo> users) {
        // The current user's id always comes first.
        StringBuilder ids = new StringBuilder().append(UserInfoManager
                .getInstance().getUserId());
        for (int i = 0; i < users.size(); i++) {
            // Index 0 is skipped only when it carries the current user's id (the placeholder);
            // user 7 with members [7, 12, 15] gives "7,12,15", and with [12, 15] also gives
            // "7,12,15".
            if (i != 0 || i == 0
                    && UserInfoManager.getInstance().getUserId() != users
                    .get(i).getUAId()) {
                ids.append("," + users.get(i).getUAId());
            }
        }
        return ids.toString();
    }

    private String buildMemberIdList(List<CommonUserInfo> users) {
        // Comma-separated ids without the current user; an empty list gives "".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < users.size(); i++) {
            if (i == 0) {
                ids.append(users.get(i).getUAId());
            } else {
                ids.append("," + users.get(i).getUAId());
            }
        }
        return ids.toString();
    }

    private void initViews() {
        headImage = (ImageView) findViewById(R.id.img_head);
        vaccountImage = (ImageView) findViewById(R.id.img_vaccount);
        creatorNameView = (TextView) findViewById(R.id.creatorNameTV);
        memberGrid = (GridView) findViewById(R.id.addMembersGrd);
        topicEdit = (EditText) findViewById(R.id.meetingTopicEdt);
        setTimeView = (TextView) findViewById(R.id.setTimeTV);
        createButton = (Button) findViewById(R.id.creatBtn);
    }

    private void initListeners() {
        setTimeView.setOnClickListener(this);
        createButton.setOnClickListener(this);
        topicEdit.setOnEditorActionListener(new HideKeyboardOnDoneListener(
                this));
        // 屏蔽EditText的表情及限制字数
        InputFilter filter_emoji = EmojiTools.getEmojiFilter();
        // setFilters replaces any filters already on the field, so both limits must be passed
        // together.
        topicEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                15), filter_emoji});
    }

    @Override
    public void onDateTimeChanged(int style, int year, int month, int day,
                                  int hour, int minute) {
        // 获取当前的选择
        selectedDate = dateTimePicker.getSelectedDate();
        boolean today = isToday(year, month, day);
        // selectedDate is updated on every change, but the label changes only while
        // getCurrentIndex() is 0 or more.
        if (dateTimePicker.getCurrentIndex() >= 0) {
            String date = formatDateTime(year, month, day, hour, minute, today);
            setTimeView.setText(date);
        }
    }

    private boolean isToday(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        // Calendar months are 0-based, so 1 is added before comparing with the 1-based month
        // argument.
        int currentMonth = c.get(Calendar.MONTH) + 1;
        int currentDay = c.get(Calendar.DATE);
        if (year == currentYear && month == currentMonth && day == currentDay) {
            return true;
        }
        return false;
    }

    protected String formatDateTime(int year, int month, int day, int hour,
                                    int minute, boolean isToday) {
        // Each field is padded to at least two digits, then joined with slashes, a space and a
        // colon.
        return String.format("%02d/%02d/%02d %02d:%02d", year, month, day,
                hour, minute);
    }

    protected long parseDateTime(int year, int month, int day, int hour,
                                 int minute) {
        long retValue = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            String selectedDate = String.format("%d-%02d-%02d %02d:%02d", year,
                    month, day, hour, minute);
            Date date = format.parse(selectedDate);
            retValue = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return retValue;
    }

    @Override
    public void onDateTimeReset() {
        // Clearing selectedDate returns to an immediate start, matching the label.
        setTimeView.setText("立即发起");
        selectedDate = "";
    }
}
