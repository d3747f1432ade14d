/*
 * Keeps one process-wide SurfaceHolder, taken from the last SurfaceView passed in or cleared by
 * null, which capture code reads as its preview target; the other setSurfaceView arguments are
 * ignored.
 */
package io.agora.rtc.video;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class PreviewSurface {
    private static SurfaceHolder holder;

    public static SurfaceHolder getHolder() {
        return holder;
    }

    public static void setSurfaceView(SurfaceView view, int mode, int uid, int zOrder, int zOrderOnTop) {
        if (view == null) {
            holder = null;
        } else {
            holder = view.getHolder();
        }
    }

    public static SurfaceView createSurfaceView(Context context) {
        return new SurfaceView(context);
    }
}
