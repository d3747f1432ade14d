/*
 * Runs the activation screen against a local AppServer that records the SMS code it texts to each
 * phone number. Each test opens the screen with the number in the "phoneNumber" extra, obtains the
 * code through the button or through requestVerifyCode, and types it in. Each action is followed
 * by Screen.pass before the result is checked. A started profile-setup intent counts as success;
 * no started intent counts as refusal.
 */
package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchats.ss.SsSetMyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Screen;
import server.AppServer;

/** Registration: a new number gets an SMS code, and the right code leads on to the profile setup. */
@RunWith(RobolectricTestRunner.class)
public class ActivateAccountTest {

	@Test
	public void newNumberWithItsCodeGoesOnToProfileSetup() throws Exception {
		AppServer server = AppServer.start();
		String phone = "13700000031";
		ActivateAccountActivity activate = open(phone);
		assertEquals(phone, ((TextView) activate.findViewById(R.id.activate_phone)).getText().toString());

		String code = requestCode(server, activate, phone, true);
		// Once a code is requested, the code field is enabled and the request button stops taking
		// clicks.
		assertTrue(activate.codeEdit.isEnabled());
		assertFalse(activate.codeButton.isClickable());
		((TextView) activate.findViewById(R.id.activate_code)).setText(code);
		activate.findViewById(R.id.activate_next).performClick();
		Screen.pass(1500);

		// getNextStartedActivity takes the started intent. The profile setup screen receives both
		// the phone and the code as extras.
		Intent next = shadowOf(activate).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SsSetMyInfo.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, next.getStringExtra("phone"));
		assertEquals(code, next.getStringExtra("code"));
	}

	@Test
	public void wrongCodeOrUncheckedAgreementGoesNowhere() throws Exception {
		AppServer server = AppServer.start();
		String phone = "13700000032";
		ActivateAccountActivity activate = open(phone);
		String code = requestCode(server, activate, phone, false);

		((TextView) activate.findViewById(R.id.activate_code)).setText(code);
		// The code is right but the agreement is unchecked, so no screen starts.
		activate.agreeCheckBox.setChecked(false);
		activate.findViewById(R.id.activate_next).performClick();
		Screen.pass(1500);
		assertNull(shadowOf(activate).getNextStartedActivity());

		// With the agreement checked, a wrong five-digit code is typed: "11111" when the real code
		// happens to be "00000", otherwise "00000".
		activate.agreeCheckBox.setChecked(true);
		((TextView) activate.findViewById(R.id.activate_code)).setText(code.equals("00000") ? "11111" : "00000");
		activate.findViewById(R.id.activate_next).performClick();
		Screen.pass(1500);
		assertNull(shadowOf(activate).getNextStartedActivity());
	}

	@Test
	public void countdownGivesTheCodeButtonBack() {
		ActivateAccountActivity activate = open("13700000033");
		// The button is made unclickable, as a code request leaves it. 200 ms into the countdown,
		// the label ends with the countdown suffix.
		activate.codeButton.setClickable(false);
		activate.startCountdown();
		Screen.pass(200);
		assertTrue(activate.infoText.getText().toString().endsWith("秒后重发"));
		// Forcing remainingSeconds to 1 lets the next tick, within 1300 ms, end the countdown. The
		// button becomes clickable again and the label shows register_retryget.
		activate.remainingSeconds = 1;
		Screen.pass(1300);
		assertTrue(activate.codeButton.isClickable());
		assertEquals(activate.getString(R.string.register_retryget), activate.infoText.getText().toString());
	}

	/**
	 * Builds the intent against the test application and runs the activity to resumed, with the
	 * number in the "phoneNumber" extra.
	 */
	private static ActivateAccountActivity open(String phone) {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivateAccountActivity.class);
		intent.putExtra("phoneNumber", phone);
		return Robolectric.buildActivity(ActivateAccountActivity.class, intent).setup().get();
	}

	private static String requestCode(AppServer server, ActivateAccountActivity activate, String phone,
			boolean byButton) throws Exception {
		if (byButton) {
			activate.findViewById(R.id.activate_get_code).performClick();
		} else {
			// the button refuses a second click within a moment of another (the host's clock
			// starts over with each test), so the next tests ask for the code directly
			activate.requestVerifyCode(phone);
		}
		// Waits until the server has recorded a code for this phone. The 300 ms that follow let
		// the screen handle the request's reply before the test types the code.
		runUntil("the SMS code", () -> server.lastCode(phone) != null);
		assertNotNull("no SMS code", server.lastCode(phone));
		Screen.pass(300);
		return server.lastCode(phone);
	}
}
