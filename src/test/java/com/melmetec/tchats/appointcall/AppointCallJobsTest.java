/*
 * Runs a booked call end to end against AppServer. The create screen gets its member list through
 * onActivityResult and its time from the picker dialog, and the test then waits on
 * MeetingRoutes.CONFERENCES until the server holds the call. The detail screen then loads that
 * call, takes one more member and saves, and the test checks that the server's members grew while
 * the time stayed. The second test checks that a delete mode turned on in one create screen does
 * not carry over to a new one.
 */
package com.melmetec.tchats.appointcall;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.message.bean.ContactBaseInfor;
import com.melmetec.tchats.ss.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import host.Screen;
import server.AppServer;
import server.MeetingRoutes;

/**
 * A booked call is created with one member, and its creator sees its time and adds another member on
 * its detail screen, the call staying at its time.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointCallJobsTest {

	@Test
	public void bookedCallIsCreatedAndItsMembersEdited() throws Exception {
		// Each test starts its own server and accounts, so the conference map is expected to be
		// empty before submit.
		AppServer server = AppServer.start();
		AppServer.Account me = server.createAccount("13400000001");
		AppServer.Account b = server.createAccount("13400000002");
		AppServer.Account c = server.createAccount("13400000003");
		SignedIn.as(server, me.phone);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsAppointCallCreateActivity.class)
				.putExtra(SsAppointCallCreateActivity.EXTRA_CONVERSATION_ID, 0L);
		SsAppointCallCreateActivity create = Robolectric.buildActivity(SsAppointCallCreateActivity.class, intent)
				.setup().get();
		// Delivers the picked contacts as the member picker would return them, under the
		// "addusersList" key.
		create.onActivityResult(SsAppointCallCreateActivity.REQUEST_SELECT_MEMBERS, Activity.RESULT_OK,
				new Intent().putExtra("addusersList", picked(b)));
		create.findViewById(R.id.appointcall_create_time_ly).performClick();
		// The positive button accepts the time the picker already shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.pass(0);
		assertTrue(((TextView) create.findViewById(R.id.appointcall_create_start_time_tv)).length() > 0);
		create.submit();
		// runUntil keeps checking the condition and fails with the given text if it never holds.
		runUntil("the call booked on the server", () -> !MeetingRoutes.CONFERENCES.isEmpty());
		assertEquals(1, MeetingRoutes.CONFERENCES.size());
		MeetingRoutes.Conference conf = MeetingRoutes.CONFERENCES.values().iterator().next();
		assertEquals(create.startTime, conf.confTime);
		// Two members: the signed-in creator and b.
		assertEquals(2, conf.members.size());
		assertTrue(conf.members.containsKey(b.userId));

		Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), SsAppointCallDetailActivity.class)
				.putExtra(SsAppointCallDetailActivity.APPOINTCALL_ID_EXTRA, conf.confid);
		SsAppointCallDetailActivity detail = Robolectric.buildActivity(SsAppointCallDetailActivity.class,
				detailIntent).setup().get();
		TextView topic = (TextView) detail.findViewById(R.id.tv_topic);
		runUntil("the topic shown", () -> conf.topic.equals(topic.getText().toString()));
		assertEquals(conf.topic, topic.getText().toString());
		// the booked time, as picked ("yyyy-MM-dd HH:mm:ss")
		assertEquals(create.startTime.substring(0, 16), ((TextView) detail.findViewById(R.id.tv_create_time)).getText().toString());
		// Read before the edit, so the assertion after the save compares against the time the call
		// was booked at.
		String booked = conf.time();
		// The request code is 0 here, unlike REQUEST_SELECT_MEMBERS on the create screen.
		detail.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("addusersList", picked(c)));
		detail.saveMembers();
		// The screen finishes after the server has answered the save, so waiting for that orders
		// the checks below.
		runUntil("the detail screen finished", () -> detail.isFinishing());
		// Creator, b and c.
		assertEquals(3, conf.members.size());
		assertTrue(conf.members.containsKey(c.userId));
		// the call stays at its time
		assertEquals(booked, conf.time());
	}

	@Test
	public void aMemberTappedOnANewCreateScreenStays() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account me = server.createAccount("13400000011");
		AppServer.Account b = server.createAccount("13400000012");
		SignedIn.as(server, me.phone);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsAppointCallCreateActivity.class)
				.putExtra(SsAppointCallCreateActivity.EXTRA_CONVERSATION_ID, 0L);

		// delete mode is turned on, and the screen is left
		ActivityController<SsAppointCallCreateActivity> first = Robolectric
				.buildActivity(SsAppointCallCreateActivity.class, intent).setup();
		first.get().onActivityResult(SsAppointCallCreateActivity.REQUEST_SELECT_MEMBERS, Activity.RESULT_OK,
				new Intent().putExtra("addusersList", picked(b)));
		// Cell 3 is tapped after b has been added, then the screen is destroyed through the whole
		// lifecycle.
		tap(first.get(), 3);
		first.pause().stop().destroy();

		// on a new create screen, no delete mode shows, and a tap on a member keeps it
		SsAppointCallCreateActivity create = Robolectric.buildActivity(SsAppointCallCreateActivity.class, intent)
				.setup().get();
		create.onActivityResult(SsAppointCallCreateActivity.REQUEST_SELECT_MEMBERS, Activity.RESULT_OK,
				new Intent().putExtra("addusersList", picked(b)));
		// Cell 1 holds b, as members.get(1) shows, and the tap must leave the list at two members.
		tap(create, 1);
		assertEquals(2, create.members.size());
		assertEquals(b.userId, create.members.get(1).getUAId());
	}

	/** A tap on the given cell of the members' grid. */
	private static void tap(SsAppointCallCreateActivity create, int position) {
		GridView grid = (GridView) create.findViewById(R.id.appointcall_create_members_gv);
		// Builds a fresh cell view from the adapter and calls the screen's listener directly,
		// passing the position as the id too.
		create.onItemClick(grid, grid.getAdapter().getView(position, null, grid), position, position);
	}

	/**
	 * Wraps one account as a single-entry contact list, with its phone as the name and user type
	 * 0.
	 */
	private static ArrayList<ContactBaseInfor> picked(AppServer.Account account) {
		ContactBaseInfor contact = new ContactBaseInfor();
		contact.setUAId(account.userId);
		contact.setuName(account.phone);
		contact.setUserType(0);
		ArrayList<ContactBaseInfor> list = new ArrayList<ContactBaseInfor>();
		list.add(contact);
		return list;
	}
}
