/*
 * Builds a text report from a stream of blood-analyser notifications sent by BloodProtocalManager,
 * then passes the finished report to BluetoothSettings.bloodMeasureValueCallback. Each
 * onBloodNotify call decodes its bytes. Depending on type and cmd, it then clears or adds to the
 * static resultText. A final completion command posts the report through sendResult to a Handler,
 * which calls the callback. Each field is written as label;value;reference, and most fields end
 * with '#'.
 */
package com.quarivio.bluetooth.measuremodule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarivio.bluetooth.api.enumdefined.BloodMeasureVauleKey;
import com.quarivio.bluetooth.common.BluetoothSettings;
import com.quarivio.bluetooth.sdk.blood.BloodProtocalListener;
import com.quarivio.bluetooth.sdk.blood.BloodProtocalManager;

import java.io.UnsupportedEncodingException;

/**
 * 
 * 血液检测数据处理
 */
public class BloodMeasureModule implements BloodProtocalListener {
	static String logTag = "BloodCheckModule";
	private static BloodMeasureModule instance = null;
	/**
	 * Shared store for the report being built. For each type, cmd 0 must arrive first so the
	 * report starts empty; each later command adds one field.
	 */
	private static String resultText;
	
	/**
	 * Lazy singleton with no synchronization. The constructor registers the instance as a protocol
	 * listener, so every new instance adds one registration.
	 */
	public static BloodMeasureModule getInstance() {
		if (instance == null) {
			instance = new BloodMeasureModule();
		}
		return instance;
	}
	
	public BloodMeasureModule() {
		BloodProtocalManager.getInstance().registerListener(this);
	}
	
