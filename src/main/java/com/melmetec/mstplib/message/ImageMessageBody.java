/*
 * Attachment body that differs from a file body only in carrying the IMAGE type.
 */
package com.melmetec.mstplib.message;

/**
 * 图片消息体
 */
public class ImageMessageBody extends FileMessageBody {
	public ImageMessageBody(String mimeType, String fileName) {
		super(MessageType.IMAGE, mimeType, fileName);
	}
}
