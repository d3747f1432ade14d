/*
 * Coordinates the chat link as a lazily created singleton. Its constructor binds the communication
 * service, initializes the MSTP SDK, registers on the MessageBus, starts the monitor service and a
 * 20-second keep-alive timer, and registers a receiver for the monitor's keep-alive broadcast.
 * Outgoing bus messages arrive in handleMessage and go either to HttpManager or to the bound
 * service. Login state and ID lookups are delegated to CommunicationSDK, and notifyLoginSuccess
 * hands the SDK client to the service once both exist. The timer and the receiver share a miss
 * counter and a restart flag under this object's lock, and release undoes the constructor's setup
 * and clears the singleton.
 */
package com.melmetec.tchat.communication;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.melmetec.mstplib.MstpClient;
import com.melmetec.mstplib.message.Message;
import com.melmetec.tchat.controller.CryptoHelper;
import com.melmetec.tchat.controller.ReceiveController;
import com.melmetec.tchat.controller.SendController;
import com.melmetec.tchat.communication.constants.CommunicationConstants;
import com.melmetec.tchat.http.HttpManager;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.model.CommunicationModelMessage;
import com.melmetec.tchat.message.model.HttpAckMessage;
import com.melmetec.tchat.message.model.HttpModelData;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.MessageRecipient;
import com.melmetec.tchat.monitor.MonitorService;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchats.App;
import com.melmetec.tchats.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommunicationManager implements CommunicationConstants, MessageRecipient {

    /**
     * Set when the communication service connects and cleared on disconnect; while null,
     * handleMessage drops non-HTTP messages and notifyLoginSuccess skips the handoff.
     */
    CommunicationService.CommunicationServiceBinder communicationServerBinder = null;

    /**
     * Created lazily by getInstance and cleared by release, so the next getInstance after a
     * release builds and starts a fresh manager.
     */
    private static CommunicationManager instance;

    private ServiceConnection communicationServerConnection = null;

    private TimerTask communicationManagerTimerTask;

    private Timer communicationManagerTime;

    private int modelType;

    // 发送没应答次数
    private int monitoreServiceKeepAliveCount = 0;

    /**
     * True from the moment a monitor start is requested until the monitor's next keep-alive
     * broadcast arrives; while true, missed ticks do not request another start.
     */
    private boolean hasSendRestartMonitorServiceCmd = false;

    Intent intent = new Intent(App.getContext(), CheckReceiver.class);

    /**
     * Monitor服务广播接收
     */
    private TchatMonitorServiceBroadcastRecevie tchatMonitorServiceBroadcastRecevie = null;

    /**
     * bindService is asynchronous, so onServiceConnected may run after the rest of this
     * constructor, including initMstp and the timer start.
     */
    private CommunicationManager() {
        // strartMonitorService below sets this flag again, so the timer makes no further start
        // attempt until the monitor's first keep-alive broadcast clears it.
        hasSendRestartMonitorServiceCmd = false;
        startCommunicationService();
        initMstp();
        registerCommunicationManager();
        /**
         * 启动发送与接收组件
         */
        SendController.getInstance();
        ReceiveController.getInstance();
        /**
         * 初始化HttpManager
         */
        HttpManager.getInstance();

        /**
         * 启动Monitor监控服务
         */
        strartMonitorService();

        /**
         * 启动发送交互计时器
         */
        startKeepAliveTimer();

        /**
         * 注册Monitor接收
         */
        tchatMonitorServiceBroadcastRecevie = new TchatMonitorServiceBroadcastRecevie();
        IntentFilter filter = new IntentFilter("TCHATSERVICE_KEEPALIVE_INTENTACTION");
        // Registered on the application context, so it stays active after any activity ends and is
        // unregistered only in release.
        App.getContext().registerReceiver(tchatMonitorServiceBroadcastRecevie, filter);

    }

    /**
     * 发送存活心跳包
     */
    private void sendKeepAliveInfor() {
        // Sent on every timer tick, before the miss count is checked.
        Intent intent = new Intent();
        intent.setAction("TCHAT_KEEPALIVE_INTENTACTION");
        App.getContext().sendBroadcast(intent);
    }

    /**
     * 检查Monitor服务状态
     */
    private synchronized void checkMonitorServiceStatus() {

        // Counts ticks since the last monitor broadcast. With the 20-second timer, the tick at 20
        // s makes 1 and the tick at 40 s makes 2, and if the restart flag is clear the monitor is
        // started again; the flag then blocks further starts until the receiver resets both
        // values.
        monitoreServiceKeepAliveCount++;
        if (monitoreServiceKeepAliveCount >= 2 && !hasSendRestartMonitorServiceCmd) {
            Logger.log(MonitorService.LOG_TAG, "CommunicationManagerTimerTask--tchat monitorservice out line-->will reStart Tchat monitorservice...");
            strartMonitorService();
        }
    }

    @Override
    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    @Override
    public int getModelType() {
        return this.modelType;
    }

    @Override
    public void handleMessage(CommunicationModelMessage modelMessage) {
        if (modelMessage == null) {
            logd("CommunicationManager-->handleMessage-->message is null,return...");
            return;
        }
        // Send type 30 goes over HTTP through HttpManager, keyed by the inner message's type; any
        // other type goes to the bound service and is dropped without notice while the service is
        // not connected.
        if (modelMessage.getSendType() == 30) {
            HttpModelData httpModelData = modelMessage.getHttpModelData();
            if (httpModelData != null) {
                HttpManager.getInstance().handleSendMessage(httpModelData.getMessage().getType(), httpModelData);
            }
        } else if (communicationServerBinder != null) {
            communicationServerBinder.handleSendMessage(modelMessage);
        }
    }

    /**
     * MSTP SDK初始化
     */
    public void initMstp() {

        // Skips when the SDK reports a status above 1. getSdkBindStatus reports 0 whenever no
        // client exists, so this check passes before any login, and the 1 stored on success reads
        // back as 0 until bindSDK creates a client.
        if (getSdkBindStatus() > 1) {
            logd("initMstp 不需要初始化 bindStatu " + getSdkBindStatus());
            return;
        }
        String logPah = CacheFileNames.getLogPath();
        logd("initMstp logPah = " + logPah);
        // Without a log path the SDK is not initialized and the status stays unchanged; otherwise
        // initSdk is tried up to three times, stopping at the first return of 0.
        if (!TextUtils.isEmpty(logPah)) {
            int initStatuesCode = -1;
            for (int i = 0; i < 3; i++) {
                logd("initMstp i" + i);
                initStatuesCode = MstpClient.initSdk(App.appContext, logPah);
                if (initStatuesCode == 0) {
                    setSdkBindStatus(1);
                    break;
                }
            }
        }
    }

    /**
     * 绑定SDK
     */
    public boolean bindSDK(Object factory) {
        boolean isSuccess = false;
        // Status 4 counts as bound without a new login. Otherwise the token comes from stored
        // preferences and a login is attempted; a missing token is logged and false is returned.
        if (CommunicationSDK.getInstance().getSdkBindStatus() == 4) {
            isSuccess = true;
        } else {
            LoginResponse.LoginResponseData.Token token = AppPreferences.getYunkangResponse().getData().getToken();
            if (token != null) {
                isSuccess = CommunicationSDK.getInstance().bindSDK(token);
            } else {
                loge("cacheToken is not exist");
            }
        }
        return isSuccess;
    }

    /**
     * 获取未读消息
     */
    public void getMessgae() {
        logd("getMessage");
        // Fetches only at status 4; at any other status the call does nothing.
        if (getSdkBindStatus() == 4) {
            CommunicationSDK.getInstance().getSDKMessage();
        }
    }

    final void initData() {
        int mLastUserState = UserSession.getInstance().getLastUserState();
        logd("initData mLastUserState" + mLastUserState);
        // Only a last user state of 0 triggers the automatic bind; any other state leaves the SDK
        // unbound.
        if (mLastUserState == 0) {
            autoBind();
        }

    }

    public void autoBind() {
        // Runs on an AsyncTask because the SDK login is a blocking call with retries.
        new AtuoBindSDk().execute();
    }

    /**
     * Background bind that sets up the crypto keys first and then logs in with the stored token;
     * the outcome is reported through the SDK's status broadcast, not returned.
     */
    public class AtuoBindSDk extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            logd("AtuoBindSDk doInBackground");
            CryptoHelper.getInstance().initKeys((ArrayList) null);
            bindSDK(null);
            logd("bindsdk start");
            return null;
        }

    }

    /**
     * 启动Monitor service
     */
    private void strartMonitorService() {
        // Requests the monitor service by action within this package and marks a restart as
        // pending; an exception from startService is caught, and the flag then keeps its previous
        // value.
        try {
            logd("strartMonitorService");
            Intent intent = new Intent();
            intent.setAction("SS_START_MONITORSERVICE_INTENTACTION");
            intent.setPackage(App.getContext().getPackageName());
            App.getContext().startService(intent);
            hasSendRestartMonitorServiceCmd = true;
        } catch (Exception e) {
        }
    }

    /**
     * 启动连接计时器
     */
    private void startKeepAliveTimer() {
        logd("CommunicationManager-->startKeepAliveTimer...");

        communicationManagerTime = new Timer();
        communicationManagerTimerTask = new CommunicationManagerTimerTask();
        // First run after 20 seconds, then every 20 seconds, on the Timer's own background thread
        // rather than the main thread.
        communicationManagerTime.schedule(communicationManagerTimerTask, 20 * 1000, 20 * 1000);
        logd("CommunicationManager-->startKeepAliveTimer end...");
    }

    public void release() {
        logd("release");
        // Teardown steps: bus, timer, receiver, monitor service, SDK session, service binding, and
        // last the singleton reference.
        MessageBus.getDefault().unRegister(this);
        if (communicationManagerTime != null) {
            communicationManagerTime.cancel();
        }
        if (tchatMonitorServiceBroadcastRecevie != null) {
            App.getContext().unregisterReceiver(tchatMonitorServiceBroadcastRecevie);
            // Nulling the receiver keeps a second release from unregistering it again.
            tchatMonitorServiceBroadcastRecevie = null;
        }
        closeRemoteService();
        CommunicationSDK.getInstance().release();
        stopCommunicationService();
        instance = null;
    }

    public void closeRemoteService() {
        logd("closeRemoteService");
        Intent intent = new Intent();
        // Uses the same action as strartMonitorService, so this stops the monitor service started
        // there.
        intent.setAction("SS_START_MONITORSERVICE_INTENTACTION");
        intent.setPackage(App.getContext().getPackageName());
        App.getContext().stopService(intent);
    }

    public void logd(String msg) {
        Logger.log("CommunicationTAG", "[CommunicationManager] " + msg);
    }

    public void loge(String msg) {
        Logger.log("CommunicationTAG", "[CommunicationManager] " + msg);
    }

    public static CommunicationManager getInstance() {
        // The first call runs the whole startup sequence in the constructor.
        if (instance == null) {
            instance = new CommunicationManager();
        }
        return instance;
    }

    private void startCommunicationService() {
        // On connection this stores the binder, passes any existing SDK client to the service,
        // then runs the pending automatic bind and clears the app's pending flag so it runs once.
        communicationServerConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logd("CommunicationManager-->startCommunicationService-->onServiceConnected...");
                try {
                    // A binder of another type throws here; the exception is caught and the field
                    // keeps its previous value.
                    communicationServerBinder = (CommunicationService.CommunicationServiceBinder) service;
                } catch (Exception e) {
                }
                // an IM login that began before the service connected hands its client on now
                notifyLoginSuccess();

                // auto bind sdk
                if (((App) App.getContext()).isPendingState()) {
                    logd("CommunicationManager-->auto bind...");
                    initData();
                    ((App) App.getContext()).setPendingState(false);
                } else {
                    logd("CommunicationManager-->no auto bind...");
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After this, outgoing non-HTTP messages are dropped until the service connects
                // again.
                communicationServerBinder = null;
            }
        };

        logd("CommunicationManager-->startCommunicationService-->send satrt service intent...");
        Intent intent = new Intent();
        intent.setAction("SS_START_COMMUNICATIONSERVICE_INTENTACTION");
        intent.setPackage(App.getContext().getPackageName());
        // BIND_AUTO_CREATE starts the service if needed; the connection object is kept so release
        // can unbind it.
        App.getContext().bindService(intent, communicationServerConnection, Context.BIND_AUTO_CREATE);
    }

    private void stopCommunicationService() {
        logd("stopCommunicationService");
        if (communicationServerConnection != null) {
            App.getContext().unbindService(communicationServerConnection);
        }
    }

    private void registerCommunicationManager() {
        // The model type is set before registering, so getModelType already reports 16385 when the
        // bus receives this recipient.
        setModelType(16385);
        MessageBus.getDefault().register(this);
    }

    public void initCryptDecryptSDK() {
       CryptoHelper.getInstance();
    }

    public void notifyLoginSuccess() {
        logd("notifyLoginSuccess");
        // The handoff needs both the SDK client and the service binder. It is called from
        // onServiceConnected and before each login attempt in CommunicationSDK.bindSDK, so
        // whichever of the two becomes ready last completes it.
        if (CommunicationSDK.getInstance().getMstpClient() != null) {
            if (communicationServerBinder != null) {
                communicationServerBinder.registerMstp(CommunicationSDK.getInstance().getMstpClient());
            }
        } else {
            logd("notifyLoginSuccess null mstpClient");
        }
    }

    class TchatMonitorServiceBroadcastRecevie extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Locks the manager, the same lock checkMonitorServiceStatus holds on the timer
            // thread, so a reset can't interleave with a count-and-restart check.
            synchronized (CommunicationManager.this) {
                monitoreServiceKeepAliveCount = 0;

                if (hasSendRestartMonitorServiceCmd) {
                    hasSendRestartMonitorServiceCmd = false;
                }
            }
        }

    }


    public String getMstpID(long appAcount) {
        return CommunicationSDK.getInstance().getMstpID(appAcount);
    }

    public String getMstpIDInGroup(long appAcount, long groupId) {
        return CommunicationSDK.getInstance().getMstpIDIngroup(appAcount, groupId);
    }

    public long getUAId(String mstpId) {
        return CommunicationSDK.getInstance().getUAID(mstpId);
    }

    public boolean getSdkClientStatus() {
        // True once bindSDK has created a client, even if its login has not succeeded.
        MstpClient mstpClient = CommunicationSDK.getInstance().getMstpClient();
        return mstpClient != null;
    }

    public int getSdkBindStatus() {
        return CommunicationSDK.getInstance().getSdkBindStatus();
    }

    public void setSdkBindStatus(int bindStatus) {
        CommunicationSDK.getInstance().setSdkBindStatus(bindStatus);
    }

    public void sendSDKStatus(String appAccount, String mstpmsgseq) {
        CommunicationSDK.getInstance().sendSDKStatus(appAccount, mstpmsgseq);
    }

    class CommunicationManagerTimerTask extends TimerTask {

        @Override
        public void run() {
            // The ping is sent before the check, so each tick both notifies the monitor and counts
            // one unanswered interval.
            sendKeepAliveInfor();
            checkMonitorServiceStatus();
        }
    }

    /**
     * Each overload forwards its message unchanged to the MessageBus.
     */
    public void postMsgToControllerRecvModel(Message mstpMessage) {
        MessageBus.getDefault().postMsgToControllerRecvModel(mstpMessage);
    }

    public void postMsgToControllerRecvModel(List<Message> mstpMessage) {
        MessageBus.getDefault().postMsgToControllerRecvModel(mstpMessage);
    }

    public void postMsgToControllerRecvModel(WiMessage wiMessage) {
        MessageBus.getDefault().postMsgToControllerRecvModel(wiMessage);
    }

    public void postMsgToControllerRecvModel(HttpAckMessage httpAckMessage) {
        MessageBus.getDefault().postMsgToControllerRecvModel(httpAckMessage);
    }
}
