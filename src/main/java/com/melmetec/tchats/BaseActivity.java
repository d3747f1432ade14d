/*
 * Base activity that the app's screens extend: it tints the status bar on creation, joins a shared
 * activity stack, and gets network up/down notices through update(), which set App.defaultTrue. It
 * owns two loading dialogs, a login one and a cancelable one, plus an optional ResponseTimer; a
 * timeout, netClose() or onDestroy() dismisses the login dialog. Subclasses list local broadcast
 * actions with addReceiveAction() before onStart(), which registers one LocalReceiver that
 * forwards to handleBroadcastReceiver() until onDestroy(). Lifecycle hooks also report page
 * analytics, fetch messages once after a return from background, and update a Samsung launcher
 * badge on stop.
 */
package com.melmetec.tchats;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.melmetec.tchat.chat.BaseOperation;
import com.melmetec.tchat.communication.CommunicationManager;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.error.ServerErrorCodeManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.util.BadgeUtil;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.NetworkObserver;
import com.melmetec.tchat.view.ItemCallback;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.video.NewVideoActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BaseActivity extends FragmentActivity implements Observer {

	public static final String IntentParam_FromActivty = "FromActivty";

	public static final String IntentParam_LoginType = "LoginType";

	/**
	 * Not created here; subclasses start it. netClose() and onDestroy() cancel it and set it to
	 * null, so check for null before using it.
	 */
	protected ResponseTimer timeCount;
	protected static final long LOGIN_TIMEOUT_INTEVAL = 1000L;
	/**
	 * A ResponseTimer built with these two constants ticks about once per second and finishes
	 * after 60000 ms, so roughly 60 ticks pass before onFinish() reports that the server did not
	 * respond.
	 */
	protected static final long LOGIN_TIMEOUT_TIME = 60 * 1000L;

	/** Tag打印 */
	protected final String tag = getClass().getSimpleName();
	/** activity实例是否有效 */
	protected boolean isActive = true;
	/** 是否收到消息 */
	protected boolean isReceiveMessage = false;

	/**
	 * Stays -1 until setModelType() is called; here only the getter and setter touch it.
	 */
	private int modelType = -1;
	/** 缓存通过广播接收的Action */
	private ArrayList<String> mReceiveActions = new ArrayList<String>();
	/** 广播 */
	private LocalReceiver mLocalReceiver;
	/** 加载框 */
	public ItemCallback mLoginLogingDlg = null;
	/** 可取消的加载框 */
	private ItemCallback mCancelableLoadingDlg;

	/**
	 * 本地广播接收类
	 */
	private class LocalReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every action added through addReceiveAction() arrives here; subclasses override
			// handleBroadcastReceiver() to act on it, and the default does nothing.
			handleBroadcastReceiver(context, intent);
		}
	}

	/***
	 * 解决透明状态栏
	 */ 
	private final int KITKAT = 19;// android 4.4 SDK_INT
	/**
	 * Bit that setTranslucentStatus() ORs into, or masks out of, the window's layout flags.
	 */
	private final int FLAG_TRANSLUCENT_STATUS = 0x04000000;// android
															// SDK_TRANSLUCENT_STATUS

	private void changeTopColor() {
		// On API 19 and above the status bar is made translucent, except for NewVideoActivity,
		// where the bit is cleared; the tint manager below then colors the status bar with
		// R.color.title whatever the API level.
		if (Build.VERSION.SDK_INT >= KITKAT) {
			if(this instanceof NewVideoActivity){
				setTranslucentStatus(false);	
			}else{
				setTranslucentStatus(true);
			}
			
		}
		SystemBarTintManager mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintResource(com.galretro.yunkangservice.R.color.title);
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		// The attributes are read, edited and written back; setAttributes() is what applies the
		// changed flags to the window.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(winParams);
	}

	/** 打印日志信息 */
	protected void logd(final String msg) {
		Logger.debug(tag, "[" + tag + "] -- " + msg);
	}

	protected void loge(final String e) {
		Logger.error(tag, "[" + tag + "] -- " + e);
	}

	public boolean activityIsActive() {
		return isActive;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Called by NetworkObserver once onCreate() has registered this activity. Only Bundle
		// payloads are read; a Bundle without the status key counts as online because the default
		// is true, and any other payload is ignored.
		if (data != null && data instanceof Bundle) {
			boolean status = ((Bundle) data).getBoolean(
					"observable.network.status", true);
			if (!status) {
				onNetWorkOff();
			} else {
				onNetWorkOn();
			}
		}
	}

	/**
	 * Subclasses that override these should call super; otherwise App.defaultTrue stops following
	 * the network state.
	 */
	protected void onNetWorkOn() {
		App.defaultTrue = true;
	}

	protected void onNetWorkOff() {
		App.defaultTrue = false;
	}

	/**
	 * 检测网络
	 * 
	 * @return 是否连网
	 */
	public boolean isNetWorkConnecting() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo() is null when no network is active, which reports false.
		return info != null ? info.isConnected() : false;
	}

	/** 显示可取消的加载框 */
	public void showCanceableLoadingDlg(String msg) {
		// isActive is false between onPause() and onResume() and after onDestroy(), so requests
		// made then are silently dropped.
		if (activityIsActive()) {
			closeDlgs();
			closeCanceableLoadingDlg();
			View cv = LayoutInflater.from(BaseActivity.this).inflate(
					R.layout.error_tip, null);
			// The inflated view gets its own click handler, CancelableDlgClickListener, bound to
			// this activity.
			cv.setOnClickListener(new CancelableDlgClickListener(this));

			mCancelableLoadingDlg = new ItemCallback(BaseActivity.this,
					R.style.myDialog);
			mCancelableLoadingDlg.setCustomView(cv);
			mCancelableLoadingDlg.setMessage(msg);
			mCancelableLoadingDlg.setCanCancel(true);
			mCancelableLoadingDlg.show();
		}
	}

	public void showCanceableLoadingDlgInPost(final String msg) {
		// Posts to the UI thread so worker threads can ask for the dialog; the task carries this
		// activity and the message.
		runOnUiThread(new ShowCanceableLoadingTask(this, msg));

	}

	/**
	 * 显示可能可取消的加载框
	 * 
	 * @param msg
	 * @param canCancel
	 */
	public void showCanceableLoadingDlg(String msg, boolean canCancel) {
		if (activityIsActive()) {
			// Unlike the one-argument version, this closes only the cancelable dialog, so a login
			// dialog that is showing stays up; the dialog is built from a layout id with no
			// gravity.
			closeCanceableLoadingDlg();
			mCancelableLoadingDlg = new ItemCallback(BaseActivity.this,
					R.style.myDialog);
			mCancelableLoadingDlg.setLayoutRes(R.layout.error_tip);
			mCancelableLoadingDlg
					.setGravity(Gravity.NO_GRAVITY);
			mCancelableLoadingDlg.setMessage(msg);
			mCancelableLoadingDlg.setCanCancel(canCancel);
			mCancelableLoadingDlg.show();
		}
	}

	/** 隐藏可取消的加载框 */
	public void closeCanceableLoadingDlg() {
		// The dialog is dismissed and its reference cleared only when it is currently showing.
		if (mCancelableLoadingDlg != null && mCancelableLoadingDlg.isShowing()) {
			mCancelableLoadingDlg.dismiss();
			mCancelableLoadingDlg = null;
		}
	}

	/** 显示加载框 */
	public void showLoadingDlg(String msg) {
		if (activityIsActive()) {
			closeDlgs();
			closeCanceableLoadingDlg();
			View cv = LayoutInflater.from(BaseActivity.this).inflate(
					R.layout.view_tips_loading_three, null);
			cv.setOnClickListener(new LoadingDlgClickListener(this));
			// This dialog is kept in the public mLoginLogingDlg field, which
			// ResponseTimer.onFinish(), netClose() and onDestroy() dismiss.
			mLoginLogingDlg = new ItemCallback(BaseActivity.this,
					R.style.myDialog);
			mLoginLogingDlg.setCustomView(cv);
			mLoginLogingDlg.setCanCancel(true);
			mLoginLogingDlg.setMessage(msg);
			mLoginLogingDlg.show();
		}
	}

	/** 显示加载框(带消失参数) */
	public void showLoadingDlg(String msg, boolean candidable) {
		if (activityIsActive()) {
			closeDlgs();
			mLoginLogingDlg = new ItemCallback(BaseActivity.this,
					R.style.myDialog);
			mLoginLogingDlg.setLayoutRes(R.layout.view_tips_loading_three);
			// candidable decides whether the user may cancel; closeDlgs() above has already
			// dismissed both dialogs.
			mLoginLogingDlg.setCanCancel(candidable);
			mLoginLogingDlg.setMessage(msg);
			mLoginLogingDlg.show();
		}
	}

	/** 隐藏 */
	public void closeDlgs() {
		if (mLoginLogingDlg != null && mLoginLogingDlg.isShowing()) {
			mLoginLogingDlg.dismiss();
			mLoginLogingDlg = null;
		}
		if (mCancelableLoadingDlg != null && mCancelableLoadingDlg.isShowing()) {
			mCancelableLoadingDlg.dismiss();
			mCancelableLoadingDlg = null;
		}
	}

	/** 超时 */
	public void onTimeOut() {

	}

	/**
	 * Countdown for a server reply: onTick() keeps isReceiveMessage true while waiting, and
	 * onFinish() clears it, shows a no-response toast, drops the login dialog and then calls the
	 * onTimeOut() hook.
	 */
	public class ResponseTimer extends CountDownTimer {

		public ResponseTimer(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);

		}

		/**
		 * Created along with the timer, so it posts to the looper of the thread that constructs
		 * the timer.
		 */
		private Handler handler = new Handler();

		public void restart() {
			this.cancel();
			// Cancels the running countdown first, then posts a TimerRestartTask for this timer to
			// the handler 30 ms later.
			handler.postDelayed(new TimerRestartTask(this), 30);

		}

		@Override
		public void onFinish() {
			isReceiveMessage = false;
			PopupManager.getInstance().showToast(App.appContext,
					App.appContext.getResources().getString(R.string.server_no_response));
			if (mLoginLogingDlg != null && mLoginLogingDlg.isShowing()) {
				mLoginLogingDlg.dismiss();
				mLoginLogingDlg = null;
			}
			// onTimeOut() is empty here; subclasses override it to react after the dialog is gone.
			onTimeOut();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isReceiveMessage = true;

		}
	}

	protected void startGestureView(){
		Log.e("xl", "startGestureView");
		// Marks the app as switched to background only while it is still in the foreground, so the
		// next onResume() fetches messages.
		if(DensityUtil.isAppForeground()){
			App.switchedToBackground = true;
		}
	}
	
	public void netClose() {
		// The timer is cancelled and the network toast shown only when the login dialog was
		// showing; isReceiveMessage is reset in every case.
		if (mLoginLogingDlg != null && mLoginLogingDlg.isShowing()) {
			mLoginLogingDlg.dismiss();
			mLoginLogingDlg = null;
			if (timeCount != null) {
				timeCount.cancel();
				timeCount = null;
			}
			PopupManager.getInstance().showToast(App.appContext,
					App.appContext.getResources().getString(R.string.check_net_setting));
		}
		isReceiveMessage = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs inside super.onCreate(), before a subclass such as ChatSetingActivity calls
		// setContentView(), so the window flags and tint are set first.
		changeTopColor();
		// Registering makes update() receive network changes; onDestroy() unregisters and removes
		// the activity from ActivityStack.
		NetworkObserver.getInstance().register(this);
		ActivityStack.getInstance().addActivity(this);
		isActive = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onStart() is removed only here, so broadcasts keep arriving
		// while the activity is stopped.
		unRegistBroadcast();
		NetworkObserver.getInstance().unregister(this);
		isActive = false;
		PopupManager.getInstance().closePopupForActivity(this);
		closeCanceableLoadingDlg();
		// Cancelling the timer stops a later onFinish() from reaching this destroyed activity's
		// dialog.
		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}
		if (mLoginLogingDlg != null && mLoginLogingDlg.isShowing()) {
			mLoginLogingDlg.dismiss();
			mLoginLogingDlg = null;
		}
		loge("onDestroy **************** ");
		ActivityStack.getInstance().removeActivity(this);
		System.gc();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// tag is the runtime simple class name, so SsMainActivity is the one subclass left out of
		// page start and end tracking; session pause and resume are still reported.
		if (!tag.equals("SsMainActivity")) {
			MobclickAgent.onPageEnd(tag);
		}

		MobclickAgent.onPause(this);
		isActive = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!tag.equals("SsMainActivity")) {
			MobclickAgent.onPageStart(tag);
		}
		MobclickAgent.onResume(this);
		// A return from background triggers a single message fetch; the flag is then cleared
		// whether or not it was set.
		if (App.switchedToBackground) {
			// 切换到前台，连接一次服务器获取消息
			Logger.debug("CommunicationTAG", "[baseactivity] onresume 切到前台 ");
			CommunicationManager.getInstance()
					.getMessgae();
		}
		App.switchedToBackground = false;

		isActive = true;
	}

	public void setCallSystemAppFlag() {
	}

	public void resetCallSystemAppFlag() {
	}

	// ====================================键盘调用区域===========

	/**
	 * 关闭键盘
	 */
	public void closeInputMethod(Activity _activity) {

		// 关闭隐藏键盘
		if (_activity == null) {
			return;
		}
		// The input service comes from this activity, while the focused view and its window token
		// come from _activity; with no focused view there is nothing to hide.
		InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm2 == null) {
			return;
		}
		if (!imm2.isActive()) {
			return;
		}
		if (imm2 == null) {
			return;
		}
		if (_activity.getCurrentFocus() == null) {
			return;
		}
		imm2.hideSoftInputFromWindow(_activity.getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// ====================================end 键盘调用====================================================

	@Override
	public void finish() {
		super.finish();
		// Every finish, including those from subclasses, plays the fade transition.
		overridePendingTransition(R.anim.fade_alpha_in,R.anim.fade_alpha_out);
	}

	// ---------------------------------- getter和setter方法 ----------------------------------
	
	public int getModelType() {
		return modelType;
	}

	public void setModelType(int modelType) {
		this.modelType = modelType;
	}
	
	/** 服务器返回码统一处理 */
	public static void logRecordAndPrompt(WiMessage wimesa, String logTag, String param, String methodStr, String methodName) {
		// A null message is ignored; otherwise its return code goes to the shared error display
		// and into the log, appended after methodName.
		if (wimesa != null) {
			/** 服务器错误码统一处理 */
			ServerErrorCodeManager.showServerErrorCode(wimesa.getRet());
			Logger.record(logTag, null, param, methodStr, methodName + " : " + wimesa.getRet());
		}
	}
	
	protected void toast(int id) {
		PopupManager.getInstance().showToast(App.appContext,
				App.appContext.getResources().getString(id));
	}

	public void toast(String s) {
		PopupManager.getInstance().showToast(App.appContext, s);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registBroadcast();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// On devices whose manufacturer name contains "samsung" in any case, leaving the
		// foreground writes the current company's unread count to the launcher badge.
		if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
			if (!DensityUtil.isAppForeground()) {
				int companyId = UserSession.getInstance().getCompanyId();
				// 三星手机按了home键，记录应用在后台的未读消息数
				int unreadCount = DbHelperManager.getInstance().getContactDao().getUnreadCount(companyId);
				Log.i("heheda", "表示按了home键,程序到了后台消息未读数：" + unreadCount);
				BadgeUtil.setBadgeCount(App.appContext, unreadCount);
			}
		}
	}
	
	/*------------------------------------- 广播区域的处理 ------------------------------------*/
	
	/** 添加需要接收的广播类型, 须在onStart之前调用 */
	protected void addReceiveAction(int type) {
		// Must be called before onStart(): registBroadcast() builds the filter only once, so
		// actions added later are never received.
		mReceiveActions.add(BaseOperation.typeToAction(type));
	}
	
	/** 添加需要接收的广播action, 须在onStart之前调用 */
	protected void addReceiveAction(String action) {
		mReceiveActions.add(action);
	}
	
	/** 处理广播 */
	protected void handleBroadcastReceiver(Context context, Intent intent) {
		
	}
	
	/** 注册广播 */
	private void registBroadcast() {
		// With no actions the receiver is never created and nothing is registered.
		if (mReceiveActions == null || mReceiveActions.isEmpty()) {
			logd("[registBroadcast] -- no receive action registed, return *** ");
			return;
		}
		// The receiver is created and registered once; later onStart() calls find it non-null and
		// skip, so the filter never changes after the first registration.
		if (mLocalReceiver == null) {
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
			mLocalReceiver = new LocalReceiver();
			
			IntentFilter filter = new IntentFilter();
			for (String action : mReceiveActions) {
				filter.addAction(action);
			}
			broadcastManager.registerReceiver(mLocalReceiver, filter);
		} else {
			logd("[registBroadcast] -- receiver already registed, return *** ");
		}
	}
	
	/** 注销广播 */
	private void unRegistBroadcast() {
		if (mLocalReceiver != null) {
			// mLocalReceiver keeps its value after unregistering; this runs only from onDestroy().
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalReceiver);
			loge("[unRegistBroadcast] -- ************ ");
		}
	}

	//------------------------ Back按键监听 --------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandle = false;
		// Both BACK and HOME go through onBack(); true consumes the key, and false falls back to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			isHandle = onBack();
		}
		return isHandle ? isHandle : super.onKeyDown(keyCode, event);
	}
	
	protected boolean onBack() {
		logd("[onBack] -- you click back key *** ");
		// By default the key is left to the system; ClockRemindActivity returns true to block it.
		return false;
	}
}
