package com.renralin.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Shows the small floating window for the layout and view ids it is started with
 * (EXTRA_LAYOUT_ID, EXTRA_VIEW_ID). FloatWindowManager.destroy stops it.
 */
public class FloatWindowService extends Service {
    public static final String EXTRA_LAYOUT_ID = "layout_id";
    public static final String EXTRA_VIEW_ID = "view_id";

    Context context;
    int layoutId;
    int viewId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Hands the service's window settings to the main thread, where the window is added.
     */
    class ServiceCallback implements Runnable {
        final FloatWindowService service;

        ServiceCallback(FloatWindowService service) {
            this.service = service;
        }

        @Override
        public void run() {
            handler.post(new ShowSmallViewRunnable(this));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        if (intent != null) {
            layoutId = intent.getIntExtra(EXTRA_LAYOUT_ID, 0);
            viewId = intent.getIntExtra(EXTRA_VIEW_ID, 0);
        }
        if (layoutId != 0) {
            new ServiceCallback(this).run();
        }
        return START_NOT_STICKY;
    }
}
