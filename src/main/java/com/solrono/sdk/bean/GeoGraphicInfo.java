/*
 * Every field starts as an empty string rather than null; SharedPreferencesManager fills it and
 * SaveReportRequest sends each field as a parameter.
 */
package com.solrono.sdk.bean;

/**
 * 测量时的地理位置，随报告上传
 */
public class GeoGraphicInfo {
	public String longitude = "";
	public String latitude = "";
	public String country = "";
	public String province = "";
	public String city = "";
	public String district = "";
	public String address = "";
	public String geographicSource = "";
}
