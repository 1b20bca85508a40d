/*
 * Fetches the user's red-packet records from the server and shows them in a pull-to-refresh list,
 * with a net total above it. onCreate binds the list to an adapter that holds the activity's own
 * list, then sends the first request. Every pull, up or down, sends the same request again. The
 * reply is parsed into HongbaoVo objects, and setData replaces the list contents in place and
 * recomputes the total. A reply with code 4 opens the overdue dialog instead.
 */
package com.rd.zwlc.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.HongbaotListAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.HongbaoVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  红包、加息券页面
 */
public class HongBaoAct extends MyActivity {

	private static final String TAG = "HongBaoAct";
	private Context context = this;
	private PullToRefreshListView listView;
	
	private int page = 1;
	
	/**
	 * The adapter keeps this same list object, so it is only cleared and refilled, never
	 * reassigned, or the adapter would stop seeing updates.
	 */
	private  List<HongbaoVo> list = new ArrayList<HongbaoVo>();
	private HongbaotListAdapter listAdapter;
	protected Dialog overdueDialog;// 过期弹出层
	private TextView tv_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hongbao);
		
		initListView();
		
		requestHongbaoList();
	}

	
	/**
	 *  初始化listview
	 */
	private void initListView() {
		
		tv_money = (TextView) findViewById(R.id.hongbao_tv_money);
		
		listView = (PullToRefreshListView) findViewById(R.id.hongbao_lv);
		
		// Both pull directions call the same full reload, so pulling up fetches no further page.
		listView.setMode(PullToRefreshBase.Mode.BOTH); 
		listAdapter = new HongbaotListAdapter(context, list);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				requestHongbaoList();
			}
		});
	}
	
	
	/**
	 * 设置数据：加载数据或刷新数据
	 * @param lists
	 */
	private void setData(List<HongbaoVo> lists){
		// An empty reply still runs on after the toast: the list is cleared and the total shows 0.
		if(lists.size() == 0){
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		int total = 0;
		// 每次返回全部红包，替换原列表
		list.clear();
		for(HongbaoVo vo : lists){
			list.add(vo);
			//减去(使用)、加上（贴息）
			if(vo.getHandle_type()==2){
				// For example, money "50" with type 1 and money "20" with type 2 give a total of
				// 30; money must be whole-number text for Integer.valueOf.
				total -= Integer.valueOf(vo.getMoney());
			}else{
				total += Integer.valueOf(vo.getMoney());
			}
		}
        tv_money.setText(total+"");
		// 更新列表
		listAdapter.notifyDataSetChanged();
		
	}
	
	
	
	/**
	 *  请求数据（红包列表）
	 */
	private void requestHongbaoList(){
		
		// Each name added to param is matched by the value added to value at the same position, so
		// the two lists must be filled in the same order.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		

		param.add("method");//请求的方法参数
		value.add("list");
		
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();
		
		HttpApi.generalRequest(BaseParam.URL_HONGBAO_LIST, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				AppTools.debug(TAG, "result "+result);
				
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// A pull leaves the list's spinner running until onRefreshComplete is called; the
				// first load from onCreate starts no spinner, hence the check.
				if(listView.isRefreshing()){
					listView.onRefreshComplete();
				}

				try {
					
					JSONObject rootJson = new JSONObject(result);
					int resCode = rootJson.optInt("res_code");
					// Codes other than 1 and 4 leave the list and the total as they were, with no
					// message.
					if (resCode == 1) {
						
						JSONArray array = rootJson.getJSONArray("information_list");
						List<HongbaoVo> vos = new ArrayList<HongbaoVo>();
						for(int i = 0; i < array.length(); i++){
							
							Gson gson = new Gson();
							HongbaoVo vo = gson.fromJson(array.get(i).toString(), HongbaoVo.class);
							vos.add(vo);
						}
						setData(vos);
					} else if (resCode == 4) {
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					} 
					
				} catch(JSONException e) {
					
					// Reached when the reply is not valid JSON, or when a code-1 reply has no
					// information_list array.
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}
			}
		}, param, value, true, true);
	
		
	}
	
}
