/*
 * Lets the user enter an amount to invest in the product passed in the launching intent, checks
 * it, and opens a third-party payment web page with the order in its query string. onCreate reads
 * the product, builds the views and the directed-product password dialog, and fetches the account
 * balance only while the app-wide flag says no balance request has succeeded yet. The invest click
 * runs the checks in order: balance, then minimum or remaining amount, then maximum. When is_mb is
 * 1 the password dialog sets mbpwd before startThirdPartyToInvest runs. The payment page's answer
 * comes back through onActivityResult.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.ThirdPartyPaymentAct;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.ProductVo;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 投资页面
 */
@SuppressLint("ShowToast")
public class ToinvestAct extends MyActivity {

	private static final String TAG = "ToinvestAct";
	private Context context = this;
	private LinearLayout ll_invest;// 投资布局
	private TextView tv_usemoney;// 可用余额
	private LinearLayout ll_normal;
	private EditText et_money;// 输入金额
	private Dialog mbDialog;
	private Button btn_toinvest;// 去投资
	private LinearLayout ll_succeed;// 投资成功
	private TextView tv_succeed;
	private Button btn_succeed;

	private ProductVo mVo;
	/**
	 * Set by the password dialog's confirm button and sent as "pwd" only when the product's is_mb
	 * is 1.
	 */
	private String mbpwd = null;

	private Dialog overdueDialog;// token 过期dialog

	private String pwd;
	public String password;
	/**
	 * Written by the invest click from the trimmed input and read by startThirdPartyToInvest as
	 * the "money" query value.
	 */
	public String money;

