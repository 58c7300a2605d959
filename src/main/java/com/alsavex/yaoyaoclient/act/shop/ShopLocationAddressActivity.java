/*
 * Runs an asynchronous AMap keyword search for a single page of up to 15 places, passing "0519" as
 * the city argument. It then marks the results on the 2D map and lists them through
 * LocationAddressAdapter. poiItems is filled by onPoiSearched and read by onItemClick, which puts
 * the tapped place's coordinates into a LatLng extra.
 */
package com.alsavex.yaoyaoclient.act.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.mdx.mobile.activity.MActivity;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.map.LocationAddressAdapter;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

import java.util.ArrayList;

/**
 * Finds the places matching the shop's address, marks them on the map and returns the one tapped
 * as result 1 with its LatLng.
 */
public class ShopLocationAddressActivity extends MActivity implements PoiSearch.OnPoiSearchListener {
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	@ViewInject(R.id.map)
	private MapView mapView;
	@ViewInject(R.id.lv_address)
	private ListView lv_address;
	private ArrayList<PoiItem> poiItems;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_location_address);
		ViewUtils.inject(this);
		ghw_head.showBackButtonAndTitle(getResources().getString(R.string.back), true, "标记位置", this);
		// The MapView needs the activity's lifecycle forwarded to it, and onCreate must reach it
		// before getMap is used in onPoiSearched.
		mapView.onCreate(savedInstanceState);
		String keyWord = getIntent().getStringExtra("keyWord");
		// A missing keyWord extra becomes an empty keyword rather than null.
		PoiSearch.Query query = new PoiSearch.Query(keyWord == null ? "" : keyWord, "", "0519");
		query.setPageSize(15);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		// Returns at once; the results arrive later in onPoiSearched.
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		poiItems = result.getPois();
		// rCode 0 is the only success this accepts; an error or an empty page shows a toast and
		// leaves the list without an adapter, so no row can be tapped.
		if (rCode != 0 || poiItems.isEmpty()) {
			Toast.makeText(this, "未搜索到相关地址.", Toast.LENGTH_SHORT).show();
			return;
		}
		new PoiOverlay(mapView.getMap(), poiItems).addToMap();
		// The adapter and onItemClick share poiItems, so a row's position is also its index there.
		lv_address.setAdapter(new LocationAddressAdapter(this, poiItems));
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
	}

	@OnItemClick(R.id.lv_address)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PoiItem item = poiItems.get(position);
		Intent data = new Intent();
		data.putExtra("com.alsavex.runningcaller.latlng",
				new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
		// The result code is 1 rather than RESULT_OK, so a caller must test for 1.
		setResult(1, data);
		finish();
	}
}
