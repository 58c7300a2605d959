/*
 * A title bar that inflates head_common into itself, with a back text on the left, a centered
 * title, and two right-side buttons: btn_right_function, used with icons, and
 * btn_right_text_function, used with text. Each show method makes its chosen views VISIBLE and
 * sets their text, drawable and listener. Views a method does not name keep whatever state the
 * layout or an earlier call gave them, so successive calls add up. Methods that attach this widget
 * as the back listener also store the Activity, and onClick finishes it on tap. Only the
 * eight-argument showAllWithRightFunctionDrableAndText and the hide methods hide anything.
 */
package com.alsavex.yaoyaoclient.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavex.yaoyaoclient.R;

public class GeneralHeadWidget extends LinearLayout implements View.OnClickListener {

	private LayoutInflater inflater;
	private TextView tv_left_back;
	private TextView mtitle_center;
	private Button btn_right_function;
	private Button btn_right_text_function;
	/**
	 * This is the Activity finished by onClick; it is set by every show method except
	 * showTitleAndRightTextFunction.
	 */
	private Activity callActivityContext;

	public GeneralHeadWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches head_common directly, so mFinder can look views up
		// on the widget itself.
		inflater.inflate(R.layout.head_common, this);
		mFinder();
	}

	public GeneralHeadWidget(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.head_common, this);
		mFinder();
	}

	private void mFinder() {
		tv_left_back = (TextView) findViewById(R.id.tv_left_back);
		btn_right_function = (Button) findViewById(R.id.btn_right_function);
		btn_right_text_function = (Button) findViewById(R.id.btn_right_text_function);
		mtitle_center = (TextView) findViewById(R.id.tv_title_center);
	}

	/**
	 * 
	 * @param title
	 *            title字符描述
	 * @param act
	 *            当前activity
	 */
	public void showTitle(String title, Activity act) {
		// Only the title is shown and the activity stored; no back listener is attached here.
		this.callActivityContext = act;
		mtitle_center.setVisibility(VISIBLE);
		mtitle_center.setText(title);
	}

	/**
	 * 设置左边描述信息
	 */
	public void showLeftTitle(String title, Activity act) {
		this.callActivityContext = act;
		tv_left_back.setVisibility(VISIBLE);
		// Clearing the compound drawables removes the layout's default back icon; no method here
		// puts it back.
		tv_left_back.setCompoundDrawables(null, null, null, null);
		tv_left_back.setText(title);
	}

	/**
	 * 需要返回按钮，显示title，返回按钮的后退都是finish形式
	 * 
	 * @param backtoDesc
	 *            返回描述
	 * @param isShowBackDrawble
	 *            {@value true} 显示默认的back drawable
	 * @param title
	 *            title字符描述
	 * @param act
	 *            当前activity
	 */
	public void showBackButtonAndTitle(String backtoDesc,
			boolean isShowBackDrawble, String title, Activity act) {
		this.callActivityContext = act;
		tv_left_back.setVisibility(VISIBLE);
		// True leaves the layout's default drawable in place; false clears it, leaving a text-only
		// back label.
		if (!isShowBackDrawble) {// 不显示back drawable
			tv_left_back.setCompoundDrawables(null, null, null, null);
		}
		tv_left_back.setText(backtoDesc);
		// Registering this makes a tap call callActivityContext.finish() via onClick.
		tv_left_back.setOnClickListener(this);
		mtitle_center.setVisibility(VISIBLE);
		mtitle_center.setText(title);
	}

	/**
	 * 需要返回按钮，显示title，返回按钮的后退以个人自定义callBACK方式来
	 * 
	 * @param backtoDesc
	 *            返回描述
	 * @param backClickListener
	 *            自定义back至自定义
	 * @param isShowBackDrawble
	 *            {@value true} 显示默认的back drawable
	 * @param title
	 *            title字符描述
	 * @param act
	 *            当前activity
	 */
	public void showBackButtonAndTitle(String backtoDesc,
			OnClickListener backClickListener, boolean isShowBackDrawble,
			String title, Activity act) {
		this.callActivityContext = act;
		tv_left_back.setVisibility(VISIBLE);
		if (!isShowBackDrawble) {// 不显示back drawable
			tv_left_back.setCompoundDrawables(null, null, null, null);
		}
		tv_left_back.setText(backtoDesc);
		// The caller's listener replaces the finish behavior; act is still stored but is only used
		// if a later call reinstalls this as the listener.
		tv_left_back.setOnClickListener(backClickListener);
		mtitle_center.setVisibility(VISIBLE);
		mtitle_center.setText(title);
	}

	/**
	 * 需要返回按钮，显示title，已经右边二级菜单（文字方式）
	 * 
	 * @param backtoDesc
	 *            返回描述
	 * @param isShowBackDrawble
	 *            {@value true} 显示默认的back drawable
	 * @param title
	 *            title字符描述
	 * @param rightFunctionDesc
	 *            右边二级菜单描述
	 * @param rightFunctionCallBack
	 *            右边二级菜单回调
	 * @param act
	 *            当前activity
	 */
	public void showAllWithRightFunctionText(String backtoDesc,
			boolean isShowBackDrawble, String title,
			String rightFunctionDesc,
			OnClickListener rightFunctionCallBack, Activity act) {
		this.callActivityContext = act;
		tv_left_back.setVisibility(VISIBLE);
		if (!isShowBackDrawble) {// 不显示back drawable
			tv_left_back.setCompoundDrawables(null, null, null, null);
		}
		tv_left_back.setText(backtoDesc);
		tv_left_back.setOnClickListener(this);
		mtitle_center.setVisibility(VISIBLE);
		mtitle_center.setText(title);
		// The right control here is the text button, not the icon button.
		btn_right_text_function.setVisibility(VISIBLE);
		btn_right_text_function.setText(rightFunctionDesc);
		btn_right_text_function.setOnClickListener(rightFunctionCallBack);
	}

	/**
	 * 需要返回按钮，显示title，已经右边二级菜单（icon方式）
	 * 
	 * @param backtoDesc
	 *            返回描述
	 * @param isShowBackDrawble
	 *            {@value true} 显示默认的back drawable
	 * @param title
	 *            title字符描述
	 * @param rightFunctionDrable
	 *            右边二级icon的drawable资源id
	 * @param headFunctionCallBack
	 *            右边二级菜单回调
	 * @param act
	 *            当前activity
	 */
	public void showAllWithRightFunctionDrable(String backtoDesc,
			boolean isShowBackDrawble, String title,
			int rightFunctionDrable,
			OnClickListener headFunctionCallBack, Activity act) {
		this.callActivityContext = act;
		tv_left_back.setVisibility(VISIBLE);
		if (!isShowBackDrawble) {// 不显示back drawable
			tv_left_back.setCompoundDrawables(null, null, null, null);
		}
		tv_left_back.setText(backtoDesc);
		tv_left_back.setOnClickListener(this);
		mtitle_center.setVisibility(VISIBLE);
		mtitle_center.setText(title);
		btn_right_function.setVisibility(VISIBLE);
		// The icon is applied as the button's background, so it stretches to the button's size.
		btn_right_function.setBackgroundResource(rightFunctionDrable);
		btn_right_function.setOnClickListener(headFunctionCallBack);
	}

	/**
	 * 需要返回按钮，显示title，已经右边二级菜单（icon方式+文字方式）
	 * 
	 * @param backtoDesc
	 *            返回描述
	 * @param isShowBackDrawble
	 *            {@value true} 显示默认的back drawable
	 * @param title
	 *            title字符描述
	 * @param rightFunctionDesc
	 *            右边二级菜单描述
	 * @param rightFunctionDrable
	 *            右边二级icon的drawable资源id
	 * @param headFunctionCallBack
	 *            右边二级菜单回调
	 * @param act
	 *            当前activity
	 */
	public void showAllWithRightFunctionDrableAndText(String backtoDesc,
			boolean isShowBackDrawble, String title,
			String rightFunctionDesc,
			int rightFunctionDrable,
			OnClickListener headFunctionCallBack, Activity act) {
		this.callActivityContext = act;
		tv_left_back.setVisibility(VISIBLE);
		if (!isShowBackDrawble) {// 不显示back drawable
			tv_left_back.setCompoundDrawables(null, null, null, null);
		}
		tv_left_back.setText(backtoDesc);
		tv_left_back.setOnClickListener(this);
		mtitle_center.setVisibility(VISIBLE);
		mtitle_center.setText(title);
		btn_right_function.setVisibility(VISIBLE);
		btn_right_function.setText(rightFunctionDesc);
		// White text is forced because it is drawn over the drawable background.
		btn_right_function.setTextColor(ColorStateList
				.valueOf(getResources().getColor(R.color.white)));
		btn_right_function.setBackgroundResource(rightFunctionDrable);
		btn_right_function.setOnClickListener(headFunctionCallBack);
	}

	/**
	 * 需要返回按钮，显示title，已经右边二级菜单（icon方式+文字方式）
	 * 
	 * @param backtoDesc
	 *            返回描述
	 * @param isShowBackDrawble
	 *            {@value true} 显示默认的back drawable
	 * @param title
	 *            title字符描述
	 * @param rightFunctionDesc
	 *            右边二级菜单描述
	 * @param rightFunctionDrable
	 *            右边二级icon的drawable资源id
	 * @param isChangeColor
	 *            是否变色
	 * @param headFunctionCallBack
	 *            右边二级菜单回调
	 * @param act
	 *            当前activity
	 */
	public void showAllWithRightFunctionDrableAndText(String backtoDesc,
			boolean isShowBackDrawble, String title,
			String rightFunctionDesc, int rightFunctionDrable,
			boolean isChangeColor, OnClickListener headFunctionCallBack,
			Activity act) {
		this.callActivityContext = act;
		tv_left_back.setVisibility(VISIBLE);
		if (!isShowBackDrawble) {// 不显示back drawable
			tv_left_back.setCompoundDrawables(null, null, null, null);
		}
		tv_left_back.setText(backtoDesc);
		tv_left_back.setOnClickListener(this);
		mtitle_center.setVisibility(VISIBLE);
		mtitle_center.setText(title);
		// Unlike the seven-argument overload, this one puts text and drawable on the text button
		// and removes the icon button with GONE.
		btn_right_function.setVisibility(GONE);
		btn_right_text_function.setVisibility(VISIBLE);
		btn_right_text_function.setText(rightFunctionDesc);
		btn_right_text_function.setBackgroundResource(rightFunctionDrable);
		// When isChangeColor is false, the text button keeps its layout-defined color.
		if (isChangeColor) {
			btn_right_text_function.setTextColor(ColorStateList
					.valueOf(getResources().getColor(R.color.white)));
		}
		btn_right_text_function.setOnClickListener(headFunctionCallBack);
	}

	/**
	 * 
	 * @param title
	 *            title字符描述
	 * @param rightFunctionDesc
	 *            右边二级菜单描述
	 * @param titleFunctionCallBack
	 *            右边二级菜单回调
	 * @param act
	 *            当前activity
	 */
	public void showTitleAndTextFunction(String title,
			String rightFunctionDesc,
			OnClickListener titleFunctionCallBack, Activity act) {
		this.callActivityContext = act;
		mtitle_center.setVisibility(VISIBLE);
		mtitle_center.setText(title);
		// The right text goes on the icon button, and the back text is left as it was.
		btn_right_function.setVisibility(VISIBLE);
		btn_right_function.setText(rightFunctionDesc);
		btn_right_function.setOnClickListener(titleFunctionCallBack);
	}

	/**
	 * 
	 * @param title
	 *            title字符描述
	 * @param rightFunctionDrawable
	 *            右边二级菜单drawable资源id
	 * @param titleFunctionCallBack
	 *            右边二级菜单回调
	 * @param act
	 *            当前activity
	 */
	public void showTitleAndDrawFunction(String title,
			int rightFunctionDrawable,
			OnClickListener titleFunctionCallBack, Activity act) {
		this.callActivityContext = act;
		mtitle_center.setVisibility(VISIBLE);
		mtitle_center.setText(title);
		btn_right_function.setVisibility(VISIBLE);
		// The back text is left untouched, so a back control only appears if the layout or an
		// earlier call showed it.
		btn_right_function.setBackgroundResource(rightFunctionDrawable);
		btn_right_function.setOnClickListener(titleFunctionCallBack);
	}

	/**
	 * 右边二级菜单{@value btn_right_function}显示
	 */
	public void showRightFunction() {
		btn_right_function.setVisibility(VISIBLE);
	}

	/**
	 * 右边二级菜单{@value btn_right_function}隐藏(空间占位)
	 */
	public void hideRightFunction() {
		// INVISIBLE keeps the button's space in the bar; hideRightTextFunction uses GONE and
		// collapses it.
		btn_right_function.setVisibility(INVISIBLE);
	}

	public void setBackTextSize(float size) {
		tv_left_back.setTextSize(size);
	}

	@Override
	public void onClick(View v) {
		// Only tv_left_back is handled, and it needs callActivityContext to be set by an earlier
		// show method, or finish() is called on null.
		switch (v.getId()) {
		case R.id.tv_left_back:
			callActivityContext.finish();
			break;
		}
	}

	/**
	 * @param backtoDesc
	 * @param isShowBackDrawble
	 * @param titleDrawableId
	 * @param act
	 */
	public void showBackButtonAndTitleDrawable(String backtoDesc,
			boolean isShowBackDrawble, int titleDrawableId, Activity act) {
		this.callActivityContext = act;
		tv_left_back.setVisibility(VISIBLE);
		if (!isShowBackDrawble) {// 不显示back drawable
			tv_left_back.setCompoundDrawables(null, null, null, null);
		}
		tv_left_back.setText(backtoDesc);
		tv_left_back.setOnClickListener(this);
		mtitle_center.setVisibility(VISIBLE);
		// The title shows a drawable as its background; its text is left as it was.
		mtitle_center.setBackgroundResource(titleDrawableId);
	}

	/**
	 * @param title
	 * @param rightFunctionDesc
	 * @param headFunctionCallBack
	 * @param act
	 */
	public void showTitleAndRightTextFunction(String title,
			String rightFunctionDesc,
			OnClickListener headFunctionCallBack, Activity act) {
		// Neither the title's visibility nor callActivityContext is set here, so both keep their
		// earlier state.
		mtitle_center.setText(title);
		btn_right_text_function.setVisibility(VISIBLE);
		btn_right_text_function.setText(rightFunctionDesc);
		btn_right_text_function.setOnClickListener(headFunctionCallBack);
	}

	public void hideRightTextFunction() {
		// GONE removes the text button from layout, so neighboring views take up its space.
		btn_right_text_function.setVisibility(GONE);
	}

	public void showRightTextFunction() {
		btn_right_text_function.setVisibility(VISIBLE);
	}

}
