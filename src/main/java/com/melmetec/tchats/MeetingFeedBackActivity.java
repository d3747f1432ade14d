/*
 * Shows the replies that users sent to one meeting reminder, with a queue of meeting ids waiting
 * to be shown. The queue starts with the id from the intent, and its head is the meeting currently
 * displayed. MeetingNotificationManager calls refreshUI, which wraps the id in a message for the
 * handler; onFeedMeetingChanged then either reloads the current meeting or queues the new id and
 * shows the next button. Each button click drops the head, marks the meeting just shown as read,
 * and moves to the new head.
 */
package com.melmetec.tchats;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.message.metting.MeetingFeedControl;
import com.melmetec.tchat.message.metting.MeetingNotificationManager;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MeetingFeedBackActivity extends AbstractActivity implements
        View.OnClickListener, MeetingFeedControl {
    private TextView knowButton, nextButton, titleText;
    private ListView feedbackList;
    private FeedbackAdapter feedbackAdapter = new FeedbackAdapter();
    private ArrayList<FeedbackItem> feedbackItems = new ArrayList<FeedbackItem>();
    private Handler handler = new MeetingFeedBackHandler(this);
    /**
     * Head is the meeting on screen; further entries are meetings with newer feedback still to
     * view.
     */
    private ArrayList<Integer> pendingMeetingIds = new ArrayList<Integer>();
    private int meetingId;

    @Override
    public void onClick(View v) {
        // Example with queue [5, 8] showing 5: next removes 5, marks 5 read, then shows 8 and
        // hides the next button because one id is left. The know button finishes once the queue is
        // empty, but the rest of this method still runs.
        removeCurrentMeeting();
        switch (v.getId()) {
            case R.id.tv_know_feedback:
                if (!hasPendingMeetings()){
                finish();
                }
                break;
            case R.id.tv_feedback_next:
                hasPendingMeetings();
                break;
        }
        // meetingId still holds the meeting just removed, so that meeting is the one marked read.
        markRemindRead();
        if (pendingMeetingIds != null && pendingMeetingIds.size() > 0) {
            meetingId = pendingMeetingIds.get(0);
        }
        refreshFeedback();
    }

    private void removeCurrentMeeting() {
        if (pendingMeetingIds != null && pendingMeetingIds.size() > 0) {
            pendingMeetingIds.remove(0);
        }
    }

    private void markRemindRead(){
        if (meetingId > 0){
            MeetingNotificationManager.getInstance().remindHasRead(meetingId, 3);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.meeting_remind_feedback_activity;
    }

    @Override
    protected void initViews() {
        knowButton = (TextView) findViewById(R.id.tv_know_feedback);
        nextButton = (TextView)findViewById(R.id.tv_feedback_next);
        titleText = (TextView) findViewById(R.id.tv_feedback_title);
        feedbackList = (ListView) findViewById(R.id.listview_feedback);

        // A missing extra gives -1, for which getGroupInfo returns null and refreshFeedback leaves
        // the screen empty.
        meetingId = getIntent().getIntExtra("key_meeting_id", -1);
        pendingMeetingIds.add(meetingId);
        feedbackList.setAdapter(feedbackAdapter);
        refreshFeedback();
    }

    private GroupInfor getGroupInfo(int meetingId) {
        if (meetingId < 0) {
            return null;
        }
        return DbHelperManager.getInstance().getUserDao()
                .getGroupById(meetingId);
    }

    private boolean hasPendingMeetings(){
        if (pendingMeetingIds != null && pendingMeetingIds.size() > 0){
            return true;
        }else {
            nextButton.setVisibility(View.GONE);
            return false;
        }
    }

    private void updateNextButton(){
        // More than one entry is needed because the head is the meeting already shown.
        if (pendingMeetingIds != null && pendingMeetingIds.size() > 1){
            nextButton.setVisibility(View.VISIBLE);
        }else{
            nextButton.setVisibility(View.GONE);
        }
    }

    private void refreshFeedback() {
        GroupInfor info = getGroupInfo(meetingId);
        if (info != null) {
            String title = info.getgName();
            titleText.setText(title);
        }else{
            // An unknown group returns before the list is cleared, so earlier items stay visible.
            return;
        }
        updateNextButton();
        feedbackItems.clear();
        feedbackAdapter.notifyDataSetChanged();
        if (meetingId > 0){
            // The map is keyed by user id with the reply text as value; HashMap iteration gives no
            // fixed order, so rows may appear in any order.
            HashMap<Integer, String> feedbacks = (HashMap<Integer, String>)DbHelperManager.getInstance().getGroupDao().getRemindTexts(meetingId);
            if (feedbacks == null){
                return;
            }
            Iterator<Integer> itrator = feedbacks.keySet().iterator();
            int itemUserId = 0;
            while (itrator.hasNext()){
                itemUserId = itrator.next();
                FeedbackItem item = new FeedbackItem();
                item.userId = itemUserId;
                item.feedbackText = feedbacks.get(itemUserId);
                feedbackItems.add(item);
            }
            feedbackAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        // Registration lets the manager call refreshUI; onDestroy removes it.
        MeetingNotificationManager.getInstance().registerFeed(this);
    }

    @Override
    protected void initListeners() {
        knowButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected boolean onBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeetingNotificationManager.getInstance().unRegisterFeed();
    }

    private String getUserName(long userId){
        String name = "未知";
        if (userId > 0){
            int sessionId = UserSession.getInstance().getSessionId();
            if (userId>0){
                name = DbHelperManager.getInstance().getMessageDao().getContactFieldValue(sessionId,userId);
            }
            // The name lookup may give back the id itself, e.g. "42" for user 42, which is shown
            // as the fallback name instead.
            if (TextUtils.isEmpty(name) || name.equals(String.valueOf(userId))){
                name = "未知";
            }
        }
        return name;
    }

    private class FeedbackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return feedbackItems == null ? 0 : feedbackItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return feedbackItems == null ? null : feedbackItems.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            FeedbackItemView holder;
            // Rows are reused: a new row is inflated only when no old view is offered, and the
            // holder saves repeated findViewById calls.
            if (arg1 == null) {
                holder = new FeedbackItemView();
                arg1 = LayoutInflater.from(MeetingFeedBackActivity.this)
                        .inflate(R.layout.meeting_remind_item, null);
                holder.nameView = (TextView) arg1.findViewById(R.id.item_name);
                holder.feedbackView = (TextView) arg1
                        .findViewById(R.id.item_feedback);
                arg1.setTag(holder);
            } else {
                holder = (FeedbackItemView) arg1.getTag();
            }
            // The bound check keeps a row from reading past the list if it shrank before redraw.
            if (feedbackItems != null && feedbackItems.size() > arg0){
                holder.nameView.setText(getUserName(feedbackItems.get(arg0).userId));
                holder.feedbackView.setText(feedbackItems.get(arg0).feedbackText);
            }
            return arg1;
        }

        class FeedbackItemView {
            TextView nameView;
            TextView feedbackView;
        }

    }

    class FeedbackItem {
        int userId;
        String feedbackText;
    }

    // Called from the handler once a feedback update for a meeting arrives
    void onFeedMeetingChanged(Integer meetingId) {
        if (this.meetingId == meetingId) {
            refreshFeedback();
        } else {
            if (pendingMeetingIds != null){
                // Each call appends, so an id arriving twice is queued twice.
                pendingMeetingIds.add(meetingId);
            }
            nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshUI(Integer meetingId) {
        // The update travels through the handler instead of touching views on the caller's thread;
        // what 1 tags it and arg1 carries the meeting id.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = meetingId;
        handler.sendMessage(msg);

    }

}
