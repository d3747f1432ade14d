/*
 * Keeps one process-wide ECDevice VoIP/IM session and reacts to its callbacks. login runs only
 * when UserInfoManager reports IM ready. It either initializes the SDK or, if already initialized,
 * calls onInitialized directly. onInitialized sets notifications, the call-alert PendingIntent,
 * ringtones and listeners, then fills initParams and calls ECDevice.login. readyToLogin is cleared
 * just before ECDevice.login and set again in onConnectState, so only one login is in flight, and
 * onConnectState handles state only while one is pending. connected, connectState, lastErrorCode
 * and reconnectCount are shared state that the callbacks update and the static getters read.
 */
package com.melmetec.tchat.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.melmetec.mstplib.util.NetworkUtil;
import com.melmetec.tchat.config.ConfigManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchats.App;
import com.melmetec.tchats.video.SsCallAlertDialogActivity;
import com.melmetec.tchats.video.VideoManager;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECClientService;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.booter.ECNotifyReceiver;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoSDKHelper implements ECDevice.InitListener, ECDevice.OnECDeviceConnectListener, ECDevice.OnLogoutListener, OnChatReceiveListener {

    private static final String TAG = "VideoSDKHelper";
    public static final String KICKED_OFF_ACTION = "yuntongxun.kickedoff";
    /**
     * Starts as CONNECT_FAILED. onConnectState overwrites it and onLogout resets it;
     * getConnectState reads it.
     */
    private ECDevice.ECConnectState connectState = ECDevice.ECConnectState.CONNECT_FAILED;
    /**
     * Stays -1 until onConnectState records a kick-off as 175004. That is the only place it
     * changes.
     */
    private int lastErrorCode = -1;
    private boolean connected = false;
    private ECInitParams.LoginMode loginMode;
    private ECInitParams initParams;
    /**
     * Counts automatic retries after non-kick failures. It is reset to 0 on success, on kick-off,
     * and when the retry limit is reached.
     */
    private AtomicInteger reconnectCount = new AtomicInteger(0);
    /**
     * True means no ECDevice.login call is waiting for a connect-state result.
     */
    private AtomicBoolean readyToLogin = new AtomicBoolean(true);

    /**
     * Created eagerly with the class; the constructor fills notifyOptions once for later use in
     * onInitialized.
     */
    private static VideoSDKHelper INSTANCE=new VideoSDKHelper();
    private ECNotifyOptions notifyOptions;
    private VideoSDKHelper(){
        initNotifyOptions();
    }

    public static VideoSDKHelper getInstance(){
        return INSTANCE;
    }

    public boolean isConnected(){
        return connected;
    }

    /**
     * Does nothing when IM is not ready. loginMode is stored here because onInitialized, which may
     * run later as an SDK callback, reads it when building initParams.
     */
    public void login(ECInitParams.LoginMode mode){
        if(UserInfoManager.getInstance().isIMOK()){
            loginMode=mode;
            try {
                if (!ECDevice.isInitialized()) {
                    // The singleton is passed as the InitListener, so onInitialized or onError
                    // arrive on this same object.
                    ECDevice.initial(App.appContext,getInstance());
                }else{
                    // If the SDK is already initialized, listeners are registered again and login
                    // is attempted immediately on the calling thread.
                    onInitialized();
                }
            }catch (Exception e){
                e.printStackTrace();
                Logger.error(TAG,"容联SDK初始化异常:"+e.getMessage());
            }
        }
    }

    public void forceLogin(){
        login(ECInitParams.LoginMode.FORCE_LOGIN);
    }

    /**
     * 将最后一个错误码返回
     * @return
     */
    public static int getLastErrorCode(){
        return getInstance().lastErrorCode;
    }

    @Override
    public void onError(Exception exception) {
        // Uninitializing after an init error makes the next login call go through ECDevice.initial
        // again.
        if(null != exception){
            Log.d("lihua", "onError"+exception.getMessage());
            ECDevice.unInitial();
        }
    }

    @Override
    public void onLogout() {
        Log.d("lihua", "onLogout");
        connected=false;
        getInstance().connectState=ECDevice.ECConnectState.CONNECT_FAILED;
        if(initParams!=null&&initParams.getInitParams()!=null){
            initParams.getInitParams().clear();
        }
        initParams=null;
    }

    @Override
    public void onConnect() {
        Log.d("lihua", "onConnect");
        connected=true;
    }

    /**
     * Scans running processes for one fixed process name and returns its pid, or -1 if it is not
     * running.
     */
    public int getPushProcessId(){
        ActivityManager am = (ActivityManager)App.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo>  appinfos  = am.getRunningAppProcesses();
        int ret = -1;
        for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = appinfos.iterator(); iterator.hasNext();) {
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();
            if(runningAppProcessInfo.processName.equals("com.wistron.yunkang:push")){
                ret = runningAppProcessInfo.pid;
                return ret;
            }
        }
        return ret;
    }

    /**
     * The forced re-login still depends on login's IM-ready check.
     */
    public void stopVoipService(Context context) {
        //停掉VOIPService后重新强制登录
        Intent service = new Intent(context, ECClientService.class);
        context.stopService(service);
        getInstance().forceLogin();
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        // This dialog is posted on the main handler before the readyToLogin check, so it appears
        // even when no login is pending.
        if(error != null && error.errorCode==171032){
            App.mainHandler.post(new ErrorDialogTask(this));
        }
		// While readyToLogin is true, no login is in flight and connect-state reports are ignored
		// apart from the dialog above.
		if(!readyToLogin.get()){
            // If either argument is null, only an error is logged and readyToLogin is left
            // unchanged.
            if(null != error && null != state){
                Log.d("lihua", "onConnectState:"+state.toString()+":"+error.errorMsg+":"+reconnectCount);
                boolean retry = false;
                if(state==ECDevice.ECConnectState.CONNECT_FAILED){
                    connected=false;
                    // 175004: 账号在别处登录被踢下线
                    if(error.errorCode == 175004){
                        Logger.warn(TAG, "异地登录:175004");
                        Log.d("lihua", "arg1.errorCode == SdkErrorCode.SDK_KICKED_OFF");
                        reconnectCount.set(0);
                        lastErrorCode=175004;
                        // The task executor is released only when VideoManager.isCreated() reports
                        // an existing manager.
                        if(VideoManager.isCreated()){
                            VideoManager.getInstance().taskExecutor.release();
                        }
                        // KICKED_OFF_ACTION is broadcast only if the SDK was still initialized, so
                        // a repeated kick report after uninitializing sends no second broadcast.
                        if(ECDevice.isInitialized()){
                            ECDevice.unInitial();
                            App.appContext.sendBroadcast(new Intent(
                                    KICKED_OFF_ACTION));
                        }
                    }else{
                        Logger.warn(TAG, "连接失败:"+error.errorCode);
                        //先尝试重连2次
                        if(reconnectCount.get()<2){
                            reconnectCount.incrementAndGet();
                            Log.d("lihua", "reconnectTime.get() < 2");
                            retry = true;
                        }else{
                            reconnectCount.set(0);
                            Log.d("lihua", "else");
                        }
                    }
                }else if(state==ECDevice.ECConnectState.CONNECT_SUCCESS){
                    connected=true;
                    reconnectCount.set(0);
                }
                // readyToLogin must be true before the retry call below. Otherwise onInitialized
                // would skip ECDevice.login.
                getInstance().connectState = state;
                readyToLogin.set(true);
                if(retry){
                    login(ECInitParams.LoginMode.AUTO);
                }
            }else{
                Logger.error(TAG, "arg0:"+state+" arg1:"+error);
            }
        }
    }

    @Override
    public void onDisconnect(ECError error) {
        connected=false;
        if(null != error){
            Log.d("lihua", "onDisconnect:"+error.errorMsg);
        }
    }

    /**
     * @说明: SDK初始化完成回调通知方法
     */
    @Override
    public void onInitialized() {
        //只有当网络存在时才启动登陆
        if(NetworkUtil.isNetworkAvaliable()){
            Log.d("lihua", "onInitialized");
            ECDevice.setNotifyOptions(notifyOptions);
            Intent intent = new Intent(App.appContext, SsCallAlertDialogActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its
            // extras on each initialization.
            PendingIntent pendingIntent = PendingIntent.getActivity(App.appContext, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 添加呼叫事件的PendingIntent设置
            ECDevice.setPendingIntent(pendingIntent);

			/*
			 * 设置开启接收离线消息
			 */
            ECDevice.setReceiveAllOfflineMsgEnabled(true);

            ECDevice.setOnChatReceiveListener(this);
            //注册监听
            ECDevice.setOnDeviceConnectListener(this);
            ECVoIPSetupManager setup = ECDevice.getECVoIPSetupManager();
            if (setup != null) {
                // The ring and busy tones are files in the app's assets.
                setup.setInComingRingUrl(true, "assets://phonering.mp3");
                setup.setOutGoingRingUrl(true, "assets://phonering.mp3");
                setup.setBusyRingTone(true, "assets://playend.mp3");
            }

            // The params object is reused across logins; reset() clears earlier values before the
            // account, key and token are set.
            if(null == initParams){
                initParams = ECInitParams.createParams();
            }
            initParams.reset();
            initParams.setUserid(UserInfoManager.getInstance().getVoipAccount());
            initParams.setAppKey(ConfigManager.getInstance().getYTXAppKey());
            initParams.setToken(ConfigManager.getInstance().getYTXToken());
            initParams.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
            // The mode is FORCE_LOGIN via forceLogin, AUTO for retries from onConnectState, or
            // whatever the last login caller passed.
            initParams.setMode(loginMode);
            // If validation fails, no login is sent and readyToLogin stays true.
            if(initParams.validate()){
                if(readyToLogin.get()){
                    // The flag is cleared before the call so that a second onInitialized cannot
                    // send another login until onConnectState reports back.
                    readyToLogin.set(false);
                    ECDevice.login(initParams);
                }
            }
        }
    }

    private void initNotifyOptions() {
        if (notifyOptions == null) {
            notifyOptions = new ECNotifyOptions();
        }
        notifyOptions.setNewMsgNotify(true);
        notifyOptions.setIcon(R.drawable.ic_launcher);
        notifyOptions.setSilenceEnable(false);
        // A silence window of 23:00–08:00 is set, but setSilenceEnable(false) above keeps it off.
        notifyOptions.setSilenceTime(23, 0, 8, 0);
        notifyOptions.enableShake(true);
        notifyOptions.enableSound(true);
    }

    /**
     * The chat-receive callbacks below only log; onGetOfflineMessage returns 0.
     */
    @Override
    public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage arg0) {
        Log.d("lihua", "OnReceiveGroupNoticeMessage");
    }

    @Override
    public void OnReceivedMessage(ECMessage arg0) {
        Log.d("lihua", "OnReceivedMessage");
    }

    @Override
    public int onGetOfflineMessage() {
        Log.d("lihua", "onGetOfflineMessage");
        return 0;
    }

    @Override
    public void onOfflineMessageCount(int arg0) {
        Log.d("lihua", "onOfflineMessageCount");
    }

    @Override
    public void onReceiveDeskMessage(ECMessage arg0) {
        Log.d("lihua", "onReceiveDeskMessage");
    }

    @Override
    public void onReceiveMessageNotify(ECMessageNotify arg0) {
        Log.d("lihua", "onReceiveMessageNotify");
    }

    @Override
    public void onReceiveOfflineMessage(List<ECMessage> arg0) {
        Log.d("lihua", "onReceiveOfflineMessage");
    }

    @Override
    public void onReceiveOfflineMessageCompletion() {
        Log.d("lihua", "onReceiveOfflineMessageCompletion");
    }

    @Override
    public void onServicePersonVersion(int arg0) {
        Log.d("lihua", "onServicePersonVersion");
    }

    @Override
    public void onSoftVersion(String arg0, int arg1) {
        Log.d("lihua", "onSoftVersion");
    }

    /**
     * 接收推送的来电，调起来电对话框
     */
    public static class IncomingVideoRecever extends ECNotifyReceiver {

        /**
         * 有VoIP来电的时候回调此事件
         *
         * @param context 应用程序上下文
         * @param intent  有电呼入Intent，其extras会传给来电对话框
         */
        @Override
        public void onCallArrived(Context context, Intent intent) {
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's non-activity
            // context. All extras of the incoming-call intent are copied to the dialog.
            Intent intentDialog = new Intent(context, SsCallAlertDialogActivity.class);
            intentDialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentDialog.putExtras(intent);
            context.startActivity(intentDialog);
        }

        /**
         * Group notices, messages and notification clicks delivered to the receiver are ignored.
         */
        @Override
        public void onReceiveGroupNoticeMessage(Context arg0,
                                                ECGroupNoticeMessage arg1) {}

        @Override
        public void onReceivedMessage(Context arg0, ECMessage arg1) {}

        @Override
        public void onNotificationClicked(Context context,
                                          int type, String sender) {}
    }

    /**
     * 唤醒手机屏幕并解锁
     */
    public static void wakeScreenAndUnlock(Context context) {
        // 获取键盘锁管理器对象
        KeyguardManager km = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Disables the keyguard through a KeyguardLock tagged "unLock". The lock object is not
        // kept after this method returns.
        KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock("unLock");
        //禁用显示键盘锁定
        keyguardLock.disableKeyguard();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. The lock is released right
        // away, so the screen then follows the normal timeout.
        PowerManager.WakeLock wl = pm.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP
                        |PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        wl.acquire();
        wl.release();
    }

    /**
     * Reads the singleton's state as last set by onConnectState or onLogout.
     */
    public static ECDevice.ECConnectState getConnectState(){
        return getInstance().connectState;
    }

    /**
     * Logs out without notification. The singleton is passed as the OnLogoutListener, so onLogout
     * clears connected, connectState and initParams.
     */
    public static void logoutVoip(){
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, getInstance());
    }

}
