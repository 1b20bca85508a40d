/*
 * Shows the user's transaction records page by page in a pull-to-refresh list. onCreate sets up
 * the title bar, then the list and its adapter, and then loads page 1. Each pull from the bottom
 * raises page and calls request; its parsed rows go through setData into listItems, the list given
 * to WaterMoneAdapter. When BaseParam.localData is set, the server reply is replaced by a bundled
 * asset file before parsing.
 */
package com.rd.zwlc.log;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.WaterMoneAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.tools.HttpApi.HttpRequestListener;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.WaterMoneyParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易记录
 * 
 */
@SuppressLint("ShowToast") public class WaterMoneyAct extends MyActivity {

	private TextView tv_left, tv_year, tv_title;
	private PullToRefreshListView listView;
	private Context context = this;
	/**
	 * Built once in initList and afterwards only cleared or appended, so the adapter constructed
	 * with it sees every change.
	 */
	private List<WaterMoneyParam> listItems;
	private WaterMoneAdapter listViewAdapter;
	private Dialog overdueDialog = null;
	/**
	 * Page sent with the next request. It is rolled back by one whenever a load brings no rows or
	 * fails.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_water_money);
		initBarView();
		// initList must run before request, since both the response callback and the no-network
		// path use listView.
		initList();
		request();
	}

	private void initBarView() {
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(TextView.VISIBLE);
		tv_left.setOnClickListener(new MyOnClickListener());
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("交易记录");
		tv_title.setVisibility(TextView.VISIBLE);
	}

	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling from the end is enabled, so in practice paging goes through
		// onPullUpToRefresh.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A request that fails or brings no rows puts page back.
				page++;
				request();
			}
		});
		listItems = new ArrayList<WaterMoneyParam>();
		listViewAdapter = new WaterMoneAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * Sends oauth_token, uid and page, and shows no progress dialog. Without a connection it sends
	 * nothing: it toasts, rolls page back and stops the indicator.
	 */
	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			page--;
			listView.onRefreshComplete();
		} else {
			initArray();

			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));

			HttpApi.generalRequest(BaseParam.URL_WATER, new HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					AppTools.debug("pepe", "water:" + result);
					try {
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						
						// getFromAssets swaps in local_foundsFlow_list.json when the localData
						// flag is on, so the same parsing handles both sources.
						result = BaseParam.localData ? getFromAssets("local_foundsFlow_list.json") : result;

						JSONObject jsonObject = new JSONObject(result);
						int resCode = jsonObject.optInt("res_code");
						if (resCode == 1) {
							JSONArray jsonArray = jsonObject.getJSONArray("cashlog_list");
							// This local list shadows the field; the field itself is changed only
							// inside setData.
							List<WaterMoneyParam> listItems = new ArrayList<WaterMoneyParam>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								Gson gson = new Gson();
								// Each cashlog_list element is turned back into JSON text and
								// mapped by Gson onto WaterMoneyParam, keeping the server's order.
								WaterMoneyParam listItem = gson.fromJson(item.toString(), WaterMoneyParam.class);
								
								listItems.add(listItem);
								AppTools.debug("pepe", "1111");
							}
							setData(listItems);
						} else if (resCode == 3) {
							// Code 3 runs requestRefresh and repeats the request for the same page
							// from its callback.
							requestRefresh(context, new RefreshListener() {

								@Override
								public void refreshListener() {
									request();
								}
							});
						} else if (resCode == 4) {
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
							page--;
						} else if (resCode == 5) {
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
							page--;
						} else if (resCode == 0) {
							// Code 0 shows res_msg as it is; a missing res_msg throws and lands in
							// the catch below. Other codes change nothing.
							Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
							page--;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						page--;
					}
				}
			}, param, value, true, true);
		}
	}

	/**
	 * Page 1 replaces the shown records and later pages append. An empty page gives a toast,
	 * puts page back and leaves the list unchanged, apart from the page 1 clear.
	 */
	private void setData(List<WaterMoneyParam> data) {
		// Clearing happens here only after a successful parse, so a reload that fails keeps the
		// old rows.
		if (page == 1) {
			listItems.clear();
		}
		// 返回数据为0时提示没有数据
		if (data.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
			page--;
		}
		for (WaterMoneyParam p : data) {
			listItems.add(p);
		}
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Back action: tapping the bar's cancel text closes the activity, and other view ids are
	 * ignored.
	 */
	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_tv_cancel:
				finish();
				break;
			default:
				break;
			}
		}

	}
}
