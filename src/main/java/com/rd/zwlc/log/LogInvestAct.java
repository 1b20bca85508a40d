/*
 * Shows the signed-in user's tender records as a paged list with pull-down refresh and pull-up
 * load-more. onCreate builds the title bar and the list, then asks for the current page; each pull
 * changes the shared page counter and calls requestAllCollectedList again. The response callback
 * parses the invest_list rows with Gson into TenderLogVo objects and passes them to setData, which
 * replaces the list for page 1 or appends to it otherwise before telling the adapter. Non-success
 * result codes show an overdue dialog or a toast and step the page counter back.
 */
package com.rd.zwlc.log;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.LogInvestAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.TenderLogVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资记录界面
 */
public class LogInvestAct extends MyActivity {

	private static final String TAG = "LogInvestAct";
	private TextView tv_left;
	private TextView tv_title;

	private Context context = this;
	private PullToRefreshListView listView;
	private LogInvestAdapter listAdapter; // listview 的 adapter
	/**
	 * Page number sent with each request; 1 means a fresh first page, so setData clears the old
	 * rows before adding the new ones.
	 */
	private int page = 1; // 分页页数
	/**
	 * The same list instance is handed to the adapter in initView, so rows are changed in place
	 * and then announced with notifyDataSetChanged.
	 */
	private List<TenderLogVo> list = new ArrayList<TenderLogVo>();
	protected Dialog overdueDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_log_invest);

		initBarView();
		initView();
		// Runs after initView because the response callback reads listView and setData calls
		// listAdapter.
		requestAllCollectedList();
	}

	private void initBarView() {
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new MyOnClickListener());
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("投资记录");
		tv_title.setVisibility(View.VISIBLE);
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.log_invest_lv);
		// BOTH enables both gestures, which the OnRefreshListener2 below splits into its two
		// callbacks.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter = new LogInvestAdapter(context, list);
		listView.setAdapter(listAdapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {// 下拉
				// Reset to the first page so the response replaces the shown rows rather than
				// adding to them.
				page = 1;
				requestAllCollectedList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {// 上拉
				// The page number is raised before the request, so the response is added after the
				// rows already shown; a request that fails or brings no rows puts it back.
				page++;
				requestAllCollectedList();
			}
		});
	}

	@SuppressLint("ShowToast")
	private void requestAllCollectedList() {

		initArray();
		// param and value are parallel lists: each name is followed by its value at the same
		// position, here token, uid, page and the fixed type tender.
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("page");
		value.add(String.valueOf(page));
		param.add("type");
		value.add("tender");

		this.progressDialog = dia.getLoginDialog(this, getString(R.string.dialog_msg));
		this.progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_INVESTMENTRECORD, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				AppTools.debug("pepe", "LogInvestActresult " + result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Ends the pull spinner; on the first load from onCreate no pull is running, so
				// this is skipped.
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}

				try {
					JSONObject rootJson = new JSONObject(result);
					// optInt gives 0 when res_code is missing, which falls into the resCode == 0
					// branch; if res_msg is also missing, getString throws and the catch shows
					// http_err instead.
					int resCode = rootJson.optInt("res_code");
					if (resCode == 1) {
						JSONArray array = rootJson.getJSONArray("invest_list");
						List<TenderLogVo> vos = new ArrayList<TenderLogVo>();
						for (int i = 0; i < array.length(); i++) {
							Gson gson = new Gson();
							TenderLogVo vo = gson.fromJson(array.get(i).toString(), TenderLogVo.class);
							vos.add(vo);
						}
						setData(vos);
					} else if (resCode == 4) {
						// Result code 4 shows the overdue dialog and drops the page back, as codes
						// 5 and 0 do; any other code leaves page and list unchanged.
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
						page--;
					} else if (resCode == 5) {
						Toast.makeText(context, getString(R.string.no_data), 3000).show();
						page--;
					} else if (resCode == 0) {
						Toast.makeText(context, rootJson.getString("res_msg"), 3000).show();
						page--;
					}
				} catch (JSONException e) {
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
					page--;
				}

			}
		}, param, value, true, true);
	}

	/**
	 * An empty page shows the no-data toast but still reaches notifyDataSetChanged. When page is
	 * 1, that leaves an empty list. It also puts page back, so the next pull asks for it again.
	 */
	private void setData(List<TenderLogVo> vos) {

		if (vos.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}

		// Example: after a pull-up moves page from 1 to 2 this check fails and the new rows follow
		// the old ones; a pull-down sets it to 1, so the old rows are dropped.
		if (page == 1) {
			list.clear();
		}

		for (TenderLogVo vo : vos) {
			list.add(vo);
		}
		if (vos.size() == 0) {
			page--;
		}

		listAdapter.notifyDataSetChanged();
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.include_tv_cancel:
				// Closes the screen when the title bar's cancel text is tapped; the switch ignores
				// any other view.
				finish();
				break;
			}
		}

	}
}
