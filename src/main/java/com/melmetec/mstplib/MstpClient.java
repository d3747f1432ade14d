/*
 * Wraps a native client library behind one Java client per mstpId, with every client kept in a
 * static map. initSdk must succeed once per process before use, and getInstance then creates or
 * returns the cached client for a user. login creates the native handle _ptr, replays the stored
 * listeners and configs into native code, and logs in; logout resets RTC state, stops the
 * broadcast receiver and releases the handle. Native code calls the private callback* methods,
 * which decode UTF-8 byte arrays and pass events to the registered listeners, the GroupManager's
 * listener or the RtcManager's state machine. Queries are sent as JSON through doSyncHttpRequest,
 * and each reads a returnCode/data/successList reply.
 */
package com.melmetec.mstplib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.melmetec.mstplib.group.GroupListener;
import com.melmetec.mstplib.group.GroupMember;
import com.melmetec.mstplib.group.GroupMemberRole;
import com.melmetec.mstplib.message.ChatType;
import com.melmetec.mstplib.message.Message;
import com.melmetec.mstplib.message.MessageBody;
import com.melmetec.mstplib.message.MessageStatus;
import com.melmetec.mstplib.message.MessageType;
import com.melmetec.mstplib.rtc.ActionType;
import com.melmetec.mstplib.rtc.CallType;
import com.melmetec.mstplib.rtc.MediaType;
import com.melmetec.mstplib.rtc.UserStatusType;
import com.melmetec.mstplib.util.JniLog;
import com.melmetec.mstplib.util.NetworkUtil;
import com.melmetec.mstplib.util.SDKContext;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * MSTP主客户端
 * 主要功能：登录，注销，发起RTC呼叫，即时通讯，群组管理，文件上传下载，设备状态与管理
 *
 */
public final  class MstpClient {
	
	private static final String TAG = MstpClient.class.getSimpleName();
	
	/**
	 * Cache of clients keyed by mstpId and filled by getInstance, so repeated calls with the same
	 * mstpId share one client, its native handle and its listeners. Nothing in this class removes
	 * entries.
	 */
	private static final Map<String, MstpClient> clients = new ConcurrentHashMap<String, MstpClient>(); 
	
	protected Context context;
	private UserInfo userInfo;
	/**
	 * Set by login, which also points loginInfo.mstpClient back at this client.
	 */
	protected LoginInfo loginInfo; //最后一次登录信息
	private ConnectionListener connectionListener;
	/**
	 * Keys are ConfigEnum values written by setConfig. login pushes every entry to native code
	 * before nativeLogin, so a value set after login is only stored until the next login.
	 */
	final Map<Integer, String> configs = new ConcurrentHashMap<Integer, String>();
	private MessageSendCallback messageSendCallback;
	private GroupManager groupManager;
	private RtcManager rtcManager;
	private MessageListener messageListener;
	private FileCallback fileCallback;
	
	/**
	 * 是否已经登录成功 
	 */
	private boolean logined;
	


	/**
	 * Native client handle, where -1 means none exists. login sets it from init only while it is
	 * -1, and logout sets it back to -1. Every native request below checks it first.
	 */
	private long _ptr = -1;
	/** Held while a request uses _ptr and while logout releases it; logout takes it after initRtcState. */
	private final Object ptrLock = new Object();
	/**
	 * Read and written only inside the synchronized static initSdk and destroySdk, so the class
	 * lock guards it.
	 */
	private static boolean initialized = false;


	
	/**
	 * JSON field names used in the bodies sent through doSyncHttpRequest and in the replies parsed
	 * from it.
	 */
	private static final String ATTR_APP_ACCOUNT = "appAccount";
	private static final String ATTR_MSTPID = "mstpId";
	private static final String ATTR_RETURN_CODE = "returnCode";
	private static final String ATTR_DATA = "data";

	private static final String ATTR_APP_ACCOUNT_LIST = "appAccountList";
	private static final String ATTR_SUCCESS_LIST = "successList";
	private static final String ATTR_FAILED_LIST = "failedList";
	private static final String ATTR_MSTPID_LIST = "mstpIdList";
	private static final String ATTR_DEVICE_LIST = "deviceList";
	private static final String ATTR_DEVICE_OS = "deviceOS";
	private static final String ATTR_DEVICE_STATUS = "status";
	private static final String ATTR_DEVICE_TYPE = "deviceType";

	/**
	 * Request type codes passed to nativeDoSyncHttpRequest. The three query methods use 2 (account
	 * to mstpId), 1 (mstpId to account) and 31 (device status).
	 */
	private static final int HTTP_TYPE_SERVER_ADDRESS_QUERY = 0;
	private static final int HTTP_TYPE_USER_APP_ACCOUNT_QUERY = 1;
	private static final int HTTP_TYPE_USER_MSTPID_QUERY = 2;
	private static final int HTTP_TYPE_FILE_UPLOAD = 3;
	private static final int HTTP_TYPE_FILE_DETECT = 4;
	private static final int HTTP_TYPE_FILE_DOWNLOAD = 5;
	private static final int HTTP_TYPE_USER_STATUS_QUERY = 31;

	/**
	 * Keys of the policy JSON that uploadFile and downloadFile build and hand to native code.
	 */
	private static final String IMAGE_POLICY = "imagePolicy";
	private static final String ENCRYPT = "encrypt";

	/**
	 * Private, so clients come only from getInstance. Both managers are built here with this
	 * client, so they exist, non-null, before login and can read the handle and shared state
	 * through it.
	 */
	private MstpClient(Context context, UserInfo userInfo){
		this.context = context;
		this.userInfo = userInfo;
		groupManager = new GroupManager(this);
		rtcManager = new RtcManager(this);
	}

	static {
		// Runs when the class is first initialized. Every native method in this class depends on
		// it, so if the library cannot be loaded the class itself fails to initialize.
		System.loadLibrary("mstpbase");
	}

	/**
	 * 获取sdk当前版本号
	 * @return
	 */
	public static String getVersion(){
		return Version.getVersion();
	}

	/**
	 * 初始化sdk，该接口用来设置sdk内部需要的环境变量，在调用sdk接口之前必须调用。
	 * @param context
	 * @param workPath 日志路径
	 */
	public synchronized static int initSdk(Context context, String workPath){
		// Only the first successful call does any work. When nativeInitSdk returns 0 the flag is
		// set and later calls return 0 without touching native code. A nonzero result leaves the
		// flag false, so a later call retries the whole setup and returns the native code.
		int ret = 0;
		if(!initialized){
			Log.i(TAG, "workPath=" + workPath);
			SDKContext.setContext(context);
			JniLog.setLogPath(workPath);
			// getDatabasePath only builds a path; taking its parent gives native code the
			// directory that would hold app databases, not the "mstp_db" file itself.
			String dbPath = context.getApplicationContext().getDatabasePath("mstp_db").getParentFile().getAbsolutePath();
			JniLog.setDbPath(dbPath);
			ret = nativeInitSdk();
			JniLog.info("[%s][initSdk]ret=%d", TAG, ret);
			if(ret == 0){
				initialized = true;
				JniLog.info("[%s][initSdk]success", TAG);
				JniLog.info("[%s][initSdk]version=%s", TAG, getVersion());
				JniLog.info("[%s][initSdk]logPath=%s", TAG, JniLog.getLogPath());
				JniLog.info("[%s][initSdk]dbPath=%s", TAG, JniLog.getDbPath());
			}
		}
		return ret;
	}
	
	private static native int nativeInitSdk();

	
	/**
	 * 卸载sdk,释放资源。
	 */
	public synchronized static void destroySdk(){
		// Does nothing unless initSdk succeeded. Clearing the flag lets a later initSdk run the
		// native setup again.
		if(initialized){
			nativeDestroySdk();
			JniLog.debug("[%s][destroySdk]success", TAG);
			initialized = false;
		}
	}

