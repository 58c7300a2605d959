// Stand-in for the com.mdx.mobile framework's MAdapter: only what this app calls.
package com.mdx.mobile.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** Adapter over a private, mutable copy of the rows. */
public abstract class MAdapter<T> extends BaseAdapter {

	private final Context context;
	private final List<T> list;

	public MAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
	}

	public T get(int position) {
		return list.get(position);
	}

	public Context getContext() {
		return context;
	}

	/** The live rows: changes show after notifyDataSetChanged(). */
	public List<T> getList() {
		return list;
	}

	/** Appends rows and notifies. */
	public void addAll(List<? extends T> rows) {
		list.addAll(rows);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
