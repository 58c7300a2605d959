/*
 * Home page activity that sets up the header icon and Umeng analytics, with page timing reported
 * by name in onResume and onPause. Message 0 leads to dataLoad, which requests MEMain through
 * loadData, and disposeMessage looks only at successful MEMain replies. The two buttons both open
 * HelpToBuy after a login check, telling it the task kind through F.TASK_TYPE.
 */
package com.alsavex.yaoyaoclient.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.manage.Updateone;
import com.mdx.mobile.server.Son;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.post.HelpToBuy;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;
import com.umeng.analytics.MobclickAgent;

/**
 *
 *
 * <b>首页</b>
 *
 * */

public class HomePageAct extends MActivity {@ViewInject(R.id.ghw_head)
private GeneralHeadWidget ghw_head;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_page);
        setId("HomePageAct");
        ViewUtils.inject(this);

        //umeng统计
        MobclickAgent.setDebugMode(true);
        // Automatic activity duration tracking is off, so timing comes only from the onPageStart
        // and onPageEnd calls below, which use the app name as the page name.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(HomePageAct.this);

        mIniter();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getResources().getString(R.string.app_name));
        MobclickAgent.onResume(HomePageAct.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.app_name));
        MobclickAgent.onPause(HomePageAct.this);
    }


    private void mIniter(){

        // Empty title, no back button, head icon drawable.
        ghw_head.showBackButtonAndTitleDrawable("", false, R.drawable.icon_head, HomePageAct.this);



    }



    @Override
    public void disposeMsg(int what, Object obj) {
        // Message 0 becomes dataLoad with a new int[1], whose single element is 0, so it requests
        // MEMain.
        switch (what) {
            case 0:
                dataLoad(new int[1]);
                break;
            default:
                break;
        }
    }

    @Override
    public void disposeMessage(Son son) throws Exception {
        // Only error 0 with method MEMain is examined; any other reply is ignored.
        switch (son.getError()) {
            case 0:
                if ("MEMain".equals(son.getMetod())) {
                   if (son.build == null){

                    }else {

                    }
                }

        }
    }

    @Override
    public void dataLoad(int[] types) {
        // A null array loads nothing; only type 0 sends MEMain, with no parameters.
        if (types != null) {
            switch (types[0]) {

                case 0:
                    loadData(new Updateone("MEMain", new String[][] {}));
                    break;


                default:
                        break;

            }
        }
    }



    @OnClick(value = { R.id.ib_toBuy,R.id.ib_toPost })
    public void onClick(View v){
        Intent intent = null;
        // If F.checkLogin returns false, intent stays null and nothing starts. Both buttons open
        // HelpToBuy and differ only in F.TASK_TYPE: 1 for ib_toBuy, 2 for ib_toPost.
        if (F.checkLogin(HomePageAct.this)) {

            switch (v.getId()){

                case R.id.ib_toBuy:
                    F.TASK_TYPE =1;
                    intent =new Intent(HomePageAct.this,HelpToBuy.class);
                    break;
                case R.id.ib_toPost:
                    F.TASK_TYPE =2;
                    intent =new Intent(HomePageAct.this,HelpToBuy.class);
                    break;
                default:
                    break;
            }
        }
        if (intent !=null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }
}
