/*
 * Collects the string action names that page JavaScript sends in the faction field, which
 * JSFunctionInterface.processAction matches in its switch, plus some integer codes. The set-back
 * names tell native code how to handle the back button on the current page. The others ask for an
 * immediate navigation, reload, share, notification or location request.
 */
package com.melmetec.tchats.ss.web;

/**
 * 由Native代码处理的Javascript动作
 * 
 */
public class JSAction {

	public static final String ACTION_OPEN_BUTTON = "openActionButton";
	

	/**
	 * 浏览器history返回上一页
	 */
	public static final String ACTION_TO_LAST = "toLast";
	
	/**
	 * 动作：返回到首页
	 */
	public static final String ACTION_TO_INDEX = "toIndex";
	
	/**
	 * 动作：返回到特定的页面
	 */
	public static final String ACTION_GOTO_PAGE = "gotopage";
	
	/**
	 * 获取分享内容
	 */
	public static final String ACTION_SHARE = "share";
	
	public static final String ACTION_REQ_OPERATION = "requestOperation";
	
	/**
	 * 动作：打开通知
	 */
	public static final String ACTION_NOTIFY = "openNotify";
	
	/**
	 * Dispatched the same way as ACTION_SHARE: both pass the raw parameter string to the helper's
	 * share method.
	 */
	public static final String ACTION_COMMOM_SHARE = "commonShare";

	public static final String ACTION_USER_INFO = "getUserInfoUrl";
	
	public static final String ACTION_SEARCH = "searchHospital";
	
	/**
	 * Its parameter string is handed unparsed to the helper's initTitleBar.
	 */
	public static final String ACTION_NAVI_BUTTON = "initTitleBar";
	
	public static final String ACTION_BACKTO_PAGE = "backtopage";
	
	public static final String ACTION_CLOSE_WEB = "closeWeb";
	
	/**
	 * 动作：获取当前位置信息的调用
	 */
	public static final String ACTION_CURRENT_LOCATION = "getCurrentLocation";
	
	/**
	 * 主动上报当前位置信息
	 */
	public static final String ACTION_POST_CURRENT_LOCATION = "postCurrentLocation";

	/**
	 * 动作：刷新当前页面
	 */
	public static final String ACTION_RELOAD = "reload";
	
	
	/**
	 * 动作：回到主页
	 */
	public static final String ACTION_GO_HOME = "gohome";
	
	/**
	 * 动作：跳转到指定的url
	 */
	public static final String ACTION_TO_URL = "toUrl";
	
	/**
	 * 自动刷新标记
	 */
	public static final String REGIST_AUTO_RELOAD = "registAutoReload";
	
	
	/**
	 * 动作：特定页面点击back返回按钮时，通知native拦截返回并逐次返回web历史记录
	 */
	public static final String ACTION_SET_BACK_TO_LAST = "setBackToLast";
	
	/**
	 * 动作：特定页面点击back返回按钮时，通知native拦截返回并返回到首页
	 */
	public static final String ACTION_SET_BACK_TO_INDEX = "setBackToIndex";
	
	/**
	 * 动作：特定页面点击back返回按钮时，通知native拦截返回并返回到目标页面
	 */
	public static final String ACTION_SET_BACK_TO_URL = "setBackToUrl";
	
	/**
	 * 动作：特定页面点击back返回按钮时，通知native拦截返回并自定义提示内容
	 */
	public static final String ACTION_SET_BACK_AFFIRM = "setBackAffirm";

	/**
	 * 动作：特定页面点击back返回按钮时，通知native拦截返回并关闭当前web页面
	 */
	public static final String ACTION_SET_BACK_COLSE_WEB = "setBackCloseWeb";
	
	/**
	 * These integer codes are kept apart from the string action names; ACTION_REFRESH_WEBPAGE and
	 * ACTION_TITLE_BAR_SEARCH share the value 1.
	 */
	public static final int ACTION_LAST_PAGE = 0;

	/**
	 * 动作：刷新当前页面
	 */
	public static final int ACTION_REFRESH_WEBPAGE = 1;
	
	/**
	 * Title bar codes numbered 1 to 3 for search, user info and share.
	 */
	public static final int ACTION_TITLE_BAR_SEARCH = 1;
	
	public static final int ACTION_TITLE_BAR_USERINFO = 2;
	
	public static final int ACTION_TITLE_BAR_SHARE = 3;
}
