/*
 * Unbinds the bank card whose id arrives in the intent's "id" extra, after the user enters the
 * trade password. PwdTextWatcher checks the length after each edit, and setBtn enables the next
 * button and attaches MyListener only while the length is 8–16. A click then runs
 * AppTools.checkPwd before resquet posts the token, uid, card id and password. The response
 * finishes the screen on code 1, refreshes and retries on 3, shows the overdue dialog on 4, and
 * otherwise toasts res_msg.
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
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class UnbundlingBankCardAct extends MyActivity {
	private Context context=this;
	/** 标题 */
	private TextView title;
	/** 取消 */
	private TextView cancel;
	/** 输入的交易密码 */
	private EditText payPwd;
	/** 解绑定下一步 */
	private Button stepBtn;
	/** 获取从上一页面穿过来的银行卡id */
	private Intent intent;
	private Dialog overdueDialog=null;
	/**  是否输入的密码符合限制：true为符合，false为不符合 */
	private boolean checkPwd=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_unbunding_bank_card);
		
		intent=getIntent();
		initView();
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		title=(TextView)findViewById(R.id.include_tv_title);
		cancel=(TextView)findViewById(R.id.include_tv_cancel);
		payPwd=(EditText)findViewById(R.id.unbunding_et_pay_pwd);
		stepBtn=(Button)findViewById(R.id.unbunding_btn_steps);
		
		title.setText(getString(R.string.unbundling_bank_card));
		cancel.setText(getString(R.string.state_cancel));
		
		// The next button starts with no listener and cannot be clicked until setBtn sees a valid
		// length.
		stepBtn.setClickable(false);
		cancel.setOnClickListener(new MyListener());
		payPwd.addTextChangedListener(new PwdTextWatcher());
	}
	
	/**
	 * 提交解绑定的数据
	 */
	private void resquet() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context,getString(R.string.network_err), 3000).show();
		}else{
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			
			param.add("id");	//银行卡表的ID
			// Sent as 0 when the previous page passed no id.
			value.add(String.valueOf(intent.getIntExtra("id",0)));
			
			param.add("paypassword");	//交易密码
			value.add(payPwd.getText().toString());

			progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_BANK_CANCEL_, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					if (progressDialog!=null&&progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					System.out.println(result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						int resCode=jsonObject.optInt("res_code");
						switch (resCode) {
						case 1:
							finish();
							AppTools.getToast(context, jsonObject.getString("res_msg"));
							break;
						case 3:
							// The retry calls resquet again, which rebuilds both lists and reads
							// the token from myApp afresh.
							requestRefresh(context, new RefreshListener() {

								@Override
								public void refreshListener() {
									resquet();
								}
							});
							break;
						case 4:
							overdueDialog=dia.getOverdueDialog(context);
							overdueDialog.show();
							break;
						default:
							AppTools.getToast(context, jsonObject.getString("res_msg"));
							break;
						}
					} catch (Exception e) {
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value, true,false);
		}
	}
	/**
	 * 下一步和后退按钮的点击监听
	 */
	private class MyListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// A single class serves both the next button and the cancel text, so the branch is
			// chosen by view id.
			switch (v.getId()) {
			case R.id.unbunding_btn_steps:
				if (!AppTools.checkPwd(payPwd.getText().toString())) {
					AppTools.getToast(context, getString(R.string.hint_pwd_error));
				}else {
					resquet();
				}
				break;
			case R.id.include_tv_cancel:
				finish();
				break;
			}
		}
		
	}
	
	/**
	 * 检查输入的密码长度是否符合限制
	 */
	private class PwdTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// For example, 7 characters gives false, 8 or 16 gives true, and 17 gives false.
			if (s.toString().length()>=8&&s.toString().length()<=16) {
				checkPwd=true;
			}else {
				checkPwd=false;
			}
			setBtn();
		}
		
	}
	/**
	 * 根据输入的密码是否符合限制，设置按钮的颜色和监听
	 */
	private void setBtn() {
		if (checkPwd) {
			// A new listener is attached each time the input becomes valid. In the else branch the
			// old listener stays attached, and setClickable(false) is what blocks clicks.
			stepBtn.setOnClickListener(new MyListener());
			stepBtn.setTextColor(getResources().getColor(R.color.app_white));
			stepBtn.setClickable(true);
		}else {
			stepBtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
			stepBtn.setClickable(false);
		}
	}
	
}
