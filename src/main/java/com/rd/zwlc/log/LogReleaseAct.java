/*
 * Shows the user's money summary: total, available, unavailable, capital still to be collected and
 * interest still to be collected. Nothing is requested in onCreate; onResume calls
 * requestAssetsInfo(true) each time the screen comes to the front, so the figures reload after
 * returning from another screen. The callback formats each amount to two decimals with
 * DecimalFormat before passing it to AppTools.textMoney, and derives two of the figures by
 * subtraction. Result code 3 runs requestRefresh and then repeats the request without a progress
 * dialog.
 */
package com.rd.zwlc.log;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 我的资金
 */
public class LogReleaseAct extends MyActivity {

	private Context context = this;
	private TextView tv_total; // 资金总额
	private TextView tv_usemoney; // 可用余额
	private TextView tv_nousemoney; // 不可用金额
	private TextView tv_collectCapital; // 待收本金
	private TextView tv_collectInterest; // 待收利息

	/**
	 * Kept as fields from the latest successful reply; together they give the capital to be
	 * collected.
	 */
	private double acc_collectInterest;
	private double acc_collection;
	protected Dialog overdueDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_log_release);
		initView();
	}

	private void initView() {
		tv_total = (TextView) findViewById(R.id.log_release_tv_total);
		tv_usemoney = (TextView) findViewById(R.id.log_release_tv_usemoney);
		tv_nousemoney = (TextView) findViewById(R.id.log_release_tv_nousemoney);
		tv_collectCapital = (TextView) findViewById(R.id.log_release_tv_collectCapital);
		tv_collectInterest = (TextView) findViewById(R.id.log_release_tv_collectInterest);
	}

	private void requestAssetsInfo(boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		AppTools.debug("uid王小明", myApp.getLandParam().getUid());
		value.add(myApp.getLandParam().getUid());
		// isShow is false on the retry after code 3, so a second progress dialog is not opened.
		if (isShow) {
			progressDialog = dia.getLoginDialog(this, getString(R.string.dialog_msg));
			progressDialog.show();
		}

		HttpApi.generalRequest(BaseParam.URL_BASIC, new HttpApi.HttpRequestListener<String>() {

			@Override
			public void requestListener(String result) {
				// The null check matters because with isShow false no dialog is created here, and
				// progressDialog may still be null.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					System.out.println(result);
					AppTools.debug("pepe", "result+requestAssetsInfo: " + result);
					JSONObject jsonObject = new JSONObject(result);
					// getInt throws when res_code is missing or not a number, which lands in the
					// catch with the http_err toast.
					int resCode = jsonObject.getInt("res_code");
					if (resCode == 1) {

						// The shown total leaves out interest still to come: acc_total 1000.50
						// minus acc_collectInterest 20.25 gives 980.25, formatted as "980.25".
						tv_total.setText(AppTools.textMoney(new DecimalFormat("0.00").format(Double.valueOf(jsonObject.getString("acc_total")) - Double.valueOf(jsonObject.getString("acc_collectInterest")))));
						// The available balance is also stored on the application object as a
						// two-decimal string.
						myApp.acc_usemoney = new DecimalFormat("0.00").format(Double.valueOf(jsonObject.getString("acc_usemoney")));
						tv_usemoney.setText(AppTools.textMoney(new DecimalFormat("0.00").format(Double.valueOf(jsonObject.getString("acc_usemoney")))));
						tv_nousemoney.setText(AppTools.textMoney(new DecimalFormat("0.00").format(Double.valueOf(jsonObject.getString("acc_nousemoney")))));
						acc_collection = Double.valueOf(jsonObject.getString("acc_collection"));// 待收金额
						acc_collectInterest = Double.valueOf(jsonObject.getString("acc_collectInterest"));// 待收利息
						// Capital to be collected is the amount to be collected minus its
						// interest: 500.00 minus 20.25 gives 479.75.
						tv_collectCapital.setText(AppTools.textMoney(new DecimalFormat("0.00").format(acc_collection - acc_collectInterest)));
						tv_collectInterest.setText(AppTools.textMoney(new DecimalFormat("0.00").format(Double.valueOf(jsonObject.getString("acc_collectInterest")))));

					} else if (resCode == 3) {
						AppTools.debug("pepe", "3");
						requestRefresh(context,new RefreshListener() {
							
							@Override
							public void refreshListener() {
								requestAssetsInfo(false);
							}
						});
					} else if (resCode == 4) {
						AppTools.debug("pepe", "AssetsInfo--over");
						overdueDialog = dia.getOverdueDialog(context);
						overdueDialog.show();
					} else if (resCode == 0) {
						// Code 0 shows the server's res_msg; any code other than 0, 1, 3 and 4
						// leaves the figures as they were.
						Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
					}
				} catch (Exception e) {
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
					e.printStackTrace();
				}
			}
		}, param, value, true, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, including the first one after onCreate, with a progress dialog.
		requestAssetsInfo(true);
	}

}
