/*
 * Fetches images over HTTP and copies byte streams into files. downloadBitmap decodes a response
 * straight into a Bitmap. downloadImageToFile opens a URL connection and hands its stream to
 * writeStreamToFile, which owns the output file but leaves closing the input stream to its caller.
 * Failures are reported by returning null or false, or, in copyFile, only by printing the stack
 * trace.
 */
package com.melmetec.tchats.ss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.melmetec.tchat.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ImageDownloader 主要用于从网络上加载图片
 */
public class ImageDownloader {
	private static final String TAG = "DownloadUploadImage";

	/**
	 * Chunk size of 20480 bytes (20 KB), shared by writeStreamToFile and copyFile.
	 */
	private static final int BUFFER_SIZE = 1024 * 20;

	/**
	 * Read timeout for downloadImageToFile in milliseconds: 200 * 1000 = 200000 ms, which is 200
	 * seconds.
	 */
	private static int timeout = 200 * 1000;

	static String pendingUrl = "";
	static String moduleCode = "20001";
	static String typeCode = "11";
	static String subTypeCode = "2451";

	/**
	 * Returns null for a non-200 status, a missing body, a protocol or I/O error, or a body
	 * BitmapFactory cannot decode. A new client is created on each call, and its connection
	 * manager is shut down in the finally block whatever the outcome.
	 */
	public static Bitmap downloadBitmap(String url) {
		final HttpClient client = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(url);
		Bitmap resultBitmp = null;
		try {
			HttpResponse response = client.execute(getRequest);

			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpStatus.SC_OK) {
				Log.w("ImageDownloader", "Error " + statusCode
						+ " while retrieving bitmap from " + url);
				return resultBitmp;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = entity.getContent();
				try {
					final Bitmap bitmap = BitmapFactory
							.decodeStream(inputStream);
					resultBitmp = bitmap;
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					entity.consumeContent();
				}
			}
		} catch (ClientProtocolException e) {
			// Aborting the request releases the connection it held before the client is shut down.
			getRequest.abort();
			Log.e(TAG, "Incorrect URL: " + url);
		} catch (IOException e) {
			getRequest.abort();
			Log.e(TAG, "I/O error while retrieving bitmap from " + url, e);
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return resultBitmp;
	}

	/**
	 * Returns true only when the whole stream was written to fileName. A malformed URL returns
	 * false before any connection is opened. The input stream is closed here on every path,
	 * because writeStreamToFile does not close it.
	 */
	public static boolean downloadImageToFile(String urlStr, String fileName) {
		Logger.print("从指定路径下载图片到指定文件--------->" + urlStr + "下载到---->" + fileName);
		boolean rs = false;
		InputStream is = null;
		URL url = null;
		try {
			url = new URL(urlStr);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (url == null)
			return rs;
		try {
			URLConnection connection = url.openConnection();
			connection.setReadTimeout(timeout);
			connection.setDoInput(true);
			connection.connect();

			is = connection.getInputStream();
			rs = writeStreamToFile(is, fileName,
					connection.getContentLength());

			return rs;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return false;
	}

	/**
	 * Replaces any existing file at filePath, creating missing parent directories first, then
	 * copies the stream to its end in BUFFER_SIZE chunks. A null path or an IOException gives
	 * false. The output stream is closed on every path, but the input stream is left open.
	 */
	public static boolean writeStreamToFile(InputStream inputStream,
			String filePath, int contentLength) {
		boolean rs = false;
		if (filePath != null) {
			File outputFile = new File(filePath);
			if (outputFile.exists()) {
				outputFile.delete();
			}
			OutputStream output = null;
			try {
				if (!outputFile.getParentFile().exists()) {
					outputFile.getParentFile().mkdirs();
				}
				outputFile.createNewFile();
				output = new FileOutputStream(outputFile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = inputStream.read(buffer)) != -1) {
					output.write(buffer, 0, count);
				}
				output.flush();
				rs = true;
				return rs;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (output != null)
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
		return rs;
	}

	/**
	 * Copies oldPath to newPath, overwriting what newPath held. Errors are only printed, so the
	 * caller cannot tell whether the copy finished.
	 */
	public static void copyFile(String oldPath, String newPath) {
		int byteread = 0;

		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileInputStream = new FileInputStream(new File(oldPath));
			fileOutputStream = new FileOutputStream(new File(newPath));
			byte[] buffer = new byte[BUFFER_SIZE];
			while ((byteread = fileInputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, byteread);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fileInputStream.close();
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
