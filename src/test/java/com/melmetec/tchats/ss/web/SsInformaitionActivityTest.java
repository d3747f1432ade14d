/*
 * One Robolectric test through the home screen and the news sections editor, against a local
 * AppServer. It seeds a news item in a section the home page lacks, makes an account current by
 * saving a login-shaped session into UserInfoManager, and waits for the home pager's two tabs. It
 * then opens the editor from the intent the menu button starts, moves the hidden section to the
 * shown ones, leaves with RESULT_OK, and waits for the pager to grow to three tabs with the new
 * section last.
 */
package com.melmetec.tchats.ss.web;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.SsMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import server.HomeRoutes;

/** The news sections editor: a section the server offers, added there, becomes a tab of the home page. */
@RunWith(RobolectricTestRunner.class)
public class SsInformaitionActivityTest {

	@Test
	public void anOfferedSectionAddedInTheEditorBecomesAHomeTab() throws Exception {
		AppServer server = AppServer.start();
		// Seeding an item in a section the home page does not show is what gives the editor
		// exactly one hidden section to offer.
		HomeRoutes.STORE.addNews("用药", "n9", "用药小贴士", "健康时报");
		AppServer.Account me = server.account("13700000031");
		// The account may be left from an earlier run on the same server, so it is reused instead
		// of created again.
		if (me == null) {
			me = server.createAccount("13700000031");
		}
		server.login(me);
		// A JSON shaped like a login answer, responseCode "200" with the user data and the session
		// and seq, makes the app treat this account as signed in without the login screen.
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", me.userId).put("phone", "13700000031").put("kxID", me.kxID)
						.put("lgParam", new JSONObject().put("session", me.session).put("seq", me.seq)))
				.toString());
		SsMainActivity main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		runUntil("the two home tabs", () -> pager.getAdapter().getCount() == 2);
		assertEquals(2, pager.getAdapter().getCount()); // the offered section is no tab yet

		main.findViewById(R.id.menu).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		final SsInformaitionActivity editor = Robolectric
				.buildActivity(SsInformaitionActivity.class, open).setup().get();
		// The editor fills its lists asynchronously, so the test waits until the single hidden
		// section has arrived.
		runUntil("the one hidden section", () -> editor.hideDataList.size() == 1);
		assertEquals("用药", editor.hideDataList.get(0).getSectionname());
		GridView offered = (GridView) editor.findViewById(R.id.hid_grid_view);
		// Tapping the first hidden item moves it to the shown list, which then holds the two home
		// tabs plus this one: 2 + 1 = 3.
		offered.performItemClick(offered.getChildAt(0), 0, 0);
		assertEquals(3, editor.showDataList.size());
		editor.findViewById(R.id.messageBack).performClick();
		// After this RESULT_OK the home pager is expected to rebuild its tabs, which the waits
		// below check.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

		runUntil("the three home tabs", () -> pager.getAdapter().getCount() == 3);
		assertEquals("用药", pager.getAdapter().getPageTitle(2));
		assertEquals(View.VISIBLE, main.findViewById(R.id.indicator).getVisibility());
	}
}
