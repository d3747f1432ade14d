/*
 * Runs on the UI thread after PhoneContactQueryTask has filled activity.contact, and calls the
 * activity's bindContact to show it.
 */
package com.melmetec.tchats.ss;

final class PhoneContactQueryUiTask implements Runnable {

    private final PhoneContactQueryTask task;

    PhoneContactQueryUiTask(PhoneContactQueryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.bindContact();
    }
}
