/*
 * Builds the large floating window. It inflates its layout, reads the fixed size declared on the
 * root view, and prepares WindowManager parameters that center the window on screen.
 * FloatWindowManager adds it using layoutParams, and the back button removes it through the same
 * manager.
 */
package com.renralin.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetec.tchats.video.VideoManager;
import com.galretro.yunkangservice.R;

public class FloatWindowBigView extends LinearLayout {
    public WindowManager.LayoutParams layoutParams;

    public int width;
    public int height;
    /**
     * Package-visible so that BigViewCloseListener can reach the manager singleton from this view.
     */
    Context context;
    private VideoManager callManager;


    public FloatWindowBigView(Context context) {
        super(context);
        this.context = context;
        callManager = VideoManager.getInstance();

        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);

        View view = findViewById(R.id.big_window_layout);
        // This reads the sizes declared in the layout, so the layout must give the root view fixed
        // pixel sizes rather than match or wrap values.
        width = view.getLayoutParams().width;
        height = view.getLayoutParams().height;

        layoutParams = new WindowManager.LayoutParams();
        // For a screen 1080 wide and a view 600 wide, x = 540 - 300 = 240, which leaves the view
        // horizontally centered.
        layoutParams.x = ScreenUtils.getScreenWidth(context) / 2 - width / 2;
        layoutParams.y = ScreenUtils.getScreenHeight(context) / 2 - height / 2;
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Touches outside the window go to the windows behind it, and the window never takes key
        // focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = width;
        layoutParams.height = height;

        bindCloseButton();

    }


    private void bindCloseButton() {
        TextView close = (TextView) findViewById(R.id.tv_back);

        close.setOnClickListener(new BigViewCloseListener(FloatWindowBigView.this));

    }


}
