/*
 * Runs the recharge flow: on creation it fetches the merchant settings for the payment page, then
 * lets the user enter an amount. On confirmation it asks the server for a trade number, builds a
 * signed parameter string and opens ThirdPartyPaymentAct with it. The request() callback fills
 * merid, key and merurl, which mac() later reads, so the check response must arrive before a
 * recharge is signed. The param and value lists inherited from MyActivity are reset by initArray()
 * before each request, and pay() builds its URL from whatever the last request put in them. The
 * payment screen's result comes back through onActivityResult, which shows a toast or opens
 * RechargeSuccessAct.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.tools.YingshengBaoVo;
import com.rd.zwlc.vo.BaseParam;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值界面
 * 
 * 
 */
public class RechargeAct extends MyActivity {

	private Context context = this;

	private TextView backBtn, titieTv;

	private Button stepBtn;

	private RelativeLayout bgLl;

	private EditText moneyEt;

	private String money
	;

	/**
	 * The success callback in request() sets merid and key from the decoded pay id and merurl from
	 * the merchant URL; mac() reads all three.
	 */
	private String key, str1, merid, merurl;

	protected Dialog overdueDialog;
	private String mac = null;
	private String pwd = "";
	/**
	 * Holds the signed query string built by mac(); pay() appends it to the payment URL.
	 */
	private String payMac = null;
	private boolean rechargeBln = false;
	private String para;

	public String getPayMac() {
		return payMac;
	}

