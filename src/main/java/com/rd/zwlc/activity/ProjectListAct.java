/*
 * Shows a paged list of investment products that the user can pull down to reload or pull up to
 * extend. onCreate builds the title bar and the list, then requests page 1. Each refresh gesture
 * adjusts page and calls requestProjectList, whose callback parses invest_list with Gson and
 * passes it to setData. setData clears the shared list only for page 1 and appends otherwise.
 * Tapping a row opens the login screen or the product detail, depending on myApp.isLand.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.rd.zwlc.adapter.ProjectListAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.ProductVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class ProjectListAct extends MyActivity {

	private static final String TAG = "ProjectListAct";
	private Context context = this;
	private TextView tv_title;
	private TextView tv_right;
	private boolean isShow = true;

	private PullToRefreshListView ll;
	private Dialog overdueDialog;
	private PullToRefreshListView listView;
	/**
	 * The same instance is handed to the adapter, and setData changes it in place rather than
	 * replacing it, so notifyDataSetChanged is enough for the adapter to show new rows.
	 */
	private List<ProductVo> list = new ArrayList<ProductVo>();
	private ProjectListAdapter listAdapter;
	/**
	 * Page number sent to the server, starting at 1; pull-down resets it to 1, pull-up raises it
	 * before the request, and failed responses lower it again.
	 */
	private int page = 1;
	/**
	 * Limits the blocking progress dialog to the first load; later loads show only the
	 * pull-to-refresh indicator.
	 */
	private boolean first = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_projectlist);
		initBarView();
		initListView();
		requestProjectList();
	}

	private void initBarView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText(getString(R.string.projectlist));
		tv_title.setVisibility(View.VISIBLE);
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.projectlist_lv_project);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		listAdapter = new ProjectListAdapter(context, list);
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!myApp.isLand) {
					Intent intent = new Intent(context, LoginAct.class);
					intent.putExtra("isFromMain", false);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, InvestContentAct.class);
					// Positions are shifted by one for the header row of the pull-to-refresh list,
					// so tapping position 1 opens list index 0.
					intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, list.get(position - 1).getId());
					intent.putExtra("title", list.get(position - 1).getTitle());
					context.startActivity(intent);
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				requestProjectList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				requestProjectList();
			}
		});
	}

	private void setData(List<ProductVo> vos) {
		// An empty page still reaches the clear below, so a pull-down that returns nothing empties
		// the list after the toast.
		if (vos.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		if (page == 1) {
			list.clear();
		}
		for (ProductVo vo : vos) {
			list.add(vo);
		}
		listAdapter.notifyDataSetChanged();
	}

	/** 客户端从服务端请求获取项目列表信息 */
	@SuppressLint("ShowToast")
	private void requestProjectList() {
		initArray();
		// Names and values go into parallel lists in the same order, so "page" lines up with its
		// number.
		param.add("page");
		value.add(String.valueOf(page));

		if (first) {
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			first = false;
		}
		HttpApi.generalRequest(BaseParam.URL_INVEST_LIST, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				AppTools.debug("pepe", "ProjectListActresult "+ result);
				// The dialog and the refresh spinner are both closed before parsing, so they stop
				// even when the response is malformed.
				if(progressDialog!=null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				}
				try {
					JSONObject rootJson = new JSONObject(result);
					int resCode = rootJson.optInt("res_code");
					if (resCode == 1) {
						Gson gson = new Gson();
						JSONArray array = rootJson.getJSONArray("invest_list");

						// The anonymous TypeToken subclass keeps the List<ProductVo> element type,
						// which erasure would otherwise hide from Gson.
						List<ProductVo> vos = gson.fromJson(array.toString(), new TypeToken<List<ProductVo>>() {
						}.getType());
						setData(vos);
					} else if (resCode == 4) {
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					} else if (resCode == 0) {
						String resMsg = rootJson.getString("res_msg");
						if (resMsg != null && !resMsg.equals("")) {
							Toast.makeText(context, rootJson.getString("res_msg"), 3000).show();
						} else {
							Toast.makeText(context, getString(R.string.http_err), 3000).show();
						}
					} else if (resCode == 5) {
						Toast.makeText(context, rootJson.getString("res_msg"), 3000).show();
					}
					// A page that did not come is asked again by the next pull-up.
					if (resCode != 1 && page > 1) {
						page--;
					}
				} catch (JSONException e) {
					// Example: a pull-up that moved page from 2 to 3 and then fails to parse sets
					// page back to 2, so the next pull-up asks for 3 again.
					if (page > 1) {
						page--;
					}
					Toast.makeText(context, getString(R.string.network_err), 3000).show();
				}
			}
		}, param, value, true, true);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}
}
