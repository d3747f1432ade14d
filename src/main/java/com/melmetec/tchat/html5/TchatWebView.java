/*
 * A WebView subclass that becomes an H5 container once initConfig is called. It then sets up the
 * view's settings, exposes a JavaScript bridge object and connects page-load and error events to
 * one WebViewCallback. Both the bridge (an SsWebViewJsController) and a TchatWebViewClient report
 * to anonymous adapters here. These adapters forward each event to the callback set by addCallback
 * and drop it while that callback is null. Native code pushes data into the page with
 * setDataToHtmlByJs, and release tears the three helpers down and clears their references.
 */
package com.melmetec.tchat.html5;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.melmetec.tchat.html5.ss.SsWebViewJsController;

import java.lang.reflect.Field;

/**
 * H5组件级，它包含三大模块：一个是WebViewJsController，专门用于处理js与android交互之间的相关逻辑。另一个是WebViewChromeClient。
 * 最后一个是TchatWebViewClient，用于处理页面加载、出错及拨号链接等回调。
 */
public class TchatWebView extends WebView {

	/**
	 * Set only by initConfig; both constructors leave it null.
	 */
	private Context context;

	private String htmlFile;
	
	private TchatWebViewClient tchatWebViewClient;
	
	private WebViewChromeClient webViewChromeClient;
	
	/**
	 * Created in setWebViewJsInfor and registered as the page's js2AndroidInterface object.
	 */
	WebViewJsController webJsController;
	
	/**
	 * Receives every relayed event; it is null until addCallback is called, and events that arrive
	 * before then are dropped.
	 */
	WebViewCallback callback;
	/**
	 * 此标志决定了缓存清理只会被执行一次，也就是说，只要没有杀死您的应用，那么再次进入H5界面时，
	 * 缓存的清理操作将不再执行。
	 */
	private static boolean bHasClearFlag = false;
	
	
	/**
	 * The constructors only build the WebView; initConfig must follow before the view can serve as
	 * an H5 container.
	 */
	public TchatWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public TchatWebView(Context context) {
		super(context);

	}
	
	public void initConfig(Context context) {
		// Stored before the setup steps because setWebViewJsInfor hands it to the JS controller
		// and the chrome client.
		this.context = context;
		setWebViewParam();
		setWebViewJsInfor();
	}
	
	
	private void setWebViewParam() {
		
		// The flag is static, so clearCache runs only for the first TchatWebView configured in the
		// process and is skipped for every later one.
		if(!bHasClearFlag){
			clearCache(true);
			bHasClearFlag = true;
		}
		
		// 启用WebView设置
		getSettings().setAllowFileAccess(true); // 允许访问文件
		getSettings().setDomStorageEnabled(true);												
		getSettings().setSupportZoom(true);             						// 支持缩放, 默认为true
		
		getSettings().setBuiltInZoomControls(true);    							// 设置内置的缩放控件
		getSettings().setSavePassword(false);
		
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); 					// 滚动条风格
		setVerticalScrollBarEnabled(false); 									// 垂直滚动条
		setHorizontalScrollBarEnabled(false); 									// 水平滚动条
		
		// Zoom gestures stay enabled by the settings above while the on-screen zoom buttons are
		// hidden.
		hideZoomControlls();
		
