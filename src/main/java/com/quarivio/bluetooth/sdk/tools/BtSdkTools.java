/*
 * Exposes native routines for packet building, ECG wave analysis and 7-Zip compression as static
 * methods with no Java-side state. The static initializer loads both native libraries the first
 * time the class is used, so any method can be called without an instance. Results come back as
 * returned byte arrays or int values produced by the library, and several methods take arrays the
 * native side can read from or write into.
 */
package com.quarivio.bluetooth.sdk.tools;

public class BtSdkTools {

   static {
  	    System.loadLibrary("hbsdk");
  	    System.loadLibrary("hbsdkJni");
  	  }
   
 /**
  * Same parameter list as the instance method of this name on HPProtocalManager, but static, so no
  * manager singleton or init call is needed.
  */
 public native static  byte[]  makeRawDatapacket(short[] ecgbuf,byte[] pdate,int SN,
		                                                                                byte[] hearerate,byte[]  resp,byte[] motion,
		                                                                                int leadstatus,int batt,int lowpower,int noise,
		                                                                                int ResistInstable,int TouchElectrodes,int ArtifactExist,int LeadOff1,int LeadOff2,
		                                                                                byte[]  hrv,int calChecksum);
 /**
  * ecgReadCnt and sampleRate describe the contents of ecgbuf. resultPara is an array, so the
  * native code can write extra results into it alongside the int return.
  */
 public native static  int GetEcgWaveCenterValue(int[] ecgbuf, int ecgReadCnt, 
		                                                                        int sampleRate,int[] resultPara);
 /**
  * srcLen is a long array rather than a long, which lets native code write a length back to the
  * caller. dest and props are buffers the caller allocates.
  */
 public native static  int Compress7zip(byte[] src, long[] srcLen,
		                                                                                byte[] dest,long dictionarySize,byte[] props);
 public native static  int Uncompress7zip(byte[] src, long[] srcLen,
		                                                                                byte[] dest,long dictionarySize,byte[] props);
 public native static  byte[]  makeBPDatapacket(short[] wave, byte[] date, int sn, int SYSValue, int DIAValue,
		                                                                                int PulseValue,int Type, int Status,int year,int month,
		                                                                                byte[] time,byte[] data,byte[] ecgwave,
		                                                                                int ecglen,int bpind1Count,int wavesign,int bpstatus);       
 /**
  * A shorter packet builder that takes int samples, unlike the short samples of makeRawDatapacket.
  */
 public native static  byte[]  makeRawDatapacketNew (int[] ecgbuf,
		                                                                                int secondCount,int isHrv,int l1Value, int l2Value);

}
