/*
 * Carries one download progress update to the main thread: run hands the file key and the value to
 * the adapter's onFileProgress. The field named resultCode holds the progress value that
 * CacheDownloadListener passes in.
 */
package com.melmetec.tchat.adapter;

class DownloadKeyRunnable implements Runnable {
    final CacheDownloadListener outer;
    private final String key;
    private final int resultCode;

    DownloadKeyRunnable(CacheDownloadListener outer, String key, int resultCode) {
        this.outer = outer;
        this.key = key;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        outer.adapter.onFileProgress(key, resultCode);
    }
}
