package com.melmetec.tchat.util.versionupdateutil;

/** What a version check tells the screen that asked for it. */
public class VersionUpdateManager {

	public interface CheckListener {
		void onCheckStart();

		/** 0: this is the newest version; 1: a newer one was offered. */
		void onCheckResult(int result);

		void onCheckFail();

		void onNetworkError();
	}
}
