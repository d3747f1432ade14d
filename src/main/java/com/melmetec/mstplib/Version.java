/*
 * Exposes the library's fixed build identifier string through one static getter.
 */
package com.melmetec.mstplib;

public class Version {
	final static String VERSION_STR = "mstplib-android-jni-1.4.14.a.4160-20160912";

	public static String getVersion() {
		return VERSION_STR;
	}
}
