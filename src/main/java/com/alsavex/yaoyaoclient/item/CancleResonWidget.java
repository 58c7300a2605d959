/*
 * Content of a cancel-reason popup. The user picks a radio reason or edits the text, and submit
 * sends the task id and that text to the server's cancelTask function. Choosing a radio button
 * copies its label into the text field, so the field is the single source of the reason that gets
 * sent. On success the hosting Activity is finished. Cancel only dismisses the ReasonPup passed
 * in.
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.mdx.mobile.mcommons.ToastShow;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.Task;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;

/**
 *取消原因页面
 */
@SuppressLint("NewApi")
public class CancleResonWidget extends LinearLayout {

    private LayoutInflater inflater;

    @ViewInject(R.id.rg_reason)
    private RadioGroup rg_reason;

    @ViewInject(R.id.et_reason)
    private EditText et_reason;

    private ReasonPup pup;

    private Task task;

    private NetUtil<BaseBean> netUtil;

    public CancleResonWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CancleResonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CancleResonWidget(Context context) {
        super(context);
        init();
    }

    /**
     * Sets the popup that cancel dismisses and the task whose id is sent; the other constructors
     * leave both null.
     */
    public CancleResonWidget(Context context,ReasonPup reasonPup,Task task) {
        super(context);
        this.pup=reasonPup;
        this.task=task;
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.cancle_reason_layout, this);
        // rg_reason exists only after injection. Checking the first radio button then fires the
        // checked-change handler, which fills et_reason with that reason as a starting value.
        ViewUtils.inject(this);
        ((RadioButton)rg_reason.getChildAt(0)).setChecked(true);
    }

    @OnClick({R.id.btn_submit,R.id.btn_cancle})
    public void onCLick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                cancelTask();
                break;
            case R.id.btn_cancle:
                pup.dismiss();//消失
                break;
        }
    }

    public void cancelTask(){
        // A new NetUtil is created on each submit, and the success callback uses it to parse the
        // response.
        netUtil=new NetUtil<>(this.getContext());
        RequestParams params = new RequestParams();//参数
        params.addQueryStringParameter("task_id", task.getTask_id());
        params.addQueryStringParameter("msg", et_reason.getText().toString());
        // Both the failure and success callbacks end by calling NetUtil.dismissLoad, which clears
        // the loading state.
        netUtil.userFunctionSendByGet("cancelTask", params, true, new RequestCallBack<String>() {
            // 开始请求网络前调用
            @Override
            public void onStart() {
            super.onStart();
        }

            // 请求失败后调用
            @Override
            public void onFailure(HttpException httpException, String msg) {
           ToastShow.Toast(getContext(),httpException.getMessage());
           NetUtil.dismissLoad();
        }

            // 请求成功后调用
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
           BaseBean baseBean=netUtil.getData(responseInfo.result, new TypeToken<BaseBean>() {
           }.getType());
           // The Activity is finished only when the check passes, and that cast requires an
           // Activity context. The server message is toasted in either case.
           if(ReturnDataStateCheck.check(getContext(), baseBean)) {//校验
               ((Activity)getContext()).finish();
           }
                ToastShow.Toast(getContext(), baseBean.getResult().getMessage());
           NetUtil.dismissLoad();
        }
        });
    }

    @OnRadioGroupCheckedChange(R.id.rg_reason)
    public void onCheckedChanged(RadioGroup group,
                                 int checkedId) {
        // Overwrites anything the user typed with the checked button's label.
        et_reason.setText(((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString());
    }
}
