/*
 * Reads the SDK's geographic_info preferences into a new GeoGraphicInfo on each call;
 * SaveReportRequest calls it every time it builds its upload parameters.
 */
package com.solrono.sdk.measureoperationapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrono.sdk.bean.GeoGraphicInfo;

/**
 * SDK 自己的 SharedPreferences：测量地点（geographic_info），未保存的字段为空字符串
 */
class SharedPreferencesManager {
	private static final String GEOGRAPHIC_INFO = "geographic_info";

	static GeoGraphicInfo getAddressInfo(Context context) {
		// MODE_PRIVATE limits the file to this app; each key that was never stored falls back to
		// an empty string, so a file with nothing in it gives an object whose fields are all
		// empty.
		SharedPreferences sp = context.getSharedPreferences(GEOGRAPHIC_INFO, Context.MODE_PRIVATE);
		GeoGraphicInfo info = new GeoGraphicInfo();
		info.longitude = sp.getString("longitude", "");
		info.latitude = sp.getString("latitude", "");
		info.country = sp.getString("country", "");
		info.province = sp.getString("province", "");
		info.city = sp.getString("city", "");
		info.district = sp.getString("district", "");
		info.address = sp.getString("address", "");
		info.geographicSource = sp.getString("geographicSource", "");
		return info;
	}
}
