/*
 * Shows one web page in a WebView with native error screens, a title bar and bridges between page
 * and app. onCreate reads the intent extras, builds the views, starts location updates and sets up
 * the WebView. If no saved state gave the WebView a URL, it runs getToken. Pages tagged for a
 * token get a string from TokenRequester, which checkURL checks with the server and then loads;
 * other pages load the intent URL directly. WebView callbacks drive the progress bar, the title
 * and WebErrorHelper, which reports back through the error callbacks here. Page scripts reach
 * native code through WebActionHelper callbacks, and native code answers with
 * backHelper.doCallback. File uploads keep a pending ValueCallback until onActivityResult or a
 * cancel completes it.
 */
package com.melmetec.tchats.ss.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmetec.tchat.callback.DialogClickListener;
import com.melmetec.tchat.html5.TchatWebViewClient;
import com.melmetec.tchat.http.ss.CheckURLRequest;
import com.melmetec.tchat.http.ss.VolleyResponse;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.tools.LocationTools;
import com.melmetec.tchat.http.ss.tools.ServerErrorLogTools;
import com.melmetec.tchat.share.WebShareHelper;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.DialogHelper;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VTitleBarView;
import com.melmetec.tchats.App;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.SsMainActivity;
import com.melmetec.tchats.TokenRequester;
import com.galretro.yunkangservice.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * web视图<br>
 * 该页面主要显示webview，<br>
 * 其余布局为webview无网和错误处理
 */
