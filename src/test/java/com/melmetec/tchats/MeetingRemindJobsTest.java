package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galretro.yunkangservice.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import host.Screen;
import server.AppServer;
import server.MstpServer;

/** Meeting reminders: the alarm before a meeting begins, and the server's reminders and answers. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRemindJobsTest {

	/** Lets the minutes pass on the app's clock (its handlers' delayed posts come due). */
	private static void passMinutes(int minutes) {
		for (int i = 0; i < minutes * 6; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			Screen.pass(20);
		}
	}

	@Test
	public void aMeetingGroupIsRemindedOfBeforeItBeginsAndOnTheServersWord() throws Exception {
		// local noon, whatever the hour: the meeting begins on the day it is reminded of
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d",
				12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		AppServer server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		AppServer.Account b = server.createAccount("13300000122");
		// B logs in on the login screen, as a person starts the app
		CallNoticeJobsTest.logInOnTheLoginScreen(server, b);
		// B is invited into a meeting (a group of type 3) that begins in 20 minutes
		String bMstpId = MstpServer.get().mstpIdOf(String.valueOf(b.userId));
		MstpServer.get().push(bMstpId, 10241, new JSONObject().put("gId", 77).put("gInfo", new JSONObject()
				.put("optCpyId", b.userId).put("gType", 3).put("mstpGId", "g77").put("gName", "例会").put("gUserNum", 2)
				.put("extInfo", new JSONObject().put("startTime", System.currentTimeMillis() / 1000 + 20 * 60)
						.put("duration", 60).put("convenerId", 1))).toString());
		// the alarm rings 15 minutes ahead; B has it ring again 5 minutes later
		passMinutes(7);
		Intent alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ClockRemindActivity.class.getName(), alarm.getComponent().getClassName());
		ClockRemindActivity clock = Robolectric.buildActivity(ClockRemindActivity.class, alarm).setup().get();
		assertEquals("例会", ((TextView) clock.findViewById(R.id.meeting_clock_title)).getText().toString());
		clock.findViewById(R.id.meeting_clock_wait).performClick();
		assertTrue(clock.isFinishing());
		passMinutes(6);
		alarm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ClockRemindActivity.class.getName(), alarm.getComponent().getClassName());

		// the server reminds B of it
		MstpServer.get().push(bMstpId, 11266, new JSONObject().put("mId", 77).put("UAId", 1).toString());
		runUntil("the reminder screen started",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent remind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MeetingRemindActivity.class.getName(), remind.getComponent().getClassName());
		MeetingRemindActivity screen = Robolectric.buildActivity(MeetingRemindActivity.class, remind).setup().get();
		assertEquals("例会", ((TextView) screen.findViewById(R.id.meeting_clock_title_per)).getText().toString());
		assertEquals(screen.getString(R.string.meeting_remind_response),
				((TextView) screen.findViewById(R.id.meeting_clock_describe_per)).getText().toString());
		// and of what a member answered
		MstpServer.get().push(bMstpId, 11267, new JSONObject().put("mId", 77).put("UAId", b.userId).put("feedback", "马上到").toString());
		runUntil("the reminder screen started",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent feed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MeetingFeedBackActivity.class.getName(), feed.getComponent().getClassName());
		MeetingFeedBackActivity answers = Robolectric.buildActivity(MeetingFeedBackActivity.class, feed).setup().get();
		assertEquals(1, ((ListView) answers.findViewById(R.id.listview_feedback)).getAdapter().getCount());
	}
}
