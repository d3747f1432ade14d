/*
 * Stand-in for the scan screen (com.zxing.activity.CaptureActivity) and its camera, a device that
 * cannot be had here: the camera's frame is the picture file camera_frame.png in the app's files
 * folder (put there by whoever plays the camera). The frame is decoded for real with zxing core.
 * The decoded text is shown and returned as the result, under "result".
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

public class CaptureActivity extends Activity {

    public static final String FRAME_FILE = "camera_frame.png";
    public static final String EXTRA_RESULT = "result";

    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultView = new TextView(this);
        resultView.setGravity(Gravity.CENTER);
        setContentView(resultView);
        String text = decode(new File(getFilesDir(), FRAME_FILE));
        if (text == null) {
            resultView.setText("未识别到二维码");
            setResult(RESULT_CANCELED);
        } else {
            resultView.setText(text);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        }
    }

    /** Decodes the code in the picture file, or null when there is no picture or no code. */
    public static String decode(File frame) {
        if (!frame.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(frame.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            Result result = new MultiFormatReader().decode(binary);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
