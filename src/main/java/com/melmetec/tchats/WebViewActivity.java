/*
 * Hosts one HTML5 page in a TchatWebView with a title bar, an error strip and a progress bar.
 * onCreate wires these views, a bridge callback and a WebViewHandler, and then loadInitialPage
 * loads the intent URL, first requesting a token when a tag extra is present. Titles sent to
 * signContent update the bar and track whether the first page is showing; that flag, exitOnBack,
 * hasAffirm and backTargetUrl decide what the back key does. filePathCallback holds a pending
 * WebView file request until it is answered or cancelled, and onDestroy releases the bridge and
 * destroys the view.
 */
package com.melmetec.tchats;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melmetec.tchat.chat.JsBridgeHandler;
import com.melmetec.tchat.html5.Html5CryptosystemController;
import com.melmetec.tchat.html5.TchatWebView;
import com.melmetec.tchat.html5.ss.AffirmDialogBean;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.pay.PayOrderActivity;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VTitleBarView;
import com.galretro.yunkangservice.R;

import java.lang.ref.WeakReference;

/**
 * HTML5独立页面加载Activity
 */
public class WebViewActivity extends PayOrderActivity {
    /**
     * 启动类型
     */
    int pagerType = 0;
    /**
     * Read with default -1 in onCreate. Value 0 makes showAffirmDialog use the dialog's tag URL as
     * the back target; any other value uses its order list URL.
     */
    public static final String EXTRA_PAGER_TYPE = "first_Pager_Type";

    /**
     * URL loaded first. When a tag is given, it is passed to TokenRequester together with the tag
     * instead.
     */
    public static final String EXTRA_URL = "url";

    /**
     * A non-empty tag makes the initial load wait for a token request rather than loading the URL
     * directly.
     */
    public static final String EXTRA_TAG = "tag";


    /**
     * 标题栏
     */
    VTitleBarView titleBar;


    /**
     * webview容器
     */
    TchatWebView webView;

    /**
     * 第一次设置的标题内容
     */
    private String firstUrl = "";

    /**
     * 用于打开手机文件
     */
    ValueCallback<Uri> filePathCallback = null;

    /**
     * 线程处理的handler
     */
    private Handler handler = null;

    /**
     * 进度条
     */
    private ProgressBar progressBar = null;


    /**
     * True between onResume and onPause, so network callbacks that arrive while paused are
     * ignored.
     */
    private boolean resumed = false;

    protected void onNetWorkOff() {
        super.onNetWorkOff();
        if (!resumed) {
            return;
        }
    }

    /**
     * When the network returns while the page is visible, a page with exitOnBack set starts over
     * from the initial page, and any other page reloads the current one.
     */
    protected void onNetWorkOn() {
        super.onNetWorkOn();

        if (!resumed) {
            return;
        }
        if (this.exitOnBack) {
            this.loadInitialPage();
        } else {
            this.reloadPage();
        }
    }

    /**
     * 重新加载当前页
     */
    final void reloadPage() {
        // WebView calls must run on the UI thread, so the reload is posted there. A webView
        // already set to null by releaseWebView is skipped.
        runOnUiThread(new Runnable() {
            public void run() {
                if (webView != null) {
                    webView.reload();
                }
            }
        });
    }

    void loadUrl(final String url) {
        // Posted to the UI thread like reloadPage, and skipped once webView is null.
        runOnUiThread(new Runnable() {
            public void run() {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

    /**
     * Reached from releaseWebView in onDestroy, which runs on the UI thread, so runOnUiThread runs
     * the body at once, before the view is destroyed.
     */
    private void clearWebContent() {
        if (webView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.clearCache(true);
                    webView.clearFormData();
                    webView.clearHistory();
                    webView.clearSslPreferences();
                    CookieManager cookieManager = CookieManager.getInstance();
                    // removeSessionCookies exists from API 21. Older versions fall back to
                    // removeAllCookie, which drops persistent cookies as well as session cookies.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cookieManager.removeSessionCookies(null);
                    } else {
                        cookieManager.removeAllCookie();
                    }
                }
            });
        }
    }

