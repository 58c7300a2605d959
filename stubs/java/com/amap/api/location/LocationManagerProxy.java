// Stand-in for the AMap location SDK 1.x LocationManagerProxy: only what this app calls.
// There is no device here: each fix is read from the system property "amap.location"
// ("lat,lng,city,cityCode,address"), default a point in central Changzhou.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
	public static final String DEFAULT_LOCATION = "31.7790,119.9560,常州市,0519,江苏省常州市天宁区南大街";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> updates = new HashMap<>();

	/** A new manager per call, so that destory() on one leaves the others running. */
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** First fix posted to the main thread at once, then one every minTime ms (minDistance is ignored). */
	public void requestLocationUpdates(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		Runnable r = new Runnable() {
			public void run() {
				if (minTime > 0)
					handler.postDelayed(this, minTime);
				listener.onLocationChanged(currentFix());
			}
		};
		updates.put(listener, r);
		handler.post(r);
	}

	public void removeUpdates(AMapLocationListener listener) {
		Runnable r = updates.remove(listener);
		if (r != null)
			handler.removeCallbacks(r);
	}

	public void destory() {
		for (Runnable r : updates.values())
			handler.removeCallbacks(r);
		updates.clear();
	}

	static AMapLocation currentFix() {
		String[] p = System.getProperty("amap.location", DEFAULT_LOCATION).split(",", 5);
		return new AMapLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), p[2], p[3], p[4]);
	}
}
