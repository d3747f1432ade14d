package com.melmetec.mstplib.httprequest;

import java.net.URLConnection;

/**
 * 消息体的MIME类型
 */
public enum MimeType {
	TEXT_PLAIN("text/plain");

	private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

	private String value;

	private MimeType(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}

	/**
	 * Guessed from the file name's extension; unknown or missing extensions give
	 * application/octet-stream.
	 */
	public static String getMimeType(String fileName) {
		String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
		return type == null ? DEFAULT_MIME_TYPE : type;
	}
}
