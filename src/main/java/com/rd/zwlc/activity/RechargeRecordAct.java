/*
 * Shows the logged-in user's recharge history as a paged pull-to-refresh list. Pull-down resets
 * page to 1 and pull-up raises it; both call request, which sends the oauth token, uid and page
 * number. Each returned record is parsed with Gson and handed to setData, which clears the shared
 * list only on page 1 and appends otherwise. When a request fails or no connection is available,
 * page is stepped back so that the next pull-up asks for the same page again.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.RechargeRecordAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.Json;
import com.rd.zwlc.vo.RechargeRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录
 */
@SuppressLint("ShowToast")
public class RechargeRecordAct extends MyActivity {
	private Context context = this;
	private PullToRefreshListView listView;
	private List<RechargeRecordParam> listItems;
	private RechargeRecordAdapter listViewAdapter;
	/**
	 * 动态是否登录已过期
	 */
	private Dialog overdueDialog = null;

	private int page = 1;// 界面的页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_pull_listview);
		initList();
		request();
	}

	/**
	 * 初始化listView
	 */
	private void initList() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// 上拉刷新或者下拉加载
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// This list instance is shared with the adapter and is only changed in place, so
		// notifyDataSetChanged shows each update.
		listItems = new ArrayList<RechargeRecordParam>();
		listViewAdapter = new RechargeRecordAdapter(this, listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				request();
			}
		});
	}

	/**
	 * 客户端从服务端请求充值记录
	 */
	private void request() {

		// Without a connection nothing is sent: a network-error toast appears, the spinner stops
		// and a pull-up's page is taken back.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
			listView.onRefreshComplete();
			if (page > 1) {
				page--;
			}
		} else {
			initArray();
			// The token and uid come from myApp.getLandParam() and are appended in the same order
			// to the parallel name and value lists.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));

			HttpApi.generalRequest(BaseParam.URL_RechargeRecord,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {

							try {
								// The spinner is stopped first, so it also stops when parsing
								// below fails.
								if (listView.isRefreshing()) {
									listView.onRefreshComplete();
								}
								String s = Json.RECHANGE;
								AppTools.debug("recharge_list", result);
								JSONObject jsonObject1 = new JSONObject(
										result);
								int resCode = jsonObject1.optInt("res_code");
								if (resCode == 1) {
									JSONArray jsonArray = jsonObject1
											.getJSONArray("recharge_list");
									List<RechargeRecordParam> list = new ArrayList<RechargeRecordParam>();
									// Each array element is parsed on its own into a
									// RechargeRecordParam; an empty array yields an empty list,
									// which on page 1 clears the rows shown.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										Gson gson = new Gson();
										RechargeRecordParam p = gson
												.fromJson(
														jsonObject.toString(),
														RechargeRecordParam.class);
										list.add(p);
									}
									setData(list);
								} else if (resCode == 3) {
									// Code 3 hands control to requestRefresh with a callback that
									// reruns request with the same page, which is why code 3 is
									// left out of the page rollback below.
									requestRefresh(context,
											new RefreshListener() {

												@Override
												public void refreshListener() {
													request();
												}
											});
								} else if (resCode == 4) {
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								} else if (resCode == 5) {
									// Code 5 shows the no-data text instead of a server message;
									// page 2 and beyond are then rolled back.
									Toast.makeText(context,
											getString(R.string.no_data), 3000)
											.show();
								} else if (resCode == 0) {
									Toast.makeText(context,
											jsonObject1.getString("res_msg"),
											3000).show();
								}
								// A page that did not come is asked again by the next
								// pull-up; code 3 repeats the same request.
								if (resCode != 1 && resCode != 3 && page > 1) {
									page--;
								}
							} catch (Exception e) {
								e.printStackTrace();
								if (page > 1) {
									page--;
								}
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}
						}
					}, param, value, true, true);
		}
	}

	/**
	 * 设置listView的数据
	 */
	private void setData(List<RechargeRecordParam> list) {
		// Page 1 means a pull-down or the first load, so the old rows are dropped; for later pages
		// the new records are appended after the existing ones.
		if (page == 1) {
			listItems.clear();
		}
		for (RechargeRecordParam p : list) {
			listItems.add(p);
		}
		System.out.println("测试");
		listViewAdapter.notifyDataSetChanged();
	}
}
