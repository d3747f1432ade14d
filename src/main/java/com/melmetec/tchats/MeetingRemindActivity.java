/*
 * Shows a queue of meeting reminders one at a time and lets the user answer, skip or dismiss each.
 * meetingIdList and remindTypeList are parallel lists whose index 0 is the reminder on screen.
 * initViews seeds them from the intent, onRemindReceived appends new pairs, and onClick removes
 * the head before acting. refreshUI, called by MeetingNotificationManager after initData registers
 * this screen, only posts a message to MeetingRemindHandler. showRemind loads the group from the
 * database by meetingId and chooses the text and buttons by remind type.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.metting.MeetingNotificationManager;
import com.melmetec.tchat.message.metting.MeetingViewControl;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/**
 * 会议来电提醒界面
 */
public class MeetingRemindActivity extends AbstractActivity implements
        View.OnClickListener, MeetingViewControl {
    /**
     * 来电提醒的相关控件
     */
    private TextView titleText, describeText, nextText;
    private Button cancelButton, answerOneButton, answerTwoButton, answerThreeButton;
    /**
     * 会议id
     */
    private int meetingId;

    private GroupInfor groupInfo;
    /**
     * Type of the reminder on screen; showRemind handles 1, 2 and 4, and only type 1 sends answers
     * or builds sender text.
     */
    private int remindType = 1;
    //待处理的会议提醒数据源
    private ArrayList<Integer> meetingIdList = new ArrayList<Integer>();
    /**
     * Parallel to meetingIdList: entry i is the type for meeting i, so both lists are always added
     * to and removed from together.
     */
    private ArrayList<Integer> remindTypeList = new ArrayList<Integer>();

    /**
     * Receives the messages posted by refreshUI.
     */
    private Handler handler = new MeetingRemindHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.meeting_person_remind_activity;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.meeting_clock_title_per);
        describeText = (TextView) findViewById(R.id.meeting_clock_describe_per);
        nextText = (TextView) findViewById(R.id.tv_meeting_next);
        cancelButton = (Button) findViewById(R.id.meeting_clock_cancel_per);
        answerOneButton = (Button) findViewById(R.id.meeting_clock_answer_one);
        answerTwoButton = (Button) findViewById(R.id.meeting_clock_answer_two);
        answerThreeButton = (Button) findViewById(R.id.meeting_clock_answer_three);
        // A missing id gives -1, for which findGroup returns null and showRemind leaves the views
        // untouched.
        meetingId = getIntent().getIntExtra("key_meeting_id", -1);
        remindType = getIntent().getIntExtra("key_meeting_remind_type", 1);
        // The reminder that launched the screen becomes the head of the queue.
        meetingIdList.add(meetingId);
        remindTypeList.add(remindType);
        showRemind();
    }

    /**
     * Next is shown only when something beyond the current head is queued.
     */
    private void updateNextVisibility() {
        if (meetingIdList != null && meetingIdList.size() > 1) {
            nextText.setVisibility(View.VISIBLE);
        } else {
            nextText.setVisibility(View.GONE);
        }
    }

    private void setAnswerButtonsVisible(boolean members) {
        if (members) {
            answerOneButton.setVisibility(View.VISIBLE);
            answerTwoButton.setVisibility(View.VISIBLE);
            answerThreeButton.setVisibility(View.VISIBLE);
        } else {
            answerOneButton.setVisibility(View.GONE);
            answerTwoButton.setVisibility(View.GONE);
            answerThreeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The head is dropped before acting, so hasNextRemind sees only what remains, while
        // meetingId and remindType still describe the dropped reminder. Example: with queue [7,
        // 9], tapping an answer sends it for 7, marks 7 read, then moves to 9.
        removeCurrentRemind();
        switch (v.getId()) {
            case R.id.tv_meeting_next:
                hasNextRemind();
                break;
            case R.id.meeting_clock_cancel_per:
                if (!hasNextRemind()) {
                    finish();
                }
                break;
            case R.id.meeting_clock_answer_one:
                sendAnswer(getString(R.string.meeting_remind_answer_one));
                if (!hasNextRemind()) {
                    finish();
                }
                break;
            case R.id.meeting_clock_answer_two:
                sendAnswer(getString(R.string.meeting_remind_answer_two));
                if (!hasNextRemind()) {
                    finish();
                }
                break;
            case R.id.meeting_clock_answer_three:
                sendAnswer(getString(R.string.meeting_remind_answer_three));
                if (!hasNextRemind()) {
                    finish();
                }
            default:
                break;
        }
        // Still uses the reminder just removed, because meetingId and remindType have not advanced
        // yet.
        markRemindRead();
        // With an empty queue the fields keep the last reminder and showRemind redraws it.
        if (meetingIdList != null && meetingIdList.size() > 0 && remindTypeList != null && remindTypeList.size() > 0) {
            meetingId = meetingIdList.get(0);
            remindType = remindTypeList.get(0);
        }
        showRemind();
    }

    /**
     * 向会议成员回复提醒
     */
    private void sendAnswer(String content) {
        // Only type-1 reminders with a positive meeting id are answered; the sender ids from
        // getRemindIds are widened to long for notifyProcessingForUsers.
        if (remindType == 1) {
            if (meetingId > 0) {
                ArrayList<Integer> list = DbHelperManager.getInstance()
                        .getGroupDao().getRemindIds(meetingId);
                ArrayList<Long> list_t = new ArrayList<>();
                for (Integer data : list) {
                    list_t.add(data.longValue());
                }
                GroupMessageHandler.getInstance().notifyProcessingForUsers(meetingId, list_t, content);
            }
        }
    }

    /**
     * 处理是否显示下一个会议通知，因为有多个会议可能关联一个界面
     *
     * @return 是否还有待处理的提醒
     */
    private boolean hasNextRemind() {
        // Only reports whether the queue is non-empty and hides Next when it is empty; it does not
        // advance the queue itself.
        boolean flag = true;
        if (meetingIdList != null && meetingIdList.size() > 0 && remindTypeList != null && remindTypeList.size() > 0) {
            flag = true;
        } else {
            nextText.setVisibility(View.GONE);
            flag = false;
        }
        return flag;
    }


    /**
     * 通过会议id去拿相关数据并显示相关UI
     */
    private void showRemind() {
        // An unrecognised type leaves button visibility unchanged and sets the description to "".
        groupInfo = null;
        groupInfo = findGroup(meetingId);
        if (groupInfo != null) {
            String topic_t = groupInfo.getgName();
            String type_t = "";
            titleText.setText(topic_t);
            updateNextVisibility();
            switch (remindType) {
                // 会议成员发来的提醒
                case 1:
                    type_t = buildRemindContent();
                    cancelButton.setVisibility(View.GONE);
                    setAnswerButtonsVisible(true);
                    break;
                case 2:
                    cancelButton.setVisibility(View.VISIBLE);
                    setAnswerButtonsVisible(false);
                    type_t = getString(R.string.meeting_remind_response);
                    break;
                // 会议已取消
                case 4:
                    cancelButton.setVisibility(View.VISIBLE);
                    setAnswerButtonsVisible(false);
                    type_t = getString(R.string.meeting_remind_has_canceled);
                    break;
            }
            describeText.setText(type_t);
        }
    }

    private GroupInfor findGroup(int groupId) {
        // Negative ids such as the -1 default return null without a database lookup; 0 and above
        // are looked up.
        if (groupId < 0) {
            return null;
        }

        return DbHelperManager.getInstance().getUserDao()
                .getGroupById(groupId);
    }


    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy, so reminders reach this screen only while
        // it exists.
        MeetingNotificationManager.getInstance().registerRemind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeetingNotificationManager.getInstance().unRegiserRemind();
    }

    @Override
    protected void initListeners() {
        nextText.setOnClickListener(this);
        answerOneButton.setOnClickListener(this);
        answerTwoButton.setOnClickListener(this);
        answerThreeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    protected void initOthers() {
    }

    @Override
    protected boolean onBack() {
        return true;
    }

    /**
     * 收到新的会议提醒：当前提醒则刷新界面，否则加入待处理列表
     */
    final void onRemindReceived(Integer meetID_t, int type_t) {
        Logger.logInfo("MeetingRemindActivity", "refreshUI=====>meetID= " + meetID_t + " type= " + type_t);
        // A repeat of the type-1 reminder on screen just redraws, so buildRemindContent rereads
        // its senders; otherwise a pair already queued with the same id and type is ignored, and a
        // new one is appended to both lists and Next is shown.
        if (meetingId == meetID_t && type_t == remindType && remindType == 1) {
            showRemind();
        } else {
            if (meetingIdList != null) {
                for (int i = 0; i < meetingIdList.size(); i++) {
                    if (meetingIdList.get(i).equals(meetID_t) && type_t == remindTypeList.get(i)) {
                        return;
                    }
                }
                meetingIdList.add(meetID_t);
            }
            if (remindTypeList != null) {
                remindTypeList.add(type_t);
                Logger.logInfo("MeetingRemindActivity", "refresh+mRemindTypeList.size=" + remindTypeList.size());
            }
            nextText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshUI(Integer integer, int arg2, ArrayList<Integer> list) {
        // Passes meeting id and type as arg1 and arg2 of a message with what set to 1.
        Message message = new Message();
        message.what = 1;
        message.arg1 = integer;
        message.arg2 = arg2;
        handler.sendMessage(message);
    }

    /**
     * 点击后删除当前的提醒数据
     */
    private void removeCurrentRemind() {
        // Removes index 0 from both lists so they stay aligned.
        if (meetingIdList != null && meetingIdList.size() > 0) {
            meetingIdList.remove(0);
        }
        if (remindTypeList != null && remindTypeList.size() > 0) {
            remindTypeList.remove(0);
        }
    }

    /**
     * 选择会议提醒后，把会议提醒置为已读
     */
    private void markRemindRead() {
        Logger.logInfo("MeetingRemindActivity", "hasKnowed=====>meetID= " + meetingId + " type= " + remindType);
        // Reminders with a non-positive id or type are not reported as read.
        if (meetingId > 0 && remindType > 0) {
            MeetingNotificationManager.getInstance().remindHasRead(meetingId, remindType);
        }
    }

    /**
     * 通话会议的通知内容
     *
     * @return 提醒文字
     */
    private String buildRemindContent() {
        // Names the first sender and counts them all: sender ids [12, 30, 41] whose first contact
        // name is A give "A等3人提醒了你!", and a single id gives "A提醒了你!". A missing name, or one equal
        // to the numeric id, becomes 未知; non-type-1 reminders or no senders give "".
        String content = "";
        if (remindType == 1) {
            if (meetingId > 0) {
                ArrayList<Integer> members = DbHelperManager.getInstance()
                        .getGroupDao().getRemindIds(meetingId);
                if (members != null && members.size() > 0) {
                    //从本地数据获取提醒人名称
                    int self = UserSession.getInstance().getUserId();
                    long userID = members.get(0);
                    String displayName = "未知";
                    if (userID > 0) {
                        displayName = DbHelperManager.getInstance().getMessageDao().getContactFieldValue(self, userID);
                    }
                    if (TextUtils.isEmpty(displayName) || displayName.equals(String.valueOf(userID))) {
                        displayName = "未知";
                    }
                    if (members.size() > 1) {
                        content = displayName + "等" + members.size() + "人提醒了你!";
                    } else {
                        content = displayName + "提醒了你!";
                    }
                }
            }
        }
        return content;
    }
}
