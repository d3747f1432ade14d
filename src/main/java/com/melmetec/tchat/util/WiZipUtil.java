/*
 * Converts between a string and gzip bytes in memory, always using UTF-8. compress writes the
 * encoded text through a gzip stream. decompress, also reachable as unZip, reads the bytes back
 * until the stream ends.
 */
package com.melmetec.tchat.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** gzip of UTF-8 text, as messages and page data flagged "zip" carry it. */
public class WiZipUtil {

	public static byte[] compress(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(text.getBytes("UTF-8"));
		// Closing the gzip stream writes its trailer, so the bytes must be taken only after this.
		gzip.close();
		return out.toByteArray();
	}

	public static String decompress(byte[] data) throws IOException {
		GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		try {
			// The loop ends when read reports the end of the stream; finally closes the stream
			// even when bad input throws.
			while ((read = gzip.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} finally {
			gzip.close();
		}
		return out.toString("UTF-8");
	}

	public static String unZip(byte[] data) throws IOException {
		return decompress(data);
	}
}