	public void setPayMac(String payMac) {
		this.payMac = payMac;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge);
		// Registers this instance in a static slot so RechargeSuccessAct can close it when the
		// user leaves the success screen.
		BaseParam.RechargeAct = this;
		initView();
		 // Fetches the merchant settings at once so they are ready before the user confirms an
		 // amount.
		 request();
		System.err.println("Base64>>"+new String(Base64.decode(pwd.getBytes(), Base64.DEFAULT)));
	}

	private void initView() {
		bgLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
		backBtn = (TextView) findViewById(R.id.include_tv_cancel);
		titieTv = (TextView) findViewById(R.id.include_tv_title);
		stepBtn = (Button) findViewById(R.id.recharge_btn_steps);
		moneyEt = (EditText) findViewById(R.id.recharge_et_money);

		titieTv.setText(getString(R.string.recharge));
		titieTv.setTextColor(Color.WHITE);
		backBtn.setText(getString(R.string.dialog_btn_cancel));
		backBtn.setTextColor(Color.WHITE);
		// The step button starts disabled; the text watcher below enables it once the amount field
		// holds any text.
		stepBtn.setClickable(false);

		backBtn.setOnClickListener(new MyListener());

		moneyEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.toString().length() > 0) {
					stepBtn.setClickable(true);
					stepBtn.setTextColor(getResources().getColor(
							R.color.app_white));
					// The click listener is attached only here, so the step button has no handler
					// until text has been typed at least once.
					stepBtn.setOnClickListener(new MyListener());
				} else {
					stepBtn.setTextColor(getResources().getColor(
							R.color.btn_font_dark_green));
					stepBtn.setClickable(false);
				}
			}

		});
	}

	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else {
			// initArray() resets the shared param and value lists before this request's fields are
			// added.
			initArray();

			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			HttpApi.generalRequest(BaseParam.INVEST_RECHARGECHECK,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							AppTools.debug("充值check", result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								// res_code 1 carries an information object with the pay id and
								// merchant URL; 4 shows the overdue dialog; any other code is
								// ignored.
								if (resCode == 1) {
									Gson gson = new Gson();
									YingshengBaoVo vo = gson.fromJson(
											jsonObject.getString("information"),
											YingshengBaoVo.class);
									pwd = vo.getYintong_pay_id();
									// The pay id arrives as Base64 text. Once decoded it is split
									// on colons: the first part becomes merid and the second
									// becomes the signing key.
									para = new String(Base64.decode(pwd.getBytes(), Base64.DEFAULT));
									String [] asplit=para.split(":");
									merid=asplit[0];
									key=asplit[1];
									merurl=vo.getMerchant_url();
									System.out.println(merid+"merid"+merurl);
								} else if (resCode == 4) {
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}, param, value, true, false);
		}
	}

	private void requestRecharge() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					Toast.LENGTH_SHORT).show();
		} else {
			// The progress dialog stays up until the response callback dismisses it.
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			initArray();

			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("money");
			// The amount is sent exactly as typed; mac() formats it separately for signing.
			value.add(moneyEt.getText().toString());
			HttpApi.generalRequest(BaseParam.INVEST_TORECHARGE,
					new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							AppTools.debug("RECHARGE", result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {
									Gson gson = new Gson();
									YingshengBaoVo vo = gson.fromJson(
											jsonObject.getString("information"),
											YingshengBaoVo.class);
									System.out.println("===>"+vo.getTrade_no());
								 // The server's trade number becomes the order id that mac()
								 // signs.
								 String orderId= vo.getTrade_no();
									// mac() must run first because pay() reads the string it
									// stores through getPayMac().
									mac(orderId);
									pay();
								} else if (resCode == 4) {
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, param, value, true, false);
		}
	}

	/**
	 * Builds two query strings from the same fields. The first ends in merchantKey and is hashed
	 * into the mac. The second leaves the key out and is sent to the payment page with that mac
	 * appended.
	 */
	private void mac(String orderid) {
		DecimalFormat de = new DecimalFormat("#0.00");
		String amout = moneyEt.getText().toString();
		String mode = "00";
		double fromatAmount = Double.valueOf(amout);
		// Amounts are formatted to two decimals, so "12.5" becomes "12.50" and "100" becomes
		// "100.00".
		if (fromatAmount < 1) {
			amout = "0" + de.format(fromatAmount);
		} else {
			amout = de.format(fromatAmount);
		}
		// The time is read once, so the signed string and the sent string carry the same value.
		String time = getsysTime();
		// The signed string fixes the field order, with responseMode 3, currency CNY, assuredPay
		// false and an empty remark. merchantKey is appended last so the key enters the hash
		// without being sent.
		String str = "merchantId=" + merid + "&merchantUrl=" + merurl
				+ "&responseMode=3&orderId=" + orderid
				+ "&currencyType=CNY&amount=" + amout + "&assuredPay=false"
				+ "&time=" + time + "&remark=&merchantKey=" + key;
		AppTools appTools = new AppTools();
		String mac = appTools.getMD5ofStr(str);
		System.out.println("mac===========" + mac);
		// mode is 00, and merchantName and commodity are sent empty; currencyType, assuredPay and
		// the key are not part of this string.
		String para = "mode=" + mode + "&merchantId=" + merid
				+ "&merchantUrl=" + merurl + "&responseMode=" + 3 + "&orderId="
				+ orderid + "&amount=" + amout + "&time=" + time
				+ "&remark=&merchantName=&commodity=";
		para = para.concat("&mac=");
		para = para.concat(mac);
		System.out.println("para==========" + para);
		setPayMac(para);

	}

	private void pay() {
		Intent intent = new Intent(context, ThirdPartyPaymentAct.class);
		// The URL joins the INVEST_RECHARG base with the param and value lists, which still hold
		// requestRecharge()'s oauth_token, uid and money, then adds the signed string after an
		// ampersand.
		intent.putExtra(BaseParam.ACT_INTENT_PARAM_URL, HttpApi.setWebUrl(BaseParam.INVEST_RECHARG, param, value) + "&" + getPayMac());
		intent.putExtra(BaseParam.ACT_INTENT_PARAM_BARNAME, getString(R.string.recharge));
		// onActivityResult checks this request code to pick out the payment page's result.
		startActivityForResult(intent, BaseParam.ACT_FORRESULT_RESULTCODE_YINGSHENGBAO);
	}

	/**
	 * 格式化当前系统时间
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public String getsysTime() {
		// Yields 14 digits, year through seconds with no separators, in the device's default time
		// zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		return df.format(new Date());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == BaseParam.ACT_FORRESULT_RESULTCODE_YINGSHENGBAO) {
			// 支付页面带回 res_code：1 成功，其他失败，未带回为取消
			Bundle mbundle = data == null ? new Bundle() : data.getExtras();
			String code = mbundle.getString(BaseParam.ACT_INTENT_PARAM_RESCOCE);
			// A null result Intent has already become an empty bundle above, so it ends up as
			// "cancel".
			String result = code == null ? "cancel" : code.equals("1") ? "success" : "fail";
			System.out.println("result"+result);
			String payresult = String.valueOf(mbundle.getString(BaseParam.ACT_INTENT_PARAM_RESMSG));
			payresult.split("\\|");
			if (result.equalsIgnoreCase("fail")) {
				Toast.makeText(getApplicationContext(), "支付失败",
						Toast.LENGTH_SHORT).show();
			} else if(result.equalsIgnoreCase("cancel")) {
				Toast.makeText(getApplicationContext(), "支付取消",
						Toast.LENGTH_SHORT).show();
			} else if(result.equalsIgnoreCase("success")) {
				// The amount shown on the success screen is read from the input field again rather
				// than taken from the payment result.
				money = moneyEt.getText().toString();
				Intent intent = new Intent(context,
						RechargeSuccessAct.class);
				intent.putExtra("money", money);
				startActivity(intent);
				Toast.makeText(getApplicationContext(),"支付成功",
						Toast.LENGTH_SHORT).show();
			}else if(result.equalsIgnoreCase("wait")) {
				Toast.makeText(getApplicationContext(), "手机支付等待",
						Toast.LENGTH_SHORT).show();
			} else if(result.equalsIgnoreCase("其它")) {
				Toast.makeText(getApplicationContext(), "订单获取失败",
						Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(), "其它错误",
						Toast.LENGTH_SHORT).show();
			}
			System.out.println(resultCode + "*****" + payresult);
		}
	}
	/**
	 * Handles both the step button and the cancel text; the step branch checks the amount in three
	 * stages before requesting a recharge.
	 */
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recharge_btn_steps:
				// AppTools.checkPoint must first accept the text, then the exact text "0" is
				// refused, then the parsed value must be at least 1. For example, if checkPoint
				// accepts "0.5", it passes the "0" test and is stopped by the minimum.
				if (!AppTools
						.checkPoint(moneyEt.getText().toString())) {
					AppTools.getToast(
							context,
							getString(R.string.hint_input_money_error));
				} else {
					if (moneyEt.getText().toString().equals("0")
							|| moneyEt.getText().toString() == null) {
						AppTools.getToast(context,
								getString(R.string.hint_add_money));
					} else {
						Double money_recharge = Double.valueOf(moneyEt.getText().toString());
						if(money_recharge < 1){
							AppTools.getToast(context, "充值金额必须大于或等于1元！");
						}else{
							requestRecharge();
							System.out.println("测试=>" + str1);
						}
					}
				}
				break;
			case R.id.include_tv_cancel:
				finish();
				break;
			}
		}
	}
}
