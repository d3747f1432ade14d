package com.melmetec.tchats;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.util.BitmapTools;
import com.melmetec.tchat.util.ImageUtil;
import com.melmetec.tchat.view.ClipImageLayout;
import com.galretro.yunkangservice.R;

public class HeadUploadClipActivity extends BaseActivity implements
		View.OnClickListener
{

	private ClipImageLayout clipLayout;
	private TextView successText;
	private Button backButton;
	private Bitmap sourceBitmap;
	private Bitmap bitmap;
	private int[] deviceSize = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head_clip);
		initViews();
		loadBitmap();
	}

	private void loadBitmap()
	{
		// The "bitmap" extra holds a file path here, not image bytes.
		String imgPath = getIntent().getStringExtra("bitmap");
		Logger.debug("xl", "PictureUtil.getNormalBitmap(path)");
		// Decoding is bounded by the screen size in deviceSize, which initViews() must fill first.
		sourceBitmap = BitmapTools.decodeFileCompressed(imgPath,
				deviceSize, false);
		Logger.debug("xl", "PictureUtil.getNormalBitmap(path)");

		if (sourceBitmap != null)
		{
			// The image is adjusted and shown only if it decoded and the path is non-empty.
			// Otherwise the clip area stays empty.
			if (!TextUtils.isEmpty(imgPath))
			{
				sourceBitmap = ImageUtil.adjustBitmap(sourceBitmap, imgPath);
				clipLayout.setClipBitmap(sourceBitmap);
			}
		}
	}

	private void initViews()
	{
		deviceSize[0] = (Integer) CacheManager.getInstance().getValue(
				"deviceWidth");
		deviceSize[1] = (Integer) CacheManager.getInstance().getValue(
				"deviceHeight");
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

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.mBack:
				finish();
				break;
			case R.id.mSuccess:
				if (clipLayout != null)
				{
					// The clipped image is written to the current account's head image path at
					// quality 90. Its saved path is then broadcast locally for the upload.
					bitmap = clipLayout.clip();
					String curAccount = UserSession.getInstance().getAccount();
					String fileName = CacheFileNames.getHeadImagePath(curAccount);
					String path = ImageUtil.saveBitmap(bitmap, fileName,
							90);
					Logger.debug("JaneRoe", "bitmap 保存到sdcard-->" + path);
					Intent intent = new Intent(
							"com.melmetec.tchat.upload.image.broadCast");
					intent.putExtra("imgPath", path);
					LocalBroadcastManager.getInstance(HeadUploadClipActivity.this).sendBroadcast(intent);
					finish();
				}
				break;
			default:
				break;
		}
	}

}
