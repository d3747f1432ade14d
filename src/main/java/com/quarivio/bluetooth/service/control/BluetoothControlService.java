/*
 * Drives the phone's Bluetooth adapter for one serial connection and reports state changes through
 * an IBlueToothStateSender callback. Discovery registers a DiscoveryReceiver, which fills
 * newSearchDevice with "name#mac" strings and ends the scan through scanFinsh. Connecting stores
 * the target address in BluetoothConnectReceiver for automatic pairing, then runs a
 * BtConnectThread, which hands its socket to a ReadWriteThread through connectedReadWrite. When
 * the adapter is off, discovery and connect enable it and retry after 3000 ms through
 * MessageHandler. mBluetoothState is also read and written by BtConnectThread on its own thread.
 */
package com.quarivio.bluetooth.service.control;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothState;
import com.quarivio.bluetooth.operation.IBlueToothStateSender;

import java.util.ArrayList;
import java.util.List;

public class BluetoothControlService {
	private final String TAG="BluetoothControlService";
	private Context gContext=null;
	IBlueToothStateSender mIBlueToothStateSender=null;
	BluetoothAdapter bluetoothAdapter=null;
	/**
	 * Holds "name#mac" strings that addData adds without duplicates; doBtDiscovery clears it, and
	 * getNewSearchDevices hands out this same list object.
	 */
	List newSearchDevice=new ArrayList();
	/**
	 * Address of the device whose socket reached connectedReadWrite, or empty when none;
	 * isConnected compares against it.
	 */
	String mHasConnectedMac="";
	static int BT_SCAN_TIMEOUT=15;
	/**
	 * doBtDiscovery creates a timer only when this is null, and scanFinsh and cancelBtDiscovery
	 * stop it and set it back to null.
	 */
	private ScanCountdown mScanCountdown=null;
	/**
	 * Both scanFinsh and cancelBtDiscovery set this; once it is true, scanFinsh returns at once.
	 */
	boolean mScan=false;
	/**
	 * Checked by write before sending, and by BtConnectThread before reporting success or failure.
	 */
	BluetoothState mBluetoothState=BluetoothState.BT_CONNECT_LOST;
	private BluetoothConnectReceiver mBluetoothConnectReceiver=null;
	
	/**
	 * 0x1001 is 4097, so the three codes are 4097, 4098 and 4099, the literal cases MessageHandler
	 * switches on.
	 */
	private final int Parse_Received_Data=0x1001;
	private final int Delayed_Bluetooth_Discovery=Parse_Received_Data+1;
	private final int Delayed_Bluetooth_Connect=Delayed_Bluetooth_Discovery+1;

	/**
	 * Turns the adapter off only when it is on. The state becomes BT_CONNECT_LOST, but no callback
	 * is sent and no thread is stopped here.
	 */
	public void closeBluetooth()
	{
		
		if (bluetoothAdapter!=null && bluetoothAdapter.isEnabled() ) { 
			Log.e(TAG,"--------closeBluetooth---BT_CONNECT_LOST--链接丢失--");
		  bluetoothAdapter.disable(); 
		  this.mBluetoothState=BluetoothState.BT_CONNECT_LOST;
		}
		
    }
	/**
	 * 广播接收器
	 */
	private final BroadcastReceiver mBroadcastReceiver = new DiscoveryReceiver(
			this);
		
