/*
 * Drives a Bluetooth serial module over a USB link with text AT commands, and parses its text
 * replies to scan for, connect to, watch and drop a device. Each command method sets cmdStep
 * before sending through sender, and sendData uses cmdStep to pick how to parse the reply.
 * btState, autoConnect and connectNum decide between retrying, failing and reporting a disconnect.
 * A chosen device is stored in deviceId as "name#mac", which getMac and getDeviceName split. State
 * changes reach listeners as message codes posted to BtMessageHandler.
 */
package com.quarivio.bluetooth.measuremodule;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothDerviceType;
import com.quarivio.bluetooth.common.BluetoothState;
import com.quarivio.bluetooth.common.BluetoothSettings;
import com.quarivio.bluetooth.operation.UsbOperation;
import com.quarivio.bluetooth.sdk.xyhealth.HPProtocalManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 对小云设备的蓝牙连接进行了处理
 *
 */
public class UsbToBtConnectBtModule implements UsbToBtCmdRetutnDataSender {
	
	/**
	 * Created on the first getInstance call; the public constructor still allows separate
	 * instances.
	 */
	private static UsbToBtConnectBtModule  instance = null;
	 
	/**
	 * 发送命令的接口
	 */
	private UsbOperation  sender = null;
	
	/**
	 * 当前发送的命令类型
	 */
	private int cmdStep = -1;
	
	/**
	 * 保存扫描返回数据
	 */
	private String scanResult;
	
	/**
	 * 蓝牙连接状态
	 */
	private BluetoothState btState = BluetoothState.BT_CONNECT_LOST;
	
	
	/**
	 * 保存搜索到的小云的设备
	 */
	private List devices = new ArrayList();
	
	/**
	 * 是新链接蓝牙，还是保持链接
	 */
	private boolean  autoConnect = true;
	
	/**
	 * 失败尝试链接的次数
	 */
	private int connectNum = 0;
	
	/**
	 * 当前连接的设备Id
	 */
	private String deviceId = "";
	
	/**
	 * 是否先使用保存的Mac地址进行链接
	 */
	private boolean  useCachedMac = true ;
	

	/**
	 * 执行命令过程中主线程通知消息的
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new BtMessageHandler(this);
	
	
	/**
	 * Fields keep their declared defaults: cmdStep -1, btState BT_CONNECT_LOST, and autoConnect
	 * and useCachedMac true.
	 */
	public UsbToBtConnectBtModule()
    {
    }

	
   public static UsbToBtConnectBtModule getInstance()
   {
	   if(instance == null)
	   {
		   Log.e("UsbToBtConnectBtModule", "--2---new-ConnectBluetoothModule---");
		   instance = new UsbToBtConnectBtModule();
	   }
	   return instance;
   }
   
   
   public final void setSender(UsbOperation  sender)
   {
	   // Every command method calls sender without a null check, so this must be set before
	   // startScanBt, connectBluetooth or disconnectBluetooth.
	   this.sender = sender;
   }
   
	/**
	 * 先断开所有链接，延时后重新链接蓝牙
	 * @param useCachedMac 是否先使用保存的Mac地址
	 */
	public final boolean startScanBt(boolean useCachedMac)
	{
		Log.e("UsbToBtConnectBtModule", "--------startScanBt-------mBtState="+btState);
		this.useCachedMac = useCachedMac;
		// cmdStep 5 matches no case in sendData, so replies to this AT+DISCALL are ignored.
		cmdStep = 5;
		String cmd = "AT+DISCALL\r\n";
		sender.sendBlueToothData(cmd.getBytes());
		Message msg = new Message();
		// Code 9 makes the handler call connectBluetooth 500 ms later, after the disconnect
		// command.
		msg.what = 9;
		handler.sendMessageDelayed(msg, 500);
		return true;
	}
   
