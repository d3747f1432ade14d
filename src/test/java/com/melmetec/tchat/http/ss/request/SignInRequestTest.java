/*
 * Drives the register, login and profile requests against the local AppServer, reading each SMS
 * code back with server.lastCode. setUp starts the server and clears the stored login, so the
 * requests in a test carry only a login that test saves itself. send is also used by other test
 * classes. It sets the request's callback, sends the request and polls until either callback has
 * run, then returns the response, or null on failure.
 */
package com.melmetec.tchat.http.ss.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchat.http.ss.response.GetUserInfoResponse;
import com.melmetec.tchat.http.ss.response.LoginResponse;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchat.util.WiJsonTools;
import com.melmetec.tchats.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Signing in through the JSON API requests (phone + SMS code), against the server stand-in: the
 * requests, the stored login that later requests carry, and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRequestTest {
	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
		// Without this, a login saved by an earlier test would ride along on this test's requests.
		AppPreferences.clearYunkangResponse();
	}

	@Test
	public void registersThenLogsInWithSmsCodes() throws Exception {
		String phone = "13700000101";
		// Type 1 is sent before registering and type 2 before logging in, as in every test here.
		assertTrue(send(new SendVerificationCodeVolleyRequest(phone, 1, null)).operateSuccess());
		// lastCode returns the code the server issued for this phone, so no SMS is needed.
		LoginResponse registered = (LoginResponse) send(
				new RegisteVolleyRequest(phone, server.lastCode(phone), "", "", "小明", "男", null));
		assertTrue(registered.getResponseMsg(), registered.operateSuccess());

		assertTrue(send(new SendVerificationCodeVolleyRequest(phone, 2, null)).operateSuccess());
		LoginResponse login = (LoginResponse) send(new LoginVolleyRequest(phone, "", server.lastCode(phone), null));

		assertTrue(login.getResponseMsg(), login.operateSuccess());
		// The login resolves to the same user as the registration and returns the registered
		// nickname and a token with an mstpId.
		assertEquals(registered.getData().getUserId(), login.getData().getUserId());
		assertEquals("小明", login.getData().getNickName());
		assertNotNull(login.getData().getToken().getMstpId());
		// Each sign-in gets a fresh session, so the two sessions differ.
		assertNotEquals(registered.getData().getLgParam().getSession(), login.getData().getLgParam().getSession());
	}

	@Test
	public void wrongOrUsedCodeIsRefused() throws Exception {
		String phone = "13700000102";
		send(new SendVerificationCodeVolleyRequest(phone, 1, null));
		String code = server.lastCode(phone);
		assertTrue(send(new RegisteVolleyRequest(phone, code, "", "", "a", "女", null)).operateSuccess());

		// Registering used up this code, so logging in with it is refused with the server's
		// code-error message; an empty code is refused too.
		BaseResponse reused = send(new LoginVolleyRequest(phone, "", code, null));
		BaseResponse empty = send(new LoginVolleyRequest(phone, "", "", null));

		assertFalse(reused.operateSuccess());
		assertEquals("验证码错误", reused.getResponseMsg());
		assertFalse(empty.operateSuccess());
	}

	@Test
	public void laterRequestsCarryTheStoredLoginUntilItIsReplaced() throws Exception {
		String phone = "13700000103";
		send(new SendVerificationCodeVolleyRequest(phone, 1, null));
		LoginResponse login = (LoginResponse) send(
				new RegisteVolleyRequest(phone, server.lastCode(phone), "", "", "b", "男", null));
		// Saving the reply as the stored login makes the requests that follow carry its session.
		AppPreferences.saveYunkangResponse(WiJsonTools.bean2Json(login));
		String id = String.valueOf(login.getData().getUserId());

		GetUserInfoResponse profile = (GetUserInfoResponse) send(new GetUserInfoVolleyRequest(1, id, null));
		assertTrue(profile.getResponseMsg(), profile.operateSuccess());
		assertEquals(phone, profile.getData().getPhone());

		// a login on another device replaces the session this one holds
		send(new SendVerificationCodeVolleyRequest(phone, 2, null));
		// After this second login, the stored session is no longer the server's current one.
		send(new LoginVolleyRequest(phone, "", server.lastCode(phone), null));
		final boolean[] told = new boolean[1];
		// The receiver is registered before the stale request, so the broadcast the app sends on a
		// token failure is caught.
		LocalBroadcastManager.getInstance(App.appContext).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				told[0] = true;
			}
		}, new IntentFilter("com.melmetec.thcat.load.data.http_token_fail"));

		// The reply is flagged as a token failure, and the broadcast has arrived by the time send
		// returns.
		BaseResponse stale = send(new GetUserInfoVolleyRequest(1, id, null));

		assertTrue(stale.tokenFail());
		assertTrue(told[0]);
	}

	/** Sends the request as the app does and waits for its answer; null when it failed. */
	public static BaseResponse send(BaseVolleyRequest request) throws Exception {
		// The arrays let the anonymous callback write results; done is set on both paths, but
		// answer only on success.
		final BaseResponse[] answer = new BaseResponse[1];
		final boolean[] done = new boolean[1];
		request.volleyResponseContent = new BaseVolleyRequest.VolleyResponseContent() {
			@Override
			public void responseSuccess(BaseResponse response) {
				answer[0] = response;
				done[0] = true;
			}

			@Override
			public void responseFail() {
				done[0] = true;
			}
		};
		// After sending, runUntil polls until a callback has run; the assert fails the test if
		// none did.
		request.send();
		runUntil("the answer", () -> done[0]);
		assertTrue("no answer", done[0]);
		return answer[0];
	}
}
