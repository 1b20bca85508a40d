/*
 * Shows the user's fund flow: the account totals at the top and a paged list of cash-log rows
 * loaded from BaseParam.URL_WATER. requestFund runs once when the screen opens and again on each
 * pull-up, sending the token, uid and page. Its callback acts on res_code: on 1 it parses
 * cashlog_list with Gson and passes the rows to setDate. On 3 it retries after requestRefresh. On
 * 4, 5 or 0 it shows a dialog or a message. The shared page counter is raised before each pull
 * request and lowered on any failure. setDate either replaces or appends the rows, then fills the
 * totals from the first row. A scroll listener shows the year of the top visible row.
 */
package com.rd.zwlc.log;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.tools.HttpApi.HttpRequestListener;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LogFundVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资金流水
 * */
@SuppressLint("ShowToast")
public class LogFundAct extends MyActivity {
	/**
	 * Tag for the AppTools.debug call that logs the raw response.
	 */
	private static final String TAG = "FundFragment";
	private Context context = this;
	private TextView tv_total, tv_usemoney, tv_nousemoney, tv_duemoney, tv_year;
	private PullToRefreshListView listView;
	private BaseAdapter adapter;
	private Dialog overdueDialog;
	private List<LogFundVo> list = new ArrayList<LogFundVo>();
	/**
	 * The page the next request asks for. It starts at 1, a pull-up raises it first, and each
	 * failed or empty result lowers it again.
	 */
	private int page = 1;

	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_log_fund);

		initView();

	}

	private void initView() {

		tv_total = (TextView) findViewById(R.id.fund_tv_total);
		tv_usemoney = (TextView) findViewById(R.id.fund_tv_usemoney);
		tv_nousemoney = (TextView) findViewById(R.id.fund_tv_nousemoney);
		tv_duemoney = (TextView) findViewById(R.id.fund_tv_duemoney);
		tv_year = (TextView) findViewById(R.id.fund_tv_year);
		listView = (PullToRefreshListView) findViewById(R.id.fund_list);
		adapter = new FundAdapter();
		// Only pull-from-end is enabled, so loading more rows is the only refresh gesture; the
		// pull-down callback is empty.
		listView.setMode(Mode.PULL_FROM_END);
		listView.setAdapter(adapter);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request; a request that fails or brings no
				// rows puts it back.
				page++;
				requestFund();
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// firstVisibleItem is used directly as an index into list, and the guard stops the
				// lookup from running while no rows are loaded.
				if (list.size() > 0) {
					String addtime = list.get(firstVisibleItem).getAddtime();
					tv_year.setText(AppTools.timestampToYear(addtime));
				}
			}
		});

		// The first load runs with page 1, so setDate clears before it adds rows.
		requestFund();
	}

	/**
	 * Reads the activity's list directly, so setDate only has to call notifyDataSetChanged after
	 * changing it.
	 */
	private class FundAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row view is inflated only when there is none to recycle; its child views are
			// stored in a ViewHolder tag so that later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) LogFundAct.this.context
						.getSystemService(LogFundAct.this.context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.listitem_fund, null);
				holder.iv_divide = (ImageView) convertView.findViewById(R.id.item_fund_divide);
				holder.tv_money = (TextView) convertView.findViewById(R.id.item_fund_tv_money);
				holder.tv_type = (TextView) convertView.findViewById(R.id.item_fund_tv_tyep);
				holder.tv_time = (TextView) convertView.findViewById(R.id.item_fund_tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list.size() > 0) {
				LogFundVo vo = list.get(position);
				// The last row gets the end divider. For example, with 5 rows, position 4 gets
				// listitem_fund_divide_end and positions 0 to 3 get the normal divider.
				if (position == list.size() - 1) {
					holder.iv_divide.setImageDrawable(
							getResources().getDrawable(R.drawable.listitem_fund_divide_end));
				} else {
					holder.iv_divide.setImageDrawable(
							getResources().getDrawable(R.drawable.listitem_fund_divide));
				}
				holder.tv_money.setText(AppTools.textMoney(vo.getMoney()));
				holder.tv_type.setText(vo.getType());
				holder.tv_time.setText(AppTools.timestampToDate(vo.getAddtime()));
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView iv_divide;
			TextView tv_money;
			TextView tv_type;
			TextView tv_time;
		}
	}

	/** 请求资金流水 */
	private void requestFund() {
		// With no network, the counter is put back and the refresh spinner is stopped at once. For
		// example, a failed first load takes page from 1 to 0, and the next pull raises it back to
		// 1.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			page--;
			listView.onRefreshComplete();
		} else {
			// param and value are parallel lists, so each name must be added next to its matching
			// value.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));

			// The progress dialog is shown before the request and closed first thing in the
			// callback.
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_WATER, new HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// The pull indicator is closed for every result code before the body is
					// parsed.
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					AppTools.debug(TAG, "result " + result);
					try {
						JSONObject rootObject = new JSONObject(result);
						int resCode = rootObject.optInt("res_code");
						if (resCode == 1) {
							JSONArray array = rootObject.getJSONArray("cashlog_list");
							List<LogFundVo> vos = new ArrayList<LogFundVo>();

							// Each array element is read as a JSON string and mapped to a
							// LogFundVo.
							for (int i = 0; i < array.length(); i++) {
								Gson gson = new Gson();
								LogFundVo vo = gson.fromJson(array.getString(i), LogFundVo.class);
								vos.add(vo);
							}
							setDate(vos);
						} else if (resCode == 3) {
							// Code 3 leaves page as it is and runs requestFund again with the same
							// page once requestRefresh reports back.
							requestRefresh(context, new RefreshListener() {
								@Override
								public void refreshListener() {
									requestFund();
								}
							});
						} else if (resCode == 4) {
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
							page--;
						} else if (resCode == 5) {
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
							page--;
						} else if (resCode == 0) {
							// getString throws if res_msg is missing; control then goes to the
							// catch before the decrement below, so page still drops only once.
							String resMsg = rootObject.getString("res_msg");
							page--;
							if (!AppTools.checkStringNoNull(resMsg)) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							} else {
								Toast.makeText(context, resMsg, 3000).show();
							}
						}
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
						page--;
					}
				}
			}, param, value, true, true);
		}
	}

	private void setDate(List<LogFundVo> vos) {
		// An empty page shows the no-data toast, but appending still goes on, so the rows already
		// shown stay; page is put back so the next pull asks for it again.
		if (vos.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// Page 1 replaces the list and later pages append to it. For example, after two pull-ups
		// page is 3 and those rows are added after the rows already shown.
		if (page == 1) {
			list.clear();
		}
		for (LogFundVo vo : vos) {
			list.add(vo);
		}
		if (vos.size() == 0) {
			page--;
		}
		// The summary totals are read from the first row of the combined list. With no rows, every
		// total shows "0" and the year label is hidden.
		if (list.size() > 0) {
			LogFundVo vo = list.get(0);
			tv_total.setText(AppTools.textMoney(vo.getTotal()));
			tv_usemoney.setText(AppTools.textMoney(vo.getUse_money()));
			tv_nousemoney.setText(AppTools.textMoney(vo.getNo_use_money()));
			tv_duemoney.setText(AppTools.textMoney(vo.getCollection()));
			tv_year.setVisibility(View.VISIBLE);
		} else {
			tv_total.setText("0");
			tv_usemoney.setText("0");
			tv_nousemoney.setText("0");
			tv_duemoney.setText("0");
			tv_year.setVisibility(View.GONE);
		}
		// A single notification after all list changes lets the adapter redraw both the new rows
		// and the changed dividers.
		adapter.notifyDataSetChanged();
	}

}
