/*
 * Wraps Android SharedPreferences in static getters and setters for login state, encrypted
 * passwords, per-user message switches, drafts, database-move bookkeeping, location and web-page
 * parameters. Every method looks the preference file up again through App.getContext(), so nothing
 * is cached in this class and the application context must exist before any call. Values are
 * spread over several files, and most stored keys are built at call time by joining a fixed string
 * with a user id, company id, session id or type number, so one logical setting is kept once per
 * owner. Some methods find the owner themselves through DensityUtil.getCurrentUid(), UserSession
 * or UserInfoManager, so a value is only read back while the same user or session is active.
 * Writes go through Editor.commit(), which persists synchronously on the calling thread; its
 * boolean result is ignored everywhere.
 */
package com.melmetec.tchat.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.eyibc.EYIBCException;
import com.melmetec.tchat.http.ss.response.GetFunAddrResponse.ShareAddressInfo;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse.GetUserInfoResponseData;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.crypto.CryptoManager;
import com.melmetec.tchat.message.bean.KeyInfo;
import com.melmetec.tchat.message.user.DownloadPrivateKeyResult;
import com.melmetec.tchats.App;
import com.melmetec.tchats.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Many key names here are only prefixes or suffixes that get an id or number joined to them at
 * call time, so renaming one leaves every entry already on disk unreachable.
 */
public class AppPreferences
{
	/**
	 * 上次登录状态
	 */
	public static final  String lastLoginKey = "last_login";
	/**
	 * 上次登录的companyID
	 */
	public static final String lastCompanyIdKey = "last_companyid";
	/**
	 * 上次上传时间
	 */
	public static final String lastUploadTimeKey = "last_upload_time";
	/** 
	 * 版本信息
	 */
	public static final String appVersionKey = "app_version";
	/** 
	 * 功能flag
	 */
	public static final String functionFlagKey = "function_flag";
	/**
	 * 图片消息是否发送原图标记:false默认发送压缩图(0)，true为发送原图(1)
	 */
	public final static  String imageSizeKey = "image_size";
	/**
	 * 登录或启动的获得通路弹窗时间保存
	 */
	public static final String popInfoTimeKey = "popinfo_time";
	/**
	 * 组织架构人员公钥分节传大小
	 */
	public static final String zxSectionSizeKey = "zx_section_size";
	/** 
	 * 邀请好友通道地址
	 */
	public static final String shareAddressInviteFriendKey = "share_address_invite_friend";
	/** 
	 * 添加微信好友通道地址
	 */
	public static final String shareAddressAddWechatUserKey = "share_address_add_wechat_user";
	/** 
	 * 如何邀请好友通道地址
	 */
	public static final String shareAddressAboutInviteFriendKey = "share_address_about_invite_friend";
	/**
	 * 定位地址
	 */
	private final static  String locationAddressKey = "location_address";
	/**
	 * 上一次缓存的APP版本
	 */
	private final static  String lastAppVersionKey = "last_app_version";
	/**
	 * 安装包下载id
	 */
	private final static  String apkDownloadIdKey = "apk_dowload_id";
	/**
	 * 密码MD5的键前缀
	 */
	public final static  String passwordKey = "password_key";	
	public final static  String mstpIpKey = "mstp_ip_key";
	public final static  String httpKey = "http_key";
	/**
	 * Appended to an account string, so account "u1" gives the key "u1_contact_pinyin_updated";
	 * one flag per account.
	 */
	public final static  String contactPinyinUpdatedSuffix = "_contact_pinyin_updated";
	public final static  String verifyFlagKey = "verify_flag";
	/**
	 * 值为当前登录成功账号的UAID
	 */
	public final static  String lastUaidKey = "last_uaid";
	/**
	 * 值为当前登录成功的账号
	 */
	public final static  String lastAccountKey = "last_account";
	/**
	 * 当前登录用户的缓存路径
	 */
	public static  String  cacheLoginUserPathKey = "cache_login_user_path";
	
	/**
	 * A preference file name, not a key. This class writes only yunkangResponseKey into it, which
	 * is why clearYunkangResponse can empty the whole file.
	 */
	public static  String yunkangResponsePrefsFile = "yunkang_response";
	
	public static  String yunkangResponseKey = "yunkang_response_key";
	
	/**
	 * File name for the cached user-info JSON, kept apart from the login response file.
	 */
	public static  String yunkangUserInfoPrefsFile = "yunkang_get_userinfo_response";
	
	public static  String yunkangUserInfoKey = "yunkang_get_userinfo_response_key";
	
	/**
	 * Holds the raw login result string; clearLoginState removes it together with lastTimeKey.
	 */
	public static  String loginResultKey = "loginresult";
	/**
	 * Joined directly to a user id, e.g. 42 gives "ps42", for the encrypted password written by
	 * savePassword; separate from the passwordKey + "_" + userId entry that holds the MD5.
	 */
	public static  String passwordPrefix = "ps";
	
	/**
	 * Joined directly to a numeric id, e.g. "accessKey42"; the same shape is used by
	 * saveAccessKey, getAccessKey and clearKeyInfoAndAccessKey.
	 */
	public static  String accessKeyPrefix = "accessKey";
	
	/**
	 * Stores whole seconds, as written by saveLoginTimeNow.
	 */
	public static  String lastTimeKey = "last_time";
	
	public static  String userIdKey = "user_id";
	
	public static  String userGuideKey = "user_guide";

	/**
	 * Name of the main preference file. The field is public and not final, so assigning it at
	 * runtime would send every later read and write that uses it to another file.
	 */
	public static  String sharedPrefsFile = "sharepreference";
	public static  String crashKey = "crash_key";
	public static  String gestureGuideKey = "gesture_guide";
	public static  String gesturePasswordKey = "gesture_password";
	/**
	 * Joined to a user id, e.g. "gesture_falg42", so each user has a separate flag.
	 */
	public static  String gestureFlagKey = "gesture_falg";
	public static  String resetGestureFlagKey = "reset_gesture_falg";
	public static  String fontArgumentKey = "font_argument";
	/**
	 * 手势解锁输入失败次数
	 */
	public static  String gestureLoginFailTimesKey = "GestureLogin_FailTimes";

	/**
	 * Used as a file name both on its own and as the suffix of the per-user file in saveMsgStatus
	 * and getMsgStatus.
	 */
	public static  String messageDetailPrefsFile = "sharepreference_message_detail";
	
	public static  String ipFilePrefsFile = "ip_file";
	
	/**
	 * This file holds up to three slots, "recentUser1" to "recentUser3", managed by
	 * saveRecentUser.
	 */
	public static  String recentlyLoginUserPrefsFile = "recently_login_user";
	
	/**
	 * The four switch keys below are each joined to the current uid, so every user has their own
	 * switch values.
	 */
	private static  String encryptMsgSwitchKey = "encrypt_msg_switch";
	private static  String allMsgSwitchKey = "all_msg_switch";
	private static  String chatMsgSwitchKey = "chat_msg_switch";
	private static  String workMsgSwitchKey = "work_msg_switch";
	private static  String viberateSwitchKey = "viberate_switch";
	private static  String voiceSwitchKey = "voice_switch";
	
