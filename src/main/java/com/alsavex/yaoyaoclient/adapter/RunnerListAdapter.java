/*
 * Shows the runners from a GetGrabUserReturn as RunnerItem rows. The count and each row are read
 * straight from that response's user array on every call.
 */
package com.alsavex.yaoyaoclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.alsavex.yaoyaoclient.bean.GetGrabUserReturn;
import com.alsavex.yaoyaoclient.item.RunnerItem;

public class RunnerListAdapter extends BaseAdapter implements ListAdapter {

	private RunnerItem runnerItem;
	private Context context;
	private GetGrabUserReturn _getGrabUserReturn;

	@Override
	public int getCount() {
		// A null or empty user array gives 0 rows, while the response object itself must be
		// non-null. For example, 3 runners give 3 rows and a null array gives 0.
		return (_getGrabUserReturn.getUser() != null && _getGrabUserReturn
				.getUser().length != 0) ? _getGrabUserReturn.getUser().length
				: 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	public RunnerListAdapter(Context context,
			GetGrabUserReturn getGrabUserReturn) {
		this.context = context;
		_getGrabUserReturn = getGrabUserReturn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh RunnerItem is built per call and convertView is not reused.
		runnerItem = new RunnerItem(context);
		runnerItem.setData(_getGrabUserReturn.getUser()[position]);
		return runnerItem;
	}

}
