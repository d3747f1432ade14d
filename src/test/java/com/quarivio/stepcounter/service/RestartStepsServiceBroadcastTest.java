/*
 * Robolectric tests of RestartStepsServiceBroadcast and StepService. setUp reports a step counter
 * sensor, and the receiver, given a USER_PRESENT intent, is expected to start StepService only
 * when the sensor exists and no StepService is listed as running. The last test starts StepService
 * and checks that its foreground notification uses a channel that is registered with the
 * NotificationManager and has a small icon.
 */
package com.quarivio.stepcounter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The step counter is kept running: a broadcast restarts its service when, and only when, it stopped. */
@RunWith(RobolectricTestRunner.class)
public class RestartStepsServiceBroadcastTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test starts with the sensor present; the test without a sensor turns it off again.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
	}

	@Test
	public void aStoppedStepServiceIsStartedAgain() {
		new RestartStepsServiceBroadcast().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		// The shadow application records startService intents instead of running the service, so
		// the started intent can be read back.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(StepService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aRunningStepServiceIsLeftAlone() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, StepService.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The shadow ActivityManager now lists StepService as running, which is how the receiver
		// is expected to see it.
		shadowOf(am).setServices(Collections.singletonList(running));
		new RestartStepsServiceBroadcast().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void withoutAStepSensorNothingStarts() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, false);
		new RestartStepsServiceBroadcast().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void theStepServiceRunsInTheForegroundWithAValidNotification() {
		// startCommand(0, 1) passes flags 0 and start id 1, like a first plain start.
		StepService service = Robolectric.buildService(StepService.class).create().startCommand(0, 1).get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(notification.getChannelId());
		// The channel must also be registered with the NotificationManager, not only named on the
		// notification.
		assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
		assertNotNull(notification.getSmallIcon());
	}

}
