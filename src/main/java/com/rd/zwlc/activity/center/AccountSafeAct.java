/*
 * Shows the account-security screen. Each time it resumes, it posts the token and uid to the
 * real-info endpoint and stores the parsed result in the shared BaseParam.REALINFOPARAM. setData
 * then fills the identity, phone, email and payment rows from that object, making a row tappable
 * only while that item is still missing. One listener class handles every tap, and the handlers
 * for those four rows read the same shared object. Turning the gesture lock on or off first
 * requires the login password, checked against the stored hash. Logout clears the stored
 * credentials and the in-memory login state, then returns to the main tab host.
 */
package com.rd.zwlc.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.lock.LockAct;
import com.rd.zwlc.lock.LockSetupAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.RealInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户安全
 * */
public class AccountSafeAct extends MyActivity{
	private LinearLayout ll_identity,ll_phone,ll_email,ll_payment,ll_gesture,ll_amendgesture;
	private View ll_amendlogin;
	private ImageView iv_identity,iv_phone,iv_email,iv_payment,payment;
	private TextView tv_identity,tv_phone,tv_email,tv_payment,tv_title,backBtn,tv_identity_cardid;
	private Button btn_exit,btn_gesture;
	private Context context=this;
	private boolean isRealInfo=false,isCard=false;
	protected Dialog overdueDialog;
	private Dialog hintDialog=null;
	private String sh_pwd;
	/**
	 * Mirrors the "isChecked" preference. True means the modify-gesture row is shown and the
	 * switch shows the "on" image; changeCheckBox flips it.
	 */
	public boolean isChecked;
	private Toast toast;
	/**
	 * Password prompt shown before the gesture switch can change; it is built once in initDialog
	 * and reused on every tap.
	 */
	private Dialog pwdDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_accountsafe);
		initBarView();
		initView();
		initDialog();
		initToast();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting here rather than in onCreate refreshes the rows after returning from the
		// phone, email, real-name or payment screens that those rows open.
		requestRealInfo();
	}
	/**初始化头部view*/
	private void initBarView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("账户安全");
		tv_title.setVisibility(View.VISIBLE);
		backBtn=(TextView) findViewById(R.id.include_tv_cancel);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new MyOnClickListener());
	}
	private void initView() {
		ll_identity=(LinearLayout) findViewById(R.id.accountsafe_ll_identity);
		ll_identity.setOnClickListener(new MyOnClickListener());
		iv_identity=(ImageView) findViewById(R.id.accountsafe_iv_identity);
		tv_identity=(TextView) findViewById(R.id.accountsafe_tv_identity);
		tv_identity_cardid=(TextView) findViewById(R.id.accountsafe_tv_identity_cardid);
		ll_phone=(LinearLayout) findViewById(R.id.accountsafe_ll_phone);
		iv_phone=(ImageView) findViewById(R.id.accountsafe_iv_phone);
		ll_phone.setOnClickListener(new MyOnClickListener());
		tv_phone=(TextView) findViewById(R.id.accountsafe_tv_phone);
		ll_email=(LinearLayout) findViewById(R.id.accountsafe_ll_email);
		ll_email.setOnClickListener(new MyOnClickListener());
		iv_email=(ImageView) findViewById(R.id.accountsafe_iv_email);
		tv_email=(TextView) findViewById(R.id.accountsafe_tv_email);
		ll_payment=(LinearLayout) findViewById(R.id.accountsafe_ll_payment);
		ll_payment.setOnClickListener(new MyOnClickListener());
		iv_payment=(ImageView) findViewById(R.id.accountsafe_iv_payment);
		tv_payment=(TextView) findViewById(R.id.accountsafe_tv_payment);
		ll_amendlogin=(LinearLayout) findViewById(R.id.accountsafe_ll_amendlogin);
		ll_amendlogin.setOnClickListener(new MyOnClickListener());
		ll_gesture=(LinearLayout) findViewById(R.id.accountsafe_ll_gesture);
		ll_gesture.setOnClickListener(new MyOnClickListener());
		btn_gesture=(Button) findViewById(R.id.accountsafe_btn_gesture);
		// The switch image only shows the state. Because the image itself is not clickable, taps
		// reach the surrounding ll_gesture row, which opens the password dialog.
		btn_gesture.setClickable(false);
		
		ll_amendgesture=(LinearLayout) findViewById(R.id.accountsafe_ll_amendgesture);
		ll_amendgesture.setOnClickListener(new MyOnClickListener());
		btn_exit=(Button) findViewById(R.id.accountsafe_btn_exit);
		btn_exit.setOnClickListener(new MyOnClickListener());
		// preferences comes from MyActivity; a missing key counts as the gesture lock being off.
		isChecked=preferences.getBoolean("isChecked", false);
		if(isChecked){
			ll_amendgesture.setVisibility(View.VISIBLE);
			btn_gesture.setBackgroundResource(R.drawable.on);
		}else{
			ll_amendgesture.setVisibility(View.GONE);
			btn_gesture.setBackgroundResource(R.drawable.off);
		}
	}
	@Override 
	protected void onStart() {
		super.onStart();
	}
	private void initDialog(){
		String tag = "请输入<font color=\"#13b02a\">示例钱包</font>的登录密码";
		// The first listener belongs to the cancel button and the second to the confirm button.
		// Both, like the cancel listener below, clear the shared dia.et_input so the next opening
		// starts empty.
		pwdDialog=dia.getInputDialog(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdDialog.dismiss();
				dia.et_input.setText("");
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored password is reread on every confirm, and startCheckPwd compares
				// against this field, so it must be set before that call.
				sh_pwd = preferences.getString("userPwd", "");
				String pwd=dia.et_input.getText().toString();
				if(!pwd.equals("")&&pwd!=null){
					pwdDialog.dismiss();
					// On a match with no gesture key saved for this uid, startSetup opens
					// LockSetupAct and closes this screen, and changeCheckBox still flips the
					// switch afterwards. If a key already exists, only the switch flips.
					if (startCheckPwd(pwd)) {//输入正确，进入手势密码设置页面
						String key = preferences.getString("lock_key_"+BaseParam.uid, null);
						if (key == null) {
							startSetup();
						}
						changeCheckBox();
					}else{
						AppTools.getToast(context, "密码不正确");
					}
					dia.et_input.setText("");
				}else{
					AppTools.getToast(AccountSafeAct.this, "请输入登录密码");
				}
			}
		},  Html.fromHtml(tag), "请输入登录密码", true);
		pwdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dia.et_input.setText("");
			}
		});
	}
	/**
	 * Hashes the input with AppTools.encryption and returns true only when it equals sh_pwd
	 * exactly. sh_pwd is read from "userPwd" just before this is called, so a missing value
	 * arrives as "", not null.
	 */
	private Boolean startCheckPwd(String pwd) {//用sh存储的密码与输入的密码比对
		if(!sh_pwd.equals(AppTools.encryption(pwd))){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * Turning off writes false for "isChecked" and null for the gesture key of the current uid.
	 * Turning on changes only the views and the field, with no preference written here.
	 */
	private void changeCheckBox() {
		if(isChecked){
			//取消密码
			ll_amendgesture.setVisibility(View.GONE);
			isChecked=false;
			btn_gesture.setBackgroundResource(R.drawable.off);
			preferences.edit().putBoolean("isChecked", isChecked).commit();
			preferences.edit().putString("lock_key_"+BaseParam.uid, null).commit();
		}else{
			//使用手势密码
			ll_amendgesture.setVisibility(View.VISIBLE);
			isChecked=true;
			btn_gesture.setBackgroundResource(R.drawable.on);
		}
	}
	private void startSetup() {//设置密码
		Intent intent = new Intent(this,LockSetupAct.class);
		intent.putExtra("mian",true);
		startActivity(intent);
		// This screen closes right after launching setup, so the changeCheckBox call that follows
		// in the confirm handler updates a finishing activity.
		finish();
		AppTools.getToast(context, "密码正确");
	}
	private void initToast() {
			View layout = getLayoutInflater().inflate(
					R.layout.toast_gesture_finish, null);
			TextView tv=(TextView) layout.findViewById(R.id.toast_tv);
			tv.setText(R.string.pwd_error);
			toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setView(layout);
			toast.setDuration(3000);
		
	}
	private void requestRealInfo() {
		// param and value are parallel lists read by index, so each name must be added together
		// with its value in the same order.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		progressDialog = dia.getLoginDialog(context,
				getString(R.string.dialog_msg));
		progressDialog.show();
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO,
				new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppTools.debug("pepe", "result+requestRealInfo: "+ result);
						System.out
								.println(getString(R.string.personal_center)
										+ result);
						try {
							JSONObject jsonObject = new JSONObject(
									result);
							// Code 1 carries the real_info object. Code 3 calls requestRefresh,
							// which re-runs this whole request from its callback. Code 4 shows the
							// expired-session dialog, and code 0 toasts the server's res_msg. Any
							// other code does nothing beyond dismissing the progress dialog.
							int resCode = jsonObject.optInt("res_code");
							if (resCode == 1) {
								// get throws JSONException when real_info is absent; that
								// exception and unparsable text both end in the network-error
								// toast.
								JSONObject realInfoObject = (JSONObject) jsonObject
										.get("real_info");
								Gson gson = new Gson();
								RealInfoParam param = gson.fromJson(realInfoObject.toString(), RealInfoParam.class);
								// setData and the row click handlers read this global, not a field
								// of this screen, so the value outlives this activity.
								BaseParam.REALINFOPARAM=param;
									setData();
							} else if (resCode == 3) {
								requestRefresh(context,
										new RefreshListener() {
											@Override
											public void refreshListener() {
												requestRealInfo();
											}
										});
							} else if (resCode == 4) {
								overdueDialog = dia
										.getOverdueDialog(context);
								overdueDialog
										.show();
							} else if (resCode == 0) {
								AppTools.getToast(context,
										jsonObject
												.getString("res_msg"));
							}
						} catch (JSONException e) {
							AppTools.getToast(context,
									getString(R.string.network_err));
						}

					}
				}, param, value, true, true);

	}
	private void setData() {
		// Both the identity and payment rows depend on trust_api_id. An empty id shows "未认证" and
		// "未开通" with the arrows visible and the rows clickable. A non-empty id fills the identity
		// row with the real name and card id, and shows the id itself in red in the payment row,
		// with both rows locked.
		RealInfoParam realInfoParam=BaseParam.REALINFOPARAM;
		/**实名认证*/
		if (TextUtils.isEmpty(realInfoParam.getTrust_api_id()) ){//判断是否认证
				tv_identity.setText("未认证");
				tv_identity_cardid.setVisibility(View.GONE);
				iv_identity.setVisibility(View.VISIBLE);
				ll_identity.setClickable(true);
		} else {
			tv_identity.setText(realInfoParam.getRealname());
			tv_identity_cardid.setText(realInfoParam.getCard_id());
			tv_identity.setTextColor(getResources().getColor(R.color.app_text_gray));//设置字体颜色
			iv_identity.setVisibility(View.GONE);
			ll_identity.setClickable(false);
		}
		/**手机绑定*/
		if (realInfoParam.getPhone_status() == 1) {
			tv_phone.setText(realInfoParam.getPhone());
			iv_phone.setVisibility(View.GONE);
			ll_phone.setClickable(false);
		} else {
			// Any phone_status other than 1, including 0, counts as unbound; email_status below
			// follows the same rule.
			tv_phone.setText("未绑定");
			iv_phone.setVisibility(View.VISIBLE);
			ll_phone.setClickable(true);
		}
		/**邮箱绑定*/
		if (realInfoParam.getEmail_status() == 1) {
			tv_email.setText(realInfoParam.getEmail());
			iv_email.setVisibility(View.GONE);
			ll_email.setClickable(false);
		} else {
			tv_email.setText("未绑定");
			iv_email.setVisibility(View.VISIBLE);
			ll_email.setClickable(true);
		}
		/**支付账户开通*/
		if (!TextUtils.isEmpty(realInfoParam.getTrust_api_id())) {
			tv_payment.setText(realInfoParam.getTrust_api_id());
			tv_payment.setTextColor(Color.RED);
			iv_payment.setVisibility(View.GONE);
			ll_payment.setClickable(false);
		} else {
			tv_payment.setText("未开通");
			tv_payment.setTextColor(getResources().getColor(R.color.app_text_gray));//设置字体颜色
			iv_payment.setVisibility(View.VISIBLE);
			ll_payment.setClickable(true);
		}
	}
	private void requestOpenPay() {
		// Builds the page address from URL_HOST plus the WEB_ADD_REAL_LIFO path, then appends
		// every param/value pair as a query parameter in list order, e.g.
		// ?uid=…&realname=…&card_id=…. appendQueryParameter percent-encodes each name and value.
		initWeb();
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("realname");
		value.add(BaseParam.REALINFOPARAM.getRealname());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		param.add("card_id");
		value.add(BaseParam.REALINFOPARAM.getCard_id());
		
		Uri.Builder builder = new Uri.Builder();
		// encodedPath takes the host string as already-encoded text, so it goes into the address
		// unchanged.
		builder.encodedPath(BaseParam.URL_HOST);
		builder.appendEncodedPath(BaseParam.WEB_ADD_REAL_LIFO);
		for (int i = 0; i < param.size(); i++) {
			builder.appendQueryParameter(param.get(i), value.get(i));
		}
		Uri uri = builder.build();
		AppTools.debug("pepe", "url" + uri.toString());
		Intent intent = new Intent(context, ThirdPartyPaymentAct.class);
		intent.putExtra(BaseParam.ACT_INTENT_PARAM_URL, uri.toString());
		AppTools.debug("pepe", "第三方支付账户");
		intent.putExtra(BaseParam.ACT_INTENT_PARAM_BARNAME, "开通账户");
		// The result comes back to onActivityResult, which only forwards to super; the rows are
		// refreshed by onResume instead.
		startActivityForResult(intent, BaseParam.ACT_FORRESULT_REQUESTCODE_REALNAME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
	}
	private class MyOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_tv_cancel:
				finish();
				break;
			case R.id.accountsafe_ll_identity://实名认证
				// This row and the three below read the account info, so a tap before it has come
				// does nothing.
				if(BaseParam.REALINFOPARAM==null) break;
				// Real-name verification requires a bound phone first; any phone_status other than
				// 1 shows a toast instead.
				if(!(BaseParam.REALINFOPARAM.getPhone_status() ==1)){
					Toast.makeText(context, "请先绑定手机", 3000).show();
				}else{
					//跳转到实名验证页面
					startActivity(new Intent(context,RealNameAct.class));
				}
				break;
			case R.id.accountsafe_ll_phone://手机绑定
				if(BaseParam.REALINFOPARAM==null) break;
				startActivity(new Intent(context,
						PhoneAct.class));
				break;
			case R.id.accountsafe_ll_email://邮箱绑定
				if(BaseParam.REALINFOPARAM==null) break;
				Intent intent=new Intent(context,EmailAdressAct.class);
				// Request code 1 gets no special handling in onActivityResult; the email row
				// updates through the request made in onResume.
				startActivityForResult(intent, 1);
				break;
			case R.id.accountsafe_ll_payment://支付账户开通
				if(BaseParam.REALINFOPARAM==null) break;
				// An empty real name blocks opening the payment account, since the opened page is
				// built with realname and card_id.
				if(TextUtils.isEmpty(BaseParam.REALINFOPARAM.getRealname())){
					Toast.makeText(context, "请通过实名认证", 3000).show();
				}else{
					requestOpenPay();// web
				}
				break;
			case R.id.accountsafe_ll_amendlogin://修改登录密码
				startActivity(new Intent(context, ChangeLoginPwdAct.class));
				break;
			case R.id.accountsafe_ll_gesture://使用手势密码
				pwdDialog.show();
				break;
			case R.id.accountsafe_ll_amendgesture://修改手势密码
				// The gesture key is read from the "settings" preferences file. An existing key
				// opens LockAct in modify mode; otherwise startSetup sends the user to create one
				// and closes this screen.
				SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
				String key = settings.getString("lock_key_"+BaseParam.uid, null);
				if (key != null) {
					Intent gestureintent = new Intent(AccountSafeAct.this, LockAct.class);
					gestureintent.putExtra("modify", true);
					startActivity(gestureintent);
				}else{startSetup();}
				break;
			case R.id.accountsafe_btn_exit://退出
				hintDialog = dia.getHintDialog(context,
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {//退出当前账号
								hintDialog.dismiss();
								/****************移除账号*****************/
								// 本地保存用户名和密码的数据
								SharedPreferences.Editor editor = preferences.edit();
								// Every stored credential and token key is overwritten with null
								// and both flags with false in one editor, committed together.
								editor.putString("uesrName", null);
								editor.putString("userPwd", null);  
								editor.putString("Pwd", null);
								editor.putString("istop", null);
								editor.putString("oauth_token", null);
								editor.putString("refresh_oken", null);
								editor.putString("expires_in", null);
								editor.putString("uid", null);
								editor.putString("phone", null);
								// The key name is built from BaseParam.uid, so it has to be
								// cleared here, before uid is blanked below.
								editor.putString("lock_key_"+BaseParam.uid, null);
								editor.putBoolean("pwd_remember", false);
								editor.putBoolean("isChecked", false);
								editor.commit();
								// Clearing the in-memory login state and the shared real-info
								// object makes the four data rows ignore taps until a later
								// successful request.
								myApp.setLandParam(null);
								myApp.isLand = false;
								BaseParam.REALINFOPARAM=null; 
								BaseParam.uid="";
								/****************移除账号*结束****************/
								
								AppTools.getToast(context, "您已成功退出当前帐号！");
								Intent intent=new Intent(context,MainTabAct.class);
								// isExit is passed as the string "true", not as a boolean extra.
								intent.putExtra("isExit", "true");
								startActivity(intent);
								// Switches the existing main tab host to its first tab before this
								// screen finishes.
								myApp.getMianTab().getTabHost().setCurrentTab(0);
								finish();
								System.err.println("+++++++++++++++");
							}
						},getString(R.string.other_dialog_exit), true);
				hintDialog.show();
				break;
			default:
				break;
			}
		}	
	}
	
	
	
}
