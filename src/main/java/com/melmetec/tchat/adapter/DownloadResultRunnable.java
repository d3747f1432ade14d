/*
 * Carries one finished download to the main thread. CacheDownloadListener posts it, and run hands
 * the source key, save path and result code to the adapter's onFileDownloadResult.
 */
package com.melmetec.tchat.adapter;

class DownloadResultRunnable implements Runnable {
    final CacheDownloadListener outer;
    private final String key;
    private final String path;
    private final int resultCode;

    DownloadResultRunnable(CacheDownloadListener outer, String key, String path, int resultCode) {
        this.outer = outer;
        this.key = key;
        this.path = path;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        outer.adapter.onFileDownloadResult(key, path, resultCode);
    }
}
