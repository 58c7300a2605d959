/*
 * Binds a UserTask to an order row built from order_list_item_layout. The row shows type, state
 * text, content, tip, times and addresses, plus a runner panel once the task is past the early
 * statuses. setData first hides the runner panel and action button and shows the add time, then
 * fills the text fields. F.initTaskName and F.getOrderState turn the numeric type and the status
 * pair into display text. Statuses 0 to 3 keep the runner panel hidden; any other status shows it
 * with name, score, avatar and gender icon, and status 4 also reveals btn_state_.
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.widget.MImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.UserTask;
import com.alsavex.yaoyaoclient.utils.NetUtil;

@SuppressLint("NewApi")
public class MineOrderListItem extends LinearLayout {

    // 货单操作
    @ViewInject(R.id.btn_state_)
    private Button btn_state_;

    @ViewInject(R.id.btn_state_evaluate)
    private Button btn_state_evaluate;

    @ViewInject(R.id.li_runner_info)
    private LinearLayout li_runner_info;
    @ViewInject(R.id.miv_head)
    private MImageView miv_head;
    @ViewInject(R.id.iv_gender)
    private ImageView iv_gender;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.iv_grade)
    private ImageView iv_grade;
    @ViewInject(R.id.tv_star)
    private TextView tv_star;

    @ViewInject(R.id.container)
    private LinearLayout container;
    /**
     * Kept from init; after inflating the layout it is not used again in this class.
     */
    private LayoutInflater inflater;
    private NetUtil<BaseBean> netUtil;

    // 订单状态
    @ViewInject(R.id.order_state)
    private TextView order_state;
    @ViewInject(R.id.tv_type)
    private TextView tv_type;
    // 货单内容
    @ViewInject(R.id.tv_demand)
    private TextView tv_demand;
    // 赏金
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    // 服务时间
    @ViewInject(R.id.tv_server_time)
    private TextView tv_server_time;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    // 地址
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_fetch_address)
    private TextView tv_fetch_address;
    private UserTask _userTask;

    public MineOrderListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MineOrderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MineOrderListItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.order_list_item_layout, this);
        ViewUtils.inject(this);

    }

    /**
     * userTask must be non-null, and getTask_type() must hold a decimal integer string, since
     * Integer.valueOf throws NumberFormatException for null or non-numeric text.
     */
    public void setData(final UserTask userTask) {
        this._userTask = userTask;

        // Both views are reset before the status checks so that a view bound earlier to another
        // task does not keep them visible; only the branches below turn them back on.
        li_runner_info.setVisibility(View.GONE);
        btn_state_.setVisibility(View.GONE);
        tv_time.setVisibility(View.VISIBLE);
        tv_time.setText(userTask.getAdd_time());
        F.initTaskName(Integer.valueOf(_userTask.getTask_type()), tv_type);
        order_state.setText(F.getOrderState(getContext(),
                _userTask.getStatus(), _userTask.getUser_com_status()));
        tv_demand.setText(_userTask.getTask_name());
        tv_money.setText(_userTask.getTip());
        tv_server_time.setText(_userTask.getEnd_time());

        tv_address.setText(_userTask.getAddress());
        // 如果是代取总店
        if ("2".equals(_userTask.getTask_type())
                || "4".equals(_userTask.getTask_type())) {
            // Only task types "2" and "4" show this view.
            tv_fetch_address.setVisibility(View.VISIBLE);
            // Task types "2" and "4" fill and show the fetch address; every other type hides it.
            tv_fetch_address.setText(_userTask.getAddress_fetch());
        } else {
            tv_fetch_address.setVisibility(View.GONE);
        }

        // 货单状态根据情况显示
        if (_userTask.getStatus() == 0
                || (2 == _userTask.getStatus())
                || (1 == _userTask.getStatus())
                || (3 == _userTask.getStatus())) {
            li_runner_info.setVisibility(View.GONE);
        } else {
            // For an int status, 3 < status < 5 admits only 4. Example: status 4 shows btn_state_,
            // status 6 hides it, and status 5 or 7 leaves it gone from the reset above.
            if (3 < _userTask.getStatus()
                    && _userTask.getStatus() < 5) {
                // 未支付
                btn_state_.setVisibility(View.VISIBLE);
                // 未评价
            } else if (6 == _userTask.getStatus()) {
                btn_state_.setVisibility(View.GONE);
                // btn_state_evaluate is only ever hidden here, never shown, so otherwise its
                // visibility comes from the layout or an earlier binding.
                if (_userTask.getPaoke_com_status() != 0) {
                    btn_state_evaluate.setVisibility(View.GONE);
                }
            }
            li_runner_info.setVisibility(View.VISIBLE);

            tv_name.setText(_userTask.getNick_name());
            // This row never shows a grade icon in the runner panel.
            iv_grade.setVisibility(View.GONE);

            // The score text here comes from getPm_score().
            tv_star.setText(_userTask.getPm_score());

            // Loads the avatar through the Universal Image Loader singleton without per-call
            // display options. The gender icon that follows uses male for gender 1 and female for
            // any other value.
            ImageLoader.getInstance().displayImage(_userTask.getHead(),
                    miv_head);
            // 性别
            iv_gender
                    .setBackgroundResource(1 == _userTask.getGender() ? R.drawable.icon_gender_male
                            : R.drawable.icon_gender_female);
        }
    }

}
