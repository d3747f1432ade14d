/*
 * Wraps one MstpClient session. bindSDK builds user and login data from the stored token, creates
 * the client and logs in with retries, while the ConnectionListener callbacks and login results
 * update an integer bind status. Status changes are sent as a local sdk_status_chanage broadcast,
 * which folds the listed error codes into status 5. ID helpers translate between app account
 * numbers and MSTP IDs through static concurrent caches, then the database, then server queries on
 * the client, writing hits back. unbindSDK logs out on a separate thread.
 */
package com.melmetec.tchat.communication;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melmetec.mstplib.ConnectionListener;
import com.melmetec.mstplib.DeviceStatus;
import com.melmetec.mstplib.DeviceType;
import com.melmetec.mstplib.LoginInfo;
import com.melmetec.mstplib.MstpClient;
import com.melmetec.mstplib.MstpException;
import com.melmetec.mstplib.UserInfo;
import com.melmetec.tchat.communication.constants.CommunicationConstants;
import com.melmetec.tchat.communication.constants.WiParam;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.bean.Token;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;
import com.umeng.socialize.utils.g;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommunicationSDK implements ConnectionListener,
		CommunicationConstants {
	private static CommunicationSDK instance = null;
	/**
	 * Volatile because the logout thread in unbindSDK clears it while other threads read it; when
	 * null, getSdkBindStatus reports 0.
	 */
	public volatile MstpClient mClient = null;
	/**
	 * Static caches shared by the ID helpers: account id to MSTP ID here, group id to group MSTP
	 * ID, and the reverse MSTP ID to account id; this class never removes entries from them.
	 */
	private static Map<Long, String> userMap = new ConcurrentHashMap<Long, String>();
	private static Map<Integer, String> mGruopMstpMap = new ConcurrentHashMap<Integer, String>();
	private static Map<String ,Long> idMap = new ConcurrentHashMap<String ,Long>();
	/**
	 * Values set in this code: 0 with no client, 1 after initSdk, 2 for missing login data, 4 on
	 * connect, 5 after an error broadcast, 6 after unbind, and negative SDK codes until
	 * sendSDKStatus folds them into 5.
	 */
	private int sdkBindStatus = 0;

	public String myappAcount;

	public static CommunicationSDK getInstance() {
		if (instance == null) {
			instance = new CommunicationSDK();
		}
		return instance;
	}

	static void logd(String msg) {
		Logger.log("CommunicationTAG", "[CommunicationSDK] " + msg);
	}

	@Override
	public void onConnected() {
		logd("onConnected bind sucess");
		// Broadcasts only on the change into 4, so repeated connect callbacks don't repeat the
		// broadcast.
		if (sdkBindStatus != 4) {
			sdkBindStatus = 4;
			sendSDKStatus(null, null);
		}
		sdkBindStatus = 4;
	}

	@Override
	public void onDisconnected(int error) {
		logd("onDisconnected reason = " + error);
		// Only these codes are stored and broadcast, and sendSDKStatus turns them into status 5;
		// any other disconnect code leaves the status unchanged.
		if (error == -206 || error == -207 || error == -208 || error == -212
				|| error == -202 || error == -201 || error == -100
				|| error == -104 || error == -103) {
			setSdkBindStatus(error);
			sendSDKStatus(null, null);
		}

	}

	@Override
	public void onOtherDeviceStatusChanged(DeviceType type, DeviceStatus status) {
	}

	public MstpClient getMstpClient() {
		return mClient;
	}

	public String queryAppAccount(Long accounts) {

		String mstpID = null;
		logd("queryAppAccount uaId = " + accounts);
		// Queries by the account's decimal string and looks up that same string in the result; no
		// client or no match returns null.
		String account = String.valueOf(accounts);
		ArrayList<String> accountList = new ArrayList<String>();
		accountList.add(account);
		if (mClient != null) {
			Map<String, String> mapResult = mClient.queryIdByAccount(accountList);
			if (mapResult != null && mapResult.containsKey(account)) {
				logd("queryAppAccount mstipid " + mapResult.get(account));
				mstpID = mapResult.get(account);
			}
		}
		return mstpID;
	}

	public String queryAppAcountByMstpID(String mstpId) {

		String appAcount = null;
		ArrayList<String> accountList = new ArrayList<String>();
		accountList.add(mstpId);
		if (mClient != null) {
			Map<String, String> mapResult = mClient.queryAccountById(accountList);
			if (mapResult != null && mapResult.containsKey(mstpId))
				appAcount = mapResult.get(mstpId);
		}
		return appAcount;
	}

	public static boolean setSDKParameter(String strParam, String Info) {
		return false;
	}

	/**
	 * 获取 MSTP ID
	 */
	public String getMstpID(long jid) {
		logd("getMstpID appAccount  = " + jid);
		String mstpID = null;
		// Lookup order: the contact's stored remark first, then a server query. A server hit is
		// cached both ways and written back to the contact row. userMap is filled here but not
		// read.
		ContactDao messageDao = DbHelperManager.getInstance().getMessageDao();
		mstpID = messageDao.getContactRemark(jid);
		if (TextUtils.isEmpty(mstpID)) {
			mstpID = queryAppAccount(jid);
			if (mstpID != null) {
				userMap.put(jid, mstpID);
				idMap.put(mstpID, jid);
				messageDao.updateContactNameByJid(jid, mstpID);
			}

		} else {
			userMap.put(jid, mstpID);
			idMap.put(mstpID, jid);
		}
		return mstpID;
	}

	public String getMstpIDIngroup(long uaid, long gid) {
		String mstpID = userMap.get(uaid);
		// Cache first, then the group table; only non-empty results are cached, so a miss is
		// looked up again on every call.
		if (TextUtils.isEmpty(mstpID)) {
			mstpID = DbHelperManager.getInstance().getUserDao().getGroupJid(uaid, gid);
		}
		if (!TextUtils.isEmpty(mstpID)) {
			userMap.put(uaid, mstpID);
			idMap.put(mstpID, uaid);
		}
		return mstpID;
	}

	public String getGroupMstpId(int group) {
		String mstpID = mGruopMstpMap.get(group);
		// Same pattern for whole groups: the cache, then the group table, and only non-empty IDs
		// are cached.
		if (TextUtils.isEmpty(mstpID)) {
			mstpID = DbHelperManager.getInstance().getUserDao().getGroupJidById(group);
		}
		logd("getGroupMstpId groupId  = " + group + ", mstpId : " + mstpID);
		if (!TextUtils.isEmpty(mstpID)) {
			mGruopMstpMap.put(group, mstpID);
		}
		return mstpID;
	}

	public Long getUAID(String id) {
		Long id2 = idMap.get(id);
		// Only a missing or negative cached id falls through, so a cached 0 is returned as is.
		// Next come the contact table and then a server query parsed into an id. Positive results
		// are cached both ways, and a server result is also stored in the contact row.
		if (id2 == null || id2 < 0) {
			id2 = DbHelperManager.getInstance().getMessageDao().findContactId(id);
			if (id2 <= 0) {
				id2 = StringUtil.parseUaId(queryAppAcountByMstpID(id));
				if (id2 > 0) {
					userMap.put(id2, id);
					idMap.put(id, id2);
					DbHelperManager.getInstance().getMessageDao().updateContactNameByJid(id2.longValue(), id);
				}
			} else {
				userMap.put(id2, id);
				idMap.put(id, id2);
			}
		}
		return id2;
	}

	public void sendBroacdCastUserActive(String GroupID, String MemberID) {

		Intent intent = new Intent("ACTIVE_MEMBER");
		intent.putExtra("groupId", GroupID);
		intent.putExtra("phoneNum", MemberID);
		// Sent only within this app through LocalBroadcastManager.
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(App.getContext());
		localBroadcastManager.sendBroadcast(intent);
	}

	public boolean bindSDK(LoginResponse.LoginResponseData.Token token) {
		logd("bindSDK");
		boolean isBind = false;
		int loginResult = -1;

		// Without user info (a null token, or an empty MSTP or app id) the status becomes 2 and
		// false is returned before any client is created.
		UserInfo userInfo = getUserInfo(token);
		if (userInfo != null) {
			// The IM token is what the receiving side reads the app server's id from.
			CacheManager.getInstance().put("token", toCachedToken(token));
			mClient = MstpClient.getInstance(App.getContext(), userInfo);
			WiParam.loadConfig(App.getContext());
			// Host and port come from cached config values, applied after WiParam.loadConfig.
			mClient.setConfig("mstp_host", (String) (CacheManager.getInstance().getConfig("ServerHost")));
			mClient.setConfig("mstp_port", (String) (CacheManager.getInstance().getConfig("ServerPort")));

			// Login info is read from the token in stored preferences, not from the argument; if
			// its expiry or signature is empty the status becomes 2.
			LoginInfo loginInfo = getLoginInfo();

			if (loginInfo != null) {

				// A non-empty expiry on the argument token overrides the stored one and sets a
				// send timeout of 120.
				if (token != null) {
					String mstpTokenExpireTime = token.getExptime();
					if (!TextUtils.isEmpty(mstpTokenExpireTime)) {
						loginInfo.setExpireTime(Long.valueOf(mstpTokenExpireTime));
						loginInfo.setSendTimeout(120);
					}
				}
				// Up to three attempts, and success means login returned 0.
				// notifyLoginSuccess runs before each login so the service gets the client. An
				// IllegalArgumentException keeps the previous loginResult, initially -1.
				for (int i = 0; i < 3; i++) {

					logd("bindsdk stat conut = " + i);
					try {
						mClient.setConnectionListener(this);
						CommunicationManager.getInstance().notifyLoginSuccess();

						loginResult = mClient.login(loginInfo);
						if (loginResult == 0) {
							break;
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						logd("bind IllegalArgumentException "
								+ e.getMessage());
					} catch (MstpException e) {
						logd("bind MstpException " + e.getMessage());
						loginResult = e.getErrorCode();
					}

					logd("bindsdk stat loginResult = " + loginResult);
				}
				// Listed failures, including -1 when every attempt threw IllegalArgumentException,
				// are stored and broadcast, ending as status 5 with the code in sdk_error_code. A
				// result of 0 leaves the status for onConnected to set to 4; other codes leave it
				// unchanged.
				if (loginResult == -206 || loginResult == -100
						|| loginResult == -103 || loginResult == -104
						|| loginResult == -207 || loginResult == -208
						|| loginResult == -199 || loginResult == -212
						|| loginResult == -201 || loginResult == -202
						|| loginResult == -1) {
					sdkBindStatus = loginResult;
					sendSDKStatus(null, null);
				}
				logd("bindSDK loginResult = " + loginResult);
				if (loginResult == 0) {
					isBind = true;
				}
			} else {
				sdkBindStatus = 2;
			}
		} else {
			sdkBindStatus = 2;
		}
		return isBind;
	}

	public void getSDKMessage() {
		// Reached from CommunicationManager.getMessgae only at status 4, which getSdkBindStatus
		// reports only while a client exists; the fetch runs off the calling thread.
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				int runRet = -1;
				mClient.getMessage();
				runRet = 0;
				logd("getSDKMessage-runRet:" + runRet);
				return null;
			}
		}.execute();

	}

	public void unbindSDK() {
		logd("unbindSDK");
		if (mClient != null) {
			try {
				// The current client is captured so logout acts on it even if mClient changes
				// meanwhile, and mClient is cleared only if no newer client has replaced it.
				final MstpClient client = mClient;
				new Thread(new Runnable() {
					@Override
					public void run() {
						client.logout();
						if (mClient == client) {
							mClient = null;
						}
					}
				}).start();
			} catch (Exception e) {
				g.c(e.getMessage());
			}
			// The status ends as 6, but once the logout thread clears mClient, getSdkBindStatus
			// reads it back as 0.
			sdkBindStatus = 0;
			setSdkBindStatus(6);
		}
	}

	public int getSdkBindStatus() {
		// Reading has a side effect: with no client the stored status is reset to 0.
		if (mClient == null) {
			sdkBindStatus = 0;
		}
		return sdkBindStatus;
	}

	public void setSdkBindStatus(int bindStatus) {
		sdkBindStatus = bindStatus;
	}

	public UserInfo getUserInfo(LoginResponse.LoginResponseData.Token token) {
		UserInfo userInfo = null;
		if (token != null) {
			String mstpID = token.getMstpId();
			String appid = token.getAppId();
			// Both the MSTP id and the app id must be non-empty; otherwise a toast is shown and
			// null is returned.
			if (!TextUtils.isEmpty(mstpID) && !TextUtils.isEmpty(appid)) {
				userInfo = new UserInfo(appid, mstpID);
			} else {
				logd("mstpID 服务器 没有返回");
				PopupManager.getInstance().showToast(App.appContext,
						"mstpID 服务器没有返回");
			}
		} else {
			logd("mstpID 没有申请");
		}
		return userInfo;
	}

	/**
	 * Copies the five token fields into the cacheable bean; it is only called after getUserInfo
	 * succeeded, so the token is non-null.
	 */
	private static Token toCachedToken(LoginResponse.LoginResponseData.Token token) {
		Token cached = new Token();
		cached.setMstpId(token.getMstpId());
		cached.setAppId(token.getAppId());
		cached.setExptime(token.getExptime());
		cached.setCreationTime(token.getCreationTime());
		cached.setSignature(token.getSignature());
		return cached;
	}

	public LoginInfo getLoginInfo() {
		LoginInfo loginInfo = null;
		LoginResponse.LoginResponseData.Token token = AppPreferences.getYunkangResponse().getData().getToken();
		if (token != null) {
			String mstpTokenExpireTime = token.getExptime();
			String mstpTokensSignature = token.getSignature();
			// A null creation time counts as 0; a non-numeric value throws NumberFormatException
			// here.
			long mstpTokenCreationTime = Long.parseLong(token.getCreationTime() == null ?"0":token.getCreationTime());

			if (!TextUtils.isEmpty(mstpTokenExpireTime)
					&& !TextUtils.isEmpty(mstpTokensSignature)) {

				loginInfo = new LoginInfo();
				loginInfo.setExpireTime(Long.valueOf(mstpTokenExpireTime));
				loginInfo.setServerSignature(mstpTokensSignature);
				loginInfo.setCreationTime(mstpTokenCreationTime);
			} else {
				logd("登录返回数据错");
			}
		} else {
			logd("登录无 返回");
		}
		return loginInfo;
	}

	public void sendSDKStatus(String phoneNum, String mstpmsgseq) {
		logd("sendSDKStatus bindStatus = " + sdkBindStatus);
		Intent intent = new Intent("sdk_status_chanage");
		if (!TextUtils.isEmpty(phoneNum)) {
			intent.putExtra("bind_phone_number", phoneNum);
		}
		if (!TextUtils.isEmpty(mstpmsgseq)) {
			logd("sendSDKStatus seq = " + mstpmsgseq);
			intent.putExtra("bind_seq", mstpmsgseq);
		}

		// Example: status -206 sends sdk_error_code -206 and sdk_status_code 5, and the stored
		// status becomes 5; status 4 sends only sdk_status_code 4. The phone number and sequence
		// extras are added only when non-empty.
		if (sdkBindStatus == -206 || sdkBindStatus == -100 || sdkBindStatus == -104
				|| sdkBindStatus == -103 || sdkBindStatus == -207
				|| sdkBindStatus == -208 || sdkBindStatus == -199
				|| sdkBindStatus == -212 || sdkBindStatus == -201
				|| sdkBindStatus == -100 || sdkBindStatus == -202
				|| sdkBindStatus == 122 || sdkBindStatus == -1) {
			intent.putExtra("sdk_error_code", sdkBindStatus);
			sdkBindStatus = 5;

		}
		intent.putExtra("sdk_status_code", sdkBindStatus);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(App.appContext);
		localBroadcastManager.sendBroadcast(intent);
	}

	public void release() {
		// Release only ends the session through unbindSDK; the static ID caches are kept.
		logd("realease");
		unbindSDK();
	}

}
