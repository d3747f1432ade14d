/*
 * Sets the user's avatar during sign-up. A picture from the camera or the gallery is sent by its
 * file path to SsHeadUploadClipActivity. An upload broadcast that carries "imgPath" starts
 * HeadImageUploadTask on a new thread. UploadHandler reacts to message 3 by showing the image,
 * keeping the returned URL in the static headUrl, writing it to the local contact row and sending
 * ModifySelfInfoVolleyRequest. Message 4 sets uploadFailed, and onNetWorkOn then uploads imagePath
 * again. The back key opens SsMainActivity.
 */
package com.melmetec.tchats.ss;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.ModifySelfInfoVolleyRequest;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.http.ss.tools.UMUserRegEventLogTools;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.CameraHelper;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.CircleImageView;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.SsMainActivity;
import com.galretro.yunkangservice.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 页面：上传头像
 */
public class SsSetMyIcon extends BaseActivity {

    private RelativeLayout rootLayout;
    private CircleImageView headImage;
    private Button nextButton;
    UploadHandler uploadHandler;
    /**
     * Static, so the last uploaded URL is shared by every instance of this page for the life of
     * the process.
     */
    private static String headUrl = "";
    public LoginResponse.LoginResponseData loginData;
    protected String selectedImagePath;
    public String imagePath;
    UMUserRegEventLogTools eventLogTools;

    private Boolean showTracking = true;
    private Boolean submitTracking = true;
    Boolean uploadFailed = false;

    /**
     * @description 初始化,并设置上下文环境
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_myicon);
        eventLogTools = new UMUserRegEventLogTools(SsSetMyIcon.this, showTracking, submitTracking);
        initViews();
        initListeners();
        // Both actions reach handleBroadcastReceiver through the base class and are then split in
        // handleImageBroadcast.
        addReceiveAction("com.melmetec.tchat.send.image.broadCast");
        addReceiveAction("com.melmetec.tchat.upload.image.broadCast");
        // Read once here; the handler needs it for the user id when an upload succeeds.
        loginData = UserInfoManager.getInstance().getLoginResponse().getData();
        // Created in onCreate on the main thread, so handleMessage runs there and can change
        // views.
        uploadHandler = new UploadHandler(SsSetMyIcon.this);
    }

    /**
     * @description 初始页面布局
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.myicon_setactivity_layout);
        headImage = (CircleImageView) findViewById(R.id.setmyicon_head);
        nextButton = (Button) findViewById(R.id.myicon_nextBtn);
    }

    /**
     * @description 初始化监听器
     */
    private void initListeners() {
        headImage.setOnClickListener(new SetMyIconPickClickListener(this));
        nextButton.setOnClickListener(new SetMyIconMainClickListener(this));
    }

    /**
     * @description 弹出对话框
     */
    public void showIconPicker() {
        SetMyIconHandler setMyIconHandler = new SetMyIconHandler(SsSetMyIcon.this);
        PopupManager.getInstance().showUploadPopup(SsSetMyIcon.this, rootLayout,setMyIconHandler);
    }

    /**
     * @description 获取返回数据
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == SsSetMyIcon.this.RESULT_OK) {
            switch (requestCode) {
                case CameraHelper.REQUEST_CAMERA:
                    // The camera result gives no path in the intent; the path comes from the
                    // static CameraHelper.photoPath.
                    String photoPath = CameraHelper.photoPath;
                    openClipActivity(photoPath);
                    break;
                case CameraHelper.REQUEST_PICK_IMAGE:
                    // A gallery result is turned into a file path by querying its URI for the
                    // MediaStore DATA column.
                    Uri originalUri = data.getData();
                    if (originalUri == null) {
                        toast("请把图片加载到本地！");
                        return;
                    }
                    Cursor cursor = null;
                    try {
                        ContentResolver resolver = getContentResolver();
                        cursor = resolver.query(originalUri, null, null, null, null);
                        if ((cursor != null) && (cursor.getCount() > 0)) {
                            cursor.moveToFirst();
                            // Throws if the column is absent; the catch below turns that into the
                            // same toast.
                            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                            String sourcePath = cursor.getString(index);
                            openClipActivity(sourcePath);
                        } else {
                            toast("请把图片加载到本地！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast("请把图片加载到本地！");
                    } finally {
                        // The cursor is closed on every path, including after an exception.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @description 打开图片剪切页面
     * @param sourcePath
     */
    private void openClipActivity(String sourcePath) {
        // A null or empty path is dropped without any message.
        if (!TextUtils.isEmpty(sourcePath)) {
            Intent it = new Intent(SsSetMyIcon.this, SsHeadUploadClipActivity.class);
            it.putExtra("bitmap", sourcePath);
            startActivityForResult(it, 1);
        }
    }

