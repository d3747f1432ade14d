package com.melmetec.tchats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import host.Screen;
import server.AppServer;
import server.MeetingRoutes;

/** Meetings: A books one with B for a later time, B sees it, A changes its topic and ends it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

	@Test
	public void createdMeetingIsSeenByMemberRenamedAndEnded() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account a = server.createAccount("13300000001");
		a.nickName = "甲";
		AppServer.Account b = server.createAccount("13300000002");
		b.nickName = "乙";
		signIn(server, a);

		SsCreateMeetingActivity create = Robolectric.buildActivity(SsCreateMeetingActivity.class).setup().get();
		// without members the call is refused, and nothing reaches the server
		create.findViewById(R.id.creatBtn).performClick();
		assertEquals("未选择参与通话人员", ShadowToast.getTextOfLatestToast());
		assertTrue(MeetingRoutes.CONFERENCES.isEmpty());

		ArrayList<ContactBaseInfor> picked = new ArrayList<ContactBaseInfor>();
		ContactBaseInfor member = new ContactBaseInfor();
		member.setUAId(b.userId);
		member.setuName(b.nickName);
		member.setUserType(0);
		picked.add(member);
		create.onActivityResult(SsCreateMeetingActivity.REQUEST_SELECT_MEMBERS, Activity.RESULT_OK,
				new Intent().putExtra("addusersList", picked));
		// a later time: the picker opens three minutes ahead
		create.findViewById(R.id.setTimeTV).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.pass(0);
		((EditText) create.findViewById(R.id.meetingTopicEdt)).setText("周会");
		create.findViewById(R.id.creatBtn).performClick();
		for (int i = 0; i < 300 && !create.isFinishing(); i++) {
			Screen.pass(50);
		}
		assertEquals(1, MeetingRoutes.CONFERENCES.size());
		MeetingRoutes.Conference conf = MeetingRoutes.CONFERENCES.values().iterator().next();
		assertEquals(0, conf.status);
		assertTrue(conf.members.containsKey(b.userId));

		// B sees it in the list of calls
		signIn(server, b);
		RegularMeetingActivity list = Robolectric.buildActivity(RegularMeetingActivity.class).setup().get();
		for (int i = 0; i < 300 && list.meetings.isEmpty(); i++) {
			Screen.pass(50);
		}
		assertEquals(1, list.meetings.size());
		MyMeetingResponse.MeetingResponseData seen = list.meetings.get(0);
		assertEquals(conf.confid, seen.getConfid());
		assertEquals("周会", seen.getTopic());

		// A changes the topic on the call's page, then ends the call before it began
		signIn(server, a);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingInfoActivity.class)
				.putExtra("flag_meeting_id", conf.confid).putExtra("flag_meeting_creator_ID", a.userId)
				.putExtra("flag_meeting_state", "0");
		MeetingInfoActivity info = Robolectric.buildActivity(MeetingInfoActivity.class, intent).setup().get();
		TextView topic = (TextView) info.findViewById(R.id.meetingTopicTV);
		waitForText(topic, "周会");
		topic.performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edit_content)).setText("月会");
		edit.findViewById(R.id.rOk).performClick();
		waitForText(topic, "月会");
		assertEquals("月会", conf.topic);

		info.findViewById(R.id.deleteMeetingTV).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.findViewById(R.id.rOk).performClick();
		for (int i = 0; i < 300 && !info.isFinishing(); i++) {
			Screen.pass(50);
		}
		assertEquals(2, conf.status);
		assertTrue(info.isFinishing());
	}

	@Test
	public void memberRefusesOnceAndIsThenListedAmongRefusers() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account a = server.createAccount("13300000011");
		AppServer.Account b = server.createAccount("13300000012");
		b.nickName = "乙";
		MeetingRoutes.Conference conf = MeetingRoutes.book(a.userId, 0, "周会", "2030-01-01 10:00:00",
				java.util.Collections.singletonList(b.userId));
		signIn(server, b);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingInfoActivity.class)
				.putExtra("flag_meeting_id", conf.confid).putExtra("flag_meeting_creator_ID", a.userId)
				.putExtra("flag_meeting_state", "0");

		MeetingInfoActivity info = Robolectric.buildActivity(MeetingInfoActivity.class, intent).setup().get();
		TextView action = (TextView) info.findViewById(R.id.deleteMeetingTV);
		waitForText(action, "拒绝通话");
		action.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rOk).performClick();
		for (int i = 0; i < 300 && !info.isFinishing(); i++) {
			Screen.pass(50);
		}
		assertTrue(conf.members.get(b.userId));
		assertEquals(0, conf.status);

		// back on the page, B is among those who refused and can't refuse again
		info = Robolectric.buildActivity(MeetingInfoActivity.class, intent).setup().get();
		TextView refusers = (TextView) info.findViewById(R.id.meetingRefuserTV);
		waitForText(refusers, "乙拒绝参加通话");
		assertFalse(info.findViewById(R.id.deleteMeetingTV).isEnabled());
	}

	private static void waitForText(TextView view, String text) {
		for (int i = 0; i < 300 && !text.equals(view.getText().toString()); i++) {
			Screen.pass(50);
		}
		assertEquals(text, view.getText().toString());
	}

	private static void signIn(AppServer server, AppServer.Account account) throws Exception {
		server.login(account);
		UserInfoManager.getInstance().clearCache();
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", account.userId).put("phone", account.phone)
						.put("lgParam", new JSONObject().put("session", account.session).put("seq", 0)))
				.toString());
	}
}
