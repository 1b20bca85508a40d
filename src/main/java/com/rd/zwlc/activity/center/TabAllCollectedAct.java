/*
 * Shows a paged list of receivable records, requested from URL_ReceivableRecord with status 0 and
 * the current page. The page field is the shared state: pull-down sets it to 1 and reloads, and
 * pull-up increments it before loading the next page. setData replaces the list on page 1 and
 * appends on later pages. When a later page brings nothing, a res_code other than 1, or unparsable
 * JSON, page is stepped back so the next pull-up asks for the same page again.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.NotCollectedAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.CollectedVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的回款
 *
 *
 */
public class TabAllCollectedAct extends MyActivity {

	private static final String TAG = "TabNotCollectedAct";

	private Context context = this;

	/**
	 * One-based; it already holds the page being requested when requestNotCollectedList() runs.
	 */
	private int page = 1;

	private PullToRefreshListView listView;

	private NotCollectedAdapter listAdapter;

	private List<CollectedVo> list = new ArrayList<>();

	protected Dialog overdueDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_taballcollected);

		initView();

		requestNotCollectedList();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.taballcollected_lv);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter keeps this list instance, so setData changes it in place.
		listAdapter = new NotCollectedAdapter(context, list);
		listView.setAdapter(listAdapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 1;
				requestNotCollectedList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				requestNotCollectedList();
			}
		});
	}

	private void setData(List<CollectedVo> vos) {
		if (vos.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000)
					.show();
		}
		if (page == 1) {
			list.clear();
		}
		for (CollectedVo vo : vos) {
			list.add(vo);
		}
		// For example, with pages 1 to 3 shown, a pull-up asks for page 4; an empty reply appends
		// nothing and page drops back to 3.
		if (vos.size() == 0 && page > 1) {
			page--;
		}
		listAdapter.notifyDataSetChanged();
	}

	@SuppressLint("ShowToast")
	private void requestNotCollectedList() {
		initArray();

		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("page");
		// The page number is turned into a string when the request is built, so later changes to
		// page do not alter a request already sent.
		value.add(String.valueOf(page));
		param.add("status");
		value.add("0");
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_ReceivableRecord,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						AppTools.debug(TAG, "result " + result);
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						try {
							JSONObject rootJson = new JSONObject(result);
							int resCode = rootJson.optInt("res_code");
							// This step-back and the one in setData never both happen for one
							// reply, because setData is only reached when res_code is 1.
							if (resCode != 1 && page > 1) {
								page--;
							}
							if (resCode == 1) {
								JSONArray array = rootJson
										.getJSONArray(BaseParam.ACT_INTENT_PARAM_COLLECTION_LIST);
								List<CollectedVo> vos = new ArrayList<>();
								for (int i = 0; i < array.length(); i++) {
									Gson gson = new Gson();
									CollectedVo vo = gson.fromJson(
											array.get(i).toString(),
											CollectedVo.class);
									vos.add(vo);
								}
								setData(vos);
							} else if(resCode==4){
								overdueDialog=dia.getOverdueDialog(context);
								overdueDialog.show();
							}
						} catch (JSONException e) {
							// A parse failure also undoes the pull-up increment so the failed page
							// can be requested again; page 1 is never lowered.
							if (page > 1) {
								page--;
							}
							Toast.makeText(context,
									getString(R.string.http_err), 3000).show();
						}
					}
				}, param, value, true, true);
	}
}
