/*
 * Screen for an incoming VoIP call that forwards the call, rejects it, or shows an alert with the
 * group name, member count, inviter and two buttons. onCreate reads the call and conference ids
 * from the intent and maps the conference id to a group id through ParamStore. Only then does it
 * build the UI, register a receiver and become the SDK's call listener. Each onResume takes a
 * partial wake lock and posts CallAlertLoadTask to a private worker thread, and onPause releases
 * the lock. onDestroy stops the worker thread, the receiver and the lazily created Volley queue.
 */
package com.melmetec.tchats.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.melmetec.tchat.chat.BaseOperation;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.request.QueryGroupRequest;
import com.melmetec.tchat.http.ss.response.QueryGroupResponse;
import com.melmetec.tchat.im.ParamStore;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.cache.ImageCache;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.GroupInfor;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.VideoSDKHelper;
import com.melmetec.tchat.view.CircleImageView;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.VideoRatio;
import com.yuntongxun.ecsdk.VoipMediaChangedInfo;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SsCallAlertDialogActivity extends Activity implements ECVoIPCallManager.OnVoIPListener {

    /**
     * Same value as KeyEvent.KEYCODE_BACK.
     */
    protected static final int KEYCODE_BACK = 0x04;

    CircleImageView callerIcon;
    TextView titleView;
    TextView inviteView;
    TextView countView;
    private TextView leftButton;
    private TextView rightButton;

    String callId;
    long groupId;
    String groupStrId;
    String dpName;

    private String confId;
    private PowerManager.WakeLock wakeLock = null;
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Maps an avatar URL to the view last asked to show it. Weak references keep the map from
     * holding views alive after the screen closes.
     */
    Map<String, WeakReference<View>> imageViews = Collections.synchronizedMap(new HashMap<String, WeakReference<View>>());

    private RequestQueue requestQueue;
    private LocalBroadcastManager broadcastManager;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the intent is read, so the screen wakes even for calls that are forwarded or
        // rejected.
        VideoSDKHelper.wakeScreenAndUnlock(this);
        // A true return means the intent was already handed to NewVideoActivity or the call was
        // rejected, so no alert UI is built.
        if(!loadIntentExtras()){
            // requestWindowFeature has to come before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_ss_call_alert_dialog);
            bindViews();
            initHandlerThread();
            setupViews();
            setClickListeners();
            registerCallReceiver();
            // When the SDK manager is null, this screen gets no call events, and only the
            // broadcast receiver can close it.
            if (ECDevice.getECVoIPCallManager() != null) {
                ECDevice.getECVoIPCallManager().setOnVoIPCallListener(this);
            }
        }
    }

    private boolean loadIntentExtras() {
        intent = getIntent();
        callId = intent.getStringExtra("com.ccp.phone.callId");
        // remote extras are "key=value" pairs
        String[] remotes = (String[]) getIntent().getSerializableExtra("com.ccp.phone.remote");
        if (remotes != null) {
            for (String remote : remotes) {
                // Only the part after the first "=" is kept: "dpname=a=b" gives "a". An entry with
                // nothing after "=" gives an empty string.
                if (remote.startsWith("dpname")) {
                    dpName = remote.split("=", -1)[1];
                } else if (remote.startsWith("confid")) {
                    confId = remote.split("=", -1)[1];
                }
            }
        }
        // ParamStore holds a group id for each conference id. When there is none, a global default
        // is used unless it is empty or the text "null". With neither, the call is rejected and
        // the screen closes.
        String groupId2 = ParamStore.getInstance().get(confId);
        if (!TextUtils.isEmpty(groupId2)) {
            groupId = Long.parseLong(groupId2);
        } else if (!TextUtils.equals("null", ParamStore.DEFAULT_VALUE) && !TextUtils.isEmpty(ParamStore.DEFAULT_VALUE)) {
            groupId = Long.parseLong(ParamStore.DEFAULT_VALUE);
        } else {
            ECDevice.getECVoIPCallManager().rejectCall(callId, 0);
            finish();
            return true;
        }
        // Negative group ids are handed on, with the same intent and extras, to NewVideoActivity
        // instead of showing this alert.
        if(groupId < 0){
            intent.setClass(SsCallAlertDialogActivity.this,NewVideoActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Gives the activity its own looper thread for postOnWorker, and onDestroy quits it.
     */
    private void initHandlerThread() {
        handlerThread = new HandlerThread(SsCallAlertDialogActivity.class.getSimpleName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void postOnWorker(Runnable runnable) {
        handler.post(runnable);
    }

    private void bindViews() {
        callerIcon = (CircleImageView) findViewById(R.id.iv_caller_icon);
        titleView = (TextView) findViewById(R.id.titleName);
        inviteView = (TextView) findViewById(R.id.invitePerson);
        leftButton = (TextView) findViewById(R.id.mqx);
        rightButton = (TextView) findViewById(R.id.mqd);
        countView = (TextView) findViewById(R.id.invitePerson_count);
    }

    private void setupViews() {
        if (groupId == -1) {
            inviteView.setVisibility(View.GONE);
            callerIcon.setImageResource(R.drawable.icon_user);
        } else {
            callerIcon.setCircle(false);
            callerIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            callerIcon.setImageResource(R.drawable.icon_groupchat);
        }
        // Title and inviter start blank until applyGroupDetail fills them in.
        titleView.setText("");
        inviteView.setText("");
    }

    private void setClickListeners() {
        leftButton.setOnClickListener(new CallAlertCloseListener(this));
        rightButton.setOnClickListener(new CallAlertJoinListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lock is taken on every resume and dropped on pause, so it is held only while the
        // alert is in the foreground.
        acquireWakeLock();
        // Posted on each resume, so the task runs again whenever the alert comes back to the
        // foreground.
        postOnWorker(new CallAlertLoadTask(this));
    }

    /**
     * A negative group id looks the id up as a contact name in the message store; any other id
     * looks it up as a member of that group.
     */
    ContactBaseInfor findContact(String fkToId) {
        if (groupId < 0) {
            return DbHelperManager.getInstance().getMessageDao().getContactByName(fkToId);
        } else {
            return DbHelperManager.getInstance().getUserDao().getGroupUser(groupId, fkToId);
        }
    }

    GroupInfor findGroup(long groupId) {
        // Zero and negative ids return null. The id is narrowed to int for the DAO, so values
        // above Integer.MAX_VALUE wrap around.
        if (groupId > 0) {
            return DbHelperManager.getInstance().getUserDao().getGroup((int) groupId);
        } else {
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back rejects the call and closes the screen. Returning false leaves all keys, back
        // included, to default handling as well.
        switch (keyCode) {
            case KEYCODE_BACK:
                ECDevice.getECVoIPCallManager().rejectCall(callId, 0);
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onSwitchCallMediaTypeRequest(String s, ECVoIPCallManager.CallType callType) {

    }

    @Override
    public void onSwitchCallMediaTypeResponse(String s, ECVoIPCallManager.CallType callType) {

    }

    @Override
    public void onVideoRatioChanged(VideoRatio videoRatio) {

    }

    @Override
    public void onDtmfReceived(String s, char c) {

    }

    @Override
    public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {
        if (voipCall != null) {
            // Only a released call closes the alert; every other state is ignored.
            switch (voipCall.callState) {
                case ECCALL_RELEASED:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    public void loadAvatar(final String url, final ImageView imgView) {
        // Skips the load when this URL is already mapped to the same view. A different view for
        // the same URL replaces the old mapping.
        if (imageViews.containsKey(url) && imageViews.get(url).get() == imgView) return;
        imageViews.put(url, new WeakReference<View>(imgView));
        final ImageCache cachedImages = ImageCache.getInstance();
        Bitmap bitmap = cachedImages.getBitmap(url);
        // A cache hit is applied on the UI thread at once. A miss requests the image scaled to fit
        // half the screen width and height, decoded as RGB_565.
        if (bitmap != null) {
            runOnUiThread(new AvatarApplyTask(this, imgView, bitmap, url));
        } else {
            ImageRequest request2 = new ImageRequest(url,
                    new AvatarResponseListener(this, imgView, cachedImages, url), AppPreferences.getAppDeviceWidth() / 2,
                    AppPreferences.getAppDeviceHeight() / 2, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565, new AvatarErrorListener(this, imgView, url));
            // The Volley queue is created on the first cache miss and stopped in onDestroy.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            requestQueue.add(request2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    public void setBitmapToView(ImageView imgView, Bitmap bitmap) {
        imgView.setImageBitmap(bitmap);
    }

    @Override
    public void onMediaDestinationChanged(VoipMediaChangedInfo voipMediaChangedInfo) {

    }

    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // A partial lock keeps the CPU running, not the screen. ON_AFTER_RELEASE resets the
            // user-activity timer when the lock is released.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE
                    , getClass().getCanonicalName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (null != wakeLock && wakeLock.isHeld()) {
            wakeLock.release();
            // Clearing the field lets the next onResume create and acquire a fresh lock.
            wakeLock = null;
        }
    }

    private void registerCallReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(SsCallAlertDialogActivity.this);
        IntentFilter callEndFilter = new IntentFilter(BaseOperation.typeToAction(10242));
        // Registered only on the alert path and removed in onDestroy.
        broadcastManager.registerReceiver(callEndReceiver, callEndFilter);
    }

    private BroadcastReceiver callEndReceiver = new GroupExitReceiver(this);

    final void queryGroup(long groupId) {
        // Sends the query with the group id narrowed to int. The reply goes to GroupQueryCallback,
        // which holds this activity.
        QueryGroupRequest queryGroupRequest = new QueryGroupRequest((int) groupId, 2, new GroupQueryCallback(this));
        queryGroupRequest.send();
    }

    void applyGroupDetail(QueryGroupResponse.GroupDetail detail) {
        titleView.setText(detail.getgName());
        groupStrId = detail.getMstpGId();
        countView.setText("(" + detail.getgUserNum() + "人)");
        // The inviter is the first member whose VoIP account equals the dpname extra. With no
        // match, the inviter text stays blank.
        for (QueryGroupResponse.GCUListModel gcuListModel : detail.getgCUList()) {
            if (TextUtils.equals(gcuListModel.getVoipaccount(), dpName)) {
                inviteView.setText(gcuListModel.getNickName());
                break;
            }
        }
    }

    final void rejectAndExit() {
        ECDevice.getECVoIPCallManager().rejectCall(callId, 0);
        // With the default set to "-2", the next call with no stored group id gets groupId -2 and
        // goes straight to NewVideoActivity.
        ParamStore.DEFAULT_VALUE = "-2";
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each resource is null-checked because the forward and reject paths finish before any of
        // them is created.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(callEndReceiver);
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

}
