/*
 * Runs the real-name certification screen. The user fills in a real name through
 * SsModifyInfoActivity, picks a picture by camera, gallery or the upload popup, crops it in
 * SsHeadUploadClipActivity, and submits the name with RealNameCertifiRequest. Image paths come
 * back along two routes: onActivityResult for camera and gallery picks, and local broadcasts for
 * popup selections and for the cropped file. The cropped-file broadcast starts a background upload
 * task and records the intent flags, which onResume checks to show an upload dialog. Submission
 * needs the static cardImagePath to be non-empty, and onDestroy resets it to an empty string.
 */
package com.melmetec.tchats.ss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.http.ss.request.RealNameCertifiRequest;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.CameraHelper;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.RegexChecker;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.SsModifyInfoActivity;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

/**
 * 实名认证界面
 */
public class SsCertificationAuditActivity extends BaseActivity implements OnClickListener
{

    /**
     * Anchor view for the upload popup opened in showImagePicker.
     */
    private RelativeLayout          homeTopLayout;
    private VNewTitleBar                 titleBar;                   // 标题栏

    /**
     * 申请实名
     */
    private LinearLayout            applyNameLayout;

    /**
     * 昵称
     */
    private TextView                nicknameText;

    /**
     * 身份证照
     */
    private ImageView               cardImageView;

    /**
     * 提交按钮
     */
    private Button                  submitButton;

    /**
     * 候选图片按钮
     */
    private Button                  pictureButton;

    public Handler                  handler          = new SsCertificationAuditHandler(this);

    /**
     * 登录返回的数据
     */
    LoginResponse.LoginResponseData loginData;

    /**
     * findViews must run before setClickListeners, because the listeners are set on the fields it
     * assigns. UserInfoManager must already hold a login response, since getData is called on it
     * without a null check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_certification_audit);
        initTitleBar();
        loginData = UserInfoManager.getInstance().getLoginResponse().getData();
        findViews();
        registerReceivers();
        setClickListeners();
    }

    private void setClickListeners()
    {
        applyNameLayout.setOnClickListener(this);
        cardImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
    }

    private void findViews()
    {
        applyNameLayout = (LinearLayout) findViewById(R.id.yk_apply_namelay);
        nicknameText = (TextView) findViewById(R.id.ss_yk_nicknamel);
        cardImageView = (ImageView) findViewById(R.id.iv_card);
        submitButton = (Button) findViewById(R.id.yk_certfication_postbtn);
        pictureButton = (Button) findViewById(R.id.btn_post_picture);
        homeTopLayout = (RelativeLayout) findViewById(R.id.homeTop);
    }

    protected void initTitleBar()
    {
        titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);
        titleBar.setTitle("实名认证");
        titleBar.setCenterViewHidden();
        titleBar.setRightHidden(View.GONE);
        titleBar.setOnTitleListener(new SsCertificationAuditClickListener(this));
    }

    /**
     * 添加广播监听事件
     */
    private void registerReceivers()
    {
        // handleImageBroadcast tells these two actions apart. The first means a selection is
        // waiting in ConfigData's selected-image list. The second carries a cropped file path in
        // its "imgPath" extra, as sent by SsHeadUploadClipActivity.
        addReceiveAction("com.melmetec.tchat.send.image.broadCast");
        addReceiveAction("com.melmetec.tchat.upload.image.broadCast");
    }

