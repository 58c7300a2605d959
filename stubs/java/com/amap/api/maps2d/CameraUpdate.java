// Stand-in for the AMap 2D map SDK CameraUpdate: only what this app calls (a zoom change).
package com.amap.api.maps2d;

public final class CameraUpdate {
	final float zoom;

	CameraUpdate(float zoom) {
		this.zoom = zoom;
	}
}
