// Not an AMap class: the offline place table that the AMap search stand-ins (PoiSearch, GeocodeSearch)
// search instead of the network. Rows of /com/amap/api/services/places.tsv: id, title, snippet, lat, lng.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceTable {
	private static List<PoiItem> places;

	public static synchronized List<PoiItem> all() {
		if (places == null) {
			List<PoiItem> list = new ArrayList<>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(
					PlaceTable.class.getResourceAsStream("/com/amap/api/services/places.tsv"), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					String[] f = line.split("\t");
					if (f.length == 5)
						list.add(new PoiItem(f[0], new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4])),
								f[1], f[2]));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			places = Collections.unmodifiableList(list);
		}
		return places;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLonPoint a, LatLonPoint b) {
		double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
		double dLa = la2 - la1, dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
