/*
 * Shows a verified phone number, or lets the user request an SMS code for a new number and submit
 * it for verification. Tapping the code label validates the phone, starts a 60-second countdown
 * and sends the code request. The countdown ticks on a Timer thread and is drawn through a
 * Handler, and isTimerRun blocks new requests until setLavetime sees it reach zero. The finish
 * button becomes clickable once a code request succeeds; it sends the token, user id, typed code
 * and the phone captured at request time.
 */
package com.rd.zwlc.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import org.json.JSONObject;

public class PhoneAct extends MyActivity {
	private Context context = this;
	private TextView tv_title; //标题，提示发送验证码，以及success msg
	private TextView backBtn; //返回按钮
	private TextView tv_time; //获取验证码，时间
	private Button btn_finsh; //完成
	private EditText et_phone; //输入phone号
	private EditText et_code; //输入验证码
	private LinearLayout ll_certified; //是否验证手机号了
	private LinearLayout ll_input_code;
	private TextView tv_phone; //实名手机号
	protected Dialog overdueDialog; //过期dialog
	/**
	 * Seconds left in the countdown; decremented on the Timer thread and read when the Handler
	 * runs on the main thread.
	 */
	private int time;
	/**
	 * The TimerTask runs on a background thread and cannot touch views, so each tick posts an
	 * empty message here and the label update runs on the main thread.
	 */
	Handler iniTime = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			setLavetime(time);
		}
	};
	private Timer timer = null;
	/**
	 * True from runTimer until the countdown ends; while true, taps on the code label do nothing.
	 */
	private boolean isTimerRun = false;
	/**
	 * Set from the trimmed input when a code is requested and reused unchanged by
	 * requestCheckCode, so editing the field afterwards does not change the number being verified.
	 */
	public String phone;
	private String phoneCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phone);
		initBarView();
		initView();
	};

	private void initBarView(){
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText(getString(R.string.accountsafe_phone));
		tv_title.setVisibility(View.VISIBLE);
		backBtn = (TextView) findViewById(R.id.include_tv_cancel);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			} 
		});
	}
	
	private void initView() {
		ll_certified = (LinearLayout) findViewById(R.id.phone_ll_certified);
		ll_input_code = (LinearLayout) findViewById(R.id.phone_ll_input_code);
		tv_phone = (TextView) findViewById(R.id.phone_tv_phone);
		et_phone = (EditText) findViewById(R.id.phone_et_phone);
		et_code = (EditText) findViewById(R.id.phone_et_code);
	 	
		// Status 1 shows the verified panel with the stored number and hides code entry; any other
		// value shows the input panel instead.
		if(BaseParam.REALINFOPARAM.getPhone_status() == 1){//手机号如果验证了
			ll_certified.setVisibility(View.VISIBLE);
			ll_input_code.setVisibility(View.GONE);
			tv_phone.setText(BaseParam.REALINFOPARAM.getPhone());
		}else{//否则没验证
			ll_input_code.setVisibility(View.VISIBLE);
			ll_certified.setVisibility(View.GONE);
		}
		
		tv_time = (TextView) findViewById(R.id.phone_tv_time);
		tv_time.setText("获取验证码");
		tv_time.setOnClickListener(new MyOnClickListener());
		btn_finsh = (Button) findViewById(R.id.register_bnt_finsh);
		btn_finsh.setOnClickListener(new MyOnClickListener());
		// Stays disabled until requestGetCode receives a success response.
		btn_finsh.setClickable(false);
		
		
	}

	
	private void runTimer() {
		
		// Example: the label shows 60 at once, the first tick after one second gives 59, and after
		// sixty ticks time reaches 0 and setLavetime stops the timer.
		timer = new Timer();
		isTimerRun = true;
		time = 60;
		tv_time.setTextColor(getResources().getColor(R.color.app_text_gray1));
		setLavetime(time);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				time--;
				iniTime.sendEmptyMessage(0);
			}
		}, 1000,1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the timer thread would keep posting ticks to the Handler after the activity
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void setLavetime(int time) {
		// At zero, or below when ticks came faster than the Handler ran, the timer is cancelled and
		// cleared once, and the label switches back so a new code can be requested.
		if(time > 0){
			tv_time.setText(time+getString(R.string.register_codeagain));
		}else if (timer != null) {
			timer.cancel();
			timer = null;
			isTimerRun = false;
			tv_time.setTextColor(getResources().getColor(R.color.app_text_black));
			tv_time.setText(getText(R.string.register_codeagain_down));
		}
	}
	
	private void requestGetCode() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("phone");
			value.add(phone);
			param.add("type");
			// Sends type "realphone" with the number; the response res_code is compared as a
			// string.
			value.add("realphone");
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_PHONE_CODE, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					AppTools.debug("pepe", "获取验证码"+result);
					
					try {
						Gson gson = new Gson();
						CommonParam json = gson.fromJson(result, CommonParam.class);
						// Code "1" switches the title to the enter-code prompt and enables finish.
						// runTimer is called only if no countdown is running, which is normally
						// the case because the click handler started it before this request.
						if (json.getRes_code().equals("1")) {
							tv_title.setText(getString(R.string.register_inputcode));
							btn_finsh.setClickable(true);
							if(!isTimerRun){
								runTimer();
							}
						}else if (json.getRes_code().equals("4")) {
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}else {
							AppTools.getToast(context, json.getRes_msg());
						}
					} catch (Exception e) {
						// A response that cannot be parsed into CommonParam, or one without
						// res_code, ends here with the network message.
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			},param,value, true, false);
		}
	}

	private void requestCheckCode() {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("phone_code");
			value.add(phoneCode);
			param.add("phone");
			value.add(phone);
			progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
			progressDialog.show();
			HttpApi.generalRequest(BaseParam.URL_REAL_PHONE, new HttpApi.HttpRequestListener<String>() {
				@Override
				public void requestListener(String result) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					AppTools.debug("pepe", result); 
					try {
						JSONObject rootJson = new JSONObject(result);
						int resCode = rootJson.optInt("res_code");
						// getString throws when res_msg is absent, so a response without it goes
						// to the catch block whatever its code.
						String res_msg = rootJson.getString("res_msg");
						if (resCode == 1) {
							AppTools.getToast(context, "验证成功");
							finish();
						}else if (resCode==4) {
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						}else {
							AppTools.getToast(context, res_msg);
						}
					} catch (Exception e) {
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			},param,value, true, false);
		}
	}

	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_bnt_finsh://完成
				phoneCode = et_code.getText().toString();
				// An empty code shows an error toast instead of sending the request.
				if (AppTools.checkStringNoNull(phoneCode)) {
					requestCheckCode();
				} else {
					Toast.makeText(context, getString(R.string.register_et_err_code), 3000).show();
				}
				break;
			case R.id.phone_tv_time://获取验证码

				phone = et_phone.getText().toString().trim();
				// The number must be non-empty and pass AppTools.chekPhone. A tap during the
				// countdown is ignored without a message, and the countdown starts before the
				// request, so it runs whatever the request outcome.
				if (AppTools.checkStringNoNull(phone) && AppTools.chekPhone(phone)) {
					if (!isTimerRun) {
						runTimer();
						requestGetCode();
					}
				}else {
					Toast.makeText(context, getString(R.string.register_et_err_phone), 3000).show();
				}
				
				break;
			default:
				break;
			}
		}
	}
	
}
