/*
 * Renders UserTask entries as OrderListItem rows. A new row is built only when convertView is
 * null; otherwise the recycled row is refilled via setData.
 */
package com.alsavex.yaoyaoclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.alsavex.yaoyaoclient.bean.UserTask;
import com.alsavex.yaoyaoclient.item.OrderListItem;

import java.util.List;

public class MyOrderListAdapter extends MAdapter<UserTask> {
	/**
	 * Holds the task last looked up in getView and is read only there.
	 */
	private UserTask userTask;

	public MyOrderListAdapter(Context context, List<UserTask> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		userTask = this.get(position);
		if (convertView == null) {
			convertView = new OrderListItem(getContext());
		}
		((OrderListItem) convertView).setData(userTask);

		return convertView;
	}
	
	
}
