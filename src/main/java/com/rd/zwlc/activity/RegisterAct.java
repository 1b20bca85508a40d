/*
 * Runs a two-panel sign-up screen. The first panel takes an account name, password, phone and
 * optional referee, and the second takes an SMS code. Tapping get-code validates the input
 * locally, then chains server calls: a user check, an optional referee check, a code request,
 * account creation, and finally a login that saves the session and opens the main screen. A
 * 60-second countdown runs on a Timer thread and is redrawn through the iniTime handler, and
 * isTimerRun stops repeat code requests while it runs. Each request rebuilds the shared param and
 * value lists with initArray and shows progressDialog until its listener fires.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.CommonParam;
import com.rd.zwlc.vo.LandParam;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class RegisterAct extends MyActivity {
	private Context context = RegisterAct.this;

	/**
	 * The info panel is hidden and the code panel shown once the server checks pass.
	 */
	private LinearLayout ll_input_info;
	private LinearLayout ll_input_code;

	private EditText et_account, et_pwd, et_pwd_again, et_phone, et_person;
	private EditText et_code;
	/**
	 * Echoes the phone number onto the code panel when get-code is tapped.
	 */
	private TextView et_phone1;

	private TextView tv_left, tv_title;

	/**
	 * tv_time serves both as the countdown label and as the resend control.
	 */
	private TextView tv_phone, tv_box, service, tv_time;
	private String phone;
	private Button btn_getcode;
	private String phoneCode;

	/**
	 * Values read in initView are replaced from the fields before any request uses them.
	 */
	private String account, pwd, pwdAgain, userName;

	private CheckBox agreed;

	private LinearLayout ll_box;
	private CheckBox checkbox1;

	/**
	 * Both flags are cleared before each user check and then set from the check responses.
	 */
	private boolean checkUser = false;
	private boolean checkReferee = false;

	/**
	 * Created with the activity, so it handles messages on the main thread. The timer thread's
	 * ticks reach the views here, and it reads the shared time field rather than anything in the
	 * message.
	 */
	Handler iniTime = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}
	};
	private Timer timer = null;
	/**
	 * Seconds left in the countdown. The timer thread writes it and the handler reads it.
	 */
	private int time;
	private EditText passwordEt;
	protected Dialog overdueDialog;
	/**
	 * True from runTimer until setLavetime sees zero. Each path that starts a countdown checks it
	 * first, so a tap during a running countdown sends no new code request.
	 */
	private boolean isTimerRun = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		initBarView();
		initView();
	}

	private void initBarView() {
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText(getString(R.string.register));
		tv_title.setVisibility(View.VISIBLE);
	}

	private void initView() {
		ll_input_info = (LinearLayout) findViewById(R.id.register_ll_input_info);
		ll_input_code = (LinearLayout) findViewById(R.id.register_ll_input_code);

		btn_getcode = (Button) findViewById(R.id.register_bnt_getcode);
		et_account = (EditText) findViewById(R.id.register_et_account);
		et_pwd = (EditText) findViewById(R.id.register_et_pwd);
		et_pwd_again = (EditText) findViewById(R.id.register_et_pwd_again);
		et_phone = (EditText) findViewById(R.id.register_et_phone);
		et_person = (EditText) findViewById(R.id.register_et_person);

		account = et_account.getText().toString();
		pwd = et_pwd.getText().toString();
		pwdAgain = et_pwd_again.getText().toString();

		// 协议
		agreed = (CheckBox) findViewById(R.id.registered_box);
		ll_box = (LinearLayout) findViewById(R.id.registered_ll_box);
		tv_box = (TextView) findViewById(R.id.registered_tv_box);
		checkbox1 = (CheckBox) findViewById(R.id.registered_box1);

		agreed.setOnCheckedChangeListener(new RegisterCheckedChangeListener());
		checkbox1.setOnCheckedChangeListener(new MyCheckedChangeListener());
		ll_box.setOnClickListener(new MyListener());
		tv_box.setOnClickListener(new MyListener());

		service = (TextView) findViewById(R.id.register_tv_protocol);

		service.setOnClickListener(new MyListener());
		btn_getcode.setClickable(false);
		btn_getcode.setOnClickListener(new MyListener());
		

		et_phone1 = (TextView) findViewById(R.id.register_et_phone1);
		tv_time = (TextView) findViewById(R.id.register_tv_time);

		// Rereads the phone field. If the number is valid and no countdown runs, this starts a
		// countdown and asks for a new code.
		tv_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone = et_phone.getText().toString().trim();
				if (AppTools.checkStringNoNull(phone)) {
					if (AppTools.chekPhone(phone)) {
						if(!isTimerRun){
							// The countdown starts before the request, so a second tap while the
							// request is pending is ignored.
							runTimer();
							requestRegister();
						}				
					} else {
						Toast.makeText(context,
								getString(R.string.register_et_err_phone), 3000)
								.show();
					}
				} else {
					Toast.makeText(context,
							getString(R.string.register_et_err_phone), 3000)
							.show();
				}
				
			}
		});

		et_code = (EditText) findViewById(R.id.register_et_code);
		Button btn_finsh = (Button) findViewById(R.id.register_bnt_finsh);
		// Only checks that a code was typed; the other fields were validated before the code panel
		// appeared.
		btn_finsh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				phoneCode = et_code.getText().toString();
				if (AppTools.checkStringNoNull(phoneCode)) {
					requestCreate();
				} else {
					Toast.makeText(context,
							getString(R.string.register_et_err_code), 3000)
							.show();
				}
			}
		});
	
	}
	
	
	/**
	 * Counts down from 60. The first tick comes after one second and then one each second, so the
	 * label reads 59 after one second and reaches 0 after 60 ticks, when setLavetime cancels the
	 * timer.
	 */
	private void runTimer() {
		timer = new Timer();
		isTimerRun = true;
		time = 60;
		tv_time.setTextColor(getResources().getColor(R.color.app_text_gray1));
		setLavetime(time);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Decrements off the main thread; the empty message moves the redraw onto the main
				// thread.
				time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	/**
	 * Positive values show the seconds left. At zero or below, with a live timer, it cancels the
	 * timer, clears isTimerRun and restores the label. The null check makes later calls at zero do
	 * nothing.
	 */
	private void setLavetime(int time) {
		if (time > 0) {
			tv_time.setText(time + getString(R.string.register_codeagain));
		} else if (timer != null) {
			timer.cancel();
			timer = null;
			isTimerRun = false;
			tv_time.setTextColor(getResources().getColor(R.color.app_text_black));
			tv_time.setText(getText(R.string.register_codeagain_down));
		}
	}
	
	
	// 获取验证码异步
	private void requestRegister() {
		if (!(AppTools.hasInternet(context))) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// Sends the phone with type fixed to register.
			initArray();
			param.add("phone");
			value.add(phone);
			param.add("type");
			value.add("register");

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_PHONE_CODE,
					new HttpApi.HttpRequestListener<String>() {
						public void requestListener(String result) {
							if (progressDialog != null) {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
							AppTools.debug("pepe", "获取验证码" + result);
							try {

								Gson gson = new Gson();
								CommonParam json = gson.fromJson(result,
										CommonParam.class);
								// On code 1 the title switches. A countdown starts only if none is
								// running; both callers start one first, so this acts only if that
								// countdown has already ended. Code 4 opens the dialog from
								// dia.getOverdueDialog.
								if (json.getRes_code().equals("1")) {

									tv_title.setText(getString(R.string.register_inputcode));
									if(!isTimerRun){
										runTimer();
									}
								} else if (json.getRes_code().equals("4")) {
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								} else {
									AppTools.getToast(context, json.getRes_msg());
								}
							} catch (Exception e) {
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}
					}, param, value, true, false);
		}
	}

	
	// 提交注册信息
	private void requestCreate() {
		if (!(AppTools.hasInternet(context))) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			// Phone, password and name are read from the fields again at submit time. userName and
			// pwd set here are the values requestLogin sends.
			phone = et_phone.getText().toString();
			pwd = et_pwd.getText().toString();
			userName = et_account.getText().toString();
			param.add("phone_code");
			value.add(phoneCode);
			param.add("phone");
			value.add(phone);
			param.add("password");
			value.add(pwd);
			param.add("username");
			value.add(userName);
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_REGISTER,
					new HttpApi.HttpRequestListener<String>() {
						public void requestListener(String result) {
							if (progressDialog != null) {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}

							AppTools.debug("pepe", result);
							try {
								JSONObject rootJson = new JSONObject(result);
								// res_code arrives as a string and is parsed to an int; a
								// non-numeric value throws and lands in the catch.
								int res_code = Integer.valueOf(rootJson
										.getString("res_code"));

								// On success, logs in straight away with the credentials just
								// registered.
								if (res_code == 1) {
									requestLogin();
								} else if (res_code == 4) {
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								} else {
									Toast.makeText(context,
											rootJson.getString("res_msg"), 3000)
											.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}

					}, param, value, true, false);
		}
	}

	
	/**
	 * Only et_pwd is affected. Checked shows the text and unchecked masks it, and the cursor is
	 * put back at the end of the text either way.
	 */
	private class MyCheckedChangeListener implements
			CheckBox.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			if (!arg1) {
				et_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				et_pwd.setSelection(et_pwd.getText().toString().length());
			} else {
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				et_pwd.setSelection(et_pwd.getText().toString().length());
			}

		}
	}

	private class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {

			// The row and its label both toggle the agreement box, which in turn fires
			// RegisterCheckedChangeListener.
			case R.id.registered_ll_box:
				if (agreed.isChecked()) {
					agreed.setChecked(false);
				} else {
					agreed.setChecked(true);
				}
				break;
			case R.id.registered_tv_box:
				if (agreed.isChecked()) {
					agreed.setChecked(false);
				} else {
					agreed.setChecked(true);
				}
				break;
			case R.id.register_tv_protocol:
				Intent intent1 = new Intent();
				intent1.putExtra("title", getString(R.string.tems_service));
				intent1.putExtra("url", BaseParam.URL_WEBBIEW);
				intent1.setClass(context, ProtocolAct.class);
				startActivity(intent1);
				break;
			// Stops at the first failing rule with a toast. The order is: account present, account
			// length, account format, password present, password mix, password length, phone,
			// agreement.
			case R.id.register_bnt_getcode:
				account = et_account.getText().toString();
				pwd = et_pwd.getText().toString();
				pwdAgain = et_pwd_again.getText().toString();
				phone = et_phone.getText().toString();
				et_phone1.setText(phone);

				if (AppTools.checkStringNoNull(account)) {

				} else {
					Toast.makeText(context,
							getString(R.string.register_et_err_account), 3000)
							.show();
					break;
				}
				// Length counts GBK bytes, where a Chinese character takes two. Two Chinese
				// characters give 4 and pass; eight give 16 and fail. If GBK were unsupported the
				// length would stay 0 and fail.
				int abclen = 0;
				try {
					abclen = account.getBytes("GBK").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (abclen < 4 || abclen > 15) {
					Toast.makeText(
							context,
							getString(R.string.register_et_err_account_length)
									+ abclen, 3000).show();
					break;
				}

				if (!AppTools.checkUserName(account)) {
					Toast.makeText(
							context,
							getString(R.string.hint_user_name_error2), 3000)
					.show();
					break;
			}
				if (AppTools.checkStringNoNull(pwd)) {

				} else {
					Toast.makeText(context,
							getString(R.string.register_et_err_pwd), 3000)
							.show();
					break;
				}
				// Classes each character as a digit, an ASCII letter or other. The password passes
				// with any other character, or with both digits and letters: abc12345 passes,
				// abcdefgh fails, abcdefg! passes.
				boolean num = false;
				boolean word = false;
				boolean other = false;

				for (int i = 0; i < pwd.length(); i++) {
					String str = pwd.substring(i, i + 1);
					if (str.matches("^[0-9]+$"))
						num = true;
					else if (str.matches("^[a-zA-Z]+$"))
						word = true;
					else
						other = true;
				}
				if ((other || num && word) == true) {

				} else {
					Toast.makeText(
							context,
							getString(R.string.register_et_err_pwd_complex),
							3000).show();
					break;
				}
				// Allows 8 to 16 chars inclusive, checked after the mix rule.
				if ((pwd.length() < 8 || pwd.length() > 16) == true) {
					Toast.makeText(
							context,
							getString(R.string.register_et_err_pwd_length),
							3000).show();
					break;
				}
				if (AppTools.checkStringNoNull(phone)) {
					if (AppTools.chekPhone(phone)) {

					} else {
						Toast.makeText(context,
								getString(R.string.register_et_err_phone), 3000)
								.show();
						break;
					}
				} else {
					Toast.makeText(context,
							getString(R.string.register_et_err_phone), 3000)
							.show();
					break;
				}
				if (!agreed.isChecked()) {
					AppTools.getToast(context, "请同意注册协议");
					break;
				}

				// Clears the flags so results from an earlier attempt don't carry over. The rest
				// of the flow continues asynchronously from requestUserExist.
				checkUser = false;
				checkReferee = false;
				requestUserExist(account);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Reverses the mapping of MyCheckedChangeListener (checked masks, unchecked shows) and targets
	 * passwordEt.
	 */
	private class CreateCheckedChangeListener implements
			CheckBox.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			if (arg1) {
				passwordEt
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				passwordEt
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}

		}
	}

	// 判断协议状态按钮是否可点
	private class RegisterCheckedChangeListener implements
			CheckBox.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
			changeRegisterStepsBtn();
		}
	}

	/**
	 * Recolors get-code and sets whether it is clickable to match the agreement box. The listener
	 * is attached again each time it is enabled.
	 */
	private void changeRegisterStepsBtn() {
		if (agreed.isChecked()) {
			btn_getcode.setTextColor(getResources().getColor(R.color.app_white));
			btn_getcode.setClickable(true);
			btn_getcode.setOnClickListener(new MyListener());
		} else {
			btn_getcode.setTextColor(getResources().getColor(
					R.color.btn_font_dark_green));
			btn_getcode.setClickable(false);
		}
	}

	// 检查用户是否存在接口
	private void requestUserExist(String username) {
		// Sends the username and phone to the check-user endpoint; code 1 lets registration
		// continue, and any other code shows res_msg.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("username");
			value.add(username);
			param.add("phone");
			value.add(phone);

			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_CHECK_USER,
					new HttpApi.HttpRequestListener<String>() {
						public void requestListener(String result) {
							if (progressDialog != null) {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}

							AppTools.debug("pepe", "user:" + result);
							try {
								JSONObject rootObject = new JSONObject(result);
								int resCode = Integer.valueOf(rootObject
										.getString("res_code"));
								String res_msg = rootObject
										.getString("res_msg");
								// With no referee, the code panel appears at once and the SMS is
								// requested here. With a referee, requestRefereeExist decides what
								// happens next.
								if (resCode == 1) {
									checkUser = true;
									String referee = et_person.getText()
											.toString().trim();
									if (!TextUtils.isEmpty(referee)) {
										requestRefereeExist(referee);
									} else {
										checkReferee = true;
										ll_input_info.setVisibility(View.GONE);
										ll_input_code
												.setVisibility(View.VISIBLE);
										if(!isTimerRun)
										{
											runTimer();
											requestRegister();
										}
									}
									
								} else {
									AppTools.getToast(context, res_msg);
									checkUser = false;
								}
							} catch (Exception e) {
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}
					}, param, value, true, true);
		}
	}

	// 验证推荐人
	private void requestRefereeExist(String referee) {
		// Reuses the check-user endpoint with the referee as username, but reads the codes the
		// other way round from requestUserExist: code 1 is reported as no such referee.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("username");
			value.add(referee);
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_CHECK_USER,
					new HttpApi.HttpRequestListener<String>() {
						public void requestListener(String result) {
							if (progressDialog != null) {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}

							AppTools.debug("pepe", "referee:" + result);
							try {
								JSONObject rootObject = new JSONObject(result);
								int resCode = Integer.valueOf(rootObject
										.getString("res_code"));
								if (resCode == 1) {
									AppTools.getToast(context, "该推荐人不存在！");
									checkReferee = false;
								} else {
									// Shows the code panel but sends no code. tv_time is
									// relabelled so the user taps it to start the countdown and
									// the request.
									checkReferee = true;
									ll_input_info.setVisibility(View.GONE);
									ll_input_code.setVisibility(View.VISIBLE);
									tv_time.setText("获取验证码");
									tv_time.setTextColor(getResources().getColor(
											R.color.common_actionbar_red));
								}
							} catch (Exception e) {
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}
					}, param, value, true, true);
		}

	}

	private void requestLogin() {
		// Logs in with the userName and pwd set by requestCreate. On code 1 it stores the login
		// result in the app object and in the settings preferences, then leaves the screen.
		if (!(AppTools.hasInternet(context))) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			initArray();
			param.add("username");
			value.add(userName);
			param.add("password");
			value.add(pwd);
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_LAND,
					new HttpApi.HttpRequestListener<String>() {
						public void requestListener(String result) {
							if (progressDialog != null) {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
							AppTools.debug("pepe", result);
							try {

								Gson gson = new Gson();
								LandParam json = gson.fromJson(result,
										LandParam.class);
								if (json.getRes_code().equals("1")) {
									myApp.setLandParam(json);
									// 将用户名称保存起来
									myApp.getLandParam().setUsername(userName);
									// BaseParam.uid is static, so other screens see the new uid at
									// once.
									BaseParam.uid = json.getUid();
									SharedPreferences settings = getSharedPreferences(
											"settings", context.MODE_PRIVATE);
									SharedPreferences.Editor editor = settings
											.edit();
									editor.putString("resultlijinduo", result);
									editor.putString("uesrName", userName); // 将用户名称保存起来
									editor.putString("Pwd", pwd);
									editor.putString("userPwd",
											AppTools.encryption(pwd));
									editor.putString("uid", json.getUid());
									editor.putBoolean("istop", true);
									// commit writes synchronously, before the next screens start.
									editor.commit();
									myApp.isLand = true;
									Intent intent = new Intent();
									// Starts MainTabAct and then RegisterFinishAct, the latter
									// last so it lands on top, then closes this screen.
									intent.setClass(context, MainTabAct.class);
									startActivity(intent);
									startActivity(new Intent(context, RegisterFinishAct.class));
									Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
									finish();
								} else if (json.getRes_code().equals("4")) {
									AppTools.debug("pepe", "login--over");
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								} else {
									AppTools.getToast(context, json.getRes_msg());
								}
							} catch (Exception e) {
								AppTools.getToast(context,
										getString(R.string.network_err));
							}
						}
					}, param, value, true, false);
		}
	}
}
