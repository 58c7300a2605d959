/*
 * Lists the user's friends page by page and returns the chosen ids as one comma-separated string.
 * The from extra selects the setup: -1 clears the shared static choosenFriendsID list and calls
 * hideRightTextFunction, and 0 hides the add-friends row. PageListView calls back with a page
 * number, and getFriendsList fetches that page and appends an adapter. endPage or endPageFirst
 * stop paging when a page is short or empty. A message of type 0 to disposeMsg adds a friend by
 * phone number and reloads the list on success.
 */
package com.alsavex.yaoyaoclient.act.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.mdx.mobile.widget.PageListView;
import com.mdx.mobile.widget.PullReloadView;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.adapter.FriendsListAdapter;
import com.alsavex.yaoyaoclient.bean.BaseBean;
import com.alsavex.yaoyaoclient.bean.FriendsReturn;
import com.alsavex.yaoyaoclient.utils.NetUtil;
import com.alsavex.yaoyaoclient.utils.ReturnDataStateCheck;
import com.alsavex.yaoyaoclient.widget.FootLoadingShow;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;
import com.alsavex.yaoyaoclient.widget.ItemAddFriends;

import java.util.ArrayList;
import java.util.List;

public class ManageFriendsAct extends MActivity
{
	@ViewInject(R.id.ghw_head)
	private GeneralHeadWidget ghw_head;

	@ViewInject(R.id.item_add_friends)
	private ItemAddFriends item_add_friends;

	@ViewInject(R.id.pullReloadView_)
	private PullReloadView pullReloadView;

	@ViewInject(R.id.plv_content)
	private PageListView plv_content;

	@ViewInject(R.id.re_default)
	private RelativeLayout re_default;

	@ResInject(id = R.string.back, type = ResType.String)
	private String back;

	@ResInject(id = R.string.friends_manage, type = ResType.String)
	private String title;

	@ResInject(id = R.string.submit, type = ResType.String)
	private String submit;

	private int mPage = 0;
	/**
	 * Page size sent as count; a returned page smaller than this is treated as the last one.
	 */
	private int pageCount = 10;
	private NetUtil<FriendsReturn> netUtil;
	private NetUtil<BaseBean> _netUtil;
	private LayoutInflater inflater;
	private View noMoreView;
	private FootLoadingShow loadingView;
	/**
	 * Static, so selections outlive a single screen; only the from == -1 path clears it, and the
	 * submit listener reads its contents and size. Nothing in this class adds to it.
	 */
	public static List<String> choosenFriendsID = new ArrayList<String>();
	private String choosenIds = "";
	/**
	 * Mode from the intent, -1 when absent; any other value than -1 or 0 keeps the injected title
	 * and shows the add-friends row.
	 */
	private int from;

