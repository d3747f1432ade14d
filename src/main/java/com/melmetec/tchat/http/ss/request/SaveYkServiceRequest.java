/*
 * Logs a service login with the client's location and network address. getExtraParam adds the
 * platform, the app version from the package manager, a local IPv4 address from getHostIP, the
 * longitude, latitude, province and city of the given BDLocation, and the target. It then writes
 * the object to the debug log. parseResponse only logs the reply and returns null.
 */
package com.melmetec.tchat.http.ss.request;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.http.ss.response.BaseResponse;
import com.melmetec.tchats.App;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveYkServiceRequest extends BaseVolleyRequest {

    private String target;

    /**
     * Must be non-null: its getters are called in getExtraParam, where only JSONException is
     * caught.
     */
    private BDLocation location;

    public SaveYkServiceRequest(BDLocation location,String target, VolleyResponseContent mContent) {
        super(mContent);
        this.target= target;
        this.location = location;
    }

    @Override
    public JSONObject getExtraParam(JSONObject obj) {
        try {
            obj.put("platform", "Android");
            obj.put("appversion", getVersion());
            obj.put("acctIp", getHostIP());
            obj.put("lon", location.getLongitude());
            // Latitude goes under the key "let".
            obj.put("let", location.getLatitude());
            obj.put("province", location.getProvince());
            obj.put("city", location.getCity());
            obj.put("target", target);
            Log.d("devtrace",obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Walks every network interface and its addresses, skipping IPv6 and 127.0.0.1. The break
     * leaves only the inner loop, so each interface with a usable address overwrites hostIp. The
     * result is the first such address on the last such interface. With no match, or on a
     * SocketException, it returns null.
     */
    public static String getHostIP() {
        String hostIp = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia = null;
            while (nis.hasMoreElements()) {

                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue; // skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    // 过滤掉127.0.0.1
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return hostIp;

    }

    public String getVersion() {
        // A single space is returned when the package lookup throws.
        String version = " ";
        try {
            PackageInfo info = App.getContext().getPackageManager()
                    .getPackageInfo(App.getContext().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public String getURL() {
        return SsHttpManagerConstants.getURL("HealthComm/ykservice/saveYkserviceLoginLog");
    }

    @Override
    public BaseResponse parseResponse(String responseContent) {
        Log.d("devtrace",responseContent);
        return null;
    }
}
