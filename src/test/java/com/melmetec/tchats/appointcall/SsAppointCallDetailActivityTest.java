/*
 * Tests the creator's cancel on a booked call's detail screen. Each test logs an account in on
 * AppServer, books a call directly through MeetingRoutes.book, and opens the screen on that call's
 * id. It then waits for the topic to appear before it presses cancel and confirms. One test waits
 * for the server's record to change status; the other removes the record first and checks that the
 * screen stays open.
 */
package com.melmetec.tchats.appointcall;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.ss.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import server.MeetingRoutes;

/** A booked call's detail screen: its creator sees it and cancels it. */
@RunWith(RobolectricTestRunner.class)
public class SsAppointCallDetailActivityTest {

	@Test
	public void creatorCancelsTheBookedCall() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account me = server.createAccount("13200000001");
		// The nickname is set before login, so the account carries it from the start.
		me.nickName = "发起人";
		AppServer.Account other = server.createAccount("13200000002");
		server.login(me);
		// Clears cached ids before saving the new session, then builds the session by hand with
		// user id, phone and an lgParam at seq 0.
		UserInfoManager.getInstance().clearCache();
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", me.userId).put("phone", me.phone)
						.put("lgParam", new JSONObject().put("session", me.session).put("seq", 0)))
				.toString());
		// Books with the creator's id, 0, a topic, a time and one other member, so the screen has
		// a call to load.
		String confid = MeetingRoutes.book(me.userId, 0, "复诊", "2030-01-01 10:00",
				java.util.Collections.singletonList(other.userId)).confid;

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsAppointCallDetailActivity.class);
		intent.putExtra(SsAppointCallDetailActivity.APPOINTCALL_ID_EXTRA, confid);
		SsAppointCallDetailActivity detail = Robolectric.buildActivity(SsAppointCallDetailActivity.class, intent)
				.setup().get();
		TextView topic = (TextView) detail.findViewById(R.id.tv_topic);
		// Waiting for the topic makes sure the detail has loaded before cancel is pressed.
		runUntil("the topic shown", () -> "复诊".equals(topic.getText().toString()));
		assertEquals("复诊", topic.getText().toString());

		detail.findViewById(R.id.appointcall_detail_cancel_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.rOk).performClick();
		// The test passes once the server's record for this id has status 2.
		runUntil("the call cancelled on the server", () -> MeetingRoutes.CONFERENCES.get(confid).status == 2);
		assertEquals(2, MeetingRoutes.CONFERENCES.get(confid).status);
	}

	@Test
	public void aCancelTheServerRefusesKeepsTheScreen() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account me = SignedIn.as(server, "13200000011");
		AppServer.Account other = server.createAccount("13200000012");
		String confid = MeetingRoutes.book(me.userId, 0, "复诊", "2030-01-01 10:00",
				java.util.Collections.singletonList(other.userId)).confid;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsAppointCallDetailActivity.class);
		intent.putExtra(SsAppointCallDetailActivity.APPOINTCALL_ID_EXTRA, confid);
		SsAppointCallDetailActivity detail = Robolectric.buildActivity(SsAppointCallDetailActivity.class, intent)
				.setup().get();
		TextView topic = (TextView) detail.findViewById(R.id.tv_topic);
		runUntil("the topic shown", () -> "复诊".equals(topic.getText().toString()));

		// the call is gone on the server by the time its creator cancels it
		MeetingRoutes.CONFERENCES.remove(confid);
		detail.findViewById(R.id.appointcall_detail_cancel_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.rOk).performClick();
		// Stops waiting when the screen finishes or a new dialog replaces the confirm, and then
		// requires that the screen did not finish.
		runUntil("the server's answer", () -> detail.isFinishing() || ShadowDialog.getLatestDialog() != confirm);
		assertFalse(detail.isFinishing());
	}
}
