// Stand-in for the AMap search SDK 2.x GeocodeSearch: only what this app calls. Reverse geocoding
// answers, on the main thread, the snippet (street address) of the nearest PlaceTable entry.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		PoiItem nearest = null;
		double best = Double.MAX_VALUE;
		for (PoiItem p : PlaceTable.all()) {
			double d = PlaceTable.distance(query.getPoint(), p.getLatLonPoint());
			if (d < best) {
				best = d;
				nearest = p;
			}
		}
		final RegeocodeResult result = new RegeocodeResult(
				new RegeocodeAddress(nearest == null ? null : nearest.getSnippet(), "0519"));
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onRegeocodeSearched(result, 0);
			}
		});
	}
}
