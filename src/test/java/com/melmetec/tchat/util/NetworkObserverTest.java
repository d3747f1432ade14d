/*
 * Sends a connectivity change through the real broadcast path and checks that the app-wide
 * App.defaultTrue flag follows it while a screen is open. The flag is expected to be false after a
 * disconnect and true after a reconnect.
 */
package com.melmetec.tchat.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melmetec.tchats.AgreementActivity;
import com.melmetec.tchats.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The open screens learn when the network goes and comes back. */
@RunWith(RobolectricTestRunner.class)
public class NetworkObserverTest {

	@Test
	public void screensAreToldWhenTheNetworkGoesAndComesBack() {
		// setup() takes the activity through create, start and resume, so the screen is open when
		// the broadcasts arrive.
		AgreementActivity screen = Robolectric.buildActivity(AgreementActivity.class).setup().get();

		change(screen, NetworkInfo.State.DISCONNECTED);
		assertFalse(App.defaultTrue);

		change(screen, NetworkInfo.State.CONNECTED);
		assertTrue(App.defaultTrue);
	}

	/**
	 * Sets the shadow ConnectivityManager's active network to a Wi-Fi NetworkInfo in the given
	 * state, then broadcasts CONNECTIVITY_ACTION. Only CONNECTED maps to DetailedState.CONNECTED;
	 * every other state maps to DISCONNECTED.
	 */
	private static void change(Context context, NetworkInfo.State state) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0,
				true, state));
		App.appContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is delivered on the main looper, so the looper is idled before the caller
		// asserts on the flag.
		ShadowLooper.idleMainLooper();
	}
}