	/**
	 * Serves as both the file name and the suffix of each per-session key in saveChatAtContent.
	 */
	private static  String chatAtContentKey = "chat_at_content";
	
	private static  String crashContentKey = "crash_content";
	
	/**
	 * Used both as a file name and as the key suffix for meeting drafts.
	 */
	private static  String mettingDraftKey = "metting_draft";
	/**
	 * Used as a file name for member drafts and also as the file that holds the last-install flag.
	 */
	private static  String mettingDraftMemberKey = "metting_draft_member";
	
	private static String lastInstallShanghaiKey = "last_install_is_shanghai_pacakge";
	
	private static String dbMoveKey = "db_move";
	private static String dbMoveAllKey = "db_move_all";
	private static String dbMoveFirstKey = "db_move_first";
	/**
	 * Joined to an index, e.g. "db_move_names0", "db_move_names1"; the count is kept under
	 * dbMoveNamesSizeKey.
	 */
	private static String dbMoveNamesKey = "db_move_names";
	private static String dbMoveNamesSizeKey = "db_move_names_size";
	
	/**设备参数*/
	private static String appDeviceWidthKey = "app_device_width";
	/**
	 * Like the width key, this is used both as a file name and as the key inside that file.
	 */
	private static String appDeviceHeightKey = "app_device_height";
	//用户是否有约会未读
	private static  String userUnreadMeetingKey = "user_is_unread_meeting";
	//缓存通讯录版本号
	private static  String appContactsVersionKey = "app_contacts_version";
	//本地网页加载参数
	private static String webParamPrefsFile = "web_param";
	/**
	 * This key and the refresh key below live in the web_param file, which also holds the location
	 * strings.
	 */
	private static String webParamBackStrategyKey = "web_param_backstrategy";
	private static String webParamRefreshStrategyKey = "web_param_refreshstrategy";
	//当前定位到的地址
	private static String locationPrefsFile = "location";
	//当前定位到的省级行政区
	private static String locationProvinceKey = "location_province";
	//当前定位到的市级行政区
	private static String locationCityKey = "location_city";
	
