/*
 * An AsyncTask that runs any given Runnable in doInBackground. It returns no result and reports no
 * progress.
 */
package com.melmetec.tchat.management.cache;

import android.os.AsyncTask;

class RunTask extends AsyncTask<Void, Void, Void> {

    final ImageCache owner;
    private final Runnable task;

    RunTask(ImageCache owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... params) {
        task.run();
        return null;
    }
}
