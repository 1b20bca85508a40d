/*
 * Shows a paged, pull-to-refresh list of receivable records whose own status is not 0, loaded from
 * the receivable-record endpoint with status "1". onCreate binds the adapter to the shared list
 * and sends the first request. A pull-down sets page to 1 before requesting, and a pull-up
 * advances page before requesting. The reply callback checks res_code, turns each array element
 * into a CollectedVo with Gson and passes the batch to setData, which either replaces or extends
 * list and then redraws the view.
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

public class TabCollectedAct extends MyActivity {

	private static final String TAG = "TabNotCollectedAct";
	private Context context = this;
	private PullToRefreshListView listView;
	private NotCollectedAdapter listAdapter;
	/**
	 * One-based page number of the most recent request; only the refresh handlers move it forward,
	 * and only the rollback branches move it back.
	 */
	private int page = 1;
	/**
	 * Backing list shared with the adapter; it is only cleared and appended to, never reassigned,
	 * so notifyDataSetChanged always sees the current rows.
	 */
	private List<CollectedVo> list=new ArrayList<CollectedVo>();
	protected Dialog overdueDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tabcollected);
		initView();
		requestCollectedList();

	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.tabcollected_lv);
		// BOTH turns on pull-down (reload from page 1) and pull-up (fetch the next page).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter=new NotCollectedAdapter(context, list);
		listView.setAdapter(listAdapter);
		//pullToRefush
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page=1;
				requestCollectedList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Page is bumped before the request; a failed, refused or empty reply rolls it back.
				page++;
				requestCollectedList();
			}
		});
	}
	/**
	 * Merges one page of results: page 1 replaces the rows and later pages append. Only records
	 * with a status other than 0 are kept, so a non-empty page whose items are all 0 adds no rows
	 * and is not treated as empty.
	 */
	private void setData(List<CollectedVo> vos) {
		if(vos.size()==0){
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// Clearing only on page 1 lets a pull-down drop stale rows while a pull-up keeps the rows
		// already shown.
		if(page==1){
			list.clear();
		}
		for (CollectedVo vo : vos) {
			if (vo.getStatus()!=0) {
				list.add(vo);
			}
		}
		// Example: at page 3, a pull-up sets page to 4; an empty reply brings it back to 3, so the
		// next pull-up asks for 4 again.
		if(vos.size()==0&&page>1){
			page--;
		}
		listAdapter.notifyDataSetChanged();
		
	}
	

	/*
	 * HTTP请求：获取已收款的list：
	 */
	@SuppressLint("ShowToast")
	private void requestCollectedList() {
		// The param and value lists, progressDialog, dia and myApp are inherited from MyActivity.
		// Names and values are added in pairs, so their positions must stay aligned.
		initArray();
		param.add("uid");
		value.add(myApp.getLandParam().getUid()); 

		param.add("page");
		value.add(String.valueOf(page)); 

		param.add("status");
		value.add("1" ); 

		param.add("oauth_token"); //登录的时候返回的
		value.add(myApp.getLandParam().getOauth_token()); 

		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_ReceivableRecord, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {

				AppTools.debug("pepe", "result --collected"+result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The pull animation ends before parsing, so it stops even when the reply turns
				// out to be malformed.
				if(listView.isRefreshing()){
					listView.onRefreshComplete();
				}
				try {
					JSONObject rootJson = new JSONObject(result);
					// optInt gives 0 when res_code is missing or not numeric, so such replies take
					// the rollback branch below.
					int resCode = rootJson.optInt("res_code");
					// Example: a pull-up from page 1 to 2 that gets res_code 4 sets page back to 1
					// and shows the overdue dialog.
					if (resCode != 1 && page > 1) {
						page--;
					}
					if (resCode == 1) {

						JSONArray array = rootJson.getJSONArray(BaseParam.ACT_INTENT_PARAM_COLLECTION_LIST);
						List<CollectedVo> vos=new ArrayList<CollectedVo>();
						for (int i = 0; i < array.length(); i++) {
							Gson gson = new Gson();
							CollectedVo vo = gson.fromJson(array.get(i).toString(), CollectedVo.class);
							vos.add(vo);
						}
						setData(vos);


					}
					else if(resCode==4){
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					}
				} catch (JSONException e) {
					// An unparsable reply steps page back in the same way as a refused one, then
					// shows the network-error toast.
					if (page > 1) {
						page--;
					}
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}

			}
		}, param, value, true,true);

	}
}
