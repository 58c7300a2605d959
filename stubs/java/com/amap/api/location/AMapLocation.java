// Stand-in for the AMap location SDK 1.x AMapLocation: only what this app calls.
package com.amap.api.location;

import android.location.Location;

/**
 * Provider is always lbs and the time is the moment of construction.
 */
public class AMapLocation extends Location {
	private final String city;
	private final String cityCode;
	private final String address;

	public AMapLocation(double lat, double lng, String city, String cityCode, String address) {
		super(LocationProviderProxy.AMapNetwork);
		setLatitude(lat);
		setLongitude(lng);
		setTime(System.currentTimeMillis());
		this.city = city;
		this.cityCode = cityCode;
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAddress() {
		return address;
	}
}
