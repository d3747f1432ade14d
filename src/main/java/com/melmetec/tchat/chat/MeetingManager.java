/*
 * Singleton entry point for meeting operations. Each request method builds a request object around
 * its matching callback, calls the inherited cancelById with a string resource and queues the
 * request through HttpVolley. The callbacks call back into this instance to flush the queue,
 * change the load state and send local broadcasts through sendBroadcast3, so results reach other
 * code through the ACTION_ broadcasts and the listeners passed in. The meeting list is kept in the
 * public meetings field: LoadMyMeetingsCallback fills it and SaveMeetingsTask stores it and then
 * sets STATE_LOADED.
 */
package com.melmetec.tchat.chat;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.request.AddAgainMeetingRequest;
import com.melmetec.tchat.http.ss.request.AlterMeetingTopicRequest;
import com.melmetec.tchat.http.ss.request.CancleMeetingRequest;
import com.melmetec.tchat.http.ss.request.CreatMeetingRequest;
import com.melmetec.tchat.http.ss.request.EndingMeetingRequest;
import com.melmetec.tchat.http.ss.request.InviteMembersRequest;
import com.melmetec.tchat.http.ss.request.MeetingInfoRequest;
import com.melmetec.tchat.http.ss.request.MyMeetingRequest;
import com.melmetec.tchat.http.ss.request.RefuseMeetingRequest;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.view.ItemCallback;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

import java.util.List;

public class MeetingManager extends MessageHelper {

    /**
     * The three load states held in state. queryMeetings sets STATE_LOADING, and the list callback
     * and save task set the other two.
     */
    public static final int STATE_LOADING = 0;

    public static final int STATE_LOADED = 1;

    public static final int STATE_ERROR = 2;

    /**
     * Broadcast when a list query ends, whether it succeeded or not, so receivers should check
     * getState.
     */
    public static final String ACTION_MEETING = "broadcast_meeting_action";

    /**
     * Sent by the end, invite, refuse and rejoin callbacks after a successful change.
     */
    public static final String ACTION_LOAD_MEETING = "broadcast_load_meeting_action";
    /**
     * Sent only by the rename callback after a successful topic change.
     */
    public static final String ACTION_NEW_MEETING_TOPIC = "broadcast_new_meeting_topic_action";
    public static final String ACTION_LOADING_MORE_MEETING = "loading_more_meeting";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MeetingManager instance;

    protected ItemCallback loadingDialog = null;

    /**
     * Null until the first successful list reply, then replaced by a new list on each successful
     * reply.
     */
    public List<MyMeetingResponse.MeetingResponseData> meetings = null;

    private int state = STATE_LOADING;
    /**
     * The filter last sent with a list query, set by queryMeetings or setQuery.
     */
    public String query = "";

    public static MeetingManager getInstance() {
        if (instance == null) {
            instance = new MeetingManager();
        }
        return instance;
    }

    /**
     * 处理消息
     */
    public void handleMessage(WiMessage msg) {
        // Only message type 4245 is turned into an intent and sent; every other type is ignored.
        int type = msg.getType();
        msg.getRet();

        switch (type) {
            case 4245:
                sendIntent(buildIntent(msg));
                break;
            default:
                break;
        }
    }

    /**
     * Starts a list load and returns meetings as it stands at the time of the call, which is null
     * before the first load. The new result arrives later through LoadMyMeetingsCallback and an
     * ACTION_MEETING broadcast.
     */
    public List<MyMeetingResponse.MeetingResponseData> queryMeetings(String query) {
        // The state is set before the request is queued, so the reply always finds STATE_LOADING
        // to overwrite.
        setState(MeetingManager.STATE_LOADING);
        this.query = query;
        HttpVolley.addRequest(new MyMeetingRequest(new LoadMyMeetingsCallback(this), this.query).getRequest());
        return meetings;
    }

    /**
     * An inner class, so it can reach the enclosing manager's setState and sendBroadcast3. It is
     * started with a single list in params.
     */
    class SaveMeetingsTask extends AsyncTask<List<MyMeetingResponse.MeetingResponseData>, Void, Void> {

        @Override
        protected Void doInBackground(List<MyMeetingResponse.MeetingResponseData>... params) {
            Log.e("vvv", "doInBackground_start" + System.currentTimeMillis());
            // Only params[0] is saved, and it must be non-null because its size is logged.
            saveMeetings(params[0]);
            Log.e("vvv", "doInBackground_end" + System.currentTimeMillis());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // LocalBroadcastManager.sendBroadcast delivers later on the main thread, so receivers
            // see STATE_LOADED even though it is set after this call.
            sendBroadcast3(ACTION_MEETING);
            setState(STATE_LOADED);
        }

