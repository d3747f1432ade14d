/*
 * Bridges page JavaScript to native actions: the page calls postMessage with a JSON string, which
 * is parsed into faction, parameter and callback fields. A non-empty faction is matched against
 * the JSAction names and routed to a method of the WebActionHelper given to the constructor. Some
 * cases first parse the parameter into a typed bean through ParamBean. After dispatch the helper
 * is asked to run the callback.
 */
package com.melmetec.tchats.ss.web;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.melmetec.tchats.ss.web.bean.Affirm;
import com.melmetec.tchats.ss.web.bean.BackUrl;
import com.melmetec.tchats.ss.web.bean.Notify;
import com.melmetec.tchats.ss.web.bean.ParamBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS转换为Android的方法
 * 
 */
public class JSFunctionInterface {
	
	public static final String INTERFACE_NAME = "js2MobInterface";
	
	/**
	 * Keys read from the incoming JSON; optString returns an empty string for a missing key.
	 */
	public static final String INTERFACE_PARAM_FUNCTION = "faction";
	
	public static final String INTERFACE_PARAM_PARAMETER = "parameter";
	
	public static final String INTERFACE_PARAM_CALLBACK = "callback";
	private WebActionHelper helper;

	public JSFunctionInterface(WebActionHelper helper){
		this.helper = helper;
	}

	/**
	 * The annotation exposes this method to JavaScript; WebView calls it on its own background
	 * thread, not the UI thread.
	 */
	@JavascriptInterface
	public void postMessage(String action) {
		Log.v("demo", "postMessage-----> " + action);
		processMessage(action);
	}

	/**
	 * 处理JS传入的消息内容
	 * 
	 * @param action
	 *            JSON格式的消息
	 */
	private void processMessage(String action) {
		try {
			// Malformed JSON is caught below and only printed, so nothing is dispatched and no
			// callback runs.
			JSONObject object = new JSONObject(action);
			String function = object.optString(INTERFACE_PARAM_FUNCTION);
			String parameter = object.optString(INTERFACE_PARAM_PARAMETER);
			String callback = object.optString(INTERFACE_PARAM_CALLBACK);
			// An empty or missing faction is ignored, again without a callback.
			if (!TextUtils.isEmpty(function)) {
				processAction(function,parameter,callback);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 动作执行方法
	 */
	protected void processAction(String action,String parameter,String callback) {
		// Reused to parse the parameter text into the bean class that each case needs.
		ParamBean<?> paramBean;
		Log.v("demo", "doAction-----> " + action);
		// An unmatched action falls out of the switch, yet doCallback still runs with the callback
		// name, which may be empty.
		switch (action) {
		case JSAction.ACTION_GOTO_PAGE:
			helper.goToPage(parameter);
			break;
		case JSAction.ACTION_SET_BACK_TO_LAST:
			helper.setBackToLast();
			break;
		case JSAction.ACTION_SET_BACK_TO_INDEX:
			helper.setBackToIndex();
			break;
		case JSAction.ACTION_SET_BACK_AFFIRM:
			paramBean = new ParamBean<Affirm>(parameter);
			helper.setBackAffirm((Affirm) paramBean.getActionBean(Affirm.class));
			break;
		case JSAction.ACTION_SET_BACK_TO_URL:
			paramBean = new ParamBean<BackUrl>(parameter);
			BackUrl url = (BackUrl) paramBean.getActionBean(BackUrl.class);
			helper.setBackToUrl(url.getUrl());
			break;
		case JSAction.ACTION_SET_BACK_COLSE_WEB:
			helper.setBackCloseWeb();
			break;	
		case JSAction.ACTION_CLOSE_WEB:
			helper.closeWeb();
			break;
		case JSAction.ACTION_NAVI_BUTTON:
			helper.initTitleBar(parameter);
			break;
		case JSAction.ACTION_BACKTO_PAGE:
			helper.backToPage(parameter);
			break;
		case JSAction.ACTION_RELOAD:
			helper.reload();
			break;
		case JSAction.REGIST_AUTO_RELOAD:
			helper.registAutoReload();
			break;
		case JSAction.ACTION_TO_INDEX:
			helper.goToIndex();
			break;
		case JSAction.ACTION_GO_HOME:
			helper.goHome();
			break;
		case JSAction.ACTION_TO_LAST:
			helper.goToLast();
			break;
		case JSAction.ACTION_NOTIFY:
			paramBean = new ParamBean<Notify>(parameter);
			helper.openNotify((Notify) paramBean.getActionBean(Notify.class));
			break;
		case JSAction.ACTION_COMMOM_SHARE:
			helper.share(parameter);
			break;	
		case JSAction.ACTION_SHARE:
			helper.share(parameter);
			break;	
		case JSAction.ACTION_TO_URL:
			paramBean = new ParamBean<BackUrl>(parameter);
			BackUrl url1 = (BackUrl) paramBean.getActionBean(BackUrl.class);
			helper.goToUrl(url1.getUrl());
			break;	
		case JSAction.ACTION_CURRENT_LOCATION:
			helper.getCurrentLocation();
			break;		
		}
		//回调
		helper.doCallback(callback);
	}

}
