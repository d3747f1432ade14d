/*
 * Hosts the measurement web page and bridges it to the device-measuring flow of the base activity.
 * Page scripts call native code through NativeFactionInterface, registered as js2MobInterface,
 * which sets back behaviour, shares, stores the user and starts the device connection. Base-class
 * measurement callbacks flow back to the page as javascript: URLs built by ReportScriptCaller.
 * Many decisions key off substrings of currentUrl. Popup dialogs return clicks through
 * DaemonHandler into dispatchAction and dispatchFinishAction, and UI work from scripts or
 * background callbacks is wrapped in task objects passed to runOnUiThread.
 */
package com.melmetec.tchats.ss.web2;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarivio.bluetooth.api.enumdefined.MeasureDataPackageKey;
import com.google.gson.Gson;
import com.melmetec.tchat.http.ss.CheckURLRequest;
import com.melmetec.tchat.http.ss.tools.ServerErrorLogTools;
import com.melmetec.tchat.share.WebShareHelper;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.DialogHelper;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VTitleBarView;
import com.melmetec.tchats.App;
import com.melmetec.tchats.TokenRequester;
import com.melmetec.tchats.ss.web.WebActionHelper;
import com.melmetec.tchats.ss.web.WebActivity;
import com.melmetec.tchats.ss.web.WebErrorHelper;
import com.melmetec.tchats.ss.web.WebParameterBean;
import com.melmetec.tchats.ss.xy.bean.BackUrlBean;
import com.melmetec.tchats.ss.xy.bean.JSAction;
import com.melmetec.tchats.ss.xy.bean.NotifiActionBean_YKGJError;
import com.galretro.yunkangservice.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class TCXYWebActivity extends TCXYBaseActivity implements WebActionHelper.HelperCallback,
		WebErrorHelper.OnErrorBeDealtCallback {

	/**
	 * URL markers matched with contains() against currentUrl, so any URL holding one of these
	 * substrings counts as that page.
	 */
	private static final String DETECTION_READY = "etectionReady";
	private static final String DETECTION_ING = "etectionIng";
	private static final String DISPATCHER_REPORT = "ispatcherReportA";
	private static final String JS_INTERFACE_NAME = "js2MobInterface";
	WebView webView;
	ProgressBar progressBar = null;
	/**
	 * Starts empty, so every contains() check on it is false until a page URL is stored.
	 */
	String currentUrl = "";
	String shareTitle;
	boolean exitOnBack = false;
	private WebShareHelper shareHelper;

	int retryCount = 0;
	String tag = "";
	/**
	 * When false, onBackPressed ignores the back key completely.
	 */
	boolean backEnabled = true;
	private String titleText = "";
	WebErrorHelper errorHelper;
	/**
	 * Gates loadPageUrl. handleLoadFailure clears it after an online token failure, so later load
	 * attempts do nothing.
	 */
	private boolean pageLoadEnabled = true;
	/**
	 * Starts at -1 so the first reading in onBpWaveData always differs and is sent.
	 * showLoadErrorDialog only fires while it is below 100.
	 */
	private int lastProgress = -1;
	/**
	 * While this dialog is showing, onMeasureMessage withholds results from the page.
	 */
	AlertDialog popupDialog;
	private AlertDialog loadErrorDialog;
	DaemonHandler handler;
	private AlertDialog cancelDetectDialog;
	AlertDialog errorDialog;

	private boolean detectionFailed = false;
	WebActionHelper actionHelper;

	/**
	 * Dialog ids passed to PopupManager together with handler. dispatchAction branches on these
	 * same values.
	 */
	private static final int MSG_CANCEL_DETECT = 0;
	private static final int MSG_CONTINUE = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_RETRY = 3;
	private static final int DEFAULT_CODE = 4;

	ServerErrorLogTools serverErrorLogger;
	public static final String URL_KEY = "url";
	public static final String TAG_KEY = "tag";
	private final static String connectErrorText = "网络错误,请稍候再试(GetToken Error)";
	/**
	 * Dialogs are created only while this is true, that is, between onResume and onPause.
	 */
	private boolean isResumed = false;

	@Override
	protected void onNetWorkOff() {
		super.onNetWorkOff();
		Log.v("demo", "onNetWorkOff-->");
		App.defaultTrue = false;
		if (currentUrl.contains(DETECTION_ING)) {
			handleNetworkOff();
		}

	}

	private void handleNetworkOff() {
		disconnectDevice();

		updateTitle("网络错误");
		onConnectError(connectErrorText);

	}

	@Override
	protected void onNetWorkOn() {
		Log.v("demo", "onNetWorkOn-->");
		super.onNetWorkOn();
		App.defaultTrue = true;
	}

	/**
	 * This method and onBpErrorMessage forward to the base class only while the network is
	 * connected. Offline, the error is dropped.
	 */
	@Override
	protected void reportErrorWhenConnected(String error) {
		if (isNetWorkConnecting()) {
			super.reportErrorWhenConnected(error);
		}
	}

	@Override
	protected void onBpErrorMessage(String error) {
		if (isNetWorkConnecting()) {
			super.onBpErrorMessage(error);
		}
	}

	/**
	 * Delivers popup button clicks back to the activity.
	 */
	static class DaemonHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while messages are still queued.
		 * Messages arriving after that are skipped by the null check.
		 */
		private final WeakReference<TCXYWebActivity> activityRef;

		public DaemonHandler(TCXYWebActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef.get() != null) {
				// A what of 100 routes arg1 to dispatchFinishAction and 101 routes it to
				// dispatchAction, with arg1 as the action code. Any other what is ignored.
				switch (msg.what) {
				case 100:
					activityRef.get().dispatchFinishAction(msg.arg1, msg.obj);
					break;
				case 101:
					activityRef.get().dispatchAction(msg.arg1, msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}

	private void bindButtons() {
		findViewById(R.id.button_retry).setOnClickListener(new ToggleClickListener(this));
		findViewById(R.id.button_back).setOnClickListener(new BackButtonListener(this));
		findViewById(R.id.button_retry).setVisibility(View.GONE);

	}

	/**
	 * Touches views, so it must run on the UI thread; other threads use postShowError. It resets
	 * and hides the progress bar, writes the shared textView, then reveals the network error
	 * layout. show404Error differs only in the layout it reveals and the progress value it leaves.
	 */
	final void showNetworkError(String msg) {
		if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setProgress(0);
			progressBar.setVisibility(View.GONE);
		}
		((TextView) this.findViewById(R.id.textView)).setText(msg);
		findViewById(R.id.web_error_layout).setVisibility(View.VISIBLE);
	}

	final void show404Error(String msg) {
		if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setProgress(3);
			progressBar.setVisibility(View.GONE);
			
		}

		((TextView) this.findViewById(R.id.textView)).setText(msg);
		findViewById(R.id.web_404_error_layout).setVisibility(View.VISIBLE);
	}

	final void postShow404Error(String msg) {
		runOnUiThread(new Show404ErrorTask(this, msg));
	}

	private void postShowError(String msg) {
		runOnUiThread(new ShowErrorTask(this, msg));
	}

	private void postErrorMessage(String msg) {
		runOnUiThread(new ShowDialogTask(this, msg));
	}

	/**
	 * Hides both error layouts. They share the single textView filled by showNetworkError and
	 * show404Error.
	 */
	final void hideErrorLayouts() {
		findViewById(R.id.web_error_layout).setVisibility(View.GONE);
		findViewById(R.id.web_404_error_layout).setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableKeepScreenOn();
		// The tag decides, in loadPageUrl, whether a token is requested before the page loads.
		tag = getIntent().getStringExtra(TAG_KEY);
		setContentView(R.layout.tcxy_web_activity);
		bindButtons();
		serverErrorLogger = ServerErrorLogTools.getInstence(this);
		handler = new DaemonHandler(this);
		shareHelper = new WebShareHelper(this);
		// initViews must run before initWebView, which configures the WebView it finds, and before
		// jsCaller is needed.
		initViews();

		setupTitleView();
		initWebView();
		initShareHelper();
		initSdk();
		// State is restored before the getUrl check, so a recreated activity keeps its page
		// instead of reloading the launch URL.
		if (savedInstanceState != null) {
			titleText = savedInstanceState.getString("TITLE");
			webView.restoreState(savedInstanceState);
		}

		if (webView.getUrl() == null) {
			loadPageUrl();
		}

	}

	private void setupTitleView() {
		VTitleBarView titleView = (VTitleBarView) findViewById(R.id.titleView);
		titleView.setTitleBack(R.drawable.mback_sel);
		titleView.initTitleBar();
		titleView.setOnTitleListener(new DialogBackListener(this));
	}

	/**
	 * Reached from the page's connact2BT and from onReset. After an SDK initialization failure it
	 * offers a retry dialog, whose DEFAULT_CODE result reruns initSdk. Otherwise it connects to
	 * the user supplied by the page, or shows the 404 layout when offline. Nothing happens while
	 * currentUser is null.
	 */
	final void reconnectDevice() {
		if (detectionFailed) {
			showRetryDialog("小云心脉仪调用失败,请重试");
			return;
		}

		if (currentUser != null) {
			if (isNetWorkConnecting()) {
				connectBluetooth(currentUser);
			} else {
				postShow404Error("找不到该网页");

			}
		}

	}

	/**
	 * Static, so the user set by the page is shared by all instances and survives activity
	 * recreation.
	 */
	private static XYUser currentUser;

	/**
	 * Parses the page's user JSON with Gson into currentUser, which reconnectDevice connects with.
	 */
	public void logUmengEvent(String message) {
		currentUser = new Gson().fromJson(message, XYUser.class);
	}

	private void initViews() {
		progressBar = (ProgressBar) this.findViewById(R.id.proBar);
		progressBar.setProgress(3);
		webView = (WebView) this.findViewById(R.id.webView);
		// Every native-to-page call goes through this caller, bound to the same WebView.
		jsCaller = new ReportScriptCaller(webView);
	}

	private void enableKeepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	final void doNothing() {
	}

	private void initWebView() {
		actionHelper = new WebActionHelper(webView);
		actionHelper.addHelperCallback(this);
		errorHelper = new WebErrorHelper();
		errorHelper.AddOnErrorBeDealtCallback(this);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setSaveFormData(true);
		settings.setDatabaseEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Exposes NativeFactionInterface to page scripts as js2MobInterface. Its methods are
		// invoked on a WebView thread, not the UI thread.
		webView.addJavascriptInterface(new NativeFactionInterface(), JS_INTERFACE_NAME);
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.removeJavascriptInterface("searchBoxJavaBridge_");

		webView.setWebViewClient(new TcxyWebViewClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
	}

	/**
	 * Starts the dial action with msg parsed as a URI.
	 */
	protected void postToUi(String msg) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(msg));
		startActivity(intent);
	}

	private void initShareHelper() {
		shareHelper.setOnShareResultListener(new ShareResultListener(this));
		findViewById(R.id.button_share).setOnClickListener(new ShareClickListener(this));
	}

	@Override
	public void onConnectError(String msg) {
		// Stops any measurement in progress on the DETECTION_ING page. The text shown is always
		// connectErrorText, not msg.
		if (currentUrl.contains(DETECTION_ING)) {
			stopMeasuring();
		}
		showNetworkError(connectErrorText);
	}

	@Override
	public void otherError(String errorMsg) {
		// The dialog appears only while the activity is active. The error page load is posted
		// regardless, provided the WebView exists.
		if (activityIsActive()) {
			DialogHelper.showDialog(this, "出错了", errorMsg, "确定", null, new BackClickAction(this), null);
		}
		if (webView != null) {
			App.mainHandler.post(new LoadErrorPageTask(this));
		}
	}

	private void resetDetection(boolean isExit) {
		disconnectDevice();
		stopMeasuring();
	}

	@Override
	public void onBackPressed() {

		// Checks run in order. With back disabled nothing happens, and exitOnBack leaves at once.
		// Measuring on DETECTION_ING asks for confirmation instead of leaving. Otherwise the
		// action helper may consume the back by returning true, or the default back runs; in both
		// cases open dialogs are cancelled and measurement is stopped and disconnected.
		if (backEnabled) {
			if (exitOnBack) {
				super.onBackPressed();
				return;
			}
			if (this.isMeasuring() && currentUrl.contains(DETECTION_ING)) {
				showCancelDialog();
			} else {
				if (actionHelper == null || !actionHelper.onBackPressed()) {
					super.onBackPressed();
				}
				cancelDialogs();
				abortDetection();
			}
		}
	}

	final void cancelDialogs() {
		if (cancelDetectDialog != null) {
			cancelDetectDialog.cancel();
		}
		if (errorDialog != null) {
			errorDialog.cancel();
		}
		if (loadErrorDialog != null) {
			loadErrorDialog.cancel();
		}
	}

	private void abortDetection() {
		stopMeasuring();
		disconnectDevice();
	}

	private void shareUrl(String shareTitle, String shareContent, String icon, String url) {
		shareHelper.share(webView, shareTitle, shareContent, icon, url);
	}

	private void showCancelDialog() {
		if (isResumed) {
			cancelDetectDialog = PopupManager.getInstance().createStyle2Dialog(this, MSG_CANCEL_DETECT, "要取消检测吗？", "", "取消检测", "继续", handler);
		}
	}

	private void showErrorDialog(String error) {
		// Shown only while resumed and on a DETECTION_READY or DETECTION_ING page. Its MSG_ERROR
		// result stops measuring and leaves DETECTION_ING.
		if (isResumed && (currentUrl.contains(DETECTION_READY) || currentUrl.contains(DETECTION_ING))) {
			errorDialog = PopupManager.getInstance().createStyle3DialogWithId(this, MSG_ERROR, "出错了！", error, "知道了", handler);
		}
	}

	private void showLoadErrorDialog(String error) {
		// Nested guards keep this to at most one load-error dialog, shown only while resumed,
		// online, on DETECTION_ING and before progress reaches 100.
		if (isResumed) {
			if (isNetWorkConnecting()) {
				if (currentUrl.contains(DETECTION_ING) && lastProgress < 100) {
					if (loadErrorDialog == null || !loadErrorDialog.isShowing()) {
						loadErrorDialog = PopupManager.getInstance().createStyle3DialogWithId(this, MSG_RETRY, "出错了！", error, "知道了", handler);
					}
				}
			}
		}
	}

	private void showRetryDialog(String error) {
		if (isResumed) {
			// Creates a new dialog on each resumed call. The DEFAULT_CODE result reruns initSdk.
			PopupManager.getInstance().createStyle3DialogWithId(this, DEFAULT_CODE, error, "", "重试", handler);
		}
	}

	final void updateTitle(final String newTitle) {
		// Ignores empty titles and any title containing "/". The first accepted title is
		// remembered in titleText, and whenever a title equals it, back is set to close the web.
		// For example, the titles "A", "B", "A" set close-on-back on the first and third calls
		// only.
		if (!TextUtils.isEmpty(newTitle) && !newTitle.contains("/")) {
			runOnUiThread(new SetTitleTask(this, newTitle));
			if (TextUtils.isEmpty(titleText)) {
				titleText = newTitle;
			}
			if (titleText.equals(newTitle)) {
				actionHelper.setBackCloseWeb();
			}

			if ("页面不存在".equals(newTitle)) {
				this.disconnectDevice();
			}
		}

	}

	/**
	 * This wrapper and the ones after it skip the call when actionHelper has not been created yet.
	 */
	private void goToHomePage() {
		if (actionHelper != null) {
			actionHelper.goToIndex();
		}
	}

	private void closeWebOnBack() {
		if (actionHelper != null) {
			actionHelper.setBackCloseWeb();
		}
	}

	private void setBackToHome() {
		if (actionHelper != null) {
			actionHelper.setBackToIndex();
		}
	}

	private void setBackUrl2(String url) {
		if (actionHelper != null) {
			actionHelper.setBackToUrl(url);
		}
	}

	/**
	 * Only sets the action helper's back target to the previous page. It is reached from
	 * setTitleBackToHistory and from the setBackToLast action.
	 */
	public void startMeasure() {
		if (actionHelper != null) {
			actionHelper.setBackToLast();
		}
	}

	/**
	 * Navigates to the previous page through the action helper. It is reached from the backLast
	 * and toLast actions.
	 */
	public void checkUserInfo() {
		if (actionHelper != null) {
			actionHelper.goToLast();
		}
	}

	final void loadPageUrl() {
		// When the network is available and tag is non-empty, a token is requested for the tag and
		// URL before anything loads. With an empty tag the launch URL loads directly. Offline, the
		// progress bar is hidden and the network error layout is shown, and pageLoadEnabled stays
		// true so a later call can try again.
		if (pageLoadEnabled) {
			String url = this.getIntent().getStringExtra(URL_KEY);
			if (App.defaultTrue) {
				if (!TextUtils.isEmpty(tag)) {
					new TokenRequester(new TokenResultCallback(this)).requestToken(tag, url);
				} else {
					this.webView.loadUrl(url);
				}
			} else {
				if (!App.defaultTrue) {
					this.hideProgressBar();
					pageLoadEnabled = true;
					updateTitle("网络加载错误");
					showNetworkError("当前网络环境较差\n请您检查网络设置");

				}
			}
		}
	}

	protected void handleLoadFailure() {
		Log.v("demo", "isNetWorkConnecting()---> " + isNetWorkConnecting());
		// An online failure disables further loads and shows the token error layout plus a dialog.
		// An offline failure keeps loads enabled so a retry can succeed once the network returns.
		if (isNetWorkConnecting()) {
			pageLoadEnabled = false;
			serverErrorLogger.getServerErrorLog(connectErrorText, connectErrorText);
			this.updateTitle("获取token失败");
			this.show404Error("获取token失败");
			String err = "网络错误,请稍候再试(GetToken Error)";
			postErrorMessage(err);

		} else {
			pageLoadEnabled = true;
			this.updateTitle("网络错误");
			serverErrorLogger.getServerErrorLog("找不到该网页", "找不到该网页");
			this.show404Error("找不到该网页");
		}
	}

	private void openTitleShare2(String title) {
		shareTitle = title;
		// Called from the script bridge, so the share button is shown through a UI-thread task.
		runOnUiThread(new ShowShareButtonTask(this));
	}

	public void hideProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	final void clearShareTitle() {
		shareTitle = "";
		runOnUiThread(new HideShareButtonTask(this));
	}

	/**
	 * Builds javascript: URLs that call page functions and evaluates them on the UI thread through
	 * EvaluateJsTask.
	 */
	final class ReportScriptCaller {
		WebView webView;
		private static final String JS_PREFIX = "javascript:";

		ReportScriptCaller(WebView webView) {
			this.webView = webView;
		}

		public void reportStatus(int status) {
			String methodName = "onReportStatus";
			callJsWithInt(methodName, status);
		}

		public void requestStatus(int status) {
			String methodName = "getstatus";
			callJsWithInt(methodName, status);
		}

		public void reportV1(String report, String isOnlyLast) {
			// On a detectionEndV1 page the flag is quoted and the report is passed raw. For
			// example, isOnlyLast "1" with report {"a":1} gives getAndroidReportV1("1",{"a":1}).
			// Elsewhere only the report goes to getAndroidReport.
			if (currentUrl.contains("detectionEndV1")) {
				callJsFunction("getAndroidReportV1", "\"" + isOnlyLast + "\"," + report);
			} else {
				reportAndroid(report);
			}
		}

		public void reportAndroid(String report) {
			callJsFunction("getAndroidReport", report);
		}

		public void getDataByAndroid(String progress, String data) {
			// Sends getdatabyandroid(0,<progress>), with progress inserted as is.
			callJsFunction("getdatabyandroid", "0," + progress);
		}

		public void reportIgnored(String report) {
		}

		public void reportStatusByAndroid(int status) {
			callJsWithInt("getStatusByAndroid", status);
		}

		public void reportMeasureError(String reports) {
			// JSONObject.quote turns the text into a quoted, escaped string literal, so arbitrary
			// error text is a valid script argument.
			callJsFunction("onMeasureError", JSONObject.quote(reports));
		}

		public void clickBack() {
			callJs("onBackClick");
		}

		public void executeScript(String script) {
			String url = JS_PREFIX + script;
			evaluateJs(url);
		}

		final void callJs(String function) {
			callJsFunction(function, null);
		}

		private void callJsWithInt(String callback, int param) {
			callJsFunction(callback, String.valueOf(param));
		}

		/**
		 * Empty callback names are skipped. A null or empty param yields a no-argument call;
		 * otherwise param is inserted verbatim, so "getstatus" with 3 gives
		 * javascript:getstatus(3). Callers must pass valid script expressions.
		 */
		private void callJsFunction(String callback, String param) {
			Log.v("demo", callback + "--> " + param);
			if (!TextUtils.isEmpty(callback)) {
				String url;
				if (TextUtils.isEmpty(param)) {
					url = JS_PREFIX + callback + "()";
				} else {
					url = JS_PREFIX + callback + "(" + param + ")";
				}
				evaluateJs(url);
			}
		}

		private void evaluateJs(final String url) {
			runOnUiThread(new EvaluateJsTask(this, url));
		}
	}

	ReportScriptCaller jsCaller;

	private class NativeFactionInterface {

		@JavascriptInterface
		public void keepScreenOn() {
			enableKeepScreenOn();
		}

		@JavascriptInterface
		public void connact2BT(int BPType, String jiebiao) {
			reconnectDevice();
		}

		@JavascriptInterface
		public void initUserInfo(String user) {
			logUmengEvent(user);
		}

		@JavascriptInterface
		public void shareURL(String shareTitle, String shareContent, String icon, String url) {
			shareUrl(shareTitle, shareContent, icon, url);
		}

		@JavascriptInterface
		@Deprecated
		public void setTitle(String title) {
			Log.v("demo", "setTitle-----> ");
		}

		@JavascriptInterface
		public void backHome() {
			Log.v("demo", "backHome-----> ");
			goToHomePage();
		}

		@JavascriptInterface
		public void setBackUrl(String url) {
			Log.v("demo", "setBackUrl-----> " + url);
			setBackUrl2(url);

		}

		@JavascriptInterface
		public void setTitleBackToHistory() {
			Log.v("demo", "setTitleBackToHistory-----> ");
			startMeasure();
		}

		@JavascriptInterface
		public void closeWeb() {
			Log.v("demo", "closeWeb-----> ");
			finish();
		}

		@JavascriptInterface
		public void openTitleShare(String share) {
			Log.v("demo", "openTitleShare-----> " );
			openTitleShare2(share);

		}

		@JavascriptInterface
		public void postMessage(String message) {
			Log.v("demo", "postMessage-----> " + message);
			processMessage(message);

		}

		/**
		 * Expects JSON with faction, parameter and callback keys. optString yields empty strings
		 * for missing keys, malformed JSON is logged and dropped, and an empty faction does
		 * nothing. For example, {"faction":"reload"} reloads the page.
		 */
		private void processMessage(String message) {
			String action;
			String parameter;
			String callback;
			try {
				JSONObject obj = new JSONObject(message);
				action = obj.optString("faction");
				parameter = obj.optString("parameter");
				callback = obj.optString("callback");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			if (!TextUtils.isEmpty(action))
			 {
				processAction(action, parameter, callback);
			}

		}

		private void processAction(String action, String parameter, String callback) {
			Log.v("demo", "doAction-----> " + action);
			// Unknown actions reach default and are ignored. The setBackToUrl and ykgjErr cases
			// wrap parameter and callback in a JSAction for typed parsing.
			switch (action) {
			case "gotopage":
				goToPage(parameter);
				break;
			case "setBackCloseWeb":
				closeWebOnBack();
				break;
			case "setBackToUrl":
				JSAction<BackUrlBean> backUrlAction = new JSAction<BackUrlBean>(parameter, callback);
				handleSetBackUrl(backUrlAction);
				break;
			case "setBackToLast":
				startMeasure();
				break;
			case "ykgjErr":
				JSAction<NotifiActionBean_YKGJError> ykAction = new JSAction<NotifiActionBean_YKGJError>(parameter, callback);
				handleYkgjError(ykAction);
				break;
			case "reload":
				reloadPage();
				break;
			case "setBackToIndex":
				setBackToHome();
				break;
			case "backLast":
			case "toLast":
				checkUserInfo();
				break;
			default:
				break;
			}

		}

	}

	@Override
	protected void onRawResponse(String rawResponse) {
		// Marks detection as failed, so the next reconnectDevice shows the retry dialog instead of
		// connecting.
		detectionFailed = true;
	}

	@Override
	protected void onReset() {
		// Clears the failure before reconnecting, so reconnectDevice takes the connect path.
		detectionFailed = false;
		reconnectDevice();
	}

	@Override
	protected void onConnectStateChanged(int state) {
		super.onConnectStateChanged(state);
		if (jsCaller != null) {
			jsCaller.reportStatusByAndroid(state);
		}
	}

	@Override
	protected void onBpWaveData(String seconds, String wendu) {
		// seconds is scaled by 0.1 to a whole progress value, so "250" gives 25. A repeated value
		// is not resent, and values of 100 or more are not sent here; onDataPackage sends the
		// final 100.
		int progress = (int) (Integer.parseInt(seconds) * 0.1f);
		if (lastProgress != progress) {
			lastProgress = progress;
			if (progress < 100 && jsCaller != null) {
				String str = progress + "";
				jsCaller.getDataByAndroid(str, wendu);
			}
		}
	}

	@Override
	protected void onDataPackage(MeasureDataPackageKey packageType, byte[] packageData) {
		super.onDataPackage(packageType, packageData);
		if (jsCaller != null) {
			// A completed data package sets the page progress to 100 before reportStartStatus.
			String str = "100";
			jsCaller.getDataByAndroid(str, "");
		}
		reportStartStatus();
	}

	@Override
	protected void onDeviceErrorMessage(String deviceError) {
		super.onDeviceErrorMessage(deviceError);
	}

	@Override
	protected void onBluetoothError(String errorMsg) {
		showLoadErrorDialog(errorMsg);
	}

	@Override
	protected void onMeasureMessage(String measureKey, String measureResult) {
		// Results reach the page only while no popupDialog is showing.
		if (popupDialog == null || !popupDialog.isShowing()) {
			if (jsCaller != null) {
				jsCaller.reportV1(measureKey, measureResult);
			}
		}
	}

	@Override
	protected void onDeviceMessage(String deviceMessage) {
		if (jsCaller != null) {
			jsCaller.reportAndroid(deviceMessage);
		}
	}

	@Override
	protected void onCmdStateChanged(int tcxyStateCmd) {
		if (jsCaller != null) {
			jsCaller.reportStatus(tcxyStateCmd);
		}
	}

	@Override
	protected void onMeasureProgress(int progress) {
		if (jsCaller != null) {
			jsCaller.requestStatus(progress);
		}
	}

	@Override
	protected void onError(String error) {
		if (jsCaller != null) {
			jsCaller.reportMeasureError(error);
		}

		// The page hears of the error first. The error dialog follows only if its resumed and page
		// conditions hold.
		showErrorDialog(error);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the title and WebView state that onCreate restores.
		outState.putString("TITLE", titleText);
		webView.saveState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.clearCache(true);
		}
		// Dialogs are cancelled so they do not outlive the window.
		// removeCallbacksAndMessages(null) clears anything still queued before handler is dropped.
		cancelDialogs();
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}
		handler.removeMessages(MSG_CANCEL_DETECT);
		handler.removeMessages(MSG_ERROR);
		handler.removeMessages(MSG_RETRY);
		handler.removeMessages(DEFAULT_CODE);
		handler.removeMessages(MSG_CONTINUE);
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	public void dispatchFinishAction(int what, Object obj) {
		// Code 1 stops measuring, disconnects and closes the activity. Other codes do nothing.
		switch (what) {
		case 1:
			resetDetection(true);
			finish();
			break;
		}
	}

	public void dispatchAction(int what, Object obj) {
		switch (what) {
		// MSG_CANCEL_DETECT stops measuring before onBackPressed; while isMeasuring() still
		// returned true on DETECTION_ING, onBackPressed would show the cancel dialog again.
		// MSG_CONTINUE resets and reloads. MSG_ERROR and MSG_RETRY leave the measuring page
		// through back. DEFAULT_CODE reruns SDK initialization.
		case MSG_CANCEL_DETECT:
			stopMeasuring();

			this.onBackPressed();
			break;
		case MSG_CONTINUE:
			resetDetection(false);
			this.reloadPage();
			break;

		case MSG_ERROR:
			stopMeasuring();
			if (currentUrl.contains(DETECTION_ING)) {
				this.onBackPressed();
			}
			break;
		case MSG_RETRY:

			if (currentUrl.contains(DETECTION_ING)) {
				this.onBackPressed();
			} else {
				abortDetection();
			}
			break;
		case DEFAULT_CODE:
			initSdk();

			break;
		default:
			break;
		}
	}

	public void handleSetBackUrl(JSAction<BackUrlBean> action) {
		BackUrlBean actionBean = action.getActionBean(BackUrlBean.class);
		// The page callback runs only when the bean parses. An empty callback name makes callJs do
		// nothing.
		if (actionBean != null) {
			this.setBackUrl2(actionBean.getUrl());
			jsCaller.callJs(action.getCallback());
		}

	}

	public void reloadPage() {
		runOnUiThread(new ReloadTask(this));
	}

	private void handleYkgjError(JSAction<NotifiActionBean_YKGJError> action) {
		Log.v("demo", "doNotifiAction");
		// Measurement stops first, then ShowActionDialogTask runs with the action on the UI
		// thread.
		stopMeasuring();
		runOnUiThread(new ShowActionDialogTask(this, action));

	}

	/**
	 * This method and the other empty HelperCallback methods do nothing here; of those shown, only
	 * goToPage acts.
	 */
	@Override
	public void share(String msg) {

	}

	@Override
	public void on404Error(String msg) {

	}

	@Override
	public void closeWeb() {

	}

	@Override
	public void goToPage(String msg) {
		// Opens WebActivity with the URL, title bar type and title from the JSON, always with tag
		// "0". A finishActivity value of 1 also closes this activity.
		WebParameterBean webPageBean = (WebParameterBean) WiJsonTools.json2BeanObject(msg, WebParameterBean.class);
		Intent gotopage_intent = new Intent();
		gotopage_intent.setClass(this, WebActivity.class);
		gotopage_intent.putExtra(URL_KEY, webPageBean.getUrl());
		gotopage_intent.putExtra("titlebar", webPageBean.getTitleBarType());
		gotopage_intent.putExtra("btitle", webPageBean.getTitle());
		gotopage_intent.putExtra(TAG_KEY, "0");
		startActivity(gotopage_intent);
		if (1 == webPageBean.getFinishActivity()) {
			finish();
		}
	}

	@Override
	public void backToPage(String msg) {

	}

	@Override
	public void goHome() {

	}

	@Override
	public void initTitleBar(String message) {

	}

	@Override
	public void getCurrentLocation() {

	}

	public void saveResponseToFile(String response) {
		// Starts a CheckURLRequest for the launch URL, handing WebResponseHandler the URL and the
		// response text.
		String url = this.getIntent().getStringExtra(URL_KEY);
		new CheckURLRequest(url, new WebResponseHandler(this, url, response)).start();

	}

}
