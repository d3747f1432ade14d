/*
 * Starts the test AppServer, asks MeasureOperationApi to initialize, and waits until the Initial
 * callback reports a failure. The test expects that failure message, no onInitialized call and
 * isInitialized false. After that, setUserInfo must leave validateErrorType at NULL_ID.
 */
package com.solrono.sdk.measureoperationapi;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The measuring SDK's start: its licence (app key) check is refused, and measuring stays off. */
@RunWith(RobolectricTestRunner.class)
public class MeasureOperationApiTest {

	@Test
	public void keyCheckIsRefusedAndTheSdkStaysUninitialized() throws Exception {
		AppServer.start();
		final StringBuilder failure = new StringBuilder();
		// A one-element array lets the anonymous callback count onInitialized calls; the count
		// must stay 0.
		final int[] initialized = { 0 };
		MeasureOperationApi api = MeasureOperationApi.getInstance();
		api.initial(RuntimeEnvironment.getApplication(), "prod", new MeasureOperationApi.Initial() {
			@Override
			public void onInitialized(int status) {
				initialized[0]++;
			}

			@Override
			public void onInitialFail(String message) {
				failure.append(message);
			}
		});
		// runUntil polls until onInitialFail has written a message, so the assertions below never
		// run before the callback arrives.
		runUntil("the key check's failure", () -> failure.length() > 0);
		assertEquals("服务密钥未通过校验", failure.toString());
		assertEquals(0, initialized[0]);
		assertFalse(api.isInitialized());
		// Behind the check nothing starts: the user's data is not taken
		api.setUserInfo("u1", "name", 1, 30, 170, 60);
		assertEquals(ValidateErrorType.NULL_ID, api.validateErrorType());
	}
}
