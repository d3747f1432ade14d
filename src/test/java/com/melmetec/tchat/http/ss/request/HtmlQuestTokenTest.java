/*
 * Registers a user on the local AppServer, saves the login in AppPreferences and asks
 * HtmlQuestToken for a token for the "health" page. The page, fetched directly with that token and
 * the user id, shows the user's nickname; the same request with the token "x" does not.
 */
package com.melmetec.tchat.http.ss.request;

import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.WiJsonTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import server.AppServer;

import static com.melmetec.tchat.http.ss.request.SignInRequestTest.send;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A service's page asks for a token of the user logged in; the page knows the user by it. */
@RunWith(RobolectricTestRunner.class)
public class HtmlQuestTokenTest {

	@Test
	public void pageOpenedWithTheTokenKnowsTheUser() throws Exception {
		AppServer server = AppServer.start();
		String phone = "13700000121";
		send(new SendVerificationCodeVolleyRequest(phone, 1, null));
		LoginResponse login = (LoginResponse) send(
				new RegisteVolleyRequest(phone, server.lastCode(phone), "", "", "小红", "女", null));
		// The login is saved before the token request is sent, so the request is made for this
		// signed-in user.
		AppPreferences.saveYunkangResponse(WiJsonTools.bean2Json(login));

		BaseResponse reply = send(new HtmlQuestToken("health", null));
		// The reply is cast to HtmlQuestToken.Token to read the token string.
		String token = ((HtmlQuestToken.Token) reply).getToken();
		String page = server.url() + "/web/health?token=" + token + "&userId=" + login.getData().getUserId();

		assertTrue(read(page).contains("小红"));
		// Same user id with a made-up token: the page comes back without the nickname.
		assertFalse(read(server.url() + "/web/health?token=x&userId=" + login.getData().getUserId()).contains("小红"));
	}

	private static String read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		// The whole body is read as one token; an empty body gives "".
		String text = scanner.hasNext() ? scanner.next() : "";
		in.close();
		return text;
	}
}
