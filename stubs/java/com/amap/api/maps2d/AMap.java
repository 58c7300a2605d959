// Stand-in for the AMap 2D map SDK AMap: only what this app calls. Keeps a camera (target, zoom),
// a list of markers and the my-location layer, which moves the camera to each location it gets.
// As on a device, onCameraChangeFinish comes on a later main-thread turn, after the move.
package com.amap.api.maps2d;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;
	private final List<Marker> markers = new ArrayList<>();
	private OnCameraChangeListener cameraListener;
	private LocationSource source;
	private boolean myLocationEnabled;
	private MyLocationStyle myLocationStyle;

	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		public void onLocationChanged(Location location) {
			LatLng p = new LatLng(location.getLatitude(), location.getLongitude());
			if (!p.equals(target)) {
				target = p;
				cameraChanged();
			}
		}
	};

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setLocationSource(LocationSource source) {
		this.source = source;
		if (myLocationEnabled && source != null)
			source.activate(locationListener);
	}

	/** true calls the LocationSource's activate(listener); false its deactivate(). */
	public void setMyLocationEnabled(boolean enabled) {
		if (source != null && enabled != myLocationEnabled) {
			if (enabled)
				source.activate(locationListener);
			else
				source.deactivate();
		}
		myLocationEnabled = enabled;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void moveCamera(CameraUpdate update) {
		zoom = update.zoom;
		cameraChanged();
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(markers, options);
		markers.add(m);
		return m;
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<>(markers);
	}

	public void clear() {
		markers.clear();
	}

	private void cameraChanged() {
		if (cameraListener != null) {
			final CameraPosition position = getCameraPosition();
			cameraListener.onCameraChange(position);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (cameraListener != null)
						cameraListener.onCameraChangeFinish(position);
				}
			});
		}
	}
}
