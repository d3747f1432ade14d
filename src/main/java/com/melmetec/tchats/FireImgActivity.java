/*
 * Shows a burn-after-reading image message and reports back when the viewer leaves. onCreate
 * builds the views, reads the device size from CacheManager, registers two local receivers, reads
 * the intent extras and then loads the image. A big image is decoded from imgPath on the handler.
 * Otherwise a placeholder and a 0% progress label are shown while WiCacheManagement fetches the
 * file from fileUrl, reporting to a FireImgCallback bound to this activity. Pressing back runs
 * closeAndNotify, which may mark the message in the database and broadcasts the position and
 * fireCountTime before finishing. A revoke broadcast closes the screen with a toast instead.
 */
package com.melmetec.tchats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.util.BitmapTools;
import com.melmetec.tchat.util.ImageUtil;
import com.melmetec.tchat.view.PopupManager;
import com.umeng.socialize.utils.g;
import com.galretro.yunkangservice.R;

import java.io.File;

/**
 * 阅后即焚图片显示页面
 */
public class FireImgActivity extends BaseActivity {

	private String imgPath;
	private String fileUrl;
	private ImageView imageView;
	/**
	 * Read from the intent with a default of 0; closeAndNotify compares it against 10 and sends it
	 * back in its broadcast.
	 */
	int fireCountTime;
	private long conversationId;
	private String msgId;
	Handler handler = new Handler();
	private Bitmap displayBitmap;
	private RelativeLayout progressLayout;
	TextView fileProgressText;
	TextView  fireTimeView;
	private FireImgDestroyReceiver destroyReceiver;
	/**
	 * Holds the width at index 0 and the height at index 1, both taken from CacheManager.
	 */
	private int[] deviceSize = new int[2];
	private boolean isBigImage = false;
	private BroadcastReceiver sdkStatusReceiver = null;
	private int position;
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_fire_img_layout);
		// The order matters: loadImage reads the fields that readIntentExtras fills and touches
		// the views that initViews looks up.
		initViews();
		loadDeviceSize();
		registerReceivers();
		readIntentExtras();
		loadImage();
	}

	private void registerReceivers() {
		// Both receivers go through LocalBroadcastManager, so they only receive broadcasts sent
		// inside this process; unregisterReceivers removes them again in onDestroy.
		LocalBroadcastManager localBroadCastManger = LocalBroadcastManager
				.getInstance(this);
		destroyReceiver = new FireImgDestroyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melmetec.thcat.destory.fire.img.broadcast");
		localBroadCastManger.registerReceiver(destroyReceiver, filter);
		
		sdkStatusReceiver = new SdkStatusReceiver();
		IntentFilter sdkStatusfilter = new IntentFilter();
		sdkStatusfilter.addAction("sdk_status_chanage");
		localBroadCastManger.registerReceiver(sdkStatusReceiver, sdkStatusfilter);
	}

	private void unregisterReceivers() {
		// Each receiver is nulled after unregistering, so repeated calls do nothing.
		if (destroyReceiver != null) {
			LocalBroadcastManager.getInstance(this)
					.unregisterReceiver(destroyReceiver);
			destroyReceiver = null;
		}
		if (sdkStatusReceiver != null) {
			LocalBroadcastManager.getInstance(this)
					.unregisterReceiver(sdkStatusReceiver);
			sdkStatusReceiver = null;
		}
	}

	private void loadDeviceSize() {
		// The cached values are unboxed by the cast, so a missing key throws NullPointerException
		// here.
		deviceSize[0] = (Integer) CacheManager.getInstance().get(
				"deviceWidth");
		deviceSize[1] = (Integer) CacheManager.getInstance().get(
				"deviceHeight");
	}

	private void readIntentExtras() {
		Intent intent = this.getIntent();
		imgPath = intent
				.getStringExtra("imgPath");
		fileUrl = intent
				.getStringExtra("fileUrl");
		conversationId = intent.getLongExtra(
				"conversationId", 0);
		msgId = intent.getStringExtra("msgId");
		fireCountTime = intent.getIntExtra(
				"fireCountTime", 0);
		isBigImage = intent.getBooleanExtra("isBigImage",
				false);
		fileName = intent.getStringExtra("fileName");
		position = intent.getIntExtra("position",
				0);
	}

	private void loadImage() {
		// If imgPath is null or empty, the no_down_load_default bitmap set in initViews stays on
		// screen.
		if (!TextUtils.isEmpty(imgPath)) {
			g.d("demo", "isBigImage?---> " + isBigImage);
			if (isBigImage) {
				// The decode is posted to the handler, so it runs on the main thread after
				// onCreate returns.
				handler.post(new BigImageRunnable(imgPath));
			} else {
				File file = new File(imgPath);
				// The placeholder and download only start when the local file exists; otherwise
				// nothing changes beyond a log line.
				if (file != null && file.exists()) {
					/*
					 * 默认图片的显示规则。.
					 */
					Bitmap defaultImgBitmap = BitmapFactory.decodeResource(
							getResources(), R.drawable.icon_picview_default_image);
					if (defaultImgBitmap != null) {
						imageView.setImageBitmap(defaultImgBitmap);
					}
					progressLayout.setVisibility(View.VISIBLE);
					fileProgressText.setText("0%");
					WiCacheManagement.getInstance().getChatFilePath(fileUrl, conversationId,
							fileName, false, downloadCallback);
				}else{
					g.d("demo", "no such file---> ");
				}
			}
		}
	}
	/**
	 * This is created when the activity is constructed, before onCreate, and it receives this
	 * activity.
	 */
	final WiCacheManagement.LoadListener downloadCallback = new FireImgCallback(this);
	protected void initViews() {

		progressLayout = (RelativeLayout) findViewById(R.id.progress);
		fileProgressText = (TextView) findViewById(R.id.mFileProccess);
		fireTimeView = (TextView) findViewById(R.id.mFireTime);
		imageView = (ImageView) findViewById(R.id.mImage);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		displayBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.no_down_load_default);
		imageView.setImageBitmap(displayBitmap);

	}

	Runnable showImageRunnable = new FireTextCountdownRunnable(this);

	class BigImageRunnable implements Runnable {
		String imgPath;

		BigImageRunnable(String imgPath) {
			this.imgPath = imgPath;
		}

		@Override
		public void run() {
			showLocalImage(imgPath);
		}
	}

	/**
	 * Hides the progress, decodes the file scaled to the cached device size, then passes it
	 * through ImageUtil.adjustBitmap. If the result is null, nothing is shown, no countdown is
	 * posted and the database is not touched.
	 */
	private void showLocalImage(String imgPath) {

		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(imgPath)) {
			return;
		}

		File imgFile = new File(imgPath);
		if (imgFile != null && imgFile.exists()) {
			isBigImage = true;
			displayBitmap = BitmapTools.decodeFileCompressed(imgPath,
					new int[] {
							(Integer) CacheManager.getInstance().get(
									"deviceWidth"),
							(Integer) CacheManager.getInstance().get(
									"deviceHeight") }, false);
			displayBitmap = ImageUtil.adjustBitmap(displayBitmap, imgPath);
			if (displayBitmap != null) {
				imageView.setImageBitmap(displayBitmap);
				// The runnable is posted only after the bitmap is on screen, and the message
				// source is then set to 2.
				handler.post(showImageRunnable);
				DbHelperManager.getInstance().getContactDao().updateMessageSource(msgId, 2);
			} 
		} 
	}

	@Override
	public void onBackPressed() {
		this.closeAndNotify();
	}
	boolean exiting=false;
	final void closeAndNotify() {
		exiting = true;
		// For example, fireCountTime 5 updates both the message source and the extra to 2, while
		// 10 or more skips the database and only broadcasts.
		if (fireCountTime < 10) {
			DbHelperManager.getInstance().getContactDao().updateMessageSource(msgId,
					2);
			DbHelperManager.getInstance()
					.getContactDao()
					.updateMessageExtra(conversationId + "", UserSession.getInstance().getUserId(), msgId,
							2);
		}

		// 通知更新更新图片已查看
		Intent notificationIntent = new Intent(
				"com.melmetec.thcat.update.fire.img.broadcast");
		// The position and the remaining fireCountTime let the receiver of this broadcast find and
		// update the matching item.
		notificationIntent.putExtra("position",
				position);
		notificationIntent.putExtra("fireCountTime",
				fireCountTime);
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				notificationIntent);
		this.finish();
		// The activity is removed from ActivityStack only after finish is requested.
		ActivityStack.getInstance().removeActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// This drops the handler and runnable references; after this point showLocalImage has
			// no handler to post to.
			handler = null;
			showImageRunnable = null;
		}
		if (imageView != null) {
			imageView = null;
		}
		unregisterReceivers();
	}

	private class FireImgDestroyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (context != null && intent != null) {
				String action = intent.getAction();
				if (!TextUtils.isEmpty(action)
						&& action
								.equals("com.melmetec.thcat.destory.fire.img.broadcast")) {
					PopupManager.getInstance().showToast(FireImgActivity.this, "该消息已被撤销!");
					// Unlike closeAndNotify, this path sends no update broadcast and writes
					// nothing to the database.
					finish();
				}
			}
		}
	}
	
	private class SdkStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any sdk status broadcast drops the handler and countdown runnable, the same way
			// onDestroy does.
			if (handler != null){
				handler = null;
				showImageRunnable = null;
			}
		}
	}
}
