/*
 * Collects an applicant's photo after the earlier form steps and submits it for review along with
 * the name, city, region, phone and hospital id passed in the launching intent. Tapping the photo
 * opens an upload popup. Camera results, gallery results and the "send image" broadcast each lead
 * to startHeadClip, which opens SsHeadUploadClipActivity to crop the picture. The "upload image"
 * broadcast carries the cropped file path, which PhotoUploadTask then uploads on a background
 * thread. Submit is refused while uploadedImagePath is empty, and the auth-success broadcast
 * closes the screen.
 */
package com.melmetec.tchats.ss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.http.ss.request.SubmitForReviewRequest;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.util.CameraHelper;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class SsApplyPhotoInfoEditActivity extends BaseActivity implements View.OnClickListener {

	private VNewTitleBar titleBar;
	protected TextView hintView;
	private ImageView postPhotoView;
	private RelativeLayout homeTopLayout;
	private Button preButton;
	private Button postCheckButton;
	public LoginResponse.LoginResponseData loginData;
	/**
	 * Holds the first path from the shared selected-image list; it is kept when a later list comes
	 * back empty.
	 */
	protected String imagePath;// 头像地址
	/**
	 * Request code used when startHeadClip launches the crop screen.
	 */
	public static final int REQUEST_CLIP = 1;
	public static final int STATE_UPLOADING = 2;
	public static final int TYPE_CAMERA = 3;
	public static final int TYPE_GALLERY = 4;

	private String applyName; // 名字
	private String applyCity; // 城市
	private String applyRegion;
	private String applyClassPhone; // 电话
	private String hospitalId; // 医院
	private ImageView exampleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_hospital_apply_info_photo);
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves its field null, and that null goes unchanged into
			// SubmitForReviewRequest.
			applyName = intent.getStringExtra("ykApplyName");
			applyCity = intent.getStringExtra("ykApplyCity");
			applyRegion = intent.getStringExtra("ykApplyZC");
			hospitalId = intent.getStringExtra("hospitalId");
			applyClassPhone = intent.getStringExtra("ykApplyClassTel");
		}
		// The login data is read once, at creation.
		loginData = UserInfoManager.getInstance().getLoginResponse().getData();
		initViews();
		// These action strings must match the ones compared in handleBroadcastIntent, or the
		// broadcasts never reach it.
		registerReceiveActions();
		bindListeners();
	}

	private void registerReceiveActions() {
		addReceiveAction("com.melmetec.tchat.send.image.broadCast");
		addReceiveAction("com.melmetec.tchat.upload.image.broadCast");
		addReceiveAction("com.melmetec.tchats.ss.authesuccessactivity.broadCast");
	}

	private void bindListeners() {
		bindTitleListener();
		postPhotoView.setOnClickListener(this);
		preButton.setOnClickListener(this);
		postCheckButton.setOnClickListener(this);
		exampleView.setOnClickListener(this);
	}

	private void bindTitleListener() {
		titleBar.setOnTitleListener(new VNewTitleBar.OnTitleListener() {
			@Override
			public void onBackSelected() {
				finish();

			}

			@Override
			public void onCenterSelected() {

			}

			@Override
			public void onRightSelected() {

			}
		});

	}

	private void initViews() {
		initTitleBar();
		postPhotoView = (ImageView) findViewById(R.id.iv_post_photo);
		preButton = (Button) findViewById(R.id.yk_pre_btn);
		postCheckButton = (Button) findViewById(R.id.yk_post_check_btn);
		homeTopLayout = (RelativeLayout) findViewById(R.id.homeTop);
		exampleView = (ImageView) findViewById(R.id.iv_example);
	}

	private void initTitleBar() {
		titleBar = (VNewTitleBar) findViewById(R.id.titleView);
		titleBar.setTitle(getResources().getString(R.string.yk_apply_hospital_info));
		titleBar.setCenterViewHidden();
		titleBar.setRightHidden(View.GONE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_post_photo:// 上传头像
			onPhotoViewClick();
			break;
		case R.id.iv_example:
			// Shows the example photo in a popup anchored to the top layout.
			PopupManager.getInstance().showImagePopup(this, homeTopLayout);
			break;
		case R.id.yk_pre_btn:// 上一步
			// Clears the uploaded path before going back, so nothing from this attempt is kept.
			uploadedImagePath = "";
			finish();
			break;
		case R.id.yk_post_check_btn:// 提交审核
			// Nothing is sent until an upload has filled uploadedImagePath; the hint appears in a
			// cancelable dialog.
			if (TextUtils.isEmpty(uploadedImagePath)) {
				showCanceableLoadingDlg("请上传有效证件照");
				return;
			}
			// The request takes hospitalId before applyRegion, which is not the order the fields
			// are declared in.
			SubmitForReviewRequest request = new SubmitForReviewRequest(applyName, applyCity, hospitalId, applyRegion,
					applyClassPhone, uploadedImagePath, new PhotoSubmitCallback(this));
			request.send();
			break;
		default:
			break;
		}
	}

	private void onPhotoViewClick() {
		showPhotoDialog();
	}

	public void showPhotoDialog() {
		// The popup is anchored to homeTopLayout and passes the user's camera or gallery choice to
		// a handler bound to this activity.
		PhotoDialogHandler handler = new PhotoDialogHandler(this);

		PopupManager.getInstance().showUploadPopup(this, homeTopLayout, handler);

	}

	/**
	 * Holds the flags of the last upload broadcast. onResume shows the upload dialog again only
	 * when this equals HEAD_UPLOAD_FLAG.
	 */
	int uploadFlag = 0;// 缓存提交头像状态
	String uploadedImagePath = "";

	@Override
	protected void onResume() {
		super.onResume();
		// uploadFlag comes from the flags of the last upload broadcast, so returning to the screen
		// while that upload runs shows its progress dialog again.
		if (uploadFlag == SsHeadUploadClipActivity.HEAD_UPLOAD_FLAG) {
			showLoadingDlg("正在上传头像...");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picker and camera results are dropped before any request code is
		// checked.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// The camera result crops the file at CameraHelper.photoPath. A gallery pick turns its Uri
		// into a file path through the DATA column.
		case CameraHelper.REQUEST_CAMERA: {
			startHeadClip(CameraHelper.photoPath);
			break;
		}
		case CameraHelper.REQUEST_PICK_IMAGE: {
			final Uri selectedImage = data.getData();
			// A null projection returns all columns; the DATA column then gives a file path for
			// the cropper.
			Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				try {
					// If the provider has no DATA column, getColumnIndexOrThrow throws and the
					// user only sees the toast.
					String selectimg = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
					startHeadClip(selectimg);
				} catch (Exception ee) {
					ee.printStackTrace();
					toast("请把图片加载到本地！");
				}
			} else {
				toast("请把图片加载到本地！");
			}
			// The cursor is closed on both the found and not-found paths.
			if (cursor != null) {
				cursor.close();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		super.handleBroadcastReceiver(context, intent);
		if (context == null || intent == null) {
			return;
		}
		// Any positive result from StringUtil.checkBroadcastAction stops handling before the
		// action is dispatched.
		if (StringUtil.checkBroadcastAction(intent.getAction()) > 0) {
			return;
		}
		handleBroadcastIntent(intent);
	}

	protected void handleBroadcastIntent(Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}
		if (intent.getAction().equals("com.melmetec.tchat.send.image.broadCast")) {
			Activity activity = ActivityStack.getInstance().getCurrentActivity();
			// Acts only when the top activity is this screen. An empty list keeps
			// the previous imagePath, and startHeadClip ignores an empty path.
			if (activity != null && activity instanceof SsApplyPhotoInfoEditActivity) {
				ArrayList<String> imageList = ConfigData.getInstance().getSelectedImagePathList();
				if (imageList == null) {
					return;
				}
				if (imageList.size() >= 1) {
					imagePath = imageList.get(0);
				}

				startHeadClip(imagePath);
			}
		} else if (intent.getAction().equals("com.melmetec.tchat.upload.image.broadCast")) {
			if (intent != null) {
				// The intent flags are stored so that onResume can tell whether an upload is in
				// progress.
				uploadFlag = intent.getFlags();
				Bundle bundle = intent.getExtras();
				String imgPath = bundle.getString("imgPath");
				// An empty or missing imgPath starts no upload.
				if (!TextUtils.isEmpty(imgPath)) {
					uploadImage(imgPath);
				}
			}
		} else if (intent.getAction().equals("com.melmetec.tchats.ss.authesuccessactivity.broadCast")) {
			finish();
		}
	}

	private void uploadImage(String path) {
		// The upload runs on a new plain thread, off the UI thread.
		new Thread(new PhotoUploadTask(this, path)).start();
	}

	protected void loadPhoto(String imgPath) {
		if (postPhotoView != null) {
			// The suffix from R.string.image_2 is appended before display, and img_licence serves
			// as the placeholder.
			imgPath = ImageLoaderUtils.appendSuffixToImagePath(imgPath, getString(R.string.image_2));
			ImageLoaderUtils.displayHeadImage(imgPath, postPhotoView, R.drawable.img_licence);
		}
	}

	private void startHeadClip(String path) {
		// A null or empty path opens no crop screen.
		if (!TextUtils.isEmpty(path)) {
			Intent intent = new Intent(SsApplyPhotoInfoEditActivity.this, SsHeadUploadClipActivity.class);
			intent.putExtra("bitmap", path);
			startActivityForResult(intent, REQUEST_CLIP);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the uploaded path when the screen is destroyed.
		uploadedImagePath = "";
	}

	/** ------------------信号处理------------------- */
	public Handler handler = new PhotoInfoEditHandler(this);
	protected long startTime = 0L;
}
