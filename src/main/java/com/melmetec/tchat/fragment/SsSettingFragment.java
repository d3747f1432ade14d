/*
 * Shows the user's profile and settings rows inside SsMainActivity and opens the matching screen
 * for each tapped row. onAttach keeps the host and registers local broadcast actions, and
 * onCreateView inflates the layout and wires the clicks. onResume fills name, phone, head image,
 * gender and certification badge from UserInfoManager, or starts loading them. A user_info_updated
 * broadcast or a RESULT_OK activity result redraws the profile. The invite popup is given handler,
 * whose message codes start contact invites or share shareUrl to WeChat.
 */
package com.melmetec.tchat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetec.tchat.chat.FriendController;
import com.melmetec.tchat.config.constants.ConfigConstants;
import com.melmetec.tchat.dao.ChatMessageDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.HttpVolley;
import com.melmetec.tchat.http.ss.request.BaseVolleyRequest;
import com.melmetec.tchat.http.ss.request.GetUserInfoVolleyRequest;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.QrCodePopupWindow;
import com.melmetec.tchats.SsMainActivity;
import com.melmetec.tchats.SsPersonDetailEditActivity;
import com.melmetec.tchats.UserSession;
import com.melmetec.tchats.WebViewActivity;
import com.melmetec.tchats.ss.SsCertificationAuditActivity;
import com.melmetec.tchats.ss.SsInviteContactFriendActivity;
import com.melmetec.tchats.ss.SsSettingSafeMainActivity;
import com.melmetec.tchats.ss.SsSettingSetUpActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galretro.yunkangservice.R;

