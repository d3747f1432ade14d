package com.melmetec.tchats;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchats.video.NewVideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import host.Screen;
import server.AppServer;
import server.FriendRoutes;

/** A friend's page, opened from the contacts tab: remark, message and call, and deleting the friend. */
@RunWith(RobolectricTestRunner.class)
public class FriendPageTest {

	private AppServer.Account a;
	private AppServer.Account b;
	private ActivityController<SsMainActivity> main;

	@Before
	public void friends() throws Exception {
		AppServer server = AppServer.start();
		mstpbase.BoundServices.register(RuntimeEnvironment.getApplication());
		a = server.createAccount("136" + (10000000 + (int) (System.nanoTime() % 80000000)));
		b = server.createAccount("136" + (10000000 + (int) (System.nanoTime() % 80000000)));
		b.nickName = "乙";
		server.login(a);
		server.login(b);
		ChatUsers.befriend(server, a, b);
		main = ChatUsers.logIn(server, a);
	}

	/** The IM's objects are the process's: each test's user signs out within its own application. */
	@After
	public void logOut() throws Exception {
		ChatUsers.logOut();
	}

	/** The contacts tab's row of the friend, tapped: the page opens and shows the friend. */
	private SsContactDetailActivity friendsPage() throws Exception {
		main.get().findViewById(R.id.main_tab_contact).performClick();
		Screen.pass(200);
		final ListView list = (ListView) main.get().findViewById(R.id.listview_contact_search);
		runUntil("the friend listed with its id", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3
				&& list.getAdapter().getItem(3) instanceof ContectMatchModel
				&& ((ContectMatchModel) list.getAdapter().getItem(3)).getKxID() != null);
		list.performItemClick(null, 3, 3);
		final SsContactDetailActivity page = (SsContactDetailActivity) Screen.next(main.get());
		runUntil("the friend's name",
				() -> "乙".equals(((TextView) page.findViewById(R.id.tv_nickname)).getText().toString()));
		return page;
	}

	/** A friend accepted while the user was logged out is listed by the contacts tab at the next login. */
	@Test
	public void theContactsTabAtTheNextLoginListsAFriendAcceptedMeanwhile() throws Exception {
		// the new-friends list, opened over the contacts tab and closed, has the tab keep its list for the user
		main.get().findViewById(R.id.main_tab_contact).performClick();
		runUntil("the friend listed", () -> Screen.describe(main.get()).contains("乙"));
		((ListView) main.get().findViewById(R.id.listview_contact_search)).performItemClick(null, 1, 1);
		Screen.next(main.get()).finish();
		Screen.pass(500);
		// logged out, the user and a third become friends
		main.pause().stop().destroy();
		AppServer.Account c = AppServer.get().createAccount("136" + (10000000 + (int) (System.nanoTime() % 80000000)));
		c.nickName = "丙";
		AppServer.get().login(c);
		ChatUsers.befriend(AppServer.get(), a, c);

		main = ChatUsers.logIn(AppServer.get(), a);
		// logged in again: the friends are saved before the contacts tab is opened
		runUntil("the new friend saved", () -> com.melmetec.tchat.chat.FriendController.getInstance().isFriend(c.userId));
		Screen.pass(500);
		main.get().findViewById(R.id.main_tab_contact).performClick();
		runUntil("the new friend listed", () -> Screen.describe(main.get()).contains("丙"));
		String shown = Screen.describe(main.get());
		assertTrue(shown, shown.contains("乙") && shown.contains("丙"));
	}

	/** A phone-book contact with an account, no friend, is listed as the account and his page offers 加为好友. */
	@Test
	public void aPhoneContactWhoUsesTheAppIsListedAsHisAccount() throws Exception {
		AppServer.Account c = AppServer.get().createAccount("137" + (10000000 + (int) (System.nanoTime() % 80000000)));
		c.nickName = "丙";
		PhoneBook.phone = c.phone;
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		// at the next login the address book, new to the app, is matched on the server
		main.pause().stop().destroy();
		main = ChatUsers.logIn(AppServer.get(), a);
		main.get().findViewById(R.id.main_tab_contact).performClick();
		runUntil("the contact listed as an account", () -> Screen.describe(main.get()).contains("手机联系人：Bob Zhang"));
		// the friends synced after the match reload the tab
		Screen.pass(1000);
		ListView list = (ListView) main.get().findViewById(R.id.listview_contact_search);
		assertTrue(Screen.describe(main.get()), Screen.describe(main.get()).contains("手机联系人：Bob Zhang"));
		int row = 3;
		while (!c.phone.equals(((ContectMatchModel) list.getAdapter().getItem(row)).getPhone())) {
			row++;
		}
		list.performItemClick(null, row, row);
		final SsContactDetailActivity page = (SsContactDetailActivity) Screen.next(main.get());
		runUntil("his page", () -> "丙".equals(((TextView) page.findViewById(R.id.tv_nickname)).getText().toString()));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_add_contact).getVisibility());
	}

	/** The device's address book: Bob Zhang, with the number of the test's account. */
	public static final class PhoneBook extends QueryOnlyProvider {
		static String phone;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// raw contacts, all columns: the versions that tell the app its address book changed
			MatrixCursor cursor = new MatrixCursor(projection == null ? new String[] { "_id", "version" } : projection);
			cursor.addRow(projection == null ? new Object[] { 1, 1 } : new Object[] { "Bob Zhang", phone, null, 1 });
			return cursor;
		}
	}

	@Test
	public void aFriendsPageOffersRemarkMessageAndTheMenu() throws Exception {
		SsContactDetailActivity page = friendsPage();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_remark).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_send).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.mTitleAdd).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btn_add_contact).getVisibility());
	}

	@Test
	public void theCallButtonOnAFriendsPageOpensTheCallScreen() throws Exception {
		// on Wi-Fi, where the app calls by video
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		SsContactDetailActivity page = friendsPage();
		page.findViewById(R.id.btn_send_phone).performClick();
		Intent call = shadowOf(page).getNextStartedActivity();
		assertNotNull(call);
		assertEquals(NewVideoActivity.class.getName(), call.getComponent().getClassName());
	}

	@Test
	public void deletingAFriendClosesTheFriendsPageAndKeepsTheMainScreen() throws Exception {
		SsContactDetailActivity page = friendsPage();
		page.findViewById(R.id.mTitleAdd).performClick();
		Screen.pass(100);
		ListView menu = (ListView) Screen.popupOver().findViewById(R.id.lv_dialog_list);
		shadowOf(menu).performItemClick(0);
		Screen.pass(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.rOk).performClick();
		runUntil("the friend deleted and its page closed",
				() -> !FriendRoutes.isFriend(a.userId, b.userId) && page.isFinishing());
		assertTrue(page.isFinishing());
		assertFalse(main.get().isFinishing());
		// the contacts tab under it no longer lists the friend
		runUntil("the friend gone from the main screen", () -> !Screen.describe(main.get()).contains("乙"));
		assertFalse(Screen.describe(main.get()).contains("乙"));
	}
}