    /**
     * @description 广播接收器对图像功能的处理
     * @param context
     * @param intent
     */
    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        logd("handleBroadcastReceiver");
        if (context != null && intent != null) {
            String actionStr = intent.getAction();
            // Broadcasts for which StringUtil.indexOf returns a positive value stop here and are
            // not handled as images.
            if (StringUtil.indexOf(actionStr) > 0) {
                return;
            }
            handleImageBroadcast(intent);
        }
    }

    /**
     * @description 处理图像
     * @param intent
     */
    protected void handleImageBroadcast(Intent intent) {
        if ((intent != null) && (intent.getAction() != null)) {
            if (intent.getAction().equals("com.melmetec.tchat.send.image.broadCast")) {
                // 当前顶层活动不是本页面时不进行处理
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                // The shared selection list is handled only while this page is on top, so another
                // screen's image pick does not open the clipper here.
                if (topActivity == null || !(topActivity instanceof SsSetMyIcon)) {
                    return;
                }

                ArrayList<String> imagePathList = ConfigData.getInstance().getSelectedImagePathList();
                if (imagePathList != null) {
                    // Only the first path is used. With an empty list, selectedImagePath keeps its
                    // earlier value, and if that is still null openClipActivity does nothing.
                    if (imagePathList.size() >= 1) {
                        selectedImagePath = imagePathList.get(0);
                    }
                    openClipActivity(selectedImagePath);
                }
            } else if (intent.getAction().equals("com.melmetec.tchat.upload.image.broadCast")) {
                if (intent != null) {
                    // Stored in the field because the handler decodes this file on success and
                    // onNetWorkOn re-sends it after a failure.
                    imagePath = intent.getExtras().getString("imgPath");
                    if (!TextUtils.isEmpty(imagePath)) {
                        showLoadingDlg("正在上传头像...");
                        uploadImage(imagePath);
                    }
                }
            }
        }
    }

    /**
     * @description 上传头像
     * @param imagePath
     */
    private void uploadImage(String imagePath) {
        // Each call starts a new thread, so a retry while an upload is still running runs a second
        // upload in parallel.
        new Thread(new HeadImageUploadTask(SsSetMyIcon.this, imagePath)).start();
    }

    @Override
    protected void onNetWorkOn() {
        super.onNetWorkOn();
        // uploadFailed is set by message 4 and cleared by message 3, so a network-on event
        // re-sends the last imagePath only while the last upload has failed.
        if (uploadFailed) {
            // Re-sends whatever imagePath holds from the last upload broadcast.
            uploadImage(imagePath);
        }
    }

    /**
     * @description 上传头像信息
     */
    protected void uploadHeadUrl() {
        // Only the avatar URL is filled in; the four other fields are sent as empty strings.
        HttpVolley.addRequest(new ModifySelfInfoVolleyRequest("", "", "", "", headUrl, new SetMyIconResponse(
        SsSetMyIcon.this))
        .getRequest());
    }

    /**
     * 接收物理按键
     */
    @Override
    public boolean onKeyDown(int key_code, KeyEvent keyEvent) {
        if (key_code == KeyEvent.KEYCODE_BACK) {
            // Back opens the main screen instead of returning to the previous page; the method
            // returns false for every key.
            ActivityLauncher.launch(SsSetMyIcon.this, SsMainActivity.class, true);
        }
        return false;
    }

    /**
     * @description 上传头像处理类
     */
    public class UploadHandler extends Handler {

        WeakReference<Activity> activityRef;

        public UploadHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is held weakly, and a message that arrives after it has been collected
            // is dropped.
            Activity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            // The next button becomes clickable again for every message, whatever its code.
            nextButton.setClickable(true);
            switch (msg.what) {
                case 3:
                    uploadFailed = false;
                    if (headImage != null) {
                        // Decodes the file that was just uploaded, from the imagePath field, to
                        // update the preview.
                        Bitmap inHead = BitmapFactory.decodeFile(imagePath);
                        headImage.setImageBitmap(inHead);
                    }
                    Object obj = msg.obj;
                    // headUrl has to be set before uploadHeadUrl runs, because that request reads
                    // the static field.
                    headUrl = (String) obj;

                    // The local contact row for the user is updated with the new URL before the
                    // server request is sent.
                    DbHelperManager.getInstance().getMessageDao()
                            .updateContactValue(loginData.getUserId(), (long) loginData.getUserId(), headUrl);

                    uploadHeadUrl();
                    break;
                case 4:
                    uploadFailed = true;
                    // The failure is shown in a cancelable dialog. The retry happens only on a
                    // later network-on event.
                    showCanceableLoadingDlg("头像上传失败,请重试！");
                    break;
                default:
                    break;
            }
        }
    }

}
