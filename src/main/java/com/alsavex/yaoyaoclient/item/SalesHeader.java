/*
 * A header view that inflates item_sales_header and forwards setData, next and finish to the
 * RChangeViewSales carousel inside it.
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.bean.Sales;
import com.alsavex.yaoyaoclient.widget.RChangeViewSales;

import java.util.List;

@SuppressLint("NewApi")
public class SalesHeader extends LinearLayout {
	private RChangeViewSales rc_sales; // 促销

	public SalesHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SalesHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SalesHeader(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_sales_header, this);
		// Every constructor runs init, so rc_sales is set before any forwarding method can be
		// called.
		rc_sales = (RChangeViewSales) findViewById(R.id.rc_sales); // 轮播
	}

	public void setData(List<Sales> salesList) {
		rc_sales.setData(salesList);
	}

	public void next() {
		rc_sales.next();
	}

	public void finish() {
		rc_sales.finish();
	}
}
