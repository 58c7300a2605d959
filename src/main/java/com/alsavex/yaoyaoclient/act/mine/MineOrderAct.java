/*
 * Lists the user's finished orders page by page. The PageListView asks for a page through PageRun,
 * which stores the number in mPage and calls userTaskNow; pull-to-refresh and every onResume call
 * reload. Each reply adds one more adapter of tasks to the list. A reply with no tasks, or a
 * rejected reply, shows the empty-state view and ends paging. A page shorter than pagecount ends
 * paging and adds the "no more" footer.
 */
package com.alsavex.yaoyaoclient.act.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.activity.MActivity;
import com.mdx.mobile.mcommons.ToastShow;
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.PullReloadView;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.adapter.MineOrderListAdapter;
import com.alsavex.yaoyaoclient.bean.UserTaskReturn;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.FootLoadingShow;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;

import java.util.Arrays;

public class MineOrderAct extends MActivity {
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;
	@ViewInject(R.id.plv_content)
	private PageListView plv_content;
	@ViewInject(R.id.pullReloadView_)
	private PullReloadView pullReloadView;
	/**
	 * Inflated once and removed before every add, so the list carries it at most once.
	 */
	private View noMoreView;
	private LayoutInflater inflater;
	private FootLoadingShow loadingView;
	// 获取数据的网咯请求工具类
	private NetUtil<UserTaskReturn> netUtil;
	// 页码
	private int mPage = 0;
	// 每页信息条数
	private int pagecount = 10;
	private String method = "";
	@ViewInject(R.id.rg_type)
	private RadioGroup rg_type;
	// 列表适配器
	private MineOrderListAdapter adapter;

	/**
	 * Empty-state view, shown when there are no orders to list.
	 */
	@ViewInject(R.id.fl_default)
	private RelativeLayout fl_default;

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine_order);
		ViewUtils.inject(this);
		ghw_head.showBackButtonAndTitle(
				getResources().getString(R.string.back), true, "我的订单",
				MineOrderAct.this);
		inflater = LayoutInflater.from(this);
		noMoreView = inflater.inflate(R.layout.no_more, null);
		loadingView = new FootLoadingShow(this);

		// Pull-to-refresh only reloads the list; the list then asks for pages again through the
		// PageRun below.
		pullReloadView.setOnRefreshListener(new PullReloadView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				plv_content.reload();
			}
		});
		plv_content.setLoadData(new PageListView.PageRun() {
			@Override
			public void run(int page) {
				// Stored before the request because userTaskNow reads mPage for curPage and for
				// the first-page check.
				mPage = page;
				userTaskNow(method);
			}
		});

	}

	/**
	 * 
	 * @Title: userTaskNow
	 * @Description:分页请求订单列表
	 */
	private void userTaskNow(String method) {
		// Swaps any earlier "no more" footer for the loading footer before each request.
		plv_content.removeFooterView(noMoreView);
		plv_content.setLoadView(loadingView);
		netUtil = new NetUtil<UserTaskReturn>(MineOrderAct.this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", F.user.getUser_id() + "");
		params.addQueryStringParameter("curPage", mPage + "");
		// "curPage" carries the page number and "page" carries the page size, 10.
		params.addQueryStringParameter("page", pagecount + "");
		netUtil.userFunctionSendByGet("userTaskFinish", params, false,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastShow.Toast(MineOrderAct.this, error.getMessage());
						NetUtil.dismissLoad();
						pullReloadView.refreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UserTaskReturn userTaskReturn = netUtil.getData(responseInfo.result,
								new TypeToken<UserTaskReturn>() {
								}.getType());
						if (ReturnDataStateCheck
								.check(MineOrderAct.this, userTaskReturn)) {
							if (userTaskReturn.getTask() != null) {
								// Every reply wraps its tasks in a fresh adapter handed to
								// addData; the field keeps only the latest.
								adapter = new MineOrderListAdapter(
										MineOrderAct.this,
										Arrays.asList(userTaskReturn.getTask()));
								plv_content.addData(adapter);
								// An empty first page shows the empty state; otherwise a short
								// page ends paging, e.g. 7 tasks is under 10 so endPage runs,
								// while exactly 10 keeps paging.
								if (mPage == 1 && userTaskReturn.getTask().length == 0) {
									fl_default.setVisibility(View.VISIBLE);
									endPageFirst();
								} else {
									fl_default.setVisibility(View.GONE);
									if (userTaskReturn.getTask().length < pagecount) {
										endPage();
									}
								}
							} else {
								// A null task array is handled like an empty result on any page.
								endPageFirst();
								fl_default.setVisibility(View.VISIBLE);
							}
						} else {
							// When the check fails, paging stops, the empty state shows and the
							// server's message is toasted.
							endPageFirst();
							fl_default.setVisibility(View.VISIBLE);
							ToastShow.Toast(MineOrderAct.this, userTaskReturn
									.getResult().getMessage());

						}
						NetUtil.dismissLoad();
						// Ends the pull-to-refresh animation after every response, whatever the
						// content.
						pullReloadView.refreshComplete();
					}
				});
	}

	@Override
	public void dataLoad(int[] types) {
		// Every type lands in the default branch, so nothing is done.
		if (types != null) {
			switch (types[0]) {
			default:
				break;
			}
		}
	}

	/**
	 * 
	 * @Title: endPage
	 * @Description:结束分页并显示没有更多
	 */
	private void endPage() {
		// Stops paging, drops the loading footer, and re-adds the "no more" footer as not
		// selectable.
		plv_content.endPage();
		plv_content.removeFooterView(loadingView);
		plv_content.removeFooterView(noMoreView);
		plv_content.addFooterView(noMoreView, null, false);
		plv_content.setFooterDividersEnabled(false);
	}

	/**
	 * 
	 * @Title: endPageFirst
	 * @Description:结束分页，不显示没有更多
	 */
	@SuppressLint("NewApi")
	private void endPageFirst() {
		// Same as endPage but leaves no "no more" footer, for when there is nothing to list.
		plv_content.endPage();
		plv_content.removeFooterView(loadingView);
		plv_content.removeFooterView(noMoreView);
		plv_content.setFooterDividersEnabled(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, after the first create included, so returning to this screen
		// refreshes the orders.
		plv_content.reload();
	}

}
