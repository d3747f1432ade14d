/*
 * Drives one device camera through the legacy android.hardware.Camera API and hands its preview
 * frames to the VideoCapture base. The expected call order is allocate to open the camera and
 * record its capabilities, startCapture to bind a preview target and start the preview, then
 * stopCapture and deallocate. Preview goes to the SurfaceHolder published by PreviewSurface when
 * one exists, otherwise to an offscreen SurfaceTexture. frameLock guards the running flag and
 * expected frame size shared with the preview callback thread, while surfaceLock keeps surface
 * attach and detach from interleaving with capture start.
 */
package io.agora.rtc.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class Camera1Capture extends VideoCapture implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private static final String LOG_TAG = "AGORA-CAM1";
    protected Camera camera;

    /**
     * Number of preview buffers cycled between the camera and onPreviewFrame; each is handed back
     * to the camera after use.
     */
    private final int bufferCount = 3;
    protected ReentrantLock frameLock = new ReentrantLock();
    private ReentrantLock surfaceLock = new ReentrantLock();

    /**
     * captureStarted records that startCapture was requested, captureRunning that the preview was
     * actually started with buffers; tryStartCapture needs the first true and the second false
     * before it does anything.
     */
    private boolean captureStarted = false;
    private boolean captureRunning = false;
    private boolean surfaceReady = false;

    private SurfaceHolder surfaceHolder = null;
    private SurfaceTexture surfaceTexture = null;
    private boolean bufferCallbackSet = false;

    private PixelFormat pixelFormatInfo;

    /**
     * Format whose bits per pixel size each callback buffer in tryStartCapture.
     */
    private int pixelFormat = ImageFormat.NV21;
    private int frameBufferSize = 0;
    private int width = -1;
    private int height = -1;
    private int frameRate = -1;
    /**
     * Returns null instead of throwing when Camera.getCameraInfo fails, so callers can map that to
     * an error code.
     */
    protected static Camera.CameraInfo getCameraInfo(int id) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(id, cameraInfo);
        } catch (RuntimeException ex) {
            Log.e(LOG_TAG, "getCameraInfo: Camera.getCameraInfo: " + ex);
            return null;
        }
        return cameraInfo;
    }

    Camera1Capture(Context context, int cameraId, long timestamp) {
        super(context, cameraId, timestamp);
        pixelFormatInfo = new PixelFormat();
    }

    // Returns the number of Camera1 devices.
    static int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    // Returns a string containing the name of camera with id |index|. If the
    // camera id is invalid returns null.
    static String describeCamera(int index) {
        Camera.CameraInfo cameraInfo = getCameraInfo(index);
        if (cameraInfo == null) {
            return null;
        }
        return "camera " + index + ", facing " +
                (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
    }

    // Returns the camera orientation if possible, otherwise returns -1.
    static int getCameraOrientation(final int index) {
        Camera.CameraInfo cameraInfo = getCameraInfo(index);
        if (cameraInfo == null) {
            return -1;
        }
        return cameraInfo.orientation;
    }

    @Override
    public int allocate() {
        // Returns -1 when the camera cannot be opened and -2 when its info cannot be read,
        // releasing the camera in that case; on success the info's orientation is stored.
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException ex) {
            Log.e(LOG_TAG, "allocate: Camera.open: " + ex);
            return -1;
        }

        Camera.CameraInfo info = getCameraInfo(cameraId);
        if (info == null) {
            camera.release();
            camera = null;
            return -2;
        }

        // Capabilities are probed only when no cached entry is found for this camera id.
        if (findCachedCapability(cameraId, capabilities) == null) {
            reportCapabilities();
        }
        // reportCapabilities can release and null the camera when its parameters cannot be read,
        // so the camera is checked again here.
        if (camera == null) {
            return -1;
        }
        orientation = info.orientation;
        return 0;
    }

    /**
     * Configures preview size, YV12 format and frame rate, queues the buffers and starts preview
     * and, where supported, face detection. Returns 0 without doing anything when capture was not
     * requested or is already running.
     */
    private int tryStartCapture(int width, int height, int frameRate) {
        if (camera == null) {
            Log.e(LOG_TAG, "Camera not initialized %d" + cameraId);
            return -1;//FAILED
        }
        Log.i(LOG_TAG, "tryStartCapture: " + width + "*" + height +
                ", frameRate: " + frameRate +
                ", isCaptureRunning: " + captureRunning +
                ", isSurfaceReady: " + surfaceReady +
                ", isCaptureStarted: " + captureStarted);

        if (captureRunning || !captureStarted) {
            Log.w(LOG_TAG, "tryStartCapture return");
            return 0;
        }
        PixelFormat.getPixelFormatInfo(pixelFormat, pixelFormatInfo);

        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        parameters.setPreviewFormat(ImageFormat.YV12);
        parameters.setPreviewFrameRate(frameRate);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException ex) {
            Log.e(LOG_TAG, "setParameters failed " + ex);
            return -1;//FAILED
        }


        // Each buffer holds one frame plus 4096 bytes of slack; with 12 bits per pixel, 640x480
        // gives 640*480*12/8 + 4096 = 464896 bytes. onPreviewFrame forwards only frames of exactly
        // this length.
        int expectedFrameDateSize =
                width * height * pixelFormatInfo.bitsPerPixel / 8 + 4096;
        for (int i = 0; i < bufferCount; i++) {
            byte[] buffer = new byte[expectedFrameDateSize];
            camera.addCallbackBuffer(buffer);
        }
        // With-buffer callbacks deliver frames only into queued buffers, which is why
        // onPreviewFrame hands each one back.
        camera.setPreviewCallbackWithBuffer(this);
        bufferCallbackSet = true;

        camera.startPreview();

        if (parameters.getMaxNumDetectedFaces() > 0) {
            camera.startFaceDetection();
        }

        // Published under frameLock so the callback thread never sees the running flag without the
        // matching buffer size.
        frameLock.lock();
        frameBufferSize = expectedFrameDateSize;
        captureRunning = true;
        frameLock.unlock();
        return 0;
    }

    @Override
    public int startCapture(int width, int height, int frameRate) {
        if (camera == null) {
            Log.e(LOG_TAG, "startCapture: camera is null!!");
            return -1;//FAILED;
        }

        // Uses the holder registered through PreviewSurface; without one the preview goes to an
        // offscreen texture so the camera still has a preview target.
        surfaceHolder = PreviewSurface.getHolder();
        if (surfaceHolder != null) {
            // A surface that already exists is attached right away rather than waiting for a
            // callback.
            if ((surfaceHolder.getSurface() != null) && (surfaceHolder.getSurface().isValid())) {
                surfaceCreated(surfaceHolder);
            }
            surfaceHolder.addCallback(this);
        } else {
            surfaceLock.lock();
            try {
                surfaceTexture = new SurfaceTexture(42);
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                throw new RuntimeException(e);
            } finally {
                surfaceLock.unlock();
            }
        }
        // Holding surfaceLock across the start keeps surfaceCreated and surfaceDestroyed from
        // swapping the display mid-setup. Any throwable from the start is logged and turned into
        // -1.
        surfaceLock.lock();
        captureStarted = true;

        // An unsupported size or rate is not checked here; it fails in setParameters and returns
        // -1.
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        try {
            return this.tryStartCapture(width, height, frameRate);
        } catch (Throwable e) {
            Log.e(LOG_TAG, "try start capture failed" + e);
        } finally {
            surfaceLock.unlock();
        }
        return -1;
    }

    @Override
    public int stopCapture() {
        // Stopping twice is harmless and returns 0.
        if (!captureStarted) {
            Log.w(LOG_TAG, "already stop capture");
            return 0;
        }

        try {
            camera.stopPreview();
            // Cleared under frameLock so a frame being delivered finishes first and later ones are
            // dropped.
            frameLock.lock();
            captureRunning = false;
            frameLock.unlock();

            camera.setPreviewCallbackWithBuffer(null);
        } catch (RuntimeException ex) {
            Log.e(LOG_TAG, "Failed to stop camera" + ex);
            return -1;//FAILED
        }
        captureStarted = false;
        // The offscreen texture exists only when no SurfaceHolder was available at start.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        return 0;//SUCCEEDED
    }

    @Override
    public void deallocate() {
        // Stops capture first so preview and callbacks are shut down before the camera is
        // released, then resets the timestamp.
        if (camera != null) {
            stopCapture();
            camera.release();
            camera = null;
            timestamp = 0;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera callbackCamera) {
        try {
            frameLock.lock();
            // Frames arriving after stopCapture cleared the flag are dropped, but the finally
            // block still runs.
            if (!captureRunning) {
                return;
            }
            // Frames whose length differs from the computed buffer size are skipped.
            if (data.length == frameBufferSize) {
                ProvideCameraFrame(data, frameBufferSize, timestamp);
            }
        } finally {
            frameLock.unlock();
            // Returning the buffer even for dropped frames keeps the pool of three buffers from
            // draining and stalling the preview.
            if (callbackCamera != null) {
                callbackCamera.addCallbackBuffer(data);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Preview is stopped to rebind the display and restarted only if capture is already running;
     * during startCapture it is not yet running, so tryStartCapture starts it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceLock.lock();
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewDisplay(holder);
                if (captureRunning) {
                    camera.startPreview();
                }
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Failed to set preview surface!" + e);
        }
        surfaceLock.unlock();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display under the same lock; the preview itself is not stopped here.
        surfaceLock.lock();
        try {
            if (camera != null) {
                camera.setPreviewDisplay(null);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "Failed to clear preview surface!" + e);
        }
        surfaceLock.unlock();
    }

    /**
     * Returns null and releases the camera when parameters cannot be read; a null camera also
     * lands here through the NullPointerException, which is a RuntimeException.
     */
    public Camera.Parameters getCameraParameters() {
        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException ex) {
            Log.e(LOG_TAG, "getCameraParameters: Camera.getParameters: " + ex);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            return null;
        }
        return parameters;
    }

    /**
     * Builds a JSON-style string such as
     * {"id":0,"resolution":[{"w":640,"h":480}],"format":[...],"fps":[15,30]} and caches it for the
     * camera id, with formats passed through convertPreviewFormat and commas only between items.
     * If parameters are unavailable a null string is cached. Always returns 0.
     */
    public int reportCapabilities() {
        Camera.Parameters parameters = getCameraParameters();
        String capacity = null;
        if (parameters != null) {
            String id = "\"id\":" + cameraId + ",";

            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            String resolution = "";
            for (int i = 0; i < sizes.size(); i++) {
                String attr = "{\"w\":" + sizes.get(i).width + ",\"h\":" + sizes.get(i).height + "}";
                if (i != sizes.size() - 1) {
                    attr += ",";
                }
                resolution += attr;
            }

            List<Integer> formats = parameters.getSupportedPreviewFormats();
            String format = "";
            for (int i = 0; i < formats.size(); i++) {
                int f = convertPreviewFormat(formats.get(i));
                String attr = "" + f;
                if (i != formats.size() - 1) {
                    attr += ",";
                }
                format += attr;
            }

            List<Integer> fpses = parameters.getSupportedPreviewFrameRates();
            String fps = "";
            for (int i = 0; i < fpses.size(); i++) {
                int f = fpses.get(i);
                String attr = "" + f;
                if (i != fpses.size() - 1) {
                    attr += ",";
                }
                fps += attr;
            }

            capacity = "{" + id + "\"resolution\":[" + resolution + "]," +
                    "\"format\":[" + format + "]," +
                    "\"fps\":[" + fps + "]" +
                    "}";

        }
        cacheCapability(cameraId, capabilities, capacity);
        return 0;
    }
}
