package com.melmetec.tchat.management.cache;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the app keeps its files: ROOT_DIR on external storage ("Tchat/"), with one folder per user
 * (initUserDir) holding the chat files by day, their thumbnails, collected files and applications,
 * beside the shared log, download, export and head-image folders. Folders are made when asked for.
 */
public class CacheFileNames {
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Tchat/";

	/** Pictures the user saves from a chat. */
	public static String saveImageDir = ROOT_DIR + "save/";

	/** The folder of the user logged in; set by initUserDir. */
	public static String userCachePath = "";

	public static String getRootDir() {
		return mkdirs(ROOT_DIR);
	}

	public static void initUserDir(String uid) {
		userCachePath = mkdirs(ROOT_DIR + uid + "/");
	}

	private static String userDir() {
		return userCachePath == null || userCachePath.length() == 0 ? getRootDir() : userCachePath;
	}

	public static String joinPath(String dir, String name) {
		if (dir.endsWith(File.separator)) {
			return dir + name;
		}
		return dir + File.separator + name;
	}

	/** The chat files of the day of msgTime (milliseconds). */
	public static String getChatDir(long msgTime) {
		return mkdirs(userDir() + "chat/" + day(msgTime) + "/");
	}

	public static String getChatThumbDir(long msgTime) {
		return mkdirs(userDir() + "chat/" + day(msgTime) + "/thumb/");
	}

	public static String getCollectDir(String name) {
		return mkdirs(userDir() + "collect/");
	}

	public static String getApplyDir(String msgId) {
		return mkdirs(userDir() + "apply/" + msgId + "/");
	}

	public static String getDownloadDir() {
		return mkdirs(ROOT_DIR + "download/");
	}

	public static String getLogPath() {
		return mkdirs(ROOT_DIR + "log/");
	}

	public static String getExportPath(String sqliteName) {
		return joinPath(mkdirs(ROOT_DIR + "export/"), sqliteName);
	}

	/** The local copy of a file that was sent or received under fileName. */
	public static String getCacheFilePath(String fileName) {
		return joinPath(mkdirs(userDir() + "cache/"), extractFileName(fileName));
	}

	/** The avatar file of a user. */
	public static String getHeadIconPath(Object userId) {
		return joinPath(mkdirs(ROOT_DIR + "head/"), userId + ".png");
	}

	public static String getHeadImagePath(String account) {
		return getHeadIconPath(account);
	}

	/** The name of a file without its folders. */
	public static String extractFileName(String path) {
		if (path == null) {
			return "";
		}
		int index = path.lastIndexOf('/');
		return index >= 0 ? path.substring(index + 1) : path;
	}

	public static String getFileName(String path) {
		return extractFileName(path);
	}

	public static String buildCacheName(String path) {
		return extractFileName(path);
	}

	/** The file of a kind of upload, e.g. the head image cut before it is sent. */
	public static String getFileName(int flag) {
		return joinPath(mkdirs(ROOT_DIR + "upload/"), flag + ".jpg");
	}

	private static String day(long millis) {
		return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(millis));
	}

	private static String mkdirs(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}
}
