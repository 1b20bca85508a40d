/*
 * Lets a signed-in user set a new login password. onCreate takes session_id from the launching
 * intent, and initView wires the back button and a text watcher on the new-password field. The
 * watcher sets newCheck from the length and calls showBtn, which attaches the submit listener only
 * once the length is valid. Submit runs AppTools.checkPwd, then request posts newpswd, conf_pwd
 * and session_id. Code 1 opens LoginAct and finishes, code 4 shows the session-expired dialog, and
 * any other code toasts res_msg. param, value, progressDialog and dia are not declared here and
 * come from MyActivity.
 */
package com.rd.zwlc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.CommonParam;

/**
 * 
 * @Description:修改密码页面
 * 
 */
public class ResetLoginPwdAct extends MyActivity {

	/**
	 * 原始密码输入框
	 */
	private EditText lodPassWord;

	/**
	 * 新密码输入框
	 */
	private EditText newPassWord;

	/**
	 * 新密码确认输入框
	 */
	private EditText newConfirmPassWord;

	/**
	 * 可见密码
	 */
	private CheckBox showPassword;

	/**
	 * 标题文本控件
	 */
	private TextView title;

	/**
	 * 后退按钮
	 */
	private ImageView backBtn;

	/**
	 * 提交按钮
	 */
	private Button submitBtn;

	/**
	 * 当前上下文
	 */
	private Context context = this;

	/**
	 * 原始密码校验标记
	 */
	private boolean lodCheck = false;

	/**
	 * 新密码校验标记
	 */
	private boolean newCheck = false;

	/**
	 * session_id
	 */
	private String session_id;
	
	/**
	 * session过期提示框
	 */
	protected Dialog overdueDialog;

	/*
	 * 
	 * ===============================================================
	 * 
	 * 以下是方法
	 * 
	 * ===============================================================
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reset_pwd);
		// Null when the extra is absent; it is sent as it stands.
		session_id=getIntent().getStringExtra("session_id");
		initView();

	}

	private void initView() {
		backBtn = (ImageView) findViewById(R.id.include_iv_left);
		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getString(R.string.change_login_pwd));
		backBtn.setOnClickListener(new MyListener());
		title.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		newPassWord = (EditText) findViewById(R.id.amend_et_new);
		newConfirmPassWord = (EditText) findViewById(R.id.amend_et_again);
		submitBtn = (Button) findViewById(R.id.amend_btn);
		// Submit stays inert until the watcher sees a valid length.
		submitBtn.setClickable(false);
		newPassWord.addTextChangedListener(new NewMyTextWatcher());
	}

	private void request() {
		// Called before the add calls below, which append to the lists it prepares.
		initArray();
		param.add("newpswd");
		value.add(newPassWord.getText().toString());
		param.add("conf_pwd");
		value.add(newConfirmPassWord.getText().toString());
		param.add("session_id");
		value.add(session_id);
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_RESETPASSWORD,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppTools.debug("login", result);
						Gson gson = new Gson();
						CommonParam param = gson.fromJson(result,
								CommonParam.class);
						// The code is compared as a string, so "1" and "4" must match exactly.
						if (param.getRes_code().equals("1")) {
							AppTools.getToast(context, "登录密码已重置");
							startActivity(new Intent(context, LoginAct.class));
							ResetLoginPwdAct.this.finish();
						}else if (param.getRes_code().equals("4")) {
							overdueDialog=dia.getOverdueDialog(context);
							overdueDialog.show();
						}else {
							AppTools.getToast(context, param.getRes_msg());
						}
					}
				}, param, value, true, true);
	}

	/**
	 * 显示/隐藏提交按钮
	 */
	private void showBtn() {
		if (newCheck) {
			submitBtn.setTextColor(getResources().getColor(R.color.app_white));
			submitBtn.setClickable(true);
			// A new MyListener replaces the previous one on each valid keystroke; before the first
			// valid length no click listener is set at all.
			submitBtn.setOnClickListener(new MyListener());
		} else {
			submitBtn.setTextColor(getResources().getColor(
					R.color.btn_font_dark_green));
			submitBtn.setClickable(false);
		}
	}

	private class NewMyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Accepts 8 to 16 characters inclusive: 7 disables submit, 8 and 16 enable it, 17
			// disables it again.
			if (s.toString().length() < 8 || s.toString().length() > 16) {
				newCheck = false;
				showBtn();
			} else {
				newCheck = true;
				showBtn();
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

	/**
	 * 监听控件
	 */
	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_iv_left:
				ResetLoginPwdAct.this.finish();
				break;

			case R.id.amend_btn:
				// The format check applies on top of the length rule; a failure toasts and sends
				// nothing.
				if (!AppTools.checkPwd(newPassWord.getText().toString())) {
					AppTools.getToast(context,
							getString(R.string.hint_new_pwd_format_error));
					break;
				} else {
					request();
				}
				break;
			}
		}
	}

	/**
	 * 控件点击改变事件
	 * 
	 */
	private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checked masks the new password; unchecked shows it in plain text.
			if (isChecked) {
				newPassWord.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			} else {
				newPassWord
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}

		}
	}

}
