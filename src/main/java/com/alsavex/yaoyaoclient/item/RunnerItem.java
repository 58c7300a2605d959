/*
 * A compound list row that inflates runner_item_layout, lets xUtils fill the @ViewInject fields,
 * and then shows one Runner's avatar, grab time, order count, score, nickname and rank icon
 * through setData. The host then picks a mode: hideState leaves only the call button, while
 * hideAll turns the row into a friend entry (long-press to delete, or tap to toggle selection).
 * The _runner field is set only by setData and read by every click path, so setData must run with
 * a non-null runner before the user can tap. The choose button assumes the hosting Context is a
 * WaitToAct.
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mdx.mobile.Frame;
import com.mdx.mobile.manage.MHandler;
import com.mdx.mobile.widget.MImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.act.mine.ManageFriendsAct;
import com.alsavex.yaoyaoclient.act.order.WaitToAct;
import com.alsavex.yaoyaoclient.act.user.UserCommentListAct;
import com.alsavex.yaoyaoclient.bean.Runner;
import com.alsavex.yaoyaoclient.dialog.RTipDialog;
import com.alsavex.yaoyaoclient.utils.IntentUtil;

/**
 * *********************
 * 
 * @desc 配送员 点击头像 查看配送员
 **********************
 */
@SuppressLint("NewApi")
public class RunnerItem extends LinearLayout {
	@ViewInject(R.id.miv_head)
	private MImageView miv_head;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_server_count)
	private TextView tv_server_count;
	@ViewInject(R.id.tv_star)
	private TextView tv_star;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_distance)
	private TextView tv_distance;
	@ViewInject(R.id.iv_grade)
	private ImageView iv_grade; // 当前用户的等级
	@ViewInject(R.id.btn_choose)
	private Button btn_choose;
	@ViewInject(R.id.btn_call)
	private Button btn_call;

	@ViewInject(R.id.re_tip)
	private RelativeLayout re_tip;
	@ViewInject(R.id.cb_is_choose)
	private ImageView cb_is_choose;

	@ViewInject(R.id.li_container)
	private LinearLayout li_container;

	/**
	 * Written only by setData when it is given a non-null runner; the dialog, avatar, choose and
	 * call handlers all read it.
	 */
	private Runner _runner;
	private LayoutInflater inflater;

	public RunnerItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RunnerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RunnerItem(Context context) {
		super(context);
		init();
	}

	public void setData(Runner runner) {
		if (runner != null) {
			_runner = runner;
			ImageLoader.getInstance().displayImage(_runner.getHead(), miv_head);
			tv_time.setText(_runner.getGrab_time());
			tv_server_count.setText(_runner.getService_num()); // 配送单量
			// Runners whose is_paoke is exactly "1" show pm_score; any other value, including
			// null, shows p_score.
			if (runner.getIs_paoke() != null && "1".equals(runner.getIs_paoke())) {
				tv_star.setText(_runner.getPm_score()); // 跑客评分
			} else {
				tv_star.setText(_runner.getP_score()); // 配送员评分
			}
			tv_name.setText(_runner.getNick_name());

			// 显示跑客等级icon
			if (runner.getIs_paoke() != null && "1".equals(runner.getIs_paoke())) {
				// Rank ids "1", "2" and "3" map to level0, level1 and level2; any other id, or a
				// runner that is not a paoke, leaves the background iv_grade already has.
				if ("1".equals(_runner.getRank_id())) {
					iv_grade.setBackgroundResource(R.drawable.icon_rm_level0);
				} else if ("2".equals(_runner.getRank_id())) {
					iv_grade.setBackgroundResource(R.drawable.icon_rm_level1);
				} else if ("3".equals(_runner.getRank_id())) {
					iv_grade.setBackgroundResource(R.drawable.icon_rm_level2);
				}
			}
		} else {
			// A null runner hides the row but keeps its space (INVISIBLE, not GONE), and any
			// earlier _runner stays in place.
			this.setVisibility(View.INVISIBLE);
		}

	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
		// Inflating with this as root attaches the layout's children to this view. Injection has
		// to come after this so the ids can be found.
		inflater.inflate(R.layout.runner_item_layout, this);
		ViewUtils.inject(this);
	}

	/**
	 * Puts the row in call-only mode; re_tip stays INVISIBLE, so it still takes up its space.
	 */
	public void hideState() {
		btn_choose.setVisibility(View.GONE);
		re_tip.setVisibility(View.INVISIBLE);
		btn_call.setVisibility(View.VISIBLE);
	}

	/**
	 * With isManaged true, the row gets a long-press delete dialog. Otherwise a tap toggles the
	 * friend in ManageFriendsAct.choosenFriendsID. Either way the buttons and check mark are
	 * hidden first.
	 */
	public void hideAll(boolean isManaged) {
		btn_choose.setVisibility(View.GONE);
		re_tip.setVisibility(View.INVISIBLE);
		btn_call.setVisibility(View.GONE);
		cb_is_choose.setVisibility(View.GONE);
		if (isManaged) {
			// On confirm, sends message 0 with the runner's mobile number to the first handler
			// registered under ManageFriendsAct's simple name.
			tipDialog = new RTipDialog(getContext(), "确认删除?", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((MHandler) Frame.HANDLES.get(ManageFriendsAct.class.getSimpleName()).get(0)).sent(0, _runner.getPhone_mob());
				}
			});
			li_container.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					tipDialog.show();
					// Returning false leaves the long-press unconsumed.
					return false;
				}
			});
		} else {
			// This replaces the listener that @OnClick bound to li_container.
			li_container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The check mark's visibility holds the selection. If it shows, the id is
					// removed; otherwise it is added, and the mark is flipped afterwards. For
					// example, a first tap adds the id and shows the mark, and a second tap
					// removes the id and hides it.
					if (cb_is_choose.isShown()) {
						ManageFriendsAct.choosenFriendsID.remove(_runner.getUser_id());
					} else {
						ManageFriendsAct.choosenFriendsID.add(_runner.getUser_id());
					}
					cb_is_choose.setVisibility(cb_is_choose.isShown() ? GONE : VISIBLE);
				}
			});
		}
	}

	public void isChoose(boolean isShow) {
		cb_is_choose.setVisibility(isShow ? VISIBLE : GONE);
	}

	/**
	 * One dialog field shared by hideAll and the choose button; each of them overwrites it.
	 */
	private RTipDialog tipDialog;

	/**
	 * The switch has no case for li_container, so taps that still reach this method from that view
	 * do nothing.
	 */
	@OnClick({ R.id.btn_choose, R.id.btn_call, R.id.miv_head, R.id.li_container })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.miv_head: // 查看头像
			// Opens the runner's comment list, passing the whole Runner as the serializable "user"
			// extra.
			IntentUtil.getInstance().build(getContext(), UserCommentListAct.class).addStringParams("from", "getPaokeComment").addSerializable("user", _runner).start();

			break;
		case R.id.btn_choose: // 确认选择
			tipDialog = new RTipDialog(getContext(), "确认选择?", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Selection is skipped when the runner or its user id is missing; otherwise
					// the id goes to the hosting WaitToAct.
					if (_runner != null && _runner.getUser_id() != null) {
						((WaitToAct) getContext()).choose(_runner.getUser_id());
					}
				}
			});
			tipDialog.show();
			break;
		case R.id.btn_call:
			// ACTION_CALL places the call directly rather than opening the dialer. NEW_TASK lets
			// it start from a non-Activity context.
			Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + _runner.getPhone_mob()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			break;
		}
	}
}
