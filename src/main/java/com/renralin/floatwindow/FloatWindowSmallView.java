/*
 * Builds the small, draggable floating window used during a call, and its content depends on
 * VideoManager.eventState. State 2 hooks a capture view into the call's video setup and places the
 * window at screen-width x, y 100. States 1 and 8 start a chronometer from the meeting start time
 * and place the window low on the left. Any other state leaves the position at 0,0. Touch handling
 * moves the window with the finger and reports a tap to the ClickListener when release happens
 * exactly where the press began.
 */
package com.renralin.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.melmetec.tchats.video.VideoManager;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.lang.reflect.Field;

public class FloatWindowSmallView extends LinearLayout {
    /**
     * This is static and is overwritten each time a small view is constructed.
     */
    private static int statusBarHeight;
    private WindowManager windowManager;
    private VideoManager callManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * downX and downY are the offset of the press inside the view, which is kept while dragging.
     */
    private float downX;
    private float downY;

    private float rawX;
    private float rawY;

    /**
     * Screen coordinates of the press, with y shifted up by the status bar height to match rawY.
     */
    private float downRawX;
    private float downRawY;

    private ClickListener clickListener;

    public int width;
    public int height;

    public FloatWindowSmallView(Context context) {
        super(context);
    }

    public FloatWindowSmallView(final Context context, int layout, int size) {
        super(context);
        callManager = VideoManager.getInstance();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(layout, this);
        View view = findViewById(size);
        width = view.getLayoutParams().width;
        height = view.getLayoutParams().height;
        statusBarHeight = getStatusBarHeight();
        layoutParams = new WindowManager.LayoutParams();
        if (callManager.eventState == 2) {
            //视频通话时的设置
            ECCaptureView mVideoView = (ECCaptureView) findViewById(R.id.video);
            callManager.voipSetupManager.setVideoView(mVideoView);
            boolean isFront = callManager.useFrontCamera;
            // With the rear camera in use, the view switches camera and uses capture index 0 with
            // the remote parameters; otherwise it uses index 1 with the local parameters.
            if (!isFront && mVideoView != null) {
                mVideoView.switchCamera();
                mVideoView.setCaptureParams(0,
                        callManager.remoteCaptureParams);
                mVideoView.onResume();
            } else {
                mVideoView.setCaptureParams(1,
                        callManager.localCaptureParams);
                mVideoView.onResume();
            }

            layoutParams.x = ScreenUtils.getScreenWidth(context);
            layoutParams.y = 100;

        } else if (callManager.eventState == 1 || callManager.eventState == 8) {
            Chronometer chronometer = (Chronometer) findViewById(R.id.chorometer);
            chronometer.setBase(callManager.meetingStartTime);
            chronometer.start();
            layoutParams.x = 50;
            // For example, a screen 1920 high gives y = 1248.
            layoutParams.y = (int) (ScreenUtils.getScreenHeight(context) * 0.65);
        }

        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = width;
        layoutParams.height = height;
        // This calls the ClickListener overload below, not View.setOnClickListener, so taps are
        // reported from onTouchEvent.
        this.setOnClickListener(new SmallViewClickHandler(FloatWindowSmallView.this));

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                // The status bar height is subtracted so that screen y values line up with the
                // window's y coordinates in updatePosition.
                downRawY = event.getRawY() - statusBarHeight;
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - statusBarHeight;
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // 手指未移动即视为点击
                if (downRawX == event.getRawX() && downRawY == event.getRawY() - getStatusBarHeight()) {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed so that the view keeps receiving MOVE and UP after DOWN.
        return true;
    }

    /**
     * This overload takes the view's own ClickListener; replacing the listener here replaces the
     * default SmallViewClickHandler.
     */
    public void setOnClickListener(ClickListener onClickListener) {
        clickListener = onClickListener;
    }

    private void updatePosition() {
        // For a finger at (500, 800) after the status bar is taken off, with a press offset of
        // (40, 30), the window moves to (460, 770), which keeps the grabbed point under the
        // finger.
        layoutParams.x = (int) (rawX - downX);
        layoutParams.y = (int) (rawY - downY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // This stays 0 if the reflective lookup fails, so positions are then left unadjusted.
        int statusBarHeight = 0;
        try {
            // The status bar dimension id is read by reflection from com.android.internal.R$dimen
            // and then resolved to pixels through this view's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(o);
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    public interface ClickListener {
        void onClick();
    }
}
