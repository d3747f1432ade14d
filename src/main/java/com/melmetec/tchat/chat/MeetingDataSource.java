/*
 * Hands out result callbacks for requests, keyed by request type or by sequence number. Every
 * callback made here only writes success or failure to the log, labelled with the key it was made
 * for. getInstance creates the shared instance lazily under the class lock.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.log.Logger;

/**
 * 请求结果的去处：按请求类型（getListener）或请求序号（getOperation）取得结果回调。没有界面在等
 * 的结果记入日志。
 */
public class MeetingDataSource {
	private static final String TAG = "MeetingDataSource";

	private static MeetingDataSource instance;

	/** 一个请求的结果 */
	public interface ResultCallback {
		void onSuccess();

		/** where: the step that reported it, for the log. */
		void onError(String errorCode, String where);
	}

	public static synchronized MeetingDataSource getInstance() {
		if (instance == null) {
			instance = new MeetingDataSource();
		}
		return instance;
	}

	public ResultCallback getListener(int type) {
		return new LogCallback("type " + type);
	}

	public ResultCallback getOperation(int seq) {
		return new LogCallback("seq " + seq);
	}

	/**
	 * Each getListener or getOperation call makes a new one of these, so a label such as "type 7"
	 * or "seq 7" is all that ties a log line to its request.
	 */
	private static final class LogCallback implements ResultCallback {
		private final String request;

		LogCallback(String request) {
			this.request = request;
		}

		@Override
		public void onSuccess() {
			Logger.log(TAG, request + " succeeded");
		}

		@Override
		public void onError(String errorCode, String where) {
			Logger.error(TAG, request + " failed in " + where + ", code " + errorCode);
		}
	}
}
