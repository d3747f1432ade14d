/*
 * Signs in by phone and SMS code on SsWiLoginActivity against a fresh AppServer, and also covers
 * the wrong-code, empty-code and unregistered-number paths. requestCode types a phone number and
 * asks for a code, and its result tells whether the server sent one. The tests then type into the
 * code field and check the started screen, the saved login, the analytics log or the dialog text.
 * shown and contains search a dialog's whole view tree for a text. SsSetMyInfoTest also uses them.
 */
package com.melmetec.tchats.ss;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.ActivateAccountActivity;
import com.melmetec.tchats.SsMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import host.Screen;
import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Signing in by phone and SMS code against the server stand-in, and the id analytics is given. */
@RunWith(RobolectricTestRunner.class)
public class SsWiLoginActivityTest {

	private AppServer server;
	/**
	 * Built through setup() before every test, so each test starts on a freshly resumed login
	 * screen.
	 */
	private SsWiLoginActivity login;

	@Before
	public void setUp() {
		server = AppServer.start();
		login = Robolectric.buildActivity(SsWiLoginActivity.class).setup().get();
	}

	/** Types the phone and asks for a code; returns the code the server sent, null if none. */
	private String requestCode(String phone) throws Exception {
		((EditText) login.findViewById(R.id.phoneNumber)).setText(phone);
		login.findViewById(R.id.button_get_vc).performClick();
		// The wait ends on either outcome: a code stored for the phone, or the not-registered
		// dialog when the server sends none.
		runUntil("the SMS code or the not-registered dialog", () -> server.lastCode(phone) != null
				|| shown(ShadowDialog.getLatestDialog(), "未注册"));
		// A short pass lets the screen finish handling the reply before the code is read.
		Screen.pass(100);
		return server.lastCode(phone);
	}

	private Intent waitForStarted() throws Exception {
		runUntil("the screen after the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	@Test
	public void knownNumberGetsACodeAndReachesTheMainScreen() throws Exception {
		server.createAccount("13800000001").nickName = "张三";
		String code = requestCode("13800000001");
		assertNotNull(code);
		// The code input is checked as enabled once a code has been requested.
		assertTrue(login.findViewById(R.id.vc_input).isEnabled());

		// the fifth digit starts the login
		((EditText) login.findViewById(R.id.vc_input)).setText(code);
		Intent main = waitForStarted();
		assertNotNull(main);
		assertEquals(SsMainActivity.class.getName(), main.getComponent().getClassName());
		// The started main screen must carry ronglian_login_type set to true.
		assertTrue(main.getBooleanExtra("ronglian_login_type", false));
		assertTrue(login.isFinishing());
		assertEquals("13800000001", UserInfoManager.getInstance().getLoginResponse().getData().getPhone());
	}

	@Test
	public void analyticsKnowsTheSignedInUserByItsId() throws Exception {
		AppServer.Account me = server.createAccount("13800000005");
		((EditText) login.findViewById(R.id.vc_input)).setText(requestCode("13800000005"));
		waitForStarted();
		// The sign-in log line under the MobclickAgent tag must contain the server's numeric user
		// id for this account.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
				.anyMatch(log -> log.msg.equals("sign in YKUserID:" + me.userId)));
	}

	@Test
	public void wrongCodeIsRefusedWithTheServersMessage() throws Exception {
		server.createAccount("13800000002");
		String code = requestCode("13800000002");
		// Chooses a five-digit code different from the real one: if the server sent 11111, the
		// test types 22222; otherwise it types 11111.
		String wrong = code.equals("11111") ? "22222" : "11111";
		((EditText) login.findViewById(R.id.vc_input)).setText(wrong);
		runUntil("the wrong-code dialog", () -> shown(ShadowDialog.getLatestDialog(), "验证码错误"));
		assertTrue(shown(ShadowDialog.getLatestDialog(), "验证码错误"));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyCodeIsRefusedBeforeAnyRequest() {
		((EditText) login.findViewById(R.id.phoneNumber)).setText("13800000003");
		// The login button is pressed with the code field left empty.
		login.findViewById(R.id.login_btn).performClick();
		Screen.pass(100);
		assertTrue(shown(ShadowDialog.getLatestDialog(), "验证码不能为空"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void unknownNumberIsOfferedRegistration() throws Exception {
		requestCode("13800000004");
		// requestCode returns null here because the server sent no code to an unregistered number.
		assertNull("no code for an unregistered number", server.lastCode("13800000004"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(shown(dialog, "该手机号未注册"));
		dialog.findViewById(R.id.rOk).performClick();
		Screen.pass(100);
		Intent activate = shadowOf(login).getNextStartedActivity();
		assertEquals(ActivateAccountActivity.class.getName(), activate.getComponent().getClassName());
		// The activation screen must receive the typed phone number as its phoneNumber extra.
		assertEquals("13800000004", activate.getStringExtra("phoneNumber"));
	}

	/** The dialog is showing and one of its texts contains text. */
	static boolean shown(Dialog dialog, String text) {
		// Returns false for a null dialog or one not showing; otherwise it searches from the
		// window's decor view.
		return dialog != null && dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first: a TextView whose text contains the target ends the search at once; otherwise
	 * each child of a ViewGroup is searched in order, and false comes back only when no view in
	 * the tree matches.
	 */
	private static boolean contains(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (contains(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
