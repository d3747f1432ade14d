/*
 * Holds one lazily created instance that adds and removes at most one small and one big floating
 * window through the system WindowManager. Each show method creates and adds a view only when none
 * is showing, and each hide method removes the view and clears its field, so repeated calls have
 * no effect. isShowing is true while either field is set. destroy stops FloatWindowService and
 * then removes both windows.
 */
package com.renralin.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

public class FloatWindowManager {
    private static FloatWindowManager instance;

    private Context context;
    private WindowManager windowManager;

    private FloatWindowSmallView smallView;
    private FloatWindowBigView bigView;

    private FloatWindowManager(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for all later work; contexts passed to later calls
     * are ignored here.
     */
    public static FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager(context);
        }
        return instance;
    }

    /**
     * layout is a layout resource and size is the id of the view inside it whose declared size
     * sets the window size. The passed context builds the view, while the stored context supplies
     * WindowManager.
     */
    public void showSmallView(Context context, int layout, int size) {

        // 拿到windowManager单例对象
        WindowManager windowManager = getWindowManager();

        if (smallView == null) {
            smallView = new FloatWindowSmallView(context, layout, size);
            windowManager.addView(smallView, smallView.layoutParams);
        }
    }

    public void hideSmallView() {
        if (smallView != null) {
            getWindowManager().removeView(smallView);
            smallView = null;
        }
    }

    /**
     * This does nothing unless the small view is already showing, so it must be called after
     * showSmallView.
     */
    public void setSmallViewClickListener(FloatWindowSmallView.ClickListener clickListener) {
        if (smallView != null) {
            smallView.setOnClickListener(clickListener);

        }
    }

    public void showBigView(Context context) {
        WindowManager windowManager = getWindowManager();

        if (bigView == null) {
            bigView = new FloatWindowBigView(context);
            windowManager.addView(bigView, bigView.layoutParams);
        }
    }

    public void hideBigView() {
        if (bigView != null) {
            getWindowManager().removeView(bigView);
            bigView = null;
        }
    }

    public void destroy() {
        Intent service = new Intent(context, FloatWindowService.class);
        context.stopService(service);
        hideSmallView();
        hideBigView();
    }

    public boolean isShowing() {
        return smallView != null || bigView != null;
    }

    /**
     * The service is looked up once from the stored context and then cached.
     */
    private WindowManager getWindowManager() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
}
