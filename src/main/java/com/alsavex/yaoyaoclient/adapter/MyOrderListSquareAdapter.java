/*
 * Renders UserTask entries as OrderListItemSquare rows. A recycled row is reused and refilled
 * through setData, and a new one is built only when convertView is null.
 */
package com.alsavex.yaoyaoclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.alsavex.yaoyaoclient.bean.UserTask;
import com.alsavex.yaoyaoclient.item.OrderListItemSquare;

import java.util.List;

public class MyOrderListSquareAdapter extends MAdapter<UserTask> {
	private UserTask userTask;

	public MyOrderListSquareAdapter(Context context, List<UserTask> list) {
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
			// The cast below requires every recycled row to be an OrderListItemSquare, as this
			// branch creates.
			convertView = new OrderListItemSquare(getContext());
		}
		((OrderListItemSquare) convertView).setData(userTask);

		return convertView;
	}

}
