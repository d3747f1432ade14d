/*
 * Holds the preview sizes, formats and frame rates a camera reports, each null until assigned.
 */
package io.agora.rtc.video;

import android.hardware.Camera;

import java.util.List;

public class CameraCapabilities {

    public List<Camera.Size> supportedSizes = null;
    public List<Integer> supportedFormats = null;
    public List<Integer> supportedFrameRates = null;
}
