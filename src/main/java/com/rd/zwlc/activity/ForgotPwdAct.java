/*
 * Runs the forgot-password screen by phone: the user types a number and taps the code label to
 * request an SMS code, then types the code and taps the finish button to verify it. On success a
 * reset screen opens with the server's session_id and this one closes. Each request first checks
 * connectivity, then fills the inherited param and value lists as parallel name/value pairs. Its
 * callback treats res_code 1 as success, 4 as an expired-login dialog and anything else as a
 * toast. A java.util.Timer and the iniTime handler share time, timer and isTimerRun to run a
 * 60-second resend countdown on the label.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 *
 */
@SuppressLint("ShowToast")
public class ForgotPwdAct extends MyActivity {
	private static final String TAG = "ForgotPwdAct";
	private Button bnt_finsh,complete;
	private TextView tv_time, tv_email;
	private EditText et_phone, et_code;
	private LinearLayout ll_phone, ll_new, ll_mode;
	private TextView tv_left, tv_title;
	private Context context = this;
	private boolean lodCheck = false;
	private boolean newCheck = false;
	private String phone, phoneCode, userName,email;

	protected Dialog overdueDialog;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * the timer thread only sends empty messages and this handler redraws the label from the
	 * shared time field.
	 */
	Handler iniTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}
	};
	/**
	 * Seconds left in the resend countdown; runTimer sets it to 60, the timer thread lowers it and
	 * setLavetime reads it on the main thread.
	 */
	private int time;
	private Timer timer = null;
	/**
	 * True from runTimer until setLavetime cancels the timer; it is checked before starting, so a
	 * second successful reply does not launch a second, overlapping countdown.
	 */
	private boolean isTimerRun = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_forgot_pwd);
		initView();
	}
	private void initView() {
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new MyListener());
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		ll_phone = (LinearLayout) findViewById(R.id.forgot_pwd_ll_phone);
		et_phone = (EditText) findViewById(R.id.register_et_phone);
		tv_title.setText(getString(R.string.forgot_pwd));
		tv_title.setVisibility(View.VISIBLE);

		ll_new = (LinearLayout) findViewById(R.id.forgot_pwd_ll_new);
		tv_time =  (TextView) findViewById(R.id.register_tv_time);
		tv_time.setText("获取验证码");
		tv_time.setOnClickListener(new MyListener());
		bnt_finsh = (Button) findViewById(R.id.register_bnt_finsh);
		bnt_finsh.setOnClickListener(new MyListener());
		// This must come after setOnClickListener, because attaching a click listener marks the
		// view clickable again; the button stays inert until an SMS code has been sent.
		bnt_finsh.setClickable(false);
		et_code = (EditText) findViewById(R.id.register_et_code);

	}

	/**
	 * 发下一步的按钮
	 */
	private void showBtn() {
		// The order matters as in initView: setClickable(true) followed by setOnClickListener
		// keeps the button clickable, while in the false branch the listener stays attached but
		// clicks are not delivered.
		if (newCheck) {
			bnt_finsh.setTextColor(getResources().getColor(
					R.color.app_white));
			bnt_finsh.setClickable(true);
			bnt_finsh.setOnClickListener(new MyListener());
		} else {
			bnt_finsh.setTextColor(getResources().getColor(
					R.color.btn_font_dark_green));
			bnt_finsh.setClickable(false);
		}
	}

	/**
	 * 修改密码 第一步骤 检验用户名
	 */
	private void requestCheckUser() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context,
					getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("pwd_identify");
		value.add(userName);
		HttpApi.generalRequest(BaseParam.URL_CHECK_USER,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						AppTools.debug("pepe", result);
						try {

							JSONObject rootJson = new JSONObject(result);
							// optInt turns a string such as "1" into 1 and yields 0 when res_code
							// is missing, so a missing code falls to the else branch; there
							// getString throws if res_msg is also absent, and the JSONException is
							// only printed.
							int resCode = rootJson.optInt("res_code");
							AppTools.debug("ForgotPwdAct", "resCode " + resCode);
							if (resCode == 1) {
								// 显示第二步修改密码的view
								ll_phone.setVisibility(View.GONE);
								ll_new.setVisibility(View.VISIBLE);
							}  else if (resCode == 4) {
								// 显示登录过期dialog
								overdueDialog = dia
										.getOverdueDialog(context);
								overdueDialog.show();
							} else {
								String resMsg = rootJson.getString("res_msg");
								// An empty res_msg such as "" falls back to the generic http_err
								// text.
								if (resMsg != null && !resMsg.equals("")) {
									Toast.makeText(context,
											rootJson.getString("res_msg"),
											3000).show();
								} else {
									Toast.makeText(
											context,
											getString(R.string.http_err),
											3000).show();
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, param, value, true, true);

	}
	/**
	 * 获取手机验证码接口
	 */
	private void requestPhoneCode() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context,
					getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("pwd_identify");
		value.add(phone);
		param.add("type");
		value.add("userpwd");
		// The dialog is kept in the shared progressDialog field and dismissed by the callback only
		// if it is non-null and still showing.
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_GET_PWD,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {

						if (null != progressDialog
								&& progressDialog.isShowing())
							progressDialog.dismiss();

						AppTools.debug("pepe", "ForgotPwdAct--getPhoneCode:" + result);
						// 将数据转成java对象
                        try {

                            JSONObject rootJson = new JSONObject(result);
                            // Unlike the optInt used in the other handlers, Integer.valueOf fails
                            // on a missing or non-numeric res_code such as "ok", and the broad
                            // catch then shows the network error toast.
                            int resCode = Integer.valueOf(rootJson.getString("res_code"));
                            if (resCode == 1) {// 发送短信成功
                                // 显示计时
                                tv_title.setText(getString(R.string.register_inputcode));
                                // Enabling the finish button here is what lets the user submit the
                                // code, since initView left it unclickable.
                                bnt_finsh.setClickable(true);
                                if (!isTimerRun) {
                                    runTimer();
                                }
                            }  else if (resCode == 4) {
                                // 显示登录过期dialog
                                overdueDialog = dia
                                        .getOverdueDialog(context);
                                overdueDialog.show();
                            } else {
                                AppTools.getToast(context, rootJson.getString("res_msg"));
                            }
                        } catch (Exception e) {
                            AppTools.getToast(context,
                                    getString(R.string.network_err));// 数据解析异常
                        }
									}
				}, param, value, true, false);
	}

	/**
	 * 获取修改密码邮箱
	 */
	private void requestEmail() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context,
					getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("pwd_identify");
		// The address is read from the same input used for the phone number and kept in email so
		// the success branch can display it.
		email = et_phone.getText().toString();
		value.add(email);
		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
				progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_GET_PWD,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (null != progressDialog && progressDialog.isShowing())
							progressDialog.dismiss();
						// 将数据转成java对象
						try {
							Gson gson = new Gson();
							// Gson returns null for a null or empty reply, and the resulting null
							// object or a missing res_code raises an exception caught below, so
							// such replies end in the network error toast.
							CommonParam json = gson.fromJson(result,
									CommonParam.class);
							if (json.getRes_code().equals("1")) {// 忘记密码成功
								// 对应UI修改。修改密码
								ll_phone.setVisibility(View.GONE);
								ll_new.setVisibility(View.VISIBLE);
								tv_email.setText(email);
								complete.setOnClickListener(new MyListener());
							} else if (json.getRes_code().equals("4")) {
								// 显示登录过期dialog
								overdueDialog = dia
										.getOverdueDialog(context);
								overdueDialog.show();
							} else {
								AppTools.getToast(context, json.getRes_msg());
							}
						} catch (Exception e) {
							AppTools.getToast(context, getString(R.string.network_err));// 数据解析异常
						}
					}
				}, param, value, true, false);

	}
	/**
	 * 启动计时器获取手机验证码
	 */
	private void runTimer() {
		// Ticks start one second after scheduling and repeat every second; the label is set to 60
		// at once so it does not wait for the first tick.
		timer = new Timer();
		isTimerRun = true;
		time = 60;
		tv_time.setTextColor(getResources().getColor(
				R.color.app_text_gray1));
		setLavetime(time);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's own thread, so it only updates time and posts to iniTime
				// instead of touching views.
				time = time - 1;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000, 1000);
	}

	/**
	 * 设置验证码时间及样式 计时器结束
	 */
	private void setLavetime(int time) {
		// The countdown ends at zero, or below when ticks came faster than the handler ran: runTimer
		// starts at 60 and the task subtracts one per second, so the label reads 60, 59 … 1 and is
		// reset once, after about 60 seconds.
		if (time > 0) {
			tv_time.setText(time + getString(R.string.register_codeagain));
		} else if (timer != null) {
			timer.cancel();
			timer = null;
			isTimerRun = false;
			tv_time.setTextColor(getResources().getColor(
					R.color.app_text_black));
			tv_time.setText(getText(R.string.register_codeagain_down));
		}

	}

	/**
	 * 验证手机获取的验证码
	 */
	private void requestCheckCode() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context,
					getString(R.string.network_err), 3000).show();
			return;
		}
		initArray();
		param.add("phone_code");
		// phone holds the number saved on the last tap of the code label, so the code is checked
		// against the number that received it, not against whatever the input shows now.
		value.add(phoneCode);
		param.add("phone");
		value.add(phone);
		param.add("type");
		value.add("userpwd");
		progressDialog = dia
				.getLoginDialog(context, getString(R.string.dialog_msg));
		progressDialog.show();

		HttpApi.generalRequest(BaseParam.URL_CHECK_REGISTER_CODE,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (null != progressDialog
								&& progressDialog.isShowing())
							progressDialog.dismiss();
						AppTools.debug("pepe", "ForgotPwdActphoneCode:" + result);

						try {
							JSONObject rootJson = new JSONObject(result);
							int resCode = rootJson.optInt("res_code");

							if (resCode == 1) {// 验证成功

								if (!isTimerRun) {
									runTimer();
								}
								
								// getString throws when session_id is missing; the JSONException
								// is only printed, so no navigation happens and the screen stays
								// open.
								String session_id = rootJson
										.getString("session_id");
								Intent intent = new Intent(context,
										ResetLoginPwdAct.class);
								intent.putExtra("session_id", session_id);
								startActivity(intent);
								// finish() removes this screen, so going back from the reset
								// screen does not return to the code form.
								finish();
							} else if (resCode == 4) {
								// 显示登录过期dialog
								overdueDialog = dia
										.getOverdueDialog(context);
								overdueDialog.show();
							} else {
								String resMsg = rootJson.getString("res_msg");
								if (resMsg != null && !resMsg.equals("")) {
									Toast.makeText(context,
											rootJson.getString("res_msg"), 3000)
											.show();
								} else {
									Toast.makeText(context,
											getString(R.string.http_err), 3000)
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, param, value, true, false);

	}
	// 监听器
	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.register_tv_time:
				// 获取Phone
				phone = et_phone.getText().toString().trim();
				if (AppTools.checkStringNoNull(phone)) {
					// 手机号合法
					if (AppTools.chekPhone(phone)) {
						// 获取验证码
						requestPhoneCode();

					} else {
						Toast.makeText(context,
								getString(R.string.register_et_err_phone),
								3000).show();
					}
				} else {
					Toast.makeText(context,
							getString(R.string.register_et_err_phone), 3000)
							.show();
				}

				break;
			case R.id.register_bnt_finsh:
				// The code is not trimmed; only a completely empty field is rejected before the
				// request is sent.
				phoneCode = et_code.getText().toString();
				if (TextUtils.isEmpty(phoneCode)) {
					Toast.makeText(context,
							getString(R.string.register_et_err_code), 3000)
							.show();
				} else {
					requestCheckCode();
				}
				break;
			case R.id.include_tv_cancel:
				finish();
				break;
			default:
				Toast.makeText(context, R.string.mode_error, 3000).show();
				break;
			}

		}
	}
}
