/*
 * Loads TCXYWebActivity on the server's hpm page and inspects its WebView through Robolectric's
 * shadow. One test signs in and waits for the script the activity evaluates when the measuring
 * SDK's key check fails, then checks that the error text is passed as a quoted argument to
 * onMeasureError. The other takes the WebViewClient and calls shouldOverrideUrlLoading directly.
 * It expects a same-server link to stay in the WebView and a link to another site to start an
 * ACTION_VIEW intent.
 */
package com.melmetec.tchats.ss;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galretro.yunkangservice.R;
import com.melmetec.tchats.ss.web2.TCXYWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The blood-pressure page: the measuring SDK's key check is refused, and the page is told so; its
 * links to other sites open in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class TCXYWebActivityTest {

	@Test
	public void refusedKeyCheckReachesThePage() throws Exception {
		AppServer server = AppServer.start();
		// Signs in first, so the page opens with a saved login before the key check runs.
		SignedIn.as(server, "13300000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCXYWebActivity.class);
		intent.putExtra(TCXYWebActivity.URL_KEY, server.url() + "/web/hpm");
		intent.putExtra(TCXYWebActivity.TAG_KEY, "hpm");
		TCXYWebActivity page = Robolectric.buildActivity(TCXYWebActivity.class, intent).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webView);
		// Other scripts may be evaluated first, so the wait holds until the last evaluated one
		// mentions onMeasureError.
		runUntil("the measure error told to the page", () -> shadowOf(view).getLastEvaluatedJavascript() != null
				&& shadowOf(view).getLastEvaluatedJavascript().contains("onMeasureError"));
		String script = shadowOf(view).getLastEvaluatedJavascript();
		assertNotNull(script);
		assertTrue(script, script.contains("onMeasureError") && script.contains("初始化失败"));
		// the error text goes to the page as a string
		assertTrue(script, script.startsWith("javascript:onMeasureError(\"初始化失败") && script.endsWith("\")"));
	}

	@Test
	public void linkToAnotherSiteOpensInTheBrowser() {
		// No one is signed in here; the link decision is checked without a session or a tag extra.
		AppServer server = AppServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCXYWebActivity.class);
		intent.putExtra(TCXYWebActivity.URL_KEY, server.url() + "/web/hpm");
		TCXYWebActivity page = Robolectric.buildActivity(TCXYWebActivity.class, intent).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webView);
		WebViewClient client = shadowOf(view).getWebViewClient();
		// false leaves a link on the same server to the WebView; true means the activity handled
		// the other site itself, by starting the browser intent checked below.
		assertFalse(client.shouldOverrideUrlLoading(view, server.url() + "/web/hpm2"));
		assertTrue(client.shouldOverrideUrlLoading(view, "https://www.example.com/"));
		Intent browser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.example.com/", browser.getDataString());
	}
}
