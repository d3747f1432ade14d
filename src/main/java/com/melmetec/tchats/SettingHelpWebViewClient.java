/*
 * Keeps link navigation inside the help screen's WebView. Each requested URL is loaded into the
 * same view, and returning true tells WebView the load was handled.
 */
package com.melmetec.tchats;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SettingHelpWebViewClient extends WebViewClient
{
    final SettingHelpActivity activity;

    SettingHelpWebViewClient(SettingHelpActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        view.loadUrl(url);
        return true;
    }
}