	/**
	 * 链接蓝牙
	 */
	public final boolean connectBluetooth()
	{
		Log.e("UsbToBtConnectBtModule", "--------handerConnectBluetooth-------mBtState="+btState);

		// Starts a fresh attempt: scanBt and connectBt each raise connectNum, and the parsers stop
		// retrying once it reaches 3.
		autoConnect = true;
		connectNum = 0;
		
		sendStateMessage(1);
		
		if(useCachedMac)
		{
			String macName = BluetoothSettings.readUsbBtMacName();
			Log.e("UsbToBtConnectBtModule", "---1-->connectBluetooth,mMacName ="+macName);
			if(macName != null && !macName.equals(""))
			{
				Log.e("UsbToBtConnectBtModule", "--3-->connectBluetooth,mMacName ="+macName);
				deviceId = macName;
				// The cached id is used directly only if it splits into name and a 12-character
				// MAC, as in "XM12345678#A1B2C3D4E5F6". Any other value falls through to a scan.
				if (getMac().length() == 12)
				{	
					String device = getDeviceName();
					connectBt(getMac());
					return true;
				}
			}
			else
			{
				Log.e("UsbToBtConnectBtModule", "--2--->connectBluetooth,mMacName = kong");
			}
			//开始搜索设备
			scanBt();
		}
		else
		{
			//开始搜索设备
			scanBt();
		}
		return true;
	}

	
	/**
	 * 停止链接蓝牙
	 */
	public final boolean disconnectBluetooth()
	{
		// With autoConnect false, later scan or connect replies report a disconnect (code 3)
		// instead of retrying.
		UsbOperation.setUsbToBtEnabled(false);
		autoConnect = false;
		Log.e("UsbToBtConnectBtModule", "--------disconnectBluetooth------mBtState="+btState);
			// A running scan is stopped with AT+SCAN=0. A connection, or a connect in progress
			// (BT_SEARCH_STARTING with cmdStep 3), is dropped with AT+DISCALL. Any other state
			// reboots the module.
			if(btState == BluetoothState.BT_SEARCH_STARTING && cmdStep != 3)
			{
				Log.e("UsbToBtConnectBtModule", "--------stopScanBt---停止扫描搜索蓝牙-----");
				
				// Step 2 keeps appending replies to scanResult, so the scan end marker still
				// reaches analyseScanResult, which reports code 3 while autoConnect is false.
				cmdStep = 2;//关闭搜索蓝牙的命令
				String cmd = "AT+SCAN=0\r\n";
				sender.sendBlueToothData(cmd.getBytes());
			}
			else if(btState == BluetoothState.BT_CONNECT_SUCCESS
					|| (btState == BluetoothState.BT_SEARCH_STARTING && cmdStep == 3))
			{
				disconnectBt();
			}
			else
			{
				resetBt();
			}
		return true;
	}
		
	
	/**
	 * 开始扫描蓝牙
	 */
	private void scanBt()
	{
		connectNum++;
		
		Log.e("UsbToBtConnectBtModule", "--------handerStartScanBt---开始扫描搜索蓝牙-----");
		cmdStep = 1;//启动搜索蓝牙的命令
		String cmd = "AT+SCAN=1\r\n";
		btState = BluetoothState.BT_SEARCH_STARTING;
		// Cleared because scan replies are appended across sendData calls until the end marker
		// arrives.
		scanResult = "";
		sender.sendBlueToothData(cmd.getBytes());
	}
	
	/**
	 * 链接蓝牙
	 * @param mac
	 */
	private void connectBt(String mac)
	{
		Log.e("UsbToBtConnectBtModule", "--------connectBt---开始链接蓝牙-----Mac="+mac);
		
		// Connects and scans share one attempt count, so a cached-MAC connect uses up one of the
		// three tries.
		connectNum++;
		cmdStep = 3;//开始链接的命令
		String cmd = "AT+SPPCONN="+mac+"\r\n";
		sender.sendBlueToothData(cmd.getBytes());
	}
	
	/**
	 * 断开蓝牙
	 */
	private void disconnectBt()
	{
		Log.e("UsbToBtConnectBtModule", "--------disconnectBt---断开-----");
		cmdStep = 4;//发送断开蓝牙的命令
		String cmd = "AT+DISCALL\r\n";
		sender.sendBlueToothData(cmd.getBytes());
	}
	