	@Override
	public void onBloodNotify(int type, int cmd, byte[] data, int bDataLen) {
		// Stays empty when there is no payload or decoding fails, so such fields are added with an
		// empty value. Type 2 is decoded as UTF-8; types 0 and 1 are decoded as GBK.
		String strData = "";
		try{
		if(bDataLen > 0 && data!=null)
			strData = new String(data, type == 2 ? "UTF-8" : "GBK");
		}catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// 血脂检测数据
		if(type	== 0 )
		{
			switch (cmd) {
			case 0:
				resultText = "";
				break;
			case 1:// 序列号
				resultText += "序列号;"+strData+"; #";
				break;
			case 2:// 日期
				// Spaces become hyphens, so the payload "a b c" is written as "a-b-c".
				strData = strData.replaceAll(" ", "-");
				resultText += "日   期;"+strData+"; #";
				break;
			case 3:// 时间
				resultText += "时   间;"+strData+"; #";
				break;
			case 4:// 结果
				// Here the result field writes a fixed label and ignores the payload, unlike type
				// 1.
				resultText += "结   果;"+"血液检测"+"; #";
				break;
			case 5:// 批号
				resultText += "批   号;"+strData+"; #";
				break;
			case 6:// 胆固醇
				// With payload "4.2" this adds "CHOL\n总胆固醇;4.2;<5.18mmol/L#": a code, a newline,
				// the name, the value and the reference range.
				resultText += "CHOL\n"+"总胆固醇;"+strData+";<5.18mmol/L#";
				break;
			case 7:// 高密度脂蛋白
				resultText += "HDL CHOL\n"+"高密度脂蛋白;"+strData+";>=1.04mmol/L#";
				break;
			case 8:// 甘油三酯
				resultText += "TRIG\n"+"甘油三酯;"+strData+";<1.70mmol/L#";
				break;
			case 9:// 低密度脂蛋白
				resultText += "CALC LDL\n"+"低密度脂蛋白;"+strData+";<3.12mmol/L#";
				break;
			case 10:// 比值
				resultText += "TC/HDL\n"+"比值;"+strData+";<5";
				break;
			case 11:// 完成
				// Posts the report with what 2. Strings are immutable, so the report is fixed at
				// this point and later additions do not change what is sent.
				sendResult(2, resultText);
				break;
			default:
				break;
			}
		}
		// 血脂检测数据
		else if(type	== 1 )
		{
			// Same fields as type 0, but each command number is two higher, and the result field
			// holds the payload.
			switch (cmd) {
			case 0:
				resultText = "";
				break;
			case 3:// 序列号
				resultText += "序列号;"+strData+"; #";
				break;
			case 4:// 日期
				strData = strData.replaceAll(" ", "-");
				resultText += "日   期;"+strData+"; #";
				break;
			case 5:// 时间
				resultText += "时   间;"+strData+"; #";
				break;
			case 6:// 结果
				resultText += "结   果;"+strData+"; #";
				break;
			case 7:// 批号
				resultText += "批   号;"+strData+"; #";
				break;
			case 8:// 胆固醇
				resultText += "CHOL\n"+"总胆固醇;"+strData+";<5.18mmol/L#";
				break;
			case 9:// 高密度脂蛋白
				resultText += "HDL CHOL\n"+"高密度脂蛋白;"+strData+";>=1.04mmol/L#";
				break;
			case 10:// 甘油三酯
				resultText += "TRIG\n"+"甘油三酯;"+strData+";<1.70mmol/L#";
				break;
			case 11:// 低密度脂蛋白
				resultText += "CALC LDL\n"+"低密度脂蛋白;"+strData+";<3.12mmol/L#";
				break;
			case 12:// 比值
				resultText += "TC/HDL\n"+"比值;"+strData+";<5";
				break;
			case 13:// 完成
				sendResult(2, resultText);
				break;
			default:
				break;
			}
		}	
		// 血糖、尿酸、胆固醇检测数据
		else if(type	== 2) {
			switch (cmd) {
			case 0:
				resultText = "";
				break;
			case 2:// 日期
				resultText += "日   期;"+strData+"; #";
				break;
			case 3:// 时间
				resultText += "时   间;"+strData+"; #";
				break;
			case 4:// 结果
				resultText += "结   果;"+strData+"; #";
				break;
			case 5:// 血糖
				resultText += "GLUC\n"+"血糖;"+strData+";6.7~9.4mmol/L";
				break;
			case 6:// 尿酸
				resultText += "UA\n"+"尿酸;"+strData+";0.15~0.48mmol/L";
				break;
			case 7:// 胆固醇
				resultText += "CHOL\n"+"胆固醇;"+strData+";<5.18mmol/L";
				break;
			case 8:// 完成
				// Type 2 reports are posted with what 1 instead of 2.
				sendResult(1, resultText);
				break;
			default:
				break;
			}
		}
	}
	 
	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs the module,
	 * and the callback runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String value = "";
				// Both codes send the report under the same value key and differ only in log text.
				// Nothing is sent when no callback is registered.
				switch (msg.what) {
				case 2:
					if(null != BluetoothSettings.bloodMeasureValueCallback)
					{
						value = msg.getData().getString("strMeg");
						Log.e(logTag, "----->MPR_BLOOD_CHECK--------:"+value );
						BluetoothSettings.bloodMeasureValueCallback.bloodMeasureVauleCallback(BloodMeasureVauleKey.Measure_Vaule_Key_Mpr_Blood_Measure, value);
					}
		
					break;
				case 1:
					if(null != BluetoothSettings.bloodMeasureValueCallback)
					{
						value = msg.getData().getString("strMeg");
						Log.e(logTag, "----->BENE_BLOOD_CHECK--------:"+value );
						BluetoothSettings.bloodMeasureValueCallback.bloodMeasureVauleCallback(BloodMeasureVauleKey.Measure_Vaule_Key_Mpr_Blood_Measure, value);
					}
		
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 *  通过Handler转发检测结果
	 * @param strMeg 返回数据
	 */
	private void sendResult(int iWhat,String strMeg)
	{
		Message msg = new Message();
		msg.what = iWhat;
		Bundle bundle = new Bundle();
		// Stored under "strMeg", the key that handleMessage reads back.
		bundle.putString("strMeg", strMeg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

}
