/*
 * Implements the TchatWebView callbacks by forwarding page requests to WebViewActivity. These
 * cover titles, back targets and confirm dialogs, phone dialing, native certification, payment,
 * errors and the load bar. JSON arguments are parsed into beans with WiJsonTools before use. Only
 * back2MainPage is posted to the UI thread; the other methods act on the activity from the calling
 * thread.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.melmetec.tchat.html5.TchatWebView;
import com.melmetec.tchat.html5.ss.BackUrlBean;
import com.melmetec.tchat.pay.OrderInfo;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.ss.SsApplyInfosEditActivity;

class WebViewBridge implements TchatWebView.WebViewCallback {
    final WebViewActivity activity;

    WebViewBridge(WebViewActivity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.activity.signContent(title);
    }

    public void setBackUrl(String json) {
        Log.v("demo", "setBackUrl()----> " + json);
        BackUrlBean backUrl = (BackUrlBean) WiJsonTools.json2BeanObject(json, BackUrlBean.class);
        // pagerType picks the field: 0 takes from_index and 1 takes from_order. Any other type
        // leaves the back target unchanged.
        switch (this.activity.pagerType) {
            case 0:
                this.activity.setBackTargetUrl(backUrl.getFrom_index());
                break;
            case 1:
                this.activity.setBackTargetUrl(backUrl.getFrom_order());
                break;
            default:
                break;
        }
    }

    /**
     * Resets all back state together: no back target URL, no pending confirmation and no dialog.
     */
    public void clearAllFlag() {
        Log.v("demo", "clearAllFlag");
        this.activity.setBackTargetUrl(null);
        this.activity.hasAffirm = false;
        this.activity.affirmDialog = null;
    }

    public void setBackAffirm(String jsonStr) {
        Log.v("demo", "affirmDialog---> " + jsonStr);
        this.activity.setAffirmDialog(jsonStr);
    }

    /**
     * Uri.parse takes the string as given, so the page has to pass a full URI such as tel:
     * followed by the number for the dialer to show it.
     */
    public void callTelephone(String phoneNum) {
        Intent intent = new Intent("android.intent.action.DIAL");
        intent.setData(Uri.parse(phoneNum));
        this.activity.startActivity(intent);
    }

    public void useNativeCertification() {
        Intent intent = new Intent(this.activity, SsApplyInfosEditActivity.class);
        this.activity.startActivity(intent);
    }

    public void back2MainPage() {
        this.activity.runOnUiThread(new WebBackToMainRunnable(this));
    }

    public void closeWebView() {
        this.activity.finish();
    }

    public void forPay(String infoJson) {
        System.out.println("------------->" + infoJson);
        OrderInfo info = (OrderInfo) WiJsonTools.json2BeanObject(infoJson, OrderInfo.class);
        this.activity.pay(info);
    }

    /**
     * Connection errors and other load errors both show the same error view for the failing url;
     * clearWebError hides it again.
     */
    public void onConnectError(String url) {
        this.activity.showError(url);
    }

    public void onOtherError(String url) {
        this.activity.showError(url);
    }

    public void clearWebError() {
        this.activity.hideError();
    }

    public void showLoadBar() {
        this.activity.getSignType();
    }

    public void hideLoadBar() {
        this.activity.hideProgress();
    }
}
