// Stand-in for the AMap 2D map SDK BitmapDescriptorFactory: only what this app calls.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
