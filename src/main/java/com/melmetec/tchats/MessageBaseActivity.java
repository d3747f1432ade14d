/*
 * Base screen for chat activities that share the DAOs, the proximity sensor and audio routing.
 * onCreate fetches the two DAOs and the sensor, then calls the subclass hooks in the order
 * initData, initListeners, initViews, initExtras, and registers a headset-plug receiver. The
 * sensor listener is attached in onResume and detached in onPause, while the receiver lives from
 * onCreate to onDestroy. Each proximity reading is stored and turned into a route by routeAudio,
 * and a plug event replays the stored reading so the route is worked out again.
 */
package com.melmetec.tchats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.dao.ChatMessageDao;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.database.DbHelperManager;

public abstract class MessageBaseActivity extends BaseActivity implements SensorEventListener {
	
	public static final int DEFAULT_LIMIT = 100;
	public static int defaultCount = 20;
	
	public static final int STATE_FLAG_A = 4;
	public static final int STATE_FLAG_B = 5;
	
	public static final int STATE_FLAG_C = 6;
	
	public static final int DEFAULT_TIMEOUT = 6;
	
	public ContactDao contactStore;
	public ChatMessageDao chatSettings;
	
	protected SensorManager sensorManager;
	
	protected Sensor proximitySensor;
 
	/**
	 * Read and written only through getAudioMode and setAudioMode; routeAudio does not update it.
	 */
	private int audioMode = AudioRoute.ROUTE_SPEAKER;
	
	/**
	 * Null until the first reading; reapplySensorState replays it.
	 */
	private SensorEvent lastSensorEvent;
	
	private HeadsetPlugReceiver headsetReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getLayoutResId());
		clearBadge();
		this.initData();
		this.initListeners();
		this.initViews();
		this.initExtras();
		registerHeadsetReceiver();
	}
	
	/**
	 * Runs before the init hooks so they can use the DAOs and sensor; getDefaultSensor gives null
	 * on devices without a proximity sensor, which onResume checks.
	 */
	private void clearBadge(){
		chatSettings = DbHelperManager.getInstance().getContactDao();
		contactStore = DbHelperManager.getInstance().getMessageDao();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (sensorManager != null && proximitySensor != null) {
			sensorManager.registerListener(this, proximitySensor,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterHeadsetReceiver();
	}

	protected abstract void initViews();

	protected abstract void initData();

	abstract protected int getLayoutResId();

	protected abstract void initListeners();

	protected abstract void initExtras();

	public int getAudioMode() {
		return audioMode;
	}

	public void setAudioMode(int audioMode) {
		this.audioMode = audioMode;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Stored first so a later replay uses exactly this event.
		this.lastSensorEvent=event;
		float distance = event.values[0];
		float alldistance = proximitySensor.getMaximumRange();

		// Binary proximity sensors report either 0 or their maximum range
		boolean isNear = false;
		// For example, range and resolution both 5.0 means a binary sensor: 0 is near, 5.0 is far.
		// With range 10 and resolution 0.5, a reading of 0.8 is below 1.0 and counts as near.
		if (proximitySensor.getResolution() == alldistance) {
			isNear = (distance < alldistance);
		} else {
			isNear = distance < 1.0;
		}

		// With ConfigData.isPhone set the reading is ignored and the speaker is chosen, unless a
		// headset is connected.
		if (ConfigData.isPhone) {
			isNear = false;
		}

		// Far goes to the speaker and near to the receiver; a near reading of 0 calls
		// routeAudio(false).
		routeAudio(!isNear);
	}
	
	// =================AUDIO ROUTE=================================== //

	public void reapplySensorState() {
		// A plug event before any reading leaves the route unchanged.
		if (lastSensorEvent != null) {
			this.onSensorChanged(lastSensorEvent);
		}
	}

	/**
	 * 将声音通道切换到speaker,headset,receiver
	 * @param useSpeaker
	 *            true means route to speaker, or else route to
	 *            headset/receiver
	 */
	protected void routeAudio(boolean useSpeaker) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// A wired headset or Bluetooth A2DP output wins over the sensor, and in that case the
		// voice-call volume is left as it is.
		if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
			routeToHeadset(audioManager);
		} else {
			if (useSpeaker) {
				routeToSpeaker(audioManager);
			} else {
				routeToReceiver(audioManager);
			}

			// Raises the voice-call stream to its maximum on every speaker or receiver switch;
			// flags 0 requests no volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
		}
	}

	private void routeToSpeaker(AudioManager audioManager) {
		Log.v("demo", "changeToSpeaker--> " );
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
	}
	
	private void routeToHeadset(AudioManager audioManager){
		Log.v("demo", "changeToHeadset--> " );		
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(false);
	}
	
	private void routeToReceiver(AudioManager audioManager){
		Log.v("demo", "changeToReceiver--> " );		
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		audioManager.setSpeakerphoneOn(false);
	}

	private class HeadsetPlugReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents with the state extra replay the reading; routeAudio reads the headset
			// state again from AudioManager.
			if (intent.hasExtra("state")) {
				reapplySensorState();
			}
		}
	}

	private void registerHeadsetReceiver() {
		headsetReceiver = new HeadsetPlugReceiver();
		IntentFilter receiverFilter = new IntentFilter();
		// ACTION_HEADSET_PLUG is sticky, so the current plug state is also delivered right after
		// registration.
		receiverFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, receiverFilter);
	}

	private void unregisterHeadsetReceiver() {
		unregisterReceiver(headsetReceiver);
	}
	
	public static class AudioRoute {
		public static final int ROUTE_SPEAKER = 0;
		public static final int ROUTE_HEADSET = 1;
		public static final int ROUTE_RECEIVER = 2;
	}
	
}
