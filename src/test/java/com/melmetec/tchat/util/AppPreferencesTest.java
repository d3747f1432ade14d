/*
 * Checks the two values AppPreferences keeps in the app's private shared preferences: a password
 * per user id, stored under passwordPrefix plus the id, and the first-run guide flag.
 */
package com.melmetec.tchat.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melmetec.tchats.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the app keeps on the device: the password only encrypted, and the first-run guide flag. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

	@Test
	public void passwordIsKeptEncryptedAndUnreadableOnceCut() {
		// The password is saved for user id 42. It must read back as the same text, while the raw
		// stored value must not contain it.
		AppPreferences.savePassword(42, "e156713903d5f097");

		assertEquals("e156713903d5f097", AppPreferences.getPassword(42));
		SharedPreferences prefs = App.appContext.getSharedPreferences(AppPreferences.sharedPrefsFile,
				Context.MODE_PRIVATE);
		String key = AppPreferences.passwordPrefix + 42;
		String stored = prefs.getString(key, "");
		assertFalse(stored.contains("e156713903d5f097"));

		// Dropping the last byte of the decoded stored bytes and writing them back re-encoded
		// makes getPassword return the empty string instead of throwing or returning partial text.
		byte[] cipher = Base64Util.decode(stored);
		byte[] altered = java.util.Arrays.copyOf(cipher, cipher.length - 1);
		prefs.edit().putString(key, Base64Util.encode(altered)).commit();
		assertEquals("", AppPreferences.getPassword(42));
	}

	@Test
	public void userGuideIsShownUntilItWasSeen() {
		// Starts false, so this relies on the preferences being empty at the start of the test.
		assertFalse(AppPreferences.isUserGuideShown());
		AppPreferences.saveUserGuide(true);
		assertTrue(AppPreferences.isUserGuideShown());
	}
}
