/*
 * One Robolectric test in which UsbControlService opens a USB device once access is granted. The
 * custom UsbManager shadow answers requestPermission at once by sending the app's PendingIntent
 * with the device and the granted flag. The test builds a device with one interface and two bulk
 * endpoints, registers it with the shadow manager, asks the service for it, and idles the main
 * looper so the grant arrives. It then checks the shared BluetoothSettings.usbDeviceState, closes
 * the device and waits for the reader thread to end.
 */
package com.quarivio.control.service.usb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcelable;

import com.quarivio.bluetooth.api.enumdefined.UsbDeviceState;
import com.quarivio.bluetooth.common.BluetoothSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/** A USB meter is opened once the user grants the app access to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbControlServiceTest.ShadowUserGrantsUsbManager.class)
public class UsbControlServiceTest {

	/** The platform as it answers when the user taps Allow: it fills the grant into the app's intent. */
	@Implements(UsbManager.class)
	public static class ShadowUserGrantsUsbManager extends ShadowUsbManager {
		/**
		 * Replaces the platform's permission dialog: no UI is shown and the grant is delivered
		 * right away.
		 */
		@Implementation
		protected void requestPermission(UsbDevice device, PendingIntent pi) throws PendingIntent.CanceledException {
			Intent grant = new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
					.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
			// The intent here fills in the PendingIntent's own intent, so the app's receiver gets
			// the device and granted=true as extras; the result code is 0.
			pi.send(RuntimeEnvironment.getApplication(), 0, grant);
		}
	}

	@Test
	public void aGrantedDeviceIsOpened() throws Exception {
		// Android 14 refuses a receiver registered without an export flag; so does Robolectric with this set.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		// The finally clears the property so other tests in the same JVM do not run with the
		// export check.
		try {
			Application app = RuntimeEnvironment.getApplication();
			// Interface class 255 with no name, holding the two endpoints set next.
			UsbInterface intf = new UsbInterface(0, 0, null, 255, 0, 0);
			// 0x81 has the direction bit set and is the IN endpoint, 0x01 is OUT; both are bulk
			// with 64-byte packets.
			intf.setEndpoints(new Parcelable[] {
					new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
					new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
			UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
			config.setInterfaces(new Parcelable[] {intf});
			// Vendor 0x1A86 and product 0x7523; the service below is given the same two numbers so
			// that it picks this device.
			UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1A86, 0x7523, 0, 0, 0, null, null,
					"1.0", new UsbConfiguration[] {config}, null, false, false, false, false, false)
					.build(IUsbSerialReader.Stub.asInterface(new Binder()));
			// The true marks the device as one the app already has permission for in the shadow
			// manager.
			shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
			UsbControlService service = new UsbControlService(app, 0x7523, 0x1A86);

			service.requestDevice();
			// Idling delivers the grant broadcast, which lets the service open the device and
			// start its reader.
			shadowOf(Looper.getMainLooper()).idle();

			assertEquals(UsbDeviceState.Usb_Device_Open, BluetoothSettings.usbDeviceState);
			// Connection and reader are kept before closing so that the reader can still be
			// unblocked and joined afterwards.
			UsbDeviceConnection connection = service.connection;
			Thread reader = service.readThread;
			service.closeUsbDevice();
			// Robolectric's connection blocks the reader's transfer on a pipe until that is closed.
			shadowOf(connection).getOutgoingDataStream().close();
			// Waits up to 5 s for the reader to end, so it does not outlive the test.
			reader.join(5000);
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
	}
}
