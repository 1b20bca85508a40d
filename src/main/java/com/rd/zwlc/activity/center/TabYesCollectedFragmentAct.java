/*
 * Fragment that shows a paged, pull-to-refresh list of receivable records, requested with status
 * "0" and displayed without client-side filtering. onCreateView inflates the collected-tab layout,
 * wires the list, creates the dialog helper, obtains the application object and then loads the
 * first page. Every request rebuilds its parameter lists, stamps them with the current time in
 * seconds and a signature derived from it, and posts them to the receivable-record endpoint. The
 * callback checks res_code, converts the array elements to CollectedVo with Gson and merges them
 * through setData.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.NotCollectedAdapter;
import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.popup.GetDialog;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.CollectedVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabYesCollectedFragmentAct extends Fragment{

	public static final String TAG = "TabYesCollectedFragmentAct";
	private Context context = null;
	private PullToRefreshListView listView;
	private NotCollectedAdapter listAdapter;
	/**
	 * Current page, starting at 1; a pull-down resets it and a pull-up increments it before the
	 * request is sent.
	 */
	private int page = 1;
	private View view = null;
	private List<CollectedVo> list=new ArrayList<CollectedVo>();
	/**
	 * Parameter names, aligned by index with value and replaced on each request.
	 */
	public ArrayList<String> param = new ArrayList<String>();
	public ArrayList<String> value = new ArrayList<String>();
	private Dialog progressDialog;
	protected Dialog overdueDialog;
	private MyApplication myApp;
	private GetDialog dia;
	/**
	 * Timestamp in seconds of the most recent request, shared by the signa and ts parameters.
	 */
	private long time;

	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.act_tabcollected, null);
		context = getActivity();
		// The refresh handlers use dia and myApp only after a later user gesture, while the first
		// request below needs both, which is why it comes after their assignment.
		initView();
		dia = new GetDialog();
		myApp=(MyApplication) context.getApplicationContext();
		requestYesCollectedList();
		return view;
	}
	//--------------------初始化-----------------------------------------------------
	private void initView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.tabcollected_lv);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listAdapter=new NotCollectedAdapter(context, list);
		listView.setAdapter(listAdapter);
		//pullToRefush
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page=1;
				requestYesCollectedList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is advanced before the request is sent; the reply appends that page's
				// rows on success.
				page++;
				requestYesCollectedList();
			}
		});
	}
	/**
	 * Appends or replaces rows with the whole batch and then redraws. Page 1 clears the list
	 * first, so an empty reply to a pull-down leaves the list empty and shows the no-data toast.
	 */
	private void setData(List<CollectedVo> vos) {
		if(vos.size()==0){
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		if(page==1){
			list.clear();
		}
		for (CollectedVo vo : vos) {
			list.add(vo);
		}
		listAdapter.notifyDataSetChanged();
		
	}
	/*
	 * HTTP请求：获取收款记录的list：
	 */
	@SuppressLint("ShowToast")
	private void requestYesCollectedList() {
		// Fresh lists keep an earlier in-flight request's parameters from being changed by this
		// one.
		param =null;
		value=null;
		param=new ArrayList<String>();
		value=new ArrayList<String>();
		System.gc();
		// Integer division truncates to whole seconds: for example, 98765432 ms becomes 98765.
		time = System.currentTimeMillis()/1000;
		System.out.println(time+"时间戳");
		param.add("appkey");
		value.add(BaseParam.AILC_APPKEY);
		param.add("signa");
		// The signature depends on the same time value that is sent as ts, so both must come from
		// one reading of the clock.
		value.add(AppTools.httpPermission(time));
		param.add("ts");
		value.add(String.valueOf(time));
		param.add("uid");
		value.add(myApp.getLandParam().getUid()); 

		param.add("page");
		value.add(String.valueOf(page)); 

		param.add("status");
		// Status "0" is sent here, while the collected-tab activity sends "1" for its list.
		value.add("0" ); 

		param.add("oauth_token"); //登录的时候返回的
		value.add(myApp.getLandParam().getOauth_token()); 

		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_ReceivableRecord, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {

				AppTools.debug("pepe", "TabYesCollectedFragmentAct--result:"+result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Stops the refresh indicator whichever branch follows.
				if(listView.isRefreshing()){
					listView.onRefreshComplete();
				}
				try {
					JSONObject rootJson = new JSONObject(result);
					// res_code is read as a string and converted to an int; a missing key throws a
					// JSONException, which is caught below.
					int resCode = Integer.valueOf(rootJson.getString("res_code"));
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
					// Malformed JSON only produces the network-error toast; neither page nor list
					// is changed.
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}

			}
		}, param, value, true,true);

	}
}
