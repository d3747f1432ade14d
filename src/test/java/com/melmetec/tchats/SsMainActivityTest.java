/*
 * Tests the main screen: switching among its four tabs, a broadcast that brings the messages tab,
 * and how it reacts to the IM server and its own login. Two tests log a fresh account in through
 * ChatUsers against a local app server and IM server. One logs the same account in from a second
 * session and expects the kicked-out prompt, whose exit clears the IM client; the other waits
 * until the nick name is saved and checks that a booked call's topic and the own contact row carry
 * it. The last one logs out and destroys the screen, as the IM connection outlives the test.
 */
package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.mstplib.DeviceType;
import com.melmetec.tchat.communication.CommunicationSDK;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.fragment.ContactFriendFragment;
import com.melmetec.tchat.fragment.SsIndexFragment;
import com.melmetec.tchat.fragment.SsMessageFragment;
import com.melmetec.tchat.fragment.SsSettingFragment;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.appointcall.SsAppointCallCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.Screen;
import server.AppServer;
import server.MstpServer;

/** The main screen: four tabs, and what other screens and the IM SDK tell it. */
@RunWith(RobolectricTestRunner.class)
public class SsMainActivityTest {

	@Test
	public void switchesBetweenTheFourTabs() {
		SsMainActivity main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		Screen.pass(100);
		assertTrue(main.currentFragment instanceof SsIndexFragment);
		// The home fragment is kept to check later that switching back reuses it instead of making
		// a new one.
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
		// Same instance, and visible again: the tabs hide and show their fragments rather than
		// replacing them.
		assertSame(home, main.currentFragment);
		assertTrue(main.currentFragment.isVisible());
	}

	@Test
	public void aGroupChatOpenedFromTheGroupListBringsTheMessagesTab() {
		SsMainActivity main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		Screen.pass(100);
		// This broadcast alone, with no tab clicked, switches the screen to the messages tab.
		main.sendBroadcast(new Intent(ConfigData.CHANGE_MAIN_FRAGMENT));
		Screen.pass(100);
		assertEquals(SsMainActivity.TAB_MESSAGE, main.getCurrentTab());
		assertTrue(main.currentFragment instanceof SsMessageFragment);
	}

	@Test
	public void anAccountUsedElsewhereOpensTheKickedOutPrompt() throws Exception {
		AppServer server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		// The number is 137 followed by a clock-derived value; for a nanoTime remainder of 1234567
		// it is 13711234567.
		AppServer.Account me = server.createAccount("137" + (10000000 + (int) (System.nanoTime() % 80000000)));
		SsMainActivity main = ChatUsers.logIn(server, me).get();

		// the same account logs in on another phone: the IM server ends this phone's session
		MstpServer.Token token = MstpServer.get().issueToken(String.valueOf(me.userId));
		// A second session logs in with a newly issued token for the same user, and the IM
		// server's login answers 0.
		assertEquals(0, MstpServer.get().login(new OtherPhone(), token.mstpId, token.signature, token.expireTime,
				DeviceType.DEVICE_TYPE_1.value()));
		// The prompt is started from the IM callback, so the test waits for it instead of checking
		// at once.
		runUntil("the next screen started", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(DistanceLoginActivity.class.getName(), next.getComponent().getClassName());

		// the prompt's exit logs this phone out
		Screen.start(next).findViewById(R.id.rCalcel).performClick();
		// The IM client becoming null shows that the exit logged this phone out.
		runUntil("the IM client gone", () -> CommunicationSDK.getInstance().getMstpClient() == null);
		assertNull(CommunicationSDK.getInstance().getMstpClient());
	}

	@Test
	public void theOwnNameIsKnownOnceTheMainScreenStarts() throws Exception {
		AppServer server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		AppServer.Account me = server.createAccount("137" + (10000000 + (int) (System.nanoTime() % 80000000)));
		me.nickName = "甲";
		ActivityController<SsMainActivity> main = ChatUsers.logIn(server, me);
		// The nick name comes from the server after login; the checks below need it saved first.
		runUntil("the own name saved", () -> me.nickName.equals(UserInfoManager.getInstance().getNickName()));

		// without the settings tab opened, a booked call's topic starts with the user's name
		SsAppointCallCreateActivity create = Robolectric.buildActivity(SsAppointCallCreateActivity.class).setup().get();
		assertEquals("甲的预约通话",
				((TextView) create.findViewById(R.id.appointcall_create_topic_et)).getText().toString());
		// and the own contact row, whose name the user's sent messages carry, has it
		assertEquals("甲", DbHelperManager.getInstance().getMessageDao()
				.getContactBase(me.userId, me.userId).getuName());
		// the IM connection is the process's: the next test's user gets a fresh one
		ChatUsers.logOut();
		main.pause().stop().destroy();
	}

	/** The other phone's IM connection, which hears nothing that this test asks about. */
	private static final class OtherPhone extends MstpServer.Session {
		protected void connected() {
		}

		protected boolean receive(String messages) {
			return true;
		}

		protected void status(String messageId, int status, String userId, String readers, String groupId) {
		}

		protected void sendSuccess(String requestId, String message) {
		}

		protected void sendFail(String requestId, int reason) {
		}

		protected void sendProgress(String requestId, int progress) {
		}

		protected void groupEvent(String event, String groupId, String user, int code, String extraInfo) {
		}

		protected void rtcEvent(String event, Class<?>[] types, Object[] args) {
		}
	}
}
