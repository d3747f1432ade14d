package com.melmetec.tchats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.message.metting.MeetingNotificationManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchats.ss.SsWiLoginActivity;
import com.galretro.yunkangservice.R;

/**
 * The signed-in user's session: the id that the stores key the user's data by, the login state,
 * and the start and end of the session (the user's own database, back to login, quit).
 */
public class UserSession {

	private static UserSession instance = new UserSession();

	private int state;
	private int loginType;
	private int loginState;
	private String account;
	private boolean forceUpdate;
	/** The main screen that started the session. */
	private SsMainActivity mainActivity;

	private UserSession() {
	}

	public static UserSession getInstance() {
		return instance;
	}

	/** The signed-in user's id; 0 while nobody is signed in. */
	public int getUserId() {
		return (int) UserInfoManager.getInstance().getUserId();
	}

	/*
	 * Each user's data is kept under the user's own id, which the stores use as company, session
	 * and account id alike.
	 */

	public int getCompanyId() {
		return getUserId();
	}

	public int getCurrentCompanyId() {
		return getUserId();
	}

	public int getSessionId() {
		return getUserId();
	}

	public int getUid() {
		return getUserId();
	}

	public int getAccountId() {
		return getUserId();
	}

	public int getUserAccount() {
		return getUserId();
	}

	public int getUaId() {
		return getUserId();
	}

	public int getCurrentUaId() {
		return getUserId();
	}

	public int getCurrentUserId() {
		return getUserId();
	}

	public String getCompanyName() {
		return App.appContext.getString(R.string.app_name);
	}

	public String getCurrentCompanyName() {
		return getCompanyName();
	}

	/** The user's own nickname, or another user's name as the contacts store holds it. */
	public String getUserName(int userId) {
		if (userId == getUserId()) {
			return UserInfoManager.getInstance().getNickName();
		}
		return DbHelperManager.getInstance().getMessageDao().getContactFieldValue(getCompanyId(), userId);
	}

	/** Prefix of the per-user preference files. */
	public String getUserPrefix() {
		return String.valueOf(getUserId());
	}

	/** The phone number the user signs in with. */
	public String getAccount() {
		return TextUtils.isEmpty(account) ? UserInfoManager.getInstance().getPhone() : account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getLastUserState() {
		return state;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setLoginState(int loginState) {
		this.loginState = loginState;
	}

	/** A forced update was announced: the session is not to go on with this version. */
	public void markForceUpdate() {
		forceUpdate = true;
	}

	/** The main screen is up: the user's own database opens. */
	public void start(SsMainActivity activity) {
		mainActivity = activity;
		DbHelperManager.getInstance().initDb(getUserPrefix(), "");
		// Meeting alarms and reminders of the user's meetings start with the user's database.
		MeetingNotificationManager.getInstance().intCmp(getCompanyId());
	}

	/**
	 * The main screen is gone: the user's database closes (what arrives meanwhile is kept aside),
	 * unless a newer main screen has started the session again.
	 */
	public void stop(SsMainActivity activity) {
		if (mainActivity != activity) {
			return;
		}
		mainActivity = null;
		if (MeetingNotificationManager.mInstatnce != null) {
			MeetingNotificationManager.mInstatnce.release();
		}
		DbHelperManager.getInstance().closeDb();
	}

	/** Ends the session and goes back to the login screen. */
	public void logout(Activity activity) {
		end();
		Context context = activity != null ? activity : App.appContext;
		Intent intent = new Intent(context, SsWiLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/** Ends the session and closes the app's screens. */
	public void exit(Activity activity) {
		end();
	}

	private void end() {
		if (MeetingNotificationManager.mInstatnce != null) {
			MeetingNotificationManager.mInstatnce.release();
		}
		DbHelperManager.getInstance().closeDb();
		mainActivity = null;
		account = null;
		state = 0;
		loginType = 0;
		loginState = 0;
		forceUpdate = false;
		ActivityStack.getInstance().finishAllActivities();
	}
}
