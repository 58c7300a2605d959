// Stand-in for the AMap 2D map SDK BitmapDescriptor: only what this app calls (a drawable id).
package com.amap.api.maps2d.model;

public final class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
