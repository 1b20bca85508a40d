/*
 * Shows the user's withdrawal records as a paged pull-to-refresh list. onCreate sets up the title
 * bar, sends the first page request and then builds the list and its adapter. Each request posts
 * the oauth token, uid and the shared page counter. The callback parses cash_list entries with
 * Gson, and setData replaces the rows on page 1 or appends them otherwise. A failed page lowers
 * the counter so the same page is asked for again.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.WithdrawalRecordAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.tools.HttpApi.HttpRequestListener;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.WithdrawalRecordParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录
 */
@SuppressLint("ShowToast")
public class WithdrawalRecordAct extends MyActivity{
	private Context context = this;
	/**
	 * Context the login-timeout dialog is built on: this activity when it is shown on its own,
	 * otherwise the hosting parent.
	 */
	private Context tabContext;
	private Dialog overdueDialog = null;
	private PullToRefreshListView listView;//下拉列表控件
	private WithdrawalRecordAdapter listViewAdapter;//列表适配器
	private List<WithdrawalRecordParam> listItems;
	private RelativeLayout barRl;
	private TextView titleTv;
	private ImageView backBtn;
	private int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_withdrawal_record);
		initView();
		request();
		initList();
	}
	
	private void initView(){
		barRl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		titleTv = (TextView) findViewById(R.id.include_tv_title);
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		titleTv.setText(getString(R.string.withdrawal_record));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		
		Intent intent = getIntent();
		intent.getIntExtra("value", 0);
		// Extra value 1 means the screen was opened on its own, so its title bar with the back
		// button is shown. Any other value, including 0 when the extra is absent, hides the bar
		// and uses getParent() as the dialog context.
		if(intent.getIntExtra("value", 0) == 1){
			barRl.setVisibility(View.VISIBLE);
			tabContext = context;
		}else{
			barRl.setVisibility(View.GONE);
			tabContext = getParent();
		}
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void initList(){
		listView = (PullToRefreshListView)this.findViewById(R.id.listview);
		// BOTH enables both gestures: pulling down reloads page 1, and pulling up loads the next
		// page.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				request();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request; a failed request takes it back.
				page ++;
				request();
			}
		});
		this.listItems = new ArrayList<WithdrawalRecordParam>();
		this.listViewAdapter = new WithdrawalRecordAdapter(this,this.listItems);
		listView.setAdapter(this.listViewAdapter);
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
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));

			HttpApi.generalRequest(BaseParam.URL_WITHDRAWAL, new HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					try {
						AppTools.debug("cash", result);
						if(listView.isRefreshing()){
							listView.onRefreshComplete();
						}
						if(BaseParam.localData){
							// With localData set, the reply is swapped for the bundled asset file
							// before parsing.
							result = getFromAssets("local_ withdraw_list.json");
						}
						JSONObject jsonObjectParent = new JSONObject(result);
						int res_code = jsonObjectParent.optInt("res_code");

						if(res_code == 1){
							JSONArray withdrawalArr = jsonObjectParent.getJSONArray("cash_list");
							List<WithdrawalRecordParam> listItems = new ArrayList<WithdrawalRecordParam>();
							for(int i = 0;i < withdrawalArr.length();i++){
								JSONObject itemValue = withdrawalArr.getJSONObject(i);
								Gson gson = new Gson();
								WithdrawalRecordParam prm = gson.fromJson(itemValue.toString(), WithdrawalRecordParam.class);
								listItems.add(prm);
							}
							setData(listItems);
						}else if(res_code == 3){//刷新token
							requestRefresh(context,new RefreshListener() {

								@Override
								public void refreshListener() {
									request();
								}
							});
						}else if(res_code == 4){//登录超时
							// tabContext is used here so the dialog attaches to the hosting parent
							// when the screen is embedded.
							overdueDialog = dia.getOverdueDialog(tabContext);
							overdueDialog.show();
						}else if(res_code == 5){//没有数据
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
						}else if(res_code == 0){//请求失败
							Toast.makeText(context, jsonObjectParent.getString("res_msg"), 3000).show();
						}
						// Code 3 keeps the page because the refreshed request asks for it again.
						// Any other non-success code, or an exception below, takes a raised page
						// back. Example: a pull-up moves page from 2 to 3, code 0 arrives, and
						// page returns to 2.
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
	 * Unlike the fund-flow list, every entry is kept and an empty batch shows no toast. Page 1
	 * clears the rows first, so a pull-down replaces them.
	 */
	private void setData(List<WithdrawalRecordParam> listParam){
		if(page == 1){
			listItems.clear();
		}
		for(WithdrawalRecordParam item : listParam ){
			listItems.add(item);
		}
		listViewAdapter.notifyDataSetChanged();
	}
}