	/**
	 * Without an adapter, only BT_NOT_SUPPORT_BT is reported and the pairing receiver stays null.
	 * Otherwise the adapter is asked to enable, which returns before it is actually on, and the
	 * pairing receiver is registered.
	 */
	public BluetoothControlService(Context context,IBlueToothStateSender objIBlueToothStateSender){
		Log.e(TAG,"---1--new--->BluetoothControlService----");
   	    gContext=context;
   	    mIBlueToothStateSender=objIBlueToothStateSender;
		bluetoothAdapter  = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter ==null) {
			Log.e(TAG,"---2-->BluetoothControlService-不支持蓝牙---");
			if (mIBlueToothStateSender!=null) mIBlueToothStateSender.btStateCallback(BluetoothState.BT_NOT_SUPPORT_BT);
		}
		else {			
			if (!bluetoothAdapter.isEnabled()){
				Log.e(TAG,"---3-->BluetoothControlService----bluetoothAdapter.enable");
				bluetoothAdapter.enable();
			}
			this.mBluetoothState=BluetoothState.BT_CONNECT_LOST;
			this.mBluetoothConnectReceiver				 = new BluetoothConnectReceiver();
			IntentFilter pairingRequestFilter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
			
	    	try{
	    		gContext.unregisterReceiver(mBluetoothConnectReceiver);
	    	}catch(IllegalArgumentException e){
	    		e.printStackTrace();
	    	}
	    	gContext.registerReceiver(mBluetoothConnectReceiver, pairingRequestFilter);

		}
	}

	public void setBluetoothStateCallback(IBlueToothStateSender objIBlueToothStateSender) {
		mIBlueToothStateSender=objIBlueToothStateSender;
	}
	/**
	 * Returns the callback field, which is null when none was set.
	 */
	public IBlueToothStateSender getBluetoothStateCallback() {
		if (mIBlueToothStateSender!=null) return mIBlueToothStateSender;
		return null;
	}

	/**
	 * 开始搜索蓝牙设备
	 */
	public void doBtDiscovery()
	{	
		// Does nothing without an adapter. With the adapter off, it enables it and schedules
		// Delayed_Bluetooth_Discovery, so MessageHandler calls this method again after 3000 ms.
		Log.e(TAG,"--------->搜索蓝牙---->");
		if(bluetoothAdapter != null)
		{
			if(!bluetoothAdapter.isEnabled()){
				Log.e(TAG,"-------doBtDiscovery-----------mBluetoothAdapter.enable()");
				bluetoothAdapter.enable();
				this.sendMessageDelayed(this.Delayed_Bluetooth_Discovery,"",3000);
				
			}
			else {
				// A scan already running is cancelled, so startDiscovery begins a fresh one.
				if (bluetoothAdapter.isDiscovering()) {
					bluetoothAdapter.cancelDiscovery();
				}
				IntentFilter filter = new IntentFilter();
				filter.addAction(BluetoothDevice.ACTION_FOUND);
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				// The receiver is unregistered again by scanFinsh or cancelBtDiscovery.
				gContext.registerReceiver(mBroadcastReceiver, filter);
				newSearchDevice.clear();	
				bluetoothAdapter.startDiscovery();
				mBluetoothState=BluetoothState.BT_SEARCH_STARTING;
				if (mIBlueToothStateSender!=null) mIBlueToothStateSender.btStateCallback(mBluetoothState);
				// Only one timer exists at a time; one left over from an earlier scan keeps
				// running rather than being restarted.
				if (mScanCountdown==null) {
					mScanCountdown=new ScanCountdown(this);
					mScanCountdown.start();
				}			
			}
		}
	}
	/**
	 * 扫描结束时调用此方法
	 */
	 final void scanFinsh()
	{
		 // Once mScan is true, later calls return here, so BT_SEARCH_FINSHED is reported at most
		 // once while the flag stays set.
		 if( mScan==true) return;
		 mScan=true;
		if (mScanCountdown!=null) {
			mScanCountdown.stopCountdown();
			mScanCountdown=null;
		}
		if (bluetoothAdapter != null) {
			if (bluetoothAdapter.isDiscovering()) {
				Log.e(TAG,"------取消扫描----->Search to Stop-----------");
				bluetoothAdapter.cancelDiscovery();	
			}
		}
		Log.e(TAG,"-------------------SearchFinsh--->New SearchFinsh Count="+newSearchDevice.size());
		this.mBluetoothState=BluetoothState.BT_SEARCH_FINSHED;
		if (mIBlueToothStateSender!=null) mIBlueToothStateSender.btStateCallback(mBluetoothState);
	
		try {
			gContext.unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
			// A receiver that an earlier stop already unregistered is tolerated; any other
			// IllegalArgumentException is rethrown.
			if (e.getMessage().contains(
					"Receiver not registered"))
				return;
			throw e;
		}
	}


	/**
	 * 新设备添加到已经搜索到蓝牙蓝牙设备链表
	 */
	 final void addData(List list, String mac) {
		 // A linear scan for an equal string drops duplicates, so adding "a#1", "b#2", "a#1"
		 // leaves two entries. The empty-list branch gives the same result the loop would.
		 if(list.size()==0)
			 list.add(mac);
		 else{
			 boolean datachongfu = false;
			 for(int i= 0; i < list.size(); i ++){
				 if(list.get(i).equals(mac))
					 datachongfu = true;
		     }
		     if(datachongfu == false)
		    	list.add(mac);
		 }
	}

	/**
	 * 停止扫描
	 */
	public int cancelBtDiscovery() {
		// Returns 1 when a running scan was stopped here. Returns 0 when there is no adapter or no
		// scan in progress, and in that case no state or callback changes.
		int bt_service_action = 1;
		if (bluetoothAdapter != null){
			if (bluetoothAdapter.isDiscovering()==true) {
				mScan=true;
				if (mScanCountdown!=null) {
					mScanCountdown.stopCountdown();
					mScanCountdown=null;
				}
				bluetoothAdapter.cancelDiscovery();
				mBluetoothState=BluetoothState.BT_SEARCH_STOP;
				if (mIBlueToothStateSender!=null) {
					Log.e(TAG,"--------------发送扫描停止----cancelDiscovery,UI_BT_SEARCH_STOP");
					mIBlueToothStateSender.btStateCallback(mBluetoothState);
				}
				try {
					gContext.unregisterReceiver(mBroadcastReceiver);
				}
				 catch (IllegalArgumentException e) {
					// Still returns 1 when the receiver was already gone, since the scan itself
					// was stopped.
					if (e.getMessage().contains(
							"Receiver not registered"))
						return bt_service_action;
					throw e;
				}
			}
			else {
				Log.e(TAG,"-------------扫描已经停止---");
				bt_service_action = 0;
			}
		} else {
			bt_service_action = 0;
		}
		return bt_service_action;
	}
	public List getNewSearchDevices()
	{
		// Null without an adapter; otherwise the live list, so a later scan changes what the
		// caller holds.
		if(bluetoothAdapter == null)
			return null;
		Log.e(TAG,"------------getNewSearchDevices---list.size="+newSearchDevice.size());
		return this.newSearchDevice;
	}
	


	/**
	 * True only when mac exactly matches, case-sensitively, the address set by connectedReadWrite,
	 * which toBtDisconnected clears to empty. Always false without an adapter.
	 */
	public boolean isConnected(String mac) {
		if (bluetoothAdapter!=null){
			Log.e(TAG,"from web mac:["+mac+"] ,in connecting mac:["+mHasConnectedMac+"]");
			if (mac.equals(this.mHasConnectedMac)) {
				Log.e(TAG,"In connecting...");
				return true;
			}else {
				Log.e(TAG,"In not connected...");

			}
		}
		return false;
	}
	

	/**
	 * 链接蓝牙设备
	 */
	
	public void doBtConnected(String varAdress) {
		// 链接蓝牙时，准备好配对请求广播接收器
		Log.e(TAG,"--------doBtConnected------------------");
		
		// The receiver is null after toBtDisconnected, so a new one is created and registered
		// here.
		if (this.mBluetoothConnectReceiver==null) 
		{
			Context localContext = gContext;
			mBluetoothConnectReceiver				 = new BluetoothConnectReceiver();
			IntentFilter pairingRequestFilter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
			gContext.registerReceiver(mBluetoothConnectReceiver, pairingRequestFilter);
		}
		// Set even when the adapter is off, so pairing during the delayed retry already matches
		// this address.
		mBluetoothConnectReceiver.address = varAdress;
		if( (bluetoothAdapter != null) && bluetoothAdapter.isEnabled() ){
			BluetoothDevice bd = bluetoothAdapter.getRemoteDevice(varAdress);
		    if(bd != null)
		    	connectting(bd);
		}
		else
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			Log.e(TAG,"--------doBtConnected-----bluetoothAdapter.enable()-");
			bluetoothAdapter.enable();
			// The address travels in the message bundle, and MessageHandler passes it back to this
			// method after 3000 ms. If the adapter is still off then, it is enabled again and
			// another retry is scheduled.
			this.sendMessageDelayed(this.Delayed_Bluetooth_Connect,varAdress,3000);
		}else {
			// Reached only when there is no adapter.
			mBluetoothState=BluetoothState.BT_CONNECT_FAILE;
			if (mIBlueToothStateSender!=null) mIBlueToothStateSender.btStateCallback(mBluetoothState);
		}
	}
    /**
     * Puts strMeg in the Bundle under "strMeg", the key MessageHandler reads for
     * Delayed_Bluetooth_Connect.
     */
    private void sendMessageDelayed(int msgWhat, String strMeg,long delayMillis) {
        Log.e(TAG,"-------sendMessageDelayed-----------------msgWhat="+msgWhat);
        Message msg = new Message();
        msg.what=msgWhat;
        Bundle bundle = new Bundle(); 
        bundle.putString("strMeg", strMeg);
        msg.setData(bundle);
    	mHandler.sendMessageDelayed(msg, delayMillis);
    }
	
	BtConnectThread mBtConnectThread=null;
	private ReadWriteThread mBtReadWriteThread;

	/**
	 * 启动蓝牙链接线程
	 */    
	
    private synchronized void connectting(BluetoothDevice device) {
 // Cancel any thread attempting to make a connection
        if (mBtConnectThread != null) {
        	mBtConnectThread.cancel();  
        	mBtConnectThread = null;
        }

        // Cancel any thread currently running a connection
        if (mBtReadWriteThread!= null) {
        	mBtReadWriteThread.close();  
        	mBtReadWriteThread = null;
        }		
		// Set only after the cancels above, because BtConnectThread.cancel writes BT_CONNECT_LOST.
		// The new thread reports a failure only while the state is still BT_CONNECT_STARTING.
		this.mBluetoothState=BluetoothState.BT_CONNECT_STARTING;	
		if (mIBlueToothStateSender!=null) mIBlueToothStateSender.btStateCallback(BluetoothState.BT_CONNECT_STARTING);
		mBtConnectThread = new BtConnectThread(this,device);
		this.mBtConnectThread.start(); 
	}
	/**
	 * 蓝牙链接线程请求并创建一个蓝牙数据读写线程
	 */
	final synchronized void connectedReadWrite(BluetoothSocket mmSocket,BluetoothDevice mmDevice) {
		// BtConnectThread.run clears mBtConnectThread before calling here, so a thread found here
		// is a different attempt and the caller's socket stays open. That cancel writes
		// BT_CONNECT_LOST, which run overwrites with BT_CONNECT_SUCCESS after this returns.
		if (mBtConnectThread!=null) {
			mBtConnectThread.cancel();
			mBtConnectThread=null;
		}
         if (mBtReadWriteThread!=null) {
        	 mBtReadWriteThread.close();
        	 mBtReadWriteThread=null;
         }  
         Log.e("Dvn Debug", "-------------------connectedReadWrite-----");
		mBtReadWriteThread = new 	ReadWriteThread(this,mmSocket);
		// As a daemon thread, it does not by itself keep the VM alive.
		mBtReadWriteThread.setDaemon(true);
		mBtReadWriteThread.start();
		// Recorded after the thread starts; from here on isConnected reports true for this
		// address.
		this.mHasConnectedMac=mmDevice.getAddress();
	}
	/**
	 * 断开蓝牙连接
	 */
	public void toBtDisconnected() {
		// The pairing receiver is dropped first so that doBtConnected registers a fresh one; if
		// unregistering throws, the field keeps the old receiver.
		if ( mBluetoothConnectReceiver!=null){
	    	try{
	    		gContext.unregisterReceiver(mBluetoothConnectReceiver);
	    		mBluetoothConnectReceiver=null;
	    	}catch(IllegalArgumentException e){
	    		Log.e("Dvn Debug", "----->unregisterReceiver----catch---IllegalArgumentException");
	    		e.printStackTrace();
	    	}
		}
		if (bluetoothAdapter!=null){
			Log.e(TAG,"------>toDisconnected()------");

			if (mBtConnectThread!=null) {
				mBtConnectThread.cancel();
				mBtConnectThread=null;
			}
	        if (mBtReadWriteThread!=null) {
	        	mBtReadWriteThread.close();
	        	mBtReadWriteThread=null;
	        }   
	        // Clearing the address makes isConnected false. The BT_CONNECT_LOST state blocks write
	        // and makes BtConnectThread skip a pending success report.
	        this.mHasConnectedMac="";
			this.mBluetoothState=BluetoothState.BT_CONNECT_LOST;
			if (mIBlueToothStateSender!=null) {
				Log.e(TAG,"------>toDisconnected()-----BT_CONNECT_LOST---连接丢失--");
				mIBlueToothStateSender.btStateCallback(BluetoothState.BT_CONNECT_LOST);
				System.gc();
			}
		}
	}
	public synchronized void write(byte[] data) {
		// Data is dropped without notice unless the state is BT_CONNECT_SUCCESS, which
		// BtConnectThread sets right after connectedReadWrite.
		if ((bluetoothAdapter!=null) && (mBluetoothState==BluetoothState.BT_CONNECT_SUCCESS))
		{
			// The field is read once, so the null check and the write use the same thread object.
			ReadWriteThread readWriteThread = mBtReadWriteThread;
			if (readWriteThread != null) readWriteThread.write(data);	
		}
	}

    /**
     * Field initialisers run before the constructor body, so this handler is bound to the looper
     * of the thread that creates the service.
     */
    Handler mHandler=new MessageHandler(this);

}
