/*
 * Bound service that shows and hides floating call windows through FloatWindowManager and listens
 * on the local broadcast bus for call-ending events. Clients bind, take the instance from
 * LocalBinder, and then call showSmallWindow, showVoiceWindow, hideFloatWindow or destroy. The two
 * show methods differ only in their layout and root view id. The exit receiver is registered in
 * onCreate and removed in onDestroy, so it stays active exactly as long as the service exists.
 */
package com.melmetec.tchats.video;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.renralin.floatwindow.FloatWindowManager;
import com.melmetec.tchat.chat.BaseOperation;
import com.galretro.yunkangservice.R;

public class FloatVideoService  extends Service {
    IBinder binder = new LocalBinder();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Built at construction with this service as its argument, and registered in onCreate for four
     * actions.
     */
    private BroadcastReceiver receiver = new ExitBroadcastReceiver(this);

    public class LocalBinder extends Binder {
        public FloatVideoService getService() {
            return FloatVideoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void showSmallWindow(){
        FloatWindowManager.getInstance(this).showSmallView(this,R.layout.float_window_small, R.id.small_window_layout);
    }

    public void showVoiceWindow(){
        FloatWindowManager.getInstance(this).showSmallView(this,R.layout.float_voice_layout, R.id.float_voice);
    }

    public void hideFloatWindow(){
        FloatWindowManager.getInstance(this).hideSmallView();
    }

    /**
     * Removes the floating windows before the call screen comes back.
     */
    public void destroy(){
        FloatWindowManager.getInstance(this).destroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter exitFilter = new IntentFilter();
        // Type 10242 is turned into an action string by BaseOperation; the other three actions are
        // fixed names.
        exitFilter.addAction(BaseOperation.typeToAction(10242));
        exitFilter.addAction("com.melmetec.tchat.deleteconversion.broadCast");
        exitFilter.addAction("com.melmetec.tchat.changegroupsuccess.broadCast");
        exitFilter.addAction("com.melmetec.tchat.exit.video.stop.service.broadcast");
        localBroadcastManager.registerReceiver(receiver,exitFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(receiver);
    }
}
