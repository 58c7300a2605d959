/*
 * Lets the user pick a nearby place on an AMap map and return it to the caller. The location layer
 * zooms in on the first fix and records the city code; each finished camera move then starts a POI
 * search around the new map center, and the list's load-more asks for the next page around the
 * same center. onPoiSearched accepts one reply per armed isSearched flag, only if it belongs to
 * the latest query, and fills both the map overlay and the list. Tapping a row returns result code
 * 4, with the chosen PoiItem unless the tapped row is the leading "无位置" row.
 */
package com.alsavex.yaoyaoclient.act.map;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.widget.PageListView;
import com.alsavex.yaoyaoclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 地图　-> 地址列表
 * 
 */
public class LocationAddressActivity extends MActivity implements AMapLocationListener, LocationSource,
		GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

	@ViewInject(R.id.map)
	private MapView mapView;
	/** 地址列表 */
	@ViewInject(R.id.lv_address)
	private PageListView lv_address;

	private AMap aMap;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * True until the first location fix arrives; that fix alone zooms the map and drops the
	 * position marker.
	 */
	private boolean isFirstLocate = true;
	/**
	 * Map center of the last finished camera move; paging and the reverse-geocode reply both
	 * search around it.
	 */
	private LatLng mapCenterLat;
	private Marker marker;
	private GeocodeSearch geocoderSearch;
	private PoiResult poiResult;
	private PoiOverlay poiOverlay;
	/**
	 * The most recent POI query; onPoiSearched drops any reply whose query differs, so a slow
	 * reply to an older search cannot overwrite newer results.
	 */
	private PoiSearch.Query query;

	/**
	 * City code from the latest location fix, used as the city for every POI search.
	 */
	private String localCityCode;

	private LocationAddressAdapter listAdapter;
	private String _keyWord;

	/**
	 * Rows behind the address list: index 0 is the "无位置" row and POI results follow, so list
	 * positions map straight onto this list.
	 */
	private ArrayList<PoiItem> _poiItems;

	/**
	 * Page number of the next POI request; 0 means a fresh search that rebuilds the list.
	 */
	private int currentPage = 0;
	private boolean isSearched = true;

	/**
	 * 创建
	 * 
	 * @param savedInstanceState
	 */
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_location_address);
		ViewUtils.inject(this);

		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		init();
	}

	private void init() {
		startLocation();
		initListView();
	}

	private void initListView() {

		// Ignores the page number the list passes in and uses its own counter: after a camera move
		// sets currentPage to 0, the first load-more requests page 1, the next page 2.
		lv_address.setLoadData(new PageListView.PageRun() {

			@Override
			public void run(int page) {
				currentPage++;
				isSearched = true;

				searchPOI("", localCityCode, mapCenterLat);
			}
		});
	}

	/***
	 * 开始定位
	 */
	private void startLocation() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pos));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
		aMap.setMyLocationStyle(myLocationStyle);
		// Updates come from the network provider at most every 2000 ms or after 1 m of movement,
		// and arrive in onLocationChanged(AMapLocation).
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// 参数：定位provider、最短时间间隔(毫秒)、距离间隔(米)、定位监听者
		mAMapLocationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 2000, 1, this);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

			public void onCameraChangeFinish(CameraPosition position) {
				// onPoiSearched handles only one result per set of this flag, and clears it
				// afterwards. A camera move re-arms it and restarts paging at page 0; a next page
				// re-arms it too.
				isSearched = true;
				// A camera move starts the search over at page 0, so showListView replaces the
				// list instead of appending to it.
				currentPage = 0;
				mapCenterLat = position.target;

				searchPOI("", localCityCode, position.target);
			}

			public void onCameraChange(CameraPosition position) {
			}
		});
	}

	/**
	 * 将地址信息 搜索周边地标
	 */
	private void searchPOI(String keyWord, String cityCode, LatLng target) {
		// Empty keyword and type, so the search returns any POI in the city; the query goes into
		// the field so onPoiSearched can match its reply.
		query = new PoiSearch.Query(keyWord, "", cityCode);
		query.setPageSize(15);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查询页码
		PoiSearch poiSearch = new PoiSearch(this, query);
		// Only POIs within 5000 m of the target point are returned.
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(target.latitude, target.longitude), 5000));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	/**
	 * 坐标-->地址信息
	 */
	private void searchPositionInfo(LatLng target) {
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(target.latitude, target.longitude), 200,
				GeocodeSearch.AMAP);// 逆转地理编码查询条件：逆转点的经纬度、查询范围、坐标系
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 在地图中标记 相应地址信息
	 * 
	 * @param target
	 */
	private void addMarkersToMap(LatLng target) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(target);
		markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_pos));
		// The marker is kept in the field; a later aMap.clear() in onPoiSearched removes it from
		// the map along with the rest.
		marker = aMap.addMarker(markerOption);
	}

	/***
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates are released on every pause and the manager reference set to null, so
		// stopLocation and deactivate skip it later.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		stopLocation();
	}

	/***
	 * 停止定位
	 */
	private void stopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// A new manager is only made when none exists; this one asks for updates after 10 m of
		// movement instead of 1 m.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 参数：定位provider、最短时间间隔(毫秒)、距离间隔(米)、定位监听者
			mAMapLocationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/***
	 * 接收到 定位信息后 进行处理
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// 定位成功回调信息，设置相关消息
			mListener.onLocationChanged(amapLocation);

			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();

			String desc = "";
			desc = "定位成功:(" + geoLng + "," + geoLat + ")\n精    度    :" + amapLocation.getAccuracy() + "米" + "\n定位方式:"
					+ amapLocation.getProvider() + "\n地址:" + amapLocation.getCity() + amapLocation.getCityCode()
					+ "\n地址:" + amapLocation.getAddress();
			// Every fix refreshes the city code, but only the first one moves the camera and
			// places a marker.
			localCityCode = amapLocation.getCityCode();
			if (isFirstLocate) {
				// Zoom level 16 is applied once; later camera moves come from the user and trigger
				// onCameraChangeFinish.
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
				addMarkersToMap(new LatLng(geoLat, geoLng));
				isFirstLocate = false;
			}
		}
	}

	/**
	 * POI查询 回调
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A reply is only handled while the flag is set; the flag is cleared at the end even after
		// an error code, so at most one reply counts per armed search.
		if (isSearched) {
			if (rCode == 0) {
				if (result != null && result.getQuery() != null) {
					if (result.getQuery().equals(query)) {
						poiResult = result;
						ArrayList<PoiItem> poiItems = poiResult.getPois();
						List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();
						if (poiItems != null && poiItems.size() > 0) {
							// Clears the previous overlay and markers so only this page's POIs are
							// shown on the map.
							aMap.clear();
							poiOverlay = new PoiOverlay(aMap, poiItems);
							poiOverlay.removeFromMap();
							poiOverlay.addToMap();
							showListView(poiItems);
						} else if (suggestionCities != null && suggestionCities.size() > 0) {
						} else {
							Toast.makeText(this, "未搜索到相关地址.", Toast.LENGTH_SHORT).show();
						}

						// A page shorter than the page size of 15 means no more results: 15 items
						// keep load-more active, 9 items or none end paging.
						if (poiItems == null || poiItems.size() < 15) {
							lv_address.endPage();
						}
					}
				} else {
					Toast.makeText(this, "未搜索到相关地址.", Toast.LENGTH_SHORT).show();
				}

			} else if (rCode == 27) {
				Toast.makeText(this, "网络异常.", Toast.LENGTH_SHORT).show();
			} else if (rCode == 32) {
				Toast.makeText(this, "关键字错误.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "未知错误.", Toast.LENGTH_SHORT).show();
			}
			isSearched = false;
		}

	}

	private void addMarker(AMap aMap, ArrayList<PoiItem> poiItems) {
		for (PoiItem poiItem : poiItems) {
			addMarkersToMap(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
		}

	}

	/**
	 * POI查询 通过ID 获得POI详细信息 回调
	 */
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
	}

	/**
	 * 坐标-->地址信息-返回
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// Searches around the last camera center with the city code from the
				// reverse-geocode reply instead of the located one.
				searchPOI("", result.getRegeocodeAddress().getCityCode(), mapCenterLat);
			} else {
				Toast.makeText(this, "未查询到相应地址信息.", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "网络异常,请检查网络.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	private void showListView(ArrayList<PoiItem> poiItems) {
		if (currentPage == 0) {
			// On page 0 the list is replaced and the "无位置" row inserted first, at coordinates (0,
			// 0); later pages are appended and the adapter told to refresh.
			this._poiItems = poiItems;
			// 首项为"无位置"，选择后不返回位置
			PoiItem item = new PoiItem("", new LatLonPoint(0, 0), "无位置", "使用默认位置");
			this._poiItems.add(0, item);
			listAdapter = new LocationAddressAdapter(this, poiItems);
			lv_address.setAdapter(listAdapter);
		} else {
			this._poiItems.addAll(poiItems);
			listAdapter.notifyDataSetChanged();
		}
	}

	/***
	 * 地址列表 点击事件
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@OnItemClick(R.id.lv_address)
	public void _onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// Position 0 is the "无位置" row, so the result intent then carries no position extra; any
		// other row returns its PoiItem.
		if (position != 0) {
			data.putExtra("com.alsavex.yaoyaoclient.position", _poiItems.get(position));
		}
		// The caller receives result code 4 in both cases and tells them apart by whether the
		// position extra is present.
		setResult(4, data);
		finish();
	}
}
