/*
 * Turns UserTask entries into MineOrderListItem rows. Each getView call builds a new row and fills
 * it with the task at that position.
 */
package com.alsavex.yaoyaoclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.alsavex.yaoyaoclient.bean.UserTask;
import com.alsavex.yaoyaoclient.item.MineOrderListItem;

import java.util.List;

public class MineOrderListAdapter extends MAdapter<UserTask> {
	/**
	 * Both fields only keep the last task and row made by getView, and nothing is carried between
	 * calls.
	 */
	private UserTask userTask;
	private MineOrderListItem orderListItem;

	public MineOrderListAdapter(Context context, List<UserTask> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		userTask = this.get(position);

		orderListItem = new MineOrderListItem(getContext());
		orderListItem.setData(userTask);

		return orderListItem;
	}
}
