/*
 * Action name strings covering back behaviour, page navigation, closing, reloading and an error
 * action; interface fields are implicitly public static final, so each one is a compile-time
 * constant.
 */
package com.melmetec.tchats.ss.web2;

public interface JsActionNames {
	String setBackToIndexAction = "setBackToIndex";
	String gotoPageAction = "gotopage";
	String setBackToLastAction = "setBackToLast";
	String setBackToUrlAction = "setBackToUrl";
	String setBackCloseWebAction = "setBackCloseWeb";
	String setBackAffirmAction = "setBackAffirm";
	String backToIndexAction = "backToIndex";
	String backLastAction = "backLast";
	String toLastAction = "toLast";
	String backToUrlAction = "backToUrl";
	String closeWebAction = "closeWeb";
	String reloadAction = "reload";
	String reloadOnceAction = "reloadOnce";
	String ykgjErrAction = "ykgjErr";
}
