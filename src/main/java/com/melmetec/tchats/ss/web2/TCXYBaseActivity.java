/*
 * Wraps a blood-pressure and pulse measuring SDK in an activity base class; subclasses react by
 * overriding its empty hooks. initSdk prepares the SDK singleton. connectBluetooth stores the
 * user, passes the user's details to the SDK and starts a Bluetooth connection, and a connected
 * state then triggers startMeasure, which checks the user info and starts measuring. The protected
 * on* methods turn SDK enums into integer codes or messages and pass them to hooks such as
 * onConnectStateChanged, onCmdStateChanged, onBpWaveData and onError. The static flags connecting,
 * connected and measureAborted are shared by all instances, and notable events are sent to the
 * server through uploadLog.
 */
package com.melmetec.tchats.ss.web2;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quarivio.bluetooth.api.enumdefined.BluetoothDeviceState;
import com.quarivio.bluetooth.api.enumdefined.BpMeasureError;
import com.quarivio.bluetooth.api.enumdefined.BpMeasureVaule;
import com.quarivio.bluetooth.api.enumdefined.CmdRespone;
import com.quarivio.bluetooth.api.enumdefined.DeviceMeasureError;
import com.quarivio.bluetooth.api.enumdefined.MeasureDataPackageKey;
import com.melmetec.tchat.http.ss.request.TCXYReportStatusRequest;
import com.melmetec.tchat.http.ss.response.SimpleVolleyResponse;
import com.melmetec.tchat.http.ss.tools.ServerErrorLogTools;
import com.melmetec.tchats.App;
import com.melmetec.tchats.BaseActivity;
import com.solrono.sdk.measureoperationapi.BTMeasureType;
import com.solrono.sdk.measureoperationapi.MeasureOperationApi;
import com.solrono.sdk.measureoperationapi.ValidateErrorType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class TCXYBaseActivity  extends BaseActivity{

	/**
	 * Taken from the SDK singleton in initSdk or connectBluetooth and null until then, which is
	 * why isMeasuring, disconnectDevice, stopMeasuring and onDestroy check it first.
	 */
	private MeasureOperationApi measureApi;
	/**
	 * While true, postToUi runs a ShowMessageTask on the UI thread for each logged response.
	 */
	private  boolean logEnabled=true;
	/**
	 * Changed only through setReportId.
	 */
	private String reportId = "-1";
	/** The last Bp_Progress value, attached to every later wave sample; "-1" until one arrives. */
	private String progress = "-1";
	
	/**
	 * Set by connectBluetooth; reportStartStatus and reportEndStatus read it without a null check,
	 * so connectBluetooth must run before them.
	 */
	private  XYUser user;
	/**
	 * Static, so one abort affects every instance; stop, disconnect and Bluetooth failure states
	 * set it, and connectBluetooth clears it. While it is true, isMeasuring returns false and
	 * connectBluetooth goes ahead even if the SDK still reports checking.
	 */
	protected static boolean measureAborted = false;
	
	/**
	 * Sent on every uploadLog call together with productCode and sdkName.
	 */
	private static String sdkVersion = "3.0.2";
	private static String productCode = "hpm";
	private static String sdkName = "小云检测SDK";
	
	/**
	 * Written only in onBluetoothStateChanged; disconnectDevice calls disconnectBt only when one
	 * of these two flags is set.
	 */
	private static boolean connecting = false;
	private static boolean connected = false;
	
	/**
	 * 错误日志收集器
	 */
	private ServerErrorLogTools errorLogTools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// uploadLog relies on this instance, so it must be set before any SDK call that may log.
		errorLogTools = ServerErrorLogTools.getInstence(this);
	}
	
	protected void initSdk() {
		try {
			measureApi = MeasureOperationApi.getInstance();
			// initial runs only on the first call; later calls reuse the initialised singleton.
			// Any exception here is logged as Y1001 and not rethrown.
			if(!measureApi.isInitialized())
			    measureApi.initial(App.getContext(), "prod", new MeasureInitialCallback(this));
			measureApi.setDebug(true);

		} catch (Exception e) {
			uploadLog("Y1001", TipMessages.initErrorMsg);
		}
	}

	protected boolean isMeasuring() {
		// Counts as measuring only while the SDK is checking and no abort has been flagged since
		// the last connect.
		return measureApi != null && measureApi.isChecking() && !measureAborted;
	}

	protected void connectBluetooth(final XYUser mUser) {
		Log.v("demo", "connectBt--->" + mUser.getUser());
		this.user = mUser;
		measureApi = MeasureOperationApi.getInstance();
		// A running measurement that was not aborted blocks a second connect. The method returns
		// without registering callbacks, although the user field was already replaced.
		if (measureApi.isChecking() && !measureAborted) {
			return;
		}

		// Cleared here so that startMeasure will run once the connected state arrives.
		measureAborted = false;
		// Each SDK step has its own try block, so a failing step logs Y1005 and the later steps
		// still run.
		try {
			measureApi.setUserInfo("", mUser.getmName(), mUser.getmSex(), mUser.getmAge(), mUser.getmHeight(), mUser.getmWeight());
		} catch (Exception e) {
			uploadLog("Y1005", TipMessages.setUserInfoErrorMsg);
		}
		measureApi.setThirdUserId(mUser.getUser());
		try {
			measureApi.getMeasureApi(this, true);
		} catch (Exception e) {
			uploadLog("Y1005", TipMessages.getBtApiErrorMsg);
		}
		
		// Registered before connectBt, so state changes raised by the connection attempt have a
		// listener.
		measureApi.setBluetoothStateCallback(new BluetoothStateListener(this));
		measureApi.setDeviceErrorCallback(new DeviceMeasureErrorListener(this));
		try {
			Log.v("demo", "start---> ConnectBt--->");
			measureApi.connectBt(true);
		} catch (Exception e) {
			uploadLog("Y1005", TipMessages.connectBtErrorMsg);
		}
	}

	/**
	 * Reached from onBluetoothStateChanged on BT_STATE_CONNECTED. It returns silently when the
	 * user info is invalid, after checkUserInfo has shown a toast, or when the SDK is not
	 * initialised.
	 */
	private void startMeasure() {
		if(!checkUserInfo()){
			return;
		}
		
		if(!measureApi.isInitialized()){
		    return;
		}
		
		// All result and error listeners are set before startMeasure, so no early callback is
		// missed.
		measureApi.setMeasureType(BTMeasureType.BP_Pulse);
		measureApi.setBpValueListener(new BpValueListener(this));
		measureApi.setBpPValueCheckFinishListener(new BpUploadListener(this));
		measureApi.setBpMeasureCallback(new BpMeasureErrorListener(this));
		measureApi.setReportIdListener(new ReportIdCallback(this));
		measureApi.setDevcieInfoCallback(new DeviceInfoListener(this));

		try {
			// Skips the start if stopMeasuring or disconnectDevice flagged an abort between
			// connecting and this call.
			if (!measureAborted) {
				measureApi.startMeasure(new CmdResponseListener(this), new ReportDataCallback(this));
				measureAborted = false;
			}

		} catch (Exception e) {
			uploadLog("Y1001", TipMessages.startMeasureErrorMsg);
		}
	}

	protected void reportStartStatus(){
		Log.v("demo", "upReportStatusToServices_start-------------> ");
		// The current epoch milliseconds go in the third argument and the fourth stays empty;
		// reportEndStatus fills the report id and puts the time in the fourth argument instead.
		TCXYReportStatusRequest request = new TCXYReportStatusRequest(user.getUser(),"",new Date().getTime()+"","",new SimpleVolleyResponse());
		request.send();
	}
	
	protected void reportEndStatus(String reportId){
		Log.v("demo", "upReportStatusToServices_end-------------> ");
		TCXYReportStatusRequest request = new TCXYReportStatusRequest(user.getUser(),reportId,"",new Date().getTime()+"",new SimpleVolleyResponse());
		request.send();
	}
	
	protected void onMeasureProgress(int progress){
		
	}
	protected void onMeasureMessage(String key, String message) {
	}
	protected void onDeviceMessage(String message){
		
	}
	
	protected void reportError(String message){
		// The message goes to onError only when isNetWorkConnecting returns true; otherwise it is
		// dropped.
		if(isNetWorkConnecting())
		    onError(message);
	}

	private void logUmengEvent(String data){
		// Skipped until connectBluetooth has set a user; the user key is built as name_id.
		if (user != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user",user.getmName()+"_"+user.getmID());
			map.put("data", data);
			MobclickAgent.onEvent(this, "Respone", map);
		}
	}

	/**
	 * Keeps an SDK response: written to a file, shown while logging is on, and sent to umeng.
	 */
	protected void logResponse(String data){
		saveResponseToFile(data);
		postToUi(data);
		logUmengEvent(data);
	}

	/**
	 * The SDK could not start (e.g. its key was refused): logged like a response and reported as
	 * an error.
	 */
	protected void reportInitialFail(String reason){
		logResponse(reason);
		reportError(reason);
	}

	protected void showMessage(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private void postToUi(final String data){
		if(logEnabled){
			this.runOnUiThread(new ShowMessageTask(this,data));
		}
	}

	private void saveResponseToFile(String data){
		// Null or empty data writes nothing. Each call creates a new file named by the current
		// milliseconds, for example 12345response.txt. A second call in the same millisecond
		// overwrites that file, because the stream opens with append set to false.
		if(!TextUtils.isEmpty(data)){
			String dir = getStorageDir();
			String logFileName = new Date().getTime()+"response.txt";
			String logPath = dir+"/"+logFileName;
			// getBytes uses the platform default charset.
			byte[] logBuffer = data.getBytes();
			FileOutputStream output = null;


			File sFile = new File(logPath);
			if(!sFile.exists()){
				try {
					sFile.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try{
				output = new FileOutputStream(logPath, false);
				output.write(logBuffer);
				output.flush();
				if(output!=null){
					output.close();
				}
			}catch (Exception e) {
			}finally{
				if(output!=null){
					try {
						output.close();
					} catch (Exception e2) {
					}
				}
			}
		}
	}

	public static String getStorageDir() {
		boolean exists = (android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED));
		// Falls back to the app's internal files directory when external storage is not mounted.
		File rootFile =exists ? android.os.Environment.getExternalStorageDirectory() : App.getContext().getFilesDir();
		String rootDir = rootFile.getPath();
		String appDir = new StringBuilder()
				.append(rootDir)
				.append("/kullo/xy/")
				.toString();
		File dirFile = new File(appDir);
		// A plain file sitting at the directory path is deleted so that mkdirs can create the
		// directory there.
		if (dirFile.isFile()) {
			dirFile.delete();
		}

		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return appDir;
	}

	protected void onCmdResponse(CmdRespone state){
		// Maps start BP to 1, start pulse to 2 and stop to 3, and any other response to 0. For
		// example, Cmd_Respone_Stop_Measure logs Y1001 and passes 3 to onCmdStateChanged.
		int cmdState = 0;
		switch (state) {
		case Cmd_Respone_Start_BP:
			cmdState = 1;
			break;
		case Cmd_Respone_Start_Pulse:
			cmdState = 2;
			break;
		case Cmd_Respone_Stop_Measure:
			cmdState = 3;
			uploadLog("Y1001", TipMessages.stopResponseMsg);
			break;
		default:
			break;
		}
		onCmdStateChanged(cmdState);
	}
	protected void onCmdStateChanged(int state){
		
	};
	protected void onBpMeasureError(BpMeasureError bpError){
		// For an error not listed, message stays empty, yet onBpErrorMessage still gets "" and
		// measuring is still stopped.
		String message = "";
		switch (bpError) {
		case Measure_Error_Body_Shake:
			message = "移动身体";
			uploadLog("Y1007", TipMessages.moveBodyMsg);
			break;
		case Measure_Error_Pressure_Low:
			message = "压力错误，腕带松弛";
			uploadLog("Y1007", TipMessages.pressureErrorMsg);
			break;
		case Measure_Error_Prelum_Timeout:
			message = "加压超时";
			uploadLog("Y1007", TipMessages.inflateTimeoutMsg);
			break;
		case Measure_Error_Measure_Pulse_Fail:
			message = "测量脉搏失败";
			uploadLog("Y1007", TipMessages.pulseFailMsg);
			break;
			
		default:
			break;
		}
		onBpErrorMessage(message);
		stopMeasuring();
	}
	
	/**
	 * Every key is only logged; the bytes are not used.
	 */
	protected void onDataPackage(MeasureDataPackageKey key, byte[] data){
		switch (key) {
		default:
			Log.v("demo", "onUpBPValue---> " + key);
		}
	}
	
	protected void onBpValue(BpMeasureVaule key, String value){
		switch (key) {
		case Measure_Vaule_Key_BP_RealTime_Wave:
			// Wave samples arrive comma-separated, and each one is passed with the last stored
			// progress. With progress "40" and value "1,2,3" there are three calls: ("40","1"),
			// ("40","2") and ("40","3"). An empty value gives a single call with "".
			String[] arryData = value.split(",");
			for(int i=0;i< arryData.length;i++){
				onBpWaveData(progress,arryData[i]);
			}
			break;
		case Measure_Vaule_Key_Bp_Progress:
			// progress is never reset, so a new measurement reuses the old value until its first
			// progress update.
			progress = value;
			break;
		default:
			break;
		}
	}
	
	protected void onBpWaveData(String progress, String data){
		
	}
	
	protected void setReportId(String reportId){
		this.reportId = reportId;
	}
	
	protected boolean isConnecting(){
		return connecting;
	}
	
	protected boolean isConnected(){
		return connected;
	}
	
	protected void onBluetoothStateChanged(BluetoothDeviceState stateCode){
		// State codes are 1 to 6 for the listed cases and 0 for any other state.
		int state = 0;
		switch (stateCode) {
		case BT_STATE_CONNECTTING:
			//连接中
			connected = false;
			connecting = true;
			state = 1;
			break;
		case BT_STATE_CONNECTED:
			//连接成功
			connected = true;
			state = 2;
			Log.v("demo", "BT_STATE_CONNECTED");
			// Measuring starts automatically as soon as the device connects.
			startMeasure();
			break;
		case BT_STATE_DIS_CONNECTED:
			//断开连接
			connected = false;
			connecting = false;
			state = 3;
			Log.v("demo", "BT_STATE_DIS_CONNECTED");
			// Marking the abort first keeps isMeasuring false even if stopMeasuring throws before
			// setting the flag itself.
			measureAborted = true;
			stopMeasuring();
			onBluetoothError("蓝牙断开连接，请重试");
			uploadLog("Y1004", TipMessages.btDisconnectedMsg);
			break;
		case BT_STATE_CONNECT_FAILE:
			//连接失败
			connected = false;
			connecting = false;
			state = 4;
			measureAborted = true;
			uploadLog("Y1004", TipMessages.btConnectFailMsg);
			break;
		case BT_NOT_SUPPORT_BT:
			//手机不支持蓝牙
			connected = false;
			state = 5;
			measureAborted = true;
			uploadLog("Y1004", TipMessages.btUnsupportedMsg);
			break;
		case BT_NOT_SUPPORT_BLE:
			//手机不支持BLE
			connected = false;
			state = 6;
			measureAborted = true;
			uploadLog("Y1004", TipMessages.btUnsupportedAltMsg);
			break;
		default:
			break;
		}
		onConnectStateChanged(state);
	}
	
	protected void onBluetoothError(String msg){
		
	}
	protected void onConnectStateChanged(int state){
		
	}
	
	protected void onDeviceError(DeviceMeasureError errorCode){
		// An error not listed passes an empty result to onDeviceErrorMessage.
		String result = "";
		switch (errorCode) {
		case Measure_Error_Device_Low_Power:
			result = "设备电压低";
			uploadLog("Y1007", TipMessages.lowBatteryMsg);
			break;
		case Measure_Error_Device_Not_Support_Check_Type:
			result = "不支持当前检测类型";
			uploadLog("Y1007", TipMessages.unsupportedTypeMsg);
			break;
		default:
			break;
		}
		Log.v("demo", result);
		onDeviceErrorMessage(result);
	}
	
	/**
	 * 检查用户信息
	 */
	private boolean checkUserInfo() {
		String msg = null;

		//检查用户信息的完整性
		ValidateErrorType error = measureApi.validateErrorType();
		switch (error) {
		case NULL_ID:
			msg = "用户id为空";
			uploadLog("Y1003", TipMessages.userIdEmptyMsg);
			break;
		case NULL_NAME:
			msg = "用户姓名为空";
			uploadLog("Y1003", TipMessages.userNameEmptyMsg);
			break;
		case NULL_SEX:
			msg = "用户性别为空";
			uploadLog("Y1003", TipMessages.userGenderEmptyMsg);
			break;
		case NULL_AGE:
			msg = "用户年龄为空";
			uploadLog("Y1003", TipMessages.userAgeEmptyMsg);
			break;
		case NULL_HEIGHT:
			msg = "用户身高为空";
			uploadLog("Y1003", TipMessages.userHeightEmptyMsg);
			break;
		case NULL_WEIGHT:
			msg = "用户体重为空";
			uploadLog("Y1003", TipMessages.userWeightEmptyMsg);
			break;
		case NULL_THIRD_USER_ID:
			msg = "第三方绑定id为空";
			uploadLog("Y1003", TipMessages.thirdPartyIdEmptyMsg);
			break;

		// Only INFO_RIGHT returns true; every other value, including ones not listed, shows a
		// toast and returns false.
		case INFO_RIGHT:
			return true;
		default:
			break;
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		// 信息不完整
		return false;
	}
	
	/**
	 * Same network gate as reportError.
	 */
	protected void reportErrorWhenConnected(String msg){
		if(isNetWorkConnecting())
		   onError(msg);
	}
	
	protected void onError(String msg){
		
	}

	/**
	 * By default BP and device errors both reach onError unless a subclass overrides these.
	 */
	protected void onBpErrorMessage(String msg){
		onError(msg);
	}

	protected void onDeviceErrorMessage(String msg) {
		onError(msg);
	}
	
	protected void onRawResponse(String msg) {
		
	}
	
	protected void onReset(){
		
	}
	
	protected void onRawData(String msg){
		
	}
	
	protected void disconnectDevice() {
		// Set before the try block, so the abort holds even when disconnectBt throws.
		measureAborted = true;
		try {
			if(measureApi != null)
			    if(connecting || connected){
			    	measureApi.disconnectBt();
			    	uploadLog("Y1004", TipMessages.disconnectBtMsg);
			    }
			
		} catch (Exception e) {
			uploadLog("Y1004", TipMessages.disconnectBtErrorMsg);
		}
	}

	protected void stopMeasuring() {
		measureAborted = true;
		try {
			// Y1006 is logged even when measureApi is null, because the log call sits outside the
			// null check.
			if(measureApi != null)
				measureApi.stopMeasure();
			uploadLog("Y1006", TipMessages.stopMeasureMsg);
		} catch (Exception e) {
			uploadLog("Y1006", TipMessages.stopMeasureErrorMsg);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Skipped when the SDK was never initialised. Otherwise the order is disconnect, stop,
		// release the SDK, then log, so the release comes after both stop calls.
		if (measureApi!= null && measureApi.isInitialized()) {
			disconnectDevice();
			stopMeasuring();
			measureApi.onDestory();
			uploadLog("Y1006", TipMessages.exitMeasureMsg);
		}
		super.onDestroy();
	}
	
	/**
	 * 发送日志到服务器
	 */
	final void uploadLog(String errorCode, String errorLog) {
		// Uses errorLogTools from onCreate, so any call made before onCreate throws a
		// NullPointerException.
		errorLogTools.upLoadLog(this, errorCode, productCode,
				MeasureOperationApi.getUrl(), errorLog, "1", sdkName,
				sdkVersion);
	}
}
