/*
 * Finds a USB device with the given product and vendor ids, asks the user for access, then opens
 * it, claims a vendor-specific interface and exchanges data over its bulk endpoints. openUsbDevice
 * posts message 4099 so requestDevice runs on the handler's thread. The permission broadcast then
 * opens the connection, sets the endpoints and starts a read thread. That thread posts each
 * received chunk as 4097, which the handler routes to a protocol parser chosen by
 * BluetoothSettings.deviceType or to dataSender; on errors it posts 4100 to close. Each state
 * change is stored in BluetoothSettings.usbDeviceState and passed to usbStateCallback when one is
 * set.
 */
package com.quarivio.control.service.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarivio.bluetooth.api.enumdefined.UsbDeviceState;
import com.quarivio.bluetooth.common.BluetoothDerviceType;
import com.quarivio.bluetooth.common.BluetoothSettings;
import com.quarivio.bluetooth.common.BytesUtil;
import com.quarivio.bluetooth.measuremodule.UsbToBtCmdRetutnDataSender;
import com.quarivio.bluetooth.sdk.blood.BloodProtocalManager;
import com.quarivio.bluetooth.sdk.xyhealth.HPProtocalManager;

public class UsbControlService {
    /**
     * Set by requestDevice; the permission receiver uses it to open the device, so requestDevice
     * must run before any grant is handled.
     */
    UsbManager usbManager;
    /**
     * Read by UsbReadThread on every pass; while it is null the thread loops without reading.
     */
    UsbEndpoint inEndpoint;
    UsbInterface usbInterface;
    private UsbEndpoint outEndpoint;

    UsbDeviceConnection connection;
    /**
     * At most one read thread exists: one is started only when this is null, and close or
     * setEndpoints(null) stops it and clears it.
     */
    UsbReadThread readThread;

    private final Context context;
    private final int productId;
    private final int vendorId;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs this service.
     */
    private final Handler handler = new UsbHandler();
    private final BroadcastReceiver permissionReceiver = new UsbPermissionReceiver();
    /**
     * Prevents a second registration when requestDevice runs again, and lets closeUsbDevice
     * unregister only a receiver that was registered.
     */
    private boolean permissionReceiverRegistered = false;
    /**
     * True: received bytes go to the protocol parser. False: to dataSender (USB-to-BT module replies).
     */
    private volatile boolean forwardReceived = true;
    /**
     * Receives the raw bytes when forwardReceived is false; if it is null, those bytes are
     * dropped.
     */
    private UsbToBtCmdRetutnDataSender dataSender;

    public UsbControlService(Context context, int productId, int vendorId) {
        this.context = context;
        this.productId = productId;
        this.vendorId = vendorId;
    }

    /**
     * Looks for the device and asks for permission on the handler's thread; 4101 reports the state.
     */
    public final void openUsbDevice() {
        handler.sendEmptyMessage(4099);
    }

    public final void closeUsbDevice() {
        close();
        if (permissionReceiverRegistered) {
            // Unregistered after close has reported Usb_Device_Close, so a permission reply that
            // arrives later is not handled.
            context.unregisterReceiver(permissionReceiver);
            permissionReceiverRegistered = false;
        }
    }

    public final void setForwardReceived(boolean forward) {
        forwardReceived = forward;
    }

    public final void setDataSender(UsbToBtCmdRetutnDataSender sender) {
        dataSender = sender;
    }


