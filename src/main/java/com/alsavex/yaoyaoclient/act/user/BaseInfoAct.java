/*
 * Shows the profile held in the static F.user: the head image through ImageLoader, the nick name,
 * the gender and the mobile. The rows are filled in onResume rather than onCreate. Tapping the
 * nick row or the gender row starts ModifyAct with a from label and the current value.
 */
package com.alsavex.yaoyaoclient.act.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.widget.MImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.utils.IntentUtil;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

/**
 * Shows the logged-in user's profile; the nick and gender rows open ModifyAct to change them.
 */
public class BaseInfoAct extends Activity {
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	@ViewInject(R.id.miv_head)
	private MImageView miv_head;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_gender)
	private TextView tv_gender;
	@ViewInject(R.id.tv_mobile)
	private TextView tv_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baseinfo);
		ViewUtils.inject(this);
		ghw_head.showBackButtonAndTitle(getResources().getString(R.string.back), true, "个人资料", this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ModifyAct writes its change into F.user, so the rows are refilled on every return.
		ImageLoader.getInstance().displayImage(F.user.getHead(), miv_head);
		tv_name.setText(F.user.getNick_name());
		// Gender 1 shows 男; every other value, including 0 from an unset field, shows 女.
		tv_gender.setText(1 == F.user.getGender() ? "男" : "女");
		tv_mobile.setText(F.user.getPhone_mob());
	}

	@OnClick({ R.id.re_name_con, R.id.re_sex_con })
	public void onClick(View v) {
		// Any click that is not the nick row is treated as the gender row, which holds because
		// only these two ids are bound.
		if (v.getId() == R.id.re_name_con) {
			// The from extra carries the text of the nick_name string resource, not a code, and
			// the current nick travels with it as a string.
			IntentUtil.getInstance().build(this, ModifyAct.class).addStringParams("from", getResources().getString(R.string.nick_name))
					.addStringParams("nick_name", F.user.getNick_name()).start();
		} else {
			// The gender travels as an int extra, unlike the nick, which is a string.
			IntentUtil.getInstance().build(this, ModifyAct.class).addStringParams("from", getResources().getString(R.string.sex))
					.addIntParams("gender", F.user.getGender()).start();
		}
	}
}
