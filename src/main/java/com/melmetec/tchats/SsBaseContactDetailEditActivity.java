/*
 * Shows the signed-in user's own profile (avatar, account name, nickname, gender, area, signature)
 * and lets some of its fields be edited. onCreate inflates the layout, registers broadcast
 * actions, binds views and listeners, then loads data; subclasses add their own views through
 * initExtraViews, which initViews calls last. When no user info is cached yet, the views are
 * filled later by updateUserInfo when the user_info_updated broadcast arrives. Row taps open an
 * edit screen or area picker for a result, and an OK result puts the new text in its view before
 * submitInfo sends every visible field plus the current head image in one request. setViewText
 * keeps the raw value in each view's tag, and getViewText reads it back from there.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.chat.LoginManager;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.ModifySelfInfoVolleyRequest;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchat.message.bean.ContactExtensionInfo;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.view.CircleImageView;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.QrCodePopupWindow;
import com.melmetec.tchat.view.VNewTitleBar;
import com.galretro.yunkangservice.R;

/**
 * 通讯录编辑基类界面
 * 初始界面所有的共有基类的初始化
 */

public abstract class SsBaseContactDetailEditActivity extends BaseActivity
	implements View.OnClickListener {
	/**
	 * Shares the value 3 with EDIT_TYPE_GENDER_MALE; launchModifyInfo sends it for the signature
	 * row, and handleEditResult reads a returned 3 as a signature edit.
	 */
	public static final int EDIT_TYPE_SIGNATURE = 3;
	public static final int EDIT_TYPE_EXTRA = 4;
	public static final int EDIT_TYPE_GENDER = 2;
	/**
	 * Neither 0 nor 1, so setGenderText(301) at start-up shows "未设置" and leaves 301 in
	 * genderView's tag until real user info arrives.
	 */
	private static int GENDER_DEFAULT = 301;
	public static final String DEFAULT_IMG = "defaultimg";
	/** The user's avatar address, as the file server last returned it. */
	static String avatarUrl;
	/**
	 * Request code for SsModifyInfoActivity; onActivityResult routes results carrying it to
	 * handleEditResult.
	 */
	public static final int REQUEST_CODE_EDIT = 100;
	/**
	 * Key for the edit type, both sent to the edit screen and read back from its result; a missing
	 * value reads as -1.
	 */
	public static final String EXTRA_EDIT_TYPE = "editType";
	/**
	 * Key under which the edit screen returns the new text.
	 */
	public static final String EXTRA_VALUE = "value";
	public static final String EXTRA_INPUT_VALUE = "inputValue";
	public static final int EDIT_TYPE_NAME = 1;
	public static final int EDIT_TYPE_GENDER_FEMALE = 2;
	public static final int EDIT_TYPE_GENDER_MALE = 3;
	public static final int EDIT_TYPE_ADDRESS = 4;
	public static final int EDIT_TYPE_CODE= 6;
	public static final int EDIT_TYPE_ALT = 7;
	/**
	 * Request code for SsModifyAreaInfoActivity, whose result handleAreaResult reads.
	 */
	public static final int REQUEST_CODE_AREA = 110;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	/**
	 * An unused tag; ModifySelfInfoVolleyRequest gets the current head image in its place.
	 */
	static String requestTag = "";
	protected RelativeLayout signatureLayout;
	protected TextView signatureView;

	protected ContactExtensionInfo extensionInfo;
	 //当前的联系人的基本信息
	protected ContactBaseInfor baseInfo;
	protected String currentValue;
	protected VNewTitleBar titleBar;
	protected RelativeLayout imgLayout;
	protected CircleImageView avatarView; //头像
	protected TextView nicknameView; // 昵称
	protected RelativeLayout nicknameLayout;
	protected RelativeLayout yknumberLayout;

	protected
	TextView ykNameView; // 账号名
	protected RelativeLayout qrcodeLayout;
	protected TextView genderView; // 性别
	protected RelativeLayout genderLayout;
	protected RelativeLayout areaLayout;
	protected
	TextView areaView;
	//二维码弹出框
	private QrCodePopupWindow qrPopup = null;

	protected final int MODE_NONE = 0;
	protected final int MODE_EDIT = 1;
	public Handler handler = new AvatarUploadHandler(this);

	/**
	 * Called last in initViews, so an implementation can rely on every base view field already
	 * being bound.
	 */
	protected abstract void initExtraViews();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ss_contact_detail_edit);
		// Registered before loadUserInfo runs, because with no cached user info the views are
		// filled only when the user_info_updated action is handled.
		registerReceivers();
		// initViews must run before initListeners, which attaches click listeners to the layouts
		// it binds.
		initViews();
		initListeners();
		//加载数据
		loadUserInfo();
	}

	protected void registerReceivers() {
		// 注册广播消息
		addReceiveAction("com.melmetec.tchats.ss.sscertificationauditactivity.broadCast");
		addReceiveAction("com.melmetec.tchats.ss.authesuccessactivity.broadCast");
		addReceiveAction("com.melmetec.thcat.load.data.user_info_updated");
	}

	protected void initViews() {
		initTitleBar();
		imgLayout = (RelativeLayout) findViewById(R.id.ss_img_layout);
		avatarView = (CircleImageView) findViewById(R.id.yk_userImg);

		yknumberLayout = (RelativeLayout) findViewById(R.id.ss_yknumber_layout);
		ykNameView = (TextView) findViewById(R.id.ss_ykname);
		nicknameLayout = (RelativeLayout) findViewById(R.id.ss_nickname_layout);
		nicknameView = (TextView) findViewById(R.id.ss_yk_nickname);
		genderLayout = (RelativeLayout) findViewById(R.id.ss_gender_layout);
		genderView = (TextView) findViewById(R.id.ss_ykgender);
		// genderView must already be bound here; the default code 301 shows the unset label.
		setGenderText(GENDER_DEFAULT);
		qrcodeLayout = (RelativeLayout) findViewById(R.id.ss_yk_qrcode);
		areaLayout = (RelativeLayout) findViewById(R.id.ss_area_layout);
		areaView = (TextView) findViewById(R.id.yk_area_value);
		signatureLayout = (RelativeLayout) findViewById(R.id.ss_signature_layout);
		signatureView = (TextView) findViewById(R.id.yk_signature_value);
		initExtraViews();
	}

	/**
	 * 加载用户信息
	 */
	public void loadUserInfo(){
		// With no cached user info nothing is filled here; the views wait for the
		// user_info_updated broadcast, which calls updateUserInfo.
		if(UserInfoManager.getInstance().getUserInfo() == null){
			if(FriendController.getInstance().isFriendListLoaded()){
				// Only a loading dialog is shown on this branch; updateUserInfo closes it.
				showLoadingDlg("正在加载个人信息...");
			}else {
				// Asks FriendController to fetch the user info; no dialog is shown on this path.
				FriendController.getInstance().syncUserInfo();
			}
		} else {
			updateUserInfo();
		}
	}

	private void updateUserInfo(){
		// Closes the loading dialog that loadUserInfo may have opened.
		closeDlgs();
		fillUserInfoViews(UserInfoManager.getInstance().getUserInfo());
		// Errors from the avatar load are caught and printed, so the text fields stay filled even
		// when the image cannot be shown.
		try {
			loadAvatar(UserInfoManager.getInstance().getHeadImg());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fillUserInfoViews(GetUserInfoResponse.GetUserInfoResponseData userInfo) {
		if (userInfo != null) {
			// Each value goes through setViewText, so the raw value lands in the tag that
			// getViewText later reads.
			setViewText(nicknameView, userInfo.getNickName());
			setViewText(ykNameView, userInfo.getKxID());
			setViewText(areaView, userInfo.getArea());
			setViewText(signatureView, userInfo.getSgin());
			// Only the exact string "男" maps to 1 (man); any other value, an empty string
			// included, maps to 0 and shows the woman label.
			setGenderText(userInfo.getSex().equals("男") ? 1 : 0);
		}
	}

	protected void initTitleBar() {
		titleBar = (VNewTitleBar) findViewById(R.id.titleView);
		titleBar.setCenterViewHidden();
		titleBar.setRightHidden();
	}

	private void bindTitleListener(){
		titleBar.setOnTitleListener(new DialogCloseListener(this));
	}

	protected void initListeners() {
		bindTitleListener();
		nicknameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		qrcodeLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		signatureLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ss_nickname_layout:
				// Type 0 is the nickname case that handleEditResult matches; unlike the other
				// rows, this one has no fast-click check.
				launchModifyInfo(0, getViewText(nicknameView));
				break;
			case R.id.ss_yk_qrcode:
				if (!DateUtils.isFastClick()) {
					qrPopup = new QrCodePopupWindow(this,UserInfoManager.getInstance().getUserInfo());
					// The activity window is dimmed to 0.7 alpha while the QR popup shows the
					// cached user info.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 0.7f;
					getWindow().setAttributes(lp);
					qrPopup.show(v, Gravity.CENTER, 0, 0);
				}
				break;
			case R.id.ss_gender_layout:
				showGenderDialog();
				break;
			case R.id.ss_area_layout:
				if (!DateUtils.isFastClick()) {
					launchAreaActivity();
				}
				break;
			case R.id.ss_signature_layout:
				// The raw tag value, not the displayed text, is passed to the edit screen.
				String value = getViewText(signatureView);
				if (!DateUtils.isFastClick()) {
					launchModifyInfo(EDIT_TYPE_SIGNATURE, value);
				}
				break;
		}
	}

	protected String getViewText(TextView textView){
		// Returns the tag stored by setViewText; a view whose value was null or never set gives
		// "".
		return (textView != null && textView.getTag() != null) ? (String)textView.getTag() : "";
	}

	protected Integer getViewIntTag(TextView textView){
		// -1 means the view has no tag; genderView carries an Integer tag from setGenderText, for
		// example 301 before user info loads.
		Integer retValue = -1;
		if (textView != null && textView.getTag() != null){
			retValue = (Integer)textView.getTag();
		}
		return retValue;
	}

	private void showGenderDialog() {
		ConnectionStateHandler connectionHandler = new ConnectionStateHandler(this);
		// The sex popup is anchored on the signature row and reports back through a
		// ConnectionStateHandler tied to this activity.
		PopupManager.getInstance().showSexPopup(this, signatureLayout, connectionHandler );
	}

	private void launchModifyInfo(int editType, String inputValue) {
		Intent intent = new Intent(this, SsModifyInfoActivity.class);
		intent.putExtra(EXTRA_EDIT_TYPE, editType);
		// The current value goes under "src_data", not EXTRA_INPUT_VALUE; the result comes back
		// under EXTRA_EDIT_TYPE and EXTRA_VALUE.
		intent.putExtra("src_data", inputValue);
		startActivityForResult(intent, REQUEST_CODE_EDIT);
	}

	private void launchAreaActivity() {
		Intent intent = new Intent(this, SsModifyAreaInfoActivity.class);
		startActivityForResult(intent, REQUEST_CODE_AREA);
	}

	private void handleEditResult(Intent intent) {
		if (intent != null) {
			// A result with no edit type reads as -1 and falls through to the default case, so
			// nothing changes.
			int editType = intent.getIntExtra(EXTRA_EDIT_TYPE, -1);
			String value = intent.getStringExtra(EXTRA_VALUE);
			logd("[fillEditeResult] -- editType : " + editType + ", value : " + value);
			switch (editType) {
				case 0:
					// When App.defaultTrue is false, the new nickname is dropped and only a
					// no-connection toast is shown.
					if(App.defaultTrue){
						// The view is updated before submitInfo because submitInfo reads every
						// field from the views' displayed text.
						setViewText(nicknameView, value);
						submitInfo();
					} else {
						ToastUtils.show(this, getResources().getString(R.string.no_connection_service), Toast.LENGTH_SHORT);
					}
					break;
				case EDIT_TYPE_SIGNATURE:
					if(App.defaultTrue){
						setViewText(signatureView, value);
						submitInfo();
					} else {
						ToastUtils.show(this, getResources().getString(R.string.no_connection_service), Toast.LENGTH_SHORT);
					}
					break;
				default:
					break;
			}
		}
	}

	private void handleAreaResult(Intent intent) {
		// Needs both data and App.defaultTrue; when defaultTrue is false, only the toast is shown,
		// whatever the intent.
		if (intent != null && App.defaultTrue) {
			String ss = intent.getStringExtra("position");
			// setText is called directly, so areaView's tag keeps its earlier value and
			// getViewText(areaView) does not see the new area.
			areaView.setText(ss);
			submitInfo();
		} else if(!App.defaultTrue) {
			ToastUtils.show(this, getResources().getString(R.string.no_connection_service), Toast.LENGTH_SHORT);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored.
		if (data == null || resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			case REQUEST_CODE_EDIT:
				handleEditResult(data);
				break;
			case REQUEST_CODE_AREA:
				handleAreaResult(data);
				break;
		}
	}
	/**
	 * 提交修改信息到服务器进行处理
	 */
	protected void submitInfo() {
		showLoadingDlg("正在修改数据...");
		// All four values are read from what the views display, so gender is sent as its label
		// text (the man or woman string, or "未设置"), not as the 0/1 code.
		final ModifySelfInfoVolleyRequest getter = new ModifySelfInfoVolleyRequest(
				nicknameView.getText().toString(),
				genderView.getText().toString(),
				areaView.getText().toString(),
				signatureView.getText().toString(),
				UserInfoManager.getInstance().getHeadImg(),
				new ModifyInfoResponseCallback(this));
		// The request is queued on HttpVolley, and ModifyInfoResponseCallback receives the outcome
		// for this activity.
		HttpVolley.addRequest(getter.getRequest());
	}
	/**
	 * 页面设置文字
	 */
	protected void setViewText(TextView textView, final String value) {
		// The view shows "" for a null or empty value, while the tag keeps the original, so a null
		// value stays null in the tag.
		String content = TextUtils.isEmpty(value) ? "" : value;
		if(textView != null){
			textView.setText(content);
			textView.setTag(value);
		}
	}
	void setGenderText(int gender) {
		// The tag holds the code: 0 shows the woman label, 1 the man label, and anything else,
		// such as 301, the unset label.
		genderView.setTag(gender);
		if (gender == 0)
			genderView.setText(getString(R.string.woman));
		else if (gender == 1)
			genderView.setText(getString(R.string.man));
		else
			genderView.setText("未设置");
	}
	protected void loadAvatar(final String iconId) throws Exception {
		// Skipped when the avatar view is not bound; otherwise the image_2 suffix is appended to
		// the image id, and icon_c is used as the placeholder.
		if (this.avatarView != null) {
			ImageLoaderUtils.displayHeadImage(
					ImageLoaderUtils.appendSuffixToImagePath(
							iconId, getString(R.string.image_2)),
					avatarView,R.drawable.icon_c);
		}
	}

	@Override
	protected boolean onBack() {
		return LoginManager.getInstance().isLoggedIn();
	}

	protected void onAfterInit() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		super.handleBroadcastReceiver(context, intent);
		if (intent != null) {
			// The two certification actions are registered but do no work here; only the user-info
			// action refreshes the views and avatar.
			if (TextUtils.equals(intent.getAction(),
					"com.melmetec.tchats.ss.sscertificationauditactivity.broadCast")) {
			} else if (TextUtils.equals(intent.getAction(),
					"com.melmetec.tchats.ss.authesuccessactivity.broadCast")) {
			} else if(TextUtils.equals(intent.getAction(),
					"com.melmetec.thcat.load.data.user_info_updated")){
				// 更新用户信息
				updateUserInfo();
			}
		}
	}
}
