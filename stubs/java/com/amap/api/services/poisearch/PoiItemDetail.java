// Stand-in for the AMap search SDK 2.x PoiItemDetail: type only (this app never receives one).
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
