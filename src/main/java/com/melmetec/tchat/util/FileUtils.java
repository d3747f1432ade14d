/*
 * Static helpers for paths on the device, built around a few core methods: exists guards most
 * lookups, getFileLength backs every size query, and getFileType backs every kind and icon query.
 * A file's kind comes only from its last extension, matched against the rows of KINDS, whose row
 * index is both the kind number and the index into ICONS. copyFile and writeBytes create missing
 * parent folders first, and they and gzipFile report an IOException as false instead of throwing.
 */
package com.melmetec.tchat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.format.DateFormat;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.management.cache.CacheFileNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Files on the device: existence, size, kind (by extension), copies, and the temporary files of
 * photos and crash dumps.
 *
 * Kinds: 0 picture, 1 word, 2 archive, 3 music, 4 video, 5 pdf, 6 excel, 7 ppt, 8 text,
 * 9 other document, -1 anything else.
 */
public class FileUtils {
	/**
	 * Row order is the kind number that callers and ICONS rely on, so inserting a row shifts every
	 * later kind; getFileType stops at the first row that lists an extension.
	 */
	private static final String[][] KINDS = {
			{ "jpg", "jpeg", "png", "gif", "bmp", "webp" },
			{ "doc", "docx" },
			{ "zip", "rar", "7z", "gz", "tar" },
			{ "mp3", "amr", "wav", "aac", "m4a", "ogg" },
			{ "mp4", "3gp", "avi", "mov", "mkv", "rmvb" },
			{ "pdf" },
			{ "xls", "xlsx" },
			{ "ppt", "pptx" },
			{ "txt", "log" },
			{ "html", "htm", "xml", "csv", "wps" } };

	/**
	 * Parallel to KINDS: entry n is the icon of kind n, so both arrays must keep the same length
	 * and order; kinds 8 and 9 share the text icon.
	 */
	private static final int[] ICONS = { R.drawable.file_pic, R.drawable.file_word, R.drawable.file_compress,
			R.drawable.file_music, R.drawable.file_video, R.drawable.file_pdf, R.drawable.file_excel,
			R.drawable.file_ppt, R.drawable.file_txt, R.drawable.file_txt };

	// ---------------------------------- existence ----------------------------------

	public static boolean exists(String path) {
		// Null and empty paths are answered before a File is built, so callers can pass unchecked
		// text.
		return path != null && path.length() > 0 && new File(path).exists();
	}

	public static boolean fileExists(String path) {
		return exists(path);
	}

	public static boolean isFileExist(String path) {
		return exists(path);
	}

	public static boolean isFileExists(String path) {
		return exists(path);
	}

	/** No file, or an empty one. */
	public static boolean isInvalidFile(String path) {
		return !exists(path) || new File(path).length() == 0;
	}

	/** The text names a file on this device (not a file id of the server). */
	public static boolean isLocalFile(String path) {
		return path != null && path.startsWith("/") && exists(path);
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isSdcardAvailable() {
		return isSdCardAvailable();
	}

	// ---------------------------------- size ----------------------------------

	public static long getFileLength(String path) {
		return exists(path) ? new File(path).length() : 0L;
	}

	public static long getFileSize(String path) {
		return getFileLength(path);
	}

	public static long getFileSizeBytes(String path) {
		return getFileLength(path);
	}

	public static String getFileSizeText(String path) {
		return String.valueOf(getFileLength(path));
	}

	/** "1.5KB", "2MB" ... */
	public static String getFormatFileSize(String path) {
		return StringUtil.formatFileSize(getFileLength(path));
	}

	public static String getModifyTime(Context context, String path) {
		return DateFormat.format("yyyy-MM-dd HH:mm", new Date(new File(path).lastModified())).toString();
	}

	// ---------------------------------- kind ----------------------------------

	public static int getFileType(String name) {
		if (name == null) {
			return -1;
		}
		// The last dot is used, so "a.tar.gz" yields "gz" and kind 2; a name ending in a dot
		// yields an empty extension and -1.
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return -1;
		}
		// Lower-casing with Locale.US makes "Report.PDF" match "pdf" (kind 5) whatever the device
		// language.
		String extension = name.substring(dot + 1).toLowerCase(Locale.US);
		for (int kind = 0; kind < KINDS.length; kind++) {
			for (String item : KINDS[kind]) {
				if (item.equals(extension)) {
					return kind;
				}
			}
		}
		return -1;
	}

	public static int getFileType(File file) {
		return getFileType(file.getName());
	}

