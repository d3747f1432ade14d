/*
 * Stores one offline measurement through DBManager, then sends OfflineUploadReceiver a
 * boot-completed intent. It checks that the receiver starts OfflineUploadService with that
 * service's ACTION. It then creates the service and runs startCommand with the same intent, and
 * lets Screen.pass(500) give it time. Finally it expects the SDK to be uninitialized and the
 * stored row to remain.
 */
package com.solrono.sdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solrono.sdk.measureoperationapi.MeasureOperationApi;
import com.solrono.sdk.module.db.DBManager;
import com.solrono.sdk.module.db.OfflineData;
import com.solrono.sdk.service.OfflineUploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Screen;
import server.AppServer;

/**
 * Reports kept offline: the device's start hands them to the upload service, which sends nothing
 * while the SDK's app key is refused, so the report stays kept.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineUploadReceiverTest {

	@Test
	public void keptReportWaitsBehindTheRefusedKey() {
		AppServer.start();
		Application app = RuntimeEnvironment.getApplication();
		DBManager.getInstance().init(app);
		OfflineData kept = new OfflineData();
		kept.userId = "u1";
		kept.thirdUserId = "10001";
		kept.offlinedata = "120,80,72";
		kept.measuredate = "2026-12-01 08:00:00 +0000";
		DBManager.getInstance().addOfflineData(kept);

		new OfflineUploadReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Robolectric returns the intents handed to startService in order, and null if none was
		// started, which assertNotNull catches.
		Intent start = shadowOf(app).getNextStartedService();
		assertNotNull(start);
		assertEquals(OfflineUploadService.ACTION, start.getAction());
		assertEquals(OfflineUploadService.class.getName(), start.getComponent().getClassName());

		Robolectric.buildService(OfflineUploadService.class, start).create().startCommand(0, 1);
		Screen.pass(500);
		assertFalse(MeasureOperationApi.getInstance().isInitialized());
		// The kept report is still the only row, read newest first by measuredate.
		assertEquals(1, DBManager.getInstance().queryOfflineData("measuredate desc").size());
	}
}