        public void saveMeetings(List<MyMeetingResponse.MeetingResponseData> items) {
            DbHelperManager.getInstance().getSearchDao().saveMeetings(items);
            Log.e("vvv", "save.list=" + items.size());
        }

    }

    /**
     * The listeners are passed on as one array to CreateMeetingCallback; a call with none passes
     * an empty array.
     */
    public void createMeeting(String topic, String joinChars, String appMeetingID, VolleyResponse... responses) {
        CreatMeetingRequest creatMeetingRequest = new CreatMeetingRequest(topic, joinChars, appMeetingID, new CreateMeetingCallback(this, responses));
        cancelById(R.string.query_groups_proceessing);
        HttpVolley.addRequest(creatMeetingRequest.getRequest());
    }

    /**
     * 取消会议
     */
    public void cancelMeeting(String mid, VolleyResponse volleyResponse) {
        // Cancel and refuse pass cancel_groups_proceessing to cancelById; the other requests pass
        // query_groups_proceessing.
        CancleMeetingRequest cancleMeetingRequest = new CancleMeetingRequest(mid, new CancelMeetingCallback(this, volleyResponse));
        cancelById(R.string.cancle_groups_proceessing);
        HttpVolley.addRequest(cancleMeetingRequest.getRequest());
    }

    /**
     * 拒绝被邀请讨论组
     */
    public void refuseMeeting(String mid, VolleyResponse volleyResponse) {
        RefuseMeetingRequest refuseMeetingRequest = new RefuseMeetingRequest(mid, new RefuseMeetingCallback(this, volleyResponse));
        cancelById(R.string.cancle_groups_proceessing);
        HttpVolley.addRequest(refuseMeetingRequest.getRequest());
    }

    /**
     * 加入历史讨论组
     */
    public void addAgainMeeting(String mid, VolleyResponse volleyResponse) {
        AddAgainMeetingRequest addAgainMeetingRequest = new AddAgainMeetingRequest(mid, new AddAgainMeetingCallback(this, volleyResponse));
        cancelById(R.string.query_groups_proceessing);
        HttpVolley.addRequest(addAgainMeetingRequest.getRequest());
    }

    /**
     * 结束会议
     */
    public void endMeeting(String mid, VolleyResponse volleyResponse) {
        EndingMeetingRequest endingMeetingRequest = new EndingMeetingRequest(mid, new EndMeetingCallback(this, volleyResponse));
        cancelById(R.string.query_groups_proceessing);
        HttpVolley.addRequest(endingMeetingRequest.getRequest());
    }

    /**
     * 获取会议信息
     */
    public void getMeetingInfo(String mid, VolleyResponse volleyResponse) {
        MeetingInfoRequest meetingInfoRequest = new MeetingInfoRequest(mid, new MeetingInfoCallback(this, volleyResponse));
        cancelById(R.string.query_groups_proceessing);
        HttpVolley.addRequest(meetingInfoRequest.getRequest());
    }

    /**
     * 邀请人员到会议
     */
    public void inviteMembers(String mid, String members, VolleyResponse volleyResponse) {
        InviteMembersRequest inviteMembersRequest = new InviteMembersRequest(mid, members, new InviteMembersCallback(this, volleyResponse));
        cancelById(R.string.query_groups_proceessing);
        HttpVolley.addRequest(inviteMembersRequest.getRequest());
    }

    /**
     * 修改会议名称
     */
    public void alterMeetingTopic(String mid, String topic, VolleyResponse volleyResponse) {
        AlterMeetingTopicRequest alterMeetingTopicRequest = new AlterMeetingTopicRequest(mid, topic, new AlterTopicCallback(this, volleyResponse));
        cancelById(R.string.query_groups_proceessing);
        HttpVolley.addRequest(alterMeetingTopicRequest.getRequest());
    }

    /**
     * The intent has only an action and no extras, and it is delivered only inside the app
     * process.
     */
    public void sendBroadcast3(String action) {
        Intent it = new Intent(action);
        LocalBroadcastManager.getInstance(App.appContext).sendBroadcast(it);
    }

    public int getState() {
        return state;
    }

    /**
     * Any int is accepted without checks; the shown code only stores the three STATE_ constants.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

}