    /**
     * Looks through the attached devices for the configured ids. On a match it registers the
     * permission receiver once and asks for permission; otherwise it reports Usb_Device_Not_Find.
     * The outcome of the permission request arrives in UsbPermissionReceiver, not here.
     */
    public final void requestDevice() {
        UsbDevice device = null;

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Log.e("UsbControlService", "-----------------UsbTestActivity---onCreate---getDeviceList().size()----------" + usbManager.getDeviceList().size());

        for (UsbDevice _device : usbManager.getDeviceList().values()) {
            device = _device;

            Log.e("UsbControlService", "-getDevice---device.toString =" + device.toString());

            // --------- vendor id --------
            // The first device whose ids match is used.
            if (device.getProductId() == productId && device.getVendorId() == vendorId) {

                break;
            }
            // Reset after each mismatch, so that when the loop ends without a break, device is
            // null and not the last device seen.
            device = null;
        }
        if (device != null) {
            Log.e("UsbControlService", "--------device----------ApplicationAuthority");
            // setPackage limits the broadcast to this app. FLAG_MUTABLE lets the system add the
            // device and permission-granted extras that the receiver reads.
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.quarivio.control.service.usb.USB_PERMISSION").setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
            IntentFilter filter = new IntentFilter("com.quarivio.control.service.usb.USB_PERMISSION");
            if (!permissionReceiverRegistered) {
                // API 33 adds the overload that takes an export flag; RECEIVER_NOT_EXPORTED limits
                // the receiver to broadcasts from this app.
                if (Build.VERSION.SDK_INT >= 33) {
                    context.registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(permissionReceiver, filter);
                }
                permissionReceiverRegistered = true;
            }
            usbManager.requestPermission(device, mPermissionIntent);

        } else {
            BluetoothSettings.usbDeviceState = UsbDeviceState.Usb_Device_Not_Find;
            if (BluetoothSettings.usbStateCallback != null) {
                BluetoothSettings.usbStateCallback.usbStateCallback(BluetoothSettings.usbDeviceState);
            }
        }
    }

