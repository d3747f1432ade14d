/*
 * Wraps a native blood and glucose protocol library in a lazily created singleton that holds one
 * outgoing sender and one listener. Outgoing frames go through send to the injected
 * IBlueToothDataSender, and events passed to notifyUI are relayed to the registered
 * BloodProtocalListener. Set the sender and listener before traffic starts, because send returns
 * false and notifyUI drops events while they are null.
 */
package com.quarivio.bluetooth.sdk.blood;

import android.util.Log;

import com.quarivio.bluetooth.common.BytesUtil;
import com.quarivio.bluetooth.operation.IBlueToothDataSender;

public class BloodProtocalManager
{
   private final static  String   TAG = "BloodProtocalManager";
   private static BloodProtocalManager instance = null;
    private BloodProtocalListener   mListener = null;
    private IBlueToothDataSender  mSender = null;
	 static {
	    // Both libraries load when the class initializes, so the native methods are linked before
	    // getInstance can call init.
	    System.loadLibrary("hbsdk");
	    System.loadLibrary("hbsdkJni");
	  }
	 
	 public static BloodProtocalManager getInstance(){
		 if(instance == null ){
			 instance = new BloodProtocalManager();
			 // init runs only on the call that creates the instance, so later getInstance calls
			 // reuse the same native state.
			 instance.init();
		 }		
		 return instance;
	 }

    public void setBluetoothSender(IBlueToothDataSender sender)
    {
         mSender = sender;
    }
    public void registerListener(BloodProtocalListener  listenr)
    {
        mListener = listenr;
    }
  public boolean send( byte[] buffer) {

      Log.e(TAG,"MprBGProtocalManager----send="+buffer.toString());
      if (mSender == null) { 
         return false; 
      }
      return mSender.sendBlueToothData(buffer);
    }

  public void notifyUI(int event, int param1, int datalen, byte[] data) {
      Log.e(TAG,"MprBGProtocalManager---notifyUI--event="+event+",param="+param1+",datalen="+datalen);
      // The payload is hex-logged only when datalen is positive and the array exists, so an empty
      // or null payload just logs the header line.
      if(datalen>0&&data!=null){
     	 Log.e(TAG,"MprBGProtocalManager---notifyUI--data ="+BytesUtil.bytesToHex(data));
      }
      if (mListener != null){
        	  mListener.onBloodNotify(event, param1, data,datalen);
      }  
    }
    private native  int init();

    public  native int mprBleSendCmd(int type,int mac);

    public native void parseMprBleBloodData(byte[] buf);
    
    public native void parseMprBtjdBloodData(byte[] buf);
    
    public native void parseBeneBleGlucoseData(byte[] buf);
}
