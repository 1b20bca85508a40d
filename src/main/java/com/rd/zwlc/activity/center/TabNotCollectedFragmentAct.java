/*
 * Fragment that shows a paged, pull-to-refresh list of receivable records, requested with status
 * "1" and displayed unfiltered. onCreateView inflates the layout, wires the list and its refresh
 * handlers, creates the dialog helper, obtains the application object and sends the first request.
 * Each request builds a fresh, signed parameter list (app key, timestamp-based signature,
 * timestamp, user id, page, status, token) and posts it to the receivable-record endpoint. The
 * reply callback parses res_code, converts the array elements with Gson and hands them to setData,
 * which replaces the rows on page 1 or appends them on later pages.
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

public class TabNotCollectedFragmentAct extends Fragment{

	private static final String TAG = "TabNotCollectedFragmentAct";
	private Context context = null;
	private PullToRefreshListView listView;
	private NotCollectedAdapter listAdapter;
	/**
	 * Page number sent with each request; only the refresh handlers change it.
	 */
	private int page = 1;
	private View view = null;
	private List<CollectedVo> list=new ArrayList<CollectedVo>();
	/**
	 * Request parameter names, paired by position with value; both lists are replaced on every
	 * request.
	 */
	public ArrayList<String> param = new ArrayList<String>();
	public ArrayList<String> value = new ArrayList<String>();
	private Dialog progressDialog;
	protected Dialog overdueDialog;
	private MyApplication myApp;
	private GetDialog dia;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is stored so initView can look up the list inside it.
		view = inflater.inflate(R.layout.act_tabnotcollected, null);
		context = getActivity();
		// initView can run before dia and myApp are set because its handlers only fire on a later
		// user gesture, whereas the initial request must come after both assignments because it
		// uses them.
		initView();
		dia = new GetDialog();
		myApp=(MyApplication) context.getApplicationContext();
		requestNotCollectedList();
		return view;
	}
	//--------------------初始化-----------------------------------------------------
	private void initView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.tabnotcollected_lv);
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
				// Advances to the next page before requesting; the reply decides whether rows are
				// appended.
				page++;
				requestNotCollectedList();
			}
		});
	}
	/**
	 * Adds every record in the batch without filtering. Page 1 replaces the current rows and later
	 * pages append to them. An empty batch still shows the no-data toast and, on page 1, also
	 * leaves the list cleared.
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
	private void requestNotCollectedList() {
		// New lists are created instead of clearing the old ones, so the lists handed to an
		// earlier request are not modified.
		param =null;
		value=null;
		param=new ArrayList<String>();
		value=new ArrayList<String>();
		System.gc();
		// Unix time in whole seconds: for example, 12345678 ms becomes 12345. The same value feeds
		// both signa and ts, so the two stay consistent.
		long time = System.currentTimeMillis()/1000;
		System.out.println(time+"时间戳");
		param.add("appkey");
		value.add(BaseParam.AILC_APPKEY);
		param.add("signa");
		// The signature is derived from the timestamp by AppTools.httpPermission and must
		// accompany the matching ts value.
		value.add(AppTools.httpPermission(time));
		param.add("ts");
		value.add(String.valueOf(time));
		param.add("uid");
		value.add(myApp.getLandParam().getUid()); 

		param.add("page");
		value.add(String.valueOf(page)); 

		param.add("status");
		// Unlike the activity with the same name, this fragment requests status "1".
		value.add("1" ); 

		param.add("oauth_token"); //登录的时候返回的
		value.add(myApp.getLandParam().getOauth_token()); 

		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_ReceivableRecord, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {

				AppTools.debug("pepe", "TabNotCollectedFragmentAct--result:"+result);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Ends the pull gesture before the reply is parsed.
				if(listView.isRefreshing()){
					listView.onRefreshComplete();
				}
				try {
					JSONObject rootJson = new JSONObject(result);
					// getString throws a JSONException when res_code is absent, and that exception
					// is handled by the toast below.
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

					// A parse failure leaves both the list and page unchanged and only shows the
					// network-error toast.
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}

			}
		}, param, value, true,true);

	}
}