	 /**
     * 获取 网页回退操作
     * @return backStrategy
     */
    public static int getBackStrategy()
    {
        // Returns 0 when no strategy was ever saved; any saved int comes back unchanged.
        return App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE).getInt(webParamBackStrategyKey, 0);
    }
    /**
     * 保持 网页回退操作
     * @param backStrategy
     */
    public static void setBackStrategy(final int backStrategy)
    {
        Editor editor = App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE).edit();
        editor.putInt(webParamBackStrategyKey, backStrategy);
        editor.commit();
    }
    /**
     * 获取 网页刷新操作
     * @return refreshStrategy
     */
    public static int getRefreshStrategy()
    {
        // Returns 0 when never set, the same default as the back strategy.
        return App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE).getInt(webParamRefreshStrategyKey, 0);
    }
    /**
     * 保持 网页刷新操作
     * @param refreshStrategy
     */
    public static void setRefreshStrategy(final int refreshStrategy)
    {
        Editor editor = App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE).edit();
        editor.putInt(webParamRefreshStrategyKey, refreshStrategy);
        editor.commit();
    }
    
    /**
     * 获取地理位置 
     * @return location
     */
    public static String getLocation()
    {
        // The string in locationPrefsFile is used here as a key inside the web_param file, not as
        // a file name; returns "" until setLocation has run.
        return App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE).getString(locationPrefsFile, "");
    }
    
    /**
     * 保持地理位置
     * @param location
     */
    public static void setLocation(final String location)
    {
        Editor editor = App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE).edit();
        editor.putString(locationPrefsFile, location);
        editor.commit();
    }
    
    /**
     * 获取所在省级名称
     */
    public static String getLocationProvince()
    {
        // Returns "" when no province was saved; stored in the same web_param file as the city and
        // the web strategies.
        return App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE).getString(locationProvinceKey, "");
    }
    
    /**
     * 设置所在省级行政区名称
     */
    public static void setLocationProvince(final String province)
    {
        // Passing null to putString removes the entry, so a null province makes the getter return
        // "" again.
        Editor editor = App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE).edit();
        editor.putString(locationProvinceKey, province);
        editor.commit();
    }
    
    /**
     * 获取所在市级名称信息
     */
    public static String getLocationCity()
    {
        // Returns "" when no city has been saved.
        return App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE).getString(locationCityKey, "");
    }
    
    /**
     * 保存所在市级行政区域名称
     */
    public static void setLocationCity(final String city)
    {
        Editor editor = App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE).edit();
        editor.putString(locationCityKey, city);
        editor.commit();
    }
	
	public static void saveContactPinyinUpdated(String account)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// This class only ever writes true for this key, so once set the flag stays true until the
		// preference file is cleared.
		editor.putBoolean(account + contactPinyinUpdatedSuffix, true);
		editor.commit();
	}
	
	public static boolean isContactPinyinUpdated(String account)
	{
		// Accounts never marked read false; a null account simply builds the key
		// "null_contact_pinyin_updated".
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean(account + contactPinyinUpdatedSuffix, false);
	}
	
	public final static void saveKeyInfo(long companyId, String keyInfo)
	{
		// Non-positive ids and empty JSON are ignored, so an existing entry cannot be blanked
		// through this method.
		if (companyId <= 0 || TextUtils.isEmpty(keyInfo))
		{
			return;
		}
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// Key is the id followed by "KeyInfo", e.g. company 7 gives "7KeyInfo", the same key
		// clearKeyInfoAndAccessKey removes.
		editor.putString(companyId + "KeyInfo", keyInfo);
		editor.commit();
	}
	
	public final static String getKeyInfo(long companyId)
	{
		// Non-positive ids return "" without touching the preferences.
		if (companyId <= 0)
		{
			return "";
		}
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getString(companyId + "KeyInfo", "");
	}
	
	public final static ArrayList<KeyInfo> getKeyInfoList(long companyId)
	{
		ArrayList<KeyInfo> keyInfoList = null;
		// getKeyInfo returns "" both for an unknown company and for a non-positive id, so both
		// paths end with a null list.
		String keyJson = getKeyInfo(companyId);
		if (!TextUtils.isEmpty(keyJson))
		{
			// The stored string is parsed as a DownloadPrivateKeyResult; if json2BeanObject yields
			// null, the method returns null.
			DownloadPrivateKeyResult downloadPrivateKeyResult = (DownloadPrivateKeyResult) WiJsonTools.json2BeanObject(
					keyJson, DownloadPrivateKeyResult.class);
			if(null != downloadPrivateKeyResult)
			{
				keyInfoList = downloadPrivateKeyResult.getKeyList();
			}
			
		}
		// Null when nothing is stored or parsing produced no object; otherwise whatever getKeyList
		// returns.
		return keyInfoList;
	}
	
	public final static void saveLoginUserIcon(long userId, String userIcon)
	{
		// Non-positive ids and empty icons are skipped, leaving any earlier icon in place.
		if (userId <= 0 || TextUtils.isEmpty(userIcon))
		{
			return;
		}
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// Key is the user id followed by "loginusericon", e.g. "42loginusericon".
		editor.putString(userId + "loginusericon", userIcon);
		editor.commit();
	}
	
	public final static String getLoginUserIcon(long userId)
	{
		
		// Non-positive ids return "" without reading the file.
		if (userId <= 0)
		{
			return "";
		}
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getString(userId + "loginusericon",
				"");
	}
	/**
	 *<p>保存登录账号信息
	 * @param userId
	 * @param loginName 登录账号
	 */
	public final static void saveLoginUser(long userId, String loginName)
	{
		// Non-positive ids and empty names are skipped, so any earlier name survives.
		if (userId <= 0 || TextUtils.isEmpty(loginName))
		{
			return;
		}
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// Key is the user id followed by "loginuser", e.g. "42loginuser".
		editor.putString(userId + "loginuser", loginName);
		editor.commit();
	}
	
	public final static String getLoginUser(long userId)
	{
		
		// Non-positive ids return "" without reading the file.
		if (userId <= 0)
		{
			return "";
		}
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getString(userId + "loginuser",
				"");
	}
	/**
     *<p>保存登录账号的校验字符串
     * @param userId
     * @param request 校验字符串
     */
    public final static void saveRequest(long userId, String request)
    {
        // Non-positive ids and empty strings are ignored.
        if (userId <= 0 || TextUtils.isEmpty(request))
        {
            return;
        }
        Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
        // Key is the user id followed by "request", e.g. "42request".
        editor.putString(userId + "request", request);
        editor.commit();
    }
    /**
     *<p>获取上次登录账号的校验字符串
     * @param userId
     * @return 校验字符串，没有为""
     */
    public final static String getRequest(long userId)
    {
        // Unlike the other id-keyed getters, this has no id check; a non-positive id builds a key
        // such as "0request" that saveRequest never writes, so "" comes back.
        return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getString(userId + "request",
                "");
    }
	public final  static void saveLastAccount(String account)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// Any value is written, including the "" used by clearLastAccount; a null account removes
		// the entry, because putString with null acts as remove.
		editor.putString(lastAccountKey, account);
		editor.commit();
	}
	
	public final  static void saveLastUploadTime(int type, long time)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// One timestamp per type, e.g. type 2 uses "last_upload_time2"; the unit is whatever the
		// caller passes.
		editor.putLong(lastUploadTimeKey + type, time);
		editor.commit();
	}
	
	public final  static long getLastUploadTime(int type)
	{
		// -1 means no upload time was ever saved for that type.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getLong(lastUploadTimeKey + type, -1);
	}
	
	public final  static String getLastAccount()
	{
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getString(lastAccountKey, "");
	}
	
	/**
	 * <h3>清除上次登录成功的账号</h3>
	 */
	public final  static void clearLastAccount()
	{
		// Writes "" instead of removing the key; getLastAccount returns "" in both cases, so
		// callers cannot tell them apart.
		saveLastAccount("");
	}
	
	public final  static void saveLastLogin(Boolean status)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// status is a boxed Boolean, and a null value throws NullPointerException when it is
		// unboxed for putBoolean.
		editor.putBoolean(lastLoginKey, status);
		editor.commit();
	}
	
	public final  static Boolean getLastLogin()
	{
		// false when no login status has been saved.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean(lastLoginKey, false);
	}
	
	/**
	 * <h3>保存登录成功时的UAID</h3>
	 * 
	 * @param uaid
	 */
	public final  static void saveLastUaid(long uaid)
	{
		// Zero or negative ids are ignored, so the previous UAID survives; getLastUaid uses 0 to
		// mean none.
		if(uaid > 0)
		{
			Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
			editor.putLong(lastUaidKey, uaid);
			editor.commit();
		}
	}
	
	public final  static long getLastUaid()
	{
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getLong(lastUaidKey, 0);
	}
	
	public final  static void saveCompanyId(long userId, int companyId)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// Key is the user id followed by "companyID", e.g. "42companyID"; the company id is stored
		// as an int.
		editor.putInt(userId + "companyID", companyId);
		editor.commit();
	}
	
	public final  static int getCompanyId(long userId)
	{
		// -1 when no company was saved for that user.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getInt(userId + "companyID", -1);
	}

	public final  static void saveCompanyName(long userId, String companyName)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// A null name removes the entry, because putString with null acts as remove.
		editor.putString(userId + "companyName", companyName);
		editor.commit();
	}

	public final  static String getCompanyName(long userId)
	{
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getString(userId + "companyName", "");
	}

	public final  static void savePassword(long userId, String md5Password)
	{
		String base64Ps;
		SharedPreferences preferences = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
		try
		{
			// The cipher key comes from DensityUtil.getEncryptKey and is used through
			// CryptoManager; getPassword and the gesture password methods use the same pair.
			String key = DensityUtil.getEncryptKey();
			//进行密码加密
			byte [] enCryptedBytes = CryptoManager.getInstance().encrypt(key, md5Password.getBytes());
			//转换  BASE64 编码格式方便输出
			base64Ps = Base64Util.encode(enCryptedBytes);
		}
		catch (EYIBCException e)
		{
			// If encryption fails, the method returns before any write, so an older stored
			// password stays in place. A null md5Password fails earlier at getBytes with a
			// NullPointerException, which this catch does not handle.
			e.printStackTrace();
			return;
		}
		// An empty encoded result is not written.
		if(!TextUtils.isEmpty(base64Ps))
		{
			Editor editor = preferences.edit();
			// Stored under passwordPrefix joined to the id, e.g. "ps42".
			editor.putString(passwordPrefix + userId, base64Ps);
			editor.commit();
		}
	}
	/**
	 *<p> 获取解密后的密码
	 * @param userId,当前窗口账号
	 * @return 密码，没有或解密失败为""
	 */
	public final  static String getPassword(long userId)
	{
		SharedPreferences preferences = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
		// "" when no encrypted password exists for this user; decryption is then skipped.
		String preferPassWord = preferences.getString(passwordPrefix + userId, "");
		String password = "";
		if(!TextUtils.isEmpty(preferPassWord))
		{
			try
			{
				String key = DensityUtil.getEncryptKey();
				// Reverses savePassword: Base64 decode, decrypt with the same key, then build a
				// String with the platform default charset, which matches getBytes in
				// savePassword.
				password = new String(CryptoManager.getInstance().decrypt(key, Base64Util.decode(preferPassWord)));
			}
			catch (EYIBCException e)
			{
				//解密异常，保持密码为空的字符串
				password = "";
			}
		}
		// "" when nothing is stored or decryption threw.
		return password;
	}
	
	public static void saveLoginResult(String result)
	{
		// The result string and the login time are saved in two separate commits, in that order.
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putString(loginResultKey, result);
		editor.commit();
		//保存登录时间
		saveLoginTimeNow();
	}
	
	public static String getLoginResult()
	{
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getString(loginResultKey, "");
	}
	
	public static String getAccessKey(long userId)
	{
		// "" when no access key was saved under that id.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getString(accessKeyPrefix + userId, "");
	}
	
	public static void saveAccessKey(long userId,String key)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putString(accessKeyPrefix + userId, key);
		editor.commit();
	}
	
	/**
	 * 清除登录状态：登录结果和登录时间
	 */
	public static void clearLoginState()
	{
		// Only the login result and its timestamp are removed; the password, access key and last
		// account stay.
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		editor.remove(loginResultKey);
		editor.remove(lastTimeKey);
		editor.commit();
	}
	
	public static long saveLoginTimeNow()
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// Whole seconds: 12,345 ms is stored as 12, since integer division drops the remainder.
		long time = System.currentTimeMillis() / 1000l;
		editor.putLong(lastTimeKey, time);
		editor.commit();
		// Returns the same seconds value it stored, so the caller can use it without reading it
		// back.
		return time;
	}
	
	public static long getLastTime()
	{
		// 0 when no login was recorded or after clearLoginState.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getLong(lastTimeKey, 0);
	}
	
	public static void saveUserId(String userId)
	{
		// A null id is ignored; any other string, including "", is stored under user_id.
		if(userId != null)
		{
			Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
			editor.putString(userIdKey, userId);
			editor.commit();
		}
	}
	public final static  void saveResetGestureFlag(long userId, boolean guide)
	{
		// Non-positive ids are ignored; the stored key is e.g. "reset_gesture_falg42".
		if(userId > 0)
		{
		    Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
	        editor.putBoolean(resetGestureFlagKey + userId, guide);
	        editor.commit();
		}
	}

	/*
	 * 重置手势密码后再次登录，手势密码为false
	 */
	public static boolean isResetGestureFlag(long userId)
	{
		// Non-positive ids read as false without touching the file.
		if (userId > 0)
		{
			return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE)
					.getBoolean(resetGestureFlagKey + userId, false);
		}
		return false;
	}
	/**
	 * 获取手势解锁输入失败次数
	 * @return 总次数
	 */
	public static int getGestureLoginFailTimes()
	{
		// One count for all users, 0 when never saved.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE)
                .getInt(gestureLoginFailTimesKey, 0);
	}
	/**
	 * 保存手势解锁输入失败次数
	 * @param times 失败次数
	 */
	public static final  void saveGestureLoginFailTimes(int times)
	{
	    // Stores the given count as is; callers compute the increment or the reset themselves.
	    Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
        editor.putInt(gestureLoginFailTimesKey, times);
        editor.commit();
	}
	
	public final static  void saveGestureFlag(long userId, boolean guide)
	{
		// Non-positive ids are ignored; the key is gestureFlagKey joined to the id.
		if (userId > 0)
		{
			Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
			editor.putBoolean(gestureFlagKey + userId, guide);
			editor.commit();
		}
	}

	public static boolean isGestureFlag(long userId)
	{
		// Non-positive ids read as false without reading the file.
		if (userId > 0)
		{
			return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean(gestureFlagKey + userId, false);
		}
		return false;
	}

	public static boolean isUserGuideShown()
	{
		// A single app-wide flag, false until saveUserGuide(true).
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean(userGuideKey, false);
	}

	public static void saveUserGuide(boolean guide)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putBoolean(userGuideKey, guide);
		editor.commit();
	}

	public final  static void saveCrashFlag(boolean guide)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// One app-wide flag; false when never saved.
		editor.putBoolean(crashKey, guide);
		editor.commit();
	}

	public final static  boolean isCrashFlag()
	{
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean(crashKey, false);
	}

	public static boolean isGestureGuide()
	{
		// false until saveGestureGuide(true) has run; shared by all users.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean(gestureGuideKey, false);
	}

	public static void saveGestureGuide(boolean guide)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putBoolean(gestureGuideKey, guide);
		editor.commit();
	}
	
	
	
	public static void saveAppStarted(boolean started)
	{
		// Kept in its own "AppFlag" file, so clearing the main preference file leaves it
		// untouched.
		Editor editor = App.getContext().getSharedPreferences("AppFlag", Context.MODE_PRIVATE).edit();
		editor.putBoolean("started", started);
		editor.commit();
	}
	
	public static boolean isAppStarted()
	{
		// false when the started flag was never written.
		return App.getContext().getSharedPreferences("AppFlag", Context.MODE_PRIVATE).getBoolean("started", false);
	}
	
	public static void saveFontArgument(float font)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putFloat(fontArgumentKey, font);
		editor.commit();
	}
	
	public static float getFontArgument()
	{
		// -1 marks that no font argument was saved; a saved value is returned as is.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getFloat(fontArgumentKey, -1);
	}
	public final static  void savePasswordMd5(long userId, String passwordMd5)
	{
		// Empty values are skipped, so blanking the entry is left to clearPassword.
		if(!TextUtils.isEmpty(passwordMd5))
		{
			Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
			// Key is passwordKey, an underscore, then the id, e.g. "password_key_42".
			editor.putString(passwordKey+"_"+userId, passwordMd5);
			editor.commit();
		}
	}
	public final static  void saveIpAddress(String ip, String filedName)
	{
		
		if(!TextUtils.isEmpty(ip))
		{
			// An empty address is skipped so the previous one stays; filedName is the key inside
			// the ip_file file.
			Editor editor = App.getContext().getSharedPreferences(ipFilePrefsFile, Context.MODE_PRIVATE).edit();
			editor.putString(filedName, ip);
			editor.commit();
		}
	}
	
	public final static String getIpAddress(String filedName)
	{
		// "" for any field name never saved.
		return App.getContext().getSharedPreferences(ipFilePrefsFile, Context.MODE_PRIVATE).getString(filedName, "");
	}
	
	/**
	 * 删除本地保存的密码字段
	 * @param userId
	 */
	public final static void clearPassword(long userId){
		Logger.log("xl", "clearPassword -- ");
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// Blanks only the MD5 entry written by savePasswordMd5; the encrypted entry under
		// passwordPrefix is left as it is.
		editor.putString(passwordKey+"_"+userId, "");
		editor.commit();
	}
	
	/**
	 * 获取保存的密码 md5  值
	 * @return 	没有为"",Md5 字符串
	 */
	public final static String getPasswordMd5(long userId)
	{
		Logger.log("xl", "getPasswordMd5 -- "+userId);
		// "" when never saved or after clearPassword.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getString(passwordKey+"_"+userId, "");
	}
	
	public final static void saveConversation(long userId, String result)
	{
		Editor editor = App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).edit();
		// Stored in the message-detail file with a key such as "42Conversation"; one cached string
		// per user.
		editor.putString(userId + "Conversation", result);
		editor.commit();
	}
	
	public static String getConversation(long userId)
	{
		// "" when no conversation was cached for that user.
		return App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).getString(userId + "Conversation", "");
	}
	
	//保存最近登录过的帐号，最多三个
	public static void saveRecentUser(String account)
	{
		// Empty accounts change nothing.
		if(!TextUtils.isEmpty(account))
		{
			ArrayList<String> list = new ArrayList<String>();
			SharedPreferences sp = App.getContext().getSharedPreferences(recentlyLoginUserPrefsFile, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			// Collects the filled slots in slot order, skipping blanks, so the list has no gaps
			// and at most three entries.
			for(int i=1; i<=3; i++)
			{
				String key = "recentUser"+i;
				String result = sp.getString(key,"");
				if(!TextUtils.isEmpty(result))
				{
					list.add(result);
				}
			}
			//如果为空或者容量<1，直接插入序号到第一个容量中去，然后直接退出
			if(list == null || list.size() < 1)
			{
				String firstKey = "recentUser"+1;
				editor.putString(firstKey, account);
				editor.commit();
				return;
			}
			//如果已经存在，将其插入到第一个位置，然后前面的位置都要往后+1
			if(list.contains(account))
			{
				//找到出现的位置，将其从原来的位置移除
				list.remove(account);
				//先将新插入的放到第一个位置，然后前面的元素在往后顺延
				String firstKey = "recentUser"+1;
				// An account already present moves to slot 1 and the others follow in their old
				// order, e.g. stored a, b, c with account b gives slot 1 = b, slot 2 = a, slot 3 =
				// c.
				editor.putString(firstKey, account);
				int position = 1;
				for(int i=0; i<list.size(); i++)
				{
					position = position+1;
					String key = "recentUser"+position;
					editor.putString(key, list.get(i));
				}
				// Blanks every slot after the last one written. With three stored accounts
				// position already reaches 3 and nothing is blanked; with stored a, b and account
				// b, slot 3 is blanked.
				for(position = position+1; position<=3; position++)
				{
					editor.putString("recentUser"+position, "");
				}
				editor.commit();
				return;
			}
			else
			{
				//如果未出现，插入到第一个位置
				list.add(0,account);
				//如果容量大出3个，则删除最后一个的
				int size = list.size();
				// A new account goes to the front and the oldest is dropped, e.g. a, b, c plus d
				// gives d, a, b.
				while(size>3)
				{
					list.remove(list.size()-1);
					size--;
				}
				// Rewrites slots from 1 upward in list order, so slot 1 always holds the newest
				// account.
				int position = 1;
				for(int i=0; i<list.size(); i++)
				{
					String key = "recentUser"+position;
					String value = list.get(i);
					editor.putString(key, value);
					position++;
				}
				editor.commit();
			}
		}
	}
	
	//清除最近登录过的帐号
	public static void removeRecentUser(String account)
	{
		SharedPreferences sp = App.getContext().getSharedPreferences(recentlyLoginUserPrefsFile, Context.MODE_PRIVATE);
		// Checks the slots in order and stops at the first match.
		for(int i=1; i<=3; i++)
		{
			String key = "recentUser"+i;
			String result = sp.getString(key,"");
			if(!TextUtils.isEmpty(result))//如果不为空
			{
				//找到对应的，然后清除
				if(result.equals(account))
				{
					Editor editor = sp.edit();
					// Blanks the slot rather than shifting the others up; getRecentUsers and
					// saveRecentUser both skip blank slots, so the gap never shows up as an
					// account.
					editor.putString(key, "");
					editor.commit();
					break;
				}
			}
		}
	}
	
	public static ArrayList<String> getRecentUsers()
	{
		SharedPreferences sp = App.getContext().getSharedPreferences(recentlyLoginUserPrefsFile, Context.MODE_PRIVATE);
		ArrayList<String> list  = new ArrayList<String>();
		// Returns at most three accounts in slot order, newest first as saveRecentUser stores
		// them; the list is empty, never null, when nothing is saved.
		for(int i=1; i<=3; i++)
		{
			String key = "recentUser"+i;
			String result = sp.getString(key,"");
			if(!TextUtils.isEmpty(result))
			{
				list.add(result);
			}
		}
		return list;
	}
	
	public static void saveEncryptMsgSwitch(boolean encryptMsgSwitch)
	{
		// The owner is the uid current at call time, so the key is e.g. "encrypt_msg_switch42".
		long account = DensityUtil.getCurrentUid();
		Editor editor = App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putBoolean(encryptMsgSwitchKey + account, encryptMsgSwitch);
		editor.commit();
	}
	
	public static boolean isEncryptMsgSwitch()
	{
		long account = DensityUtil.getCurrentUid();
		// true when this user never set the switch.
		return App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).getBoolean(encryptMsgSwitchKey + account, true);
	}
	
	public static void saveAllMsgSwitch(boolean allMsgSwitch)
	{
		long account = DensityUtil.getCurrentUid();
		Editor editor = App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putBoolean(allMsgSwitchKey + account, allMsgSwitch);
		editor.commit();
	}
	
	public static boolean isAllMsgSwitch()
	{
		long account = DensityUtil.getCurrentUid();
		// true when this user never set the switch.
		return App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).getBoolean(allMsgSwitchKey + account, true);
	}
	
	public static void saveViberateSwitch(boolean ViberateSwitch)
	{
		long account = DensityUtil.getCurrentUid();
		Editor editor = App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putBoolean(viberateSwitchKey + account, ViberateSwitch);
		editor.commit();
	}
	
	public static boolean isViberateSwitch()
	{
		long account = DensityUtil.getCurrentUid();
		// Unlike the other switches, vibration defaults to false.
		return App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).getBoolean(viberateSwitchKey + account, false);
	}
	
	public static void saveVoiceSwitch(boolean ViberateSwitch)
	{
		long account = DensityUtil.getCurrentUid();
		Editor editor = App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putBoolean(voiceSwitchKey + account, ViberateSwitch);
		editor.commit();
	}
	
	public static boolean isVoiceSwitch()
	{
		long account = DensityUtil.getCurrentUid();
		// true when this user never set the switch.
		return App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).getBoolean(voiceSwitchKey + account, true);
	}
	
	public static void clearGesturePassword()
	{
		// Uses the current uid, whereas saveGesturePassword takes an explicit id, so this only
		// blanks the entry of the user active now.
		long account = DensityUtil.getCurrentUid();
		Editor editor = App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putString(gesturePasswordKey + account, "");
		editor.commit();
	}
	
	public static void saveGesturePassword(long userId, String password)
	{
		// Nothing is stored for a non-positive id or an empty password.
		if(userId > 0 && !TextUtils.isEmpty(password))
		{
			String base64Ps;
			try
			{
				// Same key source and cipher as savePassword, so the same decrypt path reads it
				// back.
				String key = DensityUtil.getEncryptKey();
				//手势密码 加密存储在本地，也采用登录密码采用的加密方式
				byte [] enCryptedBytes = CryptoManager.getInstance().encrypt(key, password.getBytes());
				//转换  BASE64 编码格式方便输出
				base64Ps = Base64Util.encode(enCryptedBytes);
			}
			catch (EYIBCException e)
			{
				// On encryption failure it returns before writing, keeping any earlier gesture
				// password.
				e.printStackTrace();
				return;
			}
			Editor editor = App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).edit();
			// Kept in the message-detail file under gesturePasswordKey joined to the id, not in
			// the main file.
			editor.putString(gesturePasswordKey + userId, base64Ps);
			editor.commit();
		}
	}
	
	private static String getEncryptedGesturePassword(long userId)
	{
		if (userId <= 0)
		{
			return "";
		}
		// Returns the raw Base64 text, or "" when nothing is stored or the id is not positive.
		return App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).getString(gesturePasswordKey + userId, "");
	}
	
	public static String getGesturePassword(long userId)
	{
		String result = "";
		if (userId <= 0)
		{
			return "";
		}
		// Decodes the Base64 text and decrypts it with the same key used for saving.
		String encrypted = getEncryptedGesturePassword(userId);
		try
		{
			String key = DensityUtil.getEncryptKey();
			byte [] enCryptedBytes = CryptoManager.getInstance().decrypt(key, Base64Util.decode(encrypted));
			// Bytes become a String with the platform default charset, which matches getBytes in
			// saveGesturePassword.
			result = new String(enCryptedBytes);
		}
		catch (EYIBCException e) {}
		// "" for a non-positive id or when decryption throws EYIBCException, which is caught
		// silently.
		return result;
	}
	
	public static void saveLastAppVersion(String version)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// Kept in the main file; "" is returned until a version is saved.
		editor.putString(lastAppVersionKey, version);
		editor.commit();
	}
	
	public static String getLastAppVersion()
	{
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getString(lastAppVersionKey, "");
	}
	
	public static void saveChatAtContent(String sesionId, String saveString)
	{
		// The file and the key suffix share one name; the key is the session id joined to that
		// suffix, e.g. "s1chat_at_content".
		Editor editor = App.getContext().getSharedPreferences(chatAtContentKey, Context.MODE_PRIVATE).edit();
		editor.putString(sesionId + chatAtContentKey, saveString);
		editor.commit();
	}
	
	public static String getChatAtContent(String sessionId)
	{
		// "" when no content was saved for that session.
		return App.getContext().getSharedPreferences(chatAtContentKey, Context.MODE_PRIVATE).getString(
				sessionId + chatAtContentKey, "");
	}
	
	public static void saveMsgStatus(long creatTime, int status)
	{
		// The file name starts with UserSession's user prefix, so each user has a separate status
		// file; the key is the creation time followed by "status".
		Editor editor = App.getContext().getSharedPreferences(UserSession.getInstance().getUserPrefix() + "_" + messageDetailPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putInt(creatTime + "status", status);
		editor.commit();
	}
	
	public static int getMsgStatus(long creatTime)
	{
		// 0 when no status was saved for that creation time.
		return App.getContext().getSharedPreferences(UserSession.getInstance().getUserPrefix() + "_" + messageDetailPrefsFile, Context.MODE_PRIVATE).getInt(creatTime + "status", 0);
	}
	
	public static void increaseCrashCount()
	{
		SharedPreferences sp = App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE);
		// Read-modify-write in one call: a stored 2 becomes 3.
		int count = sp.getInt(crashContentKey, 0);
		count = count + 1;
		Editor editor = sp.edit();
		editor.putInt(crashContentKey, count);
		editor.commit();
	}
	
	public static int getCrashCount()
	{
		// 0 when no crash was counted or after resetCrashCount.
		return App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).getInt(crashContentKey, 0);
	}
	
	public static void resetCrashCount()
	{
		SharedPreferences sp = App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// Writes 0 instead of removing the key, which reads the same as never set.
		editor.putInt(crashContentKey, 0);
		editor.commit();
	}
	public static boolean isUpdated()
	{
		// false until setUpdated has run.
		return App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).getBoolean("update", false);
	}
	
	public static void setUpdated()
	{
		SharedPreferences sp = App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		// This class only ever sets the flag to true.
		editor.putBoolean("update", true);
		editor.commit();
	}
	
	public static void saveMettingDraft(String saveString)
	{
		long account = DensityUtil.getCurrentUid();
		int session = UserSession.getInstance().getSessionId();
		// Both the current uid and the session id must be positive; otherwise nothing is written.
		if (account > 0 && session > 0)
		{
			Editor editor = App.getContext().getSharedPreferences(mettingDraftKey, Context.MODE_PRIVATE).edit();
			// The long uid and int session are added as numbers before the string join, e.g. uid
			// 100 and session 5 give "105metting_draft".
			editor.putString(account + session + mettingDraftKey, saveString);
			editor.commit();
		}
	}
	
	public static String getMettingDraft()
	{
		// "" is returned when there is no valid uid or session.
		String saveString = "";
		long account = DensityUtil.getCurrentUid();
		int session = UserSession.getInstance().getSessionId();
		if (account > 0 && session > 0)
		{
			SharedPreferences sp = App.getContext().getSharedPreferences(mettingDraftKey, Context.MODE_PRIVATE);
			// Builds the key with the same numeric sum as saveMettingDraft, so it only finds
			// drafts saved under that same sum.
			saveString = sp.getString(account + session + mettingDraftKey, "");
		}
		return saveString;
	}
	
	public static void saveMettingDraftMember(String saveString)
	{
		long account = DensityUtil.getCurrentUid();
		int session = UserSession.getInstance().getSessionId();
		// Both the current uid and the session id must be positive; otherwise nothing is written.
		if (account > 0 && session > 0)
		{
			Editor editor = App.getContext().getSharedPreferences(mettingDraftMemberKey, Context.MODE_PRIVATE).edit();
			// Same numeric sum of uid and session as the meeting draft key, with the member
			// suffix.
			editor.putString(account + session + mettingDraftMemberKey, saveString);
			editor.commit();
		}
	}
	
	public static String getMettingDraftMember()
	{
		String saveString = "";
		long account = DensityUtil.getCurrentUid();
		int session = UserSession.getInstance().getSessionId();
		if (account > 0 && session > 0)
		{
			// Reads the member-draft file that saveMettingDraftMember writes to.
			SharedPreferences sp = App.getContext().getSharedPreferences(mettingDraftMemberKey, Context.MODE_PRIVATE);
			saveString = sp.getString(account + session + mettingDraftMemberKey, "");
		}
		return saveString;
	}
	
	public static void markDbMove(String account)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// Writes 2 as the marked value; getDbMove returns 1 for accounts never marked, so 1 means
		// not marked.
		editor.putInt(dbMoveKey + account, 2);
		editor.commit();
	}
	
	public static int getDbMove(String account)
	{
		// Returns 1 for any account that markDbMove has not stored.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getInt(
				dbMoveKey + account, 1);
	}
	
	public static void saveDbMoveAll(boolean dbMove)
	{
		// The constant 1 is joined to the key, so the stored key is "db_move_all1".
		int value = 1;
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putBoolean(dbMoveAllKey + value, dbMove);
		editor.commit();
	}
	
	public static boolean isDbMoveAll()
	{
		int value = 1;
		// Reads "db_move_all1"; false by default.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean(
				dbMoveAllKey + value, false);
	}
	
	public static void saveDbMoveFirst(boolean dbMove)
	{
		int value = 1;
		// Stored under "db_move_first1".
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putBoolean(dbMoveFirstKey + value, dbMove);
		editor.commit();
	}
	
	public static boolean isDbMoveFirst()
	{
		int value = 1;
		// Defaults to true, so a fresh install reads as the first move.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getBoolean(
				dbMoveFirstKey + value, true);
	}
	
    public static void saveDbMoveNames(ArrayList<String> moveNames)
    {
        if(moveNames != null)
        {
            Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
            // The count is written first; entries from an older, longer list stay on disk, but
            // getDbMoveNames reads only up to the new count.
            editor.putInt(dbMoveNamesSizeKey, moveNames.size());
            for(int i = 0; i < moveNames.size(); i++)
            {
                editor.remove(dbMoveNamesKey + i);
                editor.putString(dbMoveNamesKey + i, moveNames.get(i));
            }
            editor.commit();
        }
    }
    
    public static ArrayList<String> getDbMoveNames()
    {
        ArrayList<String> result = null;
        SharedPreferences sp = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        ArrayList<String> list = new ArrayList<String>();
        // A count of 0 makes the method return null, not an empty list.
        int size = sp.getInt(dbMoveNamesSizeKey, 0);
        if(size != 0)
        {
            for(int i = 0; i < size; i++)
            {
                // An index with no stored name comes back as a null element in the list.
                String  name = sp.getString(dbMoveNamesKey + i,null);
                list.add(name);
            }
            result = list;
        }
        return result;
    }
    
    public static void clearDbMoveNames()
    {
        SharedPreferences sp = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
        // Removes names 0 to count-1 and then the count itself; with no count stored, nothing is
        // written.
        int size = sp.getInt(dbMoveNamesSizeKey, 0);
        if(size != 0)
        {
            Editor editor = sp.edit();
            for(int i = 0; i < size; i++)
            {
                editor.remove(dbMoveNamesKey + i);
            }
            editor.remove(dbMoveNamesSizeKey);
            editor.commit();
        }
    }
	
	public static boolean isLastInstallShanghai()
	{
		// Stored in the member-draft file rather than the main file; false when never set.
		return App.getContext().getSharedPreferences(mettingDraftMemberKey, Context.MODE_PRIVATE).getBoolean(
				lastInstallShanghaiKey, false);
	}
	
	public static void saveLastInstallShanghai(boolean shanghai)
	{
		// Writes the flag into the member-draft file that isLastInstallShanghai reads.
		Editor editor = App.getContext().getSharedPreferences(mettingDraftMemberKey, Context.MODE_PRIVATE).edit();
		editor.putBoolean(lastInstallShanghaiKey, shanghai);
		editor.commit();
	}
	
	public static void saveChatProtocolVersion(float version)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// Stored as a float under a fixed key in the main file.
		editor.putFloat("chat_protol_version", version);
		editor.commit();
	}
	
	public static float getChatProtocolVersion()
	{
		// 1 is returned when no version was saved.
		return App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).getFloat(
				"chat_protol_version", 1);
	}
	
	/**
	 * <h3>清除Key公钥信息以及AccessKey</h3>
	 */
	public static void clearKeyInfoAndAccessKey(long companyId)
	{
		Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
		// Removes the "<id>KeyInfo" entry written by saveKeyInfo for this company.
		editor.remove(companyId + "KeyInfo");
		// Removes the access key saved through saveAccessKey under this same id, e.g.
		// "accessKey7".
		editor.remove(accessKeyPrefix + companyId);
		editor.commit();
	}
	
	public static void saveAuthInfo(Set<String> iconPayAuthCodeSet)
	{
		// The key joins uid and session with underscores as strings, e.g. "100_5_AuthInfor", so no
		// numeric sum happens here.
		long account = DensityUtil.getCurrentUid();
		int session = UserSession.getInstance().getSessionId();
		// With no positive uid or session, nothing is stored.
		if (account > 0 && session > 0)
		{
			Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
			editor.putStringSet(account + "_" + session + "_AuthInfor", iconPayAuthCodeSet);
			editor.commit();
		}
	}
	
	public static Set<String> getAuthInfo()
	{
		// Null when nothing is stored or there is no valid uid or session.
		Set<String> iconPayAuthCodeSet = null;
		long account = DensityUtil.getCurrentUid();
		int session = UserSession.getInstance().getSessionId();
		if (account > 0 && session > 0)
		{
			SharedPreferences sp = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE);
			// SharedPreferences requires that the set returned here not be modified; copy it
			// before changing it.
			iconPayAuthCodeSet = sp.getStringSet(account + "_" + session + "_AuthInfor", null);
		}
		return iconPayAuthCodeSet;
	}
	
	public static void clearAuthInfo()
	{
		long account = DensityUtil.getCurrentUid();
		int session = UserSession.getInstance().getSessionId();
		if (account > 0 && session > 0)
		{
			Editor editor = App.getContext().getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE).edit();
			// Removes only the entry of the current uid and session.
			editor.remove(account + "_" + session + "_AuthInfor");
			editor.commit();
		}
	}
	
	public static boolean isOaPush()
	{
		// A single app-wide flag in the message-detail file; false by default.
		return App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).getBoolean("OA_Push",
				false);
	}
	
	public static void saveOaPush(boolean oaPush)
	{
		Editor editor = App.getContext().getSharedPreferences(messageDetailPrefsFile, Context.MODE_PRIVATE).edit();
		// Stored in the message-detail file under a fixed key, shared by all users.
		editor.putBoolean("OA_Push", oaPush);
		editor.commit();
	}
	
	public final  static void saveYunkangResponse(String resp)
	{
		Editor editor = App.getContext().getSharedPreferences(yunkangResponsePrefsFile, Context.MODE_PRIVATE).edit();
		// Stores the raw response text; getYunkangResponse parses it on each read.
		editor.putString(yunkangResponseKey, resp);
		editor.commit();
	}
	
	public final static  void clearYunkangResponse()
	{
		Editor editor = App.getContext().getSharedPreferences(yunkangResponsePrefsFile, Context.MODE_PRIVATE).edit();
		// clear() removes every entry in the yunkang_response file.
		editor.clear();
		editor.commit();
	}
	
	public  static LoginResponse getYunkangResponse()
	{
		SharedPreferences prefer = App.getContext().getSharedPreferences(yunkangResponsePrefsFile, Context.MODE_PRIVATE);
		String json = prefer.getString(yunkangResponseKey, "");
		LoginResponse loginResponse = null;
		if (!TextUtils.isEmpty(json))
		{
			// Null when nothing is stored or json2BeanObject produces no object.
			loginResponse = (LoginResponse) WiJsonTools.json2BeanObject(json, LoginResponse.class);
		}
		
		return loginResponse;
	}
	
	public final  static void saveYunkangUserInfo(String resp)
	{
		Editor editor = App.getContext().getSharedPreferences(yunkangUserInfoPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putString(yunkangUserInfoKey, resp);
		editor.commit();
	}
	
	public  static GetUserInfoResponseData getUserInfoResponseData()
	{
		SharedPreferences prefer = App.getContext().getSharedPreferences(yunkangUserInfoPrefsFile,
				Context.MODE_PRIVATE);
		// "" leads to a null result, the same as when parsing yields nothing.
		String json = prefer.getString(yunkangUserInfoKey, "");
		GetUserInfoResponseData userInfoResponseData = null;
		if (!TextUtils.isEmpty(json))
		{
			// Parsed on every call; nothing is cached in this class.
			userInfoResponseData = (GetUserInfoResponseData) WiJsonTools.json2BeanObject(json,
					GetUserInfoResponseData.class);
		}
		
		return userInfoResponseData;
	}
	
	public final static void saveCacheLoginUserPath(String userPath)
	{
		// The file name and the key are the same string.
		Editor editor = App.getContext().getSharedPreferences(cacheLoginUserPathKey, Context.MODE_PRIVATE).edit();
		editor.putString(cacheLoginUserPathKey, userPath);
		editor.commit();
	}

	/**
	 * 当前成功登录过的账户登录相关信息，其根目录
	 * 
	 * @return 目录为空代表当前并无登录信息
	 */
	public static String getCacheLoginUserPath()
	{
		return App.getContext().getSharedPreferences(cacheLoginUserPathKey, Context.MODE_PRIVATE)
				.getString(cacheLoginUserPathKey, "");
	}
	
	/**
	 * 保存设备宽度
	 * @param width
	 */
	public final static void saveAppDeviceWidth(int width)
	{
		// Width lives in its own file named after the key; 0 from the getter means never saved.
		Editor editor = App.getContext().getSharedPreferences(appDeviceWidthKey, Context.MODE_PRIVATE).edit();
		editor.putInt(appDeviceWidthKey, width);
		editor.commit();
	}
	/**
	 * 获取设备宽度
	 */
	public final static int getAppDeviceWidth()
	{
		// 0 when no width has been saved.
		return App.getContext().getSharedPreferences(appDeviceWidthKey, Context.MODE_PRIVATE)
				.getInt(appDeviceWidthKey, 0);
	}
	/**
	 * 保存设备高度
	 * @param height
	 */
	public final static void saveAppDeviceHeight(int height)
	{
		// Height lives in its own file named after its key, separate from the width file.
		Editor editor = App.getContext().getSharedPreferences(appDeviceHeightKey, Context.MODE_PRIVATE).edit();
		editor.putInt(appDeviceHeightKey, height);
		editor.commit();
	}
	/**
	 * 获取设备高度
	 */
	public final static int getAppDeviceHeight()
	{
		// 0 when no height has been saved.
		return App.getContext().getSharedPreferences(appDeviceHeightKey, Context.MODE_PRIVATE)
				.getInt(appDeviceHeightKey, 0);
	}
	/**
	 * 保存apk下载id
	 * @param downloadId
	 */
	public final static void saveApkDownloadId(long downloadId)
	{
		// The file name is getUserId() turned into a string, so this value follows that user; -1
		// is returned when unset.
		Editor editor = App.getContext().getSharedPreferences(
				UserInfoManager.getInstance().getUserId() + "", Context.MODE_PRIVATE).edit();
		editor.putLong(apkDownloadIdKey, downloadId);
		editor.commit();
	}
	/**
	 * 获取apk下载id
	 */
	public final static long getApkDownloadId()
	{
		return App.getContext().getSharedPreferences(UserInfoManager.getInstance().getUserId() + "", Context.MODE_PRIVATE)
				.getLong(apkDownloadIdKey, -1);
	}
	
	/**
     * 保存登录通讯录的版本号
     * @param version
     */
    public final static void saveAppContactsVersion(String version)
    {
        // The file is named after the current user id at call time, so each user keeps their own
        // contacts version.
        Editor editor = App.getContext().getSharedPreferences(
                UserInfoManager.getInstance().getUserId() + "", Context.MODE_PRIVATE).edit();
        editor.putString(appContactsVersionKey, version);
        editor.commit();
    }
    /**
     * 获取 版本号
     */
    public final static String getAppContactsVersion()
    {
        // "" when the current user has no saved version.
        return App.getContext().getSharedPreferences(UserInfoManager.getInstance().getUserId() + "", Context.MODE_PRIVATE)
                .getString(appContactsVersionKey, "");
    }

	public final static void saveFunctionFlag(int functionFlag){
		Editor editor = App.getContext().getSharedPreferences(
				UserInfoManager.getInstance().getUserId() + "", Context.MODE_PRIVATE).edit();
		// Stored in the current user's file; getFunctionFlag returns 0 when unset.
		editor.putInt(functionFlagKey, functionFlag);
		editor.commit();
	}
	
	public final static int getFunctionFlag(){
	return App.getContext().getSharedPreferences(UserInfoManager.getInstance().getUserId() + "",Context.MODE_PRIVATE)
				.getInt(functionFlagKey, 0);
	}
	
	/**
	 * 获取缓存的定位地址信息
	 */
	public final static String getLocationAddress(){
		// Kept in the web_param file beside the other location values; "" when unset.
		return App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE)
				.getString(locationAddressKey, "");
	}
	/**
	 * 保存定位到的地址信息
	 */
	public final static void saveLocationAddress(String address){
		// Writes into the web_param file that getLocationAddress reads.
		Editor editor = App.getContext().getSharedPreferences(webParamPrefsFile, Context.MODE_PRIVATE).edit();
		editor.putString(locationAddressKey, address);
		editor.commit();
	}

	/**
	 * 保存发送图片是否为原图标记
	 * @param imgSize:false默认发送压缩图(0)，true为发送原图(1)
	 */
	public final  static void saveImageSizeFlag(boolean imgSize)
	{
		Editor editor = App.getContext().getSharedPreferences(
				UserInfoManager.getInstance().getUserId() + "", Context.MODE_PRIVATE).edit();
		// Stored in the current user's file, so each user keeps their own choice.
		editor.putBoolean(imageSizeKey, imgSize);
		editor.commit();
	}
	
	/**
	 * 是否发送原图
	 */
	public static boolean isImageSize()
	{
		return App.getContext().getSharedPreferences(
				UserInfoManager.getInstance().getUserId() + "", Context.MODE_PRIVATE)
				.getBoolean(imageSizeKey, false);
	}
	
	/**
	 * 保存获得通路弹窗的时间
	 */
	public static void savePopInfoTime(long popInfoTime)
	{
		Editor editor = App.getContext().getSharedPreferences(
				UserInfoManager.getInstance().getUserId() + "", Context.MODE_PRIVATE).edit();
		// Stored in the current user's file; 0 from getPopInfoTime means never saved.
		editor.putLong(popInfoTimeKey, popInfoTime);
		editor.commit();
	}
	
	/**
	 * 获取弹窗上次保存的时间
	 */
	public static long getPopInfoTime()
	{
		// 0 when the current user has no saved time.
		return App.getContext().getSharedPreferences(
				UserInfoManager.getInstance().getUserId() + "", Context.MODE_PRIVATE)
				.getLong(popInfoTimeKey, 0);
	}
	

	/**
	 * 保存分享通道地址
	 */
	public static void saveShareAddresses(List<ShareAddressInfo> addressList)
	{
		Editor editor = App.getContext().getSharedPreferences(
				UserInfoManager.getInstance().getUserId() + "", Context.MODE_PRIVATE).edit();
		// List index 0 is the invite address, 1 the add-contact address and 2 the how-to-invite
		// address. Fewer than three entries throws IndexOutOfBoundsException before commit, so
		// nothing is saved; extra entries are ignored.
		editor.putString(shareAddressInviteFriendKey, addressList.get(0).getLinkinfo());
		editor.putString(shareAddressAddWechatUserKey, addressList.get(1).getLinkinfo());
		editor.putString(shareAddressAboutInviteFriendKey, addressList.get(2).getLinkinfo());
		editor.commit();
	}
	
	/**
	 * 获取分享通道地址
	 */
	public static String getShareAddress(int type)
	{
		SharedPreferences sp = App.getContext().getSharedPreferences(
				UserInfoManager.getInstance().getUserId() + "", Context.MODE_PRIVATE);
		String address = "";
		// type uses the same numbers as the list indexes in saveShareAddresses; any other type
		// returns "".
		switch (type) {
		case 0:
			address = sp.getString(shareAddressInviteFriendKey,"");
			break;
		case 1:
			address = sp.getString(shareAddressAddWechatUserKey,"");
			break;
		case 2:
			address = sp.getString(shareAddressAboutInviteFriendKey,"");
			break;
		}
		return address;
	}
	
}
