/*
 * Robolectric tests that drive the meeting screens against an in-process AppServer, then read
 * MeetingRoutes.CONFERENCES to check what each tap booked, refused, renamed or ended. Each test
 * starts the server and creates its accounts. signIn writes a login session into UserInfoManager
 * before any screen is built, because the screens take the signed-in user from there; switching
 * users means calling signIn again before building the next screen. Helpers build the meeting
 * page's intent, pick the conference last returned by the map's iteration, find list rows by
 * visible text and wait for a label. An @After hook dismisses dialogs still showing.
 */
package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.http.ss.response.GetFriendListResponse;
import com.melmetec.tchat.http.ss.response.MyMeetingResponse;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.message.bean.ContactBaseInfor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import host.Screen;
import server.AppServer;
import server.MeetingRoutes;

/**
 * Meetings: A books one with B for a later time, B sees it and its time, A changes its topic and ends
 * it; A picks the members on the creation screen; A renames a running call.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

	/**
	 * The meeting requests' loading dialog is held by a singleton and outlives the test: what the test
	 * left shown is closed within its own application, so the next test's request does not close it.
	 */
	@After
	public void closeDialogs() {
		// Robolectric keeps every dialog ever shown in this list, so the isShowing check skips
		// those the screens already closed and dismisses only the ones left open.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	@Test
	public void createdMeetingIsSeenByMemberRenamedAndEnded() throws Exception {
		AppServer server = AppServer.start();
		// Each test uses its own phone numbers, so its accounts differ from those of the other
		// tests.
		AppServer.Account a = server.createAccount("13300000001");
		a.nickName = "甲";
		AppServer.Account b = server.createAccount("13300000002");
		b.nickName = "乙";
		signIn(server, a);

		SsCreateMeetingActivity create = Robolectric.buildActivity(SsCreateMeetingActivity.class).setup().get();
		// without members the call is refused, and nothing reaches the server
		int booked = MeetingRoutes.CONFERENCES.size();
		create.findViewById(R.id.creatBtn).performClick();
		assertEquals("未选择参与通话人员", ShadowToast.getTextOfLatestToast());
		assertEquals(booked, MeetingRoutes.CONFERENCES.size());

		ArrayList<ContactBaseInfor> picked = new ArrayList<ContactBaseInfor>();
		ContactBaseInfor member = new ContactBaseInfor();
		member.setUAId(b.userId);
		member.setuName(b.nickName);
		member.setUserType(0);
		picked.add(member);
		// Delivers the member picker's result straight to the screen, without opening the picker:
		// the list under addusersList holds B as a user of type 0.
		create.onActivityResult(SsCreateMeetingActivity.REQUEST_SELECT_MEMBERS, Activity.RESULT_OK,
				new Intent().putExtra("addusersList", picked));
		// a later time: the picker opens three minutes ahead
		create.findViewById(R.id.setTimeTV).performClick();
		// Confirms the time dialog with its preset value; Screen.pass(0) then runs the posted work
		// that writes the chosen time into the label read below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.pass(0);
		// the picked time, as the screen shows it ("yyyy/MM/dd HH:mm")
		String time = ((TextView) create.findViewById(R.id.setTimeTV)).getText().toString().replace('/', '-');
		((EditText) create.findViewById(R.id.meetingTopicEdt)).setText("周会");
		// With a member and a topic set, the same button now books the meeting, and the screen
		// finishes once the server has answered.
		create.findViewById(R.id.creatBtn).performClick();
		runUntil("the create screen finished", () -> create.isFinishing());
		assertEquals(booked + 1, MeetingRoutes.CONFERENCES.size());
		MeetingRoutes.Conference conf = newest();
		// Right after booking, the server holds status 0; the ending further down is checked as
		// status 2.
		assertEquals(0, conf.status);
		assertTrue(conf.members.containsKey(b.userId));

		// B sees it in the list of calls
		signIn(server, b);
		// Built after signing in as B, so the list loads B's meetings, and the one just booked is
		// its only entry.
		RegularMeetingActivity list = Robolectric.buildActivity(RegularMeetingActivity.class).setup().get();
		runUntil("the meeting listed", () -> !list.meetings.isEmpty());
		assertEquals(1, list.meetings.size());
		MyMeetingResponse.MeetingResponseData seen = list.meetings.get(0);
		assertEquals(conf.confid, seen.getConfid());
		assertEquals("周会", seen.getTopic());
		ListView rows = (ListView) list.findViewById(R.id.meetingLV);
		// The ListView creates its row views only once laid out, so time passes before
		// getChildAt(0) is read.
		Screen.pass(100);
		// The list must show the same time as the create screen, with the slashes replaced by
		// dashes, e.g. 2030/01/01 10:00 becomes 2030-01-01 10:00.
		assertEquals(time, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());

		// A changes the topic on the call's page, then ends the call before it began
		signIn(server, a);
		Intent intent = meetingPage(conf, a);
		MeetingInfoActivity info = Robolectric.buildActivity(MeetingInfoActivity.class, intent).setup().get();
		TextView topic = (TextView) info.findViewById(R.id.meetingTopicTV);
		// Waiting for the loaded topic ensures the page has its data from the server before the
		// topic is tapped.
		waitForText(topic, "周会");
		assertEquals(time, ((TextView) info.findViewById(R.id.meetingTimeTV)).getText().toString());
		topic.performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edit_content)).setText("月会");
		edit.findViewById(R.id.rOk).performClick();
		waitForText(topic, "月会");
		// Checked on the server's conference, so the rename must have reached the server, not just
		// the label.
		assertEquals("月会", conf.topic);

		info.findViewById(R.id.deleteMeetingTV).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.findViewById(R.id.rOk).performClick();
		runUntil("the meeting screen finished", () -> info.isFinishing());
		assertEquals(2, conf.status);
		assertTrue(info.isFinishing());
	}

	@Test
	public void theAddCellOpensThePickerWhereAMemberIsSearchedPickedAndSent() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account a = server.createAccount("13300000021");
		AppServer.Account b = server.createAccount("13300000022");
		AppServer.Account c = server.createAccount("13300000023");
		signIn(server, a);
		// B and C are A's friends, with no remarks
		DbHelperManager.getInstance().getMessageDao().saveFriendList(a.userId, java.util.Arrays.asList(friend(b, "乙"),
				friend(c, "丙")));
		int booked = MeetingRoutes.CONFERENCES.size();

		// the call menu of a chat with one person; the screen's only cell adds members
		SsCreateMeetingActivity create = Robolectric.buildActivity(SsCreateMeetingActivity.class, new Intent()
				.putExtra("meeting_for_select_members", SsCreateMeetingActivity.REQUEST_SELECT_MEMBERS)).setup().get();
		GridView grid = (GridView) create.findViewById(R.id.addMembersGrd);
		Screen.pass(100);
		// Child 0 is the add cell; tapping it starts the picker for a result instead of changing
		// the grid.
		grid.getChildAt(0).performClick();
		// The captured intent is reused to build the picker and, together with its request, to
		// route the picker's result back.
		ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(SelectContactWithOrgListActivity.class.getName(), pick.intent.getComponent().getClassName());

		// the picker: A searches B's name, taps B and confirms
		SelectContactWithOrgListActivity picker = Robolectric.buildActivity(SelectContactWithOrgListActivity.class,
				pick.intent).setup().get();
		ListView contacts = (ListView) picker.findViewById(R.id.listview_contact_select);
		// Waiting until 丙 is listed first means its later absence comes from the search filter,
		// not from a list still loading.
		runUntil("丙 listed", () -> rowShowing(contacts, "丙") != null);
		((EditText) picker.findViewById(R.id.et_search)).setText("乙");
		runUntil("丙 filtered out", () -> rowShowing(contacts, "丙") == null);
		assertNull(rowShowing(contacts, "丙"));
		View row = rowShowing(contacts, "乙");
		// The position comes from the row's view, since the filter changes which adapter index
		// holds B.
		int position = contacts.getPositionForView(row);
		contacts.performItemClick(row, position, contacts.getItemIdAtPosition(position));
		picker.findViewById(R.id.btn_ok).performClick();
		assertTrue(picker.isFinishing());
		// Hands the finished picker's result code and intent back to the create screen, as the
		// system would on return.
		shadowOf(create).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Screen.pass(100);
		// The picked member fills the cell after the add cell, so index 1 holds B's name.
		assertEquals("乙", ((TextView) grid.getChildAt(1).findViewById(R.id.member_name_tv)).getText().toString());

		create.findViewById(R.id.creatBtn).performClick();
		// Waits for any change in the count, then asserts it is exactly one more, with B among the
		// members and C not.
		runUntil("the meeting booked on the server", () -> MeetingRoutes.CONFERENCES.size() != booked);
		assertEquals(booked + 1, MeetingRoutes.CONFERENCES.size());
		assertTrue(newest().members.containsKey(b.userId));
		assertFalse(newest().members.containsKey(c.userId));
	}

	@Test
	public void memberRefusesOnceAndIsThenListedAmongRefusers() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account a = server.createAccount("13300000011");
		AppServer.Account b = server.createAccount("13300000012");
		b.nickName = "乙";
		// Booked directly on the server for a later time, with B as the only member and A as
		// creator.
		MeetingRoutes.Conference conf = MeetingRoutes.book(a.userId, 0, "周会", "2030-01-01 10:00:00",
				java.util.Collections.singletonList(b.userId));
		signIn(server, b);
		Intent intent = meetingPage(conf, a);

		MeetingInfoActivity info = Robolectric.buildActivity(MeetingInfoActivity.class, intent).setup().get();
		TextView action = (TextView) info.findViewById(R.id.deleteMeetingTV);
		// Signed in as B, who is not the creator, the page's action button offers refusing instead
		// of ending.
		waitForText(action, "拒绝通话");
		action.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rOk).performClick();
		runUntil("the meeting screen finished", info::isFinishing);
		// The member map's value true records B's refusal; a refusal leaves the meeting's status
		// at 0.
		assertTrue(conf.members.get(b.userId));
		assertEquals(0, conf.status);

		// back on the page, B is among those who refused and can't refuse again
		info = Robolectric.buildActivity(MeetingInfoActivity.class, intent).setup().get();
		TextView refusers = (TextView) info.findViewById(R.id.meetingRefuserTV);
		waitForText(refusers, "乙拒绝参加通话");
		assertFalse(info.findViewById(R.id.deleteMeetingTV).isEnabled());
	}

	/** A's page, opened while nobody had refused, shows B among those who refused once it reloads on a new topic. */
	@Test
	public void aRefusalAfterThePageOpenedIsShownWhenThePageReloads() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account a = server.createAccount("13300000031");
		AppServer.Account b = server.createAccount("13300000032");
		b.nickName = "乙";
		MeetingRoutes.Conference conf = MeetingRoutes.book(a.userId, 0, "周会", "2030-01-01 10:00:00",
				java.util.Collections.singletonList(b.userId));
		signIn(server, a);
		Intent intent = meetingPage(conf, a);
		MeetingInfoActivity info = Robolectric.buildActivity(MeetingInfoActivity.class, intent).setup().get();
		TextView topic = (TextView) info.findViewById(R.id.meetingTopicTV);
		waitForText(topic, "周会");
		TextView refusers = (TextView) info.findViewById(R.id.meetingRefuserTV);
		assertEquals(View.GONE, refusers.getVisibility());

		// B refuses; A then changes the topic, and the page reloads
		conf.members.put(b.userId, true);
		// Renaming the topic makes the page reload, which also brings the refusers line up to
		// date.
		topic.performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edit_content)).setText("月会");
		edit.findViewById(R.id.rOk).performClick();
		waitForText(topic, "月会");
		waitForText(refusers, "乙拒绝参加通话");
		assertEquals(View.VISIBLE, refusers.getVisibility());
	}

	/** The page of a call not yet begun, as its creator's list opens it. */
	private static Intent meetingPage(MeetingRoutes.Conference conf, AppServer.Account creator) {
		return new Intent(RuntimeEnvironment.getApplication(), MeetingInfoActivity.class)
				.putExtra("flag_meeting_id", conf.confid).putExtra("flag_meeting_creator_ID", creator.userId)
				.putExtra("flag_meeting_state", "0");
	}

	private static MeetingRoutes.Conference newest() {
		MeetingRoutes.Conference conf = null;
		// Keeps the last value the iteration yields; null when the map is empty.
		for (MeetingRoutes.Conference each : MeetingRoutes.CONFERENCES.values()) {
			conf = each;
		}
		return conf;
	}

	private static GetFriendListResponse.FriendListItem friend(AppServer.Account account, String name) {
		GetFriendListResponse.FriendListItem friend = new GetFriendListResponse.FriendListItem();
		friend.setUserId(account.userId);
		friend.setNickName(name);
		friend.setPhone(account.phone);
		return friend;
	}

	/** The list's row that shows the text, null when none does. */
	private static View rowShowing(ListView list, String text) {
		// Only the list's attached children are searched, so a row not laid out on screen is not
		// found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean shows(View view, String text) {
		// A TextView matches when it is shown and its text contains the given text as a substring,
		// so 乙 also matches longer texts.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		// The instanceof check sits in the loop condition, so a view that is not a ViewGroup ends
		// the search without entering the loop.
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static void waitForText(TextView view, String text) throws Exception {
		runUntil("\"" + text + "\" shown", () -> text.equals(view.getText().toString()));
		assertEquals(text, view.getText().toString());
	}

	private static void signIn(AppServer server, AppServer.Account account) throws Exception {
		server.login(account);
		// The cache is cleared before the new session is saved, so no previous user's details stay
		// held while another signs in.
		UserInfoManager.getInstance().clearCache();
		// Writes a login response of the shape the app stores: responseCode 200, the user's id and
		// phone, and the server session with seq 0.
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", account.userId).put("phone", account.phone)
						.put("lgParam", new JSONObject().put("session", account.session).put("seq", 0)))
				.toString());
	}
}