	@Override
	protected void create(Bundle savedInstanceState)
	{
		setContentView(R.layout.act_manage_friends);
		setId("ManageFriendsAct");
		ViewUtils.inject(this);
		from = getIntent().getIntExtra("from", -1);
		switch (from)
		{
			case -1:
				ghw_head.hideRightTextFunction();
				choosenFriendsID.clear();
				title = "好友管理";
				break;

			case 0:
				item_add_friends.setVisibility(View.GONE);
				title = "选择跑客";
				break;
		}
		// Submit joins the selection through getChoosenID and returns it with its count under
		// result code 5.
		ghw_head.showAllWithRightFunctionText(back, true, title, submit, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				getChoosenID();
				Intent intent = new Intent();
				intent.putExtra("choosen_ids", choosenIds);
				intent.putExtra("count", choosenFriendsID.size());
				setResult(5, intent);
				finish();
			}
		}, this);

		inflater = LayoutInflater.from(this);
		noMoreView = inflater.inflate(R.layout.no_more, null);
		pullReloadView.setOnRefreshListener(new PullReloadView.OnRefreshListener()
		{

			@Override
			public void onRefresh()
			{
				// mPage is reset here and then set again by the page callback before each fetch.
				mPage = 0;
				plv_content.reload();
			}
		});

		plv_content.setLoadData(new PageListView.PageRun()
		{

			@Override
			public void run(int page)
			{
				mPage = page;
				getFriendsList();
			}
		});

		loadingView = new FootLoadingShow(this);
		// The no-more footer is removed before start so only the loading footer shows while pages
		// load.
		plv_content.removeFooterView(noMoreView);
		plv_content.setLoadView(loadingView);
		plv_content.start(1);

	}

	protected void getChoosenID()
	{
		choosenIds = "";
		StringBuilder stringBuilder = new StringBuilder();
		for (String id : choosenFriendsID)
		{
			stringBuilder.append(id).append(",");
		}
		choosenIds = stringBuilder.toString();
		// Drops the trailing comma: ids 12 and 7 give "12,7," and then "12,7". With no ids the
		// string stays empty and no substring is taken, since length - 1 would be -1.
		if (choosenFriendsID.size() > 0)
		{
			choosenIds = choosenIds.substring(0, choosenIds.length() - 1);
		}
	}

	private void getFriendsList()
	{
		netUtil = new NetUtil<FriendsReturn>(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", F.USERID);
		// mPage is the page number PageListView passed to run; onSuccess treats page 1 as the
		// first page.
		params.addQueryStringParameter("page", mPage + "");
		params.addQueryStringParameter("count", pageCount + "");
		netUtil.userSendByGet("getFriend", params, true, new RequestCallBack<String>()
		{
			FriendsListAdapter adapter;

			@Override
			public void onFailure(HttpException error, String msg)
			{
				ToastShow.Toast(ManageFriendsAct.this, error.getMessage());
				NetUtil.dismissLoad();
				pullReloadView.refreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				FriendsReturn friendReturn = netUtil.getData(responseInfo.result, new TypeToken<FriendsReturn>()
				{
				}.getType());
				if (ReturnDataStateCheck.check(ManageFriendsAct.this, friendReturn))
				{
					if (friendReturn.getList() != null)
					{
						// An empty first page means no friends at all, so paging stops without the
						// no-more footer and the placeholder shows. An empty later page takes the
						// else branch, appends an empty adapter and ends paging because 0 is less
						// than pageCount.
						if (mPage == 1 && friendReturn.getList().size() == 0)
						{
							endPageFirst();
							re_default.setVisibility(View.VISIBLE);
						}
						else
						{
							// The last argument is true only when from is -1.
							adapter = new FriendsListAdapter(ManageFriendsAct.this, friendReturn.getList(),
									-1 == from);
							plv_content.addData(adapter);
							// 加载完了
							if (friendReturn.getList().size() < pageCount)
							{
								// A short page, for example 4 rows when pageCount is 10, is the
								// last one: paging stops and the no-more footer is shown.
								endPage();
							}
							re_default.setVisibility(View.GONE);
						}
					}
					else
					{
						// A null list and a failed check both show the placeholder and stop
						// paging, the same as an empty first page.
						endPageFirst();
						re_default.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					endPageFirst();
					re_default.setVisibility(View.VISIBLE);
				}
				NetUtil.dismissLoad();
				pullReloadView.refreshComplete();
			}
		});
	}

	/**
	 * Type 0 carries a phone number string for addFriend; every message is still passed on to the
	 * superclass.
	 */
	@Override
	public void disposeMsg(int type, Object obj)
	{
		switch (type)
		{
		case 0:
			addFriend((String)obj);
			break;
		}
		super.disposeMsg(type, obj);
	}

	/**
	 * noMoreView is removed before it is added so that it is never attached twice when endPage
	 * runs more than once.
	 */
	private void endPage()
	{
		plv_content.endPage();
		plv_content.removeFooterView(loadingView);
		plv_content.removeFooterView(noMoreView);
		plv_content.addFooterView(noMoreView, null, false);
		plv_content.setFooterDividersEnabled(false);
	}

	/**
	 * Like endPage, but the no-more footer stays off because the placeholder view is shown
	 * instead.
	 */
	private void endPageFirst()
	{
		plv_content.endPage();
		plv_content.removeFooterView(loadingView);
		plv_content.removeFooterView(noMoreView);
		plv_content.setFooterDividersEnabled(false);
	}

	public void refresh()
	{
		plv_content.reload();
	}

	private void addFriend(String phone)
	{
		_netUtil = new NetUtil<BaseBean>(ManageFriendsAct.this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", F.USERID);
		params.addQueryStringParameter("phone_mob", phone);
		params.addQueryStringParameter("type", "0");
		_netUtil.userSendByGet("setFriend", params, true, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				ToastShow.Toast(ManageFriendsAct.this, error.getMessage());
				NetUtil.dismissLoad();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				BaseBean baseBean = _netUtil.getData(responseInfo.result,
						new TypeToken<BaseBean>()
						{
						}.getType());
				if (ReturnDataStateCheck.check(
						ManageFriendsAct.this, baseBean))
				{
					// A successful add reloads the list so the new friend appears; the server
					// message is toasted either way.
					refresh();
				}
				ToastShow.Toast(
						ManageFriendsAct.this, baseBean
								.getResult().getMessage());
				NetUtil.dismissLoad();
			}
		});
	}
}