	private TextView tv_number;// 当前流转标人数
	private TextView tv_liuzhuanmoney; // 投资金额显示
	private Button iv_jian;// 减法
	private Button iv_jia;// 加法
	private int liuzhuan_number = 1;
	private LinearLayout ll_zhuan;
	private boolean isLiuzhuanBiao = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_toinvest);
		// initView dereferences mVo straight away, so the launching intent must carry a ProductVo
		// under "productVo".
		mVo = (ProductVo) getIntent().getSerializableExtra("productVo");
		pwd = getIntent().getStringExtra("pwd");
		initBarView();
		initView();
		initmbDialog();

		// The flag is set after the first successful balance request, so later openings reuse
		// myApp.acc_usemoney; false means no loading dialog.
		if (!myApp.hasRequestUssmoney) {
			requestAssetsInfo(false);
		}
	}

	/**
	 * 标题栏
	 */
	private void initBarView() {
		TextView tv_cancel = (TextView) findViewById(R.id.include_tv_cancel);
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setOnClickListener(new MyOnClickListener());
		TextView tv_barname = (TextView) findViewById(R.id.include_tv_title);
		tv_barname.setVisibility(View.VISIBLE);
		tv_barname.setText("购买");
	}

	/**
	 * 初始化View 布局 *
	 */
	private void initView() {
		ll_invest = (LinearLayout) findViewById(R.id.toinvest_ll_invest);
		ll_normal = (LinearLayout) findViewById(R.id.toinvest_ll_normal);
		tv_usemoney = (TextView) findViewById(R.id.toinvest_tv_usemoney);
		tv_usemoney.setText(AppTools.textMoney(myApp.acc_usemoney));

		ll_normal.setVisibility(View.VISIBLE);
		et_money = (EditText) findViewById(R.id.toinvest_et_money);

		// Hint choice: with a minimum of 100 and 5000 remaining it shows "100元起购"; with only 50
		// remaining it shows the remaining amount instead.
		if (Double.valueOf(mVo.getLowest_account()) < Double.valueOf(AppTools
				.piontTo0(mVo.getOther()))) {
			et_money.setHint(mVo.getLowest_account() + "元起购");
		} else {

			et_money.setHint("剩余可投金额" + mVo.getOther() + "元");
		}
		et_money.addTextChangedListener(new MoneyTextWatcher());
		btn_toinvest = (Button) findViewById(R.id.toinvest_btn_toinvest);
		btn_toinvest.setOnClickListener(new MyOnClickListener());
		ll_succeed = (LinearLayout) findViewById(R.id.toinvest_ll_succeed);
		tv_succeed = (TextView) findViewById(R.id.toinvest_tv_succeed);
		SpannableString spanString = new SpannableString("投资成功1000元");
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
		// AbsoluteSizeSpan(70) is in pixels and, with the first red span, applies to the first
		// four characters; the last character gets its own red span.
		AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(70);
		spanString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(span2, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(span1, spanString.length() - 1, spanString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_succeed.append(spanString);
		btn_succeed = (Button) findViewById(R.id.toinvest_btn_succeed);
		btn_succeed.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * 第三方托管的投资 *
	 */
	private void startThirdPartyToInvest() {

		initWeb();
		// param and value are parallel lists: each key must be added together with its value,
		// because the loop below pairs them by index.
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("id");
		value.add(String.valueOf(mVo.getId()));
		param.add("money");
		value.add(money);
		if (mVo.getIs_mb() == 1) {

			param.add("pwd");
			value.add(mbpwd);

		}

		Uri.Builder builder = new Uri.Builder();
		// The host constant is set as an already-encoded path, and the page path is appended after
		// it.
		builder.encodedPath(BaseParam.URL_HOST);
		builder.appendEncodedPath("webview/toinvest.html");
		for (int i = 0; i < param.size(); i++) {
			// appendQueryParameter encodes each key and value, so amounts and passwords with
			// special characters reach the page intact.
			builder.appendQueryParameter(param.get(i), value.get(i));
		}
		Uri uri = builder.build();
		// 只记录路径，查询参数中含有 token 和密码
		AppTools.debug("pepe", "url" + uri.getPath());
		Intent intent = new Intent(context, ThirdPartyPaymentAct.class);
		intent.putExtra(BaseParam.ACT_INTENT_PARAM_URL, uri.toString());
		intent.putExtra(BaseParam.ACT_INTENT_PARAM_BARNAME, "投标");
		AppTools.debug(TAG, "aa" + getString(R.string.act_rechage));
		startActivityForResult(intent,
				BaseParam.ACT_FORRESULT_REQUESTCODE_INVEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result whose code equals the invest request constant is handled; any other result
		// leaves this screen open.
		if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_INVEST
				&& resultCode == BaseParam.ACT_FORRESULT_REQUESTCODE_INVEST) {
			if (data != null && data.getExtras() != null) {
				String result = data.getExtras().getString(
						BaseParam.ACT_INTENT_PARAM_RESCOCE);
				String msg = data.getExtras().getString(
						BaseParam.ACT_INTENT_PARAM_RESMSG);
				if (result.equals("1")) {
					Toast.makeText(context, "投标成功", Toast.LENGTH_SHORT).show();
				}

				AppTools.debug("pepe", "result:" + result + "---msg:" + msg);
			}
			// Once a matching result arrives the screen closes, whatever the outcome; only result
			// "1" shows a success toast first.
			finish();
		}
	}

	/**
	 * 输入定向标密码dialog
	 */
	private void initmbDialog() {

		String tag = "请输入<font color=\"#13b02a\">该定向标</font>的密码";

		mbDialog = dia.getInputDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mbDialog.dismiss();
				// Clearing the shared input field makes the next opening of the dialog start
				// empty.
				dia.et_input.setText(null);

			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mbpwd = dia.et_input.getText().toString().trim();
				// An empty password closes the dialog, so the user has to press the invest button
				// again to reopen it.
				if (TextUtils.isEmpty(mbpwd)) {
					AppTools.getToast(ToinvestAct.this, "请输入定向标密码");
					mbDialog.dismiss();
					return;
				}
				dia.et_input.setText(null);
				// 定向标密码由服务端核对
				if (!mbpwd.equals("")) {
					startThirdPartyToInvest();
				} else {
					Toast.makeText(context, "请输入正确的定向密码",
							Toast.LENGTH_SHORT).show();
					mbDialog.dismiss();
				}
			}

		}, Html.fromHtml(tag), "请输入支付密码", true);
		// Cancelling by back key or outside touch also clears the field, like the cancel button
		// does.
		mbDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dia.et_input.setText(null);
			}
		});
	}

	/**
	 * 请求剩余可用金额接口
	 */
	private void requestAssetsInfo(boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// The request carries only the token and uid.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			if (isShow) {
				progressDialog = dia.getLoginDialog(context,
						getString(R.string.dialog_msg));
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_BASIC,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							// The loading dialog exists only when isShow was true, hence the null
							// and showing checks.
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								AppTools.debug("pepe",
										"result+requestAssetsInfo: " + result);
								JSONObject jsonObject = new JSONObject(result);

								int resCode = jsonObject.getInt("res_code");
								if (resCode == 1) {// 获取成功
									// The balance is stored with two decimals, e.g. "1234.5"
									// becomes "1234.50"; the invest check later compares against
									// this value.
									myApp.acc_usemoney = new DecimalFormat(
											"0.00").format(Double.valueOf(jsonObject
											.getString("acc_usemoney")));
									myApp.hasRequestUssmoney = true;
									tv_usemoney.setText(AppTools
											.textMoney(myApp.acc_usemoney));
								} else if (resCode == 3) {// 刷新token
									AppTools.debug("pepe", "3");
									// After the token is refreshed the balance request runs again
									// without a loading dialog.
									requestRefresh(context,
											new MyActivity.RefreshListener() {
												@Override
												public void refreshListener() {
													requestAssetsInfo(false);
												}
											});
								} else if (resCode == 4) {// token 过期
									AppTools.debug("pepe", "AssetsInfo--over");
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								} else if (resCode == 0) { // 错误信息提示
									Toast.makeText(
											context,
											jsonObject.getString("res_msg"),
											3000).show();
								}
							} catch (Exception e) {
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
							}
						}
					}, param, value, true, true);
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.include_tv_cancel:// 关闭
				finish();
				break;

			case R.id.toinvest_btn_toinvest:// 去投资
				if (!AppTools.hasInternet(context)) {
					Toast.makeText(context, getString(R.string.network_err),
							3000).show();
				} else {
					money = et_money.getText().toString().trim();
					if (TextUtils.isEmpty(money)) {
						Toast.makeText(context,
								getString(R.string.toinvest_but_money_err),
								3000).show();
						break;
					}

					// The first check is balance: entering 500 with 300 available stops here.
					if (Double.valueOf(AppTools.piontTo0(money)) > Double
							.valueOf(AppTools.piontTo0(myApp.acc_usemoney))) {
						Toast.makeText(context,
								getString(R.string.toinvest_but_err), 3000)
								.show();
						break;
					}
					// Same split as the hint. If the remaining amount is above the minimum, the
					// amount must lie between them: with a minimum of 100 and 5000 remaining, both
					// 50 and 6000 are rejected.
					if (Double.valueOf(mVo.getLowest_account()) < Double
							.valueOf(AppTools.piontTo0(mVo.getOther()))) {

						if (Double.valueOf(AppTools.piontTo0(money)) < Double
								.valueOf(mVo.getLowest_account())) {
							Toast.makeText(
									context,
									getString(R.string.toinvest_but_money_err2),
									3000).show();
							break;
						} else if (Double.valueOf(AppTools.piontTo0(money)) > Double
								.valueOf(AppTools.piontTo0(mVo.getOther()))) {
							Toast.makeText(context,
									"剩余可投金额为" + mVo.getOther() + "元", 3000)
									.show();
							break;
						}
					} else {
						// In this branch the amount must equal the remaining amount exactly,
						// because both larger and smaller values are rejected.
						if (Double.valueOf(AppTools.piontTo0(money)) > Double
								.valueOf(AppTools.piontTo0(mVo.getOther()))) {
							Toast.makeText(context,
									"剩余可投金额为" + mVo.getOther() + "元", 3000)
									.show();
							break;
						} else if (Double.valueOf(AppTools.piontTo0(money)) < Double
								.valueOf(AppTools.piontTo0(mVo.getOther()))) {

							Toast.makeText(context,
									"起投金额为" + mVo.getOther() + "元", 3000)
									.show();
							break;
						}

					}
					// A maximum of "0" means no cap; otherwise the raw field text is compared with
					// the maximum.
					if (!mVo.getMost_account().equals("0")) {
						if (Double.valueOf(mVo.getMost_account()) < Double
								.valueOf(et_money.getText().toString())) {
							AppTools.getToast(context, "投标金额超过最大投标金额");
							break;
						}
					}

					if (mVo.getIs_mb() == 1) {
						// Directed products first collect their password; the dialog's confirm
						// button then starts the payment.
						mbDialog.show();
					} else {
						startThirdPartyToInvest();
					}

				}
				break;

			default:
				break;
			}
		}
	}

	private class MoneyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * 最多保留两位小数，"." 开头补 0，"0" 后跟数字时只保留 "0"
		 * */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Limits input to two decimals: "12.345" has three digits after the point, so it is
			// cut to "12.34". Calling setText fires this watcher again, but the shorter text
			// passes unchanged.
			if (s.toString().contains(".")) {
				if (s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString()
							.subSequence(
									0,
									s.toString().indexOf(".") + 2
											+ 1);
					et_money.setText(s);
					et_money.setSelection(s.length());
				}
			}
			// substring(0) is the whole trimmed text, so only a lone "." is turned into "0.", with
			// the cursor placed after it.
			if (s.toString().trim().substring(0).equals(".")) {
				s = "0" + s;
				et_money.setText(s);
				et_money.setSelection(2);
			}

			// A leading zero followed by anything other than a point collapses to "0", e.g. "05"
			// or "012" become "0", while "0.5" is kept.
			if (s.toString().startsWith("0")
					&& s.toString().trim().length() > 1) {
				if (!s.toString().substring(1, 2).equals(".")) {
					et_money.setText(s.subSequence(0, 1));
					et_money.setSelection(1);
					return;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
