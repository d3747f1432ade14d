/*
 * Provides typed put and get wrappers over one SharedPreferences file, plus helpers that render
 * byte, short and int arrays as text and build big-endian integers from single bytes. Every
 * preference helper uses the same file name, so all of their keys share one key space.
 */
package com.quarivio.bluetooth.common;

import android.content.Context;
import android.content.SharedPreferences;

public class BytesUtil{
    /**
     * 保存一个int数值
     */
    public static void saveInt(Context context,String param, int vaule) {
        SharedPreferences settings = context.getSharedPreferences("step_counter_setting_config", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(param, vaule);
        // apply() queues the disk write asynchronously, unlike the commit() in BluetoothSettings;
        // reads in the same process still see the new value at once.
        editor.apply();
    }

    /**
     * 提取保存的一个int数值
     */
    public static int getInt(Context context,String param,int defaultVaule) {
        SharedPreferences settings = context.getSharedPreferences("step_counter_setting_config", 0);

        if (settings != null)
            return settings.getInt(param,defaultVaule);
        else
            return defaultVaule;
    }

    /**
     * 保存一个String
     */
    public static void saveString(Context context,String param, String vaule) {
        SharedPreferences settings = context.getSharedPreferences("step_counter_setting_config", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(param, vaule);
        editor.apply();
    }

    /**
     * 提取保存的一个String
     */
    public static String getString(Context context,String param, String defaultVaule) {
        SharedPreferences settings = context.getSharedPreferences("step_counter_setting_config", 0);

        if (settings != null)
            return settings.getString(param,defaultVaule);
        else
            return "";
    }

    /**
     * 保存一个浮点数值
     */
    public static void saveFloat(Context context,String param, float vaule) {
        SharedPreferences settings = context.getSharedPreferences("step_counter_setting_config", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(param, vaule);
        editor.apply();
    }

    /**
     * 保存一个长整数值
     */
    public static void saveLong(Context context,String param, long vaule) {
        SharedPreferences settings = context.getSharedPreferences("step_counter_setting_config", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(param, vaule);
        editor.apply();
    }

    public static String bytesToHex(byte[] bytes){
        StringBuilder sb = new StringBuilder("");
        // Null or empty input returns an empty string instead of throwing.
        if (bytes == null || bytes.length <= 0) {
            return "";
        }
        for(int i=0;i<bytes.length;i++){
            // Masking with 0xFF maps the signed byte to 0–255, so -1 prints as "ff" rather than
            // "ffffffff". Values below 16 get a leading zero, so 10 prints as "0a".
            int v = bytes[i]&0xFF;
            String hv = Integer.toHexString(v);
            if(hv.length()<2){
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    public static String shortArrayToString(short[] bytes){
        StringBuilder sb = new StringBuilder("");
        // Arrays of length 0 or 1 both return "", so a lone element is not printed.
        if (bytes == null || bytes.length <=1) {
            return "";
        }

        // Elements are joined with spaces and the last one is appended after the loop, so {3, -2,
        // 7} becomes "3 -2 7" with no trailing space.
        for(int i=0;i<bytes.length-1;i++){
            int v = bytes[i];
            sb.append(v);
            sb.append(" ");
        }
        sb.append(bytes[bytes.length-1]);

        return sb.toString();
    }

    public static String intArrayToString(int[] bytes){
        StringBuilder sb = new StringBuilder("");
        // Follows the same rule as shortArrayToString: fewer than two elements return an empty
        // string.
        if (bytes == null || bytes.length <=1) {
            return "";
        }

        for(int i=0;i<bytes.length-1;i++){
            int v = bytes[i];
            sb.append(v);
            sb.append(" ");
        }
        sb.append(bytes[bytes.length-1]);

        return sb.toString();
    }

    /**
     * Big-endian, with b1 as the most significant byte. For example, 0x01, 0x02, 0x03 gives
     * 0x010203 = 66051. For 0xFF, 0xFF, 0xFE the top bit of b1 is set, so the upper byte is filled
     * with ones and the result is -2.
     */
    public static int bytesToInt24(byte b1,byte b2,byte b3)  {
        int temp = 0;
        temp = b3&0xff;
        temp |= ((b2&0xff)<<8);
        temp |= ((b1&0xff)<<16);
        // sign-extend the 24-bit value
        if ((b1&0x80) > 0)
            temp |= 0xff000000;

        return temp;
    }

    /**
     * Big-endian two-byte join: 0x12, 0x34 gives 0x1234 = 4660. 0xFF, 0xFE gives -2, because the
     * shifted high byte wraps negative when cast to short.
     */
    public static short bytesToShort(byte b1,byte b2)  {
        short temp = 0;
        temp = (short)((short)b2&0xff);
        temp |= (short)(((short)b1&0xff)<<8);

        return temp;
    }

    /**
     * 进行byte数组到String转换.
     *
     * @param b byte数组
     * @return String
     */
    public static String bytesToSpacedHex(byte[] b){
        String ret = "";
        if (b == null || b.length <= 0) {
            return "";
        }
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            // Each byte adds a space and two lowercase hex digits, so the result begins with a
            // space: {0x0A, 0xFF} gives " 0a ff".
            ret += " " + hex;
        }
        return ret;
    }
}
