/*
 * Chinese display and log texts for initialization, Bluetooth connection, measurement, device
 * faults, missing user data and device-info labels, used by classes such as DeviceInfoListener and
 * ReportDataCallback. The fields are public static but not final, so any code can reassign them at
 * runtime.
 */
package com.melmetec.tchats.ss.web2;

public class TipMessages {
	/**
	 * Status texts for setting up the measuring service, connecting and disconnecting Bluetooth,
	 * getting the report, stopping or exiting a measurement, and command responses.
	 */
	public static String initSuccessMsg = "小云初始化成功";
	public static String initFailMsg = "小云初始化失败";
	public static String initErrorMsg = "小云初始化异常";
	public static String setUserInfoErrorMsg = "小云设置用户信息异常";
	public static String getBtApiErrorMsg = "获取蓝牙检测API异常";
	public static String connectBtMsg = "小云连接蓝牙";
	public static String connectBtErrorMsg = "小云连接蓝牙异常";
	public static String getReportDoneMsg = "获取报告完成";
	public static String disconnectBtMsg = "小云断开蓝牙";
	public static String disconnectBtErrorMsg = "小云断开蓝牙异常";
	public static String stopMeasureMsg = "小云停止检测";
	public static String stopMeasureErrorMsg = "小云停止检测异常";
	public static String exitMeasureMsg = "小云退出检测";
	public static String startBpResponseMsg = "开始检测血压响应";
	public static String startHeartResponseMsg = "开始检测心脉响应";
	public static String stopResponseMsg = "停止检测响应";

	/**
	 * Texts for reporting to the server and for starting a measurement.
	 */
	public static String startUploadMsg = "开始上报服务器";
	public static String endUploadMsg = "结束上报服务器";
	public static String startMeasureMsg = "开始检测";
	public static String startMeasureFailMsg = "开始检测失败";
	public static String startMeasureErrorMsg = "开始检测异常";
	public static String moveBodyMsg = "移动身体";

	/**
	 * Device-side measurement faults: loose wristband pressure, inflation timeout, pulse failure,
	 * low device voltage and unsupported measurement type.
	 */
	public static String pressureErrorMsg = "压力错误，腕带松弛";
	public static String inflateTimeoutMsg = "加压超时";
	public static String pulseFailMsg = "测量脉搏失败";
	public static String lowBatteryMsg = "设备电压低";
	public static String unsupportedTypeMsg = "不支持当前检测类型";

	/**
	 * Bluetooth connection states.
	 */
	public static String btConnectingMsg = "蓝牙连接中";
	public static String btConnectedMsg = "蓝牙连接成功";
	public static String btDisconnectedMsg = "蓝牙断开连接";
	public static String btConnectFailMsg = "蓝牙连接失败";
	public static String btUnsupportedMsg = "不支持蓝牙";
	public static String btUnsupportedAltMsg = "不支持蓝牙";

	/**
	 * Empty-field messages for user id, name, gender, age, height, weight and third-party binding
	 * id.
	 */
	public static String userIdEmptyMsg = "用户id为空";
	public static String userNameEmptyMsg = "用户姓名为空";
	public static String userGenderEmptyMsg = "用户性别为空";
	public static String userAgeEmptyMsg = "用户年龄为空";
	public static String userHeightEmptyMsg = "用户身高为空";
	public static String userWeightEmptyMsg = "用户体重为空";
	public static String thirdPartyIdEmptyMsg = "第三方绑定id为空";

	/**
	 * Labels that DeviceInfoListener puts in its Y1009 logs.
	 */
	public static String deviceMacLabel = "设备MAC地址";
	public static String deviceNameLabel = "设备名称";
	public static String deviceVersionLabel = "设备版本";

}
