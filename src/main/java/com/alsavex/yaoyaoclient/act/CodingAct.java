/*
 * Header-only page: the from extra becomes the header title, and isShowBack true adds a 返回 back
 * button beside it, otherwise the title sits on the left.
 */
package com.alsavex.yaoyaoclient.act;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.activity.MActivity;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

/**
 * <b>公共页面</b>
 */
public class CodingAct extends MActivity {

    @ViewInject(R.id.ghw_head)
    private GeneralHeadWidget ghw_head;

    @Override
    protected void create(Bundle savedInstanceState) {

        setContentView(R.layout.activity_coding);
        ViewUtils.inject(this);

        // Extras must be present; a missing isShowBack key reads as false, giving the left-title
        // layout.
        String fromStr = getIntent().getExtras().getString("from");
        Boolean showBack =getIntent().getExtras().getBoolean("isShowBack");

        if (showBack){
            ghw_head.showBackButtonAndTitle("返回",true,fromStr,this);
        }else {
            ghw_head.showLeftTitle(fromStr,this);
        }

    }
}
