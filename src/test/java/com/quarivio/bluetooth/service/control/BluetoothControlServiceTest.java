/*
 * One Robolectric test of BluetoothControlService's pairing handling. The service is told of a
 * link to one address, then a passkey-confirmation pairing request is broadcast for that meter and
 * for a second device. Once the main looper runs the broadcasts, only the meter's pairing is
 * confirmed and the other device has no answer at all.
 */
package com.quarivio.bluetooth.service.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The classic Bluetooth link to a meter: the pairing the link asks for is confirmed for the meter alone. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothControlServiceTest {

	@Test
	public void onlyTheMeterBeingConnectedIsPairedWithoutTheUser() {
		Context context = RuntimeEnvironment.getApplication();
		// The address given to doBtConnected is the one that later pairing requests are checked
		// against; the second argument is null.
		new BluetoothControlService(context, null).doBtConnected("00:11:22:33:44:55");
		BluetoothDevice meter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
		for (BluetoothDevice device : new BluetoothDevice[] { meter, other }) {
			context.sendBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
					.putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 123456)
					.putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION));
		}
		// Broadcasts reach the receiver only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Boolean.TRUE, shadowOf(meter).getPairingConfirmation());
		assertNull(shadowOf(other).getPairingConfirmation());
	}
}
