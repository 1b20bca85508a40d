/*
 * Loads the user's annual tickets from the server and shows them in two groups: status 1 goes into
 * list_use_yes and every other status into list_use_no. The adapter is built once around these two
 * list objects, so each response clears and refills them in place and then calls
 * notifyDataSetChanged. Pulling in either direction reloads the whole list, since the request
 * carries no page number. A res_code of 4 shows the overdue dialog, and invalid JSON shows a
 * network error toast and leaves the lists as they were.
 */
package com.rd.zwlc.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.AnnualticketVoListAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.AnnualticketVo;
import com.rd.zwlc.vo.BaseParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖励
 *
 *
 */
public class RewardAct extends MyActivity {

	private static final String TAG = "RewardAct";

	private Context context = this;


	private PullToRefreshListView listView;

	private AnnualticketVoListAdapter listAdapter;

	private List<AnnualticketVo> list_use_yes = new ArrayList<>();
	private List<AnnualticketVo> list_use_no = new ArrayList<>();
	private List<AnnualticketVo> list_use_all = new ArrayList<>();

	protected Dialog overdueDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reward);

		initListView();

		requestAnnualticketList();

	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.reward_lv);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		// The adapter keeps these exact list instances, which is why setData never reassigns them.
		listAdapter = new AnnualticketVoListAdapter(context, list_use_yes, list_use_no);
		listView.setAdapter(listAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				requestAnnualticketList();
			}
		});
	}

	private void setData(List<AnnualticketVo> vos) {
		if (vos.size() == 0) {
			// An empty response still goes on to clear both lists, so the view empties as well as
			// showing the toast.
			Toast.makeText(context, getString(R.string.no_data), 3000)
					.show();
		}
		// 每次返回全部年票，替换原列表
		list_use_yes.clear();
		list_use_no.clear();
		for (AnnualticketVo vo : vos) {
			if (vo.getStatus() == 1) {
				list_use_yes.add(vo);
				//对已使用的集合按时间升序排列
				Collections.sort(list_use_yes, new SortByTime());
			}else {
				list_use_no.add(vo);
				//对未使用的集合按时间升序排列
				Collections.sort(list_use_no, new SortByTime());
			}
		}

		listAdapter.notifyDataSetChanged();
	}

	private void requestAnnualticketList() {

		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("method");
		// No page parameter is sent, which matches both pull directions running this same request.
		value.add("list");

		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_ANNUALTICKET_LIST,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						AppTools.debug(TAG, "result " + result);
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// The pull state ends before parsing, so the indicator stops even when the
						// body is not valid JSON.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						try {
							JSONObject rootJson = new JSONObject(result);
							int resCode = rootJson.optInt("res_code");
							if (resCode == 1) {
								JSONArray array = rootJson
										.getJSONArray("information_list");
								List<AnnualticketVo> vos = new ArrayList<>();
								for (int i = 0; i < array.length(); i++) {
									Gson gson = new Gson();
									AnnualticketVo vo = gson.fromJson(
											array.get(i).toString(),
											AnnualticketVo.class);
									vos.add(vo);
								}
								setData(vos);
							} else if(resCode==4){
								overdueDialog=dia.getOverdueDialog(context);
								overdueDialog.show();
							}
						} catch (JSONException e) {
							Toast.makeText(context,
									getString(R.string.http_err), 3000).show();
						}
					}
				}, param, value, true, true);
	}
	/**
	 * Orders tickets by addtime read as long values, oldest first. An addtime of 100 against 250
	 * gives -1, so the 100 ticket sorts earlier; equal values give 0.
	 */
	class SortByTime implements Comparator {
		public int compare(Object o1, Object o2) {
			AnnualticketVo s1 = (AnnualticketVo) o1;
			AnnualticketVo s2 = (AnnualticketVo) o2;//进行强制类型的转型
			return Long.valueOf(s1.getAddtime()) > Long.valueOf(s2.getAddtime()) ? 1 :
					(Long.valueOf(s1.getAddtime()) < Long.valueOf(s2.getAddtime()) ? -1 : 0);
		}
	}
}
