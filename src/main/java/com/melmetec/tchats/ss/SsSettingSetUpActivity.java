/*
 * Runs the main settings menu, whose rows open other settings screens through ActivityLauncher.
 * The version row starts an update check, and the logout button asks for confirmation. The
 * activity is a NetworkObserver subscriber, and the connectivity it reports goes into a static
 * flag that gates the version check. Rows that depend on IM stay hidden until UserInfoManager
 * reports IM ready; visibility is set once the views are built and again when the
 * "register_im_success" broadcast arrives. Each registration in onCreate is undone in onDestroy.
 */
package com.melmetec.tchats.ss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.ActivityLauncher;
import com.melmetec.tchat.util.NetworkObserver;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.util.versionupdateutil.VersionUpdateChecker;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.video.VideoManager;
import com.galretro.yunkangservice.R;

import java.util.Observable;
import java.util.Observer;

/**
 * 设置主页面
 * 
 * 
 */
public class SsSettingSetUpActivity extends BaseActivity implements View.OnClickListener, Observer {
	private VNewTitleBar titleBar;
	private RelativeLayout newMsgLayout;
	private RelativeLayout contactStyleLayout;
	private RelativeLayout callSetLayout;
	private RelativeLayout privacyLayout;
	private RelativeLayout functionLayout;
	private RelativeLayout feedbackLayout;
	private RelativeLayout aboutLayout;
	private RelativeLayout versionLayout;
	private Button logoutButton;
	private View line5View;

	/**
	 * Last status reported by NetworkObserver. It is set to true in onCreate, so the version check
	 * is allowed before any report reaches the current instance.
	 */
	private static boolean isNetConnected = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNetConnected = true;
		NetworkObserver.getInstance().register(this);// 监听当前网络连接
		setContentView(R.layout.ss_setting_setup);

		initTitleBar();
		initViews();

