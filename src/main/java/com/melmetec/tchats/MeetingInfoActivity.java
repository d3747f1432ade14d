/*
 * Shows one meeting's details and offers the actions that fit its status and the viewer's role.
 * onCreate reads the meeting id, creator id and state from the launching intent, binds the views,
 * and decides isCreator by comparing the creator id with the signed-in user id. It then asks
 * MeetingManager for the details. updateMeetingInfo draws whatever meetingInfo holds and ends by
 * calling refreshActionButtons, which picks texts, colors and enabled states by comparing the
 * status string with string resources. Either registered broadcast re-runs the request, and
 * onClick routes the action texts, the topic and the invite button to MeetingManager calls,
 * confirm dialogs or the create-meeting screen.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melmetec.tchat.chat.MeetingManager;
import com.melmetec.tchat.http.ss.bean.MeetingInfo;
import com.melmetec.tchat.http.ss.response.MeetingInfoResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

import java.util.List;

/**
 * 会议主页
 */
public class MeetingInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which the whole meetingInfo is handed to SsCreateMeetingActivity,
     * both when re-creating a meeting and when inviting members.
     */
    public static final String EXTRA_MEETING_ALL_DATA = "meeting_all_data";
    public static final String EXTRA_MEETING_NEW_TOPIC = "meeting_new_topic";
    /**
     * 会议管理实例
     */
    MeetingManager meetingManager;
    /**
     * Pull-to-refresh container; initListeners gives it a MeetingInfoRefreshListener bound to this
     * activity.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 会议详情
     */
    View contentView, noContentView;
    /**
     * 会议主题TV，会议状态TV，会议时间TV，会议发起人TV，会议成员TV，会议拒绝成员TV
     */
    private TextView topicText, statusText, timeText, creatorText, memberLabelText, memberText, refuserLabelText, refuserText;
    /**
     * 成员添加Btn
     */
    private ImageButton addMemberButton;
    /**
     * 发起、取消会议等动作按钮
     */
    private TextView rePromptlyText, deleteMeetingText;
    /**
     * 会议发起人id
     */
    private int creatorId;
    /**
     * 会议id
     */
    String meetingId = "";
    /**
     * Set once in initViews from creatorId against the signed-in user id; refreshActionButtons and
     * the delete branch of onClick branch on it.
     */
    private boolean isCreator;
    /**
     * creatorName is reread from meetingInfo on every updateMeetingInfo; meetingState holds the
     * raw state extra and is only compared with "3" in initViews.
     */
    private String creatorName = "", meetingState = "", cachedText = "";
    /**
     * Starts as a fresh object so the status getters used by onClick and updateMeetingInfo have
     * something to call before any response has been stored.
     */
    MeetingInfo meetingInfo = new MeetingInfo();
    /**
     * Set true each time requestMeetingInfo starts a request; package-private, so code outside
     * this class can read or reset it.
     */
    boolean refreshing;
    /**
     * Only ever set to true, by joinRefuserNames when the signed-in user is among the refusers,
     * and read by refreshActionButtons.
     */
    private boolean hasRefused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_info);
        // These registered actions are the ones handleBroadcastReceiver later matches against.
        registerActions();
        meetingManager = MeetingManager.getInstance();
        // Missing extras give a null id and state and a creator id of 0; creatorId must be read
        // before initViews, which compares it with the signed-in user.
        meetingId = getIntent().getStringExtra("flag_meeting_id");
        creatorId = getIntent().getIntExtra("flag_meeting_creator_ID", 0);
        meetingState = getIntent().getStringExtra("flag_meeting_state");
        // initViews has to run before initListeners, which attaches listeners to the views it
        // finds.
        initViews();
        initListeners();
        requestMeetingInfo();
    }

    private void registerActions() {
        addReceiveAction(4245);
        addReceiveAction("broadcast_new_meeting_topic_action");
    }

    /**
     * 处理广播接收器动作
     */
    @Override
    protected void handleBroadcastReceiver(Context context,
                                           Intent intent) {
        super.handleBroadcastReceiver(context, intent);
        if (intent != null) {
            // The named topic action triggers a fresh request directly.
            if ("broadcast_new_meeting_topic_action".equals(intent.getAction())) {
                requestMeetingInfo();
            }
            // The action is also parsed as a number so the numeric action registered in
            // registerActions can be matched in the switch below.
            int i = StringUtil.toInt(intent.getAction());
            switch (i) {
                // 会议信息更新
                case 4245:
                    requestMeetingInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 向Server请求会议详情
     */
    final void requestMeetingInfo() {
        // Marks a refresh in progress and hands meetingId with a callback wrapping this activity
        // to MeetingManager; the result comes back through that callback, not as a return value.
        refreshing = true;
        meetingManager.getMeetingInfo(meetingId, new MeetingInfoResponseCallback(this));
    }

    /**
     * 更新会议状态UI
     *
     * @param text 拒绝成员后追加的文字
     */
    void updateMeetingInfo(String text) {
        creatorName = meetingInfo.getCreatorname();
        // An empty or null topic falls back to the creator's name followed by 发起的通话.
        if (TextUtils.isEmpty((meetingInfo.getTopic()))) {
            topicText.setText(creatorName + "发起的通话");
        } else {
            topicText.setText((meetingInfo.getTopic()));
        }
        statusText.setText(meetingInfo.getConfstatus());
        // The status color comes from matching the status against four string resources; cancelled
        // reuses the done color, and an unmatched status keeps whatever color the view already
        // had.
        if (TextUtils.equals(getString(R.string.meeting_status_undo), meetingInfo.getConfstatus())) {
            statusText.setTextColor(getResources().getColor(R.color.meeting_undo));
        } else if (TextUtils.equals(getString(R.string.meeting_status_doing), meetingInfo.getConfstatus())) {
            statusText.setTextColor(getResources().getColor(R.color.meeting_doing));
        } else if (TextUtils.equals(getString(R.string.meeting_status_done), meetingInfo.getConfstatus())) {
            statusText.setTextColor(getResources().getColor(R.color.meeting_done));
        } else if (TextUtils.equals(getString(R.string.meeting_status_cancle), meetingInfo.getConfstatus())) {
            statusText.setTextColor(getResources().getColor(R.color.meeting_done));
        }
        timeText.setText(meetingInfo.getCtime());
        creatorText.setText(creatorName);
        // The member row is hidden for a cancelled meeting or when the joined names are empty, for
        // example when data1 is null or an empty list.
        if (TextUtils.equals(meetingInfo.getConfstatus(), getString(R.string.meeting_status_cancle)) || TextUtils.isEmpty(joinMemberNames(meetingInfo.getData1()))) {
            memberLabelText.setVisibility(View.GONE);
            memberText.setVisibility(View.GONE);
        } else {
            memberLabelText.setVisibility(View.VISIBLE);
            memberText.setVisibility(View.VISIBLE);
            memberText.setText(joinMemberNames(meetingInfo.getData1()));
        }
        // Same rule for refusers; joinRefuserNames may set hasRefused as a side effect, but for a
        // cancelled meeting the short-circuit skips that call. The text argument is appended after
        // the names.
        if (TextUtils.equals(meetingInfo.getConfstatus(), getString(R.string.meeting_status_cancle)) || TextUtils.isEmpty(joinRefuserNames(meetingInfo.getData2()))) {
            refuserLabelText.setVisibility(View.GONE);
            refuserText.setVisibility(View.GONE);
        } else {
            refuserLabelText.setVisibility(View.VISIBLE);
            refuserText.setVisibility(View.VISIBLE);
            refuserText.setText(joinRefuserNames(meetingInfo.getData2()) + text);
        }
        // Must come after the refuser join above so hasRefused reflects the current refuser list.
        refreshActionButtons();
    }

    /**
     * Joins nicknames with a full-width comma: members A, B and C give "A，B，C"; a null or empty
     * list gives "", which updateMeetingInfo treats as no members.
     */
    private String joinMemberNames(List<MeetingInfoResponse.MeetingMember> info) {
        String separator = "，";
        if (info == null || info.size() <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < info.size(); i++) {
            if (i == 0)
                sb.append(info.get(i).getNickname());
            else
                sb.append(separator + info.get(i).getNickname());
        }
        return sb.toString();
    }

    /**
     * 拼接拒绝成员名称，同时记录自己是否在拒绝名单中
     */
    private String joinRefuserNames(List<MeetingInfoResponse.MeetingMember> info) {
        String separator = "，";
        if (info == null || info.size() <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < info.size(); i++) {
            // The signed-in user id is cast to int before it is compared with each memberid.
            if ((int) UserInfoManager.getInstance().getUserId() == info.get(i).getMemberid())
                hasRefused = true;
            if (i == 0)
                sb.append(info.get(i).getNickname());
            else
                sb.append(separator + info.get(i).getNickname());
        }
        return sb.toString();
    }

    /**
     * 刷新会议动作状态
     */
    private void refreshActionButtons() {
        // Only four statuses are handled; any other status string leaves both action texts and the
        // add button as they were. In the not-started creator branch only the delete text and the
        // add button change, and rePromptlyText keeps its previous state.
        if (TextUtils.equals(meetingInfo.getConfstatus(), getString(R.string.meeting_status_undo))) {
            if (isCreator) {
                //等待开始
                deleteMeetingText.setText(R.string.cancel_meeting);
                addMemberButton.setVisibility(View.VISIBLE);
            } else {
                rePromptlyText.setTextColor(getResources().getColor(R.color.gray));
                rePromptlyText.setClickable(false);
                rePromptlyText.setEnabled(false);
                // A non-creator who already refused sees the refuse action greyed and disabled;
                // otherwise the same text stays clickable.
                if (hasRefused) {
                    deleteMeetingText.setText(R.string.refuse_meeting);
                    deleteMeetingText.setTextColor(getResources().getColor(R.color.gray));
                    deleteMeetingText.setClickable(false);
                    deleteMeetingText.setEnabled(false);
                } else {
                    deleteMeetingText.setText(R.string.refuse_meeting);
                    deleteMeetingText.setTextColor(getResources().getColor(R.color.meeting_info_button));
                    deleteMeetingText.setClickable(true);
                    deleteMeetingText.setEnabled(true);
                }
                addMemberButton.setVisibility(View.GONE);
            }
        } else if (TextUtils
                .equals(meetingInfo.getConfstatus(), getString(R.string.meeting_status_done))) {
            // For an ended meeting both roles get the same result: re-create enabled, delete
            // greyed and disabled, add button hidden.
            addMemberButton.setVisibility(View.GONE);
            if (isCreator) {
                rePromptlyText.setClickable(true);
                rePromptlyText.setEnabled(true);
                rePromptlyText.setText(R.string.create_new_meeting);
                rePromptlyText.setTextColor(getResources().getColor(
                        R.color.meeting_info_button));
                deleteMeetingText.setClickable(false);
                deleteMeetingText.setEnabled(false);
                deleteMeetingText.setText(R.string.delete_meeting);
                deleteMeetingText.setTextColor(getResources().getColor(R.color.gray));
            } else {
                rePromptlyText.setClickable(true);
                rePromptlyText.setEnabled(true);
                rePromptlyText.setText(R.string.create_new_meeting);
                rePromptlyText.setTextColor(getResources().getColor(
                        R.color.meeting_info_button));
                deleteMeetingText.setClickable(false);
                deleteMeetingText.setEnabled(false);
                deleteMeetingText.setText(R.string.delete_meeting);
                deleteMeetingText.setTextColor(getResources().getColor(R.color.gray));
            }
        } else if (TextUtils.equals(meetingInfo.getConfstatus(), getString(R.string.meeting_status_doing))) {
            // While the meeting runs, the creator can add members, rejoin and end it; other users
            // can only rejoin.
            if (isCreator) {
                addMemberButton.setVisibility(View.VISIBLE);
                rePromptlyText.setClickable(true);
                rePromptlyText.setEnabled(true);
                rePromptlyText.setTextColor(getResources().getColor(
                        R.color.meeting_info_button));
                rePromptlyText.setText(R.string.add_meeting);

                deleteMeetingText.setTextColor(getResources().getColor(
                        R.color.meeting_info_button));
                deleteMeetingText.setClickable(true);
                deleteMeetingText.setEnabled(true);
                deleteMeetingText.setText(R.string.ending_meeting);
            } else {
                //会议进行中但自己不是发起人，不能结束会议，邀请按钮也需要隐藏
                addMemberButton.setVisibility(View.GONE);
                rePromptlyText.setClickable(true);
                rePromptlyText.setEnabled(true);
                rePromptlyText.setTextColor(getResources().getColor(R.color.meeting_info_button));
                rePromptlyText.setText(R.string.add_meeting);
                deleteMeetingText.setTextColor(getResources().getColor(R.color.gray));
                deleteMeetingText.setClickable(false);
                deleteMeetingText.setEnabled(false);
                deleteMeetingText.setText(R.string.refuse_meeting);
            }
        } else if (TextUtils
                .equals(meetingInfo.getConfstatus(), getString(R.string.meeting_status_cancle))) {
            // A cancelled meeting is handled exactly like an ended one, for the creator and for
            // everyone else.
            addMemberButton.setVisibility(View.GONE);
            if (isCreator) {
                rePromptlyText.setClickable(true);
                rePromptlyText.setEnabled(true);
                rePromptlyText.setText(R.string.create_new_meeting);
                rePromptlyText.setTextColor(getResources().getColor(
                        R.color.meeting_info_button));
                deleteMeetingText.setClickable(false);
                deleteMeetingText.setEnabled(false);
                deleteMeetingText.setText(R.string.delete_meeting);
                deleteMeetingText.setTextColor(getResources().getColor(R.color.gray));
            } else {
                rePromptlyText.setClickable(true);
                rePromptlyText.setEnabled(true);
                rePromptlyText.setText(R.string.create_new_meeting);
                rePromptlyText.setTextColor(getResources().getColor(
                        R.color.meeting_info_button));
                deleteMeetingText.setClickable(false);
                deleteMeetingText.setEnabled(false);
                deleteMeetingText.setText(R.string.delete_meeting);
                deleteMeetingText.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        contentView = findViewById(R.id.content);
        noContentView = findViewById(R.id.noContent);
        topicText = (TextView) findViewById(R.id.meetingTopicTV);
        statusText = (TextView) findViewById(R.id.meetingSatusTV);
        timeText = (TextView) findViewById(R.id.meetingTimeTV);
        creatorText = (TextView) findViewById(R.id.meetingCreatorTV);
        memberLabelText = (TextView) findViewById(R.id.meetingMemberNameTV);
        memberText = (TextView) findViewById(R.id.meetingMemberTV);
        refuserLabelText = (TextView) findViewById(R.id.meetingRefuserNameTV);
        refuserText = (TextView) findViewById(R.id.meetingRefuserTV);
        addMemberButton = (ImageButton) findViewById(R.id.addMemberBtn);
        rePromptlyText = (TextView) findViewById(R.id.rePromptlyMeetingTV);
        deleteMeetingText = (TextView) findViewById(R.id.deleteMeetingTV);
        // The role is fixed here; for the creator, the add button's first visibility depends on
        // the state extra not being "3", and refreshActionButtons later overrides it by status.
        if (creatorId == (int) UserInfoManager.getInstance().getUserId()) {
            isCreator = true;
            if (!TextUtils.equals("3", meetingState))
                addMemberButton.setVisibility(View.VISIBLE);
            else
                addMemberButton.setVisibility(View.GONE);
        } else {
            isCreator = false;
            addMemberButton.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // setColorScheme sets the colors the refresh spinner cycles through.
        swipeRefreshLayout.setOnRefreshListener(new MeetingInfoRefreshListener(this));
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The invite button inside the popup is wired separately, in showMemberMenu.
        rePromptlyText.setOnClickListener(this);
        deleteMeetingText.setOnClickListener(this);
        topicText.setOnClickListener(this);
    }

    /**
     * Both the cancel prompt and the refuse prompt share this OK/cancel dialog; the choice is
     * delivered to a MeetingInfoHandler that holds this activity.
     */
    private void showConfirmDialog(String content) {
        PopupManager.getInstance().showAlertDialog(this, content, getString(R.string.ok), getString(R.string.cancel),
                new MeetingInfoHandler(this));
    }

    @Override
    public void onClick(View v) {
        // Built up front because both the re-create branch and the invite branch start the same
        // screen.
        Intent intent_create =
                new Intent(MeetingInfoActivity.this,
                        SsCreateMeetingActivity.class);
        switch (v.getId()) {
            case R.id.messageBack:
                finish();
                break;
            case R.id.addMemberBtn:
                //邀请+，扩大通话成员
                showMemberMenu();
                break;
            case R.id.meetingTopicTV:
                // Topic editing is offered only to the creator, checked against the raw intent
                // extra rather than isCreator, and only before the meeting starts.
                if (UserInfoManager.getInstance().getUserId() ==
                        (getIntent().getIntExtra("flag_meeting_creator_ID", 0))
                        && TextUtils.equals(meetingInfo.getConfstatus(), getString(R.string.meeting_status_undo))) {
                    showEditTopicDialog();
                }
                break;
            case R.id.rePromptlyMeetingTV:
                //立即发起、重新发起
                if (TextUtils
                        .equals(meetingInfo.getConfstatus(), getString(R.string.meeting_status_doing))) {
                    //重新加入会议
                    meetingManager.addAgainMeeting(meetingId, new MeetingInfoFinishCallback(this));
                } else if (TextUtils
                        .equals(
                                meetingInfo
                                        .getConfstatus(),
                                getString(R.string.meeting_status_undo)) || TextUtils
                        .equals(
                                meetingInfo
                                        .getConfstatus(),
                                getString(R.string.meeting_status_done)) || TextUtils
                        .equals(
                                meetingInfo
                                        .getConfstatus(),
                                getString(R.string.meeting_status_cancle))) {
                    //重新发起会议跳转到创建会议界面，回填相关数据
                    intent_create.putExtra(MeetingInfoActivity.EXTRA_MEETING_ALL_DATA, meetingInfo);
                    // For not-started, ended or cancelled meetings the create screen opens
                    // prefilled with meetingInfo and this screen closes; during a meeting the tap
                    // rejoins instead.
                    startActivity(intent_create);
                    finish();
                }
                break;
            case R.id.deleteMeetingTV:
                //取消、结束会议
                if (TextUtils
                        .equals(meetingInfo.getConfstatus(), getString(R.string.meeting_status_undo))) {
                    //会议取消或者拒绝功能
                    if (isCreator) {
                        showConfirmDialog(getString(R.string.cancel_meeting_tip));
                    } else {
                        // A non-creator already listed in data2 gets a toast and no dialog; this
                        // check rescans the current list rather than reading hasRefused.
                        if (meetingInfo.getData2() != null && meetingInfo.getData2().size() > 0) {
                            for (int i = 0; i < meetingInfo.getData2().size(); i++) {
                                if ((int) UserInfoManager.getInstance()
                                        .getUserId() == meetingInfo.getData2().get(i).getMemberid()) {
                                    toast("已退出该通话");
                                    return;
                                }
                            }
                        }
                        showConfirmDialog(getString(R.string.refuse_meeting_tip));
                    }
                } else if (TextUtils
                        .equals(meetingInfo.getConfstatus(), getString(R.string.meeting_status_done))) {
                    //已结束的会议不做处理
                    return;
                } else if (TextUtils
                        .equals(meetingInfo.getConfstatus(), getString(R.string.meeting_status_doing))) {
                    //结束会议功能
                    if (isCreator) {
                        // Only the creator can end a running meeting; for other users this tap
                        // does nothing.
                        meetingManager.endMeeting(meetingId, new EmptyMeetingInfoCallback(this));
                    }
                }
                break;
            case R.id.btn_invite_member:
                // Invite opens the create screen with the meeting data plus an extra of 1 under a
                // key read from a string resource, then closes this screen.
                intent_create.putExtra(MeetingInfoActivity.EXTRA_MEETING_ALL_DATA, meetingInfo);
                intent_create.putExtra(getString(R.string.meeting_tag), 1);
                startActivity(intent_create);
                finish();
                break;
            default:
                break;
        }
    }

    private void showEditTopicDialog() {
        // The edited topic is delivered to a MeetingTopicUpdateHandler that holds this activity.
        PopupManager.getInstance().showEditMeetingTopicDialog(this, new MeetingTopicUpdateHandler(this));
    }

    private void showMemberMenu() {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupwindow_view = inflater.inflate(R.layout.pop_meeting_menu,
                null);
        // A wrap-content popup anchored below addMemberButton; being focusable with a transparent
        // background drawable lets outside taps and back dismiss it.
        PopupWindow mPopupwindow = new PopupWindow(popupwindow_view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupwindow.showAsDropDown(addMemberButton);
        Button btn_invite_member = ((Button) popupwindow_view
                .findViewById(R.id.btn_invite_member));
        // The invite button reports to this activity's onClick, which handles it in the
        // btn_invite_member case.
        btn_invite_member.setOnClickListener(this);

    }


}
