/*
 * Offers static pass-through helpers for ECG filtering, packet building, wave centering and
 * compression. The three filters call the HPProtocalManager singleton, and the other methods call
 * BtSdkTools. No state is kept: each method forwards its arguments unchanged and hands back
 * whatever the delegate returns.
 */
package com.quarivio.bluetooth.api;

import com.quarivio.bluetooth.sdk.tools.BtSdkTools;
import com.quarivio.bluetooth.sdk.xyhealth.HPProtocalManager;

public class ToolsFunApi {

    /**
     * 心电波形滤波(非实时)
     * @param inputWaveValue		输入需要滤波的数据
     * @param inputWaveValueLen	输入数据长度
     * @param outputWaveValue		输出滤波后的数据
     */
    public static void EcgWaveFilterForNoRealtime(int[] inputWaveValue, int inputWaveValueLen,
                                                  int[] outputWaveValue) {
        // The filtered samples are written into the caller's outputWaveValue array rather than
        // returned, so the caller must allocate it. inputWaveValueLen is passed on as the input
        // length.
        HPProtocalManager.getInstance().startButterWorthFilterNoRealtime(inputWaveValue, inputWaveValueLen,
                outputWaveValue);
    }

    /**
     * 50HZ抗干扰滤波
     * @param inputWaveValue		输入需要滤波的数据
     * @param inputWaveValueLen	输入数据长度
     * @param outputWaveValue		输出滤波后的数据
     */
    public static void EcgWaveFilterFor50HZInterference(int[] inputWaveValue, int inputWaveValueLen,
                                                        int[] outputWaveValue) {
        // Each filter is a separate call. To apply several filters in turn, pass one call's output
        // array as the next call's input.
        HPProtocalManager.getInstance().startButterWorthFor50HZInterference(inputWaveValue, inputWaveValueLen,
                outputWaveValue);
    }


    /**
     * 基线漂移滤波
     * @param inputWaveValue		输入需要滤波的数据
     * @param inputWaveValueLen	输入数据长度
     * @param outputWaveValue		输出滤波后的数据
     */
    public static void EcgWaveFilterForBaseLineDrift(int[] inputWaveValue, int inputWaveValueLen,
                                                     int[] outputWaveValue) {
        // Like the other filters, this fills outputWaveValue in place and returns nothing.
        HPProtocalManager.getInstance().startButterWorthForBaseLineDrift(inputWaveValue, inputWaveValueLen,
                outputWaveValue);
    }

    /**
     * 生成原始数据包
     *
     * @param wave1Buffer        通道1的波形缓存
     * @param wave2Buffer        通道2的波形缓存
     * @param wave3Buffer        通道3的波形缓存
     * @param hr                 心率
     * @param spo2Per            血氧百分比
     * @param spo2PI             血氧pi
     * @param RespiRate          人体呼吸率
     * @param BattStata          设备电池状态
     * @param spo2State          spo2手指插入检测状态
     * @param error              错误状态
     * @return 返回数据
     */
    public static byte[] makeRawDatapacket(short[] wave1Buffer, byte[] wave1Lenth, int wave1ValidLenth,
                                           byte[] wave2Buffer, byte[] wave2Lenth, byte[]
                                                   wave3Buffer, int wave2ValidLenth,
                                           int wave3ValidLenth, int hr, int spo2Per, int spo2PI, int RespiRate,
                                           int BattStata, int spo2State, int spo2_RecPIS, byte[] error,
                                           int BPM) {
        // Arguments are forwarded in exactly their declared order. Note that wave3Buffer comes
        // before wave2ValidLenth, so positional callers must follow that order.
        return BtSdkTools.makeRawDatapacket(wave1Buffer, wave1Lenth, wave1ValidLenth,
                wave2Buffer, wave2Lenth, wave3Buffer, wave2ValidLenth,
                wave3ValidLenth, hr, spo2Per, spo2PI, RespiRate,
                BattStata, spo2State, spo2_RecPIS, error,
                BPM);
    }

    /**
     * 根据蓝牙模块协议生成数据包
     * @param allChannelDataValue	全通道数据
     * @param BattStata				电池状态
     * @param commPro				通道状态
     * @param hr					ECG hr
     * @param spo2Per				SPo2 百分比
     */
    public static byte[] makeRawDatapacketNew(int[] allChannelDataValue, int BattStata, int commPro,
                                              int hr, int spo2Per) {

        // The packet is built entirely by BtSdkTools from the channel array and the four status
        // values, and returned unchanged.
        return BtSdkTools.makeRawDatapacketNew(allChannelDataValue, BattStata, commPro,
                hr, spo2Per);
    }

    /**
     * 生成血压数据包
     */
    public static byte[] makeBPDatapacket(short[] rawData0, byte[] rawData1Red, int BattStata,
                                          int commPro, int hr, int spo2Per, int spo2PI,
                                          int RespiRate, int spo2fingler, int spo2_RecPIS,
                                          byte[] rawData1Ir, byte[] rawData2, byte[] ip15Value,
                                          int SystolicPresso, int DiastolicPresso,
                                          int BPMNum, int batVoltage) {
        // All seventeen arguments are forwarded in declared order, and the returned array comes
        // straight from BtSdkTools.
        return BtSdkTools.makeBPDatapacket(rawData0, rawData1Red, BattStata,
                commPro, hr, spo2Per, spo2PI,
                RespiRate, spo2fingler, spo2_RecPIS,
                rawData1Ir, rawData2, ip15Value,
                SystolicPresso, DiastolicPresso,
                BPMNum, batVoltage);
    }

    /**
     * 根据心电波形数据得出当前波形的中心点
     */
    public static int GetEcgWaveCenterValue(int[] inputWaveValue, int length, int maxValue, int[] outputWaveValue) {
        // The int result comes from BtSdkTools, which is also given outputWaveValue to fill.
        return BtSdkTools.GetEcgWaveCenterValue(inputWaveValue, length, maxValue, outputWaveValue);
    }

    /**
     * 压缩接口
     */
    public static int Compress7zip(byte[] bData, long[] unCompressData, byte[] compressData, long nSize,
                                   byte[] prop) {
        // All buffers are allocated by the caller and passed straight through, and the int result
        // is returned unchanged.
        return BtSdkTools.Compress7zip(bData, unCompressData, compressData, nSize, prop);
    }

    /**
     * 解压接口
     */
    public static int Uncompress7zip(byte[] bDstData, long[] unCompressData, byte[] compressData, long nNumSrc,
                                     byte[] prop) {
        // Mirrors Compress7zip, passing the caller's buffers, the source size and prop through to
        // BtSdkTools and returning its int result unchanged.
        return BtSdkTools.Uncompress7zip(bDstData, unCompressData, compressData, nNumSrc, prop);
    }
}
