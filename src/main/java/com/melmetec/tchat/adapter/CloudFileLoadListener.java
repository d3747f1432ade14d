/*
 * Receives download callbacks from WiCacheManagement and copies the result code or progress into
 * the adapter's downloadResults entry for that key. It then posts a RefreshTask to the adapter's
 * handler to redraw. Callbacks for keys with no entry are ignored. A key the adapter no longer
 * treats as pending has its entry dropped instead of updated.
 */
package com.melmetec.tchat.adapter;

import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.message.file.FileDownloadResult;

class CloudFileLoadListener implements WiCacheManagement.LoadListener {
    final MyCloudFileExpandAdapter adapter;

    CloudFileLoadListener(MyCloudFileExpandAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(String key, String path, int result) {
        MyCloudFileExpandAdapter.log("fileLoaded key " + key + " result = path =" + path + "result=" + result);
        FileDownloadResult downloadResult = adapter.downloadResults.get(key);
        if (downloadResult == null) {
            MyCloudFileExpandAdapter.log("fileLoaded key list has no result");
            return;
        }
        // When isKeyPending is false the entry is removed, so later callbacks for that key stop at
        // the null check above.
        if (!MyCloudFileExpandAdapter.isKeyPending(adapter, key)) {
            MyCloudFileExpandAdapter.log("fileLoaded remve key = " + key);
            adapter.downloadResults.remove(key);
            return;
        }
        downloadResult.setDownloadResult(result);
        adapter.downloadResults.put(key, downloadResult);
        // The refresh is posted rather than run directly, so views are touched on the handler's
        // thread whichever thread delivers the callback.
        adapter.handler.post(adapter.new RefreshTask());
    }

    @Override
    public void onProgress(String key, int process) {
        MyCloudFileExpandAdapter.log("fileLoaded 下载进度, 刷新UI完成  key " + key + " process = " + process);
        FileDownloadResult downloadResult = adapter.downloadResults.get(key);
        if (downloadResult == null) {
            MyCloudFileExpandAdapter.log("fileLoadProcess key list has no result");
            return;
        }
        if (!MyCloudFileExpandAdapter.isKeyPending(adapter, key)) {
            MyCloudFileExpandAdapter.log("fileLoadProcess remve key = " + key);
            adapter.downloadResults.remove(key);
            return;
        }
        // Progress is stored as given, with no range check.
        downloadResult.setDownloadProgress(process);
        adapter.downloadResults.put(key, downloadResult);
        adapter.handler.post(adapter.new RefreshTask());
    }
}
