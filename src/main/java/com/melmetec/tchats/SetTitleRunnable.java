/*
 * Holds a title captured at construction and writes it to the title bar of WebViewActivity when
 * run.
 */
package com.melmetec.tchats;

class SetTitleRunnable implements Runnable {
    final WebViewActivity activity;
    private final String title;

    SetTitleRunnable(WebViewActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    public void run() {
        activity.titleBar.setTitle(this.title);
    }
}
