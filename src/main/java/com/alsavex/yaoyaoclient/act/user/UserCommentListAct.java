/*
 * Shows a runner's profile header above a paged list of comments about them. The "from" extra
 * selects user mode (getUserComment) or paoke mode (any other value). create reads the Runner and
 * "from" from the intent, fills the header, and links pull-to-refresh to plv_content.reload(). The
 * list's page callback runs getUserComment, and start(1) triggers the first load. Each fetch sends
 * a GET request with the runner's id, then adds an adapter over the returned comments to the list
 * and calls endPage.
 */
package com.alsavex.yaoyaoclient.act.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.mcommons.ToastShow;
import com.mdx.mobile.widget.MImageView;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.PullReloadView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.adapter.CommentListAdapter;
import com.alsavex.yaoyaoclient.bean.CommentReturn;
import com.alsavex.yaoyaoclient.bean.Runner;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

import java.util.Arrays;

public class UserCommentListAct extends MActivity {
	/**
	 * These two values are both the accepted "from" extras and the function names passed to
	 * userFunctionSendByGet.
	 */
	public static final String USERCOMMENT = "getUserComment";
	public static final String PAOKECOMMENT = "getPaokeComment";
	private String from;
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;

	@ResInject(id = R.string.back, type = ResType.String)
	private String back;

	private int mPage = 0;
	@ViewInject(R.id.pullReloadView_)
	private PullReloadView pullReloadView;
	@ViewInject(R.id.plv_content)
	private PageListView plv_content;
	private Runner runner;
	private LayoutInflater inflater;
	protected CommentReturn commentReturn;

	private NetUtil<CommentReturn> netUtil;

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
	@ViewInject(R.id.tv_my_coupons)
	private TextView tv_my_coupons;
	private View view;

	@ViewInject(R.id.li_service)
	private LinearLayout li_service;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_comment);
		ViewUtils.inject(this);
		runner = (Runner) getIntent().getSerializableExtra("user");
		from = getIntent().getExtras().getString("from");
		// The title is empty; the profile header below identifies the runner.
		ghw_head.showBackButtonAndTitle(back, true, "", this);
		initView();
		pullReloadView.setOnRefreshListener(new PullReloadView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				plv_content.reload();
			}
		});
		plv_content.setLoadData(new PageListView.PageRun() {

			@Override
			public void run(int nextPage) {
				// Any "from" other than USERCOMMENT is handled as a paoke request.
				if (from.equals(USERCOMMENT)) {
					getUserComment(USERCOMMENT);
				} else {
					getUserComment(PAOKECOMMENT);
				}
			}
		});
		plv_content.start(1);

	}

	private void initView() {
		// In user mode the grade icon and the service row are hidden; paoke mode keeps both.
		if (from.equals(USERCOMMENT)) {
			iv_grade.setVisibility(View.GONE);
			li_service.setVisibility(View.GONE);
		}
		fillData(runner);
	}

	/**
	 * The parameter shadows the field and sets both the endpoint name and which id key is sent.
	 */
	private void getUserComment(String from) {
		netUtil = new NetUtil<CommentReturn>(this);
		RequestParams params = new RequestParams();
		// The same runner.getUser_id() is sent, as user_id in user mode or as paoke_id otherwise.
		if (from.equals(USERCOMMENT)) {
			params.addQueryStringParameter("user_id", runner.getUser_id() + "");
		} else {
			params.addQueryStringParameter("paoke_id", runner.getUser_id() + "");
		}
		netUtil.userFunctionSendByGet(from, params, true,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastShow.Toast(UserCommentListAct.this, UserCommentListAct.this.getResources().getString(R.string.add_task_faild));
						NetUtil.dismissLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						commentReturn = netUtil.getData(responseInfo.result,
								new TypeToken<CommentReturn>() {
								}.getType());
						if (ReturnDataStateCheck.check(
								UserCommentListAct.this, commentReturn)) {
							// If the check passes but comments are null, nothing is added and
							// endPage is not called.
							if (commentReturn.getComments() != null) {
								plv_content
										.addData(new CommentListAdapter(
												UserCommentListAct.this,Arrays.asList(
                                                commentReturn.getComments())));
								plv_content.endPage();
							}
						} else {
							// A rejected response toasts the server message, and the loading
							// indicator is still dismissed below.
							ToastShow.Toast(UserCommentListAct.this, commentReturn
									.getResult().getMessage());
						}

						NetUtil.dismissLoad();
					}

				});
		// This call follows the request dispatch directly instead of sitting in the callback, so
		// the pull indicator is reset regardless of how the request ends.
		pullReloadView.onRefreshComplete();
	}

	private void fillData(Runner runner) {
		// With no "user" extra, runner is null and the header is left as laid out.
		if (runner != null) {
			ImageLoader.getInstance().displayImage(runner.getHead(), miv_head);
			tv_name.setText(runner.getNick_name());
			if (from.equals(USERCOMMENT)) {
				// User mode shows pm_score; paoke mode shows p_score and sets the grade icon from
				// F.getGrade.
				tv_star.setText(runner.getPm_score());
			} else {
				tv_star.setText(runner.getP_score());
				iv_grade.setBackgroundResource(F.getGrade(runner));
			}

			// The gender icon resource comes from F.getGender in both modes.
			iv_gender.setBackgroundResource(F.getGender(runner.getGender()));
		}
	}
}
