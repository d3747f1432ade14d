/*
 * Shows the help page bundled in the app's assets in a WebView with JavaScript enabled. Page
 * loading is handled by SettingHelpWebViewClient, and the back icon by
 * SettingHelpBackClickListener.
 */
package com.melmetec.tchats;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galretro.yunkangservice.R;

/**
 * -帮助界面-
 */
public class SettingHelpActivity extends com.melmetec.tchats.BaseActivity {

    private ImageView backIcon = null;
    private WebView helpWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_help);
        initWebView();
        bindBackButton();
    }

    private void initWebView() {
        // The back icon is looked up here, so bindBackButton must run after this method or
        // backIcon is still null.
        backIcon = (ImageView) findViewById(R.id.back);
        helpWebView = (WebView) findViewById(R.id.web);
        helpWebView.loadUrl("file:///android_asset/help.htm");
        helpWebView.getSettings().setJavaScriptEnabled(true);
        helpWebView.requestFocus();
        helpWebView.setWebViewClient(new SettingHelpWebViewClient(this));
    }

    private void bindBackButton() {
        backIcon.setOnClickListener(new SettingHelpBackClickListener(this));
    }
}
