/*
 * Drives the launch flow under Robolectric with the host.Screen helper: launch gives the first
 * activity, next gives the activity a given one started, pass lets scheduled work run, and
 * describe gives a text of what is shown. Each test first stores the guide flag or a login,
 * because the welcome screen reads them to choose where it goes: to the guide, to the login screen
 * or to the main screen. The back test checks that a splash destroyed early starts nothing.
 */
package com.melmetec.tchats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.util.AppPreferences;
import com.melmetec.tchats.ss.SsWiLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Screen;

/** The app starts from its launcher: the guide on a first run, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsTheGuideThenTheLoginScreen() {
		Activity welcome = Screen.launch();
		assertTrue(welcome instanceof WiWelcomeActivity);
		// Before the guide has been seen, the welcome screen finishes at once, without waiting for
		// its delay.
		assertTrue(welcome.isFinishing());

		Activity guide = Screen.next(welcome);
		assertTrue(guide instanceof UserGuideActicity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.mypager);
		// The pager's pages are numbered from zero, so item 3 is the last of the four, and that
		// page holds the enter view.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		// Runs work that is already due, with no time passing, so the page switch has taken effect
		// before the enter view is looked up.
		Screen.pass(0);
		View enter = pager.findViewById(R.id.enter);
		// If the view is missing, describe's text of the guide becomes the failure message.
		assertNotNull(Screen.describe(guide), enter);
		enter.performClick();
		// The click stores the guide flag, so the welcome screen the guide opens next takes the
		// waiting branch.
		assertTrue(AppPreferences.isUserGuideShown());

		Activity again = Screen.next(guide);
		assertTrue(again instanceof WiWelcomeActivity);
		// With the flag set, this welcome screen stays open until its delay has run.
		assertFalse(again.isFinishing());
		// the splash waits a second; the host runs the splash timers one after another
		Screen.pass(2500);

		Activity login = Screen.next(again);
		assertTrue(login instanceof SsWiLoginActivity);
		String shown = Screen.describe(login);
		// Each check puts the whole description in its message, so a failure shows what was on
		// screen.
		assertTrue(shown, shown.contains("#phoneNumber"));
		assertTrue(shown, shown.contains("#vc_input"));
		assertTrue(shown, shown.contains("#button_get_vc"));
		assertTrue(shown, shown.contains("#login_btn"));
	}

	@Test
	public void guideSeenStartsStraightForLogin() {
		// Skips the guide branch without clicking through it.
		AppPreferences.saveUserGuide(true);
		Activity welcome = Screen.launch();
		assertTrue(welcome instanceof WiWelcomeActivity);
		Screen.pass(2500);
		// The screen finishes only once the delay has passed.
		assertTrue(welcome.isFinishing());
		assertTrue(Screen.next(welcome) instanceof SsWiLoginActivity);
	}

	@Test
	public void backOnTheSplashOpensNoScreenAfterIt() {
		AppPreferences.saveUserGuide(true);
		Activity welcome = Screen.launch();
		welcome.onBackPressed();
		// the splash left is destroyed before its second is up
		Screen.pass(0);
		// pass(0) lets the back press's teardown run before the check.
		assertTrue(welcome.isDestroyed());
		Screen.pass(2500);
		// The delayed step still runs within this 2500 ms, but it must find the screen gone and
		// start no activity.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void storedLoginStartsStraightForTheMainScreen() {
		AppPreferences.saveUserGuide(true);
		// A stored session with a user id and a token turns the welcome screen toward the main
		// screen instead of login.
		UserInfoManager.getInstance().saveSession(
				"{\"responseCode\":\"200\",\"data\":{\"userId\":7,\"phone\":\"13700000041\","
						+ "\"token\":{\"signature\":\"c2lnbg\"}}}");
		Activity welcome = Screen.launch();
		Screen.pass(2500);
		// The intent is read from the welcome screen's shadow, and only its target class is
		// compared.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SsMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
