/*
 * Exercises the settings screens and friend search against a fresh AppServer, with the user signed
 * in through SignedIn.as. Each test acts on the real widgets and waits with runUntil for a change
 * on the server side, such as an account field or the SsRoutes.STORE lists. It then checks what
 * the client kept or showed. SsRoutes.STORE is static, so values written in one test, such as the
 * version, stay visible to later ones. Tests that need a known state either set it first or
 * measure against a count taken beforehand.
 */
package com.melmetec.tchats.ss;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.chat.AppUpdateManager;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.util.NetworkObserver;
import com.melmetec.tchat.view.MySlipSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import host.Screen;
import server.AppServer;
import server.SsRoutes;

/** The settings and friend-search jobs of the ss screens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SsSettingsJobsTest {

	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
	}

	@Test
	public void callSettingReachesTheServerAndIsKept() throws Exception {
		// The returned account is kept so the test can watch fields the server changes, here type.
		final AppServer.Account me = SignedIn.as(server, "13500000001");
		SsCallSetActivity screen = Robolectric.buildActivity(SsCallSetActivity.class).setup().get();
		MySlipSwitch callSwitch = (MySlipSwitch) screen.findViewById(R.id.chose_call_set);
		// The switch is off for a new account. One click turns it on and sends the setting, which
		// the server records as type 1.
		assertFalse(callSwitch.getSwitchState());
		callSwitch.performClick();
		runUntil("the call setting on the server", () -> me.type == 1);
		assertEquals(1, me.type);

		// A second activity reads the setting again; the switch shows on only if the client kept
		// the value.
		SsCallSetActivity again = Robolectric.buildActivity(SsCallSetActivity.class).setup().get();
		assertTrue(((MySlipSwitch) again.findViewById(R.id.chose_call_set)).getSwitchState());
	}

	@Test
	public void callSettingThatFailsIsPutBack() throws Exception {
		SignedIn.as(server, "13500000009");
		SsCallSetActivity screen = Robolectric.buildActivity(SsCallSetActivity.class).setup().get();
		MySlipSwitch callSwitch = (MySlipSwitch) screen.findViewById(R.id.chose_call_set);
		// Binding port 0 and closing the socket at once gives a local port with nothing listening.
		// Pointing RootHostName at that port makes the call-setting request fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		CacheManager.getInstance().put("RootHostName", "http://127.0.0.1:" + closed.getLocalPort());
		try {
			callSwitch.performClick();
			runUntil("the failure shown", () -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Runs in finally so that the app's host name is set back to the server even when the
			// wait throws.
			server.pointApp();
		}
		assertEquals("请求超时，请检查网络",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_text)).getText().toString());
		// After the failed request, the switch is back off and the saved call-type flag is still
		// 0.
		assertFalse(callSwitch.getSwitchState());
		assertEquals(0, UserInfoManager.getInstance().getCallTypeSetFlag());
	}

	@Test
	public void phoneIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
		final AppServer.Account me = SignedIn.as(server, "13500000002");
		final SsSettingSafeChangePhoneActivity screen = Robolectric.buildActivity(SsSettingSafeChangePhoneActivity.class)
				.setup().get();
		((EditText) screen.findViewById(R.id.safe_newphone_edt)).setText("13500000003");
		screen.findViewById(R.id.verifycode_btn).performClick();
		// The code goes to the new number, so the test reads lastCode for the new number, not the
		// old one.
		runUntil("the SMS code", () -> server.lastCode("13500000003") != null);
		((EditText) screen.findViewById(R.id.safe_code_edt)).setText(server.lastCode("13500000003"));
		screen.findViewById(R.id.successBtn).performClick();
		runUntil("the screen finished", () -> screen.isFinishing());

		assertEquals("13500000003", me.phone);
		// The old number no longer finds an account, because the same account now carries the new
		// phone.
		assertNull(server.account("13500000002"));
		// The client's stored session must equal the session the server holds after the change.
		assertEquals(me.session, UserInfoManager.getInstance().getLoginResponse().getData().getLgParam().getSession());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		SignedIn.as(server, "13500000004");
		final SsFeedBackMainActivity screen = Robolectric.buildActivity(SsFeedBackMainActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.feedback_submit_content)).setText("字太小");
		((EditText) screen.findViewById(R.id.feedback_submit_communicate)).setText("13500000004");
		// The count is taken before the click, so the new feedback sits at index before even if
		// earlier tests left entries in the shared STORE.
		final int before = SsRoutes.STORE.feedbacks.size();
		screen.findViewById(R.id.mTitleAdd).performClick();
		runUntil("the feedback on the server", () -> SsRoutes.STORE.feedbacks.size() > before);
		assertEquals("字太小", SsRoutes.STORE.feedbacks.get(before).getString("content"));
		assertEquals("13500000004", SsRoutes.STORE.feedbacks.get(before).getString("contact"));
	}

	@Test
	public void searchFindsAUserByPhoneAndRefusesAnEmptyKey() throws Exception {
		SignedIn.as(server, "13500000005");
		server.createAccount("13500000006").nickName = "赵六";
		final SsSearchFriendActivity screen = Robolectric.buildActivity(SsSearchFriendActivity.class).setup().get();

		// With the field empty, search must only show a toast and leave the results empty.
		screen.search();
		Screen.pass(200);
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.searchResults.isEmpty());

		((EditText) screen.findViewById(R.id.content_edit)).setText("13500000006");
		screen.search();
		runUntil("the search results", () -> !screen.searchResults.isEmpty());
		assertEquals("赵六", screen.searchResults.get(0).getNickName());
		// Besides the results list, the ListView's adapter must hold exactly one row for the
		// single match.
		assertEquals(1, ((ListView) screen.findViewById(R.id.pingyin_lv_search)).getAdapter().getCount());
	}

	@Test
	public void versionCheckSaysTheAppIsNewestOrOffersTheNewerVersion() throws Exception {
		SignedIn.as(server, "13500000007");
		SsSettingSetUpActivity setUp = Robolectric.buildActivity(SsSettingSetUpActivity.class).setup().get();
		setUp.findViewById(R.id.yk_version_layout).performClick();
		runUntil("a toast", () -> ShadowToast.shownToastCount() > 0);
		assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());

		// the server now holds a newer version than the app's 1.0
		SsRoutes.STORE.version = "1.10";
		// The download URL points at the server, so the positive button below has a real address
		// to open.
		SsRoutes.STORE.versionUrl = server.url() + "/yunkang-1.10.apk";
		setUp.findViewById(R.id.yk_version_layout).performClick();
		runUntil("the dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本 1.10", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.pass(100);
		// Accepting the dialog starts an activity whose data is the download URL.
		assertEquals(server.url() + "/yunkang-1.10.apk", shadowOf(setUp).getNextStartedActivity().getDataString());
	}

	@Test
	public void versionCheckRunsWhenTheNetworkCameBackWhileTheSettingsWereClosed() throws Exception {
		SignedIn.as(server, "13500000008");
		// Set back to 1.0 because STORE is static and the earlier version test may have left 1.10
		// in it.
		SsRoutes.STORE.version = "1.0";
		ActivityController<SsSettingSetUpActivity> first = Robolectric.buildActivity(SsSettingSetUpActivity.class).setup();
		// The network drops while the first screen is open and comes back only after it is
		// destroyed. The new screen must still answer the version check.
		NetworkObserver.getInstance().notifyNetworkState(false);
		first.pause().stop().destroy();
		NetworkObserver.getInstance().notifyNetworkState(true);

		SsSettingSetUpActivity setUp = Robolectric.buildActivity(SsSettingSetUpActivity.class).setup().get();
		setUp.findViewById(R.id.yk_version_layout).performClick();
		runUntil("the version toast", () -> ShadowToast.showedToast("已经是最新版本！"));
	}

	@Test
	public void theUpdateManagerIsReleased() {
		// There is no assertion; the test passes as long as release() does not throw.
		AppUpdateManager.getInstance().release();
	}
}
