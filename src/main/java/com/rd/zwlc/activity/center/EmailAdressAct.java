/*
 * Lets the user see a stored email address or submit a new one. setState picks a panel from
 * BaseParam.REALINFOPARAM: with email status 1 the stored address is shown and the submit button
 * is hidden; otherwise the input panel is shown. A text watcher recolors the button as the address
 * is typed. A tap on the button checks the text again before request sends it with the oauth token
 * and uid to the account email endpoint. On success the typed address is saved into REALINFOPARAM
 * and the page returns RESULT_OK.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

import org.json.JSONObject;

/**
 * 邮箱地址
 *
 */
@SuppressLint("ShowToast")
public class EmailAdressAct extends MyActivity {

	private Context context = this;

	private TextView backBtn;
	private TextView tv_title;

	private LinearLayout certification;
	private LinearLayout unauthorized;
	private TextView tvEmail; // 邮箱 已验证
	private EditText etEmail;
	private Button steps;
	protected Dialog overdueDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_email_address);
		initBarView();
		initView();

	}

	private void initBarView() {

		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText(getString(R.string.accountsafe_email));
		tv_title.setVisibility(View.VISIBLE);
		backBtn = (TextView) findViewById(R.id.include_tv_cancel);
		backBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(new MyListener());
	}

	private void initView() {
		tvEmail = (TextView) findViewById(R.id.address_tv_mailbox);
		etEmail = (EditText) findViewById(R.id.address_et_mailbox);
		steps = (Button) findViewById(R.id.email_btn_submit);
		certification = (LinearLayout) findViewById(R.id.email_ll_certification);
		unauthorized = (LinearLayout) findViewById(R.id.email_ll_unauthorized);

		// setState runs before the button setup below. In the unverified case its clickable and
		// listener settings are then set again here, so these later lines decide the button's
		// starting state.
		setState();

		steps.setClickable(false);
		steps.setOnClickListener(new MyListener());
		etEmail.addTextChangedListener(new MyTextWatcher());
	}

	/*
	 * 设置 第一个 邮箱状态 1 已有邮箱
	 */
	private void setState() {

		// Any status other than 1, including 0, takes the else branch and shows the input panel.
		if (BaseParam.REALINFOPARAM.getEmail_status() == 1) {
			certification.setVisibility(View.VISIBLE);
			unauthorized.setVisibility(View.GONE);
			steps.setVisibility(View.GONE);
			tvEmail.setText(BaseParam.REALINFOPARAM.getEmail());
		} else {
			steps.setClickable(true);
			steps.setOnClickListener(new MyListener());
			unauthorized.setVisibility(View.VISIBLE);
			certification.setVisibility(View.GONE);
		}
	}

	private void request() {
		// Without a network connection only a toast is shown; nothing is sent and no progress
		// dialog appears.
		if (!AppTools.hasInternet(context)) {

			Toast.makeText(EmailAdressAct.this, getString(R.string.network_err),
					3000).show();

		} else {

			// param and value are filled as parallel lists, each name followed by its value at the
			// same index.
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("email");
			value.add(etEmail.getText().toString());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_ACCOUNT_EMAIL,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							System.out.println(result);
							// The progress dialog is dismissed before parsing, so it closes
							// whatever the reply contains, including replies that fail to parse.
							if (progressDialog != null
									&& progressDialog.isShowing())
								progressDialog.dismiss();
							AppTools.debug("pepe", result);
							try {

								JSONObject jsonObject = new JSONObject(result);
								// optInt returns 0 when res_code is missing or not a number, so
								// such replies take the final else branch. Example:
								// {"res_code":2,"res_msg":"x"} toasts x. A reply without res_msg
								// makes getString throw, and the catch shows the http_err toast
								// instead.
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {
									BaseParam.REALINFOPARAM.setEmail(etEmail.getText().toString());
									AppTools.getToast(context,"请前往邮箱验证！");
									
									Intent intent = new Intent();
									// RESULT_OK goes back with an empty intent, so the caller
									// learns only that the submission succeeded.
									setResult(RESULT_OK, intent);
									finish();
								} else if(resCode == 4){
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
								}  else {
									AppTools.getToast(context,
											jsonObject.getString("res_msg"));
									AppTools.debug("pepe",
											jsonObject.getString("res_msg"));

								}

							} catch (Exception e) {
								AppTools.getToast(context, getString(R.string.http_err));
							}
						}
					}, param, value, true, false);
		}

	}

	// 邮箱
	private class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// AppTools.checkEmail here only sets the button color. The submit handler checks the
			// text again with AppTools.checkEmail2, and the request depends on that second check.
			if (AppTools.checkEmail(s.toString())) {

				steps.setOnClickListener(new MyListener());
				steps.setTextColor(getResources().getColor(
						R.color.app_white));
			} else {
				steps.setClickable(false);
				steps.setTextColor(getResources().getColor(
						R.color.btn_font_dark_green));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	// 监听器
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_tv_cancel:
				finish();
				break;
			case R.id.email_btn_submit:
				if (TextUtils.isEmpty(etEmail.getText().toString())) {
					AppTools.getToast(context, "请输入邮箱！");
				} else if (!AppTools.checkEmail2(etEmail.getText().toString())) {
					AppTools.getToast(context, "邮箱格式不正确");
				} else
					request();
				break;
			}
		}
	}
}
