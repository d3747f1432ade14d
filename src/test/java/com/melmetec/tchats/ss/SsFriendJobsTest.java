/*
 * Tests friend screens whose result is an intent or a server record. The contact page gets its
 * numbers from one comma-separated string and starts dial and SMS intents. The nearby list is fed
 * by a simulated GPS fix shared by two signed-in accounts. The invite screen reads the phone book
 * from a provider registered under the contacts authority, which also records the thread that
 * queried it.
 */
package com.melmetec.tchats.ss;

import static com.melmetec.tchats.ChatUsers.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galretro.yunkangservice.R;
import com.melmetec.tchats.QueryOnlyProvider;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import host.Screen;
import server.AppServer;
import server.SsRoutes;

import static org.robolectric.Shadows.shadowOf;

/** Friend screens that reach outside the app: the phone contact's page, the SMS invite and the nearby accounts. */
@RunWith(RobolectricTestRunner.class)
public class SsFriendJobsTest {

	@Test
	public void phoneContactOffersDialAndSmsInvite() {
		ContectMatchModel contact = new ContectMatchModel();
		contact.setName("王医生");
		// Two numbers in one string become two rows in the list.
		contact.setPhone("13100000001,13100000002");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsPhoneContactDetailActivity.class);
		intent.putExtra(SsPhoneContactDetailActivity.EXTRA_PHONE_INFO, contact);
		SsPhoneContactDetailActivity page = Robolectric.buildActivity(SsPhoneContactDetailActivity.class, intent)
				.setup().get();
		ListView phones = (ListView) page.findViewById(R.id.phone);
		assertEquals(2, phones.getAdapter().getCount());

		// Picking row 1 makes the dial intent below carry the second number.
		shadowOf(phones).performItemClick(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.rOk).performClick();
		Screen.pass(100);
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13100000002", dial.getData().toString());

		page.findViewById(R.id.invite).performClick();
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The invite goes to the first number of the string, not to the one dialled.
		assertEquals("smsto:13100000001", sms.getData().toString());
		assertTrue(sms.getStringExtra("sms_body").contains(SsPhoneContactDetailActivity.appDownloadUrl));
	}

	@Test
	public void nearbyAccountsAreListedFromTheDevicesPosition() throws Exception {
		AppServer server = AppServer.start();
		AppServer.Account neighbour = SignedIn.as(server, "13100000003");
		neighbour.nickName = "邻居";
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		// Gives the location manager a fix that both screens below read.
		shadowOf(manager).simulateLocation(here);

		// the neighbour looks around first, which tells the server where it is; then this user does
		SsAroundAcountActivity neighbourLooks = Robolectric.buildActivity(SsAroundAcountActivity.class).setup().get();
		// Lets the neighbour's screen send its position before it is closed.
		Screen.pass(500);
		neighbourLooks.finish();
		// Signs a second account in, which replaces the neighbour's session.
		SignedIn.as(server, "13100000004");
		SsAroundAcountActivity mine = Robolectric.buildActivity(SsAroundAcountActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.list_aroundacount);
		runUntil("the list's adapter", () -> list.getAdapter() != null);
		assertNotNull(list.getAdapter());
		// Exactly one account is expected in the list.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void smsInviteGoesToTheContactTickedInThePhoneBook() throws Exception {
		AppServer server = AppServer.start();
		SignedIn.as(server, "13100000010");
		// Registers the provider under the contacts authority, so the screen's contact queries
		// reach it.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		SsInviteContactFriendActivity invite = (SsInviteContactFriendActivity) Screen
				.start(new Intent(RuntimeEnvironment.getApplication(), SsInviteContactFriendActivity.class));
		Screen.pass(200);
		ListView list = (ListView) invite.findViewById(R.id.listview_contact);
		// One child view for each of the provider's two rows.
		assertEquals(2, list.getChildCount());

		View row = list.getChildAt(1);
		row.findViewById(R.id.item_layout).performClick();
		// The phone is read from the ticked row, so the check does not depend on how the number
		// was reformatted.
		String phone = ((TextView) row.findViewById(R.id.text_account_name)).getText().toString();
		invite.findViewById(R.id.mTitleAdd).performClick();
		runUntil("the invitation on the server", () -> SsRoutes.STORE.invitations.containsKey(phone));
		// Invitations are keyed by the invited phone, with the inviter's phone as the value, and
		// only this one is stored.
		assertEquals("13100000010", SsRoutes.STORE.invitations.get(phone));
		assertEquals(1, SsRoutes.STORE.invitations.size());
	}

	@Test
	public void theInviteScreenReadsThePhoneBookOffTheMainThread() throws Exception {
		SignedIn.as(AppServer.start(), "13100000020");
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		// The field is static and outlives a test, so it is cleared before this screen starts.
		PhoneBook.readOn = null;
		Screen.start(new Intent(RuntimeEnvironment.getApplication(), SsInviteContactFriendActivity.class));
		runUntil("the phone book read", () -> PhoneBook.readOn != null);
		// The thread that ran the query must not be the main looper's thread.
		assertNotEquals(Looper.getMainLooper().getThread(), PhoneBook.readOn);
	}

	/** The device's address book, as the contacts provider gives its phone numbers. */
	public static final class PhoneBook extends QueryOnlyProvider {
		/** The thread that read the address book last. */
		static volatile Thread readOn;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			readOn = Thread.currentThread();
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "王医生", "131 0000 0011", null, 1 });
			cursor.addRow(new Object[] { "李护士", "+86 131 0000 0012", null, 2 });
			return cursor;
		}
	}
}
