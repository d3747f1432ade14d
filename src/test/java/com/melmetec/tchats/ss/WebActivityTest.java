/*
 * Robolectric tests that start WebActivity against a local AppServer and check what its WebView
 * ends up loading. Each test gets a fresh server from setUp, and open builds the launch intent
 * with the page URL and the token-needing tag. Tests then poll with runUntil until the shadow
 * WebView reports a loaded URL or a view becomes visible. Two tests skip page loading and drive
 * the activity's WebViewClient and its JavaScript bridge directly: one checks that a foreign link
 * turns into a browser intent, the other that a back confirm registered by the page calls back
 * into the page.
 */
package com.melmetec.tchats.ss;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galretro.yunkangservice.R;
import com.melmetec.tchats.ss.web.JSFunctionInterface;
import com.melmetec.tchats.ss.web.WebActivity;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.Screen;
import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** A service page opened in the web container: with its token, or its error page; its links to other sites. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	/**
	 * A new AppServer for every test; its url() is the base of each page the tests open, so
	 * nothing carries over between tests.
	 */
	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
	}

	/**
	 * Runs the whole create, start and resume lifecycle through setup(), with the
	 * TO_WEB_NEED_TOKEN tag, so the URL the WebView gets is the one the activity built from the
	 * extra.
	 */
	private WebActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra(WebActivity.WEB_URL, url);
		intent.putExtra(WebActivity.WEB_TAG, WebActivity.TO_WEB_NEED_TOKEN);
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	@Test
	public void pageOpensWithTheUsersToken() throws Exception {
		// Signs in first so that there is a current account whose token and userId can be appended
		// to the page URL.
		AppServer.Account me = SignedIn.as(server, "13400000001");
		WebActivity web = open(server.url() + "/web/health");
		WebView view = (WebView) web.findViewById(R.id.webView);
		// Loading is asynchronous, so the test waits until the shadow WebView reports any loaded
		// URL before reading it.
		runUntil("the page loaded", () -> shadowOf(view).getLastLoadedUrl() != null);
		String loaded = shadowOf(view).getLastLoadedUrl();
		assertNotNull(loaded);
		// Only the prefix, with token as the first parameter, and the userId pair are pinned; the
		// token's value is not checked.
		assertTrue(loaded, loaded.startsWith(server.url() + "/web/health?token="));
		assertTrue(loaded, loaded.contains("userId=" + me.userId));
	}

	@Test
	public void missingPageShowsTheNotFoundLayout() throws Exception {
		SignedIn.as(server, "13400000002");
		// The server has no route for this path, and its answer is expected to switch the activity
		// to its 404 layout.
		WebActivity web = open(server.url() + "/no/such/page");
		View notFound = web.findViewById(R.id.web_404_error_layout);
		runUntil("the not-found view shown", () -> notFound.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, notFound.getVisibility());
	}

	@Test
	public void pageWhoseServerDoesNotAnswerShowsTheServerErrorPage() throws Exception {
		SignedIn.as(server, "13400000003");
		// Port 0 lets the OS pick a free port, and closing the socket at once leaves a port nobody
		// listens on, so connecting to it is refused.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		WebActivity web = open("http://127.0.0.1:" + port + "/web/health");
		WebView view = (WebView) web.findViewById(R.id.webView);
		runUntil("the page loaded", () -> shadowOf(view).getLastLoadedUrl() != null);
		// The bundled server-error page from the app's assets is loaded in place of the
		// unreachable URL.
		assertEquals("file:///android_asset/Server_Error.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void linkToAnotherSiteOpensInTheBrowser() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra(WebActivity.WEB_URL, server.url() + "/web/form");
		// This test does not sign in, so it opens the page with the no-token tag.
		intent.putExtra(WebActivity.WEB_TAG, WebActivity.TO_WEB_NO_TOKEN);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView);
		// The client is called directly rather than by loading pages: false keeps the same-server
		// URL in the WebView, true means the activity handled the URL itself.
		WebViewClient client = shadowOf(view).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(view, server.url() + "/web/health"));
		assertTrue(client.shouldOverrideUrlLoading(view, "https://www.example.com/"));
		// The handled foreign URL appears as an ACTION_VIEW intent carrying exactly that URL.
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/", browser.getDataString());
	}

	@Test
	public void pageAsksForAConfirmOnBack() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		intent.putExtra(WebActivity.WEB_URL, server.url() + "/web/form");
		intent.putExtra(WebActivity.WEB_TAG, WebActivity.TO_WEB_NO_TOKEN);
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView);
		JSFunctionInterface bridge = (JSFunctionInterface) shadowOf(view)
				.getJavascriptInterface(JSFunctionInterface.INTERFACE_NAME);
		// The confirm's settings: title, message, the two button labels, and the names of the page
		// functions to call for each button.
		JSONObject affirm = new JSONObject().put("title", "提示").put("content", "表单未保存，确定离开吗？")
				.put("sureText", "离开").put("cancelText", "留下").put("onSure", "leavePage").put("onCancel", "stayPage");
		// Mimics a page message through the bridge: the action name under "faction" and its
		// parameter as a JSON string nested in the outer JSON.
		bridge.postMessage(new JSONObject().put("faction", "setBackAffirm").put("parameter", affirm.toString()).toString());

		// With a confirm registered, back is expected to show the dialog rather than leave the
		// page.
		web.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(SsWiLoginActivityTest.shown(dialog, "表单未保存，确定离开吗？"));
		dialog.findViewById(R.id.rOk).performClick();
		// Gives the click's callback time to run before the evaluated script is read.
		Screen.pass(100);
		// The OK button runs the onSure name as a javascript: call with no arguments.
		assertEquals("javascript:leavePage()", shadowOf(view).getLastEvaluatedJavascript());
	}
}
