/*
 * Shares one instance that links a Bluetooth measuring device API to a report service. initial()
 * fetches a service URL, then checks the service key through InitUrlCallback and InitCallback,
 * which set the static initialized flag. Methods that test the flag do nothing until it is true,
 * and getMeasureApi must run before any call that uses mDeviceApi. The instance registers itself
 * for the device's state, value and data callbacks, keeps device info and blood pressure values,
 * and forwards events to the app's listeners. The pulse-wave package ends a run: a report is built
 * and uploaded, and ReportCallback saves it locally if that fails.
 */
package com.solrono.sdk.measureoperationapi;

import android.content.Context;

import com.quarivio.bluetooth.api.MeasureOperationDeviceApi;
import com.quarivio.bluetooth.api.callback.BluetoothStateCallback;
import com.quarivio.bluetooth.api.callback.BpMeasureErrorCallback;
import com.quarivio.bluetooth.api.callback.BpMeasureVauleCallback;
import com.quarivio.bluetooth.api.callback.CmdResponeCallback;
import com.quarivio.bluetooth.api.callback.DeviceInfoVauleCallback;
import com.quarivio.bluetooth.api.callback.DeviceMeasureErrorCallback;
import com.quarivio.bluetooth.api.callback.EcgMeasureExpCallback;
import com.quarivio.bluetooth.api.callback.EcgMeasureVauleCallback;
import com.quarivio.bluetooth.api.callback.MeasureDataPackageCallback;
import com.quarivio.bluetooth.api.callback.SpO2MeasureExpErrorCallback;
import com.quarivio.bluetooth.api.callback.SpO2MeasureVauleCallback;
import com.quarivio.bluetooth.api.enumdefined.BluetoothDeviceState;
import com.quarivio.bluetooth.api.enumdefined.BpMeasureVaule;
import com.quarivio.bluetooth.api.enumdefined.CmdRespone;
import com.quarivio.bluetooth.api.enumdefined.DeviceConnectType;
import com.quarivio.bluetooth.api.enumdefined.DeviceInfoVaule;
import com.quarivio.bluetooth.api.enumdefined.DeviceMeasureError;
import com.quarivio.bluetooth.api.enumdefined.EcgMeasureVaule;
import com.quarivio.bluetooth.api.enumdefined.MeasureDataPackageKey;
import com.quarivio.bluetooth.api.enumdefined.MeasureType;
import com.quarivio.bluetooth.api.enumdefined.SpO2MeasureVaule;
import com.solrono.sdk.bean.HealthReportMainResult;
import com.solrono.sdk.bean.InitBean;
import com.solrono.sdk.bean.InitUrlBean;
import com.solrono.sdk.bean.MemberReportByDateListResult;
import com.solrono.sdk.module.db.DBManager;
import com.solrono.sdk.module.db.OfflineData;
import com.solrono.sdk.module.http.IDataCallback;
import com.solrono.sdk.module.http.RequestManager;
import com.solrono.sdk.module.util.FileTools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MeasureOperationApi implements BluetoothStateCallback, BpMeasureVauleCallback,CmdResponeCallback
, DeviceInfoVauleCallback, DeviceMeasureErrorCallback, EcgMeasureVauleCallback, MeasureDataPackageCallback
        , SpO2MeasureVauleCallback{

	/**
	 * Created on the first getInstance call and shared from then on, so every setting below lives
	 * on this one object.
	 */
	private static MeasureOperationApi instance = null;
	/**
	 * Null until getMeasureApi runs after initialization; methods that call it directly, such as
	 * setDeviceErrorCallback or startMeasure, need that call first.
	 */
	private MeasureOperationDeviceApi mDeviceApi;

	private static String TAG = "tcxySdk";

	/**
	 * Filled by prepareReport for the latest measurement and read again by saveLocalFile when the
	 * upload fails, so each new measurement overwrites them.
	 */
	private String reportId, xmParam, waveBuf;
	IDataCallback<HealthReportMainResult> reportCallback;
	
	private Context context;

	Initial initialListener = null;
	
	/**
	 * Static, and set true only by InitCallback; while it is false, the methods that test it, such
	 * as connectBt or startMeasure, return without doing anything.
	 */
	static boolean initialized = false;
	
	static String url = null;
	
	private DeviceConnectType connectType = DeviceConnectType.use_Td_Bluetooth;
	/**
	 * Defaults used by startMeasureOrConnect; setMeasureType with BP_Pulse keeps this type but
	 * lowers the duration from 80 to 50.
	 */
	private MeasureType measureType = MeasureType.Measure_Cmd_Start_BP_Pulse;
	private int measureDuration = 80;
	
	/**
	 * -1 marks a value not set yet, which validateErrorType reports as missing and saveLocalFile
	 * writes as the string "-1".
	 */
	private int sex = -1, age = -1, height = -1, weight = -1;
	private String userName = null, userId = null, thirdUserId = null;
	/**
	 * Empty until the device reports its name and MAC; prepareReport and saveLocalFile join them
	 * as the name, '#', and the MAC without colons.
	 */
	private String deviceMac = "", deviceName = "";
	private int deviceVersion = 1;
	
	/**
	 * Last state from btStateCallback; startMeasureOrConnect and onDestory choose their action
	 * from it.
	 */
	private BluetoothDeviceState deviceState = BluetoothDeviceState.BT_STATE_DIS_CONNECTED;
	
	/**
	 * The first three come from the first, second and third parts of a blood pressure value
	 * string; ecgBpm comes from the ECG bpm value.
	 */
	private int spBpPulse = 0, dpBpPulse = 0, prBpPulse = 0, ecgBpm = 0;
	
	String appKey = null;
	private String model = null;
	
	/**
	 * Set when the pulse-wave package starts an upload, and cleared by ReportCallback on success
	 * or failure.
	 */
	boolean inUploadData = false;
	
	private static boolean debug = false;
	
	/**
	 * True from the device's start acknowledgement for BP, SpO2 or ECG until stopMeasure runs.
	 */
	private boolean checking = false;
	
	/**
	 * App listeners that this class calls after its own handling; the BP value, report id and
	 * check-finish listeners can be set even before initialization.
	 */
	private BluetoothStateCallback stateCallback = null;
	private DeviceMeasureErrorCallback deviceErrorCallback = null;
	private CmdResponeCallback cmdResponeCallback = null;
	private DeviceInfoVauleCallback deviceInfoCallback = null;
	private BPVauleListener bpValueListener;
	private EcgVauleListener ecgValueListener;
	private Spo2VauleListener spo2ValueListener;
	private BPValueCheckFinishListener bpValueCheckFinishListener;
	private ReportIdListener reportIdListener;

	private MeasureOperationApi() {
	}

	public static MeasureOperationApi getInstance() {
		if (instance == null) {
			instance = new MeasureOperationApi();
		}
		return instance;
	}
	
	/**
	 * Reads the app key with SystemTools.getMetaValue under the name TCXY_APPKEY and passes it on
	 * to the four-argument overload.
	 */
	public void initial(Context context, String model, Initial listener) {
		String mIntialAppKey = SystemTools.getMetaValue(context, "TCXY_APPKEY");
		this.initial(context, model, listener, mIntialAppKey);
	}
	
	/**
	 * Stores the context, listener, model and app key and sets up requests, version info and the
	 * database before calling fetchUrl, because InitUrlCallback reads appKey when the URL arrives.
	 * The result reaches the listener through initUrlCallback and then initCallback.
	 */
	public void initial(Context context, String model, Initial listener, String appKey) {
		this.context = context;
		this.initialListener = listener;
		RequestManager.init(this.context);
		this.model = model;
		this.appKey = appKey;
		SystemTools.initAppVersionInfo(this.context);

        DBManager.getInstance().init(this.context);
		PhyExamManager.getInstance().fetchUrl(initUrlCallback, model);
	}
	
	/**
	 * Instance field initializers run at construction, so both callbacks exist before initial()
	 * can use them; initCallback is package-visible because InitUrlCallback hands it to
	 * checkServiceKey.
	 */
	private IDataCallback<InitUrlBean> initUrlCallback = new InitUrlCallback(this);
	
	IDataCallback<InitBean> initCallback = new InitCallback(this);

	public boolean isInitialized() {
		return initialized;
	}
	
	public String getModel() {
		return model;
	}
	
	public boolean isInUploadData() {
		return inUploadData;
	}
	
	public boolean isChecking() {
		return this.checking;
	}
	
	/**
	 * Passes the user fields as they stand, so setUserInfo must come first for the device API to
	 * get them. Registering this object as the state callback keeps deviceState current.
	 */
	public void getMeasureApi(Context context, boolean scanCallback) {
		if (initialized) {
            mDeviceApi = MeasureOperationDeviceApi.getInstance(context, scanCallback, connectType);
            mDeviceApi.setBluetoothStateCallback(this);
            mDeviceApi.setUserInfo(userId, userName, sex, age, height, weight);
        }
	}
	
	/**
	 * Ignored before initialization; the device API gets these values only through a later
	 * getMeasureApi call.
	 */
	public void setUserInfo(String userId, String userName, int sex, int age, int height, int weight) {
		if (initialized) {
			this.userId = userId;
			this.userName = userName;
			this.sex = sex;
			this.age = age;
			this.height = height;
			this.weight = weight;
		}
	}
	
	/**
	 * Unlike setUserInfo, this is stored even before initialization; the value is used for report
	 * upload, history queries, validation and offline records.
	 */
	public void setThirdUserId(String uid) {
		this.thirdUserId = uid;
	}
	
	/**
	 * 设置蓝牙广播状态回调接口
	 * @see BluetoothStateCallback
	 * @param callback
	 */
	public void setBluetoothStateCallback(BluetoothStateCallback callback) {
		// Only stores the listener; btStateCallback forwards to it, because getMeasureApi already
		// registered this object with the device.
		if(initialized) {
            this.stateCallback = callback;
        }
	}
	
	/**
	 * 设置测量过程中的所有错误信息回调接口
	 * @see DeviceMeasureErrorCallback
	 * @param callback
	 */
	public void setDeviceErrorCallback(DeviceMeasureErrorCallback callback) {
		// Registers this object so that low-power and unsupported-type errors stop the measurement
		// before the app's callback hears of them.
		if (initialized) {
            this.deviceErrorCallback = callback;
            mDeviceApi.setDeviceMeasureErrorCallback(this);
        }
	}
	
	public void setDevcieInfoCallback(DeviceInfoVauleCallback callback) {
		if (initialized) {
            this.deviceInfoCallback = callback;
            mDeviceApi.setDeviceInfoVauleCallback(this);
        }
	}
	
	public void setBpMeasureCallback(BpMeasureErrorCallback callback) {
		// BP values pass through this object to be parsed for the report, while BP errors go
		// straight from the device to the given callback.
		if (initialized) {
			mDeviceApi.setBpMeasureVauleCallback(this);
			mDeviceApi.setBpMeasureErrorCallback(callback);
		}
	}
	
	public void setEcgMeasureCallback(EcgMeasureExpCallback callback) {
		if (initialized) {
			mDeviceApi.setEcgMeasureVauleCallback(this);
			mDeviceApi.setEcgMeasureExpCallback(callback);
		}
	}
	
	public void setSpO2MeasureCallback(SpO2MeasureExpErrorCallback callback) {
		if (initialized) {
			mDeviceApi.setSpO2MeasureVauleCallback(this);
			mDeviceApi.setSpO2MeasureExpErrorCallback(callback);
		}
	}
	
	/**
	 * 与蓝牙设备连接
	 * @param isCompulsion,若为true,则强制进行连接
	 */
	public void connectBt(boolean isCompulsion) {
		if (initialized) {
            mDeviceApi.connectBluetooth(isCompulsion);
        }
	}
	
	public void disconnectBt() {
		if (initialized) {
            mDeviceApi.disconnectBluetooth();
        }
	}
	
	/**
	 * 设置检测测量类型
	 * @param measureType
	 */
	public void setMeasureType(BTMeasureType measureType) {
		// Only BP_Pulse changes anything; any other value leaves the type and duration as they
		// were.
		if (initialized) {
            switch (measureType) {
                case BP_Pulse:
                    this.measureType = MeasureType.Measure_Cmd_Start_BP_Pulse;
                    this.measureDuration = 50;
                    break;
            }
        }
	}
	
	/**
	 * 开启血压检测
	 * @param cmdResponeCallback
	 * @param reportCallback
	 */
	public void startMeasure(CmdResponeCallback cmdResponeCallback, IDataCallback<HealthReportMainResult> reportCallback) {
		// Registers this object for command responses and data packages, then clears orgBloodWave
		// so a BP wave from an earlier run cannot go into this report.
		if (initialized) {
			mDeviceApi.setCmdResponeCallback(this) ;
			mDeviceApi.setMeasureDataPackageCallback(this);
			this.reportCallback = reportCallback;
			this.cmdResponeCallback = cmdResponeCallback;
			this.orgBloodWave = null;
			this.startMeasureOrConnect();
		}
	}
	
	/**
	 * Starts only when connected; while connecting it disconnects, and otherwise it forces a
	 * connection, so in those two cases this call sends no start command.
	 */
	private void startMeasureOrConnect() {
		if (deviceState == BluetoothDeviceState.BT_STATE_CONNECTED) {
			mDeviceApi.startMeasure(measureType, measureDuration);
		} else if(deviceState == BluetoothDeviceState.BT_STATE_CONNECTTING) {
			mDeviceApi.disconnectBluetooth();
		} else {
			mDeviceApi.connectBluetooth(true);
		}
	}
	
	public void stopMeasure() {
		if (initialized ) {
            this.checking = false;
            mDeviceApi.stopMeasure();
        }
	}

	/**
	 * Kept from the BP wave package until the pulse-wave package arrives. If that package never
	 * came in this measurement, the value is null, since startMeasure clears it.
	 */
	private String orgBloodWave ;
	
	@Override
	public final void measureDataPackageCallback(MeasureDataPackageKey key, byte[] data) {
		// Bytes become text with the platform default charset; the BP wave is only kept, while the
		// pulse-wave package stops the run, disconnects and starts the upload.
		switch (key) {
		case Measure_Data_Key_Bp_Wave_Package:
			orgBloodWave = new String(data) ;
			break;
		case Measure_Data_Key_Pulse_Wave_Package:
			String waveString = new String(data) ;
			DebugUtil.printInfo(TAG, "检测完成后输出的心脉波形 = " + waveString);
			stopMeasure(); // 这里一定要停止测量
			//回调接口
			if(bpValueCheckFinishListener != null){
				bpValueCheckFinishListener.onUpLoadBPValue(key, data);
			}
			inUploadData = true;
			mDeviceApi.disconnectBluetooth();
			this.prepareReport(waveString);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gets a new random id for each report and orders values as dp|sp|pr. For spBpPulse 120,
	 * dpBpPulse 80 and prBpPulse 72, xmParam is "80|120|72"; device name Dev with MAC
	 * AA:BB:CC:DD:EE:FF gives "Dev#AABBCCDDEEFF".
	 */
	private void prepareReport(String waveBuf) {
		reportId = SystemTools.getRandomUUID();
		xmParam = dpBpPulse + "|" + spBpPulse + "|" + prBpPulse;
		this.waveBuf = waveBuf;
		String deviceNameMac = deviceName + "#" + deviceMac.replace(":", "");
		DebugUtil.printInfo(TAG, ", mID = " + userId + ", deviceNameMac = " + deviceNameMac + ", mOrgBlodWave = " + orgBloodWave +
				", mReportId = " + reportId);
		DebugUtil.printInfo("TAG", "mXMParam = " + xmParam + ", mWaveBuf = " + this.waveBuf);
		saveReport2(thirdUserId,xmParam, this.waveBuf, deviceNameMac, orgBloodWave, reportId);

	}
	
	@Override
	public final void deviceInfoVauleCallback(DeviceInfoVaule key, String value) {
		// Stores the MAC, name or version before passing every key and value on to the app's
		// callback.
		switch (key) {

		case Info_Vaule_Key_Device_MAC:
			DebugUtil.printInfo(TAG, "----------设备MAC地址:" + value);
			deviceMac = value;
			break;
		case Info_Vaule_Key_Device_Name:
			DebugUtil.printInfo(TAG, "----------设备名称:" + value);
			deviceName = value;
			break;
		case Info_Vaule_Key_Device_Version:
			DebugUtil.printInfo(TAG, "----------设备版本:" + String.format("0x%04x", Integer.valueOf(value)));
			//获取高8位
			deviceVersion = (Integer.valueOf(value) >> 8);
			break;
		default:
			break;
		}
		if (deviceInfoCallback != null) {
			deviceInfoCallback.deviceInfoVauleCallback(key, value);
		}
	}
	
	/**
	 * 断开蓝牙连接，并将MeasureOperationApi中所有的回调为null（即不调用回调）
	 */
	public void onDestory() {
		// Does nothing if getMeasureApi never ran; it only unregisters from the device, leaving
		// initialized, user data and stored device values as they are.
		if (mDeviceApi != null) {
			mDeviceApi.setBluetoothStateCallback(null);
			mDeviceApi.setMeasureDataPackageCallback(null);
			mDeviceApi.setDeviceMeasureErrorCallback(null);
			mDeviceApi.setBpMeasureErrorCallback(null);
			mDeviceApi.setEcgMeasureExpCallback(null);
			mDeviceApi.setSpO2MeasureExpErrorCallback(null);
			mDeviceApi.setDeviceInfoVauleCallback(null);
			mDeviceApi.setBpMeasureVauleCallback(null);
			mDeviceApi.setEcgMeasureVauleCallback(null);
			mDeviceApi.setSpO2MeasureVauleCallback(null);
			mDeviceApi.setCmdResponeCallback(null);
			if (deviceState == BluetoothDeviceState.BT_STATE_CONNECTED ||
					deviceState == BluetoothDeviceState.BT_STATE_CONNECTTING) {
				mDeviceApi.disconnectBluetooth();
			}
		}
	}

	@Override
	public final void bpMeasureVauleCallback(BpMeasureVaule key, String value) {
		if (bpValueListener != null) {
			bpValueListener.ongetBPValue(key, value);
		}
		switch (key) {
		
		case Measure_Vaule_Key_Bp_Device:
			DebugUtil.printInfo(TAG, "设备血压 = " + value);
			// Both keys expect "a:b:c", for example "120:80:72", which gives spBpPulse 120,
			// dpBpPulse 80 and prBpPulse 72. Strings without exactly three parts are ignored, and
			// a non-numeric part throws NumberFormatException; whichever key arrives last sets the
			// values used in the report.
			String[] bitsb = value.split(":");
			if (bitsb != null && bitsb.length == 3) {
				spBpPulse = Integer.valueOf(bitsb[0]) ;
				dpBpPulse = Integer.valueOf(bitsb[1]) ;
				prBpPulse = Integer.valueOf(bitsb[2]) ;
			}
			break;
		case Measure_Vaule_Key_Bp_Vaule:
			String mbpBuf = value;
			String[] bits = mbpBuf.split(":") ;
			if(bits != null && bits.length == 3) {
				spBpPulse = Integer.valueOf(bits[0]) ;
				dpBpPulse = Integer.valueOf(bits[1]) ;
				prBpPulse = Integer.valueOf(bits[2]) ;
				DebugUtil.printInfo(TAG, "检测最终血压 = spBpPulse = " + spBpPulse + ", dpBpPulse = " + dpBpPulse + ", prBpPulse = " + prBpPulse);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void btStateCallback(BluetoothDeviceState state) {
		// The state is stored before forwarding, so startMeasureOrConnect and onDestory see the
		// latest one; every state goes through the default case.
		deviceState = state;
		switch (state) {
		
		default:
			if (stateCallback != null) {
				stateCallback.btStateCallback(state);
			}
			break;
		}
	}
	
	/**
	 * 所有串口指令响应回调
	 */
	@Override
	public void measureCmdResponeCallback(CmdRespone cmdRespone) {
		// Only the three start acknowledgements set checking; every response, these included, is
		// forwarded afterwards.
		switch (cmdRespone) {
		
		case Cmd_Respone_Start_SpO2_VP:
			markChecking();
			break;
		case Cmd_Respone_Start_BP:
			markChecking();
			break;
		case Cmd_Respone_Start_ECG:
			markChecking();
			break;
		default:
			break;
		}
		if (cmdResponeCallback != null) {
			cmdResponeCallback.measureCmdResponeCallback(cmdRespone);
		}
	}
	
	/**
	 * 检测过程中硬件发生的错误回调
	 */
	@Override
	public void deviceMeasureErrorCallback(DeviceMeasureError measureError) {
		switch (measureError) {
	
		case Measure_Error_Device_Low_Power:
			stopMeasure();
			break;
		case Measure_Error_Device_Not_Support_Check_Type:
			stopMeasure();
			break;
		default:
			break;
		}
		if (deviceErrorCallback != null) {
			deviceErrorCallback.deviceMeasureErrorCallback(measureError);
		}
	}
	
	private void markChecking() {
		this.checking = true;
	}
	
	/**
	 * 初始化结果回调类
	 */
	public interface Initial {
		public void onInitialized(int status);
		public void onInitialFail(String message);
	}
	
	/***
	 * 获取血压结果回调类
	 */
	public interface BPVauleListener{
		public void ongetBPValue(BpMeasureVaule key, String value);
	}
	public interface EcgVauleListener{
		public void ongetEcgValue(int key, String value);
	}
	
	
	public interface Spo2VauleListener{
		public void ongetSpo2Value(int key, String value);
	}
	
	//设置获取血压结果回调类
	public  void setBpValueListener(BPVauleListener listener){
		this.bpValueListener = listener ;
	}
	//设置获取ReportId回调类
	public  void setReportIdListener(ReportIdListener listener){
		this.reportIdListener = listener ;
	}
	//设置获取心电结果回调类
	public  void setEcgValueListener(EcgVauleListener listener){
		this.ecgValueListener = listener ;
	}
	//设置获取血氧结果回调类
	public  void setSpo2ValueListener(Spo2VauleListener listener){
		this.spo2ValueListener = listener ;
	}
	
	@Override
	public final void ecgMeasureVauleCallback(EcgMeasureVaule key, String value) {
		switch (key) {
		case Measure_Vaule_Key_Ecg_Bpm:
			// A malformed bpm value is caught and logged and leaves ecgBpm unchanged, whereas a
			// malformed progress value below throws NumberFormatException.
			try {
				ecgBpm = Integer.valueOf(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Measure_Vaule_Key_Ecg_RealTime_Wave:
			String[] waves = value.split(",");
			for (int index = 0; index < waves.length; index++) {
				
			}
			break;
		case Measure_Vaule_Key_Ecg_Progress:
			// Divided by 100 and only logged; for example, "45" gives 0.45.
			int progress = Integer.valueOf(value);
			float progressFloat = progress / 100f;
			DebugUtil.printInfo("----------->", "Ecg实时波形进度:" + progressFloat);
			break;
		default:
			break;
		}
	}

	@Override
	public void spO2MeasureVauleCallback(SpO2MeasureVaule key, String value) {
	}

	/**
	 * 回调ReportId并上传检测结果
	 */
	private void saveReport2(String thirdUserId, String xmParam, String waveBuf, String deviceNameMac, String orgBloodWave, String reportId) {
		// The report id reaches the listener before the upload, so the app has it even if the
		// upload fails; each upload gets its own ReportCallback.
		if(reportIdListener!=null)
			reportIdListener.onGetReportId(reportId);

		PhyExamManager.getInstance().saveReport(new ReportCallback(this),thirdUserId, SystemTools.osName, SystemTools.appPackageName,appKey,xmParam,waveBuf,"",deviceNameMac, orgBloodWave,
		 reportId,
		 context);
	}
	/**
	 * 获取历史记录列表
	 * @param pageIndex
	 * @param pageSize
	 * @param callback
	 */
	public void getReportByDate(int pageIndex, int pageSize, IDataCallback<MemberReportByDateListResult> callback) {
		// Not gated by initialized; it uses thirdUserId and appKey as stored, which are null if
		// they were never set.
		PhyExamManager.getInstance().getReportList(callback,thirdUserId,SystemTools.osName,SystemTools.appPackageName,appKey,pageIndex,pageSize);
	}

	/**
	 * 获取数据详情
	 * @param reportId
	 * @param callback
	 */
	public void getReportById(String reportId, IDataCallback<HealthReportMainResult> callback) {
		PhyExamManager.getInstance().getReport(callback, reportId);
	}
	
	/**
	 * 验证用户信息并返回错误类型信息。注：只检测是否为空，不检测其它格式错误
	 * @return ValidateErrorType
	 */
	public ValidateErrorType validateErrorType() {
		// Fields are checked in a fixed order and the first missing one wins; with userName null
		// and age -1, the result is NULL_NAME. Because setUserInfo ignores calls made before
		// initialization, fields set that early still count as missing.
		ValidateErrorType errorType;
		if (userId == null) {
			errorType = ValidateErrorType.NULL_ID;
		} else if (userName == null) {
			errorType = ValidateErrorType.NULL_NAME;
		} else if (this.age == -1) {
			errorType = ValidateErrorType.NULL_AGE;
		} else if (this.height == -1) {
			errorType = ValidateErrorType.NULL_HEIGHT;
		} else if (this.weight == -1) {
			errorType = ValidateErrorType.NULL_WEIGHT;
		} else if (this.sex == -1) {
			errorType = ValidateErrorType.NULL_SEX;
		} else if (thirdUserId == null) {
			errorType = ValidateErrorType.NULL_THIRD_USER_ID;
		} else {
			errorType = ValidateErrorType.INFO_RIGHT;
		}
		return errorType;
	}
	
	public static String getUrl() {
		return url;
	}
	
	/**
	 * 设置SDK是否开启调试模式.注：true为开启
	 * @param debug
	 */
	public void setDebug(boolean debug) {
		// The flag is static, so setting it through the instance changes what getDebug returns
		// everywhere.
		MeasureOperationApi.debug = debug;
	}
	
	public static boolean getDebug() {
		return debug;
	}
	
	/**
	 * 获取当前蓝牙mac地址
	 */
	public String getDeviceMacAddress() {
		return deviceMac;
	}
	
	public String getAppkey() {
		return this.appKey;
	}
	
	public Context getContext() {
		return this.context;
	}

	
	/**
	 * Called by ReportCallback when the upload fails. It writes waveBuf, orgBloodWave, reportId
	 * and the time, joined by underscores, to a file named after userId and the current time, and
	 * a null orgBloodWave is written as "null". On IOException it returns without adding a
	 * database record.
	 */
	final void saveLocalFile() {
		FileTools fileTools = new FileTools() ;
		fileTools.creatSDCardFile(context);
		
		File file ;
		try {
			file = fileTools.createSDFile(userId + "_" + formatDate(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss") + ".txt");
			
			StringBuffer res = new StringBuffer(waveBuf).append("_").append(orgBloodWave).append("_").append(reportId)
					.append("_").append(System.currentTimeMillis());	
			fileTools.writeSDFile2(res.toString(), file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		// The record links the file path to the dp|sp|pr text and user data; each
		// currentTimeMillis call is separate, so the file name, content and measuredate can differ
		// slightly.
		OfflineData offline = new OfflineData();
		offline.userId = userId;
		offline.offlinedata = xmParam;	
		offline.thirdUserId = thirdUserId;
		offline.filePath = file.getAbsolutePath();
		offline.measuredate = formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss Z");
		String deviceNameMac = deviceName + "#" + deviceMac.replace(":", "");
		DebugUtil.printInfo("cj-------saveLocalFile-------deviceNameMac="+deviceNameMac);
		offline.devicecode = deviceNameMac;
		offline.age = String.valueOf(age);
		offline.height = String.valueOf(height);
		offline.weight = String.valueOf(weight);
		offline.sex = String.valueOf(sex);
		offline.name = userName;
		DBManager.getInstance().addOfflineData(offline);
	}
	
	/**
	 * 按给定日期格式格式化long型时间
	 */
	private String formatDate(long date, String format) {
		// Uses the default time zone; with "Z" the offset is written as, for example, +0800, and
		// Locale.ENGLISH fixes the digits and any names.
		SimpleDateFormat sdf = new SimpleDateFormat(format,Locale.ENGLISH);
		String str_date = sdf.format(date);
		return str_date;
	}



    /**
	 * 获取ReportId回调类
	 */
    public interface ReportIdListener {
        public void onGetReportId(String reportId);
    }
	public interface BPValueCheckFinishListener{
		/**
		 * 血压数据检测完毕 回调
		 * @param key
		 * @param value
		 */
		public void onUpLoadBPValue(MeasureDataPackageKey key, byte[] value);
	}

	public  void setBpPValueCheckFinishListener(BPValueCheckFinishListener listener){
		this.bpValueCheckFinishListener = listener ;
	}
}
