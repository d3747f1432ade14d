package com.melmetec.tchat.contact.filter;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步过滤：performFiltering 在后台线程执行，publishResults 回到主线程。
 * A newer filter() call supersedes an older one: only the result of the latest request is published.
 */
public abstract class AsyncFilter {

    /**
     * values[0] holds the matched items; count is their number.
     */
    public static class FilterResultHolder {
        public Object[] values;
        public int count;
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int generation = 0;

    protected abstract FilterResultHolder performFiltering(String constraint);

    protected abstract void publishResults(String constraint, Object token, FilterResultHolder results);

    public final void filter(final String constraint, final Object token) {
        final int current = ++generation;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                final FilterResultHolder results = performFiltering(constraint);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current == generation) {
                            publishResults(constraint, token, results);
                        }
                    }
                });
            }
        });
    }
}