		// Subscribes to the broadcast checked in handleBroadcastReceiver, which re-runs
		// updateLayoutVisibility.
		addReceiveAction("register_im_success");

	}

	private void initViews() {
		newMsgLayout = (RelativeLayout) findViewById(R.id.yk_newmessage_layout);
		contactStyleLayout = (RelativeLayout) findViewById(R.id.yk_contact_style_layout);
		callSetLayout = (RelativeLayout) findViewById(R.id.yk_call_set_layout);
		privacyLayout = (RelativeLayout) findViewById(R.id.yk_privacy_layout);
		functionLayout = (RelativeLayout) findViewById(R.id.yk_function_layout);
		feedbackLayout = (RelativeLayout) findViewById(R.id.yk_feedback_layout);
		aboutLayout = (RelativeLayout) findViewById(R.id.yk_about_layout);
		versionLayout = (RelativeLayout) findViewById(R.id.yk_version_layout);
		line5View = findViewById(R.id.tv_line5);

		newMsgLayout.setOnClickListener(this);
		contactStyleLayout.setOnClickListener(this);
		callSetLayout.setOnClickListener(this);
		privacyLayout.setOnClickListener(this);
		functionLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);

		logoutButton = (Button) findViewById(R.id.btn_log_out);
		logoutButton.setOnClickListener(this);
		// The first visibility pass uses the row fields assigned above, so it must stay after the
		// findViewById calls.
		updateLayoutVisibility();
	}

	protected void initTitleBar() {
		titleBar = (VNewTitleBar) findViewById(R.id.titleViewBar);

		titleBar.setTitle(getResources().getString(R.string.yk_setup));
		titleBar.setCenterViewHidden();

		titleBar.setRightHidden(View.GONE);
		titleBar.setOnTitleListener(new SetUpFinishListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yk_newmessage_layout: {
			ActivityLauncher.launch(this, SsSettingNewMsgNotifyActivity.class, false);
			break;
		}

		case R.id.yk_contact_style_layout: {
			ActivityLauncher.launch(this, SsPhoneContactStyleActivity.class, false);
			break;
		}
			

		case R.id.yk_call_set_layout: {
			ActivityLauncher.launch(this, SsCallSetActivity.class, false);
			break;
		}

		case R.id.yk_privacy_layout: {
			ActivityLauncher.launch(this, SsPrivacyActivity.class, false);
			break;
		}

		case R.id.yk_function_layout: {
			ActivityLauncher.launch(this, SsFunctionActivity.class, false);
			break;
		}
		case R.id.yk_feedback_layout: {
			ActivityLauncher.launch(this,SsFeedBackMainActivity.class, false);// 意见反馈
			break;
		}
		case R.id.yk_about_layout: {
			ActivityLauncher.launch(this, SsAboutMainActivity.class, false);
			break;
		}

		case R.id.yk_version_layout: {
			// With no network, a cancelable loading dialog shows the notice and the method returns
			// before any check starts.
			if (!isNetConnected) {
				showCanceableLoadingDlg("当前无网络，请稍连接后重试！");
				return;
			}
			checkVersionUpdate();
			break;
		}

		case R.id.btn_log_out: {
			//如果在视频通话中，就不调到登陆界面
			if(VideoManager.isCreated()){
				ToastUtils.show(this, getResources().getString(R.string.have_in_conversation), Toast.LENGTH_SHORT);
				return;
			}
			//弹出是否退出确认
			PopupManager.getInstance().showAlertDialog(this, getString(R.string.tips_exis_app), getString(R.string.ok), getString(R.string.cancel), new SetUpHandler(this));
			   
			break;
		}

		default:
			break;
		}
	}

	private void checkVersionUpdate() {
		// UpdateCheckCallback receives this activity along with the result of the check.
		VersionUpdateChecker.checkUpdate(this, new UpdateCheckCallback(this));
	}

	final void showMessageOnUi(final String message) {
		// runOnUiThread runs the ToastRunnable at once when already on the main thread and posts
		// it otherwise, so callers on background threads can use this.
		runOnUiThread(new ToastRunnable(this, message));
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only Bundle payloads are read. A Bundle without the key counts as connected because of
		// the default true, and any other payload leaves the flag unchanged.
		if (data != null && data instanceof Bundle) {
			Bundle value = (Bundle) data;
			isNetConnected = value.getBoolean("observable.network.status", true);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate and runs before the base class tears down.
		NetworkObserver.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		// The base handling runs first. TextUtils.equals also returns false for a null action
		// instead of throwing.
		super.handleBroadcastReceiver(context, intent);
		if(TextUtils.equals(intent.getAction(), "register_im_success")){
			//返回成功，更新界面
			updateLayoutVisibility();
		}
	}

	/** 如果IM未就绪，隐藏消息推送、外呼设置、隐私保护等项 */
	private void updateLayoutVisibility() {
		// Both branches touch the same nine views, so the rows and divider lines always end up
		// hidden or shown together. line5View is cached, while tv_line1 to tv_line4 are looked up
		// on every call.
		if(!UserInfoManager.getInstance().isIMOK()){
			newMsgLayout.setVisibility(View.GONE);
			contactStyleLayout.setVisibility(View.GONE);
			callSetLayout.setVisibility(View.GONE);
			privacyLayout.setVisibility(View.GONE);
			findViewById(R.id.tv_line1).setVisibility(View.GONE);
			findViewById(R.id.tv_line2).setVisibility(View.GONE);
			findViewById(R.id.tv_line3).setVisibility(View.GONE);
			findViewById(R.id.tv_line4).setVisibility(View.GONE);
			line5View.setVisibility(View.GONE);
		}else{
			newMsgLayout.setVisibility(View.VISIBLE);
			contactStyleLayout.setVisibility(View.VISIBLE);
			callSetLayout.setVisibility(View.VISIBLE);
			privacyLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_line1).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_line2).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_line3).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_line4).setVisibility(View.VISIBLE);
			line5View.setVisibility(View.VISIBLE);
		}
	}
}
