/*
 * Turns measurement events from HPProtocalManager, which this object registers with, into blood
 * pressure, pulse-wave, ECG, SpO2 and laser-therapy results for the callbacks held in
 * BluetoothSettings. startCheck resets the buffers for the chosen type, sends a stop and queues a
 * delayed start, after which onHBNotify routes each device frame to a handler. Each handler stores
 * samples, streams 20-value wave strings through pushWaveSample and, once its buffer fills, builds
 * and compresses a data package. Apart from those live wave strings, results, progress and errors
 * are posted through postMessage to one Handler, which mostly forwards them only while
 * BluetoothSettings.measureType still matches and then drops the finished buffers. The progress
 * field on a 0 to 1000 scale, the wave buffer, the frame tick and lastPackageNo are shared by
 * every measurement type and by the two worker threads.
 */
package com.quarivio.bluetooth.measuremodule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarivio.bluetooth.api.ToolsFunApi;
import com.quarivio.bluetooth.api.enumdefined.BpMeasureError;
import com.quarivio.bluetooth.api.enumdefined.BpMeasureVaule;
import com.quarivio.bluetooth.api.enumdefined.CmdRespone;
import com.quarivio.bluetooth.api.enumdefined.DeviceInfoVaule;
import com.quarivio.bluetooth.api.enumdefined.DeviceMeasureError;
import com.quarivio.bluetooth.api.enumdefined.EcgMeasureExp;
import com.quarivio.bluetooth.api.enumdefined.EcgMeasureVaule;
import com.quarivio.bluetooth.api.enumdefined.LaserTherapyVauleKey;
import com.quarivio.bluetooth.api.enumdefined.MeasureDataPackageKey;
import com.quarivio.bluetooth.api.enumdefined.MeasureType;
import com.quarivio.bluetooth.api.enumdefined.SpO2MeasureExpError;
import com.quarivio.bluetooth.api.enumdefined.SpO2MeasureVaule;
import com.quarivio.bluetooth.common.BluetoothDerviceType;
import com.quarivio.bluetooth.common.BluetoothSettings;
import com.quarivio.bluetooth.common.BytesUtil;
import com.quarivio.bluetooth.sdk.tools.BtSdkTools;
import com.quarivio.bluetooth.sdk.xyhealth.HPProtocalManager;
import com.quarivio.bluetooth.sdk.xyhealth.IHPProtocalListener;

import java.io.UnsupportedEncodingException;

/**
 * All measurement state lives in instance fields that startCheck and the reset methods overwrite
 * for each measurement type, so a new startCheck replaces whatever the previous measurement left
 * behind.
 */
public class XYHealthMeasureModule implements IHPProtocalListener {

	static String TAG = "XYHealthMeasureModule";

	/**
	 * Laser therapy timer. Every 200 ms it posts the remaining time and, when the value changes, a
	 * progress message. At the end it posts 0 and progress 1000, then stops. cancel only clears
	 * the loop flag, so the thread exits at its next wake-up, within about 200 ms.
	 */
	public class TimeCountdownThread extends Thread {

		private long now = 0;// 本次定时时间
		private long endTime = 0;// 定时的结束时间
		private boolean running = false;
		private int minutes = 1;
		private int lastProgress = 0;

		/**
		 * A zero or negative duration falls back to 2 minutes. The end time is fixed here at
		 * construction, not when start is called.
		 */
		public TimeCountdownThread(int min) {
			if (min <= 0) {
				minutes = 2;
			} else {
				minutes = min;
			}
			now = System.currentTimeMillis();
			endTime = now + minutes * 60 * 1000;
			running = true;
			lastProgress = 0;
		}

		@Override
		public void run() {
			while (running) {
				try {
					Thread.sleep(200);

					now = System.currentTimeMillis();
					if (now >= endTime) {
						running = false;

						postMessage(MSG_LaserTherapy_LastTime, "0");
						progress = 1000;
						postMessage(MSG_LaserTherapyProgress, "");
						continue;
					}

					// 未过定时时间
					long curSecond = (endTime - now);

					// Remaining milliseconds divided by the run length in seconds gives the
					// remaining thousandths, and subtracting that from 1000 gives the elapsed
					// part. For a 2-minute run with 60000 ms left, 60000 / 120 = 500, so progress
					// is 500.
					progress = (int) (1000 - curSecond / (minutes * 60));
					// Progress goes out only when its value changes and lies within 0 to 1000. The
					// remaining time below is posted on every 200 ms tick.
					if (lastProgress != progress && progress >= 0 && progress <= 1000) {
						lastProgress = progress;
						postMessage(MSG_LaserTherapyProgress, "");
					}
					// The remaining time is sent in milliseconds, for example "60000" one minute
					// before the end.
					postMessage(MSG_LaserTherapy_LastTime, curSecond + "");
				} catch (Exception e) {
					// Any exception, including an interrupt during sleep, is only printed and the
					// loop goes on. Only cancel or reaching the end time stops the thread.
					e.printStackTrace();
				}
			}
		}

		public final void cancel() {
			Log.e("Dvn BlueTooth", "-----TimeCountdownThread----cancel-----");
			running = false;
		}

	}

	/**
	 * Simulated cuff curve shown while the device pumps for the pulse-wave phase. For up to 30
	 * seconds it pushes five sine-shaped samples about every 10 ms and raises progress one step
	 * per timeSpace milliseconds until progress reaches targetPressure.
	 */
	class BpDrawLineThread extends Thread {

		private int angle = 0;
		private int height = 0;
		private long startTime = 0;
		private long now = 0;
		private long lastTime = 0;
		private long timeSpace = 50;
		private boolean running = true;

		public BpDrawLineThread() {
			startTime = 0;
			now = 0;
			lastTime = 0;

			// Spreads the remaining steps over about 10 seconds. With targetPressure 400 and
			// progress 380, 10000 / 20 = 500 ms per step. If progress already reached the target,
			// the interval is a fixed 50 ms and no steps are taken.
			if (progress < targetPressure) {
				timeSpace = 10000 / (targetPressure - progress);// 剩下的 progress/10s
			} else {
				timeSpace = 50;
			}

			angle = 0;
			height = 300;
			running = true;
		}

