/*
 * Drives back navigation and JavaScript bridge actions for one WebView. A back mode is chosen
 * ahead of time through the setBack methods, and onBackPressed later reads it from currentFlag.
 * Depending on the mode, it steps back one page, jumps to the first history entry, rewinds to a
 * matching URL, shows a confirm dialog, or reports that the host should close. Dialog buttons and
 * doCallback run JavaScript functions by name through JsFactionInterface, while page-level
 * requests are forwarded to the registered HelperCallback.
 */
package com.melmetec.tchats.ss.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.melmetec.tchat.view.DialogHelper;
import com.melmetec.tchat.view.DialogHelper.DialogClickListener;
import com.melmetec.tchats.App;
import com.melmetec.tchats.ss.web.bean.Affirm;
import com.melmetec.tchats.ss.web.bean.Notify;

public class WebActionHelper {
	// 返回标志
	private enum BACK_FLAG {
		/**
		 * def defers to the WebView's own history; close makes onBackPressed return false so the
		 * caller handles the back press itself.
		 */
		def, index, last, url, close, affirm
	}

	// 返回时的确认弹框
	Affirm affirm;

	// 返回Url的值
	private String backToUrl;

	// 当前的返回标志
	private BACK_FLAG currentFlag = BACK_FLAG.def;

	// 执行JS回调的代理类
	JsFactionInterface jfi = new JsFactionInterface();
	// WebView
	WebView webView;
	// 回调
	private HelperCallback callback;
	
    /**
     * Toggled by registAutoReload so that only every other call triggers a reload.
     */
    private boolean hasAutoReload = false;

	public WebActionHelper(final WebView webView) {
		this.webView = webView;
	}

	/**
	 * Returns whether the back press was consumed here. Only def and close can return false: def
	 * when the WebView has no history to go back to, close always; every other mode returns true
	 * even if its navigation ends up doing nothing.
	 */
	public boolean onBackPressed() {
		boolean flag = true;
		Log.v("demo", "onBackPressed--> " + currentFlag);
		switch (currentFlag) {
		case def:
			flag = webView.canGoBack();
			Log.v("demo", "canGoBack()--> " + flag);
			if (flag)
				doBackToLast();
			break;
		case last:
			doBackToLast();
			break;
		case index:
			doBackToIndex();
			break;
		case close:
			flag = false;
			break;
		case url:
			doBackToUrl();
			break;
		case affirm:
			doBackToAffirm();
			break;
		}
		return flag;
	}

	/**
	 * 清空返回设置
	 */
	public void clearBack() {
		// Resets to def so later back presses follow plain WebView history again.
		currentFlag = BACK_FLAG.def;
		backToUrl = null;
		affirm = null;
	}

	/**
	 * 设置返回到底页模式
	 */
	public void setBackToIndex() {
		currentFlag = BACK_FLAG.index;
	}

	/**
	 * 设置返回到上一页模式
	 */
	public void setBackToLast() {
		currentFlag = BACK_FLAG.last;
	}

	/**
	 * 设置返回到指定URL模式
	 */
	public void setBackToUrl(String url) {
		currentFlag = BACK_FLAG.url;
		backToUrl = url;
	}

	/**
	 * 设置并回调关闭此Web
	 */
	public void setBackCloseWeb() {
		currentFlag = BACK_FLAG.close;
	}

	/**
	 * 设置弹出框
	 */
	public void setBackAffirm(Affirm aff) {
		currentFlag = BACK_FLAG.affirm;
		affirm = aff;
	}

	/**
	 * 返回到首页
	 */
	private void doBackToIndex() {
		if (webView != null)
			webView.post(new Runnable() {

				@Override
				public void run() {
					// Going back by the current index lands on history entry 0; e.g. at index 3
					// this calls goBackOrForward(-3).
					int index = getCurrentIndex();
					if (webView.canGoBackOrForward(-index)) {
						webView.goBackOrForward(-index);
					}
				}
			});
	}

	/**
	 * 返回到上页
	 */
	private void doBackToLast() {
		if (webView != null)
			webView.post(new Runnable() {

				@Override
				public void run() {
					if (webView.canGoBack()) {
						webView.stopLoading();
						webView.goBack();
						Log.v("web", "goBack");
					}
				}
			});
	}

	/**
	 * 返回到指定URL
	 */
	private void doBackToUrl() {
		final int urlIndex = getUrlIndex(backToUrl);
		Log.v("demo", "URL--> " + backToUrl + "\nindex--> " + urlIndex);
		// 0 means no match or that the current page itself matches, and 1 means the previous page,
		// so both fall back to a single goBack.
		if (urlIndex <= 1) {
			Log.v("web", "goBackUrl,but index < or = 1");
			doBackToLast();
			return;
		}
		// Checked once before posting and again inside the runnable, since history may change
		// before it runs.
		if (webView != null && webView.canGoBackOrForward(-urlIndex)) {
			webView.post(new Runnable() {

				@Override
				public void run() {
					if (webView.canGoBackOrForward(-urlIndex)) {
						webView.stopLoading();
						webView.goBackOrForward(-urlIndex);
						Log.v("web", "goBackUrl");
					}
				}
			});
		}
	}

	/**
	 * 返回时弹出确认框
	 */
	private void doBackToAffirm() {
		// With no Affirm set nothing is shown, yet onBackPressed still returns true.
		if (affirm != null)
			DialogHelper.showDialog(webView.getContext(), affirm.getTitle(),
					affirm.getContent(), affirm.getSureText(),
					affirm.getCancelText(), new DialogClickListener() {

						@Override
						public void onClick() {
							jfi.doJs(affirm.getOnSure());
						}
					}, new DialogClickListener() {

						@Override
						public void onClick() {
							jfi.doJs(affirm.getOnCancel());
						}
					});
	}

