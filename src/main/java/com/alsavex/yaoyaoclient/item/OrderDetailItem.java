/*
 * Shows the detail block of one task from a GetTaskReturn: addresses, service time, tip, content,
 * an image grid and an add-tip button. fillData reads the Task and the image paths returned with
 * it. Tapping the add-tip button sends message 2 with an empty payload to the first handler
 * registered under "OrderDetailAct" in Frame.HANDLES, so that screen carries out the action.
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.Frame;
import com.mdx.mobile.manage.MHandler;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.adapter.GridViewAdapter;
import com.alsavex.yaoyaoclient.bean.GetTaskReturn;
import com.alsavex.yaoyaoclient.bean.Task;

@SuppressLint("NewApi")
public class OrderDetailItem extends LinearLayout {
	// 地址
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.tv_fetch_address)
	private TextView tv_address_fetch;
	// 服务时间
	@ViewInject(R.id.tv_server_time)
	private TextView tv_server_time;
	// 赏金
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	// 追加赏金
	@ViewInject(R.id.btn_plus_tip)
	private Button btn_plus_tip;
	// 内容
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.re_image)
	private RelativeLayout re_image;
	// 服务图片
	@ViewInject(R.id.gv_img)
	private GridView gv_img;

	private LayoutInflater inflater;
	private Task _task;

	public OrderDetailItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OrderDetailItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OrderDetailItem(Context context) {
		super(context);
		init();
	}

	/**
	 * Inflation into this view must precede ViewUtils.inject, which locates the annotated fields
	 * by id among the inflated children.
	 */
	private void init() {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.order_detial_item, this);
		ViewUtils.inject(this);
	}

	/**
	 * getTaskReturn must be non-null. A null task skips every text field, but the image section
	 * below is still handled.
	 */
	public void fillData(GetTaskReturn getTaskReturn) {
		this._task = getTaskReturn.getTask();
		if (_task != null) {
			if ("2".equals(_task.getTask_type())
					|| "4".equals(_task.getTask_type())) {
				tv_address_fetch.setVisibility(View.VISIBLE);
				tv_address_fetch.setText(_task.getAddress_fetch());
			} else {
				tv_address_fetch.setVisibility(View.GONE);
			}
			tv_address.setText(_task.getAddress());
			tv_server_time.setText(_task.getEnd_time());
			tv_money.setText(_task.getTip());
			tv_content.setText(_task.getTask_name());
			// Only status 0 or 3 offers adding to the tip; e.g. status 3 shows btn_plus_tip,
			// status 5 hides it.
			if (_task.getStatus() == 0
					|| _task.getStatus() == 3) {
				btn_plus_tip.setVisibility(View.VISIBLE);
			} else {
				btn_plus_tip.setVisibility(View.GONE);
			}
		}
		// With a null or empty path array, the whole re_image section is hidden and the grid gets
		// no adapter. The image branch does not set re_image visible itself.
		if (getTaskReturn.getImagePaths() != null
				&& getTaskReturn.getImagePaths().length > 0) {
			gv_img.setAdapter(new GridViewAdapter(getContext(), getTaskReturn
					.getImagePaths()));
		} else {
			re_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Relies on the OrderDetailAct screen having put a handler into Frame.HANDLES; that handler
	 * decides what message code 2 does.
	 */
	@OnClick({ R.id.btn_plus_tip })
	public void _onClick(View view) {
		((MHandler) Frame.HANDLES.get("OrderDetailAct").get(0)).sent(2,
				"");
	}
}