		@Override
		public void run() {
			startTime = System.currentTimeMillis();

			while (running) {

				now = System.currentTimeMillis();
				// Hard cap of 30 seconds from the start of run, whether or not finish is called.
				if (now - startTime > 30 * 1000) {
					break;
				}

				// Samples and progress are produced only while isPulseMode is set. For a plain
				// blood pressure measurement the loop just idles until finish or the 30-second
				// cap.
				if (isPulseMode) {

					for (int i = 0; i < 5; i++) {
						// Each sample is height * (sin(angle) + 1) + 1600, advancing one degree
						// per sample. With the starting height 300 it swings between 1600 and
						// 2200.
						int count = (int) (height * (Math.sin(angle * Math.PI / 180) + 1)) + 1600;
						pushWaveSample(count, MeasureType.Measure_Cmd_Start_BP);

						angle++;
						// The amplitude grows by one every 50 samples, at angles 49, 99, 149 and
						// so on, so the curve slowly widens.
						if (angle % 50 == 49) {
							height ++;
						}
					}

					// progress is the shared field. The Handler reads it when MSG_BP_Progress is
					// handled, so the value shown is whatever the field holds at that moment.
					if (progress < targetPressure) { // 不超过所设定的压力
						if (now - lastTime > timeSpace) {
							lastTime = now;
							progress++;
							postMessage(MSG_BP_Progress, "");// 更新血压进度
						}
					}
				}

				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Puts progress exactly at targetPressure and posts it before stopping, so the display
		 * lands on the boundary between the two phases. The loop ends at its next 10 ms wake-up.
		 */
		public final void finish() {
			progress = targetPressure;
			postMessage(MSG_BP_Progress, "");// 更新血压进度
			running = false;
		}
	}

	private static XYHealthMeasureModule instance = null;
	/**
	 * Sentinel meaning no frame number has been seen yet, so the first frame after a reset never
	 * counts as a loss. It is shared by the pulse handler and both ECG frame handlers.
	 */
	private int lastPackageNo = -99999;

	/**
	 * Live wave text being collected, with values joined by commas; waveCount holds how many are
	 * in it. pushWaveSample flushes both after 20 values, and the reset methods clear them.
	 */
	private StringBuffer waveBuffer = new StringBuffer();
	private int waveCount = 0;

	/**
	 * Defaults used in the BP and pulse packets until setUserInfo replaces them.
	 */
	private String userCode = "100";// 默认
	private String userName = "defaultUser";// 默认
	private int gender = 1;// 默认
	private int age = 25;// 默认
	private int height = 175;// 默认
	private int weight = 60;// 默认

	/** 通用的进度 */
	int progress = 0;

	/** ------------------------------------血压 start---------------------------------------------------------- */
	private int sampleTick = 0;
	/**
	 * true for the pulse-wave measurement and false for plain blood pressure; handleBpData checks
	 * it to decide whether a second, pulse-wave phase follows. sampleTick above counts frames
	 * between progress checks and is shared by all types.
	 */
	boolean isPulseMode = true;

	/**
	 * Values decoded from the 7-byte BP result frame. The calc pair is either the corrected result
	 * from calBP or a copy of the device pair, depending on bpCalcEnabled.
	 */
	private short bpSystolic = 0;// 高压
	private short bpDiastolic = 0;// 低压
	private short calcSystolic = 0;// 算法修正的高压
	private short calcDiastolic = 0;// 算法修正的低压
	private short bpAux = 0;
	private short pulseRate = 0;

	/** 目标压力 */
	int targetPressure = 400;

	/**
	 * Cuff samples from the first phase, each paired with its frame's flag byte. There are 23040
	 * entries each, filled five per frame by handlePulseData.
	 */
	private short[] bpWaveSamples = null;
	private byte[] bpWaveFlags = null;

	// 血压
	private short[] bpWaveCopy = null;
	/**
	 * Trimmed copies holding only the filled part of the two arrays above. handleBpData makes them
	 * for the packet and the callbacks.
	 */
	byte[] bpWaveFlagCopy = null;
	private int bpSampleCount = 0;
	private int bpReportedCount = 0;

	// 脉率使用
	short[] pulseSamples = null;
	/**
	 * Buffers for the second, pulse-wave phase, 23040 entries each. Filling them triggers the
	 * pulse packet.
	 */
	byte[] pulseFlags = null;
	private int pulseSampleCount = 0;
	private int pulseReportedCount = 0;
	/**
	 * Set by handleBpData in pulse mode. From then on, handlePulseData routes samples to the pulse
	 * buffers instead of the BP buffers and stops feeding the BP calculation.
	 */
	private boolean pulseFull = false;
	/**
	 * Pressure returned by getPwBasePress and sent as the parameter of start command 1. The
	 * initial 80 is replaced before it is used.
	 */
	private int pulsePressure = 80;

	/**
	 * At most one curve thread exists. Every place that clears this field calls finish first, and
	 * handleBpData starts a new one only when it is null.
	 */
	BpDrawLineThread drawThread = null;

	/**
	 * Switched on only by the device version event, for versions 769, 1281 or 1025 with
	 * BluetoothSettings.autoReconnect set.
	 */
	private boolean bpCalcEnabled = false;

	// 血压
	byte[] bpWaveText = null;
	byte[] bpPackageHex = null;
	byte[] bpZipHex = null;
	byte[] bpZipKey = null;
	int bpZipLength = 0;

	// 脉率
	byte[] pulseWaveText = null;
	byte[] pulsePackageHex = null;
	byte[] pulseZipHex = null;
	byte[] pulseZipKey = null;
	int pulseZipLength = 0;

	/**
	 * Samples per progress step in the pulse-wave phase, spreading 23040 samples over the progress
	 * left above targetPressure. With the default 400 it is 23040 / 600 = 38.
	 */
	private int reportInterval = 23040 / (1000 - targetPressure);
	/**
	 * Reused holder for the five samples of each 12-byte frame. While it is null, handlePulseData
	 * drops frames.
	 */
	short[] pulseCuffSamples = null;// 5个元素

	/** ------------------------------------血压 end---------------------------------------------------------- */

	/** ------------------------------------心电 start---------------------------------------------------------- */
	private boolean ecgCalibrating = false;

	/**
	 * ecgSampleCount counts every sample taken while a finger is on. ecgReportedCount is the count
	 * at the last progress update, and ecgWaveCount is the number stored for the package.
	 */
	private int ecgSampleCount = 0;
	private int ecgReportedCount = 0;
	private int ecgWaveCount = 0;
	/**
	 * ecgWave keeps raw channel samples from 14-byte frames and ecgExtWave keeps 24-bit values
	 * from 34-byte frames, 15360 each. ecgRawBlock collects 512 raw samples for the background
	 * beat analysis.
	 */
	int[] ecgWave = null;
	int[] ecgExtWave = null;
	short[] ecgRawBlock = null;
	private int ecgRawCount = 0;
	private int ecgPacketCount = 0;
	private int ecgBpm = 0;

	byte[] ecgWaveText = null;
	byte[] ecgPackageHex = null;
	byte[] ecgZipHex = null;
	byte[] ecgZipKey = null;
	int ecgZipLength = 0;

	/**
	 * Lead-problem flags set by the wave judgment event. leadOffTicks counts samples since the
	 * last bad judgment and clears both flags after more than 5.
	 */
	private boolean ecgLeadOff = false;
	private boolean ecgLeadOffAlt = false;
	private int leadOffTicks = 0;

	/**
	 * Set by startCheck argument 9. When set, 34-byte frames are shown unfiltered and count as
	 * finger on, and 14-byte frames skip the beat analysis. ecgNormalMode is false only after
	 * argument 255, and then filtered values are not used for the live wave.
	 */
	private boolean ecgCalibrationVoltage = false;// 打开和关闭定标电压的的命令
	private boolean ecgNormalMode = true;// 是否是标准心电

	/**
	 * Progress divisor: count / 19 reaches 1000 at 19000 samples, shortly before the 4097 + 15360
	 * samples that fill the package buffer.
	 */
	private int ecgSampleRateDivisor = 19;

	/**
	 * Per-frame holders: five raw samples from 14-byte frames and ten 24-bit values from 34-byte
	 * frames. A finished ECG sets them to null, which makes handleEcgData drop frames.
	 */
	short[] ecgRawChannels = null;
	int[] ecgFilteredValues = null;
	/** ------------------------------------心电 end---------------------------------------------------------- */

	/** ------------------------------------血氧 start---------------------------------------------------------- */
	boolean spO2Ready = true;
	/**
	 * spO2Ready is cleared by the device-out event and gates the delayed start. spO2FingerOut is
	 * set by the finger-out event so that the next data frame reports the finger back in.
	 */
	private boolean spO2FingerOut = false;
	/**
	 * Last SpO2 value posted, so the same reading is not posted twice in a row.
	 */
	private int bosStatus = 0;

	/**
	 * Holds the 4500 samples kept for the SpO2 result, taken after the first 1500. spO2SampleCount
	 * counts all samples.
	 */
	int[] spO2Wave = null;
	private int spO2WaveCount = 0;
	private int spO2ReportedCount = 0;
	private int spO2SampleCount = 0;

	byte[] spO2WaveText = null;

	/**
	 * Progress divisor: 6000 samples give progress 1000, which is where the 1500 skipped plus 4500
	 * stored samples end.
	 */
	private int spO2Divisor = 6;

	// --波形的采样点缓存
	int[] spO2Values = null;
	/** ------------------------------------血氧 end---------------------------------------------------------- */

	private TimeCountdownThread countdownThread = null;

	/**
	 * Set by any start acknowledgment (command responses 0 to 6). Stop acknowledgments 10 to 13
	 * are forwarded only while it is set, so the ack for the stop sent by startCheck, which clears
	 * the flag first, is not forwarded unless a start ack came before it.
	 */
	private boolean isSendResponeStopCmd = false;

	/**
	 * Handler message codes. postMessage and startCheck send them, and handleMessage maps each one
	 * to a callback.
	 */
	private final static int MSG_BP_Finish = 0;
	private final static int MSG_PulseWave_Finish = 1;
	private final static int MSG_ECG_BeforeStart = 2;
	private final static int MSG_SpO2Wave_Finish = 3;

	private final static int MSG_DeviceVersion = 4;
	private final static int MSG_BP_Progress = 5;

	private final static int MSG_BP_DeviceReal = 6;
	private final static int MSG_BP_DeviceCalc = 7;
	private final static int MSG_BP_Infrared_Window_LostPackage = 8;

	private final static int MSG_ECG_RealTimeWave_LostPackage = 10;

	private final static int MSG_ECG_Progress = 11;
	private final static int MSG_ECG_NoFinger = 13;
	private final static int MSG_ECG_IsFinger = 14;
	private final static int MSG_ECG_AbnormalWarning = 15;
	private final static int MSG_ECG_LeadAbnormal_SuggestReCheck = 16;
	private final static int MSG_ECG_NotAbnormal = 17;
	private final static int MSG_ECG_Bpm = 18;

	private final static int MSG_SpO2_Progress = 20;
	private final static int MSG_SpO2_Value = 21;
	private final static int MSG_SpO2_FingerOut = 22;
	private final static int MSG_SpO2_FingerIn = 23;
	private final static int MSG_SpO2_Out = 24;
	private final static int MSG_SpO2_In = 25;
	private final static int MSG_SpO2_StartMeasure = 26;// 延迟开始血氧测量

	private final static int MSG_HBError_BodyShake = 27;// 体动错误
	private final static int MSG_HBError_PressureLow = 28;// 压力过低
	private final static int MSG_HBError_PrelumTimeout = 29;// 加压超时
	private final static int MSG_HBError_MeasurePulseFail = 30;// 测脉波失败

	private final static int MSG_HBError_LowPower = 31;// 低功耗

	private final static int MSG_CheckTypeNotSupportError = 32;// 设备不支持这种检测

	private final static int MSG_LaserTherapy_LastTime = 33;// 疗法剩余时间
	private final static int MSG_LaserTherapyProgress = 34;// 疗法使用进度

	private final static int MSG_StartCmd_BP = 35;
	private final static int MSG_StartCmd_Pulse = 36;
	private final static int MSG_StartCmd_SpO2_VP = 37;
	private final static int MSG_StartCmd_ECG = 38;

	private final static int MSG_DeviceResponse_StopMeasure = 39;// 结束测量
	private final static int MSG_DeviceResponse_StopBPMeasure = 40;// 结束测量(血压、脉率)
	private final static int MSG_DeviceResponse_StopSpO2VPMeasure = 41;// 结束测量(血氧、穿刺)
	private final static int MSG_DeviceResponse_StopECGMeasure = 43;// 结束测量(心电)

	private final static int MSG_PackageErrorHint = 44;// 包错误

	/**
	 * Despite its name, this message starts every measurement that startCheck queues. arg1 carries
	 * the command and arg2 its parameter.
	 */
	private final static int MSG_DeviceResponse_StartBPMeasure = 50;// 开始测量

	/**
	 * Creates the shared instance on the first call and returns the same object afterwards. The
	 * log line tells which case happened.
	 */
	public static XYHealthMeasureModule getInstance() {
		if (instance == null) {
			instance = new XYHealthMeasureModule();
			Log.e(TAG, "--1--new--XYHealthMeasureModule--getInstance-");
		} else {
			Log.e(TAG, "--2----XYHealthMeasureModule--getInstance-");
		}
		return instance;
	}

	/** 注册监听 */
	public XYHealthMeasureModule() {

		// Each constructed object registers itself, so every instance receives onHBNotify events.
		HPProtocalManager.getInstance().registerListener(this);
	}

	/**
	 * 开始测量
	 * 
	 * @param deviceType 测量类型
	 * @param arg 根据测量的类型，表示不同的意义：<br>
	 *            1.Measure_Cmd_Start_Ecg: 9 打开定标电压, 255 压力模式, 其他为标准模式<br>
	 *            2.Measure_Cmd_Start_BP_Pulse: 目标压力(15~80, 乘以10)<br>
	 *            3.Measure_Cmd_Start_Laser: 疗法时间(分钟)
	 */
	public final void startCheck(MeasureType deviceType, int arg) {
		Log.e(TAG, "------startCheck----checkType=" + deviceType + ",deviceVersion=" + BluetoothSettings.deviceVersion);
		Log.e(TAG, "----startCheck--deviceVersion----=" + String.format("0x%04x", BluetoothSettings.deviceVersion));
		// Stored before anything else. stopMeasure below picks its stop code from it, and the
		// Handler drops results whose type no longer matches.
		BluetoothSettings.measureType = deviceType;

		int HBcmdStart;
		switch (deviceType) {

		// Plain blood pressure is sent as command 0 with no pulse phase. Unlike resetPulseState,
		// this case neither allocates the pulse buffers nor resets pulseSampleCount.
		case Measure_Cmd_Start_BP:
			isPulseMode = false;
			progress = 0;
			bpSystolic = 0;
			bpDiastolic = 0;
			calcSystolic = 0;
			calcDiastolic = 0;
			bpAux = 0;
			pulseRate = 0;
			// Allocated fresh for each measurement and released by the Handler after the result is
			// delivered.
			bpWaveSamples = new short[23040];
			bpWaveFlags = new byte[23040];
			bpWaveCopy = null;
			bpWaveFlagCopy = null;
			bpSampleCount = 0;
			bpReportedCount = 0;

			bpWaveText = null;
			bpPackageHex = null;
			bpZipHex = null;
			bpZipKey = null;
			bpZipLength = 0;

			pulseFull = false;

			pulseWaveText = null;
			pulsePackageHex = null;
			pulseZipHex = null;
			pulseZipKey = null;
			pulseZipLength = 0;

			lastPackageNo = -99999;

			if (drawThread != null) {
				drawThread.finish();
				drawThread = null;
			}
			waveBuffer.setLength(0);
			waveCount = 0;
			sampleTick = 0;
			// Recomputed from the current targetPressure, which this case leaves unchanged.
			reportInterval = 23040 / (1000 - targetPressure);// 计算每一段的压力值（用于显示增长）
			pulseCuffSamples = new short[5];// 每次回复5个点

			HBcmdStart = 0;
			break;
		// resetPulseState computes reportInterval with the old target, so it is computed again
		// once the new target is set.
		case Measure_Cmd_Start_BP_Pulse:
			resetPulseState();
			// 设置脉率测量的目标压力
			if (arg < 15 || arg > 80) {
				// An out-of-range argument falls back to 0x190 = 400. Valid arguments 15 to 80
				// give 150 to 800; for example, 30 gives 300.
				targetPressure = 0x190;
			} else {
				targetPressure = 10 * arg;
			}
			reportInterval = 23040 / (1000 - targetPressure);// 计算每一段的压力值（用于显示增长）
			HBcmdStart = 0;
			break;
		case Measure_Cmd_Start_Ecg:
			// ECG is accepted only for device versions 257 and 1025, as last reported by the
			// device version event. Other versions get the not-supported error, and nothing is
			// sent.
			if (BluetoothSettings.deviceVersion == 257 || BluetoothSettings.deviceVersion == 1025) {

				/** --------------准备心电，-------------- */
				HBcmdStart = 6;

				// Argument 9 turns the calibration voltage on and leaves ecgNormalMode as it was.
				// 255 selects the non-standard mode and is sent as 0. Any other value selects
				// standard mode and turns the voltage off.
				if (arg == 9) {
					ecgCalibrationVoltage = true;
				} else {

					if (arg == 255) {
						ecgNormalMode = false;// 压力
						arg = 0;
					} else {
						ecgNormalMode = true;// 默认标准模式
						ecgCalibrationVoltage = false;// 关闭定标电压
					}
				}
				Log.e(TAG, "------startCheck----ecgCalibrationVoltage=" + ecgCalibrationVoltage);
				resetEcgState();
				break;
			} else {
				postMessage(MSG_CheckTypeNotSupportError, "");
				return;
			}
		// SpO2 skips the stop and the delayed start below. After resetting state it calls
		// testConnectingBOS and queues MSG_SpO2_StartMeasure 2 seconds later; that message starts
		// the measurement only if spO2Ready is still true by then.
		case Measure_Cmd_Start_SpO2:
			if (BluetoothSettings.deviceVersion != 257 && BluetoothSettings.deviceVersion != 1025) {
				postMessage(MSG_CheckTypeNotSupportError, "");
				return;
			}
			resetSpO2State();
			spO2Ready = true;
			spO2FingerOut = false;
			HPProtocalManager.getInstance().testConnectingBOS();
			Message spO2Msg = new Message();
			spO2Msg.what = MSG_SpO2_StartMeasure;
			handler.sendMessageDelayed(spO2Msg, 2000);
			return;
		// Laser therapy also returns early. It sends laserTherapy with the minutes directly and
		// replaces any running countdown with a new one, so progress callbacks come from the local
		// timer.
		case Measure_Cmd_Start_Laser:
			/** --------------准备激光，-------------- */
			int measureTime = arg;
			if (measureTime <= 0) {
				measureTime = 2;
			}
			Log.e(TAG, "------------startLaserTherapy--------------------");
			BluetoothSettings.measureType = MeasureType.Measure_Cmd_Start_Laser;

			if (BluetoothSettings.deviceVersion == 257 || BluetoothSettings.deviceVersion == 1025) {
				if (measureTime <= 0) {
					measureTime = 2;// 默认2分钟
				}

				HPProtocalManager.getInstance().laserTherapy(measureTime);

				// --控制使用的时间进度
				if (countdownThread != null) {
					countdownThread.cancel();
					countdownThread = null;
				}
				if (countdownThread == null) {
					countdownThread = new TimeCountdownThread(measureTime);
					countdownThread.start();
				}
			} else {
				postMessage(MSG_CheckTypeNotSupportError, "");
			}
			return;
		// Any other type gets the pulse-wave setup and is sent as command 0.
		default:
			resetPulseState();
			HBcmdStart = 0;
			break;
		}

		/** 开始测量 */
		isSendResponeStopCmd = false;
		// Sends a stop first, which also clears isMeasureStarted so that frame handlers drop data
		// until the delayed start message sets it again.
		stopMeasure();
		Log.e(TAG, "------startCheck------startMeasure---------------------HbCmdStart=" + HBcmdStart
				+ ",param=" + arg);
		Message tmpMsg = new Message();
		tmpMsg.what = MSG_DeviceResponse_StartBPMeasure;
		tmpMsg.arg1 = HBcmdStart;
		tmpMsg.arg2 = arg;
		// The start goes out 1 second after the stop. The Handler then sends startMeasure(arg1,
		// arg2) and sets isMeasureStarted, which the pulse, ECG and SpO2 frame handlers check.
		handler.sendMessageDelayed(tmpMsg, 1000);
	}

	/** 停止测量 */
	public final void stopMeasure() {
		// Uses stop code 11 for the two BP types and 10 otherwise. The device answers with command
		// response 11 or 10, which onHBNotify maps to the matching stop acknowledgment.
		int t = 10;
		switch (BluetoothSettings.measureType) {
		case Measure_Cmd_Start_BP:
		case Measure_Cmd_Start_BP_Pulse:
			t = 11;
			break;
		default:
			break;
		}
		HPProtocalManager.getInstance().stopMeasure(t);
		// Cleared right after sending, so frames that still arrive are dropped by the frame
		// handlers.
		BluetoothSettings.isMeasureStarted = false;

		// 停止线程
		stopThreads();
	}

	/**
	 * Ends the laser countdown and the BP curve thread. Finishing the curve thread also posts
	 * progress at targetPressure.
	 */
	public final void stopThreads() {
		if (countdownThread != null) {
			countdownThread.cancel();
			countdownThread = null;
		}

		if (drawThread != null) {
			drawThread.finish();
			drawThread = null;
		}
	}

	/** 设置用户信息 */
	public final void setUserInfo(String user_code, String user_name, int user_sex, int user_age, int user_height,
			int user_weight) {
		// The code and name must not be null, because the packet builders call getBytes on them.
		// No range check is made on the numbers.
		this.userCode = user_code;
		this.userName = user_name;
		this.gender = user_sex;
		this.age = user_age;
		this.height = user_height;
		this.weight = user_weight;
	}

	/**
	 * Prepares both phases of a pulse-wave measurement. It sets isPulseMode, allocates the BP and
	 * pulse buffers, clears counters and packages, and finishes a running curve thread.
	 */
	private void resetPulseState() {
		isPulseMode = true;

		progress = 0;
		bpSystolic = 0;
		bpDiastolic = 0;
		calcSystolic = 0;
		calcDiastolic = 0;
		bpAux = 0;
		pulseRate = 0;

		bpWaveSamples = new short[23040];
		bpWaveFlags = new byte[23040];
		bpWaveCopy = null;
		bpWaveFlagCopy = null;

		pulseSamples = new short[23040];
		pulseFlags = new byte[23040];

		pulseSampleCount = 0;
		pulseReportedCount = 0;

		bpSampleCount = 0;
		bpReportedCount = 0;

		pulseFull = false;

		bpWaveText = null;
		bpPackageHex = null;
		bpZipLength = 0;
		bpZipHex = null;
		bpZipKey = null;

		pulseWaveText = null;
		pulsePackageHex = null;
		pulseZipHex = null;
		pulseZipKey = null;
		pulseZipLength = 0;

		lastPackageNo = -99999;

		if (drawThread != null) {
			drawThread.finish();
			drawThread = null;
		}
		waveBuffer.setLength(0);
		waveCount = 0;
		sampleTick = 0;
		reportInterval = 23040 / (1000 - targetPressure);
		pulseCuffSamples = new short[5];
	}

	/** 清空血压相关的对象 */
	final void releaseBpBuffers() {
		// Drops the BP buffers and packages once the Handler has delivered them. The next BP
		// measurement needs startCheck to allocate them again.
		bpWaveSamples = null;
		bpWaveFlags = null;
		bpWaveCopy = null;
		bpWaveFlagCopy = null;

		bpWaveText = null;
		bpPackageHex = null;
		bpZipHex = null;
		bpZipKey = null;

		// System.gc only requests a collection; the arrays are freed once nothing else refers to
		// them.
		System.gc();
	}

	/**
	 * Clears all ECG counters, flags and packages, allocates fresh buffers, and resets the frame
	 * sentinel, the shared wave buffer and the manager's judgment and filter state. It also runs
	 * on every finger on or off change and on a lead recheck, so collection starts over each time.
	 */
	private void resetEcgState() {
		ecgCalibrating = false;
		ecgSampleCount = 0;
		ecgReportedCount = 0;
		ecgWaveCount = 0;
		ecgRawCount = 0;

		ecgWave = new int[15360];
		ecgRawBlock = new short[512];
		ecgExtWave = new int[15360];
		ecgPacketCount = 0;
		ecgBpm = 0;
		progress = 0;

		ecgLeadOff = false;
		ecgLeadOffAlt = false;
		leadOffTicks = 0;

		ecgWaveText = null;
		ecgPackageHex = null;
		ecgZipHex = null;
		ecgZipKey = null;
		ecgZipLength = 0;

		lastPackageNo = -99999;

		waveBuffer.setLength(0);
		waveCount = 0;

		// The same argument 35 is passed again when the Handler finishes an ECG.
		HPProtocalManager.getInstance().resetJudgeWave(35);
		HPProtocalManager.getInstance().resetButterWorthFilter();

		sampleTick = 0;
		ecgSampleRateDivisor = 19;

		ecgRawChannels = new short[5];
		ecgFilteredValues = new int[10];
	}

	/**
	 * Also called by the device-out and finger-out events, so removing the finger restarts the
	 * 1500-sample lead-in and the 4500-sample collection.
	 */
	private void resetSpO2State() {
		spO2Ready = true;
		spO2FingerOut = false;
		bosStatus = 0;

		spO2Wave = new int[4500];
		spO2WaveCount = 0;
		spO2ReportedCount = 0;
		spO2SampleCount = 0;

		progress = 0;
		spO2WaveText = null;
		waveBuffer.setLength(0);
		waveCount = 0;

		// Holder for the five values of each 17-byte frame. It becomes null after a finished SpO2
		// measurement, so later frames are dropped.
		spO2Values = new int[5];// 缓存反馈的点
	}

	/** 处理血压 */
	private void handleBpData(byte[] data) {
		// Accepts only 7-byte frames. Each pair of bytes is passed higher index first to
		// BytesUtil.bytesToShort: systolic from bytes 1 and 0, diastolic from 3 and 2, a third
		// value from 5 and 4. The pulse rate is byte 6, read unsigned as 0 to 255. Unlike the
		// other frame handlers, there is no isMeasureStarted check.
		if (data == null || data.length != 7) {
			return;
		}
		bpSystolic = BytesUtil.bytesToShort(data[1], data[0]);// 高压
		bpDiastolic = BytesUtil.bytesToShort(data[3], data[2]);// 低压
		bpAux = BytesUtil.bytesToShort(data[5], data[4]);
		pulseRate = (short) (data[6] & 0xFF);
		postMessage(MSG_BP_DeviceReal, String.format("%d:%d:%d", bpSystolic, bpDiastolic, pulseRate));

		int[] calcBPValues = new int[2];

		// With the BP calculation on, setDeviceBP receives the device values and calBP fills
		// calcBPValues with corrected systolic and diastolic. Otherwise the device values are used
		// as they are. Both pairs are posted, the device pair first.
		if (bpCalcEnabled) {
			int[] tmpParams = new int[] { bpSystolic, bpDiastolic, pulseRate };
			HPProtocalManager.getInstance().setDeviceBP(tmpParams);// 计算血压
			HPProtocalManager.getInstance().calBP(calcBPValues);
			calcSystolic = (short) calcBPValues[0];
			calcDiastolic = (short) calcBPValues[1];
			Log.e("Dvn BlueTooth", "----->doWithBPData--计算血压-- =" + calcSystolic + "," + calcDiastolic);
		} else {
			// --否则,就使用设备提供的血压值
			calcSystolic = bpSystolic;
			calcDiastolic = bpDiastolic;
			Log.e("Dvn BlueTooth", "----->doWithBPData--默认血压-- =" + calcSystolic + "," + calcDiastolic);
		}
		postMessage(MSG_BP_DeviceCalc, String.format("%d:%d:%d", calcSystolic, calcDiastolic, pulseRate));

		String deviceType = String.format("%04x", BluetoothSettings.deviceVersion);
		Log.e("Dvn BlueTooth", "-----------血压-------deviceType=" + deviceType);

		// Clamp so the copies below never read past the buffer.
		if (bpSampleCount > bpWaveSamples.length) {
			bpSampleCount = bpWaveSamples.length;
		}
		// In pulse mode, the BP result ends the first phase. pulseFull switches handlePulseData to
		// the pulse buffers, the sentinel is reset, command 1 restarts pumping to the pressure
		// from getPwBasePress, and the curve thread fills the display until real frames arrive.
		if (isPulseMode) {
			pulseFull = true;
			lastPackageNo = -99999;

			// --计算脉率加压压力
			pulsePressure = HPProtocalManager.getInstance().getPwBasePress(calcSystolic, calcDiastolic, pulseRate);
			Log.e("Dvn BlueTooth", "----->doWithBPData--计算压力----bpPulsePressureValue =" + pulsePressure);

			// --脉率加压
			int startParam = pulsePressure;
			Log.e("Dvn BlueTooth", "----->doWithBPData--startParam-- =" + startParam);
			HPProtocalManager.getInstance().startMeasure(1, startParam);

			if (drawThread == null) {
				drawThread = new BpDrawLineThread();
				drawThread.start();
			}
		} else {
			// Plain BP ends here, so progress goes straight to 1000.
			progress = 1000;
			postMessage(MSG_BP_Progress, "");
		}

		// Only the filled part of the buffers goes into the text, the packet and the callbacks.
		// With 11520 samples taken, the copies hold 11520 entries.
		bpWaveCopy = new short[bpSampleCount];
		bpWaveFlagCopy = new byte[bpSampleCount];
		System.arraycopy(bpWaveSamples, 0, bpWaveCopy, 0, bpSampleCount);
		System.arraycopy(bpWaveFlags, 0, bpWaveFlagCopy, 0, bpSampleCount);

		bpWaveText = BytesUtil.shortArrayToString(bpWaveCopy).getBytes();

		// User code, name and the four-digit hex device version are passed as default-charset
		// bytes, unlike the gb2312 bytes used for the pulse packet.
		byte[] in_buff = HPProtocalManager
				.getInstance()
				.makeBPDatapacket(bpWaveCopy, bpWaveFlagCopy, bpSampleCount, BluetoothSettings.sdkLibVersion, bpSystolic,
						bpDiastolic, bpAux, pulseRate, calcSystolic, calcDiastolic, this.userCode.getBytes(),
						this.userName.getBytes(), deviceType.getBytes(), this.height, this.weight, this.age, this.gender);

		// A null packet is reported as a package error, and the length is set to 1 so the
		// compression buffers below still get a size.
		if (in_buff != null) {
			bpZipLength = in_buff.length;
			Log.e(TAG, "-----*******-----bpPackage------in_ziplen=" + in_buff.length);
		} else {
			postMessage(MSG_PackageErrorHint, "");
			bpZipLength = 1;
			Log.e(TAG, "---1-********************------bpPackage------in_ziplen=null");
		}

		bpPackageHex = BytesUtil.bytesToHex(in_buff).getBytes();

		// Compress7zip takes the packet and its length, fills out_buffer, writes the compressed
		// size into out_size[0] and a 5-byte key into bpZipKey. Only the first out_size[0] bytes
		// are hex-encoded.
		bpZipKey = new byte[5];
		byte[] out_buffer = new byte[bpZipLength];
		int[] in_size = new int[] { bpZipLength };
		long[] out_size = new long[] { bpZipLength };
		BtSdkTools.Compress7zip(out_buffer, out_size, in_buff, bpZipLength, bpZipKey);
		byte[] temp_buf = new byte[(int) out_size[0]];
		for (int i = 0; i < out_size[0]; i++) {
			temp_buf[i] = out_buffer[i];
		}
		bpZipHex = BytesUtil.bytesToHex(temp_buf).getBytes();
		// Posted last, after every result field is set, because the Handler reads those fields
		// when it delivers them.
		postMessage(MSG_BP_Finish, "");

	}

	/** 处理脉率 */
	private void handlePulseData(byte[] data) {
		// Takes 12-byte frames only while a measurement runs and pulseCuffSamples exists. Bytes 0
		// to 9 hold five samples, byte 10 a flag and byte 11 a frame number. It serves plain BP
		// and both phases of the pulse-wave measurement.
		if (!BluetoothSettings.isMeasureStarted || data == null || data.length != 12 || pulseCuffSamples == null) {
			return;
		}

		// Until the BP result arrives, raw frames also feed the manager's BP calculation.
		if (bpCalcEnabled && !pulseFull) {
			// --设置给计算血压用
			HPProtocalManager.getInstance().pushBPData(data);
		}

		pulseCuffSamples[0] = BytesUtil.bytesToShort(data[1], data[0]);
		pulseCuffSamples[1] = BytesUtil.bytesToShort(data[3], data[2]);
		pulseCuffSamples[2] = BytesUtil.bytesToShort(data[5], data[4]);
		pulseCuffSamples[3] = BytesUtil.bytesToShort(data[7], data[6]);
		pulseCuffSamples[4] = BytesUtil.bytesToShort(data[9], data[8]);
		byte flag = data[10];
		// Frame number read unsigned, 0 to 255.
		int nowPackageNo = (data[11] & 0xff);

		if (lastPackageNo != -99999) { // --记录丢包数量

			// Consecutive numbers differ by 1, and the wrap from 255 to 0 gives -255. Anything
			// else is reported with both numbers; for example, last 10 and current 12 gives
			// "Last:10,Current:12".
			if (nowPackageNo - lastPackageNo != 1 && nowPackageNo - lastPackageNo != -255) {
				String missHint = "Last:" + lastPackageNo + ",Current:" + nowPackageNo;
				postMessage(MSG_BP_Infrared_Window_LostPackage, missHint);
			}
		}
		lastPackageNo = nowPackageNo;

		// Every sample goes to the live wave under the BP type, in both phases.
		for (int i = 0, n = 5; i < n; i++) {
			// --绘制曲线
			pushWaveSample(pulseCuffSamples[i], MeasureType.Measure_Cmd_Start_BP);
		}

		// Second phase of the pulse-wave measurement, reached after handleBpData set pulseFull.
		if (pulseFull && isPulseMode) {

			// The first real pulse frame ends the simulated curve, and finishing it puts progress
			// at targetPressure.
			if (drawThread != null) {
				drawThread.finish();
				drawThread = null;
			}
			for (int i = 0, n = 5; i < n; i++) {

				// --保存压力到缓存
				if (pulseSampleCount < pulseSamples.length) {
					pulseSamples[pulseSampleCount] = pulseCuffSamples[i];
					pulseFlags[pulseSampleCount] = flag;
				}
				// The count keeps rising even past the buffer size; the 23040 check below ends the
				// phase exactly when the buffer fills.
				pulseSampleCount++;
				// --加压
				if (pulseSampleCount == ((0x1e << 3) << 5)) {
					// Pressure top-ups happen at (0x1e << 3) << 5 = 7680 and (0x1e << 4) << 5 =
					// 15360 samples, one third and two thirds of the 23040 collected.
					Log.e(TAG, "--1------加压-----------");

					HPProtocalManager.getInstance().pulsePrelum();
				}
				if (pulseSampleCount == ((0x1e << 4) << 5)) {
					Log.e(TAG, "--2--------加压------------------");

					HPProtocalManager.getInstance().pulsePrelum();
				}

				// When the buffer is full, progress 1000 is posted. Then the text, a packet with
				// gb2312 user fields and a compressed copy are built as in handleBpData, and
				// MSG_PulseWave_Finish hands them to the Handler.
				if (pulseSampleCount == 23040) {
					progress = 1000;
					Log.e(TAG, "----------mProgress = 100------------------");
					postMessage(MSG_BP_Progress, "");
					String deviceType2 = String.format("%04x", BluetoothSettings.deviceVersion);
					Log.e("Dvn BlueTooth", "-----------心脉-------deviceType=" + deviceType2);

					byte[] tmpUserCode = null;
					byte[] tmpUserName = null;
					byte[] tmpDeviceType = null;
					// If gb2312 is unavailable, the exception is only printed and the three fields
					// stay null when passed to makeRawDatapacket.
					try {
						tmpUserCode = userCode.getBytes("gb2312");
						tmpUserName = userName.getBytes("gb2312");
						tmpDeviceType = deviceType2.getBytes("gb2312");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					pulseWaveText = BytesUtil.shortArrayToString(pulseSamples).getBytes();

					// The whole 23040-entry buffers are packed together with the corrected BP
					// values and the pulse rate from the first phase.
					byte[] packageBytes = HPProtocalManager.getInstance().makeRawDatapacket(pulseSamples, pulseFlags,
							pulseSamples.length, tmpUserCode, tmpDeviceType, tmpUserName, this.height, this.weight,
							this.age, this.gender, calcSystolic, calcDiastolic, pulseRate, 512, 12,
							new byte[] {}, 0);

					if (packageBytes != null) {
						pulseZipLength = packageBytes.length;
						Log.e(TAG, "------*******---pulsePackage------in_ziplen=" + packageBytes.length);
					} else {
						postMessage(MSG_PackageErrorHint, "");
						pulseZipLength = 1;
						Log.e(TAG, "---1-********************------pulsePackage------in_ziplen=null");
					}

					pulsePackageHex = BytesUtil.bytesToHex(packageBytes).getBytes();

					pulseZipKey = new byte[5];
					byte[] out_buffer = new byte[pulseZipLength];
					int[] in_size = new int[] { pulseZipLength };
					long[] out_size = new long[] { pulseZipLength };
					BtSdkTools.Compress7zip(out_buffer, out_size, packageBytes, pulseZipLength, pulseZipKey);
					byte[] temp_buf = new byte[(int) out_size[0]];
					for (int i2 = 0; i2 < out_size[0]; i2++) {
						temp_buf[i2] = out_buffer[i2];
					}

					pulseZipHex = BytesUtil.bytesToHex(temp_buf).getBytes();

					postMessage(MSG_PulseWave_Finish, "");
					// Returns from inside the sample loop, so samples left over in this frame are
					// not stored.
					return;
				}
			}

			// 通知
			sampleTick++;
			// Progress is checked every 10 frames (50 samples). It moves once more than
			// reportInterval new samples arrived, as targetPressure + count / reportInterval. With
			// target 400 and interval 38, 11400 samples give 400 + 300 = 700. Values above 1000
			// are not posted.
			if (sampleTick >= 10) {
				sampleTick = 0;
				if (pulseSampleCount - pulseReportedCount > reportInterval) {
					pulseReportedCount = pulseSampleCount;
					progress = targetPressure + pulseSampleCount / reportInterval;
					if (progress <= 1000) {
						postMessage(MSG_BP_Progress, "" + progress);// 更新血压进度
					}
				}
			}
			// 处理完成
			return;
		}

		// --判断是否加压到目标压力
		int endProgress = 1000;

		// In the first phase, progress runs from 0 up to targetPressure in pulse mode, or up to
		// 1000 for plain BP.
		if (isPulseMode) {
			endProgress = targetPressure;
		}

		// Samples beyond the 23040 capacity are dropped, and the count stops there.
		for (int i = 0, n = 5; i < n; i++) {
			if (bpSampleCount < bpWaveSamples.length) {
				bpWaveSamples[bpSampleCount] = pulseCuffSamples[i];
				bpWaveFlags[bpSampleCount] = flag;
				bpSampleCount++;
			}
		}

		sampleTick++;
		// Checked every 5 frames (25 samples). It moves once more than 23040 / 1000 = 23 new
		// samples arrived, as count * endProgress / 23040. So 11520 samples give 500 for plain BP,
		// or 200 in pulse mode with target 400.
		if (sampleTick >= 5) {
			sampleTick = 0;
			if (bpSampleCount - bpReportedCount > bpWaveSamples.length / 1000) {
				bpReportedCount = bpSampleCount;

				progress = bpSampleCount * endProgress / bpWaveSamples.length;
				if (progress <= endProgress) {
					postMessage(MSG_BP_Progress, "" + progress);
				}
			}
		}
	}

	/** 处理心电 */
	private void handleEcgData(byte[] data) {
		// Handles 14-byte frames: five channel samples in bytes 0 to 9, a frame number in 10 and
		// 11, a heart rate at 12 and a finger flag at 13. Frames are ignored before
		// isMeasureStarted is set or after a finished ECG cleared ecgRawChannels.
		if (!BluetoothSettings.isMeasureStarted || data == null || data.length != 14 || ecgRawChannels == null) {
			return;
		}

		// These pairs are passed lower index first, the opposite order from the BP frames.
		ecgRawChannels[0] = BytesUtil.bytesToShort(data[0], data[1]);
		ecgRawChannels[1] = BytesUtil.bytesToShort(data[2], data[3]);
		ecgRawChannels[2] = BytesUtil.bytesToShort(data[4], data[5]);
		ecgRawChannels[3] = BytesUtil.bytesToShort(data[6], data[7]);
		ecgRawChannels[4] = BytesUtil.bytesToShort(data[8], data[9]);

		// Finger flag 1 starts collection and 0 stops it. Each change first resets all ECG state,
		// so counters, buffers and the frame sentinel start over. Any other flag value leaves the
		// state as it is.
		if (data[13] == 1) {// 手指按压
			if (!ecgCalibrating) {
				resetEcgState();
				ecgCalibrating = true;
				postMessage(MSG_ECG_IsFinger, "");
			}
		} else if (data[13] == 0) {
			// --手指未按压
			if (ecgCalibrating) {
				resetEcgState();
				ecgCalibrating = false;
				postMessage(MSG_ECG_NoFinger, "");
			}
		}
		if (ecgCalibrating) {
			// With a finger on, the five samples are divided by 6.995 for the live wave. Without
			// one, two zero samples keep the wave moving.
			for (int i = 0, n = 5; i < n; i++) {
				pushWaveSample((int) (ecgRawChannels[i] / 6.995), MeasureType.Measure_Cmd_Start_Ecg);
			}
		} else {
			pushWaveSample(0, MeasureType.Measure_Cmd_Start_Ecg);
			pushWaveSample(0, MeasureType.Measure_Cmd_Start_Ecg);
		}

		// The frame number is a signed short, and after a reset above the sentinel skips this
		// check. A step from 32767 to -32768 is a difference of -65535 and counts as consecutive.
		short nowPackageNo = BytesUtil.bytesToShort(data[10], data[11]);
		if (lastPackageNo != -99999) {
			if (nowPackageNo - lastPackageNo != 1 && nowPackageNo - lastPackageNo != -65535) {
				String missHint = "Last:" + lastPackageNo + ",Current:" + nowPackageNo;
				postMessage(MSG_ECG_RealTimeWave_LostPackage, missHint);
			}
		}
		lastPackageNo = nowPackageNo;
		if (ecgCalibrating) {
			// A positive heart rate is posted only when it changes.
			if ((data[12] > 0) && data[12] != ecgBpm) {
				ecgBpm = data[12];
				postMessage(MSG_ECG_Bpm, "" + ecgBpm);
			}

			for (int i = 0, n = 5; i < n; i++) {
				// While a lead flag is set, each sample counts up, and each bad judgment event
				// resets the count. The flags clear and MSG_ECG_NotAbnormal is posted after more
				// than 5 samples with no new bad judgment.
				if (ecgLeadOff || ecgLeadOffAlt) {
					leadOffTicks++;
					boolean hasChanged = (leadOffTicks > 5);
					if (hasChanged) {
						ecgLeadOff = false;
						ecgLeadOffAlt = false;
						leadOffTicks = 0;
						postMessage(MSG_ECG_NotAbnormal, "");
					}
				}
				// After the first 3584 samples, and only without the calibration voltage, raw
				// samples fill 512-sample blocks for the manager's beat analysis.
				if (ecgSampleCount > 3584 && !ecgCalibrationVoltage) {
					// --心博检测, 每512个点处理一次
					ecgRawBlock[ecgRawCount] = ecgRawChannels[i];
					ecgRawCount++;
					if (ecgRawCount >= 512) {
						ecgRawCount = 0;
						// The block is cloned because ecgRawBlock is refilled straight away while
						// the new thread runs realLoadingRawData on the copy.
						final short[] rawBlockCopy = ecgRawBlock.clone();
						Thread newThread = new Thread() {

							@Override
							public void run() {
								HPProtocalManager.getInstance().realLoadingRawData(rawBlockCopy, 512);
							}
						};
						newThread.start();
					}
				}

				// Storage for the result starts after 4096 samples, so the first samples after
				// finger-on stay out of the package.
				if (ecgSampleCount > 4096) {
					if (ecgWaveCount < ecgWave.length) {
						ecgWave[ecgWaveCount] = ecgRawChannels[i];
					}

					ecgWaveCount++;
					// When the buffer is full, progress goes to 1000, and the text and a packet
					// carrying the whole device version are built and compressed like the BP
					// package. MSG_ECG_BeforeStart, which the Handler treats as the ECG finish,
					// delivers them.
					if (ecgWaveCount == ecgWave.length) {
						progress = 1000;
						postMessage(MSG_ECG_Progress, "");

						ecgWaveText = BytesUtil.intArrayToString(ecgWave).getBytes();

						Log.e(TAG, "-------1-1--mEcgBuf------mEcgBuflen=" + ecgWaveText.length);
						Log.e(TAG, "---ecg--makeRawDatapacketNew-deviceVersion----="
								+ String.format("0x%04x", BluetoothSettings.deviceVersion));
						byte[] packageBytes = HPProtocalManager.getInstance().makeRawDatapacketNew(ecgWave,
								ecgWave.length, 2, BluetoothSettings.deviceVersion, 1);

						if (packageBytes != null) {
							ecgZipLength = packageBytes.length;
							Log.e(TAG, "-----*******-----ecgPackage------in_ziplen=" + packageBytes.length);
						} else {
							postMessage(MSG_PackageErrorHint, "");
							ecgZipLength = 1;
							Log.e(TAG, "---1-********************------ecgPackage------in_ziplen=null");
						}

						ecgPackageHex = BytesUtil.bytesToHex(packageBytes).getBytes();

						ecgZipKey = new byte[5];
						byte[] out_buffer = new byte[ecgZipLength];
						int[] in_size = new int[] { ecgZipLength };
						long[] out_size = new long[] { ecgZipLength };
						BtSdkTools.Compress7zip(out_buffer, out_size, packageBytes, ecgZipLength, ecgZipKey);
						byte[] temp_buf = new byte[(int) out_size[0]];
						for (int i2 = 0; i2 < out_size[0]; i2++) {
							temp_buf[i2] = out_buffer[i2];
						}

						ecgZipHex = BytesUtil.bytesToHex(temp_buf).getBytes();

						postMessage(MSG_ECG_BeforeStart, "");
					}
				}
				// Counted for every sample, including those before 3584 and 4096 that are not
				// stored.
				ecgSampleCount++;
			}

			// 刷新进度
			sampleTick++;
			// Progress moves every 5 frames once more than 19 new samples arrived, as count / 19,
			// so 9500 samples give 500. Values above 1000 are not posted.
			if (sampleTick >= 5) {
				sampleTick = 0;
				if (ecgSampleCount - ecgReportedCount > ecgSampleRateDivisor) {
					ecgReportedCount = ecgSampleCount;
					progress = ecgSampleCount / ecgSampleRateDivisor;
					if (progress <= 1000) {
						postMessage(MSG_ECG_Progress, "" + progress);
					}
				}
			}
		}
	}

	/**
	 * Handles 34-byte frames: ten 24-bit values in bytes 0 to 29, status bits in bytes 30 and 31,
	 * and a frame number in 32 and 33. Frames of any other length only log an error.
	 */
	private void handleEcgExtData(byte[] data) {
		if (!BluetoothSettings.isMeasureStarted) {
			return;
		}
		int[] out1 = new int[] { 0 };
		int[] out2 = new int[] { 0 };
		int[] out3 = new int[] { 0 };

		if (data != null && data.length == 34) {

			// index advances three bytes per value, so the ten values cover bytes 0 to 29.
			for (int i = 0, index = 0; i < ecgFilteredValues.length; i++, index += 3) {
				ecgFilteredValues[i] = BytesUtil.bytesToInt24(data[index], data[index + 1], data[index + 2]);
			}

			int data2int = 0;

			// Each value is divided by 20.7982 for the live wave. With the calibration voltage it
			// is shown as is. Otherwise it goes through the manager's Butterworth filter, which
			// takes it in out1 and returns the filtered value in out2 and, in out3, the value used
			// as the heart rate below. Standard mode shows the filtered value; the mode chosen
			// with argument 255 shows the unfiltered one.
			for (int i = 0; i < ecgFilteredValues.length; i++) {

				if (ecgCalibrationVoltage) {
					data2int = (int) (ecgFilteredValues[i] / 20.7982);
				} else {

					data2int = (int) (ecgFilteredValues[i] / 20.7982);
					out1[0] = data2int;
					// out3 is zeroed before each call, so after the loop it holds what the filter
					// returned for the last of the ten values.
					out3[0] = 0;
					HPProtocalManager.getInstance().startButterWorthFilter(out1, out2, out3);
					if (ecgNormalMode) {
						// --标准模式
						pushWaveSample(out2[0], MeasureType.Measure_Cmd_Start_Ecg);
						continue;
					}
				}
				pushWaveSample(data2int, MeasureType.Measure_Cmd_Start_Ecg);

			}

			short nowPackageNo = BytesUtil.bytesToShort(data[32], data[33]);
			if (lastPackageNo != -99999) {
				// Same loss check and signed wrap as for the 14-byte frames.
				if (nowPackageNo - lastPackageNo != 1 && nowPackageNo - lastPackageNo != -65535) {
					String missHint = "Last:" + lastPackageNo + ",Current:" + nowPackageNo;
					postMessage(MSG_ECG_RealTimeWave_LostPackage, missHint);
				}
			}
			lastPackageNo = nowPackageNo;

			// With the calibration voltage, the finger check is skipped and collection runs as if
			// a finger were on, without a reset.
			if (ecgCalibrationVoltage) {
				ecgCalibrating = true;
			} else {

				// A finger counts as on only when bit 0 and bit 1 of byte 30 and bit 7 of byte 31
				// are all clear. If any of them is set, state is reset on the change and this
				// frame is not stored.
				int v9A10_Finger_Out = data[30] & 0x01;
				int v9A10_Finger_LeadOff = data[30] & 0x02;
				int led_Finger_Out = data[31] & 0x80;
				if (v9A10_Finger_Out == 0 && v9A10_Finger_LeadOff == 0 && led_Finger_Out == 0) {
					// --手指按压
					if (!ecgCalibrating) {
						resetEcgState();
						ecgCalibrating = true;
						postMessage(MSG_ECG_IsFinger, "");
					}
				} else if (v9A10_Finger_Out == 0x01 || v9A10_Finger_LeadOff == 0x02 || led_Finger_Out == 0x80) {
					// --手指没按压
					if (ecgCalibrating) {
						resetEcgState();
						ecgCalibrating = false;
						postMessage(MSG_ECG_NoFinger, "");
					}
					return;
				}
			}

			if (ecgCalibrating) {
				// A new non-zero heart rate is kept but posted only after the first 1500 samples.
				// With the calibration voltage out3 stays 0, so no rate is reported.
				if (ecgBpm != out3[0] && out3[0] != 0) {
					ecgBpm = out3[0];
					if (ecgSampleCount > 1500) {
						/** 发送消息 **/
						postMessage(MSG_ECG_Bpm, "" + ecgBpm);
					}

				}
				for (int i = 0; i < ecgFilteredValues.length; i++) {

					if (ecgSampleCount > 4096) {
						if (ecgWaveCount < ecgExtWave.length) {
							// Unlike the live wave, the package keeps the unscaled 24-bit values.
							ecgExtWave[ecgWaveCount] = ecgFilteredValues[i]; // --保存数组
						}
						ecgWaveCount++;
						if (ecgWaveCount == ecgExtWave.length) {

							progress = 1000;// 进度刷新
							postMessage(MSG_ECG_Progress, "");

							ecgWaveText = BytesUtil.intArrayToString(ecgExtWave).getBytes();

							Log.e(TAG, "--ecgext---makeRawDatapacketNew-deviceVersion----="
									+ String.format("0x%04x", BluetoothSettings.deviceVersion));

							// The device version goes in shifted right by 8 here, for example 1025
							// >> 8 = 4, while the 14-byte path passes it whole.
							byte[] packageBytes = HPProtocalManager.getInstance().makeRawDatapacketNew(ecgExtWave,
									ecgExtWave.length, 2, BluetoothSettings.deviceVersion >> 8, 1);

							if (packageBytes != null) {
								ecgZipLength = packageBytes.length;
								Log.e(TAG, "----*******----ext--ecgPackage------in_ziplen=" + packageBytes.length);
							} else {
								postMessage(MSG_PackageErrorHint, "");
								ecgZipLength = 1;
								Log.e(TAG, "---1-*******ext*************------ecgPackage------in_ziplen=null");
							}
							ecgPackageHex = BytesUtil.bytesToHex(packageBytes).getBytes();
							ecgZipKey = new byte[5];
							byte[] out_buffer = new byte[ecgZipLength];
							int[] in_size = new int[] { ecgZipLength };
							long[] out_size = new long[] { ecgZipLength };
							BtSdkTools.Compress7zip(out_buffer, out_size, packageBytes, ecgZipLength, ecgZipKey);
							byte[] temp_buf = new byte[(int) out_size[0]];
							for (int i2 = 0; i2 < out_size[0]; i2++) {
								temp_buf[i2] = out_buffer[i2];
							}

							ecgZipHex = BytesUtil.bytesToHex(temp_buf).getBytes();

							int[] center_value = new int[] { 0 };
							// The wave centre value is computed with 300 as the third argument and
							// is only logged.
							ToolsFunApi.GetEcgWaveCenterValue(ecgExtWave, ecgExtWave.length, 3 * 100, center_value);

							Log.e(TAG, "---------GetEcgWaveCenterValue------center_value=" + center_value[0]);

							postMessage(MSG_ECG_BeforeStart, "");
						}

					}
					ecgSampleCount++;
				}

				sampleTick++;
				if (sampleTick >= 5) {
					sampleTick = 0;
					if (ecgSampleCount - ecgReportedCount > ecgSampleRateDivisor) {
						ecgReportedCount = ecgSampleCount;
						progress = ecgSampleCount / ecgSampleRateDivisor;
						if (progress <= 1000) {
							postMessage(MSG_ECG_Progress, "" + progress);
						}
					}
				}
			}
		} else {
			Log.e(TAG, "------ecg---data--error----");
		}

	}

	/**
	 * Appends one value to the shared comma-separated buffer. At 20 values it sends the string to
	 * the live-wave callback for the given type and starts a new one. The 20 values may span
	 * several frames, and the reset methods clear the buffer when a measurement starts.
	 */
	private void pushWaveSample(int value, MeasureType deviceType) {
		if (waveBuffer.length() == 0) {
			waveBuffer.append(String.valueOf(value));
		} else {
			waveBuffer.append("," + String.valueOf(value));
		}
		waveCount++;
		if (waveCount >= 20) { // --每20个点上报一次波形

			String subWaveString = waveBuffer.toString();

			// For any other type, the collected values are discarded with the buffer.
			switch (deviceType) {
			case Measure_Cmd_Start_BP:
			case Measure_Cmd_Start_BP_Pulse:
				if (BluetoothSettings.bpMeasureValueCallback != null) {
					BluetoothSettings.bpMeasureValueCallback.bpMeasureVauleCallback(
							BpMeasureVaule.Measure_Vaule_Key_BP_RealTime_Wave, subWaveString);
				}
				break;
			case Measure_Cmd_Start_Ecg:
				if (BluetoothSettings.ecgMeasureValueCallback != null) {
					BluetoothSettings.ecgMeasureValueCallback.ecgMeasureVauleCallback(
							EcgMeasureVaule.Measure_Vaule_Key_Ecg_RealTime_Wave, subWaveString);
				}
				break;
			case Measure_Cmd_Start_SpO2:
				if (BluetoothSettings.spo2MeasureValueCallback != null) {
					BluetoothSettings.spo2MeasureValueCallback.spO2MeasureVauleCallback(
							SpO2MeasureVaule.Measure_Vaule_Key_SpO2_RealTime_Wave, subWaveString);
				}
				break;
			default:
				break;
			}
			waveBuffer.setLength(0);
			waveCount = 0;
		}
	}

	/**
	 * 处理血氧数据
	 */
	private void handleSpO2Data(byte[] data) {
		// Takes 17-byte frames only while a measurement runs and spO2Values exists. Five 24-bit
		// values are read from bytes 0 to 14; bytes 15 and 16 are not read here.
		if (!BluetoothSettings.isMeasureStarted || data == null || data.length != 17 || spO2Values == null) {
			return;
		}

		// 依次保存
		spO2Values[0] = BytesUtil.bytesToInt24(data[0], data[1], data[2]);
		spO2Values[1] = BytesUtil.bytesToInt24(data[3], data[4], data[5]);
		spO2Values[2] = BytesUtil.bytesToInt24(data[6], data[7], data[8]);
		spO2Values[3] = BytesUtil.bytesToInt24(data[9], data[10], data[11]);
		spO2Values[4] = BytesUtil.bytesToInt24(data[12], data[13], data[14]);
		// The first frame after a finger-out event reports the finger back in.
		if (spO2FingerOut) {
			spO2FingerOut = false;
			postMessage(MSG_SpO2_FingerIn, "");
		}

		for (int i = 0, n = spO2Values.length; i < n; i++) {
			pushWaveSample(spO2Values[i], MeasureType.Measure_Cmd_Start_SpO2);

			// Samples numbered 0 to 1500 are only shown. Later ones fill the 4500-entry result,
			// and when it is full the text is built and MSG_SpO2Wave_Finish is posted. No packet
			// or compression is made for SpO2.
			if (spO2SampleCount > 1500) {

				if (spO2WaveCount < spO2Wave.length) {
					spO2Wave[spO2WaveCount] = spO2Values[i];
				}

				spO2WaveCount++;
				if (spO2WaveCount == spO2Wave.length) {
					progress = 1000;
					postMessage(MSG_SpO2_Progress, "");

					spO2WaveText = BytesUtil.intArrayToString(spO2Wave).getBytes();
					postMessage(MSG_SpO2Wave_Finish, "");
				}
			}

			spO2SampleCount++;
		}

		sampleTick++;
		if (sampleTick >= 5) { // --更新进度值
			sampleTick = 0;
			// Progress moves every 5 frames once more than 6 new samples arrived, as count / 6, so
			// 3000 samples give 500 and 6000 give 1000.
			if (spO2SampleCount - spO2ReportedCount > spO2Divisor) {
				spO2ReportedCount = spO2SampleCount;
				progress = spO2SampleCount / spO2Divisor;
				if (progress <= 1000) {
					postMessage(MSG_SpO2_Progress, "" + progress);
				}
			}
		}
	}

	/**
	 * eventID picks the kind of event, param carries a code or value, and text carries the frame
	 * bytes. Frames go to the handlers above, while acknowledgments, values, errors and state
	 * changes are posted to the Handler.
	 */
	@Override
	public void onHBNotify(int eventID, int param, byte[] text) {

		switch (eventID) {
		case 0:// 命令响应
			Log.e(TAG, "-----命令响应------HBResponeCmd-----=" + param + ",isSendResponeStopCmd="
					+ isSendResponeStopCmd);
			// param is the command the device acknowledges: 0 to 6 are start commands and 10 to 13
			// are stop commands.
			switch (param) {
			case 0:
				isSendResponeStopCmd = true;
				postMessage(MSG_StartCmd_BP, "");
				break;
			case 1:
				isSendResponeStopCmd = true;
				postMessage(MSG_StartCmd_Pulse, "");
				break;
			case 2:
			case 3:
			case 4:
				isSendResponeStopCmd = true;
				break;
			case 5:
				isSendResponeStopCmd = true;
				postMessage(MSG_StartCmd_SpO2_VP, "");
				break;
			case 6:
				isSendResponeStopCmd = true;
				postMessage(MSG_StartCmd_ECG, "");
				break;
			case 10:
				if (isSendResponeStopCmd) {
					postMessage(MSG_DeviceResponse_StopMeasure, "");
				}
				break;
			case 11:
				if (isSendResponeStopCmd) {
					postMessage(MSG_DeviceResponse_StopBPMeasure, "");
				}
				break;
			case 12:
				if (isSendResponeStopCmd) {
					postMessage(MSG_DeviceResponse_StopSpO2VPMeasure, "");
				}
				break;
			case 13:
				if (isSendResponeStopCmd) {
					postMessage(MSG_DeviceResponse_StopECGMeasure, "");
				}
				break;
			default:
				break;
			}
			break;
		case 1:// 血压数据
			handleBpData(text);
			break;
		case 2:// 脉率数据
			handlePulseData(text);
			break;
		case 3:// 血氧值
			Log.e("Dvn BlueTooth", "----->onHBNotify--HB_Event_SpO2_Data,param=" + param);
			// The SpO2 value arrives in param; only positive values that differ from the last one
			// are posted.
			if (param > 0 && param != this.bosStatus) {
				bosStatus = param;
				postMessage(MSG_SpO2_Value, "" + bosStatus);
			}
			break;
		case 4:// 血氧波形数据
			handleSpO2Data(text);
			break;
		case 5:// 心电数据
			handleEcgData(text);
			break;
		case 6:// 设备版本号
			Log.e(TAG, "------doWithDeviceVersion----=" + String.format("0x%04x", param));
			// deviceVersion holds the device version reported here. startCheck's support checks
			// compare against it.
			BluetoothSettings.deviceVersion = param;

			// The BP calculation is switched on, with its state reset, only for versions 769, 1281
			// and 1025 when autoReconnect is set. Any other version, or autoReconnect off,
			// switches it off.
			if (param == 769 || param == 1281 || param == 1025) {
				if (BluetoothSettings.autoReconnect) {
					bpCalcEnabled = true;

					Log.e("Dvn BlueTooth", "---1-->doWithDeviceVersion--- isOpenBPCalculate=" + bpCalcEnabled);

					HPProtocalManager.getInstance().resetBPCalculate();

				} else {
					bpCalcEnabled = false;
				}
			} else {
				bpCalcEnabled = false;
			}

			Log.e("Dvn BlueTooth", "-2---->doWithDeviceVersion--- isOpenBPCalculate=" + bpCalcEnabled);
			postMessage(MSG_DeviceVersion, "" + param);
			break;
		case 7:
			Log.e(TAG, "----------HBDeviceStatus=" + param);
			break;
		case 8:
			Log.e(TAG, "------hb----HbEventHpStatus=" + param);
			break;
		// Only error codes 2, 3, 4, 5 and 16 reach a callback; other codes are just logged.
		case 9:// 错误事件
			Log.e(TAG, "----------HBEventHPError=" + param);

			switch (param) {
			case 2:// 体动错误
				postMessage(MSG_HBError_BodyShake, "");
				break;
			case 3:// 压力过低
				postMessage(MSG_HBError_PressureLow, "");
				break;
			case 4:// 加压超时
				postMessage(MSG_HBError_PrelumTimeout, "");
				break;
			case 5:// 测脉波失败
				postMessage(MSG_HBError_MeasurePulseFail, "");
				break;
			case 16:// 低功耗
				postMessage(MSG_HBError_LowPower, "");
				break;
			default:
				break;
			}
			break;
		case 10:
			Log.e(TAG, "------spo2----HbEventBosStatus=" + param);
			break;
		case 11:
			spO2Ready = true;
			postMessage(MSG_SpO2_In, "");
			break;
		// On device removal, SpO2 state is reset and spO2Ready cleared, so a pending delayed start
		// sends nothing. Event 11 sets spO2Ready again.
		case 12:
			resetSpO2State();
			spO2Ready = false;
			postMessage(MSG_SpO2_Out, "");
			break;
		case 13:
			Log.e(TAG, "------onHBNotify----HB_Event_ECG_Status=" + param);
			break;
		case 17:
			Log.e(TAG, "------onHBNotify----HB_Event_Device_Power=" + param);
			break;
		// On finger out, state is reset, restarting the sample counts, and the next data frame
		// reports the finger back in.
		case 18:
			Log.e(TAG, "------onHBNotify----HB_Event_BOS_Finger_Out=" + param);
			resetSpO2State();
			spO2FingerOut = true;
			postMessage(MSG_SpO2_FingerOut, "");
			break;
		// A wave judgment needs at least two bytes. A first byte below 50, or a second below 60
		// within the first 9 judgments since the last ECG reset, resets the ECG state once and
		// suggests checking again. A second byte below 60 later only raises a warning. Each bad
		// result zeroes leadOffTicks, which keeps the flags set.
		case 22:// 心电波形判断
			if (null != text && text.length >= 2) {
				ecgPacketCount++;

				if (text[0] < 50) {
					leadOffTicks = 0;
					if (!ecgLeadOffAlt) {
						resetEcgState();
						ecgLeadOffAlt = true;
						postMessage(MSG_ECG_LeadAbnormal_SuggestReCheck, "");
					}
				} else {
					if (text[1] < 60) {
						if (ecgPacketCount < 10) {
							leadOffTicks = 0;
							if (!ecgLeadOffAlt) {
								resetEcgState();
								ecgLeadOffAlt = true;
								postMessage(MSG_ECG_LeadAbnormal_SuggestReCheck, "");
							}
						} else {
							leadOffTicks = 0;
							if (!ecgLeadOff) {
								ecgLeadOff = true;
								postMessage(MSG_ECG_AbnormalWarning, "");
							}
						}
					}
				}
			}
			break;
		case 29:// 心电扩展数据
			handleEcgExtData(text);
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the text under the key "strMeg" and queues it on the Handler. Progress messages ignore
	 * this text: the Handler reads the progress field when it handles them, so a later change
	 * wins.
	 */
	private void postMessage(int deviceType, String text) {
		Message msg = new Message();
		msg.what = deviceType;
		Bundle b = new Bundle();
		b.putString("strMeg", text);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	/**
	 * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
	 * this object, and the callbacks below run there. It reads shared fields at delivery time, not
	 * copies taken when each message was posted.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Delivers six BP items in order, then the Bp_Finish marker only for plain BP, since
			// the pulse-wave measurement finishes later with MSG_PulseWave_Finish. The BP buffers
			// are then dropped. If measureType changed in the meantime, nothing is delivered or
			// released.
			case MSG_BP_Finish:// 血压完成
				if (BluetoothSettings.measureDataPackageCallback != null
						&& (BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP
								|| BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP_Pulse)) {

					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Bp_Pressure, bpWaveFlagCopy);
					BluetoothSettings.measureDataPackageCallback
							.measureDataPackageCallback(MeasureDataPackageKey.Measure_Data_Key_Bp_Wave, bpWaveText);
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Bp_Wave_Package, bpPackageHex);
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Bp_Wave_Package_Zip, bpZipHex);
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Bp_Wave_Package_ZipKey, bpZipKey);
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Bp_Wave_Package_Zip_Raw_Data_Len,
							("" + bpZipLength).getBytes());

					if (BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP) {
						// 发送完成标识
						BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
								MeasureDataPackageKey.Measure_Data_Key_Bp_Finish, null);
					}

					releaseBpBuffers();
				}
				break;

			// Delivers the pulse package, then drops every pulse and BP buffer. Setting
			// pulseCuffSamples to null makes handlePulseData ignore further frames.
			case MSG_PulseWave_Finish:// 脉率完成
				if (BluetoothSettings.measureDataPackageCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP_Pulse) {

					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Pulse_Pressure, pulseFlags);
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Pulse_Wave, pulseWaveText);
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Pulse_Wave_Package, pulsePackageHex);
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Pulse_Wave_Package_Zip, pulseZipHex);
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Pulse_Wave_Package_ZipKey, pulseZipKey);
					BluetoothSettings.measureDataPackageCallback
							.measureDataPackageCallback(MeasureDataPackageKey.Measure_Data_Key_Pulse_Wave_Package_Zip_Raw_Data_Len,
									("" + pulseZipLength).getBytes());

					// 发送完成标识
					BluetoothSettings.measureDataPackageCallback
							.measureDataPackageCallback(MeasureDataPackageKey.Measure_Data_Key_Pulse_Finish, null);

					// 清空bp
					releaseBpBuffers();

					// 释放脉率
					if (drawThread != null) {
						drawThread.finish();
						drawThread = null;
					}

					pulseSamples = null;
					pulseFlags = null;
					pulseWaveText = null;
					pulsePackageHex = null;
					pulseZipHex = null;
					pulseZipKey = null;

					pulseCuffSamples = null;

					System.gc();
				}
				break;
			// Delivers the finished ECG package and then clears the ECG buffers and the manager's
			// judgment and filter state. With ecgRawChannels null, 14-byte frames are ignored
			// until resetEcgState runs again.
			case MSG_ECG_BeforeStart:// 心电完成
				if (BluetoothSettings.measureDataPackageCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_Ecg) {
					BluetoothSettings.measureDataPackageCallback
							.measureDataPackageCallback(MeasureDataPackageKey.Measure_Data_Key_Ecg_Wave, ecgWaveText);
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Ecg_Wave_Package, ecgPackageHex);
					BluetoothSettings.measureDataPackageCallback
							.measureDataPackageCallback(MeasureDataPackageKey.Measure_Data_Key_Ecg_Wave_Package_Zip, ecgZipHex);
					BluetoothSettings.measureDataPackageCallback
							.measureDataPackageCallback(MeasureDataPackageKey.Measure_Data_Key_Ecg_Wave_Package_ZipKey, ecgZipKey);
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Ecg_Wave_Package_Zip_Raw_Data_Len,
							("" + ecgZipLength).getBytes());

					// 发送完成标识
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Ecg_Finish, null);

					ecgWave = null;
					ecgRawBlock = null;
					ecgExtWave = null;

					ecgWaveText = null;
					ecgPackageHex = null;
					ecgZipHex = null;
					ecgZipKey = null;

					HPProtocalManager.getInstance().resetJudgeWave(35);
					HPProtocalManager.getInstance().resetButterWorthFilter();
					ecgRawChannels = null;
					ecgFilteredValues = null;

					System.gc();
				}
				break;
			// Delivers the SpO2 wave text and finish marker. With spO2Values null, later SpO2
			// frames are ignored.
			case MSG_SpO2Wave_Finish:// 血氧完成
				if (BluetoothSettings.measureDataPackageCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_SpO2) {
					BluetoothSettings.measureDataPackageCallback
							.measureDataPackageCallback(MeasureDataPackageKey.Measure_Data_Key_Spo2_Wave, spO2WaveText);

					// 发送完成标识
					BluetoothSettings.measureDataPackageCallback.measureDataPackageCallback(
							MeasureDataPackageKey.Measure_Data_Key_Spo2_Finish, null);

					spO2Wave = null;
					spO2WaveText = null;

					spO2Values = null;

					System.gc();
				}
				break;
			case MSG_DeviceVersion:// 设备版本号

				if (BluetoothSettings.deviceInfoValueCallback != null) {
					String text = msg.getData().getString("strMeg");
					BluetoothSettings.deviceInfoValueCallback
							.deviceInfoVauleCallback(DeviceInfoVaule.Info_Vaule_Key_Device_Version, text);
				}
				break;

			// The value comes from the progress field, not from the message text.
			case MSG_BP_Progress:
				if (BluetoothSettings.bpMeasureValueCallback != null
						&& (BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP
								|| BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP_Pulse)) {
					BluetoothSettings.bpMeasureValueCallback
							.bpMeasureVauleCallback(BpMeasureVaule.Measure_Vaule_Key_Bp_Progress, "" + progress);
				}
				break;

			case MSG_BP_DeviceReal:// 设备血压

				if (BluetoothSettings.bpMeasureValueCallback != null
						&& (BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP
								|| BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP_Pulse)) {
					String text = msg.getData().getString("strMeg");
					Log.e(TAG, "----------设备血压------------------" + text);
					BluetoothSettings.bpMeasureValueCallback.bpMeasureVauleCallback(
							BpMeasureVaule.Measure_Vaule_Key_Bp_Device, text);
				}
				break;
			case MSG_BP_DeviceCalc:// 最终血压

				if (BluetoothSettings.bpMeasureValueCallback != null
						&& (BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP
								|| BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP_Pulse)) {
					String text = msg.getData().getString("strMeg");
					Log.e(TAG, "----------测量的最终血压-----------------" + text);

					BluetoothSettings.bpMeasureValueCallback
							.bpMeasureVauleCallback(BpMeasureVaule.Measure_Vaule_Key_Bp_Vaule, text);
				}
				break;

			case MSG_BP_Infrared_Window_LostPackage:// 丢包了
				if (BluetoothSettings.bpMeasureValueCallback != null
						&& (BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP
								|| BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_BP_Pulse)) {
					String text = msg.getData().getString("strMeg");
					BluetoothSettings.bpMeasureValueCallback
							.bpMeasureVauleCallback(BpMeasureVaule.Measure_Vaule_Key_Bp_Lost_Package, text);
				}
				break;

			case MSG_ECG_RealTimeWave_LostPackage:// 丢包了
				if (BluetoothSettings.ecgMeasureValueCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_Ecg) {
					String ecgLostPackage = msg.getData().getString("strMeg");
					BluetoothSettings.ecgMeasureValueCallback.ecgMeasureVauleCallback(
							EcgMeasureVaule.Measure_Vaule_Key_Ecg_Lost_Package, ecgLostPackage);
				}
				break;

			case MSG_ECG_Progress: {// 心电进度
				if (BluetoothSettings.ecgMeasureValueCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_Ecg) {
					BluetoothSettings.ecgMeasureValueCallback
							.ecgMeasureVauleCallback(EcgMeasureVaule.Measure_Vaule_Key_Ecg_Progress, "" + progress);
				}
			}
				break;

			case MSG_ECG_NoFinger:// 手指未按动
				if (BluetoothSettings.ecgMeasureExpCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_Ecg) {
					BluetoothSettings.ecgMeasureExpCallback
							.ecgMeasureExpCallback(EcgMeasureExp.Measure_Exp_Ecg_Unclip_Finger);
				}
				break;

			case MSG_ECG_IsFinger:// 手指按动
				if (BluetoothSettings.ecgMeasureExpCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_Ecg) {
					BluetoothSettings.ecgMeasureExpCallback
							.ecgMeasureExpCallback(EcgMeasureExp.Measure_Exp_Ecg_Squeeze_Finger);
				}
				break;

			case MSG_ECG_AbnormalWarning:// 导联警报
				if (BluetoothSettings.ecgMeasureExpCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_Ecg) {
					BluetoothSettings.ecgMeasureExpCallback
							.ecgMeasureExpCallback(EcgMeasureExp.Measure_Exp_Ecg_Wave_Warning_Hint);
				}
				break;

			case MSG_ECG_LeadAbnormal_SuggestReCheck:
				if (BluetoothSettings.ecgMeasureExpCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_Ecg) {
					BluetoothSettings.ecgMeasureExpCallback.ecgMeasureExpCallback(
							EcgMeasureExp.Measure_Exp_Ecg_Wave_Error_Check_Again);
				}
				break;

			case MSG_ECG_NotAbnormal:// 导联正常
				if (BluetoothSettings.ecgMeasureExpCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_Ecg) {
					BluetoothSettings.ecgMeasureExpCallback
							.ecgMeasureExpCallback(EcgMeasureExp.Measure_Exp_Ecg_Wave_Return_To_Normal);
				}
				break;

			case MSG_ECG_Bpm:// 心电心率
				if (BluetoothSettings.ecgMeasureValueCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_Ecg) {
					String ecgPulse = msg.getData().getString("strMeg");
					BluetoothSettings.ecgMeasureValueCallback
							.ecgMeasureVauleCallback(EcgMeasureVaule.Measure_Vaule_Key_Ecg_Bpm, ecgPulse);
				}
				break;

			case MSG_SpO2_Progress: {// 血氧进度
				if (BluetoothSettings.spo2MeasureValueCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_SpO2) {
					BluetoothSettings.spo2MeasureValueCallback
							.spO2MeasureVauleCallback(SpO2MeasureVaule.Measure_Vaule_Key_SpO2_Progress, "" + progress);
				}
			}
				break;

			case MSG_SpO2_Value:// 血氧值
				if (BluetoothSettings.spo2MeasureValueCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_SpO2) {
					String spo2Value = msg.getData().getString("strMeg");
					BluetoothSettings.spo2MeasureValueCallback
							.spO2MeasureVauleCallback(SpO2MeasureVaule.Measure_Vaule_Key_SpO2_Vaule, spo2Value);
				}
				break;

			case MSG_SpO2_FingerOut: {// 血氧手指拔出
				if (BluetoothSettings.spo2MeasureExpErrorCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_SpO2) {
					BluetoothSettings.spo2MeasureExpErrorCallback
							.spO2MeasureExpErrorCallback(SpO2MeasureExpError.Measure_Exp_Spo2_Finger_Out);
				}
			}
				break;

			case MSG_SpO2_FingerIn: {// 血氧手指插入
				if (BluetoothSettings.spo2MeasureExpErrorCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_SpO2) {
					BluetoothSettings.spo2MeasureExpErrorCallback
							.spO2MeasureExpErrorCallback(SpO2MeasureExpError.Measure_Exp_Spo2_Finger_In);
				}
			}
				break;

			case MSG_SpO2_Out: {// 血氧设备拔出
				if (BluetoothSettings.spo2MeasureExpErrorCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_SpO2) {
					BluetoothSettings.spo2MeasureExpErrorCallback
							.spO2MeasureExpErrorCallback(SpO2MeasureExpError.Measure_Error_Spo2_Device_Out);
				}
			}
				break;

			case MSG_SpO2_In: {// 血氧设备插入
				if (BluetoothSettings.spo2MeasureExpErrorCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_SpO2) {
					BluetoothSettings.spo2MeasureExpErrorCallback
							.spO2MeasureExpErrorCallback(SpO2MeasureExpError.Measure_Error_Spo2_Device_In);
				}
			}
				break;

			// Delayed start from the SpO2 path of startCheck. It sends command 19 for the
			// XIAO_YUN_USB_SPO2 device type and 5 otherwise, and only while spO2Ready is still
			// true.
			case MSG_SpO2_StartMeasure:// 开始血氧测量
				if (spO2Ready) {
					int type = BluetoothSettings.deviceType == BluetoothDerviceType.XIAO_YUN_USB_SPO2 ? 19 : 5;
					HPProtocalManager.getInstance().startMeasure(type, 0);
					BluetoothSettings.isMeasureStarted = true;
				}
				break;

			/** ---------------------------消息---------- */
			case MSG_HBError_BodyShake:// 体动错误
				// BP errors and the device errors below are forwarded whatever the current
				// measureType.
				if (BluetoothSettings.bpMeasureErrorCallback != null) {
					BluetoothSettings.bpMeasureErrorCallback
							.bpMeasureErrorCallback(BpMeasureError.Measure_Error_Body_Shake);
				}
				break;
			case MSG_HBError_PressureLow:// 压力过低
				if (BluetoothSettings.bpMeasureErrorCallback != null) {
					BluetoothSettings.bpMeasureErrorCallback
							.bpMeasureErrorCallback(BpMeasureError.Measure_Error_Pressure_Low);
				}
				break;
			case MSG_HBError_PrelumTimeout:// 加压超时
				if (BluetoothSettings.bpMeasureErrorCallback != null) {
					BluetoothSettings.bpMeasureErrorCallback
							.bpMeasureErrorCallback(BpMeasureError.Measure_Error_Prelum_Timeout);
				}
				break;
			case MSG_HBError_MeasurePulseFail:// 测脉波失败
				if (BluetoothSettings.bpMeasureErrorCallback != null) {
					BluetoothSettings.bpMeasureErrorCallback
							.bpMeasureErrorCallback(BpMeasureError.Measure_Error_Measure_Pulse_Fail);
				}
				break;
			case MSG_HBError_LowPower:// 低功耗
				if (BluetoothSettings.deviceMeasureErrorCallback != null) {
					BluetoothSettings.deviceMeasureErrorCallback
							.deviceMeasureErrorCallback(DeviceMeasureError.Measure_Error_Device_Low_Power);
				}
				break;
			case MSG_CheckTypeNotSupportError:// 硬件不支持的检测
				if (BluetoothSettings.deviceMeasureErrorCallback != null) {
					BluetoothSettings.deviceMeasureErrorCallback
							.deviceMeasureErrorCallback(DeviceMeasureError.Measure_Error_Device_Not_Support_Check_Type);
				}
				break;

			// Laser time and progress reach the callback only while measureType is laser.
			case MSG_LaserTherapy_LastTime:// 疗法剩余时间
				if (BluetoothSettings.laserTherapyValueCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_Laser) {
					String laserTherapyTime = msg.getData().getString("strMeg");
					BluetoothSettings.laserTherapyValueCallback
							.laserTherapyVauleCallback(LaserTherapyVauleKey.Laser_Therapy_Vaule_Key_Laser_Time, laserTherapyTime);
				}
				break;
			case MSG_LaserTherapyProgress:// 激光进度

				if (BluetoothSettings.laserTherapyValueCallback != null
						&& BluetoothSettings.measureType == MeasureType.Measure_Cmd_Start_Laser) {
					BluetoothSettings.laserTherapyValueCallback
							.laserTherapyVauleCallback(LaserTherapyVauleKey.Laser_Therapy_Vaule_Key_Progress, "" + progress);
				}
				break;

			/** ---------------------------设备命令响应 开始---------- */
			case MSG_StartCmd_BP:// 设备响应血压
				// Command acknowledgments are forwarded with no measureType check.
				if (BluetoothSettings.cmdResponseCallback != null) {
					BluetoothSettings.cmdResponseCallback.measureCmdResponeCallback(CmdRespone.Cmd_Respone_Start_BP);
				}
				break;
			case MSG_StartCmd_Pulse:// 设备响应脉率
				if (BluetoothSettings.cmdResponseCallback != null) {
					BluetoothSettings.cmdResponseCallback.measureCmdResponeCallback(CmdRespone.Cmd_Respone_Start_Pulse);
				}
				break;
			case MSG_StartCmd_SpO2_VP:// 设备响应spo2
				if (BluetoothSettings.cmdResponseCallback != null) {
					BluetoothSettings.cmdResponseCallback
							.measureCmdResponeCallback(CmdRespone.Cmd_Respone_Start_SpO2_VP);
				}
				break;
			case MSG_StartCmd_ECG:// 设备响应ECG
				if (BluetoothSettings.cmdResponseCallback != null) {
					BluetoothSettings.cmdResponseCallback.measureCmdResponeCallback(CmdRespone.Cmd_Respone_Start_ECG);
				}
				break;
			case MSG_DeviceResponse_StopMeasure:// 设备停止测量成功
				if (BluetoothSettings.cmdResponseCallback != null) {
					BluetoothSettings.cmdResponseCallback
							.measureCmdResponeCallback(CmdRespone.Cmd_Respone_Stop_Measure);
				}
				break;
			case MSG_DeviceResponse_StopBPMeasure:// 设备停止测量血压成功
				if (BluetoothSettings.cmdResponseCallback != null) {
					BluetoothSettings.cmdResponseCallback
							.measureCmdResponeCallback(CmdRespone.Cmd_Respone_Stop_Measure_BP_or_Pulse);
				}
				break;
			case MSG_DeviceResponse_StopSpO2VPMeasure:// 设备停止测量Spo2成功
				if (BluetoothSettings.cmdResponseCallback != null) {
					BluetoothSettings.cmdResponseCallback
							.measureCmdResponeCallback(CmdRespone.Cmd_Respone_Stop_Measure_SpO2_or_VP);
				}
				break;
			case MSG_DeviceResponse_StopECGMeasure:// 设备停止测量ECG成功
				if (BluetoothSettings.cmdResponseCallback != null) {
					BluetoothSettings.cmdResponseCallback
							.measureCmdResponeCallback(CmdRespone.Cmd_Respone_Stop_Measure_ECG);
				}
				break;
			/** ---------------------------设备命令响应 结束---------- */

			case MSG_PackageErrorHint:// 包错误
				if (BluetoothSettings.measureDataPackageCallback != null) {
					BluetoothSettings.measureDataPackageCallback
							.measureDataPackageCallback(MeasureDataPackageKey.Measure_Data_Key_Wave_Package_ERROR, null);
				}
				break;

			// Sends the start command queued by startCheck one second after its stop and opens the
			// frame handlers by setting isMeasureStarted.
			case MSG_DeviceResponse_StartBPMeasure: {// 开始测量
				HPProtocalManager.getInstance().startMeasure(msg.arg1, msg.arg2);
				BluetoothSettings.isMeasureStarted = true;
				break;
			}
			default:
				break;
			}
		}
	};
}
