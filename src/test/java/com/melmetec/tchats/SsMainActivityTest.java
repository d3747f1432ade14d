package com.melmetec.tchats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.fragment.ContactFriendFragment;
import com.melmetec.tchat.fragment.SsIndexFragment;
import com.melmetec.tchat.fragment.SsMessageFragment;
import com.melmetec.tchat.fragment.SsSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.Screen;

/** The main screen: four tabs, and what other screens and the IM SDK tell it. */
@RunWith(RobolectricTestRunner.class)
public class SsMainActivityTest {

	@Test
	public void switchesBetweenTheFourTabs() {
		SsMainActivity main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		Screen.pass(100);
		assertTrue(main.currentFragment instanceof SsIndexFragment);
		Object home = main.currentFragment;

		main.findViewById(R.id.main_tab_message).performClick();
		Screen.pass(100);
		assertTrue(main.currentFragment instanceof SsMessageFragment);
		assertTrue(main.currentFragment.isAdded());
		main.findViewById(R.id.main_tab_contact).performClick();
		Screen.pass(100);
		assertTrue(main.currentFragment instanceof ContactFriendFragment);
		main.findViewById(R.id.main_tab_setting).performClick();
		Screen.pass(100);
		assertTrue(main.currentFragment instanceof SsSettingFragment);

		main.findViewById(R.id.main_tab_index).performClick();
		Screen.pass(100);
		assertSame(home, main.currentFragment);
		assertTrue(main.currentFragment.isVisible());
	}

	@Test
	public void aGroupChatOpenedFromTheGroupListBringsTheMessagesTab() {
		SsMainActivity main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		Screen.pass(100);
		main.sendBroadcast(new Intent(ConfigData.CHANGE_MAIN_FRAGMENT));
		Screen.pass(100);
		assertEquals(SsMainActivity.TAB_MESSAGE, main.getCurrentTab());
		assertTrue(main.currentFragment instanceof SsMessageFragment);
	}

	@Test
	public void anAccountUsedElsewhereOpensTheKickedOutPrompt() {
		SsMainActivity main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		Screen.pass(100);
		Intent status = new Intent("sdk_status_chanage");
		status.putExtra("sdk_status_code", 5);
		status.putExtra("sdk_error_code", -206);
		LocalBroadcastManager.getInstance(main).sendBroadcast(status);
		Screen.pass(100);
		// the prompt opens a moment (300 ms) after the status arrives
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);

		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(DistanceLoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