	private static native void nativeDestroySdk();

	/**
	 * 获取mstp客户端实例；该实例自动缓存在本类的静态变量中
	 * @param context 当前应用context
	 * @param userInfo 用户注册ID信息
	 * @return
	 */
	public static MstpClient getInstance(Context context, UserInfo userInfo){
		// Returns null when context or userInfo is null, or when appId or mstpId is empty. The
		// cache key is mstpId only, so a second call with the same mstpId but another appId or
		// context returns the first client with its original context and userInfo.
		JniLog.debug("[%s][getInstance]%s", TAG, userInfo);
		MstpClient mstpClient = null;
		if(context != null && userInfo != null
				&& !TextUtils.isEmpty(userInfo.getAppId())
				&& !TextUtils.isEmpty(userInfo.getMstpId())
			){
			String mstpId = userInfo.getMstpId();
			if(clients.containsKey(mstpId)){
				mstpClient = clients.get(mstpId);
			}else{
				mstpClient = new MstpClient(context, userInfo);
				JniLog.debug("[%s][getInstance]%s", TAG, mstpClient);
				clients.put(mstpId, mstpClient);
			}
		}
		return mstpClient;
	}
	
	public Context getContext(){
		return this.context;
	}
	
	/**
	 * Read without ptrLock, so the value can change right after it is returned if logout runs on
	 * another thread.
	 */
	public long getPtr(){
	    return this._ptr;
	}
	
	public UserInfo getUserInfo() {
		JniLog.debug("[MstpClient]getUserInfo, mstpClient's hashCode=%d", this.hashCode());
		return userInfo;
	}
	
	public LoginInfo getLoginInfo(){
		return loginInfo;
	}

	public String getAppId() {
		return userInfo == null ? null : userInfo.getAppId();
	}

	public String getMstpId() {
		return userInfo == null ? null : userInfo.getMstpId();
	}

	/**
	 * Only "mstp_host" and "mstp_port" are stored; any other key is logged and dropped. The result
	 * is 0 in every case. The value reaches native code only at the next login.
	 */
	public int setConfig(String configKey, String configValue) {
		if("mstp_host".equals(configKey)){
			configs.put(ConfigEnum.MSTP_HOST.getValue(), configValue);
		}
		else if("mstp_port".equals(configKey)){
			configs.put(ConfigEnum.MSTP_PORT.getValue(), configValue);
		}
		else {
			JniLog.info("setConfig unknown key " + configKey);
		}
		return 0;
	}

	/**
	 * Reads the Java-side map only, not native state. Returns null for an unknown key or a key
	 * never set.
	 */
	public String getConfig(String configKey) {
		String val = null;
		if("mstp_host".equals(configKey)){
			val = configs.get(ConfigEnum.MSTP_HOST.getValue());
		}
		else if("mstp_port".equals(configKey)){
			val = configs.get(ConfigEnum.MSTP_PORT.getValue());
		}
		else {
			JniLog.info("setConfig unknown key " + configKey);
		}
		return val;
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	/**
	 * 设置链接状态监听器
	 * @param connectionListener
	 */
	public void setConnectionListener(ConnectionListener connectionListener) {
		// The listener is always stored here, but it is registered with native code only while a
		// handle exists. registerNativeCallbacks repeats the registration during login, so a
		// listener may be set before or after login. The other three setters below follow the same
		// rule.
		JniLog.info("[%s][%s]setConnectionListener %s", TAG, getMstpId(), connectionListener);
		this.connectionListener = connectionListener;
		if (this._ptr != -1) {
			this.nativeSetConnectionListener(this._ptr);
		}
	}

	public MessageSendCallback getMessageCallback() {
		return messageSendCallback;
	}

	/**
	 * 设置消息发送异步回调
	 * @param messageSendCallback
	 */
	public void setMessageCallback(
			MessageSendCallback messageSendCallback) {
		JniLog.info("[%s][%s][hashCode: %d]setMessageCallback %s", TAG, getMstpId(), hashCode(), messageSendCallback);
		this.messageSendCallback = messageSendCallback;
		if (this._ptr != -1) {
			this.nativeSetMessageCallback(this._ptr);
		}
	}

	public MessageListener getMessageListener() {
		return messageListener;
	}

	/**
	 * 设置消息监听器
	 * @param messageListener
	 */
	public void setMessageListener(MessageListener messageListener) {
		JniLog.info("[%s][%s][hashCode: %d]setMessageListener %s", TAG, getMstpId(), hashCode(), messageListener);
		this.messageListener = messageListener;
		if (this._ptr != -1) {
			this.nativeSetMessageListener(this._ptr);
		}
	}

	public FileCallback getFileCallback() {
		return fileCallback;
	}

	/**
	 * 设置文件传输回调
	 * @param fileCallback
	 */
	public void setFileCallback(
			FileCallback fileCallback) {
		JniLog.info("[%s][%s]setFileCallback %s", TAG, getMstpId(), fileCallback);
		this.fileCallback = fileCallback;
		if (this._ptr != -1) {
			this.nativeSetFileCallback(this._ptr);
		}
	}

	/**
	 * 获取组群管理模块实例
	 * @return
	 */
	public GroupManager getGroupManager() {
		// Created in the constructor, so it is never null and can be configured before login.
		return groupManager;
	}

	public RtcManager getRtcManager() {
		return rtcManager;
	}
	
	/**
	 * 通过用户应用层帐号获取对应的mstpId
	 * @param appAccountList 帐号列表
	 * @return key：帐号，value：对应帐号的mstpid
	 */
	public Map<String, String> queryIdByAccount(List<String> appAccountList) {
		// Returns null for a null or empty list, for no handle (doSyncHttpRequest then gives
		// null), an empty reply, a nonzero returnCode, a missing data or successList field, any
		// JSON error, or no matches. Example: accounts ["a","b"] are sent as
		// {"appAccountList":["a","b"]}; if successList holds [{"appAccount":"a","mstpId":"m1"}],
		// the result is {a=m1} and "b" is simply absent.
		Map<String, String> map = null;

		if (null != appAccountList && !appAccountList.isEmpty()) {
			
			map = new HashMap<String, String>();

			try {
				JSONObject httpRequestParams = new JSONObject();
				JSONArray appAccountras = new JSONArray();
				for (String appAccount : appAccountList) {
					appAccountras.put(appAccount);
				}

				httpRequestParams.put(ATTR_APP_ACCOUNT_LIST, appAccountras);
				String result = doSyncHttpRequest(
						HTTP_TYPE_USER_MSTPID_QUERY,
						httpRequestParams.toString());
				if (TextUtils.isEmpty(result)) {
					return null;
				}

				JSONObject inputParam = new JSONObject(result);
				int retCode = inputParam.getInt(ATTR_RETURN_CODE);

				if (retCode != 0) {
					return null;
				}

				// The data field is read as text and parsed again as an object on the next steps.
				String data = inputParam.has(ATTR_DATA) ? inputParam.getString(ATTR_DATA) : null;
				if (TextUtils.isEmpty(data)) {
					return null;
				}

				JSONObject objst = new JSONObject(data);

				if (objst.has(ATTR_SUCCESS_LIST)) {
					JSONArray array = objst.getJSONArray(ATTR_SUCCESS_LIST);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						// An account listed twice in successList keeps the mstpId of its last
						// entry. An entry missing either field throws JSONException and the whole
						// call returns null.
						map.put(obj.getString(ATTR_APP_ACCOUNT),
								obj.getString(ATTR_MSTPID));
					}
				} else {
					return null;
				}

			} catch (JSONException ex) {
				JniLog.error("queryIdByAccount: " + ex.toString());
				return null;
			}// try

			// An empty map becomes null, so callers see null both on failure and when nothing
			// matched.
			if (map.isEmpty()) {
				map = null;
			}
		}// if

		return map;
	}

