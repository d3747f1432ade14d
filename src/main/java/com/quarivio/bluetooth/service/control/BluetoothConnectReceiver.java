/*
 * Answers Bluetooth pairing requests without user input, but only for the device whose address is
 * held in the address field. Each ACTION_PAIRING_REQUEST is first matched against that address and
 * then handled by its pairing variant. PIN-style variants start bonding and supply
 * BluetoothSettings.devicePassword. Confirmation and consent variants call
 * setPairingConfirmation(true) through reflection. Display variants turn the key in the broadcast
 * into a zero-padded PIN. toPinBytes turns each PIN string into the byte array that setPin takes.
 */
package com.quarivio.bluetooth.service.control;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quarivio.bluetooth.common.BluetoothSettings;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;

public class BluetoothConnectReceiver extends BroadcastReceiver {
	
	/** 正在链接的设备地址：只有它的配对请求会被自动确认 */
	String address;
	
	/**
	 * Converts a PIN to its UTF-8 bytes. It returns null for a null string, an encoding failure,
	 * an empty result, or a result longer than 16 bytes. For example, "1234" gives 4 bytes and a
	 * 17-character ASCII string gives null.
	 */
	private static byte[] toPinBytes(String pin) {
        if (pin == null) {
            return null;
        }
        byte[] pinBytes;
        try {
            pinBytes = pin.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            return null;
        }
       if (pinBytes.length <= 0 || pinBytes.length > 16 ) {
            return null;
        }
        return pinBytes;
    }
	
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
    		// Read on every request, so a change to BluetoothSettings.devicePassword takes effect
    		// at the next pairing.
    		String strPin=BluetoothSettings.devicePassword;
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // While address is still null, equalsIgnoreCase returns false and the request is
            // ignored, so nothing is auto-confirmed before doBtConnected sets a target.
            if (!device.getAddress().equalsIgnoreCase(address)) {
                return;
            }
            // A request without the variant extra yields BluetoothDevice.ERROR, which no case
            // matches, so it falls to the default branch and is answered like a PIN request.
            int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
            Log.e("BluetoothConnectReceiver","---------------BluetoothDevice.EXTRA_PAIRING_VARIANT:" +	type);
            switch(type) {
            case BluetoothDevice.PAIRING_VARIANT_PIN:
            case 1: // PAIRING_VARIANT_PASSKEY
            	// Bonding is started and then the stored password is passed as PIN bytes; a
            	// password that toPinBytes rejects reaches setPin as null.
            	device.createBond();
                device.setPin(toPinBytes(strPin));
                Log.e("BluetoothConnectReceiver","-------0-1--------PAIRING_VARIANT_PASSKEY_CONFIRMATION Passkey:");
                break;
                
            case BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION:
                  // If the key extra is missing, the result is ERROR and this branch stops without
                  // confirming.
                  int mPairingKey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, BluetoothDevice.ERROR);
                       if (mPairingKey == BluetoothDevice.ERROR) {
                           Log.e("BluetoothConnectReceiver","---------Invalid Confirmation Bask received, not showing any dialog" );
                           break;
                    }
                   // Formatted only for the log, so 123 becomes "000123"; the confirmation below
                   // does not compare this key with anything.
                   String pairingKey = String.format("%06d", mPairingKey);
                  try {
                      // setPairingConfirmation is looked up and called by reflection. Any
                      // exception from the lookup or the call is only printed, and the request
                      // gets no other answer.
                      Method m = device.getClass().getMethod("setPairingConfirmation", boolean.class);
                      m.invoke(device, true);
                  } catch (Exception e) {
                      e.printStackTrace();
                    
                  }
                  Log.e("BluetoothConnectReceiver","---------2------PAIRING_VARIANT_PASSKEY_CONFIRMATION Passkey:"+pairingKey );
                  break;
            
            case 3: // PAIRING_VARIANT_CONSENT
            case 6: // PAIRING_VARIANT_OOB_CONSENT
        	  Log.e("BluetoothConnectReceiver","------3----6-----PAIRING_VARIANT_OOB_CONSENT===PAIRING_VARIANT_CONSENT:");
            	
            	   try {
	            	 // Consent variants carry no key, so the request is accepted outright through
	            	 // the same reflective call as the confirmation case.
	            	 Method m = device.getClass().getMethod("setPairingConfirmation", boolean.class);
	                 m.invoke(device, true);
            	   }catch (Exception e) {
                   e.printStackTrace();
                
               }       
   
            	   break;
            	   
            case 4: // PAIRING_VARIANT_DISPLAY_PASSKEY
            case 5: // PAIRING_VARIANT_DISPLAY_PIN
            
                // Reuses the variable declared in the confirmation case, since all switch cases
                // share one scope; here the key from the broadcast is itself used as the PIN.
                mPairingKey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, BluetoothDevice.ERROR);
                if (mPairingKey == BluetoothDevice.ERROR) {
                    Log.e("BluetoothConnectReceiver","-----Invalid Confirmation Bask or PIN received, not showing any dialog" );
                    // Returning has the same effect as break here, because nothing follows the
                    // switch.
                    return;
                }
                
               
                String key;
                // a passkey has six digits, a PIN four
                if (type == 4) {
    				// For example, a key of 42 becomes "000042" here, or "0042" for a display-PIN
    				// request.
    				key = String.format("%06d", mPairingKey);
    			}else {
                	key = String.format("%04d", mPairingKey);
    			}
               device.createBond();
                device.setPin(toPinBytes(key));
                Log.e("BluetoothConnectReceiver","------4---5------PAIRING_VARIANT_DISPLAY_PIN PAIRING_VARIANT_DISPLAY_PASSKEY  Passkey:"+key );
                break;
            default:
            	 // Any other variant, including ERROR, is answered like the PIN case, using the
            	 // stored password.
            	 device.createBond();
                 device.setPin(toPinBytes(strPin));
                Log.e("BluetoothConnectReceiver","-------def--------Incorrect pairing type received, not showing any dialog" );
                break;
            }
        }
    }

}
