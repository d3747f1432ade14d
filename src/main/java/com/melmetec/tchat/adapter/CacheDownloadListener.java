/*
 * Receives download callbacks from WiCacheManagement and moves them onto the main thread. Each
 * progress or result is wrapped in a Runnable and posted to App.mainHandler, which later calls the
 * adapter's onFileProgress or onFileDownloadResult.
 */
package com.melmetec.tchat.adapter;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchats.App;

/**
 * cache 下载监听器
 */
class CacheDownloadListener implements WiCacheManagement.LoadListener {
    final MessageDetailAdapter adapter;

    CacheDownloadListener(MessageDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(String filePath, String savePath, final int resultCode) {// 文件下载结果回调函数
        Logger.debug("huanhuan", "down load success result==>" + resultCode);
        App.mainHandler.post(new DownloadResultRunnable(this, filePath, savePath, resultCode));
        // A nonzero result code is stored with the cache manager as the path for filePath, as
        // text; for example, code 3 is stored as "3".
        if (resultCode != 0) {
            WiCacheManagement.getInstance().putPath(filePath, resultCode + "");
        }
    }

    @Override
    public void onProgress(String filePath, final int progress) {// 文件下载进度回调函数
        Logger.debug("huanhuan", "key==>" + filePath + "-->" + progress);
        App.mainHandler.post(new DownloadKeyRunnable(this, filePath, progress));
    }

}
