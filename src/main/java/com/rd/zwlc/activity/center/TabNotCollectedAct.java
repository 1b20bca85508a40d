/*
 * Shows a paged, pull-to-refresh list of receivable records with status 0, requested from the
 * receivable-record endpoint with status "0". initView wires the refresh handlers: a pull-down
 * sets page to 1 and a pull-up increments it, and both then call requestNotCollectedList. The
 * reply callback reads res_code, converts each element of the array with Gson and passes the batch
 * to setData. setData replaces the rows on page 1 or appends them on later pages, filtering out
 * any record whose status is not 0.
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

public class TabNotCollectedAct extends MyActivity {

	private static final String TAG = "TabNotCollectedAct";
	private Context context = this;
	private PullToRefreshListView listView;
	private NotCollectedAdapter listAdapter;
	/**
	 * Page of the last request, starting at 1; it is shared by the refresh handlers, the reply
	 * callback and setData, all of which adjust it.
	 */
	private int page = 1;
	/**
	 * Rows shown by the adapter; it is modified in place so the adapter's reference stays valid.
	 */
	private List<CollectedVo> list=new ArrayList<CollectedVo>();
	protected Dialog overdueDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tabnotcollected);
		initView();
		requestNotCollectedList();

	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.tabnotcollected_lv);
		// Mode BOTH lets the same listener receive both pull-down and pull-up gestures.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter=new NotCollectedAdapter(context, list);
		listView.setAdapter(listAdapter);
		//pullToRefush
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page=1;
				requestNotCollectedList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Page is bumped before the request; a failed, refused or empty reply rolls it back.
				page++;
				requestNotCollectedList();
			}
		});
	}
	/**
	 * Applies one page of results, keeping only records with status 0. Emptiness is judged on the
	 * unfiltered batch, so a page whose items all have a non-zero status keeps page where it is
	 * even though nothing is shown.
	 */
	private void setData(List<CollectedVo> vos) {
		if(vos.size()==0){
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// Only a fresh load from page 1 discards the rows already displayed.
		if(page==1){
			list.clear();
		}
		for (CollectedVo vo : vos) {
			if (vo.getStatus()==0) {
				AppTools.debug("pepe", "result 222");
				list.add(vo);
			}
		}
		// Example: at page 2, a pull-up requests page 3; an empty array resets page to 2, so the
		// same page is requested again on the next pull-up.
		if(vos.size()==0&&page>1){
			page--;
		}
		listAdapter.notifyDataSetChanged();
		
	}
	

	/*
	 * HTTP请求：获取没有收款的list：
	 */
	@SuppressLint("ShowToast")
	private void requestNotCollectedList() {
		// initArray, param, value, progressDialog, dia and myApp are inherited from MyActivity;
		// each name added to param is paired with the value at the same position.
		initArray();
		param.add("uid");
		value.add(myApp.getLandParam().getUid()); 

		param.add("page");
		value.add(String.valueOf(page)); 

		param.add("status");
		// Status "0" asks the shared endpoint for the not-yet-collected records.
		value.add("0" ); 

		param.add("oauth_token"); //登录的时候返回的
		value.add(myApp.getLandParam().getOauth_token()); 

		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_ReceivableRecord, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {

				AppTools.debug("pepe", "result ---notcollected"+result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Completes the pull gesture before parsing, so the list never stays stuck in the
				// refreshing state.
				if(listView.isRefreshing()){
					listView.onRefreshComplete();
				}
				try {
					JSONObject rootJson = new JSONObject(result);
					// A missing or non-numeric res_code reads as 0 and counts as a failure.
					int resCode = rootJson.optInt("res_code");
					// Failure rolls back a pull-up: for example, page 3 with res_code 0 becomes
					// page 2.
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
					// On a JSON parse error, page is rolled back to the last page that loaded
					// successfully before the toast is shown.
					if (page > 1) {
						page--;
					}
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}

			}
		}, param, value, true,true);

	}
}
