/*
 * Tracks downloads of chat, apply and collected files and head icons for the current user. The
 * get*FilePath methods first look up a stored Accessory record and return its path if that file
 * still exists. Otherwise they build a DownloadTask and post a FileDownloadRequest on the
 * MessageBus. Tasks sit in pendingTasks keyed by URL, which blocks duplicate requests and lets
 * handleMessage send later progress and result messages to the task's LoadListener. A successful
 * result is saved through the AccessoryDao so later lookups find the file, and a network-loss
 * notice through update drops every pending task.
 */
package com.melmetec.tchat.management.cache;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmetec.tchat.dao.AccessoryDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.HttpManagerConstants;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.bean.Accessory;
import com.melmetec.tchat.message.bean.LocalFilePolicy;
import com.melmetec.tchat.message.file.FileDownloadRequest;
import com.melmetec.tchat.message.file.FileDownloadResult;
import com.melmetec.tchat.message.push.ReceiveDownloadProgress;
import com.melmetec.tchat.messagebus.MessageBus;
import com.melmetec.tchat.messagebus.UiMessageListener;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchats.App;
import com.melmetec.tchats.UserSession;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class WiCacheManagement implements UiMessageListener, Observer {

	private static String TAG = WiCacheManagement.class.getSimpleName();

	/**
	 * progress is a field on the enum constants themselves, so all tasks in the same status read
	 * and write one value; getDownloadStatus copies a task's progress into it before returning the
	 * constant.
	 */
	public static enum DOWN_UP_STATUS {
		DU_UNLOAD, DU_LOADING, DU_FAILED, DU_SUCCESSED;
		public int progress = 0;
	}

	public static enum REQ_TYPE {
		CHATMSG_TYPE, APPLY_TYPE, VERSION_TYPE, HEADICON_TYPE, COLLECT_TYPE;
	}

	/**
	 * Set to a fixed value in registerForMessages and returned through the UiMessageListener
	 * methods.
	 */
	private int modelType;

	private AccessoryDao accessoryStore;

	private String cacheDir;

	/**
	 * URL-to-path map kept apart from the database; a non-empty entry for a URL stops
	 * getChatFilePath from starting a download of that URL.
	 */
	private HashMap<String, String> pathMap = new HashMap<String, String>();

	// 通用的列表数据保存对象
	private HashMap<String, String[]> arrayMap = new HashMap<String, String[]>();

	public String[] getArray(String key) {
		String[] ret = null;
		if (arrayMap != null) {
			ret = arrayMap.get(key);
		}
		return ret;
	}

	public void putArray(String key, String[] array) {
		if (arrayMap != null) {
			arrayMap.put(key, array);
		}
	}

	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public void removePath(String key) {
		if (!TextUtils.isEmpty(key) && pathMap != null) {
			pathMap.remove(key);
		}
	}

	/**
	 * Returns the stored path, or null when the key has none.
	 */
	public String getPath(String key) {
		String ret = "";
		if (pathMap != null) {
			ret = pathMap.get(key);
		}
		return ret;
	}

	public void putPath(String key, String path) {
		if (pathMap != null) {
			pathMap.put(key, path);
		}
	}

	public void clearPaths() {
		if (pathMap != null) {
			pathMap.clear();
		}
	}

	public static interface LoadListener {
	
		void onProgress(String url, int percent);
		
		void onResult(String url, String filePath, int statusCode);
	
	}

	/**
	 * State of one requested download. The request methods fill it, startDownload and the message
	 * handlers update status and progress, and only downloadIcon sets uaid.
	 */
	private class DownloadTask {
		
		boolean isThumbnail;
		
		REQ_TYPE type;
		
		String filePath;
		
		String url;
		
		DOWN_UP_STATUS status;
		
		LoadListener listener;
		
		long uaid;
		
		int progress;
		
	}

	/**
	 * Keyed by URL, which is also the message ID that result and progress messages carry. An entry
	 * is added only when the MessageBus accepts the request, and removed on a result, on release,
	 * or on network loss.
	 */
	private Map<String, DownloadTask> pendingTasks = new HashMap<String, DownloadTask>();

	/**
	 * Runs once, on the first getInstance call; it fetches the DAO and registers this object with
	 * the MessageBus.
	 */
	private WiCacheManagement() {
		initialize(App.getContext());
	}

	private static void logTrace(String msg) {
		Logger.debug("alice", msg);
	}

	private static void logTagInfo(String msg) {
		Logger.info(TAG, msg);
	}

	private static void logTagDebug(String msg) {
		Logger.debug(TAG, msg);
	}

	/**
	 * Keeps only the last path segment, so "a/b/c.jpg" becomes "c.jpg" and "." or ".." become an
	 * empty name; null stays null.
	 */
	private static String baseFileName(String fileName) {
		if (fileName == null) {
			return null;
		}
		String name = new File(fileName).getName();
		if (".".equals(name) || "..".equals(name)) {
			name = "";
		}
		return name;
	}

	private static WiCacheManagement instance;

	public static WiCacheManagement getInstance() {
		if (instance == null) {
			instance = new WiCacheManagement();
		}
		return instance;
	}

	private void handleDownloadResult(FileDownloadResult dResult) {
		if (null != dResult) {
			String key = dResult.getMsgID();
			HttpManagerConstants.testDown("[wiCacheManager]\u9644\u4ef6\u7ed3\u675f\u4e0b\u8f7d\u65f6\u95f4 :");
			DownloadTask task = this.pendingTasks.get(key);
			int statusCode = dResult.getDownloadResult();
			logTrace("WiCacheManagement -- handleMessage download RESULT key : "
					+ key + ", result : " + statusCode);

			// The listener is called first, while the task is still pending, and only then is the
			// record stored and the task removed.
			notifyResult(task, statusCode);

			if (null != task) {
				// A status of 0 is treated as success; version and head-icon downloads are never
				// recorded in the accessory table.
				if (statusCode == 0
						&& task.type != REQ_TYPE.VERSION_TYPE
						&& task.type != REQ_TYPE.HEADICON_TYPE) {
					Accessory accessory = new Accessory();
					accessory.setAccessoryUrl(key);
					accessory.setIsThumbnail(task.isThumbnail ? 1:0);
					accessory.setAccessoryPath(task.filePath);
					int uid = UserSession.getInstance().getUid();
					
					this.accessoryStore.insertAccessory(uid, accessory);
				}
				if (statusCode == 0) {
					task.status = DOWN_UP_STATUS.DU_SUCCESSED;
				} else {
					task.status = DOWN_UP_STATUS.DU_FAILED;
				}
			}
			// Removal runs even when no task matched, so a result for an unknown key only gets
			// logged.
			this.pendingTasks.remove(key);
		}
	}

	private void notifyProgress(DownloadTask task) {
		if (null != task) {
			if (null != task.listener) {
				task.listener.onProgress(task.url, task.progress);
			}
		}
	}

	/**
	 * Exceptions thrown by the listener are caught and logged here, so handleDownloadResult still
	 * stores the record and removes the task.
	 */
	private void notifyResult(DownloadTask task, int statusCode) {
		try {
			if (null != task) {
				if (null != task.listener) {
					task.listener.onResult(task.url, task.filePath, statusCode);
				}
			}
		} catch (Exception e) {
			Logger.info("notifyLoadResult-->exception...");
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (null != data && data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			// A bundle without this key counts as connected, so nothing is cleared.
			boolean connected = bundle.getBoolean(
					"observable.network.status", true);
			// Listeners of the dropped tasks get no result later, because result messages for
			// those URLs find no task.
			if (!connected && null != this.pendingTasks) {
				this.pendingTasks.clear();
			}
		}
	}

	private void initialize(Context context) {
		this.accessoryStore = DbHelperManager.getInstance().getAccessoryDao();
		registerForMessages();
	}

	private void registerForMessages() {
		this.setModelType(20483);
		MessageBus.getDefault().register(this);
	}

	/**
	 * Fetches the DAO again and prepares the per-user cache directory for the given uid.
	 */
	public void initUserCache(String uid) {
		logTrace("WiCacheManagement -- initUserCache -- *** user " + uid);

		this.accessoryStore = DbHelperManager.getInstance().getAccessoryDao();
		
		CacheFileNames.initUserDir(uid);
	}

	public void release() {
		logTrace("WiCacheManagement -- release -- *** ");

		// Only forgets tasks; results that arrive later for them reach no listener and store no
		// record.
		this.pendingTasks.clear();
	}

	/**
	 * @param bool
	 *            true deletes the cached files of the current user and their
	 *            database records; false does nothing.
	 * */
	public void cleanCache(boolean bool) {
		logTrace("WiCacheManagement -- cleanCache -- cleanLocal = " + bool);
		if (bool) {
			int uid = UserSession.getInstance().getUid();
			List<Accessory> list = this.accessoryStore.getAccessories(uid);
			for (Accessory accessory : list) {
				String path = accessory.getAccessoryPath();
				// A record whose file is already gone is skipped here, but its row is still
				// deleted below.
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}
			this.accessoryStore.deleteAccessory(uid);
		}
	}

	/**
	 * Returns the status of a pending download for the key and attaches the
	 * listener to it if one is given.
	 * */
	public DOWN_UP_STATUS getDownloadStatus(String key, LoadListener l) {
		// Returns DU_UNLOAD for any key not pending, including downloads that have already
		// finished, since each result removes its task.
		DOWN_UP_STATUS ret = DOWN_UP_STATUS.DU_UNLOAD;
		if (this.pendingTasks.containsKey(key)) {
			DownloadTask task = this.pendingTasks.get(key);
			if (null != l && null != task) {
				// Replaces any earlier listener, so only the last caller receives progress and the
				// result.
				task.listener = l;
			}
			if (null != task) {
				task.status.progress = task.progress;
				ret = task.status;
			}
		}
		return ret;
	}

	private void postProgress(String key, int progress) {
		// Sends the starting progress for the key as a ReceiveDownloadProgress to the UI model.
		ReceiveDownloadProgress msg = new ReceiveDownloadProgress();
		msg.setMsgID(key);
		msg.setProgress(progress);
		MessageBus.getDefault().postMsgToUIModel(msg);
	}

	/**
	 * Returns null for an empty URL, the path when the recorded file exists, and "" while a
	 * download of the URL is pending. Otherwise it returns the path of a stale record, or "". For
	 * example, a record whose file was deleted, with a listener given and nothing pending, has its
	 * record removed, starts a new download and returns the old path.
	 */
	public String getCollectFilePath(String url,String fileName,LoadListener l){
		String ret = "";
		if (TextUtils.isEmpty(url)) {
			logTagDebug("getCollectFilePathByKey key is null");
			ret = null;
		} else {
			int uid = UserSession.getInstance().getUid();
			Accessory accessory = this.accessoryStore.findAccessory(uid, url, false);
			if (accessory != null ) {
				String path = accessory.getAccessoryPath();
				File file = new File(path);
				if( file.exists() ) {
					logTagDebug("getCollectFilePathByKey file is exist path = "+path);
					return path;
				}else {
					this.accessoryStore.removeAccessory(uid,url,false);
				}
				ret = path; 
			}
			//if file not exist download
			if (this.pendingTasks.containsKey(url)) {

				logTagInfo("the file key already downloading ... key = " + url);
				ret = ""; 

			} else {				
				if (null != l) {
					DownloadTask task = new DownloadTask();
					task.type = REQ_TYPE.COLLECT_TYPE;
					task.isThumbnail = false;
					task.url = url;
					task.listener = l;
					// The cleaned name picks both the collect directory and the file name inside
					// it.
					String name = baseFileName(fileName);
					task.filePath = CacheFileNames.joinPath(
							CacheFileNames.getCollectDir(name), name);
					logTagInfo("getCollectFilePathByKey request "+ task);
					startDownload(task);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Works like getCollectFilePath, but records are looked up by URL and thumbnail flag, and the
	 * target directory comes from msgTime and that flag. Pending tasks are keyed by URL alone, so
	 * a pending full download also blocks a thumbnail request for the same URL.
	 */
	public String getChatFilePath(String url, long msgTime, String fileName,
			boolean isThumbnail, LoadListener l) {
		String ret = "";
		if (TextUtils.isEmpty(url)) {
			ret = null;
		} else {
			int uid = UserSession.getInstance().getUid();
			Accessory accessory = this.accessoryStore.findAccessory(uid, url, isThumbnail);
			if (accessory != null ) {
				String path = accessory.getAccessoryPath();
				File file = new File(path);
				if(file.exists()) {
					return path;
				}else {
					this.accessoryStore.removeAccessory(uid,url,isThumbnail);
				}
				ret = path; 
			}
			//if file not exist download
			if (this.pendingTasks.containsKey(url)) {

				logTrace("the file key already downloading ... key = " + url);
				ret = ""; 

			} else {				
				if (null != l) {
					DownloadTask task = new DownloadTask();
					task.type = REQ_TYPE.CHATMSG_TYPE;
					task.isThumbnail = isThumbnail;
					task.url = url;
					task.listener = l;
					task.filePath = CacheFileNames.joinPath((isThumbnail ? CacheFileNames.getChatThumbDir(msgTime) : CacheFileNames.getChatDir(msgTime)), baseFileName(fileName));
					// A URL with an entry in pathMap is not downloaded again.
					if(TextUtils.isEmpty(getPath(url))){
						Logger.debug("bob", "download....");
						startDownload(task);
					}else{
						Logger.debug("bob", "file down load failure can not download....");
					}
				}
			}
		}
		return ret;
	}

	/** 下载审批附件数据文件 */
	public String getApplyFilePath(String url, String msgId, String fileName,
			LoadListener l) {
		String ret = "";
		int uid = UserSession.getInstance().getUid();
		Accessory accessory = this.accessoryStore.findAccessory(uid,url,false);
		if (accessory != null) {
			String path = accessory.getAccessoryPath();
			File file = new File(path);
			if (file.exists()) {
				return path;
			} else {
				this.accessoryStore.removeAccessory(uid, url, false);
			}
			ret = path;
		}
		// if file not exist download
		if (this.pendingTasks.containsKey(url)) {

			logTrace("the file key already downloading ... key = " + url);
			ret = null;

		} else {
			if (null != l) {
				DownloadTask task = new DownloadTask();
				task.type = REQ_TYPE.APPLY_TYPE;
				task.isThumbnail = false;
				task.url = url;
				task.listener = l;
				task.filePath = CacheFileNames.joinPath(
						CacheFileNames.getApplyDir(msgId),
						baseFileName(fileName));
				if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
					ret = "-1";
				} else {				
					startDownload(task);
				}
			}
		}
		return ret;
	}

	/**
	 * Only chat, collect and apply tasks get a request built. The task is tracked only when the
	 * MessageBus returns 1, but the starting progress of 0 is posted either way.
	 */
	private synchronized void startDownload(DownloadTask task) {
		HttpManagerConstants.testDown("[wiCacheManager]\u9644\u4ef6\u5f00\u59cb\u4e0b\u8f7d\u65f6\u95f4 :");
		FileDownloadRequest dReq = null;
		// A request is built for chat, collect and apply types.
		if (task.type == REQ_TYPE.CHATMSG_TYPE
				|| task.type == REQ_TYPE.COLLECT_TYPE
				|| task.type == REQ_TYPE.APPLY_TYPE) {
			dReq = new FileDownloadRequest();
			if (task.isThumbnail) {
				dReq.setFilePolicy(LocalFilePolicy.getDefaultChatImgThumbFilePolicy());
			} else {
				dReq.setFilePolicy(LocalFilePolicy.getDefaultSrcFilePolicy());
			}
			dReq.setFileUrl(task.url);
			dReq.setFilePath(task.filePath);
		}
		task.status = DOWN_UP_STATUS.DU_LOADING;
		task.progress = 0;
		int errCode = MessageBus.getDefault().postMsgToControllerSendModel(dReq);
		if (errCode == 1) {
			this.pendingTasks.put(task.url, task);
		}
		this.postProgress(task.url, task.progress);
	}

	/**
	 * Returns -1 for an empty URL or path, 1 when the URL is already downloading, and 0 otherwise,
	 * even if the MessageBus does not accept the request. Thumbnails use the head-image file
	 * policy; other icons send a null policy.
	 */
	public int downloadIcon(long uaid, String url, String filePath,
			boolean isThumbnail, LoadListener l) {
		int ret = 0;
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
			ret = -1;
		} else {
			Logger.debug("alice", "WiCacheManagement -- fileLoaded : downloadIcon start download -- url : "  
					+ url + ", path = " + filePath);
			if (this.pendingTasks.containsKey(url)) {
				logTrace("the icon uaid already downloading ... uaid = "
						+ uaid);
				ret = 1;
			} else {
				DownloadTask task = new DownloadTask();
				task.isThumbnail = isThumbnail;
				task.type = REQ_TYPE.HEADICON_TYPE;
				task.filePath = filePath;
				task.url = url;
				task.uaid = uaid;
				task.status = DOWN_UP_STATUS.DU_LOADING;
				task.listener = l;
				logTrace("WiCacheManagement -- downloadVersionFile -- download version file : "
						+ task.toString());
				FileDownloadRequest dReq = new FileDownloadRequest();
				if (isThumbnail) {
					dReq.setFilePolicy(LocalFilePolicy.getDefaultHeadImgFilePolicy());
				} else {
					dReq.setFilePolicy(null);
				}
				dReq.setFileUrl(url);
				dReq.setFilePath(task.filePath);
				
				int errCode = MessageBus.getDefault().postMsgToControllerSendModel(dReq);
				if (errCode == 1) {
					this.pendingTasks.put(task.url, task);
				}
			}
		}
		return ret;
	}

	@Override
	public void setModelType(int modelType) {
		this.modelType = modelType;
	}

	@Override
	public int getModelType() {
		return this.modelType;
	}

	/**
	 * The message is cast to ReceiveDownloadProgress without a type check; progress for keys with
	 * no pending task is dropped.
	 */
	private void handleProgressMessage(WiMessage msg) {
		if (msg != null) {
			ReceiveDownloadProgress receiveMsg = (ReceiveDownloadProgress)msg;
			if (receiveMsg != null) {
				String key = receiveMsg.getMsgID();
				int progress = receiveMsg.getProgress();
				DownloadTask task = this.pendingTasks.get(key);
				logTrace("WiCacheManagement -- download progress key = " + key
						+ ", progess : " + progress);
				if (null != task) {
					task.progress = progress;
					notifyProgress(task);
				}
			}
		}
	}

	private void handleResultMessage(WiMessage msg) {
		if (msg != null) {
			handleDownloadResult((FileDownloadResult) msg);
		}		
	}

	@Override
	public void handleMessage(WiMessage msg) {
		// Message types other than the two cases below are ignored.
		if (msg != null) {
			switch (msg.getType()) {
			// download result
			case 4228:
				handleResultMessage(msg);
				break;
			// download progress
			case 8322:
				handleProgressMessage(msg);
				break;
			}
		}
	}
}
