/*
 * Tests the home tab against AppServer for one account signed in without IM. signIn saves that
 * account's session before every test. home builds the main screen and starts a refresh of the
 * home fragment. It then waits until at least four service tiles and two news sections have
 * arrived. The tests check where tiles, a banner and a news item lead, and the address a banner's
 * page loads with the member's token.
 */
package com.melmetec.tchat.fragment;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchats.ManageYKServiceActivity;
import com.melmetec.tchats.SsMainActivity;
import com.melmetec.tchats.WebViewActivity;
import com.melmetec.tchats.ss.web.WebActivity;
import com.melmetec.tchats.ss.web2.TCXYWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

import host.Screen;
import server.AppServer;

/** The home tab: service tiles, banners and news sections that the server holds, each opening its page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	private AppServer server;
	private AppServer.Account me;

	@Before
	public void signIn() throws Exception {
		server = AppServer.start();
		String phone = "13700000001";
		// The server may already hold this phone's account from an earlier test, so it is reused
		// and only created when missing.
		me = server.account(phone);
		if (me == null) {
			me = server.createAccount(phone);
		}
		server.login(me);
		// The session carries no IM token, so these tests use only the app's HTTP requests.
		UserInfoManager.getInstance().saveSession(new JSONObject().put("responseCode", "200")
				.put("data", new JSONObject().put("userId", me.userId).put("phone", phone).put("kxID", me.kxID)
						.put("lgParam", new JSONObject().put("session", me.session).put("seq", me.seq)))
				.toString());
	}

	/**
	 * The app's request queue outlives a test here: an answer still on its way when a test ends would
	 * never be handed on, and the queue would hold back every later request to the same address.
	 */
	@After
	public void letAnswersArrive() {
		Screen.pass(1000);
	}

	private SsIndexFragment home() throws Exception {
		SsMainActivity main = Robolectric.buildActivity(SsMainActivity.class).setup().get();
		Screen.pass(100);
		// On start, the main screen's current fragment is the home fragment.
		final SsIndexFragment home = (SsIndexFragment) main.currentFragment;
		// the user pulls the home page down: tiles, banners and sections are fetched again
		new IndexRefreshListener(home).onRefresh();
		runUntil("the service tiles and sections", () -> home.services.size() >= 4 && home.sections.size() >= 2);
		return home;
	}

	@Test
	public void tilesComeFromTheServerAndOpenThePageTheirTagNames() throws Exception {
		SsIndexFragment home = home();
		GridView grid = (GridView) home.getView().findViewById(R.id.gview);
		assertEquals(5, grid.getAdapter().getCount()); // four services and the "manage" cell
		// The intent class expected for each grid cell, in grid order. The last entry is the
		// manage cell.
		String[] expected = { TCXYWebActivity.class.getName(), TCXYWebActivity.class.getName(),
				WebViewActivity.class.getName(), WebActivity.class.getName(), ManageYKServiceActivity.class.getName() };
		for (int i = 0; i < expected.length; i++) {
			// Clicks cell i, with position and id both i.
			grid.performItemClick(null, i, i);
			Intent next = shadowOf(home.getActivity()).getNextStartedActivity();
			assertNotNull(next);
			assertEquals(expected[i], next.getComponent().getClassName());
			if (i < 4) {
				// Each of the four service tiles must pass a url ending in "web/" followed by that
				// service's target.
				assertTrue(next.getStringExtra("url").endsWith("web/" + home.services.get(i).getTarget()));
			}
		}
	}

	@Test
	public void aBannerOpensItsPageForThisMember() throws Exception {
		SsIndexFragment home = home();
		runUntil("the two banners", () -> home.banners.size() == 2);
		// Clicks the second banner, index 1. The page must open with the member's id in its
		// address and the title "义诊活动".
		new BannerClickListener(home).onItemClick(1);
		Intent next = shadowOf(home.getActivity()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.url() + "/web/clinic?memberid=" + me.userId, next.getStringExtra("url"));
		assertEquals("义诊活动", next.getStringExtra("btitle"));
		// the page is loaded with this member's page token added to its address
		WebView page = (WebView) Screen.start(next).findViewById(R.id.webView);
		runUntil("the page loaded", () -> shadowOf(page).getLastLoadedUrl() != null);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
				.matches(Pattern.quote(server.url() + "/web/clinic?memberid=" + me.userId + "&token=") + "\\w+&userId=" + me.userId));
	}

	@Test
	public void eachNewsSectionShowsItsNewsAndOpensAnItem() throws Exception {
		final SsIndexFragment home = home();
		assertEquals("推荐", home.sections.get(0).getSectionname());
		// The tag "android:switcher:" plus the pager's id plus ":0" is the one a
		// FragmentPagerAdapter gives the fragment at position 0, here the first news section.
		final ItemFragment first = (ItemFragment) home.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// The first section's fragment must be registered under the name "推荐".
		assertEquals("推荐", first.registerBroadcast());
		runUntil("the two health news", () -> first.healthInfos.size() == 2);
		ListView list = (ListView) first.getView().findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// Clicking the second of the two news items must open WebActivity at that item's address,
		// /web/news_n2.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(home.getActivity()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(server.url() + "/web/news_n2", next.getStringExtra("url"));
	}
}
