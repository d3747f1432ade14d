/*
 * Crops an image chosen by the caller, which passes a file path in the "bitmap" extra. The file is
 * decoded scaled to the device size held in CacheManager, passed through ImageUtil.adjustBitmap
 * and shown in a ClipImageLayout. On confirm, the clipped bitmap is compressed and saved under the
 * cache file name for HEAD_UPLOAD_FLAG. The saved path is then sent in a local "upload.image"
 * broadcast flagged with HEAD_UPLOAD_FLAG, and the screen finishes. No activity result is set, so
 * callers receive the file only through that broadcast.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.ImageUtil;
import com.melmetec.tchat.util.BitmapTools;
import com.melmetec.tchat.view.ClipImageLayout;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 * 
 * 切图界面
 * 
 */
public class SsHeadUploadClipActivity extends BaseActivity implements OnClickListener
{
    private ClipImageLayout clipLayout;

    private Bitmap           sourceBitmap;

    /**
     * 剪裁后的头像
     */
    private Bitmap           clippedBitmap;
    private TextView         successText;
    private Button           backButton;
    private int              [] deviceSize  = new int[2];
    /**
     * 10010 serves both as the cache file-name key and as the broadcast intent's flags;
     * SsCertificationAuditActivity compares the received flags with it in onResume.
     */
    public static final int HEAD_UPLOAD_FLAG = 10010;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.head_clip);
        // initViews must precede loadSourceBitmap, because it fills deviceSize and clipLayout,
        // which decoding and display use.
        initViews();
        loadSourceBitmap();
    }

    private void loadSourceBitmap()
    {
        String path = getIntent().getStringExtra("bitmap");
        Logger.d("qw", "PictureUtil.getNormalBitmap(path)");
        sourceBitmap = BitmapTools.decodeFileCompressed(path, deviceSize, false);
        Logger.d("qw", "PictureUtil.getNormalBitmap(path)");
        // If decoding fails or the path is empty, the clip layout gets no image.
        if (sourceBitmap != null && !TextUtils.isEmpty(path)) {
            sourceBitmap = ImageUtil.adjustBitmap(sourceBitmap, path);
            clipLayout.setClipBitmap(sourceBitmap);
        }
    }

    private void initViews()
    {
        // CacheManager must already hold Integer values for "deviceWidth" and "deviceHeight"; a
        // missing entry throws when unboxed.
        deviceSize[0] = (Integer) CacheManager.getInstance().get("deviceWidth");
        deviceSize[1] = (Integer) CacheManager.getInstance().get("deviceHeight");
        backButton = (Button) findViewById(R.id.mBack);
        successText = (TextView) findViewById(R.id.mSuccess);
        clipLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        backButton.setOnClickListener(this);
        successText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 返回或确认剪裁
     * 
     * @param view
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.mBack:    // 返回上一界面
                finish();
                break;
            case R.id.mSuccess:    // 确认剪裁
                if (clipLayout != null)
                {
                    clippedBitmap = clipLayout.clip();
                    // A null clip shows a toast and keeps the screen open so the user can try
                    // again.
                    if (clippedBitmap == null)
                    {
                        toast("图像裁剪失败！");
                        return;
                    }
                    String uploadFile = CacheFileNames.getFileName(HEAD_UPLOAD_FLAG);  // 上传头像文件名
                    // compressAndSaveBitmap returns the path actually written, which replaces the
                    // planned name before it goes into the broadcast.
                    uploadFile = ImageLoaderUtils.compressAndSaveBitmap(clippedBitmap, uploadFile);
                    Logger.d("Test", "ktm选取bitmap 保存到sdcard-->" + uploadFile);
                    Intent intent = new Intent("com.melmetec.tchat.upload.image.broadCast");
                    intent.putExtra("imgPath", uploadFile);
                    intent.setFlags(HEAD_UPLOAD_FLAG);            // 标识：发送头像
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                // Finishes only after the broadcast is sent, whereas the back button finishes
                // without sending anything.
                finish();

                }
                break;
            default:
                break;
        }
    }
}
