/*
 * Profile edit screen whose image area starts an avatar change. A tap shows an upload popup;
 * camera result 33, gallery result 303 or the image-chosen broadcast each send an image path to
 * SsHeadUploadClipActivity. The upload broadcast carries the clipped image path, and its flags are
 * kept in uploadRequestCode. ImageUploadTask then runs on a new thread. onResume shows a loading
 * dialog while that code is 10010 and App.defaultTrue holds.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.util.CameraHelper;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.ss.SsHeadUploadClipActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class SsPersonDetailEditActivity extends SsBaseContactDetailEditActivity {

	/**
	 * Filled from the upload broadcast's flags and checked against 10010 in onResume.
	 */
	int uploadRequestCode = 0;
	String selectedImagePath;

	@Override
	protected void initExtraViews() {
		titleBar.setTitle(getResources().getString(R.string.peopleinfo));
		// The activity itself handles clicks; onClick passes the image layout's id to
		// bindTitleListener.
		imgLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ss_img_layout:
			bindTitleListener();
			break;
		default:
			break;
		}
	}

	private void bindTitleListener() {
		updateUserInfo();
	}

	public void updateUserInfo() {
		PersonDetailEditHandler personDetailEditHandler = new PersonDetailEditHandler(
				this);
		// The popup is anchored on signatureLayout, and the handler receives the user's choice.
		PopupManager.getInstance().showUploadPopup(this, signatureLayout,
				personDetailEditHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 33:
				// After a camera shot, the path comes from the static CameraHelper.photoPath.
				startClipActivity(CameraHelper.photoPath);
				break;
			case 303:
				// Gallery result: the returned URI is queried and its file path read from the DATA
				// column.
				Uri uri = data.getData();
				Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					try {
						String imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaColumns.DATA));
						startClipActivity(imgPath);
					} catch (Exception e) {
						e.printStackTrace();
						toast("抱歉，无法加载当前图片！");
					} finally {
						// Closes the cursor whether the path was read or an exception was shown as
						// a toast.
						cursor.close();
					}
				} else {
					// A cursor with no rows is closed too before the toast.
					if (cursor != null) {
						cursor.close();
					}
					toast("抱歉，无法加载当前图片！");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (uploadRequestCode == 10010 && App.defaultTrue) {
			showLoadingDlg("正在上传头像...");
		}
	}

	private void startClipActivity(String imgPath) {
		// A null or empty path starts nothing.
		if (!TextUtils.isEmpty(imgPath)) {
			Intent intent = new Intent(this, SsHeadUploadClipActivity.class);
			// 将原始Bitmap的存储路径传递到编辑Activity.
			intent.putExtra("bitmap", imgPath);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void registerReceivers() {
		super.registerReceivers();
		Logger.info("Test", "注册上传头像广播");
		// Both actions must be registered for handleBroadcastReceiver to receive them.
		super.addReceiveAction("com.melmetec.tchat.send.image.broadCast");
		super.addReceiveAction("com.melmetec.tchat.upload.image.broadCast");
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		logd("handleBroadcastReceiver");
		if (context != null && intent != null
				&& StringUtil.toInt(intent.getAction()) <= 0) {
			handleEditResult(intent);
		}
	}

	protected void handleEditResult(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		// 收到拍照/选择图片结束时的广播
		if (intent.getAction().equals("com.melmetec.tchat.send.image.broadCast")) {
			Activity currentActivity = ActivityStack.getInstance().getCurrentActivity();
			// Acts only while this screen is on top of ActivityStack.
			if (currentActivity != null
					&& currentActivity instanceof SsPersonDetailEditActivity) {
				
				ArrayList<String> imgChoosed = ConfigData.getInstance()
						.getSelectedImagePathList();

				if (imgChoosed == null) {
					return;
				}
				// Only the first chosen image path is taken.
				if (imgChoosed.size() >= 1) {
					selectedImagePath = imgChoosed.get(0);
				}
				startClipActivity(selectedImagePath);
				
			}
		} else if (intent.getAction().equals(
				"com.melmetec.tchat.upload.image.broadCast") && intent != null) {
			Bundle bundle = intent.getExtras();
			String uri = bundle.getString("imgPath");
			// The intent flags are reused as the request code read in onResume.
			uploadRequestCode = intent.getFlags();
			if(!TextUtils.isEmpty(uri)){
				uploadAvatar(uri);
			}

		}
	}

	// 异步上传图片
	private void uploadAvatar(String uri) {
		// With App.defaultTrue false, a no-connection toast is shown and nothing is uploaded.
		if (!App.defaultTrue) {
			ToastUtils
					.show(this, getResources().getString(
									R.string.no_connection_service), Toast.LENGTH_SHORT);
			return;
		}
		// The upload runs on its own thread, off the UI thread.
		Thread thread = new Thread(new ImageUploadTask(this, uri));
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
