/*
 * Uploads and downloads files through the IM SDK client and turns the SDK's callbacks into result
 * models posted to CommunicationManager. Each request accepted by MstpClient is kept in transfers
 * under its transaction id until a success or fail callback removes it; progress callbacks only
 * look it up. A request the SDK refuses, or one made with no client, is answered at once with
 * result -1. The shared instance's client is replaced whenever getInstatnce gets a different one,
 * and setClient registers this object as that client's file callback.
 */
package com.melmetec.tchat.communication;

import com.melmetec.mstplib.FileCallback;
import com.melmetec.mstplib.MstpClient;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.message.WiMessage;
import com.melmetec.tchat.message.file.FileDownloadRequest;
import com.melmetec.tchat.message.file.FileDownloadResult;
import com.melmetec.tchat.message.file.FileUploadRequest;
import com.melmetec.tchat.message.file.FileUploadResult;
import com.melmetec.tchat.message.push.ReceiveDownloadProgress;
import com.melmetec.tchat.message.push.ReceiveUploadProgress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 经IM SDK上传、下载文件（头像、附件）：请求交给MstpClient，按返回的传输ID记住请求，SDK回调时
 * 把进度与结果交回接收组件。下载结果以文件地址为消息ID。
 */
public class FileService implements FileCallback {
	private static final String TAG = "CommunicationTAG";
	/** SDK没有接受请求 */
	private static final int RESULT_NOT_STARTED = -1;

	private static FileService instance;

	private MstpClient mClient;
	/**
	 * Pending transfers keyed by SDK transaction id. Values are FileUploadRequest or
	 * FileDownloadRequest, which the callbacks tell apart with instanceof, so an id of the other
	 * kind is ignored.
	 */
	private final Map<String, WiMessage> transfers = new ConcurrentHashMap<String, WiMessage>();

	private FileService(MstpClient mstpClient) {
		setClient(mstpClient);
	}

	/**
	 * The shared instance, answering the client's file callbacks; a later client takes the place
	 * of the earlier one.
	 */
	public static synchronized FileService getInstatnce(MstpClient mstpClient) {
		if (instance == null) {
			instance = new FileService(mstpClient);
		} else if (instance.mClient != mstpClient) {
			instance.setClient(mstpClient);
		}
		return instance;
	}

	private void setClient(MstpClient mstpClient) {
		mClient = mstpClient;
		if (mstpClient != null) {
			mstpClient.setFileCallback(this);
		}
	}

	// Synchronized with the callbacks: the SDK may answer on its own thread before the id it returned is recorded.
	public synchronized void doFileUpload(FileUploadRequest request) {
		String transactionId = mClient == null ? null
				: mClient.uploadFile(request.getFilePath(), request.getFilePolicy());
		if (transactionId == null) {
			postUploadResult(request, RESULT_NOT_STARTED, null);
		} else {
			transfers.put(transactionId, request);
		}
	}

	public synchronized void doFileDownload(FileDownloadRequest request) {
		String transactionId = mClient == null ? null
				: mClient.downloadFile(request.getFileUrl(), request.getFilePath(), request.getFilePolicy());
		if (transactionId == null) {
			postDownloadResult(request, RESULT_NOT_STARTED);
		} else {
			transfers.put(transactionId, request);
		}
	}

	@Override
	public synchronized void onUploadProgress(String transactionId, int progress) {
		WiMessage request = transfers.get(transactionId);
		// An unknown id, or one already removed by a success or fail callback, posts nothing.
		if (request instanceof FileUploadRequest) {
			ReceiveUploadProgress model = new ReceiveUploadProgress();
			model.setRet("0");
			model.setSeq(request.getSeq());
			model.setFilePath(((FileUploadRequest) request).getFilePath());
			model.setProgress(progress);
			CommunicationManager.getInstance().postMsgToControllerRecvModel(model);
		}
	}

	@Override
	public synchronized void onUploadSuccess(String transactionId, String fileId) {
		// Removing the entry here means a late progress callback for the same id posts nothing.
		WiMessage request = transfers.remove(transactionId);
		if (request instanceof FileUploadRequest) {
			postUploadResult((FileUploadRequest) request, 0, fileId);
		}
	}

	@Override
	public synchronized void onUploadFail(String transactionId, int reason) {
		WiMessage request = transfers.remove(transactionId);
		if (request instanceof FileUploadRequest) {
			postUploadResult((FileUploadRequest) request, reason, null);
		}
	}

	@Override
	public synchronized void onDownloadProgress(String transactionId, int progress) {
		WiMessage request = transfers.get(transactionId);
		if (request instanceof FileDownloadRequest) {
			ReceiveDownloadProgress model = new ReceiveDownloadProgress();
			model.setRet("0");
			model.setSeq(request.getSeq());
			model.setMsgID(((FileDownloadRequest) request).getFileUrl());
			model.setFileUrl(((FileDownloadRequest) request).getFileUrl());
			model.setProgress(progress);
			CommunicationManager.getInstance().postMsgToControllerRecvModel(model);
		}
	}

	@Override
	public synchronized void onDownloadSuccess(String transactionId) {
		WiMessage request = transfers.remove(transactionId);
		if (request instanceof FileDownloadRequest) {
			postDownloadResult((FileDownloadRequest) request, 0);
		}
	}

	@Override
	public synchronized void onDownloadFail(String transactionId, int reason) {
		WiMessage request = transfers.remove(transactionId);
		if (request instanceof FileDownloadRequest) {
			postDownloadResult((FileDownloadRequest) request, reason);
		}
	}

	/**
	 * result is 0 on success, the SDK's reason on failure, or -1 when the transfer never started;
	 * fileId is non-null only when the SDK reported success.
	 */
	private void postUploadResult(FileUploadRequest request, int result, String fileId) {
		Logger.log(TAG, "[FileService] upload " + request.getFilePath() + " result " + result);
		FileUploadResult model = new FileUploadResult();
		model.setRet("0");
		model.setSeq(request.getSeq());
		model.setResult(result);
		model.setFilePath(request.getFilePath());
		model.setFileId(fileId);
		CommunicationManager.getInstance().postMsgToControllerRecvModel(model);
	}

	private void postDownloadResult(FileDownloadRequest request, int result) {
		Logger.log(TAG, "[FileService] download " + request.getFileUrl() + " result " + result);
		FileDownloadResult model = new FileDownloadResult();
		model.setRet("0");
		model.setSeq(request.getSeq());
		model.setMsgID(request.getFileUrl());
		model.setFileUrl(request.getFileUrl());
		model.setFilePath(request.getFilePath());
		model.setDownloadResult(result);
		// Progress is reported as 100 only for result 0; any failure, including -1, reports 0.
		model.setDownloadProgress(result == 0 ? 100 : 0);
		CommunicationManager.getInstance().postMsgToControllerRecvModel(model);
	}
}
