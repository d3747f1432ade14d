/*
 * Stores a session by hand, opens one screen, and then calls logoutToActivity. The test checks the
 * outcome on both stores: the login response that UserInfoManager holds and the user id that
 * UserSession holds. It then checks that the login screen was started.
 */
package com.melmetec.tchats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.ss.SsWiLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging out ends the session: the stored login goes, every screen closes, the login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

	@Test
	public void logoutClosesTheScreensAndOpensTheLoginScreen() {
		UserInfoManager.getInstance().saveSession(
				"{\"responseCode\":\"200\",\"data\":{\"userId\":9,\"phone\":\"13700000051\"}}");
		// Saving the session also sets UserSession, so the reset seen after logout can be told
		// apart from an empty start.
		assertEquals(9, UserSession.getInstance().getUserId());
		AgreementActivity open = Robolectric.buildActivity(AgreementActivity.class).setup().get();

		// Called with the open screen as the context for the new start.
		UserInfoManager.getInstance().logoutToActivity(open);

		assertTrue(open.isFinishing());
		assertNull(UserInfoManager.getInstance().getLoginResponse());
		assertEquals(0, UserSession.getInstance().getUserId());
		// The login intent may be started from the application context or from the screen, so the
		// application is checked first and the screen second.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			next = shadowOf(open).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(SsWiLoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
