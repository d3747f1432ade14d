package com.melmetec.tchat.http;

import com.melmetec.tchat.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Uploads files to the file server as a multipart/form-data POST: each param becomes a form field
 * (its text), each file a file part under its key. The reply's text is handed back.
 */
public class SsHttpManager {
	private static final String TAG = "SsHttpManager";
	private static final int TIMEOUT_MS = 30 * 1000;
	private static final String BOUNDARY = "----TchatFormBoundary7MA4YWxkTrZu0gW";

	/** The outcome of an upload made in the background. */
	public interface Callback {
		void onSuccess(String result);

		void onfailed();
	}

	/**
	 * Sends the form to the path (see SsHttpManagerConstants.getURL) and waits for the reply.
	 *
	 * @return the reply's text, or null when the upload failed or the server answered with an error
	 */
	public static Object HttpPostFile(String path, Map<String, ?> params, Map<String, String> files) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(SsHttpManagerConstants.getURL(path)).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, ?> param : params.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
							+ "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, String> file : files.entrySet()) {
					File source = new File(file.getValue());
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
							+ "\"; filename=\"" + source.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(source);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.error(TAG, "HttpPostFile " + path + " -> HTTP " + connection.getResponseCode());
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				copy(in, reply);
			} finally {
				in.close();
			}
			return reply.toString("UTF-8");
		} catch (IOException e) {
			Logger.error(TAG, "HttpPostFile " + path + " -> " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Uploads on the calling thread, then tells the callback. */
	public static void HttpPostFile(String path, Map<String, ?> params, Map<String, String> files, Callback callback) {
		Object result = HttpPostFile(path, params, files);
		if (callback == null) {
			return;
		}
		if (result != null) {
			callback.onSuccess(result.toString());
		} else {
			callback.onfailed();
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
	}
}
