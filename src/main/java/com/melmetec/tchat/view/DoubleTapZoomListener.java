/*
 * Double-tap handler for ClipZoomImageView, centred on the tap point. It animates the scale toward
 * MAX_SCALE when the view is below it, and back to baseScale otherwise.
 */
package com.melmetec.tchat.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {
    final ClipZoomImageView view;

    DoubleTapZoomListener(ClipZoomImageView clipZoomImageView) {
        this.view = clipZoomImageView;
    }

    public boolean onDoubleTap(MotionEvent e) {
        // While isAnimating is true, double taps are ignored. Setting it right after posting stops
        // a second tap from starting a competing animation.
        if (!this.view.isAnimating) {
            float x = e.getX();
            float y = e.getY();
            if (this.view.getScale() < ClipZoomImageView.MAX_SCALE) {
                this.view.postDelayed(this.view.new AutoScaleRunnable(ClipZoomImageView.MAX_SCALE, x, y), 16);
                this.view.isAnimating = true;
            } else {
                this.view.postDelayed(this.view.new AutoScaleRunnable(this.view.baseScale, x, y), 16);
                this.view.isAnimating = true;
            }
        }
        return true;
    }
}
