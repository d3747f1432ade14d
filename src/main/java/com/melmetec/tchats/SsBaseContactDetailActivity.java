/*
 * Shows one contact's profile and offers message, call, remark and add or delete actions through
 * separate listener classes. onCreate runs in a fixed order: read the uaId/kxId extras, find the
 * views, set up the title bar and listeners, register for broadcasts, then load the details.
 * Loading resolves local details through FriendController, shows them, then requests server data
 * by numeric id (type 1) or by kxId (type 2). A successful 5139 broadcast for this contact, or the
 * remark-updated broadcast, repeats the load.
 */
package com.melmetec.tchats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.chat.MeetingManager;
import com.melmetec.tchat.http.ss.request.GetUserInfoVolleyRequest;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.ContactDetailInfor;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.CircleImageView;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.video.VideoManager;
import com.galretro.yunkangservice.R;

public class SsBaseContactDetailActivity extends BaseActivity {

    public static final String EXTRA_FRIEND_ID = "friend_id";
    protected VNewTitleBar titleBar;
    protected TextView nicknameView;
    protected TextView yunkangNameView;
    protected TextView areaView;
    protected TextView signatureView;
    protected TextView remarkView;
    protected CircleImageView avatarView;
    private ImageView vaccountIcon;
    protected TextView yunkangView;
    protected View remarkContainer;
    protected LinearLayout sendMessageButton;
    protected LinearLayout sendPhoneButton;
    protected Button addContactButton;
    protected View rootView;
    protected ContactDetailInfor contactInfo = new ContactDetailInfor();
    protected ImageView genderIcon;
    /**
     * service
     */
    protected MeetingManager friendService;

    private long userUaId;//用户的uaId
    protected LinearLayout sendLayout;

    protected void initReceiveActions() {
        // 5136 is registered as well, but handleBroadcastReceiver here acts only on 5139 and the
        // remark action; other actions reach only the base class.
        addReceiveAction(5139);
        addReceiveAction(5136);
        addReceiveAction("com.melmetec.tchat.ykupdateremarksuccess.broadCast");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        parseIntent();
        findViews();
        initTitleBar();
        bindListeners();
        initReceiveActions();
        loadContactDetail();
        // friendService is assigned after loadContactDetail, so it is still null while that first
        // load runs.
        friendService = MeetingManager.getInstance();
    }

    /**
     * 上级页面传过来的用户的uaid
     */
    protected void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing uaId reads as 0.
            userUaId = intent.getExtras().getLong("uaId");
            String username = intent.getExtras().getString("kxId");

