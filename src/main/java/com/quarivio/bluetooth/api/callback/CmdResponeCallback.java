/*
 * Callback that receives the device's CmdRespone answer to a measurement command.
 */
package com.quarivio.bluetooth.api.callback;

import com.quarivio.bluetooth.api.enumdefined.CmdRespone;

/**
 * 设备对测量命令的应答回调
 */
public interface CmdResponeCallback
{
    void measureCmdResponeCallback(CmdRespone cmdRespone);
}
