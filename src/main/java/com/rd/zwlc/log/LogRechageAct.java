/*
 * Lists the user's recharge records page by page with pull-down refresh and pull-up load-more.
 * onCreate wires the list and adapter and fires the first request; each pull sets or raises page
 * and calls requestRechage, whose callback parses rows with Gson into LogRechageVo objects and
 * passes them to setDate. setDate clears the shared list only for page 1, then appends and
 * notifies the adapter. Result code 3 goes through requestRefresh, whose listener runs
 * requestRechage again with the same page; codes 4, 5 and 0 show a dialog or a toast.
 */
package com.rd.zwlc.log;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.RechageAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LogRechageVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资金的记录
 */
@SuppressLint("ShowToast")
public class LogRechageAct extends MyActivity {

	private static final String TAG = "RechageFragment";
	private Context context = this;
	private PullToRefreshListView listView;
	private RechageAdapter adapter;
	/**
	 * Shared with the adapter; setDate edits it in place.
	 */
	private List<LogRechageVo> list = new ArrayList<LogRechageVo>();
	private int page = 1;
	private Dialog overdueDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_log);

		listView = (PullToRefreshListView) findViewById(R.id.log_list);
		adapter = new RechageAdapter(context, list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {// 下拉
				page = 1;
				requestRechage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {// 上拉

				page++;
				requestRechage();

			}
		});
		// The first load runs last so listView and adapter are set before the callback uses them.
		requestRechage();

	}

	private void setDate(List<LogRechageVo> vos) {

		if (vos.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}

		// Page 1 means a fresh load, so old rows go; later pages add to the end. An empty reply
		// still reaches notifyDataSetChanged, leaving the list blank on page 1.
		if (page == 1) {
			list.clear();
		}

		for (LogRechageVo vo : vos) {
			list.add(vo);
		}

		adapter.notifyDataSetChanged();
	}

	private void requestRechage() {
		// Without a connection the method returns before building parameters or showing the
		// progress dialog.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("page");
		value.add(String.valueOf(page));

		this.progressDialog = dia.getLoginDialog(this, getString(R.string.dialog_msg));
		this.progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_RechargeRecord, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {

				// No null check is needed here: requestRechage assigns progressDialog before
				// starting the request, so it is set when this runs.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				AppTools.debug("pepe", "result " + result);
				try {
					JSONObject rootObject = new JSONObject(result);
					int resCode = rootObject.optInt("res_code");
					if (resCode == 1) {
						// Rows are read from the key held in BaseParam.URL_RechargeList;
						// getString(i) turns each element into JSON text for Gson.
						JSONArray array = rootObject.getJSONArray(BaseParam.URL_RechargeList);
						List<LogRechageVo> vos = new ArrayList<LogRechageVo>();
						for (int i = 0; i < array.length(); i++) {
							Gson gson = new Gson();
							LogRechageVo vo = gson.fromJson(array.getString(i), LogRechageVo.class);
							vos.add(vo);
						}
						setDate(vos);
						AppTools.debug("pepe", "result 222");
					} else if (resCode == 3) {
						// Code 3 hands off to requestRefresh; when its listener fires, the request
						// is rebuilt with the current page.
						LogRechageAct.this.requestRefresh(context, new RefreshListener() {

							@Override
							public void refreshListener() {
								LogRechageAct.this.requestRechage();
							}
						});
					} else if (resCode == 4) {
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					} else if (resCode == 5) {
						Toast.makeText(context, getString(R.string.no_data), 3000).show();
					} else if (resCode == 0) {
						String resMsg = rootObject.getString("res_msg");
						// When AppTools.checkStringNoNull rejects res_msg, the generic http_err
						// text is shown instead.
						if (!AppTools.checkStringNoNull(resMsg)) {
							Toast.makeText(context, getString(R.string.http_err), 3000).show();
						} else {
							Toast.makeText(context, resMsg, 3000).show();
						}
					}
				} catch (Exception e) {
					// Catches Exception, so a Gson parse failure or a missing key ends here with
					// the http_err toast.
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}

			}
		}, param, value, true, true);
	};

}