	/**
	 * JS调用 返回到首页
	 */
	public void goToIndex() {
		doBackToIndex();
	}

	/**
	 * JS调用 返回到上页
	 */
	public void goToLast() {
		doBackToLast();
	}

	/**
	 * JS调用 返回指定URL
	 * 
	 * @param url
	 */
	public void goToUrl(String url) {
		// Stored in backToUrl because doBackToUrl reads its target from that field; this
		// overwrites any URL set by setBackToUrl.
		backToUrl = url;
		if (TextUtils.isEmpty(url))
			doBackToLast();
		else
			doBackToUrl();
	}

	/**
	 * JS调用 打开通知弹框
	 * 
	 * @param notify
	 */
	public void openNotify(final Notify notify) {
		if (notify != null)
			DialogHelper.showDialog(webView.getContext(), notify.getTitle(),
					notify.getContent(), notify.getSureText(),
					notify.getCancelText(), new DialogClickListener() {

						@Override
						public void onClick() {
							jfi.doJs(notify.getOnSure());
						}
					}, new DialogClickListener() {

						@Override
						public void onClick() {
							jfi.doJs(notify.getOnCancel());
						}
					});
	}

	/**
	 * JS调用 回调关闭此Web
	 */
	public void closeWeb() {
		if (callback != null)
			callback.closeWeb();
	}

	/**
	 * JS调用 刷新
	 */
	public void reload() {
		webView.post(new Runnable() {

			@Override
			public void run() {
				webView.reload();
			}
		});
	}
	
	/**
	 * First call reloads, second only clears the flag, third reloads again, and so on.
	 */
	public void registAutoReload(){
	    if(!hasAutoReload){
	        reload();
	        hasAutoReload = true;
	    }
	    else{
	        hasAutoReload = false;
	    }
	}

	/**
	 * 回调分享
	 * 
	 * @param title
	 */
	public void share(String title) {
		if (callback != null)
			callback.share(title);
	}
	
	 /**
     * JS调用 跳转页面
     * 
     * @param chatType
     */
    public void goToPage(String chatType) {
        callback.goToPage(chatType);
    }
    
    /**
     * JS返回
     * 
     * @param url
     */
    public void backToPage(String url) {
        callback.backToPage(url);
    }
    
    /**
     * JS回首页
     */
    public void goHome() {
        callback.goHome();
    }
    
    /**
     * JS绘制标题栏
     */
    public void initTitleBar(String title) {
        callback.initTitleBar(title);
    }
    
    /**
     * 获取当前经纬度
     */
    public void getCurrentLocation() {
        callback.getCurrentLocation();
    }

	/**
	 * 回调给JS
	 * 
	 * @param func
	 */
	public void doCallback(String func) {
		jfi.doJs(func);
	}

	/**
	 * 回调给JS
	 * 
	 * @param func
	 * @param param
	 */
	public void doCallback(String func, String param) {
		jfi.doJs(func, param);
	}

	/**
	 * Position of the current page in the back-forward list, which is also the number of steps
	 * back to its first entry.
	 */
	final int getCurrentIndex() {
		return webView.copyBackForwardList().getCurrentIndex();
	}

	/**
	 * 根据URL获取其相对当前页的后退步数
	 */
	private int getUrlIndex(String targUrl) {
		int index = 0;
		if (TextUtils.isEmpty(targUrl) || webView == null)
			return index;
		String url = null;
		WebBackForwardList list = webView.copyBackForwardList();
		int main = list.getCurrentIndex();
		int curr = main;
		// Walks from the current entry toward the oldest and stops at the first URL containing
		// targUrl as a substring; e.g. list A,B,C,D at current index 3 with only B matching gives
		// 3 - 1 = 2.
		while (curr >= 0) {
			WebHistoryItem item = list.getItemAtIndex(curr);
			url = item.getUrl();
			if (url.contains(targUrl)) {
				index = main - curr;
				break;
			}
			curr--;
		}
		return index;
	}

	final class JsFactionInterface {
		private static final String JSH = "javascript:";

		final void doJs(String func) {
			doJs(func, null);
		}

		/**
		 * param is spliced in verbatim, so it must already be valid JavaScript argument text, e.g.
		 * func cb with param 'ok' (quotes included) yields javascript:cb('ok'); an empty func is
		 * ignored.
		 */
		private void doJs(String func, String param) {
			Log.v("demo", func + "--> " + param);
			if (TextUtils.isEmpty(func))
				return;
			if (TextUtils.isEmpty(param))
				loadUrl(JSH + func + "()");
			else
				loadUrl(JSH + func + "(" + param + ")");
		}

		private void loadUrl(final String url) {
			App.mainHandler.post(new Runnable() {

				@Override
				@SuppressLint("NewApi")
				public void run() {
					if (webView == null)
						return;
					// evaluateJavascript is used from KITKAT on, and loadUrl with the javascript:
					// URL below that.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						webView.evaluateJavascript(url, null);
					} else {
						webView.loadUrl(url);
					}
				}
			});
		}
	}

	/**
	 * Only one callback is held; a new one replaces the previous.
	 */
	public void addHelperCallback(HelperCallback callback) {
		this.callback = callback;
	}

	public void removeHelperCallback() {
		callback = null;
	}

	public interface HelperCallback {
		
		/**
		 * 回调关闭此Web
		 */
		public void closeWeb();

		/**
		 * 回调分享
		 * 
		 * @param title
		 */
		public void share(String title);
		
		/**
		 * 跳转页面
		 */
		public void goToPage(String chatType);
		
		/**
		 * 返回页面
		 */
		public void backToPage(String chatType);
		
		public void goHome();
		
		public void initTitleBar(String title);
		
		public void getCurrentLocation();
	}
}
