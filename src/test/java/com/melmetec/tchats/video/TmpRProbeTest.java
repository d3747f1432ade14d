package com.melmetec.tchats.video;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchats.ss.SsWiLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Screen;
import server.AppServer;
import server.MeetingRoutes;

@RunWith(RobolectricTestRunner.class)
public class TmpRProbeTest {
	@Test
	public void probe() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account a = server.createAccount("13500000001");
		a.nickName = "甲";
		String phone = "13500000002";
		AppServer.Account b = server.createAccount(phone);
		SsWiLoginActivity login = Robolectric.buildActivity(SsWiLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phoneNumber)).setText(phone);
		login.findViewById(R.id.button_get_vc).performClick();
		for (int i = 0; i < 300 && server.lastCode(phone) == null; i++) Screen.pass(50);
		((EditText) login.findViewById(R.id.vc_input)).setText(server.lastCode(phone));
		for (int i = 0; i < 300 && shadowOf(login).peekNextStartedActivity() == null; i++) Screen.pass(50);
		android.app.Activity main = Screen.start(shadowOf(login).getNextStartedActivity());
		Screen.pass(2000);
		MeetingRoutes.Conference conf = MeetingRoutes.book(a.userId, 0, "周会", "2030-01-01 10:00:00",
				java.util.Collections.singletonList(b.userId));
		java.lang.reflect.Method m = MeetingRoutes.class.getDeclaredMethod("notice", AppServer.class, MeetingRoutes.Conference.class, int.class, String.class);
		m.setAccessible(true);
		m.invoke(null, server, conf, a.userId, "CT");
		Screen.pass(3000);
		System.out.println("PROBE kept=" + server.MstpServer.get().keptCount(server.MstpServer.get().mstpIdOf(String.valueOf(b.userId))));
		main.findViewById(R.id.main_tab_message).performClick();
		Screen.pass(2000);
		System.out.println("PROBE main=" + main.getClass() + " screen=" + Screen.describe(main));
	}
}
