/*
 * Manages a single BLE link on Android. The constructor gets the adapter, asks for Bluetooth to be
 * enabled if it is off, and starts a read thread. doBleDiscovery starts an LE scan and posts a
 * 5-second stop task, with found MACs collected in newSearchDevice. doBleConnected opens a GATT
 * connection and posts a 3-second timeout task, and write pushes bytes to the write
 * characteristic. Progress is tracked in mBluetoothState and reported through
 * IBlueToothStateSender. Scan results, GATT events, timeouts and messages are handled by helper
 * objects that receive this instance.
 */
package com.quarivio.bluetooth.service.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothState;
import com.quarivio.bluetooth.common.BytesUtil;
import com.quarivio.bluetooth.operation.IBlueToothStateSender;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class BluetoothControlServiceBLE {
    private final String TAG = "BluetoothControlServiceBLE";
	private Context gContext = null;
	BluetoothAdapter mBluetoothAdapter = null;	
	IBlueToothStateSender mIBlueToothStateSender = null;
	boolean mInScanning = false;
	boolean mConnectting = false;
	private Handler mHandler = null;
	/**
	 * Delay in milliseconds before the posted ScanStopTask runs after a scan starts.
	 */
	private  final static  long   SCAN_TIMEOUT = 5000;
	/**
	 * Delay in milliseconds before the posted ConnectTimeoutTask runs after connectGatt.
	 */
	private  final static  long   CONNECTED_TIMEOUT = 3000;
	
	BluetoothGatt mBluetoothGatt = null;
	List mBluetoothGattServiceList = null;
	BluetoothGattCharacteristic mBluetoothGattCharacteristic_W = null;
	BluetoothGattCharacteristic mBluetoothGattCharacteristic_R = null;
	/**
	 * The thread is built with the object but started only in the constructor, and only when an
	 * adapter exists.
	 */
	private ReadDataThread mReadDataThread = new ReadDataThread(BluetoothControlServiceBLE.this);
	LinkedBlockingQueue queue = new LinkedBlockingQueue<Byte>();
	String gHasConnectedMac = "";
	String gHasConnectedName = "";
	/**
	 * 17 comes from six two-character hex pairs plus five colons: 6*2+5.
	 */
	private final int ADDRESS_LENGTH = 17; 

	private BluetoothManager bluetoothManager = null;
	public BluetoothControlServiceBLE(Context context,IBlueToothStateSender sender) {	
		gContext = context;
		mIBlueToothStateSender = sender;
		
		// The no-argument Handler binds to the constructing thread's Looper, so this constructor
		// must run on a thread that has one.
		mHandler = new Handler();
		
		bluetoothManager = (BluetoothManager) gContext.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager != null) 
		{	
		      mBluetoothAdapter = bluetoothManager.getAdapter();
		      if(mBluetoothAdapter != null)
		      {
		    		if(!mBluetoothAdapter.isEnabled()) 
		    		{
		    		     Log.e(TAG,"---------BLE BluetoothManager-------------mBluetoothAdapter.enable()");
		    		     // enable only requests the change and returns at once, so the adapter may
		    		     // still be off when the constructor finishes.
		    		     mBluetoothAdapter.enable();
		    		}	      
		    	   if(mReadDataThread!=null)
		    	     mReadDataThread.start();

		      }
		      else
		      {
		    	  Log.e(TAG,"------------BLE BluetoothManager------------------null");
		    	  if(mIBlueToothStateSender != null)
		    	     mIBlueToothStateSender.btStateCallback(BluetoothState.BT_NOT_SUPPORT_BLE);
		      }		    
    		}
		else
		{
			Log.e(TAG,"---------BLE BluetoothManager--------------null");
     	  if(mIBlueToothStateSender != null)
     	     mIBlueToothStateSender.btStateCallback(BluetoothState.BT_NOT_SUPPORT_BLE);
		}

	}
	
	public void closeBluetooth(){
		if(mBluetoothAdapter != null)
		{
			if(mBluetoothAdapter.isEnabled()) {
				  Log.e(TAG,"---->BluetoothControlService----closeBluetooth");
				  mBluetoothAdapter.disable();
				  // Only the state field changes here, and no callback is sent from this method.
				  mBluetoothState = BluetoothState.BT_CONNECT_LOST;
			}
		}
		
	}
	public void setBluetoothStateCallback(IBlueToothStateSender sender)
	{
		mIBlueToothStateSender = sender;
	}
	public IBlueToothStateSender getBluetoothStateCallback()
	{
		if(mIBlueToothStateSender != null)
		{
			return mIBlueToothStateSender;
		}
		else
		{
			return null;
		}
	}
	public void doBleDiscovery() {
		 // The list is cleared before each scan so it holds only MACs found by the latest scan.
		 if(newSearchDevice != null)
		     newSearchDevice.clear();
		 Log.e("Dvn Debug", "API---BLE-->" + "----doBTDiscovery");
		 mScanBleDevice(true);
	}
	public void cancelBleDiscovery() {
	    // The stop path runs only while a scan is flagged, so BT_SEARCH_STOP is not reported again
	    // through cancel once scanning has ended.
	    if (mInScanning)
	    {
		   Log.e("Dvn Debug", "API---BLE-->" + "----cancelDiscovery");
		   mScanBleDevice(false);
	    }
	 }
    private void mScanBleDevice(boolean enable) 
     {
        if (enable) 
        {
        	Log.e("Dvn Debug", "API--BLE-->"+"mScanBleDevice----doBTDiscovery");      
        	if(mHandler != null)
        	{
               // The stop task is posted before the scan starts. Each enable call posts another
               // one.
               mHandler.postDelayed(new ScanStopTask(BluetoothControlServiceBLE.this), SCAN_TIMEOUT);
               mInScanning = true;
               if(mBluetoothAdapter != null)
               {
            	   Log.e("Dvn Debug", "API---BLE-->startLeScan" + "----startLeScan");
            	   mBluetoothAdapter.startLeScan(mLeScanCallback);
               }
            }
         } 
        else 
         {
           // The flag is cleared even when there is no adapter, but the stop, state change and
           // callback need one.
           mInScanning = false;
           if(mBluetoothAdapter != null)
           {  
        	 Log.e("Dvn Debug", "API---BLE-->"+"stopScanBleDevice----stopDiscovery");
             mBluetoothAdapter.stopLeScan(mLeScanCallback);
             mBluetoothState = BluetoothState.BT_SEARCH_STOP;
             if(mIBlueToothStateSender != null)
                  mIBlueToothStateSender.btStateCallback(BluetoothState.BT_SEARCH_STOP);
           }
         }
     }
    
	List   newSearchDevice = new ArrayList();
	BluetoothState mBluetoothState = BluetoothState.BT_CONNECT_LOST;
    /**
     * One callback object is used for both startLeScan and stopLeScan, because stopping requires
     * the same callback instance that started the scan.
     */
    BluetoothAdapter.LeScanCallback mLeScanCallback = new ScanResultCallback(this);
	
	/**
	 * Appends mac only when no equal string is already present. For example, [A, B] plus B stays
	 * at size 2, and [A, B] plus C grows to 3.
	 */
	final void addData(List newSearchDevice,String mac)
	{
	    if(newSearchDevice.size()==0)
	          newSearchDevice.add(mac);
	    else
	    {
	       boolean exist = false;
	   	   for(int i=0;i<newSearchDevice.size();i++)
		   {
			    String mListItem = (String)newSearchDevice.get(i);
			    if(mListItem.equals(mac))
			       exist = true; 
		   }
	   	   if(!exist)
	   	      newSearchDevice.add(mac);
	    }
	}
	public boolean isBleConnected(String macAdrr)
	{
	   boolean result = false;
       if(mBluetoothAdapter != null)
       {
            // This is only a string comparison with the remembered MAC, not a query of the link. A
            // null macAdrr throws a NullPointerException when the adapter exists.
            if(macAdrr.equals(gHasConnectedMac))
			{
				  //connected
				 Log.e(TAG,"----Is connected------------------");
			      result = true;
			}
            else
			{
				  //not connected
				 Log.e(TAG,"----Is not connected-----------------");
			     result = false;
			}
       }
       return result;
	}
	public List getNewSearchDevices() 
	{
      List mBT = null;
      // Callers get the same list object that scanning adds to and that doBleDiscovery clears, not
      // a copy.
      if(mBluetoothAdapter == null)
        mBT = null;
	  else
        mBT = newSearchDevice;
	  return mBT;
	}
	

	
	public void doBleConnected(String macAdrr)
	{
	     //toConnected CONNECT_STARTING
		Log.e(TAG,"----toConnected-------ble-----macAdrr:"+macAdrr);
		if(mBluetoothAdapter != null)
		{
           // Any existing connection or leftover GATT is torn down first, so at most one
           // mBluetoothGatt is held.
           if(mBluetoothState == BluetoothState.BT_CONNECT_SUCCESS || mBluetoothGatt != null)
           {
	    	    toBleDisconnected();
           }
           mBluetoothState = BluetoothState.BT_CONNECT_STARTING;
           if(mIBlueToothStateSender != null)
           {
        	   mIBlueToothStateSender.btStateCallback(BluetoothState.BT_CONNECT_STARTING);
           }
           mConnectting = true;
           // getRemoteDevice throws IllegalArgumentException for a malformed address, and
           // checkBluetoothAddress can screen addresses beforehand.
           BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(macAdrr);
           Log.e(TAG,"----toConnected-------ble---device--");
           if(device != null)
          {
        	    Log.e(TAG,"----toConnected-------ble---mBluetoothGatt----ok--");
         	    // autoConnect is false, so this is a direct connection attempt. Its events arrive
         	    // at mBluetoothGattCallback.
         	    mBluetoothGatt = device.connectGatt(gContext, false, mBluetoothGattCallback);
                if(mHandler != null)
      	           mHandler.postDelayed(new ConnectTimeoutTask(BluetoothControlServiceBLE.this), CONNECTED_TIMEOUT);
           }
           else
           {
               Log.e(TAG,"----toConnected-------ble---device=null--");
     	       mConnectting = false;
     	       mBluetoothState = BluetoothState.BT_CONNECT_FAILE;
     	       if(mIBlueToothStateSender != null)
     	           mIBlueToothStateSender.btStateCallback(BluetoothState.BT_CONNECT_FAILE); 
           }
       }
	}

	public void toBleDisconnected()
	{  	
		Log.e(TAG," -------1----toDisconnected--------------");
		if(mBluetoothAdapter != null)
		{
		   if(mBluetoothGatt != null)
		   {
			   Log.e(TAG," --------2---toDisconnected--------------");
			   // disconnect is followed by close to release the client. Nulling the reference
			   // stops doBleConnected from treating it as live.
			   mBluetoothGatt.disconnect();
			   mBluetoothGatt.close();
			   mBluetoothGatt = null;
			   gHasConnectedMac = "";
			   gHasConnectedName = "";
		   }
		}	
	}
	
	public boolean checkBluetoothAddress(String address) {
		if (address == null || address.length() != ADDRESS_LENGTH) {
			return false;
 		} else {
			for (int i = 0; i < ADDRESS_LENGTH; i++) {
				char c = address.charAt(i);
				// Position within each three-character group decides the check: offsets 0 and 1
				// must be hex digits, and offset 2 must be a colon. "00:1A:2B:3C:4D:5E" passes,
				// while "00:1a:2B:3C:4D:5E" fails at index 4 because only uppercase A–F is
				// accepted.
				switch (i % 3) {
				case 0:
				case 1:
					if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F')) {
						// hex digit, OK
						break;
					}
					return false;
				case 2:
					if (c == ':') {
						break; // OK
					}
					return false;
				}
			}
			return true;
		}
	}

    private final  BluetoothGattCallback mBluetoothGattCallback = new GattCallbackImpl(this);

    /**
     * Message codes 4096, 4097 and 4098, kept distinct so handler messages can be told apart.
     */
    private final int hd_msg_what_retrieve_device_version  = 4096;
    private final int hd_msg_what_bt_connect_success  = 4096+1;
    private final int hd_msg_what_bt_pares_data  = 4096+2;


    Handler  dHandler = new  DataHandler(BluetoothControlServiceBLE.this);

	 /**
	  * synchronized keeps writes on this instance from interleaving when called from several
	  * threads.
	  */
	 public synchronized void write(byte[] c) 
	   {

		 
	        Log.e(TAG,"--BLE-writeCmd -----------To write len=:"+c.length+",cmd="+BytesUtil.bytesToSpacedHex(c));
	         // Without a GATT connection, the bytes are logged and dropped, and the caller gets no
	         // signal.
	         if(mBluetoothAdapter == null || mBluetoothGatt == null )
	         {
	           	Log.e(TAG, "writeCmd ----1-mBluetoothGattCharacteristic_W------To write test");
	         }
	            else
	            {
	            	if(mBluetoothGattCharacteristic_W != null)
	            	{
			           	Log.e(TAG, "writeCmd ----2-mBluetoothGattCharacteristic_W------To write test");
			                // The value is set on the characteristic before writeCharacteristic,
			                // which sends whatever value the characteristic holds. If the write
			                // characteristic is null, nothing is sent.
			                mBluetoothGattCharacteristic_W.setValue(c);
			                mBluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic_W);
	            	}

	            }
	     }	


}
