/*
 * Singleton facade over a native blood pressure and ECG library. The Java side only holds the
 * sender, the listener and a device test type string. The native methods cover device commands and
 * tests, measurement start and stop, parsing of received bytes, BP calculation and baseline,
 * packet building and Butterworth filtering. Frames to the device leave through send, and notifyUI
 * hands id, type and payload to the registered IHPProtocalListener. Both libraries load in the
 * static initializer, and getInstance runs native init once on first creation.
 */
package com.quarivio.bluetooth.sdk.xyhealth;

import android.util.Log;

import com.quarivio.bluetooth.common.BytesUtil;
import com.quarivio.bluetooth.operation.IBlueToothDataSender;

public class HPProtocalManager 
{
	  static {
		    System.loadLibrary("hbsdk");
		    System.loadLibrary("hbsdkJni");
		  }
	  
    private IHPProtocalListener   mListener = null;
    private IBlueToothDataSender  mSender = null;
    private static HPProtocalManager instance = null;
    /**
     * The field is static but set and read through instance methods, so the value belongs to the
     * class rather than to any one object.
     */
    private static String mDeviceTestType;
    public  void setDeviceTestType(String deviceTestType){
    	mDeviceTestType = deviceTestType;
    }
    public  String getDeviceTestType(){
    	return mDeviceTestType;
    }
    public  static HPProtocalManager getInstance(){
		 if(instance == null ){
			 instance = new HPProtocalManager();
			 // init is called only for the newly created instance, so later getInstance calls
			 // share the native state it set up.
			 instance.init();
		 }		
		 return instance;
	 }

    public void setBluetoothSender(IBlueToothDataSender sender)
    {
         mSender = sender;
    }
    public void registerListener(IHPProtocalListener  listenr)
    {
        mListener = listenr;
    }
    public  boolean  send( byte[] buffer)
    {
      boolean result = false;
      // With no sender registered, the method logs and returns false, and nothing is transmitted.
      if( mSender == null ) 
      {
        Log.e("HPProtocalManager","----------mSender == null---");
        return result;
      }
      else
      {
        
       // The whole frame is logged as spaced hex before sending. The return value is whatever the
       // sender reports.
       Log.e("HPProtocalManager","----------send:"+BytesUtil.bytesToSpacedHex(buffer));
       result = mSender.sendBlueToothData(buffer);
       return result;
      }
    }
    public void  notifyUI(int id, int type, byte[] data)
    {
      // With no listener registered, the event is dropped silently.
      if(mListener != null)
      {
    	  mListener.onHBNotify(id, type, data);
      } 
    }
    
    private native  int init();

    public native int setDeviceBP(int[] buffer);
	
	public native int getPwBasePress(int type, int sbp, int dbp);

    public native int calBP(int[] r);
	
	public native void setBPBaseline(int sbp);

    public native void retrieveBPBaseline();
    
    public native void parseReceivedData(byte[] buffer);

    public native int pushBPData(byte[] buffer);

    public native int laserTherapy(int time);

    public native int adjustAGC(int time);

    public native int testConnectingBOS();

    public native int testConnectingDevice();

    public native int retrieveDeviceVersion();

    public native int retrievePowerVoltage();

    public native int testStaticPressure();

    public native int pulsePrelum();

    public native int changeBOSLight(int lightMode);

    public native int testRetry();

    public native int getSDKVersion();

    public native void realLoadingRawData(short[] buff, int len);

    public native int retrieveStatus(int type);

    public native int retrieveECGData();

    public native void resetBPCalculate();

    public native int cleanECGData();

    public native int startMeasure(int cid, int len);

    public native int stopMeasure(int cid);

    /**
     * Same parameters as the static BtSdkTools.makeBPDatapacket, but called on the singleton.
     */
    public native byte[] makeBPDatapacket(short[] wave, byte[] date, int sn, int SYSValue, int DIAValue,
                                                             int PulseValue, int Type, int Status, int year, int month,
                                                             byte[] time, byte[] data, byte[] ecgwave,
                                                             int ecglen, int bpind1Count, int wavesign, int bpstatus);

    public native byte[] makeRawDatapacket(short[] ecgbuf, byte[] pdate, int SN,
                                                                byte[] hearerate, byte[] resp, byte[] motion,
                                                                int leadstatus, int batt, int lowpower, int noise,
                                                                int ResistInstable, int TouchElectrodes, int ArtifactExist, int LeadOff1, int LeadOff2,
                                                                byte[] hrv, int calChecksum);

    public native byte[] makeRawDatapacketNew (int[] ecgbuf, int secondCount, int isHrv, int l1Value, int l2Value);

    public native void resetButterWorthFilter();

    public native void resetJudgeWave(int type);

    public native int startButterWorthFilterNoRealtime(int[] wave, int level,int[] filterRawData);

    public native int startButterWorthFor50HZInterference(int[] wave, int level,int[] filterRawData);

    /**
     * Unlike the NoRealtime variant, this one takes a filterState array, which the native side can
     * read and update between calls.
     */
    public native int startButterWorthFilter(int[] wave, int[] filterState,int[] filterRawData);

    public native int startButterWorthForBaseLineDrift(int[] filterRawData, int level, int[] fBPWave);

}
