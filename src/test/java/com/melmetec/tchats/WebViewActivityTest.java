/*
 * Checks how WebViewActivity answers its page, each page action being sent straight to the JS
 * controller's postMessage as the page would send it. A shadow web view supplies the history check
 * that back navigation needs. setUp loads a page from the local AppServer, fills the shadow
 * history with three pages (list, detail, form) and sends setTitle twice, so every test starts on
 * the form page with a known first page. Link handling and load errors are tested by calling the
 * activity's own WebViewClient directly, and started intents are read from the activity's shadow.
 */
package com.melmetec.tchats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.html5.TchatWebView;
import com.melmetec.tchat.html5.ss.SsWebViewJsController;
import com.melmetec.tchats.ss.SsApplyInfosEditActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import host.Screen;
import server.AppServer;

/**
 * A page in the HTML5 screen: its bridge calls (back address, confirm dialog, back home,
 * certification, pay), its tel: links and links to other sites, a failed load, and back on its
 * first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewActivityTest.HistoryWebView.class)
public class WebViewActivityTest {

	/** The host's web view keeps a history but can't tell how far along it one may move. */
	@Implements(WebView.class)
	public static class HistoryWebView extends ShadowWebView {
		/**
		 * Answers from the copied history: at index 2 of 3 entries, steps -2 reach index 0 and
		 * give true, while steps -3 reach -1 and give false.
		 */
		@Implementation
		protected boolean canGoBackOrForward(int steps) {
			WebBackForwardList history = copyBackForwardList();
			int index = history.getCurrentIndex() + steps;
			return index >= 0 && index < history.getSize();
		}
	}

	/**
	 * Root of the test server's web pages, ending in a slash so that page names can be appended.
	 */
	private String base;
	private WebViewActivity screen;
	private TchatWebView web;
	private SsWebViewJsController bridge;

	@Before
	public void setUp() {
		base = AppServer.start().url() + "/web/";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra(WebViewActivity.EXTRA_URL, base + "list").putExtra(WebViewActivity.EXTRA_PAGER_TYPE, 0);
		// setup() takes the activity through create, start and resume, so the web view and its
		// controller exist.
		screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		web = (TchatWebView) screen.findViewById(R.id.webviews);
		bridge = (SsWebViewJsController) web.getWebJsController();
		// The user went list -> detail -> form; the first page's title is the root
		ShadowWebView history = shadowOf(web);
		// Adds to the shadow's history without loading anything, which makes each entry the
		// current item in turn.
		history.pushEntryToHistory(base + "list");
		post("setTitle", "列表");
		history.pushEntryToHistory(base + "detail");
		history.pushEntryToHistory(base + "form");
		post("setTitle", "表单");
	}

	/**
	 * Wraps an action name and its parameter in the JSON shape the controller reads.
	 */
	private void post(String faction, String parameter) {
		try {
			bridge.postMessage(new JSONObject().put("faction", faction).put("parameter", parameter).toString());
		} catch (Exception e) {
			// Turns the checked JSON exception into a test failure, so callers need no throws
			// clause for it.
			throw new AssertionError(e);
		}
		// Gives the main-thread work that the controller posts time to run before the caller
		// checks anything.
		Screen.pass(50);
	}

	@Test
	public void backUrlLeadsBackPastThePagesBetween() throws Exception {
		// The parameter is itself a JSON text, holding the addresses to return to.
		post("setBackUrl", new JSONObject().put("from_index", base + "list").put("from_order", base + "order").toString());
		screen.onBackPressed();
		// One back press moves from form straight to list, two steps, skipping detail.
		assertEquals(base + "list", web.copyBackForwardList().getCurrentItem().getUrl());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void confirmDialogAsksBeforeGoingBackToItsPage() throws Exception {
		post("setBackAffirm", new JSONObject().put("title", "提示").put("content", "表单未保存，确定离开吗？")
				.put("sureText", "离开").put("cancelText", "留下").put("tagUrl", base + "list")
				.put("tagOrderList", base + "order").toString());
		screen.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("表单未保存，确定离开吗？", ((TextView) dialog.findViewById(R.id.mContent)).getText().toString());
		// While the dialog is up, the history has not moved.
		assertEquals(base + "form", web.copyBackForwardList().getCurrentItem().getUrl());
		dialog.findViewById(R.id.rOk).performClick();
		Screen.pass(100);
		// Only the confirm button moves the view, and it moves to tagUrl, two steps back.
		assertEquals(base + "list", web.copyBackForwardList().getCurrentItem().getUrl());
	}

	@Test
	public void confirmWithoutADialogLeavesBackFree() throws Exception {
		// With an empty parameter no dialog is set, so back goes one plain step, from form to
		// detail.
		post("setBackAffirm", "");
		screen.onBackPressed();
		assertEquals(base + "detail", web.copyBackForwardList().getCurrentItem().getUrl());
	}

	@Test
	public void backOnTheFirstPageLeavesWithoutAnotherStep() throws Exception {
		// Sending the title that was set on list makes the current page count as the first one.
		post("setTitle", "列表");
		post("setBackAffirm", new JSONObject().put("title", "提示").put("content", "确定离开吗？").toString());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		// The confirm that was set is not shown here: either no dialog exists, or the latest one
		// is hidden.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void backHomeLeavesForTheMainScreen() {
		post("backHome", "");
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(SsMainActivity.class.getName(), main.getComponent().getClassName());
		// The flag is tested bitwise, because other flags may be set too.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void certificationOpensTheAppsOwnForm() {
		post("certification", "");
		Intent form = shadowOf(screen).getNextStartedActivity();
		assertEquals(SsApplyInfosEditActivity.class.getName(), form.getComponent().getClassName());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void telLinkOpensTheDialer() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// true means the web view does not load the link itself, and the activity starts a dial
		// intent carrying the same URI.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:4008001234"));
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertNotNull(dial);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
	}

	@Test
	public void linkToAnotherSiteOpensInTheBrowser() {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A page on the same server stays in the web view (false), while another site is handed to
		// a VIEW intent.
		assertFalse(client.shouldOverrideUrlLoading(web, base + "detail"));
		assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.com/"));
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/", browser.getDataString());
	}

	@Test
	public void payIsAnsweredUnpaid() throws Exception {
		post("forpay", new JSONObject().put("outTradeNo", "T1001").put("subject", "问诊").put("totalFee", "9.90").toString());
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageThatCannotConnectShowsTheErrorBar() {
		View error = screen.findViewById(R.id.web_error_layout);
		// The error is sent straight to the client, and pass(50) lets the change of visibility
		// run.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", base + "form");
		Screen.pass(50);
		assertEquals(View.VISIBLE, error.getVisibility());
	}
}
