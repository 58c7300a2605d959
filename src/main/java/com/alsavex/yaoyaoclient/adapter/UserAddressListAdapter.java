/*
 * Lists Address entries as AddressItem rows. Each getView call builds a new row and passes the
 * address together with its position to setData.
 */
package com.alsavex.yaoyaoclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.alsavex.yaoyaoclient.bean.Address;
import com.alsavex.yaoyaoclient.item.AddressItem;

import java.util.List;

public class UserAddressListAdapter extends MAdapter<Address> {
	/**
	 * Public static, so one value is shared by every instance; it starts at -1.
	 */
	public static int index = -1;
	private Address address;
	private AddressItem addressItem;

	public UserAddressListAdapter(Context context,
			List<Address> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		address = this.get(position);

		addressItem = new AddressItem(getContext());
		addressItem.setData(address, position);

		return addressItem;
	}
}