	/**
	 * 通过用户mstpId获取对应的用户应用层帐号 
	 * @param mstpIdList 帐号列表
	 * @return key：mstpid，values：对应mstpid的应用帐号
	 */
	public Map<String, String> queryAccountById(List<String> mstpIdList) {
		// Mirror of queryIdByAccount with the request and result keys swapped: sends mstpIdList
		// and maps each mstpId to its appAccount. It has the same null cases.
		Map<String, String> map = null;

		if (null != mstpIdList && !mstpIdList.isEmpty()) {

			map = new HashMap<String, String>();
			try {
				JSONObject httpRequestParams = new JSONObject();
				JSONArray mstpIds = new JSONArray();
				for (String mstpId : mstpIdList) {
					mstpIds.put(mstpId);
				}

				httpRequestParams.put(ATTR_MSTPID_LIST, mstpIds);

				String result = doSyncHttpRequest(
						HTTP_TYPE_USER_APP_ACCOUNT_QUERY,
						httpRequestParams.toString());

				if(TextUtils.isEmpty(result)){
					return null;
				}

				JSONObject inputParam = new JSONObject(result);
				int retCode = inputParam.getInt(ATTR_RETURN_CODE);

				if (retCode != 0) {
					return null;
				}

				String data = inputParam.has(ATTR_DATA) ? inputParam.getString(ATTR_DATA) : null;
				if (TextUtils.isEmpty(data)) {
					return null;
				}

				JSONObject objst = new JSONObject(data);

				if (objst.has(ATTR_SUCCESS_LIST)) {
					JSONArray array = objst.getJSONArray(ATTR_SUCCESS_LIST);
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						map.put(obj.getString(ATTR_MSTPID),
								obj.getString(ATTR_APP_ACCOUNT));
					}
				} else {
					return null;
				}

			} catch (JSONException ex) {
				JniLog.error("queryAccountById: " + ex.toString());
				return null;
			}// try

			if (map.isEmpty()) {
				map = null;
			}
		}// if

