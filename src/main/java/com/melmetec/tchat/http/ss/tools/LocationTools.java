/*
 * Obtains a one-shot device position through the Baidu LocationClient and stores the outcome in
 * AppPreferences, where the getters read it. Each getter returns the stored value at once and,
 * when that value is empty, may start the client so a later read sees a fix. getLocationAsync also
 * registers a callback for the next good fix. The client is created on the first start and
 * configured by initLocation, and the listener stops it after each result, so each start yields
 * about one callback.
 */
package com.melmetec.tchat.http.ss.tools;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.melmetec.tchat.util.AppPreferences;

import java.util.Observable;

public class LocationTools extends Observable{

	private Context context;
	private static LocationTools locationTools = null;
	private LocationClient mLocationClient = null;
	private static String lat, lng,province,city;
	private String address;
	private BDLocationListener myListener = new MyLocationListener();
	private LocationCallback cb;
	private Boolean flag = true;
	
	public LocationTools(Context context) {
		this.context = context;
	}

	/**
	 * Lazily created singleton that keeps the first context passed and ignores later ones. Direct
	 * constructor calls build separate instances, each with its own client and flag.
	 */
	public static LocationTools getInstence(Context context){
		if(locationTools == null){
			locationTools = new LocationTools(context);
		}
		return locationTools;
	}

	/**
	 * 开始定位
	 */
	public void startLocation() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context);
			mLocationClient.registerLocationListener(myListener);
			initLocation();
		}
		
		mLocationClient.start();
	}
	
	/**
	 * 异步获取一次位置
	 * @param cb
	 */
	public void getLocationAsync(LocationCallback cb){
		// Only the latest callback is kept, so a second call made before a fix replaces the first.
		this.cb = cb;
		startLocation();
	}
	
	/**
	 * 获取配置好的定位信息
	 * 
	 * @return
	 */
	public String getLocation() {
		String location = AppPreferences.getLocation();
		if(TextUtils.isEmpty(location)){
			startLocation();
		}
		// Returns the stored lng,lat string, which is still empty on this call if the client had
		// to be started.
		return location;
	}
	
	public String getLocationProvince(){
		String location = AppPreferences.getLocationProvince();
		// flag is shared with getLocationCity and set false on the first empty read, and nothing
		// sets it true again, so only that first read starts the client.
		if(TextUtils.isEmpty(location) && flag){
			startLocation();
			flag = !flag;
		}
		return location;
	}
	
	public String getLocationCity(){
		String location = AppPreferences.getLocationCity();
		if(TextUtils.isEmpty(location) && flag){
			startLocation();
			flag = !flag;
		}
		return location;
	}
	
	public String getLocationAddress(){
		String location = AppPreferences.getLocationAddress();
		if(TextUtils.isEmpty(location)){
			startLocation();
		}
		return location;
	}

	/**
	 * 本地存储
	 * 
	 * @param lng
	 *            经度
	 * @param lat
	 *            纬度
	 */
	private void saveLocation(String lng, String lat) {
		AppPreferences.setLocation(lng + "," + lat);
	}
	
	private void saveLocationProvince(String province){
		AppPreferences.setLocationProvince(province);
	}
	
	private void saveLocationCity(String city){
		AppPreferences.setLocationCity(city);
	}
	
	private void saveLocationAddress(String address){
		AppPreferences.saveLocationAddress(address);
	}

	/**
	 * 初始化定位选项，返回详细地址
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// A 1000 ms scan span asks for repeated fixes, but the listener stops the client after the
		// first result.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(false); 
		option.setIsNeedLocationDescribe(false); 
		option.setIsNeedLocationPoiList(false); 
		option.setIgnoreKillProcess(false); 
		option.SetIgnoreCacheException(false); //设置是否收集CRASH信息
		option.setEnableSimulateGps(false); // 设置是否需要过滤gps仿真结果
		mLocationClient.setLocOption(option);
	}

	/**
	 * 接收百度位置
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result stores 0,0 through saveLocation below and does not call the callback.
			if(location==null){
				lat = "0";
				lng = "0";
				
			}else{
				if (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeOffLineLocation) {
					lat = String.valueOf(location.getLatitude());
					lng = String.valueOf(location.getLongitude());
					LatLng point=new LatLng(location.getLatitude(),location.getLongitude());
					
					saveLocationProvince(location.getProvince());
					saveLocationCity(location.getCity());
					saveLocationAddress(location.getAddress().address);
					
					// The callback fires once and is then cleared; results of other types leave it
					// set for the next start.
					if(cb != null){
						cb.onLocationLocated(location);
						cb = null;
					}
				}else{
					// Other result types stop the client without storing anything, so a later
					// call starts a new fix.
					mLocationClient.stop();
					return;
				}
			}
			saveLocation(lng, lat);
			mLocationClient.stop();
		}
	}
	
	public interface LocationCallback{
		public void onLocationLocated(BDLocation location);
	}

}
