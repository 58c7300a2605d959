/*
 * Feeds Runner entries into a list as RunnerItem rows and reuses recycled rows. Each row is marked
 * chosen when its user id is contained in the static choosenFriendsID collection on
 * ManageFriendsAct.
 */
package com.alsavex.yaoyaoclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.alsavex.yaoyaoclient.act.mine.ManageFriendsAct;
import com.alsavex.yaoyaoclient.bean.Runner;
import com.alsavex.yaoyaoclient.item.RunnerItem;

import java.util.List;

public class FriendsListAdapter extends MAdapter<Runner> {

	/**
	 * Fixed at construction and passed to hideAll for every row.
	 */
	private boolean _isManage;

	public FriendsListAdapter(Context context, List<Runner> list, boolean isManage) {
		super(context, list);
		_isManage = isManage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a null convertView makes a new row. Recycled rows skip construction, but setData,
		// hideAll and isChoose still run on them.
		if (convertView == null) {
			convertView = new RunnerItem(getContext());
		}
		((RunnerItem) convertView).setData(this.get(position));
		//清除所有控件的状态。
		((RunnerItem) convertView).hideAll(_isManage);
		((RunnerItem) convertView).isChoose(ManageFriendsAct.choosenFriendsID.contains(this.get(position).getUser_id()));
		return convertView;
	}
	
}
