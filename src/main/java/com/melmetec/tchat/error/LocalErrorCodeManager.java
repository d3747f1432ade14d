package com.melmetec.tchat.error;

/**
 * Codes for errors found on the device (not by a server): the module's message type, then a
 * two-digit step and a two-digit cause, e.g. module 1025, step "02", cause "01" gives "10250201".
 */
public class LocalErrorCodeManager {

	public static String getLoaclErrorCode(int module, String step, String cause) {
		return module + step + cause;
	}
}
