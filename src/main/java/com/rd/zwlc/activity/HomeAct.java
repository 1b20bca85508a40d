/*
 * Shows the investment project list in a pull-to-refresh list that pages through the server:
 * pulling down reloads page 1 and pulling up asks for the next page. Every load goes through
 * request(), which builds the signed parameters with initArray and adds the page number. On
 * success it replaces or appends to the shared list that the adapter reads. Tapping a row sends
 * users who are not logged in to the login screen, and others to the project detail with its id
 * and title.
 */
package com.rd.zwlc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.FinancingAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.InvestListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页：理财项目列表
 */
public class HomeAct extends MyActivity {
	private Context context = this;
	private PullToRefreshListView listView;
	private List<InvestListParam> list = new ArrayList<InvestListParam>();
	private FinancingAdapter listAdapter;
	/**
	 * Page of the last request, starting at 1; it is rolled back when a later page fails, so the
	 * next pull-up asks for the same page again.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);
		TextView tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText(getString(R.string.home));
		listView = (PullToRefreshListView) findViewById(R.id.home_lv_project);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter = new FinancingAdapter(context, list);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!myApp.isLand) {
					Intent intent = new Intent(context, LoginAct.class);
					intent.putExtra("isFromMain", false);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, InvestContentAct.class);
					// The pull-to-refresh list puts its own header at position 0, so the data
					// index is position minus 1.
					intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, list.get(position - 1).getId());
					intent.putExtra("title", list.get(position - 1).getTitle());
					startActivity(intent);
				}
			}
		});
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
		request();
	}

	private void request() {
		initArray();
		param.add("page");
		value.add(String.valueOf(page));
		HttpApi.generalRequest(BaseParam.URL_INVEST_LIST, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				// Stops the refresh indicator first, so it ends whether the answer succeeds, fails
				// or can't be parsed.
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				try {
					JSONObject rootJson = new JSONObject(result);
					int resCode = rootJson.optInt("res_code");
					if (resCode == 1) {
						List<InvestListParam> vos = new Gson().fromJson(rootJson.getJSONArray("invest_list").toString(),
								new TypeToken<List<InvestListParam>>() {
								}.getType());
						// Page 1 means a fresh pull-down, so old rows are dropped; later pages are
						// appended, e.g. 10 rows plus a second page of 10 gives 20.
						if (page == 1) {
							list.clear();
						}
						list.addAll(vos);
						listAdapter.notifyDataSetChanged();
					} else if (resCode == 5) {
						Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, rootJson.optString("res_msg"), Toast.LENGTH_SHORT).show();
					}
					// Any non-success answer undoes the page++ from onPullUpToRefresh: a failed
					// page 3 puts page back to 2, so the next pull-up retries page 3.
					if (resCode != 1 && page > 1) {
						page--;
					}
				} catch (Exception e) {
					if (page > 1) {
						page--;
					}
					Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
				}
			}
		}, param, value, true, true);
	}
}
