/*
 * WebView client that routes links and tracks page loading and errors on the activity. Each page
 * start resets back, share and dialog state and records the URL, and the first start in a load
 * also clears the error flag and counts a retry. A received error sets that flag and logs "G1003",
 * so the finished page gets a network-error title instead of its own.
 */
package com.melmetec.tchats.ss.web2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.melmetec.tchat.html5.TchatWebViewClient;

class TcxyWebViewClient extends WebViewClient {
    /**
     * Set when an error arrives during the current load and read in onPageFinished.
     */
    private boolean mHasError = false;
    /**
     * Counts onPageStarted calls since the last onPageFinished.
     */
    private int mNum = 0;
    final TCXYWebActivity activity;

    TcxyWebViewClient(TCXYWebActivity activity) {
        this.activity = activity;
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every intercepted navigation switches this WebView to bypass the cache for later loads.
		view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		if(url.startsWith("tel:")) {
			// Returning true stops the WebView from loading the tel: link itself, and the URL goes
			// to the activity instead.
			activity.postToUi(url);
			return true;
		}else if(TchatWebViewClient.isOtherSite(view, url)) {
			// Links to other sites open in the system browser, outside the WebView that has the JS interface.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}else{
			// Same-site links use the default behaviour, which lets the WebView load them.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Log.v("demo", "onPageStarted--> "+url);
        // Back is disabled while a page starts, unless at least one retry has already been
        // counted.
        activity.backEnabled = false;
        if(activity.retryCount >= 1){
        	activity.backEnabled = true;
        }
        if(activity.actionHelper != null){
        	activity.actionHelper.clearBack();
        }
        activity.currentUrl = url;
        activity.doNothing();
        activity.clearShareTitle();
        activity.cancelDialogs();
        // Only the first start since the last finish resets the error and bumps retryCount; for
        // example, a redirect that fires two starts before one finish leaves mNum at 2 but adds
        // one retry.
        mNum++;
        if(mNum <= 1){
        	mHasError = false;
        	activity.retryCount++;
        }
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
        if(mHasError){
        	activity.updateTitle("网络错误");
        }else{
        	activity.updateTitle(view.getTitle());
        	activity.hideErrorLayouts();
        }
        // Reset so that the first start of the next navigation counts as a new load.
        mNum = 0;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
								String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
        // onPageFinished reads this flag to show the "网络错误" (network error) title.
        mHasError = true;
        activity.errorHelper.onReceivedError(errorCode, failingUrl);
        // An empty failing URL is logged as "未知url" (unknown url).
        if (TextUtils.isEmpty(failingUrl)) {
        	TCXYWebActivity tcxyWebActivity = activity;
            activity.serverErrorLogger.upLoadLog(tcxyWebActivity, "G1003",
                    activity.tag, "未知url",
					String.valueOf(errorCode), "0", "", "");
		} else {
			TCXYWebActivity tcxyWebActivity2 = activity;
		    activity.serverErrorLogger.upLoadLog(tcxyWebActivity2, "G1003",
		    		activity.tag, failingUrl,
					String.valueOf(errorCode), "0","", "");
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// The default implementation cancels the load, so pages with certificate errors are not
		// shown.
		super.onReceivedSslError(view, handler, error);
		Log.v("web", "onReceivedSslError-->");
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		// A form resubmission is always sent again without asking the user.
		resend.sendToTarget();
	}
}
