/*
 * Renders one row of an address list. It inflates address_item into itself, binds the views
 * through xUtils injection, and shows the consignee, phone, address and a default marker. setData
 * stores the address and its list position, which the edit and delete buttons then use. Edit opens
 * AddressModifyAct for a result from the hosting AddressAct. Delete posts the position and address
 * id to the first handler registered under "AddressAct".
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.Frame;
import com.mdx.mobile.manage.MHandler;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.mine.AddressAct;
import com.alsavex.yaoyaoclient.act.mine.AddressModifyAct;
import com.alsavex.yaoyaoclient.bean.Address;
import com.alsavex.yaoyaoclient.utils.IntentUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表中的每一个条目
 */
@SuppressLint("NewApi")
public class AddressItem extends LinearLayout {

	private LayoutInflater inflater;
	
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	
	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	/**
	 * Position of this row in the list, sent back on edit and delete so the host can update the
	 * right entry.
	 */
	private int _index;
	
	private Address _address;
	
	
	
	private Animation mAnimationRight;

	@ViewInject(R.id.tv_default)
	private TextView tv_default;
	
	@ViewInject(R.id.li_container)
	private RelativeLayout li_container;

	
	public AddressItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AddressItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AddressItem(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.address_item,
				this);
		// Injection has to follow inflate, because the annotated views exist only once the layout
		// has been added.
		ViewUtils.inject(this);
		mAnimationRight = AnimationUtils.loadAnimation(this.getContext(),
				R.anim.text_anim);
		// Keeps the view in the animation's end state after the animation finishes.
		mAnimationRight.setFillAfter(true);
	}

	public void setData(Address address,int index) {
		// A null address leaves the earlier text and stored address unchanged, but the default
		// label below is still cleared.
		if(address!=null){
			this._index = index;
			this._address=address;
			tv_name.setText(_address.getConsignee());
			tv_address.setText(_address.getAddress());
			tv_num.setText(_address.getPhone_mob());
		}
		
		tv_default.setAnimation(mAnimationRight);
		
		// Only a getDefaults value of 1 shows the label. For example, 0 or a null address gives
		// empty text.
		tv_default.setText(address != null && 1 == address.getDefaults()? "默认" : "");
		
		
	}
	@OnClick({R.id.btn_edit, R.id.btn_delete})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.btn_edit:
			// The cast requires this row's context to be an AddressAct. The modify screen starts
			// with request code 2 and is told it came from an update.
			IntentUtil.getInstance().build((AddressAct)this.getContext(), AddressModifyAct.class)
			.addSerializable("address", _address).addIntParams("index", _index).addStringParams("from", "updateAddress").startForResult(2);
			break;
      case R.id.btn_delete:
            // Message 1 carries the row index as a string plus the address id. Nothing is sent if
            // no AddressAct handler is registered.
            Map<String, String> contentMap = new HashMap<String, String>();
            contentMap.put("index", _index+"");
            contentMap.put("addr_id", _address.getAddr_id());
            if(Frame.HANDLES.get("AddressAct")!=null&&Frame.HANDLES.get("AddressAct").size()>0){
				((MHandler)Frame.HANDLES.get("AddressAct").get(0)).sent(1, contentMap);
            }
	    break;
		}
	}

}