public class SsSettingFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set only when the host is SsMainActivity. Most methods here use it without a null check, so
	 * the fragment depends on that host.
	 */
	SsMainActivity mainActivity;
	private View rootView;

	private ImageView headImage;

	private TextView nameText;

	private TextView phoneText;

	private TextView realNameText;

	private TextView certifiedText;

	private ImageView vAccountImage;

	private ImageView genderImage;

	private LinearLayout userInfoLayout; // 个人信息layout

	private RelativeLayout setupLayout; // 设置layout

	private RelativeLayout myOrderLayout; // 我的订单

	private RelativeLayout safeLayout; // 安全
	private RelativeLayout scoreLayout;
	private RelativeLayout inviteFriendsLayout; // 邀请朋友
	private RelativeLayout certificationLayout; // 实名认证
	private ImageView qrCodeImage;

	private UMShareAPI shareApi;

	// 客户类型 0:未认证
	private String userType;

	ChatMessageDao chatConfig;
	/** TAG */
	private final String tag = "SsSettingFragment";
	private QrCodePopupWindow qrCodePopup = null;

	/**
	 * Filled from AppPreferences.getShareAddress(0) when the invite row is tapped, and read later
	 * by both WeChat share methods.
	 */
	private String shareUrl = "";

	// 消息处理
	Handler handler = new SettingMessageHandler(this);

	/**
	 * An inner class, so handleMessage calls the enclosing fragment's methods directly.
	 * MSG_CODE_111, 112 and 113 lead to the contact invite, the WeChat friend share and the WeChat
	 * Moments share; any other code does nothing.
	 */
	class SettingMessageHandler extends Handler {
		SsSettingFragment fragment;
		public SettingMessageHandler(SsSettingFragment fragment) {
			this.fragment = fragment;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 添加朋友
			if (msg.what == PopupManager.MSG_CODE_111) {
				startInviteContacts();
			}
			// 微信朋友
			else if (msg.what == PopupManager.MSG_CODE_112) {
				shareToWeixin();
			}
			// 微信朋友圈
			else if (msg.what == PopupManager.MSG_CODE_113) {
				shareToWeixinCircle();
			}
		}
	}

	/** 分享回调 */
	private UMShareListener shareListener = new ShareResultListener(this);

	/** 分享回调 */
	private static class ShareResultListener implements UMShareListener {
		/**
		 * Each of the three share outcomes only goes to logDebug, and none of them changes the
		 * screen.
		 */
		SsSettingFragment fragment;

		ShareResultListener(SsSettingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			fragment.logDebug("[shareListener] onResult! ");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			fragment.logDebug("[shareListener] onError! ");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			fragment.logDebug("[shareListener] onCancel! ");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null && activity instanceof SsMainActivity) {
			mainActivity = (SsMainActivity) activity;
		}

		// 注册广播事件
		this.registerBroadcasts();
	}

	private void registerBroadcasts() {
		// Called from onAttach, so these actions are added before onCreateView runs.
		super.addAction("action_switch_company");
		super.addAction("com.melmetec.tchats.ss.sscertificationauditactivity.broadCast");
		super.addActionRes(5377);

		super.addActionRes(5379);
		// 成为游客时
		super.addAction("com.melmetec.thcat.update.guest.state.broadcast");

		super.addAction("com.melmetec.tchats.ss.authesuccessactivity.broadCast");

		super.addAction("com.melmetec.thcat.load.data.user_info_updated");

	}

	@Override
	public void logDebug(String msg) {
		Logger.debug("huanhuan", "[SettingFragment]:" + msg);
	}

	@Override
	protected void onLocalBroadcast(Context context, Intent intent) {
		// The base class sees every action first. Here only the user-info update and the two
		// certification actions change the view.
		super.onLocalBroadcast(context, intent);
		if (intent != null) {
			if (TextUtils.equals(intent.getAction(), "com.melmetec.thcat.load.data.user_info_updated")) {
				// Closes the cancelable dialog that updateUserInfoView opens while user info is
				// missing, then redraws from UserInfoManager.
				mainActivity.closeCanceableLoadingDlg();
				updateUserInfoView();

			} else if (TextUtils.equals(intent.getAction(), "com.melmetec.tchats.ss.sscertificationauditactivity.broadCast")
					|| TextUtils.equals(intent.getAction(), "com.melmetec.tchats.ss.authesuccessactivity.broadCast")) {
				certifiedText.setVisibility(View.VISIBLE);
				vAccountImage.setVisibility(View.VISIBLE);
				// RealNameClickListener has an empty onClick, so after this swap, taps on the
				// certification row no longer open SsCertificationAuditActivity.
				certificationLayout.setOnClickListener(new RealNameClickListener(this));
			}
		}
	}

	private static class RealNameClickListener implements View.OnClickListener {
		SsSettingFragment fragment;

		RealNameClickListener(SsSettingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Closes the loading dialog on both outcomes and passes only a GetUserInfoResponse on to
	 * updateUserInfo. requestUserInfo names the package-level UserInfoResponseListener in full, so
	 * this nested class is not the listener it sends.
	 */
	private static class UserInfoResponseListener implements BaseVolleyRequest.VolleyResponseContent {
		SsSettingFragment fragment;

		UserInfoResponseListener(SsSettingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void responseSuccess(BaseResponse response) {
			fragment.mainActivity.closeLoadingDlg();
			if (response instanceof GetUserInfoResponse) {
				fragment.updateUserInfo((GetUserInfoResponse) response);
			}
		}

		@Override
		public void responseFail() {
			fragment.mainActivity.closeLoadingDlg();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ss_setting_main, container, false);

		// Views are looked up first, because the later methods read these fields.
		initViews(rootView);

		Config.dialogSwitch = false;
		Config.IsToastTip = true;// true 会弹出提示框，false不弹

		// The share API is bound to the host activity, and onActivityResult forwards results to it
		// so share flows can complete.
		shareApi = UMShareAPI.get(mainActivity);
		chatConfig = DbHelperManager.getInstance().getContactDao();

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the share SDK first. Then any RESULT_OK, whatever the request code,
		// shows a loading dialog and fetches the user again; the profile edit screen opened from
		// onClick uses request code 0.
		UMShareAPI.get(mainActivity).onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			this.mainActivity.showLoadingDlg("正在刷新个人信息...");
			this.requestUserInfo();
		}
	}

	public void requestUserInfo() {
		// Fetches the current user by kxId. The reply goes to the top-level UserInfoResponseListener,
		// which also saves the user and renames the own conversation.
		GetUserInfoVolleyRequest request = new GetUserInfoVolleyRequest(2,
				UserInfoManager.getInstance().getKxId(), new com.melmetec.tchat.fragment.UserInfoResponseListener(this));
		// The request is only queued here, and the reply arrives later through the listener.
		HttpVolley.addRequest(request.getRequest());
	}

	void updateUserInfo(GetUserInfoResponse response) {
		// Exceptions are caught because loadHeadImage declares Exception and because a response
		// with null data throws on getData(). A failure leaves the fields after it as they were.
		try {
			nameText.setText(response.getData().getNickName());
			phoneText.setText(getString(R.string.yk_Phone) + response.getData().getPhone());

			// 更新头像
			loadHeadImage(response.getData().getHeadImg());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateUserInfoView() {
		// With no cached user info, a loaded friend list leads to a cancelable dialog that the
		// user_info_updated broadcast closes. Otherwise syncUserInfo is called and nothing is
		// drawn yet.
		if (UserInfoManager.getInstance().getUserInfo() == null) {
			if (FriendController.getInstance().isFriendListLoaded()) {
				mainActivity.showCanceableLoadingDlg("正在加载个人信息...");
			} else {
				FriendController.getInstance().syncUserInfo();// 个人信息
			}
		} else {
			try {
				// 用户类型
				this.userType = UserInfoManager.getInstance().getUserInfo().getUserType();

				nameText.setText(UserInfoManager.getInstance().getUserInfo().getNickName());
				phoneText.setText(getString(R.string.yk_Phone) + UserInfoManager.getInstance().getUserInfo().getPhone());
				loadHeadImage(UserInfoManager.getInstance().getUserInfo().getHeadImg());
				// Only the exact strings "男" and "女" change the icon; any other value leaves the
				// earlier gender image in place.
				if (TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getSex(), "男")) {
					// 男用户头像
					genderImage.setBackgroundResource(R.drawable.chatinfor_man);
				} else if (TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getSex(), "女")) {
					// 女用户头像
					genderImage.setBackgroundResource(R.drawable.chatinfor_woman);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initViews(View root) {
		userInfoLayout = (LinearLayout) root.findViewById(R.id.layout_user_info);

		setupLayout = (RelativeLayout) root.findViewById(R.id.yk_setup_layout);
		myOrderLayout = (RelativeLayout) root.findViewById(R.id.yk_myorder_layout);
		safeLayout = (RelativeLayout) root.findViewById(R.id.yk_safe_layout);
		scoreLayout = (RelativeLayout) root.findViewById(R.id.yk_score_layout);
		inviteFriendsLayout = (RelativeLayout) root.findViewById(R.id.yk_invite_friends_layout);
		certificationLayout = (RelativeLayout) root.findViewById(R.id.yk_certification_layout);
		qrCodeImage = (ImageView) root.findViewById(R.id.img_ss_qrcode);

		certificationLayout.setOnClickListener(this);

		userInfoLayout.setOnClickListener(this);

		setupLayout.setOnClickListener(this);

		// Only myOrderLayout is null-checked, so every other view id here must exist in
		// ss_setting_main.
		if (myOrderLayout != null) {
			myOrderLayout.setOnClickListener(this);
		}
		safeLayout.setOnClickListener(this);
		scoreLayout.setOnClickListener(this);
		inviteFriendsLayout.setOnClickListener(this);
		qrCodeImage.setOnClickListener(this);

		headImage = (ImageView) root.findViewById(R.id.img_head);
		realNameText = (TextView) root.findViewById(R.id.ys_realname);
		certifiedText = (TextView) root.findViewById(R.id.yk_certificationed);
		genderImage = (ImageView) root.findViewById(R.id.iv_mygender);
		nameText = (TextView) root.findViewById(R.id.tv_user_name);
		phoneText = (TextView) root.findViewById(R.id.tv_user_title);
		vAccountImage = (ImageView) root.findViewById(R.id.img_vaccount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_user_info:
			Intent intent = new Intent(mainActivity, SsPersonDetailEditActivity.class);
			intent.putExtra("uaId", UserSession.getInstance().getUaId());
			// On a RESULT_OK reply to request code 0, onActivityResult refreshes the profile.
			startActivityForResult(intent, 0);
			mainActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.yk_setup_layout: // 设置
			startActivity(new Intent(mainActivity, SsSettingSetUpActivity.class));

			mainActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.yk_myorder_layout: // 我的订单
			Intent intent3 = new Intent(mainActivity, WebViewActivity.class);
			// The URL comes from SsHttpManagerConstants.getURL applied to a relative path that
			// carries the current user id as userId.
			intent3.putExtra("url", SsHttpManagerConstants.getURL(
					"hcservice-carecommunity-website/pages/app/myorder.jsp?userId=" + UserInfoManager.getInstance().getUserId()));
			intent3.putExtra("first_Pager_Type", 1);

			startActivity(intent3);
			mainActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.yk_certification_layout: // 实名认证
			startActivity(new Intent(mainActivity, SsCertificationAuditActivity.class));
			mainActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.yk_invite_friends_layout: // 邀请朋友
			// The address is stored in shareUrl before the popup opens, and the popup opens only
			// when it is non-empty. So the share methods reached from this popup get a non-empty
			// target URL.
			shareUrl = AppPreferences.getShareAddress(0);
			if (!TextUtils.isEmpty(shareUrl)) {
				// 调用分享
				PopupManager.getInstance().showInviteFriendsPopup(mainActivity, rootView, handler);
			} else {
				ToastUtils.show(mainActivity, "未获取到分享地址", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.yk_score_layout:
			Toast.makeText(mainActivity, "敬请期待！", Toast.LENGTH_SHORT).show();
			break;

		case R.id.yk_safe_layout: // 安全
			startActivity(new Intent(mainActivity, SsSettingSafeMainActivity.class));
			mainActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.img_ss_qrcode:
			// Taps that DateUtils.isFastClick flags return before any popup is built.
			if (DateUtils.isFastClick()) {
				return;
			}
			qrCodePopup = new QrCodePopupWindow(mainActivity, UserInfoManager.getInstance().getUserInfo());
			WindowManager.LayoutParams lp = mainActivity.getWindow().getAttributes();
			// Dims the host window to 0.7 alpha while the QR popup shows.
			lp.alpha = 0.7f;
			this.mainActivity.getWindow().setAttributes(lp);
			qrCodePopup.show(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	// 后台拉取头像
	protected void loadHeadImage(String imagePath) throws Exception {
		// With no head view nothing is drawn, and this early return also skips
		// updateCertificationState.
		if (headImage == null) {
			return;
		}

		// The path goes through appendSuffixToImagePath with the image_2 string before display,
		// and icon_c is passed as the drawable argument.
		ImageLoaderUtils.displayHeadImage(
				ImageLoaderUtils.appendSuffixToImagePath(imagePath, mainActivity.getString(R.string.image_2)), headImage,
				R.drawable.icon_c);
		Log.i("vvv", "person.getHeadimg()=" + imagePath);

		// Certification state is refreshed after each head image load, so it follows the last
		// userType set.
		this.updateCertificationState();
	}

	/** 邀请朋友开始 */
	final void startInviteContacts() {
		// Reached from handler on MSG_CODE_111.
		ActivityLauncher.start(mainActivity, SsInviteContactFriendActivity.class, false);
	}

	/** 分享到微信 */
	final void shareToWeixin() {
		// Both share methods build the same logo image, text and title and differ only in
		// platform. They send the shareUrl saved by the last invite tap.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share);
		UMImage image = new UMImage(mainActivity, bmp);
		new ShareAction(mainActivity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this.shareListener)
				.withText(ConfigConstants.getAppLoadContent(mainActivity)).withTitle(ConfigConstants.getAppLoadTitle(mainActivity))
				.withTargetUrl(this.shareUrl).withMedia(image).share();
	}

	/** 分享到微信朋友圈 */
	final void shareToWeixinCircle() {
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share);
		UMImage image = new UMImage(mainActivity, bmp);
		new ShareAction(mainActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this.shareListener)
				.withText(ConfigConstants.getAppLoadContent(mainActivity)).withTitle(ConfigConstants.getAppLoadTitle(mainActivity))
				.withTargetUrl(this.shareUrl).withMedia(image).share();
	}

	// 展示实名认证状态
	private void updateCertificationState() {
		// With userType "0", the badge and text hide and the row opens the audit screen through
		// this fragment's onClick. Any other value, a null userType included, shows the badge and
		// routes the row tap to the empty RealNameVerifiedClickListener.
		if (!TextUtils.equals(userType, "0")) {
			vAccountImage.setVisibility(View.VISIBLE);
			certifiedText.setVisibility(View.VISIBLE);
			certificationLayout.setOnClickListener(new RealNameVerifiedClickListener(this));
		} else {
			vAccountImage.setVisibility(View.GONE);
			certifiedText.setVisibility(View.GONE);
			certificationLayout.setOnClickListener(this);
		}
	}

	/** 已实名认证时的点击处理 */
	private static class RealNameVerifiedClickListener implements View.OnClickListener {
		SsSettingFragment fragment;

		RealNameVerifiedClickListener(SsSettingFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The view is redrawn on every resume, so changes made on other screens show on return.
		this.updateUserInfoView();
		// Paired with onPageEnd in onPause under the same tag so the analytics SDK can time the
		// page.
		MobclickAgent.onPageStart(this.tag); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.tag);
	}

}
