/*
 * Starts a cloud file download, or reopens a downloaded file, from a row button. An empty url
 * means there is no local copy. In that case one request per file URL goes through
 * WiCacheManagement, an entry is stored in adapter.downloadResults under that URL, and the row's
 * progress and status views are refreshed. A non-empty url means a local copy exists, so a
 * finished entry is stored and the file is opened.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.message.file.FileDownloadResult;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;

/**
 * 文件下载事件
 */
class CloudFileDownloadClickListener implements View.OnClickListener {
    final MyCloudFileExpandAdapter adapter;
    private final String url;
    private final CollectFileRequest.FileInfo fileInfo;
    private final MyCloudFileExpandAdapter.DownloadHolder listener;

    CloudFileDownloadClickListener(MyCloudFileExpandAdapter adapter, String url, CollectFileRequest.FileInfo fileInfo, MyCloudFileExpandAdapter.DownloadHolder listener) {
        this.adapter = adapter;
        this.url = url;
        this.fileInfo = fileInfo;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A null url makes the tap do nothing; only empty and non-empty strings are handled.
        if (url != null) {
            if (TextUtils.isEmpty(url)) {  // 未下载过文件
                if (!adapter.downloadResults.containsKey(fileInfo.getUrl())) {         // 添加到下载列表
                    //网络不可用
                    if (!NetworkUtils.isNetworkAvailable(App.appContext)) {
                        PopupManager.getInstance().showToast((Context) adapter.context, "网络不可用，请检查网络设置!");
                        return;
                    }

                    // Progress and results arrive at adapter.loadListener, which looks up the
                    // entry stored below by the same fileInfo.getUrl() key.
                    WiCacheManagement.getInstance().getCollectFilePath(fileInfo.getUrl(), fileInfo.getfName(), adapter.loadListener);

                    FileDownloadResult fileDownloadResult = new FileDownloadResult();
                    fileDownloadResult.setDownloadResult(2);
                    fileDownloadResult.setDownloadProgress(0);
                    adapter.downloadResults.put(fileInfo.getUrl(), fileDownloadResult);

                }
                // These run on every tap with an empty url, including repeat taps on a file that
                // already has an entry.
                MyCloudFileExpandAdapter.showProgress(adapter, listener.progressView, fileInfo.getUrl(), fileInfo.getfName());  // 显示下载的进提条
                MyCloudFileExpandAdapter.showResult(adapter, listener.resultView, fileInfo.getUrl(), fileInfo.getfName());  // 显示下载状态

            } else {  // 已下载过文件
                FileDownloadResult fileDownloadResult = new FileDownloadResult();
                // Result 0 with progress 100 is stored before openFile, so the row shows the file
                // as downloaded.
                fileDownloadResult.setDownloadResult(0);
                fileDownloadResult.setDownloadProgress(100);
                adapter.downloadResults.put(fileInfo.getUrl(), fileDownloadResult);
                adapter.openFile(fileInfo);
            }
        }
    }
}