    /**
     * Request code for the name editor; onActivityResult matches the editor's reply by its
     * "editType" extra, not by this code.
     */
    public static final int REQUEST_EDIT_NAME        = 100;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.yk_apply_namelay:    // 申请姓名
                startModifyInfo(SsModifyInfoActivity.TYPE_REAL_NAME, nicknameText.getText().toString());
                break;
            case R.id.btn_post_picture:             // 添加图片
                showImagePicker();
                break;
            case R.id.yk_certfication_postbtn:      // 提交
                // Checks run in order and stop at the first failure, each shown in a cancelable
                // dialog: an empty name, then a name RegexChecker rejects, then an empty
                // cardImagePath. For example, a name that passes the regex while cardImagePath is
                // still empty shows the third message and sends nothing.
                if (TextUtils.isEmpty(nicknameText.getText().toString())) {
                    showCanceableLoadingDlg("请填写真实姓名");
                }
                else if (!RegexChecker.isChineseOrEnglishName(nicknameText.getText().toString())) {
                    showCanceableLoadingDlg("真实姓名为纯中文或纯英文");
                }
                else if (TextUtils.isEmpty(cardImagePath)) {
                    showCanceableLoadingDlg("请先上传证件照");
                }
                else {
                    // Sends cardImagePath, which is a separate field from the imagePath used for
                    // cropping and upload; the reply goes to SsCertificationAuditResponseListener
                    // built on this activity.
                    new RealNameCertifiRequest(nicknameText.getText().toString(), cardImagePath, new SsCertificationAuditResponseListener(this)).send();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 选择候选图片类型弹出框
     */
    public void showImagePicker()
    {
        // The popup is anchored on homeTopLayout and reports the user's choice to a dialog handler
        // built on this activity.
        SsCertificationAuditDialogHandler ssCertificationAuditDialogHandler = new SsCertificationAuditDialogHandler(this);
        PopupManager.getInstance().showUploadPopup(SsCertificationAuditActivity.this, homeTopLayout,ssCertificationAuditDialogHandler);
    }
    
    private void startModifyInfo(int editType, String src_data)
    {
        // The current name goes out as "src_data" so the editor can start from it; the reply's
        // "editType" and "value" extras are read in onActivityResult.
        Intent intent = new Intent(SsCertificationAuditActivity.this, SsModifyInfoActivity.class);
        intent.putExtra("editType", editType);
        intent.putExtra("src_data", src_data);
        startActivityForResult(intent, REQUEST_EDIT_NAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The editType check runs for any request code and any result code as long as data is
        // present, so a name editor reply updates nicknameText even when it is not RESULT_OK.
        if (data != null) {
            int editType = data.getIntExtra("editType", -1);
            String value = data.getStringExtra("value");
            switch (editType)
            {
                case SsModifyInfoActivity.TYPE_REAL_NAME:              // 编辑姓名
                    setTextSafely(nicknameText, value);
                    break;
                default:
                    break;
            }
        }
        // Only RESULT_OK replies are checked for the camera and gallery request codes; any other
        // result code ends here.
        switch (resultCode)
        {
            case Activity.RESULT_OK:
                switch (requestCode)
                {
                    case CameraHelper.REQUEST_CAMERA:    // 拍照返回
                        // The photo location is read from CameraHelper.photoPath rather than from
                        // the reply intent.
                        String mCameraPath = CameraHelper.photoPath;
                        startHeadClip(mCameraPath);

                        break;
                    case CameraHelper.REQUEST_PICK_IMAGE:   // 相册选图返回
                        Uri selectedImageUri = data.getData();
                        Cursor cursor = getContentResolver().query(
                                selectedImageUri, null, null, null, null);

                        // A null or empty cursor closes what exists, shows the same toast as a
                        // failed column read, and returns without cropping.
                        if (cursor == null || cursor.getCount() <= 0)
                        {
                            if (cursor != null) cursor.close();
                            toast("请把图片加载到本地！");
                            return;
                        }
                        cursor.moveToFirst();
                        try
                        {
                            // The file path comes from the MediaStore DATA column; a URI without
                            // that column throws here, and the catch closes the cursor and shows
                            // the toast.
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String mGalleryPath = cursor.getString(column_index);
                            startHeadClip(mGalleryPath);
                            cursor.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            cursor.close();
                            toast("请把图片加载到本地！");
                        }
                        break;

                }
        }
    }

    /**
     * 为空或null时设置为空字符串
     * 
     * @param textView
     * @param newstr
     */
    protected void setTextSafely(TextView textView, String newstr)
    {
        if (TextUtils.isEmpty(newstr)) {
            newstr = "";
        }
        // A null textView is skipped without error.
        if (textView != null) {
            textView.setText(newstr);
        }

    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent)
    {
        super.handleBroadcastReceiver(context, intent);
        // A null context or intent ends handling after the base class has already seen it.
        if (context == null || intent == null)
        {
            return;
        }
        // Only actions for which StringUtil.getActionCode returns zero or less reach the image
        // handling; any positive code stops here.
        if (StringUtil.getActionCode(intent.getAction()) > 0)
        {
            return;
        }
        // 图片相关接收消息
        handleImageBroadcast(intent);
    }

    public static final int IMAGE_SOURCE_CAMERA      = 3;
    public static final int IMAGE_SOURCE_GALLERY     = 4;
    /**
     * Last path received by either image broadcast; it starts empty, so startHeadClip ignores it
     * until one arrives.
     */
    private String        imagePath                  = "";

    /**
     * 处理图片接收的广播
     * 
     * @param intent
     */
    protected void handleImageBroadcast(Intent intent)
    {
        if (intent == null || intent.getAction() == null)
        {
            return;
        }
        if (intent.getAction().equals("com.melmetec.tchat.send.image.broadCast"))
        {
            // The selected image is used only while this screen is the current
            // activity. With an empty list, imagePath keeps its earlier value.
            Activity current = ActivityStack.getInstance().currentActivity();
            if (current != null && current instanceof SsCertificationAuditActivity)
            {
                ArrayList<String> mSelectedImagePathList = ConfigData.getInstance().getSelectedImagePathList();
                if (mSelectedImagePathList == null) return;
                if (mSelectedImagePathList.size() >= 1)
                {
                    imagePath = mSelectedImagePathList.get(0);
                }
                startHeadClip(imagePath);
            }
        }
        else if (intent.getAction().equals("com.melmetec.tchat.upload.image.broadCast"))
        {
            if (intent != null)
            {
                // The intent must carry extras, since getExtras is used without a null check. The
                // upload starts only when "imgPath" is non-empty, while the flags are stored
                // regardless for onResume.
                imagePath = intent.getExtras().getString("imgPath");
                uploadFlags = intent.getFlags();
                String sendPath = intent.getExtras().getString("imgPath");
                if (!TextUtils.isEmpty(sendPath)) {
                    uploadImageAsync(sendPath);
                }
            }
        }
    }

    /**
     * 启动 图片剪切界面
     * 
     * @param filePath 图片路径
     */
    private void startHeadClip(String filePath)
    {
        // An empty path, for example from a send broadcast that arrives before any selection,
        // makes this a no-op.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Intent intent = new Intent(SsCertificationAuditActivity.this, SsHeadUploadClipActivity.class);
        // The "bitmap" extra holds a file path that the crop screen decodes itself. That screen
        // sets no result, and the cropped file comes back through the upload broadcast.
        intent.putExtra("bitmap", filePath);
        startActivityForResult(intent, 1);
    }

    protected void setCardImage(Bitmap newbitmap)
    {
        cardImageView.setImageBitmap(newbitmap);

    }

    /**
     * Intent flags of the last upload broadcast; a value of HEAD_UPLOAD_FLAG makes onResume show
     * the upload dialog.
     */
    int      uploadFlags     = 0;
    /**
     * Static and package-visible, so all instances share it; submit needs it non-empty and
     * onDestroy resets it.
     */
    static String cardImagePath = "";

    /**
     * 上传图片
     * @param imagePath
     */
    private void uploadImageAsync(String imagePath)
    {
         // Each call starts a new plain thread, so the upload runs off the UI thread; nothing here
         // waits for or cancels an earlier upload.
         Thread jsonSubmitThread = new Thread(new SsCertificationAuditUploadTask(this,imagePath));
         jsonSubmitThread.start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // uploadFlags is not cleared here, so each resume shows the dialog as long as it still
        // equals HEAD_UPLOAD_FLAG.
        if (uploadFlags == SsHeadUploadClipActivity.HEAD_UPLOAD_FLAG) {
             showLoadingDlg("正在上传头像...");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Resets the shared static card path when this instance is destroyed.
        this.cardImagePath = "";
    }

    protected void showCardImage(String cardImgPath) {
        if (cardImageView != null) {
            // The suffix from R.string.image_2 is appended to the path before loading, and img_09
            // serves as the placeholder drawable.
            ImageLoaderUtils.displayHeadImage(
                    ImageLoaderUtils.appendSuffixToImagePath(cardImgPath,
                            getString(R.string.image_2)),
                            cardImageView, R.drawable.img_09);
        }
    }
}
