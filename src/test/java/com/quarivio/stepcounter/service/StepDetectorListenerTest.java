/*
 * Checks the daily rollover of the step history stored under StepsConfig.StrHistoryReportKey. It
 * saves a full 31-day history and sets the counters in StepsConfig as if the last reading fell on
 * day 31 of the month. It then feeds StepDetectorListener one step-counter event of 110 and reads
 * the stored history back to see which days remain.
 */
package com.quarivio.stepcounter.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.hardware.Sensor;

import com.quarivio.bluetooth.common.BytesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Each new day archives the day before at the front of the history, which keeps the newest 31 days. */
@RunWith(RobolectricTestRunner.class)
public class StepDetectorListenerTest {

	@Test
	public void aFullHistoryDropsItsOldestDayAtRollover() {
		Application app = RuntimeEnvironment.getApplication();
		StringBuilder history = new StringBuilder();
		// Builds the history newest first, with entries joined by '#': day 31 comes first and day
		// 1 last, 31 entries in all.
		for (int day = 31; day >= 1; day--) {
			history.append(day == 31 ? "" : "#").append(String.format("2000-01-%02d,100,70", day));
		}
		BytesUtil.saveString(app, StepsConfig.StrHistoryReportKey, history.toString());
		StepsConfig.steps = 500;
		StepsConfig.distance = 300f;
		StepsConfig.lastSystemSteps = 100;
		StepsConfig.lastSystemStepsTime = System.currentTimeMillis() - 1000L;
		StepsConfig.strLastSystemStepsDate = "2000-01-31";

		new StepDetectorListener(app).onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)).setValues(new float[] {110f}).build());

		String[] days = BytesUtil.getString(app, StepsConfig.StrHistoryReportKey, "").split("#");
		assertEquals(31, days.length);
		// One entry was put in front, so day 31 moves from index 0 to index 1. With 32 entries cut
		// back to 31, day 1 drops off and day 2 becomes the last entry.
		assertEquals("2000-01-31,100,70", days[1]);
		assertEquals("2000-01-02,100,70", days[30]);
	}
}
