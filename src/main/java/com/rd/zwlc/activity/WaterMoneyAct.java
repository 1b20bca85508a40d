/*
 * Shows the user's fund flow: a paged list of cash-log entries beneath four account totals.
 * onCreate finds the labels, sends the first page request and the asset-info request, then builds
 * the list and its adapter. Both requests add the oauth token and uid to the shared param and
 * value lists before calling HttpApi.generalRequest. The list callback parses entries with Gson
 * and hands them to setData, which replaces or appends rows depending on the shared page counter;
 * the asset callback fills the totals. Both callbacks retry after a token refresh on code 3 and
 * show the timeout dialog on code 4.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
import com.rd.zwlc.vo.AssetInfoVo;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.WaterMoneyParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资金流水
 */
@SuppressLint("ShowToast")
public class WaterMoneyAct extends MyActivity{
	private Context context = this;
	private Dialog overdueDialog = null;
	private PullToRefreshListView listView;//下拉列表控件
	private WaterMoneAdapter listViewAdapter;//列表适配器
	private List<WaterMoneyParam> listItems;
	private TextView tv_total,tv_usemoney,tv_nousemoney,tv_duemoney,tv_year;
	/**
	 * Page number sent to the server: 1 means the list is replaced, and higher pages are appended.
	 * Pull-up raises it and failed requests lower it, never below 1.
	 */
	private int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_water_money);
		initView();
		request();
		requestAssetsInfo(true);
		initList();
	}

	private void initView(){
		tv_total = (TextView) findViewById(R.id.fund_tv_total);
		tv_usemoney = (TextView) findViewById(R.id.fund_tv_usemoney);
		tv_nousemoney = (TextView) findViewById(R.id.fund_tv_nousemoney);
		tv_duemoney = (TextView) findViewById(R.id.fund_tv_duemoney);
		tv_year = (TextView) findViewById(R.id.fund_tv_year);

    }

	private void initList(){
		listView = (PullToRefreshListView)this.findViewById(R.id.listview);
		// PULL_FROM_END enables only the pull-up gesture at the list's end, so loading the next
		// page is the list's refresh action.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request; a failed request takes it back, so the
				// next pull-up asks that page again.
				page ++;
				request();
			}
		});
		this.listItems = new ArrayList<WaterMoneyParam>();
		this.listViewAdapter = new WaterMoneAdapter(this,this.listItems);
		listView.setAdapter(this.listViewAdapter);
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The year label follows the row at the top of the view, taken from that entry's
				// add time; the size check skips this while no rows are loaded.
				if(listItems.size() > 0){
					tv_year.setText(AppTools.timestampToYear(listItems.get(firstVisibleItem).getAddtime()));
				}
			}
		});
	}
	private void request(){
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			// listView is null only for the first request, which onCreate sends before initList().
			if(listView != null){
				listView.onRefreshComplete();
			}
			if(page > 1){
				page --;
			}
		}else{
			initArray();
			// param and value are filled in matching order, so each name pairs with the value
			// added beside it.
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
						// The pull spinner is stopped first so it ends even if the parsing below
						// throws.
						if(listView.isRefreshing()){
							listView.onRefreshComplete();
						}

						// When localData is set, the server reply is replaced by the bundled asset
						// JSON, and the rest of the parsing runs on that file.
						if(BaseParam.localData){
							result = getFromAssets("local_foundsFlow_list.json");
						}

						JSONObject jsonObjectParent = new JSONObject(result);
						int res_code = jsonObjectParent.optInt("res_code");

						if(res_code == 1){
							JSONArray waterArr = jsonObjectParent.getJSONArray("cashlog_list");
							// This local list hides the field of the same name; it holds only this
							// page's batch, which setData then merges into the field.
							List<WaterMoneyParam> listItems = new ArrayList<WaterMoneyParam>();
							for(int i = 0;i < waterArr.length();i++){
								JSONObject itemValue = waterArr.getJSONObject(i);
								Gson gson = new Gson();
								WaterMoneyParam prm = gson.fromJson(itemValue.toString(), WaterMoneyParam.class);
								listItems.add(prm);
								AppTools.debug("pepe", "1111");
							}
							setData(listItems);
						}else if(res_code == 3){//刷新token
							// Code 3 sends the same page again once the token is refreshed, which
							// is why the page counter is kept for it below.
							requestRefresh(context,new RefreshListener() {

								@Override
								public void refreshListener() {
									request();
								}
							});
						}else if(res_code == 4){//登录超时
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}else if(res_code == 5){//没有数据
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
						}else if(res_code == 0){//请求失败
							Toast.makeText(context, jsonObjectParent.getString("res_msg"), 3000).show();
						}
						// Every other outcome leaves the page unloaded, so the counter goes back.
						// Example: a pull-up moves page from 3 to 4, the server answers 5 (no
						// data), page returns to 3, and the next pull-up asks for 4 again.
						if(res_code != 1 && res_code != 3 && page > 1){
							page --;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(page > 1){
							page --;
						}
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
			}, param, value,true,true);
		}
	}
	/**
	 * Page 1 clears the shown rows so a reload replaces them, and later pages append. Entries of
	 * type hongbao_recharge are dropped from each batch, and the year label appears once any row
	 * is kept.
	 */
	private void setData(List<WaterMoneyParam> listParam){
		if(page == 1){
			listItems.clear();
		}
		if(listParam.size() == 0){
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		for(WaterMoneyParam item : listParam ){
			if(!item.getType().equals("hongbao_recharge")){
				listItems.add(item);
			}
		}
		if(listItems.size()>0){
			tv_year.setVisibility(View.VISIBLE);
		}
		listViewAdapter.notifyDataSetChanged();
	}
	private void requestAssetsInfo(boolean isProgress){
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		}else{
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("fields");
			value.add("detail");
			// Only the first call shows the progress dialog; the retry after a token refresh
			// passes false, so no second dialog opens.
			if(isProgress){
				progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
			}
			
			HttpApi.generalRequest(BaseParam.URL_BASIC, new HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					try {
						System.out.println(result);
						AppTools.debug("pepe", "result+requestAssetsInfo: " + result);
						JSONObject jsonObjectParent = new JSONObject(result);
						int res_code = jsonObjectParent.optInt("res_code");

						if(res_code == 1){
							Gson gson = new Gson();
							// The whole reply, not a nested object, is mapped onto AssetInfoVo.
							AssetInfoVo vo = gson.fromJson(result, AssetInfoVo.class);
							setData(vo);
						}else if(res_code == 3){//刷新token
							requestRefresh(context,new RefreshListener() {

								@Override
								public void refreshListener() {
									requestAssetsInfo(false);
								}
							});
						}else if(res_code == 4){//登录超时
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}else if(res_code == 0){//请求失败
							Toast.makeText(context, jsonObjectParent.getString("res_msg"), 3000).show();
						}
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
			}, param, value,true,true);
		}
	}
	/**
	 * Overload for the asset reply: fills the four total labels from the parsed values.
	 */
	private void setData(AssetInfoVo vo){
		tv_total.setText(vo.getAcc_total());
		tv_usemoney.setText(vo.getAcc_usemoney());
		tv_nousemoney.setText(vo.getAcc_nousemoney());
		tv_duemoney.setText(vo.getAcc_collectInterest());
	}

}
