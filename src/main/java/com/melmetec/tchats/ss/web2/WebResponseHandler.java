/*
 * Volley callback that decides what the activity's web view shows after a request, comparing the
 * response code as a string. A "200" loads pageUrl on the UI thread through LoadUrlTask. A "404"
 * logs the error, sets the title, posts a not-found message and uploads a G1002 log entry. Any
 * other code goes to ServerErrorTask on the UI thread.
 */
package com.melmetec.tchats.ss.web2;

import android.text.TextUtils;

import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;

class WebResponseHandler implements VolleyResponse {
    final TCXYWebActivity activity;
    private final String url;
    private final String pageUrl;

    WebResponseHandler(TCXYWebActivity activity, String url, String pageUrl) {
        this.activity = activity;
        this.url = url;
        this.pageUrl = pageUrl;
    }

    @Override
    public void responseSuccess(BaseResponse response) {
        if (TextUtils.equals("200", response.getResponseCode())) {
            activity.runOnUiThread(new LoadUrlTask(this, pageUrl));
        } else if (TextUtils.equals("404", response.getResponseCode())) {
            activity.serverErrorLogger.getServerErrorLog("网络错误,请稍候再试(GetToken Error)", "网络错误,请稍候再试(GetToken Error)");
            activity.updateTitle("404错误");
            activity.postShow404Error("找不到该网页");
            // As in ServerErrorTask, a null or empty URL is uploaded under a placeholder label.
            if (TextUtils.isEmpty(url)) {
                activity.serverErrorLogger.upLoadLog(activity, "G1002", activity.tag, "未知url", response.getResponseCode(), "0", "", "");
            } else {
                activity.serverErrorLogger.upLoadLog(activity, "G1002", activity.tag, url, response.getResponseCode(), "0", "", "");
            }
        } else {
            activity.runOnUiThread(new ServerErrorTask(this, url, response));
        }
    }

    @Override
    public void responseFail() {

    }
}
