/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a plain device
 * service. One fix: its kind, coordinates and, where the device's geocoder knows them, province,
 * city and address.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeOffLineLocation = 66;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final Address address;

	public BDLocation(int locType, double latitude, double longitude, String province, String city,
			String address) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.address = new Address(address);
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public Address getAddress() {
		return address;
	}
}
