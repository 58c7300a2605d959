// Stand-in for the AMap 2D map SDK MyLocationStyle: only what this app calls.
package com.amap.api.maps2d.model;

public class MyLocationStyle {
	private BitmapDescriptor icon;
	private int strokeColor;
	private float strokeWidth;
	private int radiusFillColor;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}
}
