// Stand-in for the AMap search SDK 2.x PoiItem: only what this app calls. Parcelable, not Serializable.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels only id, point, title and snippet; the SDK PoiItem carries more fields, which this stub
 * lacks.
 */
public class PoiItem implements Parcelable {
	private final String id;
	private final LatLonPoint point;
	private final String title;
	private final String snippet;

	public PoiItem(String id, LatLonPoint point, String title, String snippet) {
		this.id = id;
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeDouble(point.getLatitude());
		dest.writeDouble(point.getLongitude());
		dest.writeString(title);
		dest.writeString(snippet);
	}

	public static final Parcelable.Creator<PoiItem> CREATOR = new Parcelable.Creator<PoiItem>() {
		public PoiItem createFromParcel(Parcel in) {
			return new PoiItem(in.readString(), new LatLonPoint(in.readDouble(), in.readDouble()), in.readString(),
					in.readString());
		}

		public PoiItem[] newArray(int size) {
			return new PoiItem[size];
		}
	};
}