public class WebActivity extends BaseActivity implements View.OnClickListener,
		WebActionHelper.HelperCallback, WebErrorHelper.OnErrorBeDealtCallback, Observer {
	/**
	 * setTitle cuts longer titles to this many characters plus "..."; for example, a 12-character
	 * title shows its first 9 characters and then "...".
	 */
	private static final int SHOW_MAX_LENGTH = 9;
	public static final String WEB_URL = "url";
	public static final String WEB_TAG = "tag";
	public static final String TO_WEB_NO_TOKEN = "0";// 不需要token
	public static final String TO_WEB_NEED_TOKEN = "1";// 需要token
	public static final String WEB_TITLE_BAR = "titlebar";
	/**
	 * getToken does nothing while this is false. showTokenError sets it false when the device is
	 * online, and the only lines that set it back to true run inside getToken itself, so after
	 * that no later retry fetches a token in this activity.
	 */
	private boolean tokenErrorByNetWork = true;// 判断Token出错的原因，是因为网络环境还是因为拿url错误
	public static final String WEB_BANNER_TITLE = "btitle";
	private static final String NETWORK_ERROR_STRING = "当前网络环境较差\n请您检查网络设置";
	private static final String CONNECT_ERROR_STRING = "网络错误,请稍候再试(GetToken Error)";
	/**
	 * When onReceivedError gets this code, it clears hasError instead of setting it.
	 */
	public static final int BANNER_WEB404_ERRORCODE = -2;

	WebView webView;// 当前webview
	VTitleBarView titleBar;
	WebActionHelper backHelper;
	WebErrorHelper errorHelper;
	Handler handler;
	ProgressBar progressBar = null;
	private WebShareHelper shareTools;
	private ImageView iv_titleBarType;
	/**
	 * The WEB_TAG extra; it decides whether a token is fetched and goes into every log upload.
	 */
	String target = "";
	/**
	 * The caller's title; when it is non-empty, onPageFinished keeps it and does not hide the
	 * error layouts.
	 */
	String btitle;
	AlertDialog errorDialog;
	private String location;
	private LocationTools locationTools;
	ServerErrorLogTools logTools;

	/**
	 * Runs when LocationTools notifies observers after startLocation, and pushes the location to
	 * the page even when it is empty, unlike getCurrentLocation.
	 */
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		location = locationTools.getLocation();
		backHelper.doCallback("postCurrentLocation", location);
	}

	@Override
	protected void onNetWorkOn() {
		super.onNetWorkOn();
		// getToken reads this flag to choose between requesting the page and showing the network
		// error layout.
		App.defaultTrue = true;
	}

	@Override
	protected void onNetWorkOff() {
		super.onNetWorkOff();
		App.defaultTrue = false;
	}

	/**
	 * Request codes that onActivityResult uses to tell a gallery result from a camera result.
	 */
	private final int FILE_CHOOSER_RCODE_PHO = 0xFFF1;
	private final int FILE_CHOOSER_RCODE_CAP = 0xFFF2;
	/**
	 * Set in onCap before the camera starts; the camera writes there, and that URI is delivered
	 * when the camera returns OK.
	 */
	private Uri onCapPathTempUri;
	/**
	 * Pending upload callback from openFileChooser; upChooserFile hands it one value and then
	 * drops it.
	 */
	private ValueCallback<Uri> filePathCallback;
	private static final int REQUEST_CODE_ON_ERROR = 0x02;

	/**
	 * Web无网状态或错误时，初始化对应页面
	 */
	private void initWebErrorLayout() {
		findViewById(R.id.button_retry).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retry asks for a token again when the last attempt set TokenError, and
						// otherwise just reloads the current page.
						if (TokenError) {
							getToken();
						} else {
							reloadWeb();
						}
					}
				});
		findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		// Hidden from the start, so only the back button shows on this layout.
		findViewById(R.id.button_retry).setVisibility(View.GONE);
	}

	/**
	 * 重新加载webview
	 */
	public void reloadWeb() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.reload();
			}
		});
	}

	/**
	 * 展示无网页面
	 */
	final void showWebErrorLayout(String errorMessage) {
		if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
			// Progress is reset to 3, the same floor that initWeb sets, so the next load starts
			// from it.
			progressBar.setProgress(3);
			progressBar.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.textView)).setText(errorMessage);
		findViewById(R.id.web_error_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * Posts its work with runOnUiThread, so token and URL-check callbacks can call it directly; it
	 * writes to the same textView as the network error layout.
	 */
	final void showWeb404ErrorLayout(final String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressBar != null
						&& progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setProgress(3);
					progressBar.setVisibility(View.GONE);
				}
				((TextView) findViewById(R.id.textView))
						.setText(errorMessage);
				findViewById(R.id.web_404_error_layout).setVisibility(
						View.VISIBLE);
			}
		});
	}

	private void showWebErrorLayoutOnUiThread(final String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showWebErrorLayout(errorMessage);
			}
		});
	}

	/**
	 * 隐藏无网页面
	 */
	final void hidWebErrorLayout() {
		// Hides both layouts; onPageFinished is the only caller and only calls it when no banner
		// title was passed.
		findViewById(R.id.web_error_layout).setVisibility(View.GONE);
		findViewById(R.id.web_404_error_layout).setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tcxy_web_activity);
		target = getIntent().getStringExtra(WEB_TAG);
		titleBar = (VTitleBarView) findViewById(R.id.titleView);
		initWebErrorLayout();
		logTools = ServerErrorLogTools.getInstence(this);
		shareTools = new WebShareHelper(this);
		// The handler receives the picker choices from PopupManager and the token error dialog.
		handler = new SelectHandler(this);
		locationTools = new LocationTools(this);
		// The observer is added before startLocation so the first location reaches update.
		locationTools.addObserver(this);
		locationTools.startLocation();
		btitle = getIntent().getStringExtra(WEB_BANNER_TITLE);
		showTitle(btitle);
		initTitle();
		showTitleBar(getIntent().getIntExtra(WEB_TITLE_BAR, 0));
		// initWeb must come before restoreState and getToken, because both use webView and the
		// progress bar.
		initWeb();
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		// A restored WebView already has a URL, so the token request is skipped; a fresh start has
		// none and runs the full load.
		if (webView.getUrl() == null) {
			getToken();
		}
	}

	/**
	 * 展示title,从上个页面直接传过来
	 */
	final void showTitle(String bTitle) {
		if (!TextUtils.isEmpty(bTitle)) {
			setTitle(bTitle);
		}
	}

	/**
	 * 从网络获取token
	 */
	final void getToken() {
		if (tokenErrorByNetWork) {
			showLoadBar();
			final String url = getIntent().getStringExtra(WEB_URL);
			Log.v("demo", "url---> " + url);
			if (App.defaultTrue) {
				// A token is needed when the tag is non-empty and not "0"; for example, "1" or "5"
				// request one, while null, "" or "0" load the intent URL directly.
				if ((!TextUtils.isEmpty(target))
						&& (!TextUtils.equals(target, TO_WEB_NO_TOKEN))
						|| TextUtils.equals(target, TO_WEB_NEED_TOKEN)) {// 需要token
					new TokenRequester(new TokenRequester.TokenCallback() {
						@Override
						public void onTokenSuccessed(String token) {
							TokenError = false;
							hideLoadBar();
							// The string from the token callback is what checkURL checks and then
							// loads, so it is used as the full page address.
							checkURL(token);

						}
						@Override
						public void onTokenFailed(String tag) {
							// For tag "501" only TokenError is set; the load bar stays and no
							// error view appears. Any other tag shows the token error screens.
							if ("501".equals(tag)) {
								TokenError = true;
							} else {
								TokenError = false;
								hideLoadBar();
								setTitle("获取token失败");
								showTokenError();
							}
						}
					}).requestToken(target, url);
				} else {// 不需要token
					if (TextUtils.isEmpty(url)) {
						hideLoadBar();
						setTitle("找不到该网页");
						logTools.getServerErrorLog("找不到该网页", "找不到该网页");
						showWeb404ErrorLayout("找不到该网页");
					} else {
						webView.loadUrl(url);
					}
				}
			} else if (!App.defaultTrue) {
				hideLoadBar();
				// Marks the failure as network-caused so a retry can still run getToken.
				tokenErrorByNetWork = true;
				setTitle("网络加载错误");
				logTools.getServerErrorLog(NETWORK_ERROR_STRING,
						NETWORK_ERROR_STRING);
				showWebErrorLayout(NETWORK_ERROR_STRING);
			}
		}

	}

	boolean TokenError = false;

	/**
	 * Online, the failure is logged, the 404 layout shows, and a dialog opens, which blocks
	 * further token requests through tokenErrorByNetWork. Offline, only the not-found layout
	 * shows.
	 */
	protected void showTokenError() {
		if (isNetWorkConnecting()) {// 如果有网
			tokenErrorByNetWork = false;
			logTools.getServerErrorLog(CONNECT_ERROR_STRING,
					CONNECT_ERROR_STRING);
			showWeb404ErrorLayout("获取token失败");
			ShowTokenErrorLayoutOnUiThread(CONNECT_ERROR_STRING);
		} else {
			tokenErrorByNetWork = true;
			setTitle("网络错误");
			logTools.getServerErrorLog("找不到该网页", "找不到该网页");
			showWeb404ErrorLayout("找不到该网页");
		}
	}

	/**
	 * The dialog is built on the UI thread and kept in errorDialog; its button reports to handler
	 * with REQUEST_CODE_ON_ERROR.
	 */
	private void ShowTokenErrorLayoutOnUiThread(final String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				errorDialog = PopupManager.getInstance()
						.createStyle3DialogWithId(WebActivity.this,
								REQUEST_CODE_ON_ERROR, "提示", errorMessage,
								"确定", handler);
			}
		});
	}

	/**
	 * 设置webview和进度条
	 */
	private void initWeb() {
		// setWebView runs before the progress bar is found, so onProgressChanged looks the bar up
		// again if it is still null.
		setWebView((WebView) findViewById(R.id.webView));
		progressBar = (ProgressBar) findViewById(R.id.proBar);
		progressBar.setProgress(3);
	}

	private void initTitle() {
		iv_titleBarType = (ImageView) findViewById(R.id.button_share);
		iv_titleBarType.setOnClickListener(this);
		VTitleBarView titleBar = ((VTitleBarView) findViewById(R.id.titleView));
		titleBar.setTitleBack(R.drawable.mback_sel);
		titleBar.initView();
		titleBar.setOnTitleListener(new DialogClickListener() {
			@Override
			public boolean onClick(int id) {
				switch (id) {
				case 0:
					onBackPressed();
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	/**
	 * 设置webview属性和加载监听器
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(WebView w) {
		webView = w;
		// backHelper is created before setWebJSInterface, because the JavaScript interface object
		// is built around it.
		this.backHelper = new WebActionHelper(w);
		backHelper.addHelperCallback(this);
		errorHelper = new WebErrorHelper();
		errorHelper.AddOnErrorBeDealtCallback(this);
		WebSettings settings = w.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setSaveFormData(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 网络模式
		setWebJSInterface(w);
		w.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		w.setWebViewClient(new WebViewClient() {
			// count counts page starts since the last finish. Only the first start clears
			// hasError, so an error during a redirect chain survives. For example: start (count 1,
			// cleared), error (set), redirect start (count 2, kept), finish shows the network
			// error title.
			private boolean hasError = false;
			private int count = 0;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links open the dialer and links to other sites open outside the app.
				// Returning true keeps the WebView from loading either one; any other link is left
				// to the default handling.
				if (url.startsWith("tel:")) {
					callTelephone(url);
				} else if (TchatWebViewClient.isOtherSite(view, url)) {
					// 其他网站的链接交由系统浏览器打开，不在带有js接口的webview中加载
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.v("demo", "onPageStarted--> " + url);
				if (backHelper != null) {
					// Any back handling registered for the previous page is cleared when a new
					// page starts.
					backHelper.clearBack();
				}
				count++;
				if (count <= 1) {
					hasError = false;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.v("demo", "onPageFinished--> " + url);
				// This network error title stays only when btitle is set. Otherwise the page title
				// replaces it just below, unless that title contains "/" and setTitle skips it.
				if (hasError) {
					setTitle("网络错误");
				}
				if (TextUtils.isEmpty(btitle)) {
					setTitle(view.getTitle());
					hidWebErrorLayout();
				}
				count = 0;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (BANNER_WEB404_ERRORCODE == errorCode) {
					hasError = false;
				} else {
					hasError = true;
				}
				// Uploads the error with a placeholder when the failing URL is empty. Then
				// errorHelper gets the code and URL and answers through this activity's error
				// callbacks.
				if (TextUtils.isEmpty(failingUrl)) {
					logTools.upLoadLog(WebActivity.this, "G1003", target,
							"未知url", errorCode + "", "0", "", "");
				} else {
					logTools.upLoadLog(WebActivity.this, "G1003", target,
							failingUrl, errorCode + "", "0", "", "");
				}
				errorHelper.onReceivedError(errorCode, failingUrl);
			}
		});
		w.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (progressBar == null) {
					progressBar = (ProgressBar) findViewById(R.id.proBar);
				}
				// The bar hides at 100 and shows otherwise. Values of 3 or less never lower it: 2
				// keeps the bar at 3, while 50 sets it to 50.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				if (newProgress > 3) {
					progressBar.setProgress(newProgress);
				}
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile,
					String acceptType, String capture) {
				// Stores the callback and opens the camera or gallery popup.
				showSelector(uploadFile);
			}
		});

	}

	/**
	 * 设置js接口
	 */
	protected void setWebJSInterface(WebView wv) {
		// Exposes backHelper to pages under "js2MobInterface" and removes three interface names
		// that some Android WebView versions add on their own.
		wv.addJavascriptInterface(new JSFunctionInterface(backHelper),
				"js2MobInterface");
		wv.removeJavascriptInterface("accessibility");
		wv.removeJavascriptInterface("accessibilityTraversal");
		wv.removeJavascriptInterface("searchBoxJavaBridge_");
	}

	/**
	 * 加载web中后台传的title并切换主线程显示
	 */
	private void setTitle(String title) {
		if ((!TextUtils.isEmpty(title)) && (!title.contains("/"))) {// 整个URL均属于错误的
			String tempTitle = title;
			if (title.length() > SHOW_MAX_LENGTH) {
				tempTitle = title.substring(0, SHOW_MAX_LENGTH) + "...";
			}
			setTileTHread(tempTitle);
		}
	}

	/**
	 * Posts to the UI thread because titles arrive from WebView and network callbacks.
	 */
	private void setTileTHread(final String string) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleBar.setTitle(string);
			}
		});
	}

	public void showLoadBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoadBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示选择器
	 */
	protected void showSelector(ValueCallback<Uri> uploadFile) {
		// The callback is saved before the popup opens, so a later camera, gallery or cancel
		// result can complete it.
		this.filePathCallback = uploadFile;
		PopupManager.getInstance()
				.showSexPhotoPopup(this, webView, handler);
	}

	/**
	 * Holds the activity weakly so queued messages don't keep a finished activity alive. what 0
	 * opens the camera, 1 the gallery and 100 cancels; other values are ignored.
	 */
	private static class SelectHandler extends Handler {
		private final WeakReference<WebActivity> mActivity;

		public SelectHandler(WebActivity activity) {
			mActivity = new WeakReference<WebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity != null && mActivity.get() != null) {
				switch (msg.what) {
				case 0:
					mActivity.get().onCap();
					break;
				case 1:
					mActivity.get().onPho();
					break;
				case 100:
					mActivity.get().onCancel();
					break;
				}
			}
		}
	}

	private void onCancel() {
		// Delivers null so the page's pending file input completes with no file.
		upChooserFile(null);
	}

	/**
	 * 打开相册
	 */
	private void onPho() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "Image Browser"),
				FILE_CHOOSER_RCODE_PHO);
	}

	/**
	 * 打开相机
	 */
	private void onCap() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The name comes from the current milliseconds; a value N gives "N_cap.jpg" inside
		// FileUtil.getDocumentPath().
		onCapPathTempUri = Uri.fromFile(new File(FileUtil.getDocumentPath(),
				new Date().getTime() + "_cap.jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, onCapPathTempUri);
		startActivityForResult(intent, FILE_CHOOSER_RCODE_CAP);
	}

	/**
	 * 拨打电话
	 */
	private void callTelephone(Uri uri) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(uri);
		startActivity(intent);
	}

	private void callTelephone(String phone) {
		callTelephone(Uri.parse(phone));
	}

	@Override
	public void onBackPressed() {
		// Once a token error occurred, back leaves at once. Otherwise backHelper gets the first
		// chance, and the activity closes only when it returns false.
		if (TokenError) {// 引入Token错误，则直接退出页面
			super.onBackPressed();
		} else {
			if (backHelper == null || (!backHelper.onBackPressed())) {
				super.onBackPressed();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.clearCache(true);// 清理缓存
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the WebView state that onCreate restores and that lets it skip the token request.
		webView.saveState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including cancel, delivers null. Gallery URIs are converted
		// through FileUtil.getFileUri, and the camera result ignores data and uses
		// onCapPathTempUri.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FILE_CHOOSER_RCODE_PHO:
				if (data == null) {
					upChooserFile(null);
				} else {
					Uri uri = data.getData();
					Uri resultUri = FileUtil.getFileUri(this, uri);
					upChooserFile(resultUri);
				}
				break;
			case FILE_CHOOSER_RCODE_CAP:
				Log.v("demo", "拍照路径--> " + onCapPathTempUri);
				upChooserFile(onCapPathTempUri);
				break;
			}
		} else {
			upChooserFile(null);
		}
	}

	private void upChooserFile(Uri uri) {
		// The null check keeps a second result from reaching the same callback.
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(uri);
			filePathCallback = null;
		}
	}

	/**
	 * 实现回调接口方法 关闭web
	 */
	@Override
	public void closeWeb() {
		finish();
	}

	/**
	 * 实现回调接口方法。 无网时显示页面
	 */
	@Override
	public void onConnectError(String errorMessage) {
		showWebErrorLayout(errorMessage);
	}

	/**
	 * 实现回调接口方法。 其他错误时显示页面
	 */
	@Override
	public void otherError(String errorMessage) {
		// The dialog shows only while the activity is active. Either way, the page is replaced
		// with empty content, with the failing URL as base and history URL.
		if (activityIsActive()) {
			DialogHelper.showDialog(this, "出错了", errorMessage, "确定", null,
					new DialogHelper.DialogClickListener() {
						@Override
						public void onClick() {
							onBackPressed();

						}
					}, null);
		}
		if (webView != null) {
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadDataWithBaseURL(errorHelper.getFailingUrl(), "",
							null, "utf-8", errorHelper.getFailingUrl());
				}
			});
		}
	}

	/**
	 * 实现回调接口方法。 分享功能
	 */
	@Override
	public void share(String object) {
		// An empty JSON string is ignored; otherwise the parsed title, content, image and link go
		// to the share helper.
		if (!TextUtils.isEmpty(object)) {
			WebParameterBean b = (WebParameterBean) WiJsonTools
					.json2BeanObject(object, WebParameterBean.class);
			shareTools.share(webView, b.getTitle(), b.getContent(),
					b.getImageURL(), b.getShareURL());
		}
	}

	/**
	 * 实现回调接口方法。 进入下一个页面
	 */
	@Override
	public void goToPage(String object) {
		// Child pages always get TO_WEB_NO_TOKEN, so they load their URL directly with no token; a
		// finishActivity of 1 also closes this page.
		WebParameterBean b = (WebParameterBean) WiJsonTools.json2BeanObject(
				object, WebParameterBean.class);
		if (!TextUtils.isEmpty(b.getUrl())) {
			Intent intent = new Intent();
			intent.setClass(this, WebActivity.class);
			intent.putExtra(WEB_URL, b.getUrl());
			intent.putExtra(WEB_TITLE_BAR, b.getTitleBarType());
			intent.putExtra(WEB_BANNER_TITLE, b.getTitle());
			intent.putExtra(WEB_TAG, TO_WEB_NO_TOKEN);
			startActivity(intent);
			if (1 == b.getFinishActivity()) {
				finish();
			}
		}
	}

	/**
	 * 实现回调接口方法 跳转到首页
	 */
	@Override
	public void goHome() {
		startActivity(new Intent(this, SsMainActivity.class));
		finish();
	}

	/**
	 * 根据类型显示标题栏按钮： 分享、搜索、查看个人信息、增加、编辑、帮助、更多菜单、设定、拍照、删除、提醒、增加好友、扫描二维码、个人信息入口、保存、菜单、二维码
	 */
	final void showTitleBar(int titleBarType) {
		// Type 0 makes the button invisible but keeps its space. Values outside 0 to 17 leave the
		// button unchanged.
		switch (titleBarType) {
		case 0:
			iv_titleBarType.setVisibility(View.INVISIBLE);
			break;
		case 1:
			setTitleBarRes(R.drawable.icon_nav_share);
			break;
		case 2:
			setTitleBarRes(R.drawable.icon_nav_search);
			break;
		case 3:
			setTitleBarRes(R.drawable.icon_person_info);
			break;
		case 4:
			setTitleBarRes(R.drawable.icon_nav_add);
			break;
		case 5:
			setTitleBarRes(R.drawable.icon_nav_edit);
			break;
		case 6:
			setTitleBarRes(R.drawable.icon_nav_help);
			break;
		case 7:
			setTitleBarRes(R.drawable.icon_nav_menu);
			break;
		case 8:
			setTitleBarRes(R.drawable.icon_nav_setup);
			break;
		case 9:
			setTitleBarRes(R.drawable.icon_nav_camera);
			break;
		case 10:
			setTitleBarRes(R.drawable.icon_nav_delete);
			break;
		case 11:
			setTitleBarRes(R.drawable.icon_nav_remind);
			break;
		case 12:
			setTitleBarRes(R.drawable.icon_nav_adduser);
			break;
		case 13:
			setTitleBarRes(R.drawable.icon_nav_scancode);
			break;
		case 14:
			setTitleBarRes(R.drawable.icon_nav_personal);
			break;
		case 15:
			setTitleBarRes(R.drawable.icon_nav_preservation);
			break;
		case 16:
			setTitleBarRes(R.drawable.icon_menu);
			break;
		case 17:
			setTitleBarRes(R.drawable.icon_qrcode_normal);
			break;
		}
	}

	private void setTitleBarRes(int id) {
		iv_titleBarType.setVisibility(View.VISIBLE);
		iv_titleBarType.setImageResource(id);
	}

	/**
	 * 实现回调接口方法 关闭当前webview回到上一个页面
	 */
	@Override
	public void backToPage(String object) {
		WebParameterBean b = (WebParameterBean) WiJsonTools.json2BeanObject(
				object, WebParameterBean.class);
		int backStrategy = b.getBackStrategy();
		int refreshStrategy = b.getRefreshStrategy();
		// Stores one less than the requested count; each WebActivity below decrements it in
		// onResume and finishes while it is above 0. For example, 3 is stored as 2: the next page
		// finishes (leaving 1), the next finishes (leaving 0), and the one after that reloads if
		// refresh is 1.
		AppPreferences.setBackStrategy(backStrategy - 1);
		AppPreferences.setRefreshStrategy(refreshStrategy);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		int backStrategy = AppPreferences.getBackStrategy();
		int refreshStrategy = AppPreferences.getRefreshStrategy();
		if (backStrategy > 0) {
			backStrategy--;
			AppPreferences.setBackStrategy(backStrategy);
			finish();
		} else if (backStrategy == 0 && refreshStrategy == 1) {
			// The refresh flag is cleared after one reload, so only the first page that reaches
			// backStrategy 0 reloads.
			webView.reload();
			AppPreferences.setRefreshStrategy(0);
		}
	}

	/**
	 * 标题栏按钮点击，通知web端
	 */
	@Override
	public void onClick(View v) {
		// The share button is the only view given this listener here, and any click sends
		// "requestOperation" to the page.
		backHelper.doCallback("requestOperation");
	}

	/**
	 * 实现回调接口方法 重新初始化标题栏
	 */
	@Override
	public void initTitleBar(String object) {
		final WebParameterBean b = (WebParameterBean) WiJsonTools
				.json2BeanObject(object, WebParameterBean.class);
		// A null bean is ignored; the title updates run on the UI thread because they change
		// views.
		if (b != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showTitleBar(b.getTitleBarType());
					showTitle(b.getTitle());
				}
			});
		}
	}

	/**
	 * 实现回调接口方法 取得当前位置
	 */
	@Override
	public void getCurrentLocation() {
		location = locationTools.getLocation();
		// Sends only a non-empty location; the page may get one later through update.
		if (!TextUtils.isEmpty(location)) {
			backHelper.doCallback("postCurrentLocation", location);
		}
	}

	@Override
	public void on404Error(String errorMessage) {
		showWeb404ErrorLayout(errorMessage);
	}

	/**
	 * 将url与服务器进行校验，校验成功则加载该url
	 */
	public void checkURL(final String url) {
		// url here is the string from the token callback; urlByIntent is used only in the log
		// uploads.
		final String urlByIntent = getIntent().getStringExtra(WEB_URL);
		new CheckURLRequest(url, new VolleyResponse() {

			@Override
			public void responseSuccess(final BaseResponse b) {
				// "200" loads the page. "404" shows the not-found layout and uploads G1002. Any
				// other code loads the bundled Server_Error.html and uploads G1002. A failed
				// request loads the same page but uploads nothing.
				if (TextUtils.equals("200", b.getResponseCode())) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl(url);
						}
					});
				} else if (TextUtils.equals("404", b.getResponseCode())) {
					logTools.getServerErrorLog("找不到该网页", "找不到该网页");
					// Not wrapped in runOnUiThread, because setTitle and showWeb404ErrorLayout
					// post their own work.
					setTitle("404错误");
					showWeb404ErrorLayout("找不到该网页");
					if (TextUtils.isEmpty(urlByIntent)) {
						logTools.upLoadLog(WebActivity.this, "G1002", target,
								"未知url", b.getResponseCode(), "0", "", "");
					} else {
						logTools.upLoadLog(WebActivity.this, "G1002", target,
								urlByIntent, b.getResponseCode(), "0", "", "");
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							webView.loadUrl("file:///android_asset/Server_Error.html");
							logTools.getServerErrorLog("服务号服务无法访问", "服务器出错了");
							if (TextUtils.isEmpty(urlByIntent)) {
								logTools.upLoadLog(WebActivity.this, "G1002",
										target, "未知url", b.getResponseCode(),
										"0", "", "");
							} else {
								logTools.upLoadLog(WebActivity.this, "G1002",
										target, urlByIntent,
										b.getResponseCode(), "0", "", "");
							}
						}
					});

				}
			}

			@Override
			public void responseFail() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("file:///android_asset/Server_Error.html");
						logTools.getServerErrorLog("服务号服务无法访问", "服务器出错了");
					}

				});
			}
		}).start();
	}

}