		// Cached content is used whenever it exists, even if it is stale, and the network only on
		// a cache miss; the one-time clearCache above is what makes a new process load fresh
		// content.
		getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);		//优先读取缓存
	}
	
	private void setWebViewJsInfor(){
		
		// JavaScript must be enabled for the page to call the interface registered below.
		getSettings().setJavaScriptEnabled(true);
		
		// Each bridge callback relays to the WebViewCallback and checks it for null when the event
		// fires, so addCallback may be called after initConfig.
		webJsController = new SsWebViewJsController(context, this, new SsWebViewJsController.JsControllerCallback() {
			
			@Override
			public void setTitle(String title) {
				if(callback!=null){
					callback.setTitle(title);
				}
			}
			
			@Override
			public void setBackAffirm(String msg) {
				
				if(null!=callback){
					callback.setBackAffirm(msg);
				}
				
			}
			
			@Override
			public void setBackUrl(String url) {
				
				if(callback != null){
					
					callback.setBackUrl(url);
				}
			}
			
			@Override
			public void back2MainPage() {
				if(callback!=null){
					callback.back2MainPage();
				}
				
			}

			@Override
			public void useNativeCertification() {
				if(callback!=null){
					callback.useNativeCertification();
				}
				
			}

			@Override
			public void forPay(String myJson) {
				if(callback!=null){
					callback.forPay(myJson);
				}
				
			}

			@Override
			public void closeWebView() {
				if(callback!=null){
					callback.closeWebView();
				}
				
			}
		} );
		
		// The page reaches the controller's @JavascriptInterface methods as
		// window.js2AndroidInterface.
		addJavascriptInterface(webJsController, "js2AndroidInterface");
		
		tchatWebViewClient = new TchatWebViewClient();
		
		// The same relay pattern carries page-load, error and telephone-link events from the
		// client to the WebViewCallback.
		tchatWebViewClient.addCallback(new TchatWebViewClient.WebClientCallback() {
			
			@Override
			public void showLoadBar() {
				if(callback!=null){
					callback.showLoadBar();
				}
			}
			
			@Override
			public void setTitle(String title) {

				if(callback!=null){
					callback.setTitle(title);
				}
			}
			
			@Override
			public void onOtherError(String error) {
				
				if(callback!=null){
					callback.onOtherError(error);
				}
				
			}
			
			@Override
			public void onConnectError(String error) {
				
				if(callback!=null){
					callback.onConnectError(error);
				}
			}
			
			@Override
			public void hideLoadBar() {

				if(callback!=null){
					callback.hideLoadBar();
				}
			}
			
			@Override
			public void clearWebError() {
				
				if(callback!=null){
					callback.clearWebError();
				}
				
			}
			
			@Override
			public void clearAllFlag() {
				
				if(callback!=null){
					callback.clearAllFlag();
				}
				
			}
			
			@Override
			public void callTelephone(String url) {
				
				if(callback!=null){
					callback.callTelephone(url);
				}
			}
		});;
		
		// The client is installed only after its callback is attached, so the first page events
		// already reach the adapter.
		setWebViewClient(tchatWebViewClient);
		
		webViewChromeClient = new WebViewChromeClient(context);
		
		// The chrome client is built with the same context that initConfig stored.
		setWebChromeClient(webViewChromeClient);
		
	}
	
	
	private void hideZoomControlls(){
		// API level 11 and above provide setDisplayZoomControls; older versions fall back to
		// reflection.
		if(Build.VERSION.SDK_INT >=11){
			getSettings().setDisplayZoomControls(false);
		}else {
			setZoomControlGone(this);
		}
	}
	
	/**
	 * Replaces WebView's private mZoomButtonsController field with a controller whose zoom
	 * controls are set to GONE. If any reflection step throws, the stack trace is printed and the
	 * default controls stay.
	 */
	private void setZoomControlGone(View view) { 
		
        Class classType; 
        Field field; 
        try { 
            classType = WebView.class;  
            field = classType.getDeclaredField("mZoomButtonsController"); 
            field.setAccessible(true); 
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view); 
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE); 
            try { 
                field.set(view, mZoomButtonsController); 
            } catch (IllegalArgumentException e) { 
                e.printStackTrace(); 
            } catch (IllegalAccessException e) { 
                e.printStackTrace(); 
            } 
        } catch (SecurityException e) { 
            e.printStackTrace(); 
        } catch (NoSuchFieldException e) { 
            e.printStackTrace(); 
        } 
    
	} 
	
	/**
	 * 通过Js调用H5中的setDataToHtml方法，将数据加载到HTML中。
	 * 
	 * @param serviceNumber
	 */
	public void setDataToHtmlByJs(String serviceNumber){
		
		// Calls the page function of this name, passing one string argument.
		final String jsMethod = "setDataToHtml";
		
		final String jsParams = serviceNumber;
		
		// Posted so that loadUrl runs on the view's thread even when this method is called from
		// another thread.
		post(new Runnable() {
			
			@Override
			public void run() {
				
				// For serviceNumber 1001 the loaded URL is javascript:setDataToHtml('1001'), with
				// the value placed between single quotes.
				String jsFunction = "javascript:" + jsMethod + "('" +jsParams +"')";
				
				loadUrl(jsFunction);
			}
		});
		
	}
	
	public WebViewJsController getWebJsController() {
		return webJsController;
	}
	
	/**
	 * Requires initConfig to have created all three helpers, because it calls release on each one
	 * before clearing the fields.
	 */
	public void release(){
		
		webJsController.release();
		tchatWebViewClient.release();
		webViewChromeClient.release();
		context = null;
		htmlFile = null;
		webJsController = null;
		tchatWebViewClient = null;;
		webViewChromeClient = null;;
	}

	public TchatWebViewClient getTchatWebViewClient() {
		return tchatWebViewClient;
	}

	/**
	 * Changes only the stored reference; the WebView keeps using the client that was passed to
	 * setWebViewClient.
	 */
	public void setTchatWebViewClient(TchatWebViewClient tchatWebViewClient) {
		this.tchatWebViewClient = tchatWebViewClient;
	}

	public WebViewChromeClient getWebViewChromeClient() {
		return webViewChromeClient;
	}

	/**
	 * Changes only the stored reference; the chrome client installed by setWebChromeClient stays
	 * in use.
	 */
	public void setWebViewChromeClient(WebViewChromeClient webViewChromeClient) {
		this.webViewChromeClient = webViewChromeClient;
	}

	public void setWebJsController(WebViewJsController webJsController) {
		this.webJsController = webJsController;
	}
	
	//////////////////////////////////// 回调//////////////////////////////////////////////////////////////////////////
	public void addCallback(WebViewCallback callback) {
		// Replaces any earlier callback; both relay adapters read this field every time they fire.
		this.callback=callback;
	}
	
	/**
	 * Combines the events relayed from the JS bridge and from TchatWebViewClient, so a host
	 * implements one interface for both sources.
	 */
	public interface WebViewCallback{
		
		public void setTitle(String title);
		
		public void showLoadBar();
		public void hideLoadBar();
		
		public void callTelephone(String url);
		
		public void onConnectError(String error);
		public void onOtherError(String error);
		
		public void clearWebError();
		public void clearAllFlag();
		
		public void setBackAffirm(String msg);
		public void setBackUrl(String url);
		
		public void back2MainPage();
		
		public void useNativeCertification();
		
		public void forPay(String myJson);
		
		public void closeWebView();
	}
}
