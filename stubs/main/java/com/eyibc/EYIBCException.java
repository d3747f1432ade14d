package com.eyibc;

/**
 * Stand-in for the exception of the EYIBC identity-based crypto SDK (not served by any registry):
 * thrown by CryptoManager when data can't be encrypted, decrypted, signed or checked.
 */
public class EYIBCException extends Exception {

	public EYIBCException(String message) {
		super(message);
	}

	public EYIBCException(String message, Throwable cause) {
		super(message, cause);
	}
}
