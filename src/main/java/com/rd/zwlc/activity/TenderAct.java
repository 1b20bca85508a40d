/*
 * Lists the tender records for one product. onCreate reads the product id from the intent, sets up
 * the title bar, binds TenderAdapter to the ListView, then startRequset posts the id as bid to
 * invest/tenderlist.html. On res_code 1 the tender_list array is parsed with Gson into TenderLogVo
 * items that replace list, and the adapter is notified; an empty array toasts no_data instead.
 * Code 4 shows the session-expired dialog and code 0 toasts the server's res_msg. The adapter
 * reads list directly, so the response handler and getView share it.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.TenderLogVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投标记录页面
 * 
 */
@SuppressLint("ShowToast")
public class TenderAct extends MyActivity {

	private final String TAG = "TenderAct";

	/**
	 * context
	 */
	private Context context = this;

	private ListView listView;

	/**
	 * 投标列表
	 */
	private List<TenderLogVo> list = new ArrayList<TenderLogVo>();

	private TenderAdapter adapter;

	/**
	 * 产品ID
	 */
	private String prouctId;
	
	/**
	 * session过期提示框
	 */
	protected Dialog overdueDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tender);

		// When the extra is missing, -1 is used and sent as the string "-1".
		prouctId = String.valueOf(getIntent().getIntExtra(
				BaseParam.ACT_INTENT_PARAM_PROUCTID, -1));

		initBarView();
		initView();

		startRequset();
	}

	/**
	 * 设置标题栏
	 */
	private void initBarView() {
		ImageView btn_left = (ImageView) findViewById(R.id.include_iv_left);
		btn_left.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_left_back_style));
		btn_left.setVisibility(View.VISIBLE);
		TextView tv_barname = (TextView) findViewById(R.id.include_tv_title);
		tv_barname.setText(getString(R.string.act_tender));
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.tenderlist);
		adapter = new TenderAdapter();
		listView.setAdapter(adapter);
	}

	private void startRequset() {

		initArray();
		param.add("bid");
		value.add(prouctId);
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest("invest/tenderlist.html",
				new HttpApi.HttpRequestListener<String>() {

					@Override
					public void requestListener(String result) {

						AppTools.debug(TAG, result);
						JSONObject rootJson;
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {

							rootJson = new JSONObject(result);
							// optInt yields 0 when res_code is absent or not numeric. That case
							// falls into the code-0 branch, where a missing res_msg throws and
							// ends in the http_err toast.
							int resCode = rootJson.optInt("res_code");
							if (resCode == 1) {

								JSONArray array = rootJson.getJSONArray(
										"tender_list");
								// Cleared before parsing, so a repeated response replaces the rows
								// instead of appending.
								list.clear();

								for (int i = 0; i < array.length(); i++) {
									Gson gson = new Gson();
									TenderLogVo vo = gson.fromJson(array
											.get(i).toString(),
											TenderLogVo.class);
									list.add(vo);
								}

								if (list.size() > 0) {
									adapter.notifyDataSetChanged();
								} else {

									Toast.makeText(context,
											getString(R.string.no_data), 3000)
											.show();
								}
							} else if (resCode == 4) {
								overdueDialog = dia.getOverdueDialog(context);
								overdueDialog.show();
							} else if (resCode == 0) {
								Toast.makeText(context,
										rootJson.getString("res_msg"), 3000)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(context,
									getString(R.string.http_err), 3000).show();
						}

					}
				}, param, value, true, true);

	}

	protected class TenderAdapter extends BaseAdapter {
		protected class ViewHolder {
			TextView tv_username;
			TextView tv_money;
			TextView tv_account;
			TextView tv_addtime;
		}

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
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) TenderAct.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.listitem_tender, null);

				holder.tv_username = (TextView) convertView
						.findViewById(R.id.tender_item_tv_tenderusername);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tender_item_tv_tendermoney);
				holder.tv_account = (TextView) convertView
						.findViewById(R.id.tender_item_tv_tenderaccount);
				holder.tv_addtime = (TextView) convertView
						.findViewById(R.id.tender_item_tv_tenderaddtime);

				// The holder rides on the row view, so recycled rows skip the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list.size() > 0) {

				TenderLogVo vo = list.get(position);

				holder.tv_username.setText(vo.getUsername());
				// Rounds to two decimals: 1234.567 becomes 123456.7, rounds to 123457, then
				// divides back to 1234.57. Whole amounts print with one decimal, so 100 shows as
				// 100.0.
				holder.tv_money.setText(Math.round(Double.valueOf(vo.getMoney())
						* 100.00)
						/ 100.00 + getString(R.string.home_rmb));
				holder.tv_account.setText(vo.getTender_account()
						+ getString(R.string.home_rmb));
				// addtime is parsed as a long before formatting, so a non-numeric value throws
				// here.
				holder.tv_addtime.setText(AppTools.timestampToDate3(Long.valueOf(vo.getAddtime())));

			}

			return convertView;
		}

	}

}