            if (userUaId <= 0 && TextUtils.isEmpty(username)) {
                // finish() does not end onCreate, so the rest of the setup still runs after it.
                finish();
            } else {
                // The uaId long is narrowed to int when stored in contactInfo.
                contactInfo.setUserId((int) userUaId);
                contactInfo.setKxID(username);
            }
        }
    }

    protected void findViews() {
        sendMessageButton = (LinearLayout) findViewById(R.id.btn_send_message);
        addContactButton = (Button) findViewById(R.id.btn_add_contact);
        avatarView = (CircleImageView) findViewById(R.id.iv_photo);
        vaccountIcon = (ImageView)findViewById(R.id.img_vaccount);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        yunkangNameView = (TextView) findViewById(R.id.tv_yunkang_name);
        areaView = (TextView) findViewById(R.id.tv_area);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        remarkContainer = findViewById(R.id.ll_remark);
        sendLayout = (LinearLayout) findViewById(R.id.ll_send);
        yunkangView = (TextView) findViewById(R.id.tv_yunkang);
        genderIcon = (ImageView) findViewById(R.id.iv_yunkang_gender);
        sendPhoneButton = (LinearLayout) findViewById(R.id.btn_send_phone);
        // userUaId is set in parseIntent before this runs; on the user's own profile the call
        // button is hidden.
        if(UserInfoManager.getInstance().getUserId()==userUaId){
        	sendPhoneButton.setVisibility(View.GONE);
        }
        rootView = findViewById(R.id.main);
    }

    @SuppressLint("ResourceAsColor")
    public void initTitleBar() {
        titleBar = (VNewTitleBar) findViewById(R.id.title_bar);
        titleBar.setCenterViewHidden();
        titleBar.setRightTextColor(getResources().getColor(R.color.white));
        TextView textview=(TextView)titleBar.findViewById(R.id.mTitleAdd);
        //标题字体设置
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.apply_form_subsmalltitle));
        
        titleBar.setOnTitleListener(new SsContactDetailMenuCallback(this));
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        super.handleBroadcastReceiver(context, intent);
        if (StringUtil.toInt(intent.getAction()) == 5139) {
            String value = intent.getStringExtra("WiMsgRet");
            // Reloads only when WiMsgRet is "0" and contact_uaid matches this contact; a missing
            // contact_uaid reads as 0.
            if ("0".equals(value) && intent.getLongExtra("contact_uaid", 0) == contactInfo.getUserId()) {
                loadContactDetail();
            }
        } else if (TextUtils.equals("com.melmetec.tchat.ykupdateremarksuccess.broadCast", intent.getAction())) {
            loadContactDetail();
        }
    }

    protected void loadContactDetail() {
        // A non-null resolved object replaces contactInfo; when it is null nothing is replaced,
        // shown or requested.
        ContactDetailInfor resolved = FriendController.getInstance().resolveContactDetail(contactInfo);
        if (null != resolved) {
            contactInfo = resolved;
            showContactDetail(contactInfo);
            // The numeric id is preferred; for example, userId 0 with kxId "abc" requests by kxId
            // with type 2, and with neither set no request is sent.
            if (contactInfo.getUserId() > 0) {
                loadUserInfo(String.valueOf(contactInfo.getUserId()), 1);
            } else if (!TextUtils.isEmpty(contactInfo.getKxID())) {
                loadUserInfo(contactInfo.getKxID(), 2);
            }
        }
    }

    protected void bindListeners() {
        sendMessageButton.setOnClickListener(new SsContactDetailMessageClickListener(this));
        remarkContainer.setOnClickListener(new SsContactDetailRemarkClickListener(this));
        addContactButton.setOnClickListener(new SsContactDetailActionClickListener(this));
        sendPhoneButton.setOnClickListener(new SsContactDetailCallClickListener(this));
    }

    /**
     * 判断好友是否在当前视频会议
     *
     * @return true 在会议中
     */
    final boolean isFriendInVideo() {
        // Only a groupId of 0 or less is checked against the member list; any positive id
        // gives false.
        if (VideoManager.getInstance().groupId <= 0) {
            // Each call re-reads memberList from VideoManager and compares user ids to this
            // contact's id.
            for (int i = 0; i < VideoManager.getInstance().memberList.size(); i++) {
                if (VideoManager.getInstance().memberList.get(i).getUserId() == contactInfo.getUserId()) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 确定操作提示框
     */
    protected void showDeleteDialog() {
        // The prompt uses the nickname currently on screen, wrapped in quotes between del_tip and
        // the closing text.
        String message = getString(R.string.del_tip) + "\"" + nicknameView.getText().toString() + "\"" + "吗？";
        String positive = getString(R.string.ok);
        String negative = getString(R.string.cancel);
        PopupManager.getInstance().showAlertDialog(this, message, positive,
                negative, new SsContactDetailNetHandler(this));
    }


    /**
     * 获取云康ID为UI展示
     */
    public void loadUserInfo(String usesrid, int type) {
        // The loading dialog is shown before the request is sent; the response is handled by
        // SsContactDetailResponseCallback.
        showLoadingDlg(getResources().getString(R.string.msg_load_ing));
        GetUserInfoVolleyRequest request = new GetUserInfoVolleyRequest(type, usesrid, new SsContactDetailResponseCallback(this));
        request.send();
    }

    /**
     * 显示详情
     *
     * @param contactInfo2
     */
    protected void showContactDetail(ContactDetailInfor contactInfo2) {
        nicknameView.setText(contactInfo2.getNickName());
        yunkangNameView.setText("云康号:" + contactInfo2.getKxID());
        areaView.setText(contactInfo2.getArea());
        signatureView.setText(contactInfo2.getSgin());
        remarkView.setText(contactInfo2.getRemark());
        ImageLoaderUtils.displayImage(ImageLoaderUtils.appendSuffixToImagePath(
                contactInfo2.getHeadImg(), getString(R.string.image_2)), avatarView);
        // The account badge is hidden when the user type is null or "0" and shown for any other
        // value.
        if (TextUtils.equals(contactInfo2.getUserType(), "0")
                || contactInfo2.getUserType() == null) {

            vaccountIcon.setVisibility(View.GONE);
        } else {
            vaccountIcon.setVisibility(View.VISIBLE);
        }
        yunkangView.setText(contactInfo2.getKxID());
        // Only these two values set a gender icon; any other value leaves the icon's background as
        // it was.
        if (TextUtils.equals(contactInfo2.getSex(), "男")) {
            genderIcon.setBackgroundResource(R.drawable.chatinfor_man);
        } else if (TextUtils.equals(contactInfo2.getSex(), "女")) {
            genderIcon.setBackgroundResource(R.drawable.chatinfor_woman);
        }
    }

    /**
     * 验证申请的弹窗
     */
    protected void showVerifyDialog() {
        // The edit dialog is prefilled with "我是" followed by the current user's own nickname, and
        // the input is handled by SsContactDetailKxIdHandler.
        PopupManager.getInstance().showEditDialog(SsBaseContactDetailActivity.this, "验证申请", "我是" + UserInfoManager.getInstance().getNickName(), new SsContactDetailKxIdHandler(this), 100, 101);
    }
}
