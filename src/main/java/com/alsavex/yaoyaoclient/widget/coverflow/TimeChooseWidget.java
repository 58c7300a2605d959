/*
 * Shows the given strings in a list, one plain row each, and passes the text of a tapped row to
 * the callback. FancyCoverUtil places this view in a bottom dialog, and its callback dismisses
 * that dialog before handing the text on.
 */
package com.alsavex.yaoyaoclient.widget.coverflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alsavex.yaoyaoclient.R;

import java.util.List;

/**
 * The list of choices that FancyCoverUtil shows; a tap hands the chosen text to the callback.
 */
public class TimeChooseWidget extends LinearLayout {

	public interface TipCallBack {
		public void callBack(String tip);
	}

	public TimeChooseWidget(Context context, final List<String> items, final TipCallBack callBack) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.time_choose_view, this);
		ListView list = (ListView) findViewById(R.id.cf_time_choose);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes straight into items, the same list the adapter was
				// built from, so the callback gets that row's exact text.
				callBack.callBack(items.get(position));
			}
		});
	}
}
