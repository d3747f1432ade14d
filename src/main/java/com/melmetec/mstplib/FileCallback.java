/*
 * Callback contract for file transfers: each upload and download reports progress and then either
 * success or failure, keyed by a transaction id.
 */
package com.melmetec.mstplib;

/**
 * 文件上传下载回调
 */
public interface FileCallback {
	void onUploadProgress(String transactionId, int progress);

	void onUploadSuccess(String transactionId, String fileId);

	void onUploadFail(String transactionId, int reason);

	void onDownloadProgress(String transactionId, int progress);

	void onDownloadSuccess(String transactionId);

	void onDownloadFail(String transactionId, int reason);
}
