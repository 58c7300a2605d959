// Stand-in for the AMap search SDK 2.x GeocodeResult: type only (this app never receives one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
