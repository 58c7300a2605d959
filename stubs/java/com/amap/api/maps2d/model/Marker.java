// Stand-in for the AMap 2D map SDK Marker: only what this app calls. Lives in its map's marker list.
package com.amap.api.maps2d.model;

import java.util.List;

public final class Marker {
	private final List<Marker> owner;
	private final MarkerOptions options;

	public Marker(List<Marker> owner, MarkerOptions options) {
		this.owner = owner;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public void remove() {
		owner.remove(this);
	}
}
