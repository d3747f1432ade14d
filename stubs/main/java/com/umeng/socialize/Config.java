/*
 * Stand-in for the umeng social share SDK (com.umeng.socialize), which no registry serves: a share
 * service, not rebuilt. Its switches, kept as set.
 */
package com.umeng.socialize;

public class Config {
	public static boolean dialogSwitch = true;
	public static boolean IsToastTip = false;
}
