/*
 * Handles page loading for the H5 view: it routes links, signals when loads start and finish, and
 * turns load errors into callbacks. Links starting with tel: go to the callback, and http links to
 * a different host open in an external activity. Any other link falls to the default WebViewClient
 * handling. An error sets showError and is passed to WebErrorHelper, which calls back into this
 * class's error methods. When the page finishes, onPageFinished shows an error title and resets
 * the flag, and every event is dropped while no WebClientCallback is set.
 */
package com.melmetec.tchat.html5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melmetec.tchats.ss.web.WebErrorHelper;

public class TchatWebViewClient extends WebViewClient implements WebErrorHelper.OnErrorBeDealtCallback {

	/** WebView加载是否出错。*/
	private boolean showError;
	
	private WebErrorHelper errorHelper;

	private WebClientCallback callback;
	public TchatWebViewClient() {

		super();
		showError = false;
		this.errorHelper = new WebErrorHelper();
		// Registers this client so that WebErrorHelper reports its classified errors back through
		// onConnectError, on404Error or otherError.
		errorHelper.AddOnErrorBeDealtCallback(this);
	}
	
	
	@Override
	public void onConnectError(String msg) {
		if(callback!=null){
			this.callback.onConnectError(msg);
		}
	}
	
	/**
	 * Both 404 and other errors reach the host as onOtherError; only connection errors have a
	 * callback of their own.
	 */
	@Override
	public void on404Error(String msg) {
		if(callback!=null){
			this.callback.onOtherError(msg);
		}
	}
	
	@Override
	public void otherError(String msg) {
		if(callback!=null){
			this.callback.onOtherError(msg);
		}
		
	}
	
	
	
	/**
	 * 拦截以tel:开头的链接，交由回调拨打电话；其他网站的链接交由系统浏览器打开，
	 * 只有当前页面所在网站的页面在带有js接口的WebView中加载
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		//判断当前的加载的链接中的tel
		if (url.startsWith("tel:")) {
			//当前的load Url中包含有拨号
			if(callback!=null){
				this.callback.callTelephone(url);
			}
			
			// Returning true stops the WebView from loading the tel: URL, even when no callback is
			// set.
			return true;
			
		}else if (isOtherSite(view, url)) {
			
			// Opens the foreign link in an external activity and keeps the current page loaded.
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
			
		}else {
			
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	/**
	 * 链接是否指向当前页面所在网站以外的http(s)网站（当前还没有页面时不算）
	 */
	public static boolean isOtherSite(WebView view, String url) {
		return url.startsWith("http") && view.getUrl() != null
				&& !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost());
	}

	/**
	 * 主要应用于H5的页面加载
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		super.onPageStarted(view, url, favicon);
		if(callback!=null){
			// The load bar is shown and the flags are cleared at every page start.
			this.callback.showLoadBar();
			this.callback.clearAllFlag();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		super.onPageFinished(view, url);
		
		if (callback != null) {
			
			this.callback.hideLoadBar();
			
			// The error flag, set by onReceivedError during this load, is used once: the title
			// becomes the error text and the flag resets for the next load.
			if (showError == true) {
				
				this.callback.setTitle("出错了");
				showError = false;
				
			} else {
				
				// On a successful load the page's own title is shown and any earlier error display
				// is cleared.
				this.callback.setTitle(view.getTitle());
				this.callback.clearWebError();
			}
		}

	}

	/**
	 * 记录加载出错，并交由WebErrorHelper处理。
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
		
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		// Set before the helper is called, so the onPageFinished for this load sees it.
		showError = true;
		
		errorHelper.onReceivedError(errorCode, failingUrl);
	}
	

	public void release(){
		
		// After release, events are ignored until addCallback is called again.
		this.callback = null;
	}
	
	
	
	public void addCallback(WebClientCallback callback) {
		this.callback=callback;
	}
	
	public interface WebClientCallback{
		
		public void showLoadBar();		
		public void hideLoadBar();
		
		public void setTitle(String title);
		
		public void onConnectError(String msg);
		public void onOtherError(String msg);
		
		public void clearWebError();		
		public void clearAllFlag();
		
		public void callTelephone(String url);
		
		
	}
}