    /**
     * Picks the bulk endpoints of the claimed interface, keeping the last OUT and the last IN
     * found; both are needed for Usb_Device_Open. A null interface clears the endpoints, stops the
     * read thread and reports Usb_Device_Open_Error.
     */
    private void setEndpoints(UsbInterface intf) {
        Log.e("UsbControlService", "-----------setUsbEndpoint--------------------");

        if (intf == null) {
            outEndpoint = null;
            inEndpoint = null;
            if (readThread != null) {
                readThread.stopReading();
                readThread = null;
            }
            Log.e("UsbControlService", "-----------setUsbEndpoint---------intf==null-----------");
            BluetoothSettings.usbDeviceState = UsbDeviceState.Usb_Device_Open_Error;
            if (BluetoothSettings.usbStateCallback != null) {
                BluetoothSettings.usbStateCallback.usbStateCallback(BluetoothSettings.usbDeviceState);
            }
        } else {
            Log.e("UsbControlService", "setUsbEndpoint-------------------- intf=" + intf.toString() + ",intfCount=" + intf.getEndpointCount());

            int intfCount = intf.getEndpointCount();
            UsbEndpoint epIn = null, epOut = null;
            for (int i = 0; i < intfCount; i++) {
                UsbEndpoint ep = intf.getEndpoint(i);
                Log.e("UsbControlService", "Endpoint" + "--------" + i + "--------------------ep.toString()=" + ep.toString());
                // Non-bulk endpoints, such as interrupt endpoints, are skipped.
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) // BULK(批量)
                {
                    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                        epOut = ep;

                        Log.e("UsbControlService", "Endpoint" + "--------------------epOut=" + epOut.toString());
                    } else {
                        epIn = ep;
                        Log.e("UsbControlService", "Endpoint-------------------- epIn=" + epIn.toString());
                    }
                }
            }
            if (epOut != null && epIn != null) {
                outEndpoint = epOut;
                inEndpoint = epIn;
                Log.e("UsbControlService", "------------Usb_Device_Open--ok------endpoints found ok------");
                BluetoothSettings.usbDeviceState = UsbDeviceState.Usb_Device_Open;

                if (BluetoothSettings.deviceType == BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI) {
                    Log.e("Dvn Debug", "-------------------GetDeviceVersion-----retrieveDeviceVersion");
                    HPProtocalManager.getInstance().retrieveDeviceVersion();
                }

                // On success the state is not reported here. Message 4101 passes it to
                // usbStateCallback 500 ms later, after retrieveDeviceVersion has been called for
                // that device type.
                handler.sendEmptyMessageDelayed(4101, 500L);

            } else {
                BluetoothSettings.usbDeviceState = UsbDeviceState.Usb_Device_Open_Error;
                Log.e("UsbControlService", "--------------------not all endpoints found");
                if (BluetoothSettings.usbStateCallback != null) {
                    BluetoothSettings.usbStateCallback.usbStateCallback(BluetoothSettings.usbDeviceState);
                }
            }
        }
    }


    /**
     * Synchronized on the service, so calls to write run one at a time. Sends the whole array in
     * one bulk transfer with a 1000 ms timeout. ret is the number of bytes sent, or negative on
     * failure, and is only logged. With no connection or OUT endpoint, the bytes are dropped
     * without notice.
     */
    public final synchronized void write(byte[] bytes) {
        Log.e("UsbControlService", "----2--usb--------write=" + BytesUtil.bytesToSpacedHex(bytes));

        if (connection != null && outEndpoint != null) {
            int ret = connection.bulkTransfer(outEndpoint, bytes, bytes.length, 1000);
            Log.e("UsbControlService", "--3----usb--------write--ret=" + ret);


        }

    }

    /**
     * Each resource is checked for null, so this can run when nothing is open; Usb_Device_Close is
     * reported on every call.
     */
    public final void close() {
        if (readThread != null) {
            // stopReading only clears a flag. The thread may still be inside a bulkTransfer of up
            // to 3000 ms and exits when it next checks running.
            readThread.stopReading();
            readThread = null;
        }
        outEndpoint = null;
        inEndpoint = null;


        if (connection != null) {
            if (usbInterface != null) {
                // The claimed interface is released before its connection is closed.
                connection.releaseInterface(usbInterface);
                usbInterface = null;
            }
            connection.close();
            connection = null;
        }


        BluetoothSettings.usbDeviceState = UsbDeviceState.Usb_Device_Close;
        if (BluetoothSettings.usbStateCallback != null) {
            BluetoothSettings.usbStateCallback.usbStateCallback(BluetoothSettings.usbDeviceState);
        }

    }

    private class UsbHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 4099 finds the device and asks for permission, 4100 closes, 4098
            // writes the bytes a Bundle holds under writeData, 4101 reports the current state, and
            // 4097 carries data from UsbReadThread with its length in arg1.
            switch (msg.what) {
            case 4099:
                UsbControlService.this.requestDevice();
                break;
            case 4100:
                UsbControlService.this.close();
                break;
            case 4098:
                // No code here posts 4098; a sender must store the bytes in the message's Bundle
                // under the key writeData.
                byte[] writeData = msg.getData().getByteArray("writeData");

                UsbControlService.this.write(writeData);
                break;
            case 4101:
                if (BluetoothSettings.usbStateCallback != null) {
                    BluetoothSettings.usbStateCallback.usbStateCallback(BluetoothSettings.usbDeviceState);
                }
                break;

            case 4097:
                byte[] readBuf = null;

                // arg1 is the chunk length set by UsbReadThread, which posts only when it has read
                // at least one byte.
                if (msg.arg1 > 0) {
                    readBuf = (byte[]) msg.obj;

                    // With forwardReceived false, bytes go only to dataSender. Otherwise they go
                    // to the parser for the configured deviceType; the two XIAO_YUN types share
                    // HPProtocalManager, and any other type drops the bytes.
                    if (readBuf != null && readBuf.length > 0 && !forwardReceived) {
                        if (dataSender != null) {
                            dataSender.sendData(readBuf);
                        }
                    } else if (readBuf != null && readBuf.length > 0) {

                        if (BluetoothSettings.deviceType == BluetoothDerviceType.XIAO_YUN_XIN_MAI_YI) {
                            HPProtocalManager.getInstance().parseReceivedData(readBuf);
                        } else if (BluetoothSettings.deviceType == BluetoothDerviceType.XIAO_YUN_USB_SPO2) {
                            HPProtocalManager.getInstance().parseReceivedData(readBuf);
                        } else if (BluetoothSettings.deviceType == BluetoothDerviceType.MAI_PU_RUI_XUE_ZHI_YI) {
                            BloodProtocalManager.getInstance().parseMprBtjdBloodData(readBuf);
                        }

                    } else
                        Log.e("UsbControlService", "-------------->接收,date=0");

                }
                break;
            default:
                break;
            }

            // Called for every code, including unknown ones.
            super.handleMessage(msg);
        }
    }

    private class UsbPermissionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("com.quarivio.control.service.usb.USB_PERMISSION".equals(intent.getAction())) {


                Log.e("UsbControlService", "--8-----------------com.quarivio.control.service.usb.USB_PERMISSION");

                // The lock is this receiver object; write synchronizes on the outer service
                // instead.
                synchronized (this) {
                    // Defaults to false, so a missing extra counts as a denial and reports
                    // Usb_Device_Not_Permissions.
                    boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    if (permission) {
                        Log.e("UsbControlService", "--9-----------------申请权限成功---");
                        UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        Log.e("UsbControlService", "findAdbInterface " + device);

                        UsbInterface intf = null;

                        int intfCount = device.getInterfaceCount();
                        Log.e("UsbControlService", "-------------------device.getInterfaceCount =" + intfCount + "--------------");


                        // Keeps the last interface with class 255, subclass 0 and protocol 0. For
                        // example, with interfaces of class 2 and then 255/0/0, the second is
                        // chosen.
                        for (int i = 0; i < intfCount; i++) {
                            Log.e("UsbControlService", "-------------------findInterface i=" + i + "--------------");
                            UsbInterface tempInf = device.getInterface(i);
                            Log.e("UsbControlService", i + "--intf.toString() =" + tempInf.toString());

                            if (tempInf.getInterfaceClass() != 255 /*UsbConstants.USB_CLASS_VENDOR_SPEC 0xff*/
                                    || tempInf.getInterfaceSubclass() != 0 || tempInf.getInterfaceProtocol() != 0) {

                            } else {
                                intf = tempInf;
                                Log.e("UsbControlService", "-------------------findInterface -------------i=" + i + ",intf=" + intf.toString());
                            }
                        }



                        if (intf != null) {
                            Log.e("UsbControlService", "------device------Found interface " + intf.toString());
                            // An earlier connection is released and closed before the new one
                            // opens, so only one claim is held.
                            if (connection != null) {
                                if (usbInterface != null) {
                                    connection.releaseInterface(usbInterface);
                                    usbInterface = null;
                                }
                                connection.close();
                                connection = null;
                            }

                            if (device != null && intf != null) {
                                UsbDeviceConnection rConnection = usbManager.openDevice(device);
                                if (rConnection != null) {
                                    Log.e("UsbControlService", "---setInterface---open succeeded------------");
                                    // force = true lets the claim detach a kernel driver bound to
                                    // the interface.
                                    if (rConnection.claimInterface(intf, true)) {
                                        Log.e("UsbControlService", "---------claim interface succeeded--ok--------");

                                        // Stored before setEndpoints sets inEndpoint and before
                                        // the read thread starts, so the thread finds both the
                                        // connection and the endpoint.
                                        connection = rConnection;
                                        usbInterface = intf;
                                        setEndpoints(intf);

                                        // An existing read thread is kept. It reads
                                        // service.connection and inEndpoint on every pass, so it
                                        // uses the new ones.
                                        if (readThread == null) {
                                            readThread = new UsbReadThread(UsbControlService.this);
                                            readThread.start();
                                        }
                                    } else {
                                        Log.e("UsbControlService", "----error--------claim interface failed");
                                        // This connection was never stored, so it is closed here.
                                        rConnection.close();
                                        setEndpoints(null);
                                    }

                                } else {
                                    // close
                                    Log.e("UsbControlService", "-------------open failed");
                                    setEndpoints(null);
                                }
                            } else {
                                Log.e("UsbControlService", "------device == null && intf == null-------open failed");
                                setEndpoints(null);
                            }



                        } else {
                            BluetoothSettings.usbDeviceState = UsbDeviceState.Usb_Device_Open_Error;
                            if (BluetoothSettings.usbStateCallback != null) {
                                BluetoothSettings.usbStateCallback.usbStateCallback(BluetoothSettings.usbDeviceState);
                            }
                        }

                    } else {
                        Log.e("UsbControlService", "--10----------申请权限被拒绝-------");

                        BluetoothSettings.usbDeviceState = UsbDeviceState.Usb_Device_Not_Permissions;
                        if (BluetoothSettings.usbStateCallback != null) {
                            BluetoothSettings.usbStateCallback.usbStateCallback(BluetoothSettings.usbDeviceState);
                        }
                    }
                }
            }
        }
    }

    /************************************************************
     * Name  usbReadThread  read data thread ==读线程
     ***********************************************************/

    private class UsbReadThread extends java.lang.Thread {
        /**
         * Cleared by stopReading from other threads and by this thread on errors; volatile so the
         * loop sees the change.
         */
        private volatile boolean running = true;
        private UsbControlService service;

        private UsbReadThread(UsbControlService service) {
            this.service = service;
        }

        @Override
        public void run() {
            super.setName("UsbReadThread");
            Log.e("UsbControlService", "---BEGIN----BtReadWriteThread----");


            byte[] buffer = new byte[1024];
            int bytes = 0;
            running = true;
            long firstTime, tempTime;
            firstTime = System.currentTimeMillis();

            while (running) {
                try {
                    // Each field is read once per pass into a local, so a close on another thread
                    // cannot null it between the check and the transfer.
                    UsbDeviceConnection conn = service.connection;
                    UsbEndpoint ep = service.inEndpoint;
                    if (ep == null || conn == null) {
                        continue;
                    }
                    // Blocks for up to 3000 ms and returns the byte count, or a negative value on
                    // a timeout or error.
                    bytes = conn.bulkTransfer(ep, buffer, buffer.length, 3000);

                    if (bytes > 0) {
                        byte[] data = new byte[bytes];
                        System.arraycopy(buffer, 0, data, 0, data.length);

                        // buffer is reused on the next pass, so the handler gets a fresh copy of
                        // exactly the bytes read.
                        handler.obtainMessage(4097, data.length, -1, data).sendToTarget();


                    } else {
                        // Example: a timeout returns after about 3000 ms, so the gap is at least
                        // 200 ms and reading goes on. A failure that returns within 200 ms of the
                        // previous failed read, or of the thread's start, posts 4100. firstTime is
                        // reset only after a failed read.
                        tempTime = System.currentTimeMillis();
                        // a failed read that returns within 200 ms closes the device
                        if (running && tempTime - firstTime < 200) {
                            running = false;
                            // The close goes through the handler, so close runs on the handler's
                            // thread and not on this read thread.
                            handler.sendEmptyMessage(4100);
                        }
                        firstTime = System.currentTimeMillis();
                    }

                } catch (Exception e) {
                    Log.e("UsbControlService", "--UsbReadThread------------error-----");
                    e.printStackTrace();
                    // Any exception stops the thread and, unless it is already stopping,
                    // requests a close.
                    if (running) {
                        running = false;
                        handler.sendEmptyMessage(4100);
                    }
                }
            }
        }

        /**
         * Only clears the flag; the thread ends once its current transfer returns.
         */
        public void stopReading() {
            this.running = false;
        }
    }
}
