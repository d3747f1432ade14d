/*
 * Collects matching devices during a scan started by doBtDiscovery and ends the scan when
 * discovery finishes, handing both results to the owning service.
 */
package com.quarivio.bluetooth.service.control;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class DiscoveryReceiver extends BroadcastReceiver {

	 private BluetoothControlService service=null;
	 DiscoveryReceiver(BluetoothControlService service){
		  super();
		  this.service=service;
	  }
      public final void onReceive(Context context, Intent intent)
      {
          if (intent != null)
          {
              String  action = intent.getAction();
              // The literals are the values of BluetoothDevice.ACTION_FOUND and
              // BluetoothAdapter.ACTION_DISCOVERY_FINISHED, the two actions the service registers
              // this receiver for.
              if ("android.bluetooth.device.action.FOUND".equals(action)){
                      BluetoothDevice device = ((BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE"));
                      if (device!=null){
	                    	String firstName = device.getName();
	                        String mac = device.getAddress();
	                       // Requiring at least 10 characters keeps the 2-, 3- and 6-character
	                       // prefix substrings inside the name. A 17-character address is the
	                       // colon form, such as AA:BB:CC:DD:EE:FF. Passing devices are stored as
	                       // name#address, and addData skips repeats.
	                       if(firstName!=null 
	        	    		    	  && mac!=null 
	        	    		    	  && firstName.length() >= 10
	        	    		    	  && (firstName.substring(0, 2).equalsIgnoreCase("xm") || firstName.substring(0, 3).equalsIgnoreCase("dvn") || firstName.substring(0, 6).equalsIgnoreCase("cardio"))
	        	    		    	  && mac.length() == 17)
	                       {
	                    	   String strData =device.getName()+"#"+device.getAddress();			     
		                        this.service.addData(this.service.newSearchDevice,strData);    
	    	    		    }
	                    }
              	}
               else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)){
            	   Log.e("BluetoothControlService","-----扫描结束 ------action="+action);
            	   // scanFinsh also unregisters this receiver, so later FOUND broadcasts are no
            	   // longer delivered here.
            	   this.service.scanFinsh();
               }
           }
    }

}
