/*
 * Reads the three intent extras once, in onCreate. The page URL goes straight to the WebView,
 * while the share link and text are kept in fields for the share button. A single click listener,
 * the activity itself, tells the two buttons apart by view id.
 */
package com.melmetec.tchats.ss.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmetec.tchat.share.WebShareHelper;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 * The pop-up page of a share campaign: shows "show_url"; its share button shares "share_url" with
 * the text "desc", its close button leaves.
 */
public class UIWebActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private String shareUrl;
	private String desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_web_activity);

		shareUrl = getIntent().getStringExtra("share_url");
		desc = getIntent().getStringExtra("desc");

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// With a plain WebViewClient, links the page follows load inside this WebView instead of
		// going to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("show_url"));

		findViewById(R.id.ui_web_share).setOnClickListener(this);
		findViewById(R.id.ui_web_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ui_web_share:
			// The app's name stands as the title, next to the intent's text and share link.
			new WebShareHelper(this).share(webView, getString(R.string.app_name), desc, null, shareUrl);
			break;
		case R.id.ui_web_close:
			finish();
			break;
		default:
			break;
		}
	}
}
