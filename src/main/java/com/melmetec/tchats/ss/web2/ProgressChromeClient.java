/*
 * Chrome client that drives the page-load progress bar and marks back navigation as enabled on
 * every progress update.
 */
package com.melmetec.tchats.ss.web2;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galretro.yunkangservice.R;

class ProgressChromeClient extends WebChromeClient {
    final TCXYWebActivity activity;

    ProgressChromeClient(TCXYWebActivity activity) {
        this.activity = activity;
    }
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		activity.backEnabled = true;
		// The bar is looked up on the first update and then cached on the activity.
		if(activity.progressBar == null){
			activity.progressBar = (ProgressBar) activity.findViewById(R.id.proBar);
		}
		// Visibility changes only at exactly 10 (shown) and 100 (hidden); for example, a jump from
		// 5 to 40 updates the value without showing the bar.
		if(newProgress == 100){
			activity.progressBar.setVisibility(View.GONE);
		}else if(newProgress == 10){
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		// Values of 3 or less leave the bar's value unchanged.
		if(newProgress > 3){
			activity.progressBar.setProgress(newProgress);
		}
	}
}