		return map;
	}
	
	/**
	 * 获取指定mstpId的当前在线设备情况<br> 
	 * 该接口支持一次性传入多个mstpid,查询上限为50个
	 * @param mstpIds 用户mstpid列表
	 * @return 返回结果是以mstpid为key的DeviceInfo列表的集合
	 */
	public Map<String, List<DeviceInfo>> queryDeviceStatusById(
			List<String> mstpIds) {
		// More than 50 ids returns null before any request is sent. Each successList entry must
		// carry mstpId and deviceList, and each device must carry deviceOS, status and deviceType
		// as ints; any missing field throws JSONException and the whole result is null.
		Map<String, List<DeviceInfo>> map = null;

		if (null != mstpIds && !mstpIds.isEmpty()) {
			
			if(mstpIds.size() > 50){
				return null;
			}
			
			map = new HashMap<String, List<DeviceInfo>>();
			try {
				JSONObject httpRequestParams = new JSONObject();
				JSONArray mstpIdsras = new JSONArray();
				for (String mstpId : mstpIds) {
					mstpIdsras.put(mstpId);
				}

				httpRequestParams.put(ATTR_MSTPID_LIST, mstpIdsras);

				String result = doSyncHttpRequest(
						HTTP_TYPE_USER_STATUS_QUERY,
						httpRequestParams.toString());

				if(TextUtils.isEmpty(result)){
					return null;
				}

				JSONObject inputParam = new JSONObject(result);
				int retCode = inputParam.getInt(ATTR_RETURN_CODE);

				if (retCode != 0) {
					return null;
				}
				
				String data = inputParam.has(ATTR_DATA) ? inputParam.getString(ATTR_DATA) : null;
				if (TextUtils.isEmpty(data)) {
					return null;
				}

				JSONObject objst = new JSONObject(data);

				if (objst.has(ATTR_SUCCESS_LIST)) {
					JSONArray mstpArray = objst.getJSONArray(ATTR_SUCCESS_LIST);

					for (int index = 0; index < mstpArray.length(); index++) {

						JSONObject obj = mstpArray.getJSONObject(index);
						String mstpid = obj.getString(ATTR_MSTPID);

						JSONArray array = obj.getJSONArray(ATTR_DEVICE_LIST);

						List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							DeviceInfo device = new DeviceInfo();
							device.setOsType(object.getInt(ATTR_DEVICE_OS));
							device.setStatus(DeviceStatus.valueOf(object
									.getInt(ATTR_DEVICE_STATUS)));
							device.setType(DeviceType.valueOf(object
									.getInt(ATTR_DEVICE_TYPE)));
							deviceList.add(device);
						}

						// A user with an empty deviceList still gets an entry, holding an empty
						// list.
						map.put(mstpid, deviceList);
					}

				} else {
					return null;
				}

			} catch (JSONException ex) {
				JniLog.error("queryAccountById: " + ex.toString());
				return null;
			}// try
		}// if

		// The null check is needed because map stays null when the input list was null or empty.
		if (null!=map && map.isEmpty()) {
			map = null;
		}

		return map;
	}
	
	/**
	 * @param groupId
	 * @param mstpId
	 * @return
	 * @throws MstpException
	 * @deprecated 请使用GroupManager#queryGroupMember
	 */
	@Deprecated
	public List<GroupMember> queryGroupMember(String groupId, String mstpId) throws MstpException{
		// Delegates unchanged to GroupManager.
		return groupManager.queryGroupMember(groupId, mstpId);
	}
	
	public String doSyncHttpRequest(int httpRequestType,
			String httpRequestParams) {
		// Runs entirely under ptrLock, so logout cannot release the handle during the blocking
		// native request; logout waits until the request returns. Returns null without a handle,
		// for a negative type or for empty params. The request is sent as UTF-8 bytes and the
		// reply is decoded as UTF-8.
		synchronized (ptrLock) {
		String ret = null;
		if (this._ptr != -1 && httpRequestType>=0 && !TextUtils.isEmpty(httpRequestParams)) {
			byte[] input = convertFronStringtoByteArray(httpRequestParams);
			if (input == null) {
				JniLog.error("doSyncHttpRequest: requestParam is null");
				return null;
			}
			byte[] output = nativeDoSyncHttpRequest(this._ptr,
					httpRequestType, input);
			ret = convertFronByteArraytoString(output);
			Log.d(TAG, "doSyncHttpRequest: " + output);
		} else {
			ret = null;
		}
		return ret;
		}
	}
	
	private native byte[] nativeDoSyncHttpRequest(long ptr,
			int httpRequestType, byte[] httpRequestParams);


	/**
	 * 登录MSTP server，该接口同步返回
	 * @param loginInfo 登录时所需信息
	 * @return
	 * @throws MstpException
	 */
	public synchronized int login(LoginInfo loginInfo) throws MstpException {

		JniLog.info("[%s][login]mstpId=%s\n", TAG, getMstpId());
		// loginInfo must be non-null because it is dereferenced here. The receiver is registered
		// first. The handle is created only if none exists, so a repeated login reuses it.
		// Listeners are then replayed and configs pushed, and only then does nativeLogin run, so
		// host and port apply to this login.
		this.loginInfo = loginInfo;
		this.loginInfo.mstpClient = this;
		this.monitorSystemEvent();
		if (this._ptr == -1) {
			// init builds the native client for this userInfo and returns its handle.
			this._ptr = this.init(this.userInfo);
		}

		// Listeners set before the handle existed were only stored, so they are registered with
		// native code now.
		this.registerNativeCallbacks();

		JniLog.info("_ptr=%d", _ptr);
		
		JniLog.info("configs 1");
		for(Map.Entry<Integer, String> args : configs.entrySet()){
			nativeSetConfig(_ptr, args.getKey(), args.getValue());
		}
		JniLog.info("configs 2");
		
		JniLog.info("configs 3");
		
		JniLog.info("configs 4");
		
		// The native result is returned unchanged; logined becomes true only on 0.
		int ret = nativeLogin(_ptr, loginInfo);
		JniLog.info("configs 5");
		Log.d(TAG, "[login]ret=" + ret);
		if (ret == 0) {
			this.logined = true;
		}
		return ret;
	}

	/**
	 * Calls each setter again with its own current value; now that _ptr is set, each setter also
	 * registers with native code. Null listeners are skipped, and group and RTC listeners go
	 * through their managers' setters.
	 */
	private void registerNativeCallbacks() {

		// 注册回调函数
		if (this.connectionListener != null)
			this.setConnectionListener(this.connectionListener);
		if (this.messageSendCallback != null)
			this.setMessageCallback(this.messageSendCallback);
		if (this.messageListener != null)
			this.setMessageListener(this.messageListener);
		if (this.fileCallback != null)
			this.setFileCallback(this.fileCallback);
		if (this.groupManager.getGroupListener() != null)
			this.groupManager.setGroupListener(this.groupManager
					.getGroupListener());
		if (this.rtcManager.getRtcListener() != null) {
			this.rtcManager.setRtcListener(this.rtcManager.getRtcListener());
		}
	}

	/**
	 * 退出mstp登录，并释放资源
	 */
	public synchronized void logout() {
		
		// The receiver is removed before the handle is released, so network broadcasts stop
		// reaching notifyNetworkStatusChanged before the native client goes away.
		this.rtcManager.getRtcStateManchine().initRtcState();
		
		this.undoMonitorSystemEvent();
		synchronized (ptrLock) {
		if (this._ptr != -1) {
			this.nativeLogout(this._ptr);
			this._ptr = -1;
		}
		}
	}

	/**
	 * 是否已经连接上mstp
	 * @return
	 */
	public synchronized boolean isConnected() {
		// False when no handle exists; otherwise native code decides.
		return this._ptr == -1 ? false : this.nativeIsConnected(this._ptr);
	}

	/**
	 * 发送消息，注意该接口为异步接口，返回结果后，还在等待callback传回消息发送情况
	 * @param message
	 * @return 返回消息ID
	 * @throws MstpException 非法消息会抛出异常
	 */
	public String sendMessage(Message message) throws MstpException {
		// message.check() may throw MstpException before anything is sent. Returns null with no
		// handle or when the message yields empty JSON. The id returned by native code is also
		// stored on the message; the send result comes later through callbackMessageSuccess,
		// callbackMessageFail and callbackMessageProgress.
		String messageId = null;
		if (this._ptr != -1) {
			message.check();
			String msgStr = message.toJson();
			if(TextUtils.isEmpty(msgStr)){
				Log.i(TAG, "[sendMessage]msgStr==null");
				return messageId;
			}
			byte[] input = convertFronStringtoByteArray(msgStr);
			if (input == null) {
				Log.d(TAG, "sendMessage: message is null");
				return null;
			}
			int fileCount = this.getFileCountInMessage(message);
			// The last two arguments are always 0 here.
			messageId = nativeSendMessage(this._ptr, input, fileCount, 0, 0);
			message.setMsgId(messageId);
			JniLog.info("[sendMessage]messageId=%s", messageId);
		}
		return messageId;
	}

	/**
	 * Counts bodies of type FILE, IMAGE, AUDIO or VIDEO. Example: one text body plus two image
	 * bodies gives 2. Null or empty bodies give 0.
	 */
	private int getFileCountInMessage(Message message) {
		int ret = 0;
		List<MessageBody> bodies = message.getBodies();
		if (bodies != null && !bodies.isEmpty()) {
			for (MessageBody body : bodies) {
				MessageType msgType = body.getMsgType();
				if (msgType == MessageType.FILE || msgType == MessageType.IMAGE
						|| msgType == MessageType.AUDIO
						|| msgType == MessageType.VIDEO) {
					ret ++;
				}
			}
		}
		return ret;
	}

	/**
	 * 组群消息已读通知
	 * @param msgIds
	 * @param groupId
	 * @return
	 * @throws MstpException
	 */
	public String haveReadMessage(List<String> msgIds, String groupId) throws MstpException{
		// Uses "0" as lastSeqId.
		return haveReadMessage(msgIds, groupId, "0");
	}
	
	/**
	 * 发送消息已读回执通知
	 * @param messageIds 消息ID列表
	 * @param groupId 群组ID
	 * @param lastSeqId 最后一条群组消息SeqId
	 * @return 
	 * @throws MstpException
	 * @throws NumberFormatException
	 */
	public String haveReadMessage(List<String> messageIds, String groupId,
			String lastSeqId) throws MstpException, NumberFormatException {
		// messageIds must be non-null because it is iterated. groupId and lastSeqId go through
		// Long.valueOf, so null or non-numeric text throws NumberFormatException. Example:
		// ["m1","m2"], "100", "0" sends the string ["m1","m2"] with 100 and 0.
		if (this._ptr == -1) {
			return null;
		}
		JSONArray messageIdsArray = new JSONArray();
		for (String messageId : messageIds) {
			messageIdsArray.put(messageId);
		}
		return nativeHaveReadMessage(this._ptr, messageIdsArray.toString(), Long.valueOf(groupId),Long.valueOf(lastSeqId));
	}

	public String revokeMessage(String messageId, String groupId)
			throws MstpException {
		if (this._ptr == -1) {
			return null;
		}
		// The groupId text is parsed as a number and passed in the native seqId position;
		// non-numeric text throws NumberFormatException.
		Long seqId = Long.valueOf(groupId);
		return nativeRevokeMessage(this._ptr, messageId, seqId);
	}

	public String revokeGroupMessage(String messageId, String seqId)
			throws MstpException {
		if (this._ptr == -1) {
			return null;
		}
		// Same as the three-argument form with no members to remind, so null is passed as users.
		Long seqIdVal = Long.valueOf(seqId);
		return nativeRevokeGroupMessage(this._ptr, messageId, seqIdVal, null);
	}

	public String revokeGroupMessage(String messageId, String seqId,
			List<String> remindList) throws MstpException {
		if (this._ptr == -1) {
			return null;
		}
		// The members to remind go to native code as a JSON array.
		Long seqIdVal = Long.valueOf(seqId);
		// A null list sends null, as the two-argument overload does. Example: ["u1","u2"] is sent
		// as the text ["u1","u2"].
		String users = remindList == null ? null : new JSONArray(remindList).toString();
		return nativeRevokeGroupMessage(this._ptr, messageId, seqIdVal, users);
	}

	public void getMessage() {
		if (this._ptr == -1) {
			return;
		}
		nativeGetMessage(this._ptr);
	}

	/**
	 * 上传文件
	 * @param filePath 要上传文件的绝对路径
	 * @param filePolicy 文件上传策略
	 * @return 文件上传ID，可用来在fileCallback中匹配回调结果
	 */
	public String uploadFile(String filePath, FilePolicy filePolicy) {
		// Returns null with no handle or an empty path. A null policy sends {"encrypt":false};
		// otherwise both imagePolicy and encrypt are sent. A JSONException is only logged, and
		// whatever was built is still sent. The returned transaction id matches the ids later
		// passed to FileCallback.
		if (this._ptr == -1 || TextUtils.isEmpty(filePath)) {
			return null;
		}
		JSONObject policyJsonObject = new JSONObject();
		if (filePolicy != null) {
			try {
				policyJsonObject.put(IMAGE_POLICY, filePolicy.getImagePolicy());
				policyJsonObject.put(ENCRYPT, filePolicy.isEncrypt());
			} catch (JSONException e) {
				Log.e(TAG, "make JsonObeject failed");
			}
		} else {
			try {
				policyJsonObject.put(ENCRYPT, false);
			} catch (JSONException e) {
				Log.e(TAG, "make JsonObeject failed");
			}
		}

		String policyJsonStr = policyJsonObject.toString();
		return nativeUploadFile(this._ptr, filePath, policyJsonStr);
	}

	/**
	 * 取消上传文件
	 * @param uploadTransactionId 上传文件的返回文件ID
	 * @return 错误码
	 */
	public int cancelUploadFile(String uploadTransactionId) {
		// Checked in order: no handle gives -213, then an empty id gives -201; otherwise the
		// native code is returned.
		if (this._ptr == -1) {
			return -213;
		}
		if (TextUtils.isEmpty(uploadTransactionId)) {
			return -201;
		}
		return nativeCancelUploadFile(this._ptr, uploadTransactionId);
	}

	/**
	 * 下载文件
	 * @param mdfID 文件mdfId
	 * @param savePath 文件保存绝对路径
	 * @param filePolicy 文件下载策略，如缩略图配置
	 * @return 文件下载ID，可用来在fileCallback中匹配结果
	 */
	public String downloadFile(String mdfID, String savePath,
			FilePolicy filePolicy) {
		// Returns null with no handle or an empty id or path. Missing parent directories of
		// savePath are created first, and null is returned if that fails. A bare file name has no
		// parent, so nothing is created.
		if (this._ptr == -1 || TextUtils.isEmpty(mdfID)
				|| TextUtils.isEmpty(savePath)) {
			return null;
		}
		Log.e(TAG, "downloadFile filePath = " + savePath);
		File imageSaveFile = new File(savePath);
		File parentFile = imageSaveFile.getParentFile();
		if (parentFile != null && !parentFile.exists()) {
			if (!parentFile.mkdirs()) {
				// 无法创建保存目录
				return null;
			}
		}
		// Same policy JSON as uploadFile, including {"encrypt":false} for a null policy.
		JSONObject policyJsonObject = new JSONObject();
		if (filePolicy != null) {
			try {
				policyJsonObject.put(IMAGE_POLICY, filePolicy.getImagePolicy());
				policyJsonObject.put(ENCRYPT, filePolicy.isEncrypt());
			} catch (JSONException e) {
				Log.e(TAG, "make JsonObeject failed");
			}
		} else {
			try {
				policyJsonObject.put(ENCRYPT, false);
			} catch (JSONException e) {
				Log.e(TAG, "make JsonObeject failed");
			}
		}

		String policyJsonStr = policyJsonObject.toString();
		return nativeDownloadFile(this._ptr, mdfID, savePath, policyJsonStr);
	}

	/**
	 * 取消文件下载
	 * @param downloadTransactionId 下载文件的回传ID
	 * @return 错误码
	 */
	public int cancelDownloadFile(String downloadTransactionId) {
		// Same codes and checking order as cancelUploadFile.
		if (this._ptr == -1) {
			return -213;
		}
		if (TextUtils.isEmpty(downloadTransactionId)) {
			return -201;
		}
		return nativeCancelDownloadFile(this._ptr, downloadTransactionId);
	}

	public int deleteFile(String mdfID) {
		return 0;
	}

	/**
	 * Unregisters any earlier receiver first, so a repeated login does not leave two receivers
	 * registered. It then listens for connectivity changes and date changes.
	 */
	private void monitorSystemEvent() {
		this.undoMonitorSystemEvent();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		this.receiver = new MyReceiver(this);
		this.context.registerReceiver(this.receiver, intentFilter);
		this.registerBoolean = true;
	}

	private void undoMonitorSystemEvent() {
		// registerBoolean guards the unregister call because callbackDisconnected may already have
		// unregistered the receiver; it clears the flag there but keeps the field.
		if (this.receiver != null && this.registerBoolean) {
			this.registerBoolean = false;
			this.context.unregisterReceiver(this.receiver);
			this.receiver = null;
		}
	}

	/**
	 * Static nested class holding an explicit client reference, so each receiver reports to the
	 * client that registered it.
	 */
	private static class MyReceiver extends BroadcastReceiver {

		private static final int NETWORK_STATE_VENDOR = 1;
		private static final int NETWORK_STATE_WIFI = 2;
		private static final int NETWORK_STATE_NONE = 0;

		private MstpClient mstpClient;

		public MyReceiver(MstpClient client) {
			this.mstpClient = client;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// On a connectivity change the status string from NetworkUtil is passed to native
			// code. If building it throws JSONException, null is passed instead. The date-change
			// branch takes no action.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				Log.i("NetworkConnection", "receive network change");
				String networkStatus = null;
				try {
					networkStatus = NetworkUtil.getNetWorkStatus();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				this.mstpClient.notifyNetworkStatusChanged(networkStatus);
			} else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
			}

		}
	}

	/**
	 * Receiver currently owned by this client; set in monitorSystemEvent and cleared in
	 * undoMonitorSystemEvent.
	 */
	private BroadcastReceiver receiver;

	/**
	 * True only between registerReceiver and the matching unregisterReceiver.
	 */
	private boolean registerBoolean;

	/**
	 * Builds the native client and returns the handle that login stores in _ptr.
	 */
	private native long init(UserInfo userInfo);

	native int nativeSetConfig(long ptr, int key, String value);

	native String nativeGetConfig(long ptr, int key);

	private native int nativeLogin(long ptr, LoginInfo loginInfo);

	private native void nativeSetConnectionListener(long ptr);

	private native void nativeSetMessageCallback(long ptr);

	private native void nativeSetMessageListener(long ptr);

	private native void nativeSetFileCallback(long ptr);

	private native void nativeLogout(long ptr);

	private native boolean nativeIsConnected(long ptr);

	private native String nativeSendMessage(long time, byte[] msg,
			int fileIdCount, int caftId, int i);

	private native String nativeHaveReadMessage(long ptr, String msgIds,
			long groupId, long seqId);

	private native String nativeRevokeMessage(long ptr, String msgId,
			long seqId);

	private native String nativeRevokeGroupMessage(long ptr, String msgId,
			long seqId, String users);

	private native void nativeGetMessage(long ptr);

	private native String nativeUploadFile(long ptr, String filePath,
			String policy);

	private native int nativeCancelUploadFile(long ptr, String uploadTaskId);

	private native String nativeDownloadFile(long ptr, String mdfID,
			String savePath, String policy);

	private native int nativeCancelDownloadFile(long ptr, String fileId);

	/**
	 * Unlike the other natives it takes no handle; it is called from MyReceiver on every
	 * connectivity change.
	 */
	private native void notifyNetworkStatusChanged(String status);

	/**
	 * Package-private twin of getPtr for code in this package; also unguarded by ptrLock.
	 */
	long getJniClientPtr() {
		return this._ptr;
	}

	/**
	 * Private with no caller in this class, so it is reached from native code, like every
	 * callback* method below. Each of them does nothing beyond logging when its listener is null.
	 */
	private void callbackConnected() {
		JniLog.info("[callbackConnected]");
		if (this.connectionListener != null) {
			this.connectionListener.onConnected();
		}
	}

	private void callbackDisconnected(int resion) {
		JniLog.info("[callbackDisconnected] reason=" + resion);
		
		//重置通话状态机状态
		this.rtcManager.getRtcStateManchine().initRtcState();
		// RTC state is reset first, then the receiver is unregistered while the field is kept.
		// undoMonitorSystemEvent later skips it because the flag is false, and the next login
		// replaces it.
		if (this.receiver != null && this.registerBoolean) {
			this.context.unregisterReceiver(this.receiver);
			this.registerBoolean = false;
		}

		if (this.connectionListener != null) {
			this.connectionListener.onDisconnected(resion);
		}
	}

	private void callbackOtherDeviceStatusChanged(int type, int status) {
		JniLog.info("[callbackOtherDeviceStatusChanged]");
		if (this.connectionListener != null) {
			// Native int codes are turned into DeviceType and DeviceStatus before the listener
			// sees them.
			this.connectionListener.onOtherDeviceStatusChanged(
					DeviceType.valueOf(type), DeviceStatus.valueOf(status));
		}
	}

	private void callbackMessageSuccess(String messageId, byte[] msgStr) {
		JniLog.info("[callbackMessageSuccess] messageId=" + messageId);
		JniLog.trace("[callbackMessageSuccess] msgStr=" + msgStr.toString());

		// msgStr must be non-null, because the log line above calls toString on it. A message that
		// fails to parse is still reported to the callback, as null, along with its id.
		String message = convertFronByteArraytoString(msgStr);
		Message messageObj = Message.parseJsonToObj(message);
		if (messageObj == null) {
			JniLog.info("[callbackMessageSuccess] message==null");
		}
		ChatType chatType = messageObj == null ? null : messageObj.getChatType();
		if (chatType == ChatType.GROUP) {
			JniLog.info("[callbackMessageSuccess] messageId=%s,groupVersion=%s,groupMemberCounter=%d",
					messageId,messageObj.getGroupVersion(),messageObj.getGroupMemberCount());
		}
		if (this.messageSendCallback != null)
			this.messageSendCallback.onSuccess(messageId, messageObj);
	}

	/**
	 * Reports the native failure code to the callback unchanged; the logs around the call record
	 * its start and end.
	 */
	private void callbackMessageFail(String messageId, int reason) {
		if (this.messageSendCallback != null) {
			JniLog.info("[callbackMessageFail] MstpClient's HashCode=%d, callback's HashCode=%d", 
							this.hashCode(), this.messageSendCallback.hashCode());
			JniLog.info("[callbackMessageFail] messageId=" + messageId
					+ ",reason=" + reason + ", begin");
			this.messageSendCallback.onFail(messageId, reason);
			JniLog.info("[callbackMessageFail] messageId=" + messageId
					+ ",reason=" + reason + ", end");
		} else {
			JniLog.info("[callbackMessageFail] messageId=" + messageId
					+ ",reason=" + reason + ", messageSendCallback == null");
		}
	}

	private void callbackMessageProgress(String messageId, int progress) {
		JniLog.info("[callbackMessageSuccess] messageId=" + messageId
				+ ",progress=" + progress);
		// Progress is forwarded unchanged, keyed by the id sendMessage returned.
		if (this.messageSendCallback != null)
			this.messageSendCallback.onProgress(messageId, progress);
	}

	/**
	 * Input is a UTF-8 JSON array whose elements are message JSON strings; elements that do not
	 * parse are dropped. The result goes back to native code: the listener's answer, or true for
	 * an empty array, no listener or a JSON error. Example: ["{…valid…}","bad"] hands the listener
	 * a list of one message.
	 */
	private boolean callbackMessageRecv(byte[] msgStrs) {
		boolean ret = true;
		String jsonMessages = convertFronByteArraytoString(msgStrs);
		JniLog.trace("[callbackMessageRecv] msgStrs=" + jsonMessages);
		try {
			JSONArray msgArray = new JSONArray(jsonMessages);
			int size = msgArray.length();
			if (size == 0) {
				return ret;
			}
			List<Message> messageList = new ArrayList<Message>();
			for (int i = 0; i < msgArray.length(); i++) {
				String jsonMessage = msgArray.getString(i);
				Message message = Message.parseJsonToObj(jsonMessage);
				if (message != null) {
					JniLog.info("[%s][callbackMessageRecv]messageId=%s",
							TAG, message.getMsgId());
					messageList.add(message);
				}
			}
			if (this.messageListener != null) {
				ret = this.messageListener.onMessageRecv(messageList);
			}
		} catch (JSONException e) {
			JniLog.error("[%s][callbackMessageRecv]%s", TAG, e);
		}
		return ret;
	}

	/**
	 * curUserVerStr must be non-null because it is trimmed before any check. Empty or "null" text
	 * leaves readedMembers null, as for a one-to-one chat; otherwise it is parsed as a JSON array
	 * of member ids. Example: ["u1","u2"] gives [u1, u2]. A parse error is logged and the listener
	 * is not called.
	 */
	private void callbackMessageStatus(String messageId, int status, String userId, String curUserVerStr, String groupId) {
		JniLog.info("[callbackMessageStatus] messageId=" + messageId
				+ ",status=" + status+",groupId="+groupId);
		if (this.messageListener != null) {
			try {
				List<String> readedMembers = null;
				String temp = curUserVerStr.trim();
				if(TextUtils.isEmpty(temp) || "null".equals(temp)){ 
					//处理单聊
				}else{
					//处理组群成员已读回执
					JSONArray array = new JSONArray(temp);//处理JSON数组，分开取数组里的元素。
					readedMembers = new ArrayList<String>();
					for(int i=0;i<array.length();i++){
						readedMembers.add(array.getString(i));
					}
				}
			
				this.messageListener.onMessageStatus(messageId,
						MessageStatus.valueOf(status),userId, readedMembers,groupId);
			} catch (JSONException e) {
				JniLog.error("[callbackMessageStatus] messageId=" + messageId+" "+e);
			}
		}
	}

	/**
	 * The six file callbacks forward native events by the transaction id that uploadFile or
	 * downloadFile returned, and do nothing beyond logging when no FileCallback is set.
	 */
	private void callbackFileUploadProgress(String transactionId, int progress) {
		JniLog.info("[callbackFileUploadProgress] transactionId="
				+ transactionId + ",progress=" + progress);
		if (this.fileCallback != null)
			this.fileCallback.onUploadProgress(transactionId, progress);
	}

	/**
	 * fileId is the server-side id of the uploaded file, passed on as given.
	 */
	private void callbackFileUploadSuccess(String transactionId, String fileId) {
		JniLog.info("[callbackFileUploadSuccess] transactionId="
				+ transactionId + ",fileId=" + fileId);
		if (this.fileCallback != null)
			this.fileCallback.onUploadSuccess(transactionId, fileId);
	}

	private void callbackFileUploadFail(String transactionId, int reason) {
		JniLog.info("[callbackFileUploadFail] transactionId=" + transactionId
				+ ",reason=" + reason);
		if (this.fileCallback != null)
			this.fileCallback.onUploadFail(transactionId, reason);
	}

	private void callbackFileDownloadProgress(String transactionId, int progress) {
		JniLog.info("[callbackFileDownloadProgress] transactionId="
				+ transactionId + ",progress=" + progress);
		if (this.fileCallback != null)
			this.fileCallback.onDownloadProgress(transactionId, progress);
	}

	private void callbackFileDownloadSuccess(String transactionId) {
		JniLog.info("[callbackFileDownloadSuccess] transactionId="
				+ transactionId);
		if (this.fileCallback != null)
			this.fileCallback.onDownloadSuccess(transactionId);
	}

	private void callbackFileDownloadFail(String transactionId, int reason) {
		JniLog.info("[callbackFileDownloadFail] transactionId=" + transactionId
				+ ",reason=" + reason);
		if (this.fileCallback != null)
			this.fileCallback.onDownloadFail(transactionId, reason);
	}

	/**
	 * Each RTC callback decodes the extra-info bytes as UTF-8, converts int codes with the enums'
	 * valueOf, and returns the state machine's int result to native code.
	 */
	private int callbackRtcOnIncoming(String callId, int callType,
			int mediaType, String inviter, byte[] inviterInfo) {
		String userInfo = convertFronByteArraytoString(inviterInfo);
		JniLog.info("[callbackRtcOnIncoming] callId=" + callId + ",callType="
				+ callType + ",mediaType=" + mediaType + ",mstpId=" + inviter
				+ ",extraInfo=" + userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackIncoming(callId,
				CallType.valueOf(callType), MediaType.valueOf(mediaType),
				inviter, userInfo);
	}

	private int callbackRtcOnUserInvited(String callId, int callType,
			int mediaType, String invitee, String inviter, byte[] inviterInfo) {
		String userInfo = convertFronByteArraytoString(inviterInfo);
		JniLog.info("[callbackRtcOnUserInvited] callId=" + callId
				+ ",callType=" + callType + ",mediaType=" + mediaType
				+ ",invitee=" + invitee + ",inviter=" + inviter
				+ ",extraInfo=" + userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackUserInvited(callId,
				CallType.valueOf(callType), MediaType.valueOf(mediaType),
				invitee, inviter, userInfo);
	}

	private int callbackRtcOnAccepted(String callId, String invitee,
			int deviceType, byte[] inviteeInfo) {
		String userInfo = convertFronByteArraytoString(inviteeInfo);
		JniLog.info("[callbackRtcOnAccepted] callId=" + callId + ",invitee="
				+ invitee + ",deviceType=" + deviceType + ",extraInfo="
				+ userInfo);
		return rtcManager
				.getRtcStateManchine()
				.jniCallbackAccepted(callId, invitee,
						DeviceType.valueOf(deviceType), userInfo);
	}
	
	private int callbackRtcOnUserAcceptInvite(String callId, String invitee,
			String inviter, int deviceType, byte[] inviteeInfo) {
		String userInfo = convertFronByteArraytoString(inviteeInfo);
		JniLog.info("[callbackRtcOnUserAcceptInvite] callId=" + callId
				+ ",invitee=" + invitee + ",inviter=" + inviter
				+ ",deviceType=" + deviceType + ",extraInfo="
				+ userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackUserAcceptInvite(
				callId, invitee, inviter, DeviceType.valueOf(deviceType),
				userInfo);
	}

	private int callbackRtcOnRejected(String callId, String invitee,
			int rejectType, byte[] inviteeInfo) {
		String userInfo = convertFronByteArraytoString(inviteeInfo);
		JniLog.info("[callbackRtcOnRejected] callId=" + callId + ",mstpId="
				+ invitee + ",resaon=" + rejectType + ",extraInfo=" + userInfo);
		// The rejection type is passed as a raw int, and null is passed in the fourth position.
		return rtcManager.getRtcStateManchine().jniCallbackRejected(callId,
				invitee, rejectType, null, userInfo);
	}
	
	private int callbackRtcOnUserRejectInvite(String callId, String invitee,
			String inviter, int rejectType, int deviceType, byte[] inviteeInfo) {
		String userInfo = convertFronByteArraytoString(inviteeInfo);
		JniLog.info("[callbackRtcOnUserRejectInvite] callId=" + callId
				+ ",invitee=" + invitee + ",inviter=" + inviter
				+ ",reason=" + rejectType + ",extraInfo=" + userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackUserRejectInvite(callId, 
				invitee, inviter, rejectType, DeviceType.valueOf(deviceType), userInfo);
	}

	private int callbackRtcOnUserJoin(String callId, String invitee,
			int deviceType, byte[] inviteeInfo) {
		String userInfo = convertFronByteArraytoString(inviteeInfo);
		JniLog.info("[callbackRtcOnUserJoin] callId=" + callId + ",deviceType="
				+ deviceType + ",extraInfo=" + userInfo);
		return rtcManager
				.getRtcStateManchine()
				.jniCallbackUserJoin(callId, invitee,
						DeviceType.valueOf(deviceType), userInfo);
	}

	/**
	 * The third parameter goes to the state machine as a plain int, and the fourth is converted
	 * with DeviceType.valueOf; the log labels follow that order.
	 */
	private int callbackRtcOnUserHangup(String callId, String exceptUserId,
			int deviceType, int hangupType, byte[] userinfo) {

		String userInfo = convertFronByteArraytoString(userinfo);
		JniLog.info("[callbackRtcOnUserHangup] callId=" + callId
				+ ",sponsor=" + exceptUserId + ",reason=" + deviceType
				+ ",deviceType=" + hangupType + ",extraInfo=" + userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackUserHangup(callId,
				exceptUserId, deviceType, DeviceType.valueOf(hangupType),
				userInfo);
	}

	private int callbackRtcOnKicked(String callId, String sponsor, byte[] loser) {
		String userInfo = convertFronByteArraytoString(loser);
		JniLog.info("[callbackRtcOnKicked] callId=" + callId + ",sponsor="
				+ sponsor + ",extraInfo=" + userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackKicked(callId,
				sponsor, userInfo);
	}

	private int callbackRtcOnUserKicked(String callId, String sponsor,
			String loser, byte[] userinfo) {
		String userInfo = convertFronByteArraytoString(userinfo);
		JniLog.info("[callbackRtcOnUserKicked] callId=" + callId + ",sponsor="
				+ sponsor + ",loser=" + loser + ",extraInfo=" + userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackUserKicked(callId,
				sponsor, loser, userInfo);
	}

	/**
	 * The boolean parameter is the enable flag and is passed to the state machine as is.
	 */
	private int callbackRtcOnSpeakEnable(String callId, String sponsor,
			boolean exceptUserId, byte[] userinfo) {
		String userInfo = convertFronByteArraytoString(userinfo);
		JniLog.info("[callbackRtcOnSpeakEnable] callId=" + callId
				+ ",sponsor=" + sponsor + ",enable=" + exceptUserId
				+ ",extraInfo=" + userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackSpeakEnable(callId,
				sponsor, exceptUserId, userInfo);
	}

	private int callbackRtcOnUserSpeakEnable(String callId,
			String exceptUserId, String loser, boolean speakType,
			byte[] userinfo) {
		String userInfo = convertFronByteArraytoString(userinfo);
		JniLog.info("[callbackRtcOnUserSpeakEnable] callId=" + callId
				+ ",sponsor=" + exceptUserId + ",loser=" + loser + ",enable="
				+ speakType + ",extraInfo=" + userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackUserSpeakEnable(
				callId, exceptUserId, loser, speakType, userInfo);
	}

	private int callbackRtcOnCallFinished(String callId, String sponsor,
			byte[] userinfo) {
		String userInfo = convertFronByteArraytoString(userinfo);
		JniLog.info("[callbackRtcOnCallFinished] callId=" + callId
				+ ",sponsor=" + sponsor + ",extraInfo=" + userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackCallFinished(callId,
				sponsor, userInfo);

	}

	/**
	 * Parameters map in order: deviceType to DeviceType, type to UserStatusType, userStatus to
	 * ActionType, and the last int is passed through unchanged, logged as version. No extra-info
	 * bytes are decoded here.
	 */
	private int callbackRtcOnStatusChanged(String callId, String sponsor,
			int deviceType, int type, int userStatus, int exceptUserId ) {

		JniLog.info("[callbackRtcOnStatusChanged] callId="+callId+",mstpId="+sponsor+",newDeviceType="+deviceType+",newStatus="+type+",lastAction="+userStatus+",version="+exceptUserId);
		return rtcManager.getRtcStateManchine().jniCallbackStatusChanged(
				callId, sponsor, DeviceType.valueOf(deviceType),
				UserStatusType.valueOf(type), ActionType.valueOf(userStatus),
				exceptUserId);
	}
	
	/**
	 * The reason stays a raw int; only the device type becomes an enum.
	 */
	private int callbackRtcOnOtherDeviceReject(String callId, int otherDeviceType,String loser, 
			int reason, byte[] userinfo){
		String userInfo = convertFronByteArraytoString(userinfo);
		JniLog.info("[callbackRtcOnOtherDeviceReject] callId=%s,deviceType=%d,inviter=%s,reason=%d,extraInfo=%s",callId,otherDeviceType,loser,reason,userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackOtherDeviceReject(
				callId, DeviceType.valueOf(otherDeviceType),loser,reason,userInfo);
	}
	
	/**
	 * Same shape as callbackRtcOnOtherDeviceReject without a reason.
	 */
	private int callbackRtcOnOtherDeviceAccept(String callId, int deviceType, String loser,   byte[] userinfo){
		String userInfo = convertFronByteArraytoString(userinfo);
		JniLog.info("[callbackRtcOnOtherDeviceAccept] callId=%s,deviceType=%d,inviter=%s,extraInfo=%s",callId,deviceType,loser,userInfo);
		return rtcManager.getRtcStateManchine().jniCallbackOtherDeviceAccept(
				callId, DeviceType.valueOf(deviceType),loser,userInfo);
	}

	/**
	 * Package-private. Each group callback decodes the extra info as UTF-8, fetches the listener
	 * from GroupManager each time so a listener replaced later is used, and returns early when
	 * none is set.
	 */
	void callbackGroupOnGroupInfoUpdate(String toId, byte[] exInfo) {
		String exinfo = convertFronByteArraytoString(exInfo);
		JniLog.info("[callbackGroupOnGroupInfoUpdate] groupId=" + toId
				+ ",exinfo=" + exinfo);
		GroupListener groupListener = this.groupManager.getGroupListener();
		if (groupListener == null)
			return;
		groupListener.onGroupInfoUpdate(toId, exinfo);
	}

	void callbackGroupOnInvitionReceive(String toId, String inviter, int type,
			byte[] exinfo) {
		String extinfo = convertFronByteArraytoString(exinfo);
		JniLog.info("[callbackGroupOnInvitionReceive] groupMstpId=" + toId
				+ ",inviter=" + inviter + ",role=" + type + ",extInfo"
				+ extinfo);
		GroupListener groupListener = this.groupManager.getGroupListener();
		if (groupListener == null)
			return;
		// Here the int is converted to GroupMemberRole; in the result callbacks below it is passed
		// on as a raw int, logged as returnCode.
		groupListener.onInvitionReceive(toId, inviter,
				GroupMemberRole.valueOf(type), extinfo);
	}

	void callbackGroupOnInvitionResult(String toId, String inviter, int type,
			byte[] exinfo) {
		String extinfo = convertFronByteArraytoString(exinfo);
		JniLog.info("[callbackGroupOnInvitionResult] groupMstpId=" + toId
				+ ",invitee=" + inviter + ",returnCode=" + type + ",extInfo"
				+ extinfo);
		GroupListener groupListener = this.groupManager.getGroupListener();
		if (groupListener == null)
			return;
		groupListener.onInvitionResult(toId, inviter, type, extinfo);
	}

	void callbackGroupOnJoinApplicationReceive(String toId, String inviter,
			byte[] exinfo) {
		String extinfo = convertFronByteArraytoString(exinfo);
		JniLog.info("[callbackGroupOnJoinApplicationReceive] groupMstpId="
				+ toId + ",applicant=" + inviter + ",extInfo" + extinfo);
		GroupListener groupListener = this.groupManager.getGroupListener();
		if (groupListener == null)
			return;
		groupListener.onJoinApplicationReceive(toId, inviter, extinfo);
	}

	void callbackGroupOnJoinNotify(String toId, String inviter, byte[] exinfo) {
		String extinfo = convertFronByteArraytoString(exinfo);
		JniLog.info("[callbackGroupOnJoinNotify] groupMstpId=" + toId
				+ ",inviter=" + inviter + ",extInfo" + extinfo);
		GroupListener groupListener = this.groupManager.getGroupListener();
		if (groupListener == null)
			return;
		groupListener.onJoinNotify(toId, inviter, extinfo);
	}

	void callbackGroupOnJoinResult(String toId, String inviter, int type,
			byte[] exinfo) {
		String extinfo = convertFronByteArraytoString(exinfo);
		JniLog.info("[callbackGroupOnJoinResult] groupMstpId=" + toId
				+ ",administrator=" + inviter + ",returnCode" + type
				+ ",extInfo" + extinfo);
		GroupListener groupListener = this.groupManager.getGroupListener();
		if (groupListener == null)
			return;
		groupListener.onJoinResult(toId, inviter, type, extinfo);
	}

	void callbackGroupOnMemberJoin(String toId, String inviter,
			byte[] exInfo) {
		String extinfo = convertFronByteArraytoString(exInfo);
		JniLog.info("[callbackGroupOnMemberJoin] groupMstpId=" + toId
				+ ",member=" + inviter + ",extInfo" + extinfo);
		GroupListener groupListener = this.groupManager.getGroupListener();
		if (groupListener == null)
			return;
		groupListener.onMemberJoin(toId, inviter, extinfo);
	}

	void callbackGroupOnMemberLeave(String toId, String inviter,
			byte[] exinfo) {
		String extinfo = convertFronByteArraytoString(exinfo);
		JniLog.info("[callbackGroupOnMemberLeave] groupMstpId=" + toId
				+ ",leaver=" + inviter + ",extInfo" + extinfo);
		GroupListener groupListener = this.groupManager.getGroupListener();
		if (groupListener == null)
			return;
		groupListener.onMemberLeave(toId, inviter, extinfo);
	}

	void callbackGroupOnQuitNotity(String toId, String inviter,
			byte[] exInfo) {
		String extinfo = convertFronByteArraytoString(exInfo);
		JniLog.info("[callbackGroupOnQuitNotity] groupMstpId=" + toId
				+ ",member=" + inviter + ",extInfo" + extinfo);
		GroupListener groupListener = this.groupManager.getGroupListener();
		if (groupListener == null)
			return;
		groupListener.onQuitNotity(toId, inviter, extinfo);
	}

	/**
	 * 收集sdk日志
	 * @param endTimeStamp 指定日志时间戳
	 * @param outDirPath 输出路径
	 * @return 错误码
	 */
	public int collectSDKLog(long endTimeStamp, String outDirPath) {
		// endTimeStamp is compared with System.currentTimeMillis, so it is in milliseconds. An
		// empty path, a value of 0 or less, or a future time gives -201. Example: with now at
		// 1000, an endTimeStamp of 1500 is rejected. outDirPath must be non-null because isEmpty
		// is called on it.
		long currentTimeStampMS = System.currentTimeMillis();
		if(outDirPath.isEmpty() || endTimeStamp <= 0 || endTimeStamp > currentTimeStampMS){
			return -201;
		}
		else {
			return CollectSDKLog(endTimeStamp, outDirPath);
		}
	}

	/**
	 * 收集sdk所有日志
	 * @param outDirPath 输出路径
	 * @return 错误码
	 */
	public int collectSDKLog(String outDirPath) {
		// Passes 0 as the timestamp to collect all logs; the two-argument form rejects 0, so this
		// overload is the only way to request that.
		if(outDirPath.isEmpty()){
			return -201;
		}
		else {
			return CollectSDKLog(0, outDirPath);
		}
	}

	/**
	 * Null input gives null. UTF-8 is always supported on the platform, so the catch only logs.
	 */
	private String convertFronByteArraytoString(byte[] obj) {
		String ret = null;
		try {
			if (obj != null)
				ret = new String(obj, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			JniLog.error("[MstpClient]convertFronByteArraytoString error:" + e);
		}
		return ret;
	}

	/**
	 * Null input gives null, which doSyncHttpRequest and sendMessage treat as a failure.
	 */
	private byte[] convertFronStringtoByteArray(String obj) {
		byte[] ret = null;
		try {
			if (obj != null)
				ret = obj.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			JniLog.error("[MstpClient]convertFronStringtoByteArray error:" + e);
		}
		return ret;
	}

	// native声明
	private native int CollectSDKLog(long timeStamp, String outputDir);

}
