/*
 * Opens a page served by the local AppServer in WebViewActivity and checks what the web view
 * loads. A phone number is registered through the SMS-code requests, and the login is saved as the
 * session. The activity then loads the page with a token appended, and the served page shows the
 * user's nickname. Two bridge calls on SsWebViewJsController follow: one sets the screen title,
 * and the other answers with the user's data through a javascript: URL that names the given
 * callback.
 */
package com.melmetec.tchat.html5;

import static com.melmetec.tchats.ChatUsers.runUntil;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.html5.ss.SsWebViewJsController;
import com.melmetec.tchat.http.ss.request.RegisteVolleyRequest;
import com.melmetec.tchat.http.ss.request.SendVerificationCodeVolleyRequest;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import host.Screen;
import server.AppServer;

import static com.melmetec.tchat.http.ss.request.SignInRequestTest.send;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A service's page in the app's web screen: it opens with the user's token, and its bridge calls
 * (title, the user's data) reach the screen and come back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

	@Test
	public void pageOpensWithTokenAndItsBridgeCallsAreAnswered() throws Exception {
		AppServer server = AppServer.start();
		String phone = "13700000131";
		send(new SendVerificationCodeVolleyRequest(phone, 1, null));
		LoginResponse login = (LoginResponse) send(
				new RegisteVolleyRequest(phone, server.lastCode(phone), "", "", "小刚", "男", null));
		// The register reply becomes the session, which supplies the token and user data that the
		// screen and bridge use.
		UserInfoManager.getInstance().saveSession(WiJsonTools.bean2Json(login));

		String page = server.url() + "/web/health";
		// The page address and the tag "health" reach the activity as intent extras.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra(WebViewActivity.EXTRA_URL, page).putExtra(WebViewActivity.EXTRA_TAG, "health");
		WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		TchatWebView web = (TchatWebView) screen.findViewById(R.id.webviews);
		// The page is loaded with "?token=" appended. That loaded URL is then fetched directly to
		// check that the token makes the page show the nickname.
		runUntil("the page loaded with its token", () -> loaded(web).startsWith(page + "?token="));
		assertTrue(loaded(web), loaded(web).startsWith(page + "?token="));
		assertTrue(read(loaded(web)).contains("小刚"));

		SsWebViewJsController bridge = (SsWebViewJsController) web.getWebJsController();
		// The message is JSON, with faction "setTitle" and the title as its parameter.
		bridge.postMessage("{\"faction\":\"setTitle\",\"parameter\":\"健康咨询\"}");
		// The last argument names the page function to call back; the answer is loaded as
		// "javascript:onLocalData(...)" and carries the phone number.
		bridge.jsGetData("2", "1", "", "onLocalData");
		Screen.pass(200);

		// shows searches the whole decor view, so the title is found wherever the screen places
		// it.
		assertTrue(shows(screen.getWindow().getDecorView(), "健康咨询"));
		assertTrue(loaded(web), loaded(web).startsWith("javascript:onLocalData("));
		assertTrue(loaded(web).contains(phone));
	}

	private static String loaded(TchatWebView web) {
		// Before anything loads, the shadow returns null; mapping null to "" makes the startsWith
		// checks in runUntil return false instead of throwing.
		String url = shadowOf(web).getLastLoadedUrl();
		return url == null ? "" : url;
	}

	private static boolean shows(View view, String text) {
		// Depth-first: a TextView whose text equals the string exactly is a match, and a ViewGroup
		// matches if any child does.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The delimiter "\\A" matches only at the start of input, so next() returns the whole body
		// in one piece; an empty body gives "".
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		in.close();
		return text;
	}
}
