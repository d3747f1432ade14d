/*
 * Offline data files live in one directory kept in the dir field, which creatSDCardFile sets and
 * the other instance methods rely on. createSDFile uses dir, so creatSDCardFile must run first;
 * otherwise dir is null and the file name is resolved against the working directory. The write,
 * read and delete methods take full paths and ignore dir.
 */
package com.solrono.sdk.module.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 离线检测数据文件的读写：文件放在应用的 SD 卡目录（没有 SD 卡时放在内部存储）的 tcxy_offline 下
 */
public class FileTools {

	private File dir;

	/**
	 * 确定并创建存放目录，其它方法之前调用
	 */
	public void creatSDCardFile(Context context) {
		// getExternalFilesDir gives null when shared storage is unavailable, hence the fallback to
		// internal storage.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		dir = new File(base, "tcxy_offline");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public File createSDFile(String fileName) throws IOException {
		File file = new File(dir, fileName);
		// An existing file is returned as it is, without truncating it.
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("cannot create " + file);
		}
		return file;
	}

	public void writeSDFile2(String content, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			// The stream is not opened for appending, so any earlier content is replaced; finally
			// closes it even when the write fails.
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 文件不存在或读取失败时返回 null
	 */
	public String readSDFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The buffer is sized from the length at open time; the loop stops early at end of
				// stream and only the bytes read are decoded.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				return new String(data, 0, read, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public boolean deleteSDFile(String path) {
		File file = new File(path);
		// False covers both a missing file and a delete that failed.
		return file.exists() && file.delete();
	}
}
