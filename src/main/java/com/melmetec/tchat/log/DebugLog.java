/*
 * Static logging helpers that send console messages through tag methods gated by compile-time
 * flags, and write debug text or raw bytes to a file on external storage. saveCrashDump archives a
 * crash text: it encodes it, writes a plain .log, gzips it beside the plain file, deletes the
 * plain file and returns the archive's name and path. buildReportName makes the file name from the
 * user id, app version, device, OS release and network type, and adds a timestamp for Java dump
 * types. init must run first so appContext is set for the network-type lookup.
 */
package com.melmetec.tchat.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.melmetec.tchat.management.cache.CacheFileNames;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchats.App;
import com.melmetec.tchats.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {
	/**
	 * With both DEBUG_ENABLED and TRACE_ENABLED false, debug() never reaches debugWithTag.
	 */
	public final static boolean DEBUG_ENABLED = false;
	public final static boolean TRACE_ENABLED = false;
	public final static boolean CONSOLE_ENABLED = true;

	/**
	 * Dump type codes; only LOG_TYPE_JAVA and LOG_TYPE_JAVA_ES change the report name, and only
	 * LOG_TYPE_JAVA_ES skips clearing temp files.
	 */
	protected static final int LOG_TYPE_NORMAL = 1;
	protected static final int LOG_TYPE_JAVA = 2;
	protected static final int LOG_TYPE_JAVA_ES = 3;
	protected static final int LOG_TYPE_NATIVE = 4;
	protected static final int LOG_TYPE_ANR = 5;

	private static final String TAG = "TCHAT_APP";

	protected static Context appContext = null;

	/**
	 * Read once when the class loads, so both debug-file paths are fixed from then on.
	 */
	public static final String sdcardRoot = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public final static String debugLogFile = sdcardRoot + "/Tchat/debug.txt";

	public static void info(String info) {
		if (CONSOLE_ENABLED)
			infoWithTag(TAG, info);
	}

	public static void infoWithTag(String tag, String info) {
	}

	public static void infoWithValue(String key, int value) {
		if (CONSOLE_ENABLED)
			infoWithTag(key, String.valueOf(value));
	}

	public static void debug(String debug) {
		if (DEBUG_ENABLED || TRACE_ENABLED)
			debugWithTag(TAG, debug);
	}

	public static void warn(String info) {
		if (CONSOLE_ENABLED)
			warnWithTag(TAG, info);
	}

	public static void debugWithTag(String tag, String debug) {
	}

	public static void error(String error) {
		if (CONSOLE_ENABLED) {
			errorWithTag(TAG, error);
		}
	}

	public static void warnWithTag(String tag, String info) {
	}

	public static void errorWithTag(String tag, String error) {
	}

	public static void init(Context context) {
		// Keeps the application context rather than the caller's, so an activity passed in is not
		// held.
		appContext = context.getApplicationContext();
	}

	public static void writeDebugLog(String content) {

		// 找到文件目录
		String filePath = debugLogFile;
		// Writes only when external storage is mounted; otherwise the content is dropped without
		// notice.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			FileOutputStream fout = null;
			OutputStreamWriter objWriter = null;
			try {
				// Creates the Tchat folder if needed, then opens the file in append mode so
				// earlier entries are kept.
				new File(filePath).getParentFile().mkdirs();
				fout = new FileOutputStream(filePath, true);
				objWriter = new OutputStreamWriter(fout, "gb2312");

				objWriter.write(DateUtils.formatDateTime(1)
						+ " : "
						+ content);
				objWriter.write("\n");
				objWriter.flush();
			} catch (Exception e) {
			} finally {
				try {
					if (fout != null)
						fout.close();
				} catch (IOException e) {
				}
				try {
					if (objWriter != null)
						objWriter.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void writeDebugBytes(byte[] values) {
		// Null or empty arrays return at once, without even writing a header.
		if (values == null || values.length == 0)
			return;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 找到文件目录
			String root = sdcardRoot;
			String temp = root + "/Tchat/";
			File f = new File(temp);
			if (!f.exists()) {
				f.mkdirs();
			}
			File debugFile = new File(f, "debug.txt");
			if (!debugFile.exists()) {
				try {
					debugFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
					return;
				}
			}

			FileOutputStream fout = null;
			ByteArrayOutputStream bout = null;
			OutputStreamWriter objWriter = null;
			try {

				fout = new FileOutputStream(debugLogFile, true);
				objWriter = new OutputStreamWriter(fout, "gb2312");

				objWriter.write(DateUtils.formatDateTime(1)
						+ " : data length = " + values.length);
				objWriter.write("\n");
				// The writer is flushed before the raw bytes go straight to the file stream, so
				// the length header comes before the data in the file. The flush after the two
				// newlines puts them after the data.
				objWriter.flush();

				bout = new ByteArrayOutputStream(values.length);
				bout.write(values);
				bout.writeTo(fout);
				objWriter.write("\n\n");
				objWriter.flush();

			} catch (Exception e) {
			} finally {
				try {
					if (fout != null)
						fout.close();
				} catch (IOException e) {
				}
				try {
					if (bout != null)
						bout.close();
				} catch (IOException e) {
				}
				try {
					if (objWriter != null)
						objWriter.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String[] saveCrashDump(String dump) {
		return archiveDump(dump, LOG_TYPE_JAVA);
	}

	private static String[] archiveDump(String dump, int type) {
		String root = CacheFileNames.getRootDir();
		
		String fileSubfix = ".log" + ".gz"; // 使用gzip来压缩
		byte[] data = null;

		// A null dump is archived as an empty file instead of failing.
		String content = dump == null ? "" : dump;

		try {
			data = content.getBytes("gb2312");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// Returns null if the text cannot be encoded.
		if (data == null)
			return null;

		String temp = root + "CoreDump/";

		File f = new File(temp);
		if (!f.exists()) {
			f.mkdirs();
		}

		String fileName = buildReportName(type);
		// 命名规则： 用户账号_APP名称_版本号_设备名称_android版本_网络类型_时间戳_dump文件类型

		String dumpName = fileName + "_error";

		String dumpFileName = temp + dumpName;

		File debugFile = new File(f, dumpName + ".log");

		if (!debugFile.exists()) {
			try {
				debugFile.createNewFile();
			} catch (IOException e2) {
				e2.printStackTrace();
				return null;
			}
		}

		// The plain .log is written first; its file name is then passed as the third argument to
		// gzipFile, and the plain file is deleted once the .gz exists.
		FileUtils.writeBytes(data, dumpFileName + ".log");

		debugFile = new File(f, dumpName + fileSubfix);
		if (!debugFile.exists()) {
			try {
				debugFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			}
		}
		
		FileUtils.gzipFile(data, dumpFileName + fileSubfix, dumpName + ".log");
		
		File datFile =  new File(dumpFileName + ".log");
		datFile.delete();
		
		// Temp files are cleared for every type except LOG_TYPE_JAVA_ES.
		if (type != LOG_TYPE_JAVA_ES) {
			FileUtils.clearTempFiles();
		}

		// The uncompressed dump text, which may be null, also goes to LogFileCollector.
		LogFileCollector.getInstance().addLog(dump);

		// Returns the archive's file name first and its full path second.
		return new String[] { dumpName + fileSubfix, dumpFileName + fileSubfix };
	}

	/**
	   * 
	   * @return 用户账号，APP 版本号，设备名称，android
	   *         版本，网络类型，时间戳(dump类型为java和java_es时才有)
	   */
	public static String buildReportName(int type) {

		// User id 0 is written as "未登录用户". The other parts go through StringUtil.sanitize, and all
		// parts are joined with '_'. For LOG_TYPE_JAVA the name ends with a 14-digit
		// yyyyMMddHHmmss timestamp and "_java", for LOG_TYPE_JAVA_ES with the timestamp and
		// "_java_es", and other types have neither.
		StringBuilder b = new StringBuilder(128);
		b.append(UserSession.getInstance().getUserId() == 0 ? "未登录用户" : 
			"" + UserSession.getInstance().getUserId());
		b.append('_');
		b.append("Tchat");
		b.append('_');
		b.append(DensityUtil.getVersionName(App.context));
		b.append('_');
		b.append(StringUtil.sanitize(Build.MODEL));
		b.append('_');
		b.append(StringUtil.sanitize(Build.VERSION.RELEASE));
		b.append('_');
		b.append(StringUtil.sanitize(DensityUtil.getNetworkType(appContext)));
		if (type == LOG_TYPE_JAVA) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			b.append('_');
			b.append(sdf.format(new Date(System.currentTimeMillis())));
			b.append('_');
			b.append("java");
		} else if (type == LOG_TYPE_JAVA_ES) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			b.append('_');
			b.append(sdf.format(new Date(System.currentTimeMillis())));
			b.append('_');
			b.append("java_es");
		}

		return b.toString();
	}

}
