/*
 * Adapts a list of AMap PoiItems to ListView rows by inflating location_address_item_layout and
 * filling its title and snippet text views. The list is kept by reference, not copied, so the
 * adapter reads the caller's list as it stands.
 */
package com.alsavex.yaoyaoclient.act.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.alsavex.yaoyaoclient.R;

import java.util.ArrayList;

/**
 * Rows of places: each shows the place's title and its address.
 */
public class LocationAddressAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PoiItem> items;

	public LocationAddressAdapter(Context context, ArrayList<PoiItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one; both texts are set again below, so a
		// reused row never keeps a previous place's values.
		if (convertView == null) {
			// False attaches nothing: the parent only supplies layout params, and the ListView
			// adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.location_address_item_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(items.get(position).getTitle());
		((TextView) convertView.findViewById(R.id.tv_sig)).setText(items.get(position).getSnippet());
		return convertView;
	}
}
