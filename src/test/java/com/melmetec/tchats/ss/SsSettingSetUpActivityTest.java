/*
 * Checks that confirming logout in SsSettingSetUpActivity clears the stored login and starts
 * SsWiLoginActivity, with no server involved.
 */
package com.melmetec.tchats.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.im.UserInfoManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.Screen;

import static org.robolectric.Shadows.shadowOf;

/** Logging out from the settings hub. */
@RunWith(RobolectricTestRunner.class)
public class SsSettingSetUpActivityTest {

	@Test
	public void confirmedLogoutForgetsTheLoginAndReturnsToTheLoginScreen() throws Exception {
		// Saves a session JSON in the login-response shape, with a user id, a phone and lgParam
		// session data, so the settings screen opens as signed in.
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", 10001).put("phone", "13700000001")
						.put("lgParam", new JSONObject().put("session", "s1").put("seq", 0)))
				.toString());
		SsSettingSetUpActivity setUp = Robolectric.buildActivity(SsSettingSetUpActivity.class).setup().get();

		setUp.findViewById(R.id.btn_log_out).performClick();
		// The logout button only opens a confirmation dialog; the dialog's rOk button performs the
		// logout.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.rOk).performClick();
		Screen.pass(100);

		assertNull(UserInfoManager.getInstance().getLoginResponse());
		Intent next = shadowOf(setUp).getNextStartedActivity();
		// The login screen may be started from the activity or from the application context, so
		// the test checks both queues before it asserts.
		if (next == null) {
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(SsWiLoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
