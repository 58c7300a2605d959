// Stand-in for the AMap 2D map SDK PoiOverlay: only what this app calls. One marker per PoiItem.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay {
	private final AMap map;
	private final List<PoiItem> pois;
	private final List<Marker> markers = new ArrayList<>();

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		this.map = map;
		this.pois = pois;
	}

	public void addToMap() {
		for (PoiItem p : pois)
			markers.add(map.addMarker(new MarkerOptions()
					.position(new LatLng(p.getLatLonPoint().getLatitude(), p.getLatLonPoint().getLongitude()))));
	}

	public void removeFromMap() {
		for (Marker m : markers)
			m.remove();
		markers.clear();
	}
}
