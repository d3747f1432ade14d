/*
 * Runnable that executes a script in the holder's WebView and does nothing if no WebView is set.
 */
package com.melmetec.tchats.ss.web2;

import android.annotation.SuppressLint;
import android.os.Build;

class EvaluateJsTask implements Runnable {
    private final String script;
    final TCXYWebActivity.ReportScriptCaller holder;

    EvaluateJsTask(TCXYWebActivity.ReportScriptCaller holder, String script) {
        this.holder = holder;
        this.script = script;
    }

    @Override
    @SuppressLint("NewApi")
    public void run() {
        if (holder.webView != null) {
            // evaluateJavascript exists only from API 19 (KitKat), which is why the NewApi lint
            // check is suppressed; older versions fall back to loadUrl with the same string, and
            // no result callback is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                holder.webView.evaluateJavascript(script, null);
            } else {
                holder.webView.loadUrl(script);
            }
        }
    }
}