	/**
	 * 重设蓝牙
	 */
	private void resetBt()
	{
		Log.e("UsbToBtConnectBtModule", "--------resetBt---复位-----");
		
		cmdStep = 6;//重被蓝牙的命令
		// cmdStep 6 matches no case in sendData, so replies to AT+REBOOT are ignored; the state
		// changes without notifying listeners.
		btState = BluetoothState.BT_CONNECT_LOST;
		String cmd = "AT+REBOOT\r\n";
		sender.sendBlueToothData(cmd.getBytes());
	}

	/**
	 * 分析接受到数据
	 * @param data
	 */
	@Override
	public final void  sendData(byte[] data)
	{
		// Decoded with the platform default charset. Steps 1 and 2 gather scan text, 3 and 4 parse
		// each chunk alone, and 7 watches for a drop; other steps discard the data.
		String strData = new String(data);
		
		switch(cmdStep)
		{
			case 1: //启动搜索蓝牙的命令返回
				// A scan list may arrive in pieces, so the whole text is re-split on each call and
				// acted on only once its last line is "+SCAN}".
				this.scanResult += strData; 
				Log.e("UsbToBtConnectBtModule", "-----1---usbToBtSendCmdData---scanResult="+scanResult);
				analyseScanResult(scanResult);
				break;
			case 2:
				this.scanResult += strData; 
				Log.e("UsbToBtConnectBtModule", "-----2---usbToBtSendCmdData---scanResult="+scanResult);
				analyseScanResult(scanResult);
				break;
			case 3:
				Log.e("UsbToBtConnectBtModule", "--3------usbToBtSendCmdData---strData="+strData);
				analyseConnectResult(strData);
				break;
			case 4:
				Log.e("UsbToBtConnectBtModule", "---4-----usbToBtSendCmdData---strData="+strData);
				analyseConnectResult(strData);
				break;
			case 7: //判断蓝牙状态状态返回
			 {
				 // Only a two-line reply whose second line ends in "+SPPSTAT=1" counts:
				 // "\r\n+SPPSTAT=1" splits into "" and "+SPPSTAT=1".
				 String[] data0 =  strData.split("\r\n");
				 if(data0 != null && data0.length == 2 && data0[1].endsWith("+SPPSTAT=1"))//蓝牙断开了或者链接失败
				 {
					 if(btState == BluetoothState.BT_CONNECT_SUCCESS)//如果断开了，发通知
					 {
						 Log.e("UsbToBtConnectBtModule", "----------蓝牙断开--------------");
						 btState = BluetoothState.BT_CONNECT_LOST;
						 sendStateMessage(3);
					 }
					 else
					 {
						 Log.e("UsbToBtConnectBtModule", "----------蓝牙链接失败--------------");
						 btState = BluetoothState.BT_CONNECT_FAILE;
						 sendStateMessage(4);
					 }
				 }
				 break;
			 }
		}
	}
	