	public static int getFileCategory(String name) {
		return getFileType(name);
	}

	/** The drawable that shows a file of this name's kind. */
	public static int getFileIconRes(String name) {
		int kind = getFileType(name);
		// Negative kinds get the unknown icon; every kind from 0 to 9 indexes ICONS directly.
		return kind < 0 ? R.drawable.file_unknown : ICONS[kind];
	}

	// ---------------------------------- folders and copies ----------------------------------

	public static boolean createDir(String dir) {
		File file = new File(dir);
		return file.exists() || file.mkdirs();
	}

	public static boolean createDirectory(String dir) {
		return createDir(dir);
	}

	/** The paths of the files in a folder and its subfolders. */
	public static ArrayList<String> getFilePaths(String dir) {
		ArrayList<String> paths = new ArrayList<String>();
		collect(new File(dir), paths);
		return paths;
	}

	private static void collect(File dir, ArrayList<String> paths) {
		// listFiles gives null for a path that is not a readable folder, so a missing dir yields
		// an empty list rather than an error.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collect(file, paths);
			} else {
				paths.add(file.getAbsolutePath());
			}
		}
	}

	public static boolean copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File target = new File(to);
			// Opening the output would truncate the source before anything is read if both name
			// the same file; comparing canonical paths catches this even through different
			// spellings and reports success.
			if (target.getCanonicalFile().equals(new File(from).getCanonicalFile())) {
				return true;
			}
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			in = new FileInputStream(from);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	public static Bitmap loadBitmap(String path) {
		return exists(path) ? BitmapFactory.decodeFile(path) : null;
	}

	public static boolean writeBytes(byte[] data, String path) {
		OutputStream out = null;
		try {
			File target = new File(path);
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			out = new FileOutputStream(target);
			out.write(data == null ? new byte[0] : data);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/** Writes data gzip-compressed to path, naming the original file entryName in the gzip header. */
	public static boolean gzipFile(byte[] data, String path, String entryName) {
		byte[] plain = data == null ? new byte[0] : data;
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// header: magic, deflate, FNAME flag, mtime, no extra flags, unknown OS
			long mtime = System.currentTimeMillis() / 1000;
			out.write(new byte[] { 0x1f, (byte) 0x8b, 8, 8, (byte) mtime, (byte) (mtime >> 8), (byte) (mtime >> 16),
					(byte) (mtime >> 24), 0, (byte) 0xff });
			// The name goes out as ISO-8859-1 bytes followed by a zero byte, which ends the name
			// field that the FNAME flag announces.
			out.write(entryName.getBytes("ISO-8859-1"));
			out.write(0);
			// nowrap true gives raw deflate data without the zlib header and checksum, since the
			// gzip header and trailer are written by hand around it.
			Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
			DeflaterOutputStream deflated = new DeflaterOutputStream(out, deflater);
			deflated.write(plain);
			// finish flushes the remaining compressed data without closing out, so the trailer can
			// still follow; end then frees the deflater's native memory.
			deflated.finish();
			deflater.end();
			CRC32 crc = new CRC32();
			crc.update(plain);
			// The trailer is the CRC-32 of the uncompressed data, then its length, each as four
			// little-endian bytes.
			writeIntLe(out, (int) crc.getValue());
			writeIntLe(out, plain.length);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	private static void writeIntLe(OutputStream out, int value) throws IOException {
		// OutputStream.write(int) keeps only the low 8 bits, so the shifts emit bytes lowest
		// first: 0x12345678 becomes 78 56 34 12.
		out.write(value);
		out.write(value >> 8);
		out.write(value >> 16);
		out.write(value >> 24);
	}

	// ---------------------------------- temporary files ----------------------------------

	/** A new file name for a photo taken with the camera. */
	public static String createPhotoPath() {
		String dir = CacheFileNames.ROOT_DIR + "photo/";
		createDir(dir);
		return dir + "IMG_" + System.currentTimeMillis() + ".jpg";
	}

	/** Deletes the temporary files (the plain crash dumps and camera photos). */
	public static void clearTempFiles() {
		for (String dir : new String[] { CacheFileNames.ROOT_DIR + "temp/", CacheFileNames.ROOT_DIR + "photo/" }) {
			// A folder that does not exist yet gives null and is skipped; only entries directly
			// inside each folder are deleted.
			File[] files = new File(dir).listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				// A failing close is ignored so it cannot replace the result the caller's try
				// block has already returned.
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
}
