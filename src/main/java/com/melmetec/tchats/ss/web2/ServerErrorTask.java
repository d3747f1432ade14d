/*
 * Runnable that WebResponseHandler posts for response codes other than 200 and 404. It records a
 * server error through the activity's logger, shows the bundled Server_Error.html page in the web
 * view, then uploads a G1002 log entry carrying the URL and the response code.
 */
package com.melmetec.tchats.ss.web2;

import android.text.TextUtils;

import com.melmetec.tchat.http.ss.response.BaseResponse;

class ServerErrorTask implements Runnable {
    final WebResponseHandler owner;
    private final String url;
    private final BaseResponse response;

    ServerErrorTask(WebResponseHandler owner, String url, BaseResponse response) {
        this.owner = owner;
        this.url = url;
        this.response = response;
    }

    @Override
    public void run() {
        owner.activity.serverErrorLogger.getServerErrorLog("服务号服务无法访问", "服务器出错了");
        owner.activity.webView.loadUrl("file:///android_asset/Server_Error.html");
        // A null or empty URL is uploaded with a placeholder label in its place.
        if (TextUtils.isEmpty(url)) {
            owner.activity.serverErrorLogger.upLoadLog(owner.activity, "G1002", owner.activity.tag, "未知url", response.getResponseCode(), "0", "", "");
        } else {
            owner.activity.serverErrorLogger.upLoadLog(owner.activity, "G1002", owner.activity.tag, url, response.getResponseCode(), "0", "", "");
        }
    }
}
