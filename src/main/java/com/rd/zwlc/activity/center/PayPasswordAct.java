/*
 * Collects a payment password and submits a withdrawal for the bank card and amount passed in
 * through the launching Intent. The submit button gets its click handler only after the password
 * field holds at least eight characters. A tap then reads the Intent extras and calls request().
 * On success the details screen opens with the bank name, amount and card number, and both the
 * stored withdrawal screen and this one close; other response codes retry, show an expiry dialog
 * or show the server message.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

import org.json.JSONObject;

/**
 * 密码支付
 */
@SuppressLint("ShowToast")
public class PayPasswordAct extends MyActivity{
	private TextView title;
	private Button steps;
	private ImageView backBtn;
	private EditText payPwd;
	/**
	 * Held so anonymous listeners and HTTP callbacks can pass the activity as a Context.
	 */
	private Context context = this;
	private Dialog overdueDialog = null;
	/**
	 * These four start empty and are set from Intent extras only when the submit button is tapped;
	 * the response handler reuses bankName, money and bankNumber for the next screen.
	 */
	private String bankId = "";
	private String money = "";
	private String bankName = "";
	private String bankNumber = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_password);

		initView();
		
	}

	private void initView() {
		title = (TextView)findViewById(R.id.include_tv_title);
		backBtn = (ImageView)findViewById(R.id.include_iv_left);
		steps = (Button)findViewById(R.id.pay_btn_steps);
		payPwd = (EditText)findViewById(R.id.pay_et_pwd);
		title.setText(getString(R.string.pay_pwd));
		backBtn.setBackgroundResource(R.drawable.btn_left_back_style);
		steps.setClickable(false);
		
		backBtn.setOnClickListener(new MyListener());

		payPwd.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
				// Threshold of eight: with 7 characters the button stays disabled and dark green;
				// on the 8th it gets a listener, becomes clickable and turns white. Deleting back
				// below 8 disables it again. A new listener is attached on every qualifying
				// keystroke, replacing the previous one.
				if(s.toString().length() >= 8){
					steps.setOnClickListener(new MyListener());
					steps.setClickable(true);
					steps.setTextColor(getResources().getColor(R.color.app_white));
				}else{
					steps.setClickable(false);
					steps.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
				}
				
			}
		});
	}
	
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				finish();
				break;
			case R.id.pay_btn_steps:
				Intent intent = getIntent();
				bankId = intent.getStringExtra("bankId");
				money = intent.getStringExtra("money");
				bankName = intent.getStringExtra("bankName");
				bankNumber = intent.getStringExtra("bankNumber");
				request();
				break;
			default:
				break;
			}
			
		}
	}

	private void request() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			// The inherited param and value lists are paired by position, so each name added must
			// be followed by its value in the same order.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("money");
			value.add(money);
			param.add("paypassword");
			value.add(payPwd.getText().toString());
			param.add("bank_id");
			value.add(bankId);
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			
			//提现提交接口
			System.out.println(money+"钱"+bankId+"银行卡Id");
			HttpApi.generalRequest(BaseParam.URL_INVEST_TONEWCASH, new HttpApi.HttpRequestListener<String>() {
				
				@Override
				public void requestListener(String result) {
					// Dismissed first so the loading dialog closes whatever the response code or
					// parse outcome.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						int resCode = jsonObject.optInt("res_code");
						if (resCode==1) {
							Intent intent = new Intent();
							intent.putExtra("bankName", bankName);
							intent.putExtra("money", money);
							intent.putExtra("bankNumber", bankNumber);
							intent.setClass(context, WithdrawalDetailsAct.class);
							startActivity(intent);
							// Closes the earlier withdrawal screen kept in BaseParam so it is not
							// left behind the details screen; the null check covers the case where
							// it was never set.
							if (BaseParam.WITHDRAWALACT!=null) {
								BaseParam.WITHDRAWALACT.finish();
							}
							finish();
						}else if (resCode==3) {
							// On code 3, requestRefresh is called and its callback re-runs
							// request(), which rebuilds the parameters with the same amount, bank
							// id and current password text.
							requestRefresh(context, new RefreshListener() {
								
								@Override
								public void refreshListener() {
									request();
								}
							});
						}else if (resCode==4) {
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}else if (resCode==0) {
							AppTools.getToast(context, jsonObject.getString("res_msg"));
						}
						
					} catch (Exception e) {
						// Unparsable responses, and a code 0 response without res_msg, end here
						// with the generic network message; codes other than 0, 1, 3 and 4 show
						// nothing.
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value, true, false);
		}
	}
}
