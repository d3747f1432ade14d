/*
 * Robolectric tests of the video call screen NewVideoActivity and the incoming-call alert, run
 * against a local AppServer, the MstpServer and the ECDevice calls SDK. logIn drives the SMS login
 * screen, and signIn also waits until the IM and the calls service are up. call opens an outgoing
 * call through open, which first binds FloatVideoService, and then lets 20 simulated seconds pass;
 * callFrom has the SDK create a meeting and invite this phone so that an incoming call arrives.
 * Time moves only through advance, one main-looper second at a time, and logOut resets the sign-in
 * after each test.
 */
package com.melmetec.tchats.video;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.View;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.chat.BaseOperation;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.util.VideoSDKHelper;
import com.melmetec.tchats.ChatUsers;
import com.melmetec.tchats.ss.SsWiLoginActivity;
import com.melmetec.tchats.video.bean.VideoMember;
import com.renralin.floatwindow.FloatWindowManager;
import com.renralin.floatwindow.FloatWindowSmallView;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Screen;
import server.AppServer;
import server.MstpServer;

/** A calls B: the call screen shows B joining; A mutes and hangs up, and the call ends. */
@RunWith(RobolectricTestRunner.class)
public class NewVideoActivityTest {
	/**
	 * A new AppServer for each test, so the accounts made by one test do not reach the next.
	 */
	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
	}

	@After
	public void logOut() throws Exception {
		ChatUsers.logOut();
	}

	/** Logs the phone's account in on the login screen: the main screen comes up. */
	private void logIn(String phone) throws Exception {
		// The account is created on the server with a fixed nickname before the login screen asks
		// for its code.
		server.createAccount(phone).nickName = "甲";
		SsWiLoginActivity login = Robolectric.buildActivity(SsWiLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneNumber)).setText(phone);
		login.findViewById(R.id.button_get_vc).performClick();
		// The SMS code goes to the server rather than to a phone, so the test reads it from there
		// once it was requested.
		runUntil("the SMS code", () -> server.lastCode(phone) != null);
		((EditText) login.findViewById(R.id.vc_input)).setText(server.lastCode(phone));
		// Entering the code makes the login screen start the next activity; that intent is handed
		// to Screen.start to bring up the main screen.
		runUntil("the screen after the login", () -> shadowOf(login).peekNextStartedActivity() != null);
		Screen.start(shadowOf(login).getNextStartedActivity());
	}

	/** Signs the phone's account in through the login screen, IM and calls service included. */
	private void signIn(String phone) throws Exception {
		logIn(phone);
		// Unlike logIn, this waits until the IM bind status reaches 4 and the calls SDK reports
		// CONNECT_SUCCESS; the call tests need both before calling.
		runUntil("the IM bound",
				() -> com.melmetec.tchat.communication.CommunicationSDK.getInstance().getSdkBindStatus() == 4);
		runUntil("the calls service signed in",
				() -> VideoSDKHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS);
		assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, VideoSDKHelper.getConnectState());
	}

	/**
	 * Builds the contact entry the call screen invites: the MSTP id looked up from the user id,
	 * the VoIP number, phone, user id and nickname.
	 */
	private static CommonUserInfo contact(AppServer.Account account) {
		CommonUserInfo user = new CommonUserInfo();
		user.setMstpId(MstpServer.get().mstpIdOf(String.valueOf(account.userId)));
		user.setVoipNumber(account.voipAccount);
		user.setuPhone(account.phone);
		user.setUAId(account.userId);
		user.setuName(account.nickName);
		return user;
	}

	/** Lets time run on the main thread's clock (delayed posts fire) while background work goes on. */
	private static void advance(long seconds) {
		// Each round idles the main looper for one simulated second, firing posts due in it, then
		// Screen.pass(20) lets background work run; advance(20) is 20 such rounds.
		for (long i = 0; i < seconds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Screen.pass(20);
		}
	}

	/** The call screen, with the float service it binds handed over by the host, as Android would. */
	private static NewVideoActivity open(Intent intent) {
		// Robolectric does not bind services by itself, so the service is set up here and its
		// binder registered for its component; the activity's bindService then receives this
		// binder.
		FloatVideoService floatService = Robolectric.setupService(FloatVideoService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), FloatVideoService.class), floatService.onBind(null));
		return Robolectric.buildActivity(NewVideoActivity.class, intent).setup().get();
	}

	/** A starts a call with B (groupNum -1: 1:1); B answers on the phone once the IM wait is over. */
	private NewVideoActivity call(AppServer.Account b, long groupNum) {
		ArrayList<CommonUserInfo> invite = new ArrayList<CommonUserInfo>();
		invite.add(contact(b));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewVideoActivity.class);
		// An outgoing call whose invite list holds only B, named after B's nickname.
		intent.putExtra(NewVideoActivity.EXTRA_IS_INCOMING, false);
		intent.putExtra(NewVideoActivity.EXTRA_MEETING_NAME, b.nickName);
		intent.putExtra(NewVideoActivity.EXTRA_MEMBERS_TO_INVITE, invite);
		// Only a positive groupNum adds the group extra; with -1 it is left out and the call is
		// one to one.
		if (groupNum > 0) {
			intent.putExtra(NewVideoActivity.EXTRA_GROUP_NUM, groupNum);
		}
		NewVideoActivity call = open(intent);
		// B does not confirm over IM within 12 s, so B is called on the phone and answers
		advance(20);
		return call;
	}

	@Test
	public void oneToOneCallShowsThePeerJoiningAndEndsOnHangUp() throws Exception {
		signIn("13900000101");
		AppServer.Account b = server.createAccount("13900000102");
		b.nickName = "乙";
		NewVideoActivity call = call(b, -1);
		// The session lives in VideoManager, outside the activity, which is why it can outlast the
		// screen below.
		VideoManager session = call.getSession();
		assertNotNull(session);
		assertTrue(call.findViewById(R.id.single_voice_conference).getVisibility() == View.VISIBLE);
		assertNotNull(session.meetingId);
		// The session's task executor holds the members; B found by phone with type 0, the running
		// timer and the hidden invite state show that B joined.
		VideoMember peer = session.taskExecutor.findMemberByPhone(b.phone);
		assertNotNull(peer);
		assertEquals(0, peer.getType());
		assertEquals(View.VISIBLE, call.findViewById(R.id.ch_single_timer).getVisibility());
		assertEquals(View.GONE, call.findViewById(R.id.tv_single_invite_state).getVisibility());

		// Mute acts on the system AudioManager, so the state is read back from there.
		call.findViewById(R.id.btn_silent).performClick();
		AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isMicrophoneMute());

		// to the floating window and back
		ShadowSettings.setCanDrawOverlays(true);
		// With overlay drawing allowed, this button finishes the activity and shows the floating
		// window while the session stays, as the later check of the same session shows.
		call.findViewById(R.id.btn_single_pick_up).performClick();
		assertTrue(call.isFinishing());
		assertTrue(FloatWindowManager.getInstance(call).isShowing());
		WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		View small = null;
		// The floating view is searched among the views the shadow window manager holds; if
		// several match, the last one is kept.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			if (view instanceof FloatWindowSmallView) {
				small = view;
			}
		}
		assertNotNull(small);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, act as a tap on the small window.
		small.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		small.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The tap starts the call screen from the application context with EXTRA_FROM_FLOAT_VIDEO
		// and removes the floating window.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewVideoActivity.class.getName(), back.getComponent().getClassName());
		assertTrue(back.getBooleanExtra(NewVideoActivity.EXTRA_FROM_FLOAT_VIDEO, false));
		assertFalse(FloatWindowManager.getInstance(call).isShowing());
		// Reopening with that intent must attach to the same session rather than place a new call.
		call = Robolectric.buildActivity(NewVideoActivity.class, back).setup().get();
		assertEquals(session, call.getSession());

		// The meeting number is kept before hanging up so the meeting can still be queried after
		// the session is gone.
		String meetingNo = session.meetingId;
		call.findViewById(R.id.btn_hang_up).performClick();
		advance(1);
		assertTrue(call.isFinishing());
		assertFalse(VideoManager.isCreated());
		// A left the meeting, which closes behind its creator
		final int[] result = { 0 };
		ECDevice.getECMeetingManager().queryMeetingMembersByType(meetingNo,
				ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO,
				new ECMeetingManager.OnQueryMeetingMembersListener<ECMeetingMember>() {
					@Override
					public void onQueryMeetingMembers(ECError error, List<ECMeetingMember> members) {
						result[0] = error.errorCode;
					}
				});
		advance(1);
		// The query for the ended meeting is expected to fail with error code 111805.
		assertEquals(111805, result[0]);
	}

	@Test
	public void speakManagerForbidsAMemberToSpeak() throws Exception {
		signIn("13900000111");
		AppServer.Account b = server.createAccount("13900000112");
		b.nickName = "丙";
		NewVideoActivity call = call(b, 7);
		VideoMember peer = call.getSession().taskExecutor.findMemberByPhone(b.phone);
		assertEquals(0, peer.getType());
		assertFalse(peer.isMuted());

		// The voice manager button starts VideoSpeakManagerActivity; the intent it started is used
		// to build that screen.
		call.findViewById(R.id.btn_voice_manager).performClick();
		Intent open = shadowOf(call).getNextStartedActivity();
		assertEquals(VideoSpeakManagerActivity.class.getName(), open.getComponent().getClassName());
		VideoSpeakManagerActivity speak = Robolectric.buildActivity(VideoSpeakManagerActivity.class, open).setup().get();
		ListView list = (ListView) speak.findViewById(R.id.speak_lv);
		// One row: B, the only member invited.
		assertEquals(1, list.getAdapter().getCount());
		// The row is clicked with a freshly made view; advance then lets the SDK's answer arrive
		// before B's mute state is read.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		advance(1);
		assertTrue(peer.isMuted());
		// the only member is muted now: the button offers to lift it
		assertEquals(speak.getString(R.string.video_cancle_speak_button),
				((Button) speak.findViewById(R.id.speak_button)).getText().toString());
		// Hanging up ends the session so that it does not reach the next test.
		call.findViewById(R.id.btn_hang_up).performClick();
		advance(1);
	}

	@Test
	public void groupCallEndsWhenTheGroupIsDeleted() throws Exception {
		signIn("13900000121");
		AppServer.Account b = server.createAccount("13900000122");
		b.nickName = "丁";
		NewVideoActivity call = call(b, 9);
		assertTrue(VideoManager.isCreated());
		// A local broadcast of the action for type 10242 with a group id: 8 does not match the
		// call's group 9 and leaves the call alone, while 9 ends it.
		Intent deleted = new Intent(BaseOperation.typeToAction(10242));
		deleted.putExtra("groupid_key", 8);
		LocalBroadcastManager.getInstance(call).sendBroadcast(deleted);
		advance(1);
		assertFalse(call.isFinishing());
		deleted.putExtra("groupid_key", 9);
		LocalBroadcastManager.getInstance(call).sendBroadcast(deleted);
		advance(1);
		assertTrue(call.isFinishing());
		assertFalse(VideoManager.isCreated());
	}

	@Test
	public void incomingOneToOneCallRingsOnTheCallScreenAndCanBeRefused() throws Exception {
		signIn("13900000131");
		// The remote extra is a list of key=value strings, passed as the alert reads them.
		Intent ring = new Intent(RuntimeEnvironment.getApplication(), SsCallAlertDialogActivity.class);
		ring.putExtra("com.ccp.phone.callId", "call-1");
		ring.putExtra("com.ccp.phone.remote", new String[] { "dpname=80000010999", "confid=8999" });
		// Only onCreate runs; the alert is expected to decide there, start the call screen and
		// finish without being shown.
		SsCallAlertDialogActivity alert = Robolectric.buildActivity(SsCallAlertDialogActivity.class, ring).create().get();
		// no group is known for the meeting: a 1:1 call goes straight to the call screen
		assertTrue(alert.isFinishing());
		Intent screen = shadowOf(alert).getNextStartedActivity();
		assertEquals(NewVideoActivity.class.getName(), screen.getComponent().getClassName());
		NewVideoActivity call = open(screen);
		// The incoming session takes the callId as its sessionId, and the accept button is shown
		// because the call is not yet answered.
		assertEquals("call-1", call.getSession().sessionId);
		assertEquals(View.VISIBLE, call.findViewById(R.id.btn_accept).getVisibility());
		call.findViewById(R.id.btn_hang_up).performClick();
		advance(1);
		assertTrue(call.isFinishing());
	}

	@Test
	public void anIncomingCallWithAnEmptyCallerNameGoesToTheCallScreen() throws Exception {
		// No sign-in here: the test checks only that an empty dpname value still leads to the call
		// screen.
		Intent ring = new Intent(RuntimeEnvironment.getApplication(), SsCallAlertDialogActivity.class);
		ring.putExtra("com.ccp.phone.callId", "call-2");
		ring.putExtra("com.ccp.phone.remote", new String[] { "dpname=", "confid=8998" });
		SsCallAlertDialogActivity alert = Robolectric.buildActivity(SsCallAlertDialogActivity.class, ring).create().get();
		assertTrue(alert.isFinishing());
		Intent screen = shadowOf(alert).getNextStartedActivity();
		assertEquals(NewVideoActivity.class.getName(), screen.getComponent().getClassName());
		NewVideoActivity call = open(screen);
		assertEquals("call-2", call.getSession().sessionId);
		call.findViewById(R.id.btn_hang_up).performClick();
		advance(1);
		assertTrue(call.isFinishing());
	}

	@Test
	public void aCallEndsWhenTheWifiOfAPhoneWithoutMobileNetworkStaysDown() throws Exception {
		signIn("13900000161");
		AppServer.Account b = server.createAccount("13900000162");
		b.nickName = "戊";
		NewVideoActivity call = call(b, -1);
		assertFalse(call.isFinishing());
		// a Wi-Fi-only phone: no mobile network, and its Wi-Fi drops
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null entry means the phone has no mobile network at all, so nothing can replace the
		// dropped Wi-Fi.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// The connectivity broadcast tells the app of the change; advance(13) then keeps the Wi-Fi
		// down for 13 simulated seconds, by which time the call has ended.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		advance(13);
		assertTrue(call.isFinishing());
		assertFalse(VideoManager.isCreated());
	}

	/** The caller's phone opens a meeting, joins it and calls this one: what the app starts. */
	private Intent callFrom(AppServer.Account caller, String[] meeting) {
		// The SDK callback writes the new meeting number into meeting[0], which the caller of this
		// method can read afterwards.
		ECMeetingManager meetings = ECDevice.getECMeetingManager();
		meetings.createMultiMeetingByType(new ECMeetingManager.ECCreateMeetingParams.Builder().setIsAutoDelete(true).create(),
				ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO, (error, number) -> meeting[0] = number);
		advance(1);
		// Both the caller and this phone's VoIP account are invited, with the caller as inviter;
		// after advance(4) the app is expected to have started an activity for the incoming call.
		meetings.inviteMembersJoinToMeeting(meeting[0], new String[] { caller.voipAccount,
				UserInfoManager.getInstance().getVoipAccount() }, false, caller.voipAccount, null, null, (error, number) -> { });
		advance(4);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aCallPlacedRightAfterTheLoginRings() throws Exception {
		// Only logIn, not signIn: the call arrives before the IM and the calls service are
		// awaited.
		logIn("13900000151");
		// The meeting number is not needed here, so a throwaway array takes it.
		Intent ring = callFrom(server.createAccount("13900000152"), new String[1]);
		assertNotNull(ring);
		assertEquals(SsCallAlertDialogActivity.class.getName(), ring.getComponent().getClassName());
		// the IM that the main screen starts is up before the next test
		runUntil("the IM bound",
				() -> com.melmetec.tchat.communication.CommunicationSDK.getInstance().getSdkBindStatus() == 4);
	}

	@Test
	public void anIncomingOneToOneCallAnsweredJoinsTheCallersMeeting() throws Exception {
		signIn("13900000141");
		final String[] meeting = { null };
		Intent ring = callFrom(server.createAccount("13900000142"), meeting);
		assertEquals(SsCallAlertDialogActivity.class.getName(), ring.getComponent().getClassName());
		SsCallAlertDialogActivity alert = Robolectric.buildActivity(SsCallAlertDialogActivity.class, ring).create().get();
		// The call screen is opened with the intent the alert started.
		NewVideoActivity call = open(shadowOf(alert).getNextStartedActivity());
		assertEquals(View.VISIBLE, call.findViewById(R.id.tv_single_invite_state).getVisibility());
		// Accepting hides the invite state and the accept button and starts the timer.
		call.findViewById(R.id.btn_accept).performClick();
		advance(1);
		assertEquals(View.GONE, call.findViewById(R.id.tv_single_invite_state).getVisibility());
		assertEquals(View.GONE, call.findViewById(R.id.btn_accept).getVisibility());
		assertEquals(View.VISIBLE, call.findViewById(R.id.ch_single_timer).getVisibility());
		final int[] members = { 0 };
		ECDevice.getECMeetingManager().queryMeetingMembersByType(meeting[0], ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO,
				(error, list) -> members[0] = list.size());
		advance(1);
		// After accepting, the caller's meeting holds 2 members: the caller and this phone.
		assertEquals(2, members[0]);
		call.findViewById(R.id.btn_hang_up).performClick();
		advance(1);
	}
}