	/**
	 * 分析搜索结果
	 * @param devicesStr
	 */
	private void analyseScanResult(String devicesStr)
	{
		if(devicesStr != null && devicesStr.length() > 0)
		{
			try
			{
				//如果包含结束符
				String[] data = devicesStr.split("\r\n");
				// split drops trailing empty strings, so text ending in "+SCAN}\r\n" still has
				// "+SCAN}" as its last element.
				if(data != null && data.length > 0 && data[data.length - 1].equals("+SCAN}") )//搜索到
				{
					Log.e("UsbToBtConnectBtModule", "-----3---analysisScanResult--扫描完成---");
					btState = BluetoothState.BT_SEARCH_FINSHED;
				
					devices.clear();
					//判断扫描到的小云设备
					for(int i=0 ; i<data.length ; i++)
					{
						String[] devide0= data[i].split(",");
						// A device line needs three comma-separated fields, with a third field of
						// at least 10 characters starting with "xm" in any case. For example,
						// "a,112233445566,XM12345678" is stored as "XM12345678#112233445566".
						if(devide0 != null)
						{
							//第二项为Mac地址，第三项为设备名称
							if(devide0.length == 3 && devide0[2].length()>=10 && 
									devide0[2].substring(0, 2).equalsIgnoreCase("xm"))
							{
								String device = devide0[2]+"#"+devide0[1];
								devices.add(device);
							}
						}
					}
	
					if(devices.size() > 0)
					{
						Log.e("UsbToBtConnectBtModule", "--------analysisScanResult--搜到的小云设备---list.size="+devices.size());
						// Only the first matching device is used.
						String[] device = ((String)devices.get(0)).split("#");
						if(device != null  && device.length == 2)
						{
							// Kept in full as name#mac; onConnectSuccess later saves it as the
							// cached id.
							this.deviceId = (String) devices.get(0);
							
							Log.e("UsbToBtConnectBtModule", "-------准备链接小云设备---device="+(String)devices.get(0));
							
							//开始链接蓝牙
							if(autoConnect)
							{
								connectBt(device[1]);
							}
							else
							{
								Log.e("UsbToBtConnectBtModule", "--------analysisScanResult--蓝牙断开---");
								btState = BluetoothState.BT_CONNECT_LOST;
								sendStateMessage(3);
							}
						}
					}
					else
					{
						if(!autoConnect)
						{
							Log.e("UsbToBtConnectBtModule", "--------analysisScanResult--蓝牙断开---");
							btState = BluetoothState.BT_CONNECT_LOST;
							sendStateMessage(3);
						}
						else
						{
							//没有扫描到小云设备
							Log.e("UsbToBtConnectBtModule", "--------analysisScanResult--没有扫描到小云设备---");
							// Example with no cached id: scans raise connectNum to 1, 2 and 3, and
							// when the third scan finds nothing, failure code 4 is sent.
							if(connectNum < 3) //循环扫描三次
							{
								scanBt();
							}
							else
							{
								Log.e("UsbToBtConnectBtModule", "--------analysisScanResult--蓝牙链接失败---");
								btState = BluetoothState.BT_CONNECT_FAILE;
								sendStateMessage(4);
							}
						}
					}
				}
			}
			catch(Exception ex)
			{
				// Any parse exception is printed and swallowed, leaving btState and cmdStep
				// unchanged.
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 分析链接结果
	 * @param strData
	 */
	private void analyseConnectResult(String strData)
	{
		// Each chunk is judged alone and only when it splits into exactly two lines; the ending of
		// the second line picks the branch.
		String[] data = strData.split("\r\n");
		
		if(data != null && data.length == 2)
		{
			Log.e("UsbToBtConnectBtModule", "-----------ret。data[1]="+data[1]);
			if(data[1].endsWith("+SPPSTAT=2"))//正在链接
			{
				Log.e("UsbToBtConnectBtModule", "------开始链接-----------");
				btState = BluetoothState.BT_CONNECT_STARTING;
			}
			else if(data[1].endsWith("+SPPSTAT=3"))//链接成功
			{
				if(autoConnect)
				{
					Log.e("UsbToBtConnectBtModule", "--------链接成功-----------");
					btState = BluetoothState.BT_CONNECT_SUCCESS;
					
					// The USB-to-BT path is enabled only here, and cmdStep 7 then makes sendData
					// watch for a later +SPPSTAT=1 drop.
					UsbOperation.setUsbToBtEnabled(true);
					
					//循环判断是否断开蓝牙
					cmdStep = 7;
					
					if (BluetoothSettings.deviceType == BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI)
					{
						Log.e("Sdk Debug","-------------------GetDeviceVersion-----获取设备版本号");
						HPProtocalManager.getInstance().retrieveDeviceVersion();
					}	
					
					// Code 10 runs onConnectSuccess on the handler thread one second later.
					Message msg = new Message();
					msg.what = 10;
					handler.sendMessageDelayed(msg, 1000); //延时
				}
				else
				{
					//断开蓝牙
					disconnectBt();
				}
			}
			else if(data[1].endsWith("+SPPSTAT=1")) //蓝牙断开或者链接失败
			{
				Log.e("UsbToBtConnectBtModule", "---1-----链接断开或失败-----------mConnectNum="+connectNum);
				if(autoConnect)
				{
					// A drop after a connection is reported as code 3; a failure before connecting
					// either retries with a new scan or gives up after three attempts.
					if(btState == BluetoothState.BT_CONNECT_SUCCESS)
					{
						Log.e("UsbToBtConnectBtModule", "----3----链接断开-----------mConnectNum="+connectNum);
						//断开蓝牙
						btState = BluetoothState.BT_CONNECT_LOST;
						sendStateMessage(3);
					}
					else
					{
						Log.e("UsbToBtConnectBtModule", "----3----链接失败-----------mConnectNum="+connectNum);
						//开始连接，循环三次
						if(connectNum < 3) // 循环连接三次
						{
							Log.e("UsbToBtConnectBtModule", "----4----链接失败-----重新扫描------");
							//重新扫描后连接
							scanBt();
						}
						else
						{
							Log.e("UsbToBtConnectBtModule", "----5----链接失败-----------");
							// The single space holds no '#', so getMac and getDeviceName return ""
							// until a new device is found, and the saved id is overwritten with an
							// empty string.
							this.deviceId = " ";
							BluetoothSettings.saveUsbBtMacName("");
							
							btState = BluetoothState.BT_CONNECT_FAILE;
							sendStateMessage(4);
						}
					}
				}
				else
				{
					Log.e("UsbToBtConnectBtModule", "----6----链接断开-----------");
					//断开蓝牙
					btState = BluetoothState.BT_CONNECT_LOST;
					sendStateMessage(3);
				}
			}
			else if(data[1].endsWith("OK"))
			{
				// BT_SEARCH_STARTING makes the ERROR branch below skip its retry. It also lets
				// disconnectBluetooth treat the state as a connect in progress while cmdStep is 3.
				btState = BluetoothState.BT_SEARCH_STARTING;
			}
			else if(data[1].endsWith("ERROR") && btState != BluetoothState.BT_SEARCH_STARTING)
			{
				// ERROR is ignored while btState is BT_SEARCH_STARTING or while autoConnect is
				// false.
				Log.e("UsbToBtConnectBtModule", "--------链接出错-----------");
				if(autoConnect)
				{
					//开始连接，循环三次
					if(connectNum < 3) // 循环判断蓝牙断开3次
					{
						//重新扫描
						scanBt();
					}
					else
					{
						Log.e("UsbToBtConnectBtModule", "--------链接失败-----------");
						this.deviceId = " ";
						BluetoothSettings.saveUsbBtMacName("");
						
						btState = BluetoothState.BT_CONNECT_FAILE;
						sendStateMessage(4);
					}
				}
			}
		}
	}
	
	
	/**
	 * //链接成功
	 */
	public final void onConnectSuccess()
	{
		Log.e("UsbToBtConnectBtModule", "----------蓝牙链接成功---");
		// The saved value is what connectBluetooth reads back when useCachedMac is set.
		BluetoothSettings.saveUsbBtMacName(deviceId);
		
		sendStateMessage(7);  //发送MacAddress
		sendStateMessage(8);  //发送设备名称
		sendStateMessage(2);  //发送连接成功消息
	}
	
	/**
	 * 获取链接的Mac地址
	 * @return
	 */
	final String getMac()
	{
		String retVaule = "";
		// For example, "XM12345678#112233445566" yields "112233445566"; an id without exactly one
		// '#' yields "".
		if(deviceId != null && !deviceId.equals(""))
		{
			String[] device = deviceId.split("#");
			if(device.length == 2)
				retVaule = device[1];
		}
		return retVaule;
	}
	
	/**
	 * 获取链接的设备名称
	 * @return
	 */
	final String getDeviceName()
	{
		String retVaule = "";
		
		// The id is split the same way as in getMac, but the first part is returned.
		if(deviceId != null && !deviceId.equals(""))
		{
			String[] device = deviceId.split("#");
			if(device.length == 2)
				retVaule = device[0];
		}
		return retVaule;
	}
	

	/**
	 * 发送蓝牙操作过程中，主线程结果的处理
	 * @param what
	 */
	private void sendStateMessage(int what)
	{
		// The message is only queued, so listeners run later on the handler's thread, in posting
		// order.
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
	
}
