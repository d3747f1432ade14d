/*
 * Pairs a SurfaceView with a render mode and user id. The single-argument constructor defaults to
 * MODE_LOCAL and leaves uid at zero.
 */
package io.agora.rtc.video;

import android.view.SurfaceView;

public class VideoCanvas {
    public static final int MODE_LOCAL       = 1;
    public static final int MODE_REMOTE      = 2;
    public static final int MODE_PREVIEW     = 3;
    public SurfaceView view;
    public int renderMode;
    public int uid;

    public VideoCanvas(SurfaceView view) {
        this.view = view;
        renderMode = MODE_LOCAL;
    }

    public VideoCanvas(SurfaceView view, int mode, int id) {
        this.view = view;
        renderMode = mode;
        uid = id;
    }
}
