/*
 * Checked exception that pairs a text message with an integer error code, which callers read back
 * through getErrorCode.
 */
package com.melmetec.mstplib;

/**
 * MSTP接口异常，携带ErrorCode中的错误码
 */
public class MstpException extends Exception {
	private static final long serialVersionUID = 1L;
	private int errorCode;

	public MstpException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