    /**
     * 为true时返回键直接退出
     */
    boolean exitOnBack = false;


    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Must run after setContentView, otherwise findViewById returns null and setting the listener
     * throws.
     */
    private void initErrorButtons() {
        findViewById(R.id.button_retry).setOnClickListener(new WebToggleClickListener(this));

        findViewById(R.id.button_back).setOnClickListener(new WebBackArrowListener(this));
    }

    /**
     * 显示错误条
     */
    final void showError(String message) {
        TextView tv = (TextView) findViewById(R.id.textView);
        tv.setText(message);

        View view = findViewById(R.id.web_error_layout);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏错误提示条
     */
    final void hideError() {
        View view = findViewById(R.id.web_error_layout);
        view.setVisibility(View.GONE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_layout);

        initErrorButtons();

        // A missing extra gives -1, which showAffirmDialog treats like any non-zero page type.
        pagerType = getIntent().getIntExtra(EXTRA_PAGER_TYPE, -1);

        //初始化标题栏
        initTitleBar();

        progressBar = (ProgressBar) findViewById(R.id.proBar);
        webView = (TchatWebView) findViewById(R.id.webviews);
        webView.addCallback(new WebViewBridge(this));
        webView.initConfig(this);
        // The handler must exist before openFileChooser passes it to the photo popup.
        handler = new WebViewHandler(this);

        this.bindTitleListener();
        //注册需要监听的接收
        this.registerReceiveAction();
        // The load comes last so that progressBar and webView are already set. Otherwise
        // getSignType and loadUrl would skip them silently because of their null checks.
        loadInitialPage();
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = (VTitleBarView) findViewById(R.id.titleView);

        titleBar.setTitleBack(R.drawable.mback_sel);
        titleBar.showTitleBack();
    }


    /**
     * 首次加载加载网址
     */
    final void loadInitialPage() {
        // createOutTradeNo clears loadEnabled, and after that this method and the onNetWorkOn path
        // that calls it do nothing.
        if (loadEnabled) {
            // getSignType only makes the progress bar visible here.
            this.getSignType();
            String url = getIntent().getStringExtra(EXTRA_URL);
            String tag = getIntent().getStringExtra(EXTRA_TAG);

            if (!TextUtils.isEmpty(tag)) {
                TokenRequester tokenRequester = new TokenRequester(new WebTokenCallback(this));
                tokenRequester.requestToken(tag, url);
            } else {
                this.loadUrl(url);
            }
        }
    }

    /**
     * 是否允许加载初始页面
     */
    private boolean loadEnabled = true;

    /**
     * Runs only while the activity is active. With the network up, it blocks further initial loads
     * and shows a dialog whose button goes to WebBackButtonListener. With the network down, it
     * keeps loading allowed so onNetWorkOn can retry, and shows the error strip.
     */
    protected void createOutTradeNo() {
        if (activityIsActive()) {
            if (isNetWorkConnecting()) {
                this.loadEnabled = false;
                setTitle("出错了");
                PopupManager.getInstance().createStyleDialog(this, "无法获取服务号认证，请重试", "", "确定", "", new WebBackButtonListener(this), null);
            } else {
                this.loadEnabled = true;
                setTitle("网络错误");
                this.showError("当前网络环境较差\n请点击重新加载");
            }
        }
    }

    /**
     * True while the latest accepted title equals the first one. While it is true, the back key
     * leaves the activity.
     */
    private boolean isRootUrl = false;

    /**
     * 注册广播接收
     */
    private void registerReceiveAction() {
        this.addReceiveAction(9737);
    }


    public void signContent(final String content) {
        // Empty titles and titles containing "/" are ignored, so they change neither the bar nor
        // firstUrl. Example: "Home" first sets firstUrl and isRootUrl true; "Orders" then makes
        // isRootUrl false; "Home" again makes it true.
        if (!TextUtils.isEmpty(content) && !content.contains("/")) {
            runOnUiThread(new Runnable() {
                public void run() {
                    titleBar.setTitle(content);
                }
            });

            if (TextUtils.isEmpty(firstUrl)) {
                firstUrl = content;
            }

            isRootUrl = content.equals(firstUrl);

        }
    }

    /**
     * 匹配返回操作URL跳转的回退地址
     */
    private String backTargetUrl = null;


    final void setBackTargetUrl(String backTargetUrl) {
        this.backTargetUrl = backTargetUrl;
    }

    /**
     * 解析返回确认框内容，并开启返回确认
     */
    final void setAffirmDialog(String json) {
        try {
            // If the cast throws, affirmDialog keeps its previous value, and hasAffirm below is
            // computed from that value.
            affirmDialog = (AffirmDialogBean) WiJsonTools.json2BeanObject(json, AffirmDialogBean.class);
        } catch (ClassCastException e) {
        }
        // Once a dialog is available, the back key shows the confirmation dialog instead of navigating.
        this.hasAffirm = affirmDialog != null;
    }

    /**
     * 显示进度条
     */
    public void getSignType() {
        if (progressBar != null) {
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            this.progressBar.setVisibility(ProgressBar.GONE);
        }
    }

    /**
     * 绑定标题栏监听器
     */
    private void bindTitleListener() {
        this.titleBar.setOnTitleListener(new WebNavigationListener(this));
    }

    /**
     * Without a focused view there is no window token, so the keyboard is left as it is.
     */
    public void hideSoftInput() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (mInputMethodManager != null && focusView != null) {
            mInputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }


    /**
     * 只打开文件
     *
     * @param uploadFile
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        hideSoftInput();
        // Kept until cancelFileChooser or onActivityResult answers it.
        filePathCallback = uploadFile;
        // The popup reports its choice through handler: 0 opens the camera, 1 opens the album and
        // any other code cancels.
        PopupManager.getInstance().showSexPhotoPopup(this, webView, handler);
    }

    /**
     * 取消文件选择
     */
    private void cancelFileChooser() {
        if (filePathCallback != null) {
            // Passing null tells the WebView that no file was chosen. Clearing the field keeps the
            // callback from being answered twice.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The bridge gets the result first. After that, any file request still pending is answered
        // with null, so it ends with no file.
        JsBridgeHandler.getInstance().onActivityResult(requestCode, resultCode, data);

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
        Logger.info("WebViewClient", "WebViewActivity-->onDestroy....");
    }


    public ValueCallback<Uri> getFilePathCallback() {
        return filePathCallback;

    }


    /**
     * 设置receiveValue
     */
    public void setFilePathCallback(ValueCallback<Uri> filePathValues) {
        this.filePathCallback = filePathValues;
    }


    /**
     * 后退到历史中的第一页
     */
    protected void goBackPages() {
        // Example: at history index 3 the step is -3, which goes back to entry 0, the first page
        // in the history.
        WebBackForwardList backForward = this.webView.copyBackForwardList();
        int firstIndex = backForward.getCurrentIndex();
        int canBack = -1 * firstIndex;
        if (webView.canGoBackOrForward(canBack)) {
            webView.goBackOrForward(canBack);
        }
    }

    /**
     * 回退到上一个指定URL
     *
     * @param murl
     */
    private void goBackToUrl(String murl) {
        // Scans the history backward from the current entry; i counts steps back, so the current
        // page is i 0. The first entry whose URL contains murl gives idx, and the view moves back
        // idx-1 steps, leaving one step for the goBack that follows in onBackPressed. Example:
        // current index 5 and a match at index 2 give idx 3 and a move of -2. No match (-1) or a
        // match on the current page (0) moves nothing.
        WebBackForwardList backForward = this.webView.copyBackForwardList();
        int firstIndex = backForward.getCurrentIndex();
        int idx = -1;
        for (int i = 0; i < firstIndex + 1; i++) {
            WebHistoryItem item = backForward.getItemAtIndex(firstIndex - i);
            String url = item.getUrl().toString();
            if (url.contains(murl)) {
                idx = i;
                break;
            }
        }

        if (idx > 0 && this.webView.canGoBackOrForward(-idx + 1)) {
            webView.goBackOrForward(-idx + 1);
        }
    }


    /**
     * 物理返回键的处理
     */
    @Override
    public void onBackPressed() {
        // Checks run in this order: exitOnBack, then the first page, then an affirm dialog, then
        // the back target and the web history.
        if (this.exitOnBack) {
            super.onBackPressed();
            return;
        } else {
            if (this.isRootUrl) {
                super.onBackPressed();
                return;
            }

            if (this.hasAffirm) {
                // While an affirm dialog is set, back only shows that dialog, and showAffirmDialog
                // stores a back target as it opens.
                this.showAffirmDialog(0xFFFF, affirmDialog);
            } else {
                //是否需要回滚至指定URL
                if (!StringUtil.isEmpty(backTargetUrl)) {
                    goBackToUrl(backTargetUrl);
                    // Cleared after one use, so only this back press jumps to the target.
                    backTargetUrl = null;
                }

                // With no web history left, the back key closes the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Set by setAffirmDialog whenever a parsed dialog is present.
     */
    boolean hasAffirm = false;

    /** Leaves the page for the main screen that is already open. */
    final void backToMainPage() {
        Intent intent = new Intent(this, SsMainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a running SsMainActivity instance and removes
        // the activities above it, rather than starting a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 返回确认框内容
     */
    AffirmDialogBean affirmDialog;

    /**
     * 执行返回时，开启强制确认返回按钮Popup
     */
    private void showAffirmDialog(int backRequst, AffirmDialogBean dialogBean) {
        if (dialogBean != null) {
            AffirmDialogBean affirmDialog = dialogBean;
            PopupManager.getInstance().createStyle2Dialog(this, backRequst, affirmDialog.getTitle(), affirmDialog.getContent(), affirmDialog.getSureText(), affirmDialog.getCancelText(), new WebBackHandler(this));
            // The back target is set when the dialog opens, before the user answers it; pagerType
            // 0 picks the tag URL and any other value picks the order list URL.
            setBackTargetUrl(this.pagerType == 0 ? affirmDialog.getTagUrl() : affirmDialog.getTagOrderList());
        }
    }


    /**
     * Static, and holds the activity only weakly, so queued messages do not keep a destroyed
     * activity alive. Cancelling is skipped once the activity has been collected.
     */
    private static class WebViewHandler extends Handler {
        private final WeakReference<WebViewActivity> activityRef;

        public WebViewHandler(WebViewActivity activity) {
            activityRef = new WeakReference<WebViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    JsBridgeHandler.getInstance().openCamera();
                    break;
                case 1:
                    // If the album cannot be opened, the pending file request is cancelled at
                    // once.
                    if (!JsBridgeHandler.getInstance().openAlbum()) {
                        dispatchCancel();
                    }
                    break;
                default:
                    dispatchCancel();
                    break;
            }
        }

        private void dispatchCancel() {
            WebViewActivity activity = activityRef.get();
            if (activity != null) {
                activity.cancelFileChooser();
            }
        }
    }


    // 释放处理
    private void releaseWebView() {
        // Order matters: clearWebContent runs while webView is still set, and the view is removed
        // from its container before destroy. The null field left at the end is what the posted
        // load and reload runnables check for.
        JsBridgeHandler.getInstance().release();
        Html5CryptosystemController.getInstance().release();
        clearWebContent();

        webView.release();
        LinearLayout container = (LinearLayout) findViewById(R.id.webviewlayout);
        container.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;

        filePathCallback = null;
        handler = null;
        System.gc();
    }
}
