/*
 * A Runnable that passes a loaded value to a ResultCallback, with a success flag that is true
 * exactly when the value is non-null.
 */
package com.melmetec.tchat.management.cache;

class ResultDelivery implements Runnable {

    final LoadThread thread;
    private final ImageCache.ResultCallback callback;
    private final Object result;

    ResultDelivery(LoadThread thread, ImageCache.ResultCallback callback, Object result) {
        this.thread = thread;
        this.callback = callback;
        this.result = result;
    }

    public void run() {
        callback.onResult(result, result != null);
    }
}
