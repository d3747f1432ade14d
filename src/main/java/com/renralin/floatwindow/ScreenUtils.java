/*
 * Both methods read the context's current display metrics on each call, so the values match the
 * screen orientation at that moment.
 */
package com.renralin.floatwindow;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, for placing the floating windows.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
