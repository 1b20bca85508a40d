/*
 * Unlocks the app with the current user's saved gesture pattern and then logs in again in the
 * background. The pattern stored under "lock_key_" plus BaseParam.uid in the "settings"
 * preferences is parsed once in onCreate, and each finished draw reported to onPatternDetected is
 * compared with it. On a match the user goes to LockSetupAct if they came from the modify screen;
 * otherwise the stored user name and password are sent to the login URL, and on success the
 * session is kept in MyApplication and preferences and the main tabs open. Wrong draws are counted
 * in the persisted "times" value. Running out of tries, forgetting the pattern or switching
 * account each wipe the saved login and send the user to LoginAct.
 */
package com.rd.zwlc.lock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.LoginAct;
import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.lock.LockPatternView.Cell;
import com.rd.zwlc.lock.LockPatternView.DisplayMode;
import com.rd.zwlc.lock.LockPatternView.OnPatternListener;
import com.rd.zwlc.popup.GetDialog;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.tools.HttpApi.HttpRequestListener;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LandParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手势密码
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class LockAct extends Activity implements OnPatternListener {	
	
	private GetDialog dia; //弹窗类
	
	private MyApplication myApp;					
	private TextView tv_forgot, tv_visitor;	//找回手势密码、访客登录
	private TextView tv_name, tv_hint_hi;
	private LockPatternView lockPatternView;			//手势密码控件
	// Parsed once from patternString in onCreate; every draw is compared against this list, so a
	// pattern saved elsewhere is only seen after the activity is created again.
	private List<Cell> lockPattern;			//密码图案
	private String patternString;			//字符串
	private Toast toast;
	private SharedPreferences preferences;		//存储手势密码用
	private SharedPreferences.Editor editor;
	private Context context = this;							//当前活动
	private Dialog pwdDialog = null;
	private Dialog progressDialog = null;
	protected Dialog overdueDialog;		//密码过期弹出框
	
	private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask = 
			new ArrayList<AsyncTask<Object[],Void,Bitmap>>();
	
	private String usename;					//用户名
	private String pwd;						//密码
	
	// Wrong draws allowed before the saved login is wiped: with the counter at 0, the first to
	// fourth wrong draws show 4, 3, 2 and 1 tries left, and the fifth wrong draw in a row reaches
	// 4 - 4 = 0 and logs out.
	private int ERR_TIMES = 4;			//密码最大错误次数
		
	// Set from the "modify" intent extra; when true a correct draw opens LockSetupAct to record a
	// new pattern instead of logging in, and the reset paths also switch the main tabs back to the
	// first tab.
	private Boolean fromModify = false;		//是否从修改手势密码页面过来

	// Parallel request lists: the name at each index of param goes with the value at the same
	// index, so entries must always be added to both together.
	public ArrayList<String> param = new ArrayList<String>();		//参数
	public ArrayList<String> value = new ArrayList<String>();		//参数值
	
	// Static, so it is shared by all instances; true only during the two seconds after the first
	// back press in exitBy2Click.
	private static Boolean isExit = false;							//调用双击退出函数		true退出
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_lock);
		dia = new GetDialog();
		myApp = (MyApplication) getApplication();
		preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);		//记录手势密码
		editor = preferences.edit();

		fromModify = getIntent().getBooleanExtra("modify", false);
		// The key includes the current uid, so each account keeps its own pattern; with none saved
		// the default is an empty string.
		patternString = preferences.getString("lock_key_"+BaseParam.uid, "");		//获取当前用户手势密码
		AppTools.debug("pepe", "patternString2:"+BaseParam.uid);
		lockPattern = LockPatternView.stringToPattern(patternString);				                       
		
		initToast();		//错误轻量级提示
		initView();			//加载
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		tv_hint_hi = (TextView) findViewById(R.id.lock_hint_hi);
		String sh_username = preferences.getString("realName", "");
		tv_hint_hi.setText("Hi,"+sh_username);
		
	    tv_name = (TextView) findViewById(R.id.lock_hint);
	    // In modify mode the prompt asks for the old pattern, because this screen only checks it
	    // before LockSetupAct records a new one.
	    if(fromModify) tv_name.setText("请输入原手势密码");
	    tv_forgot = (TextView) findViewById(R.id.lock_forgot);
	    tv_forgot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		//忘记手势密码点击事件
				initDialog();
			}
		});
	    
	    tv_visitor = (TextView) findViewById(R.id.lock_visitor);
	    tv_visitor.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			//切换账户
				initChangeAccountDialog();
			}
		});
	    
	    lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
	    lockPatternView.setOnPatternListener(this);
	}

	/**
	 * 忘记密码弹出框
	 */
	private void initDialog() {
		String tag = "忘记密码，请重新登录";
		// Confirming wipes the stored tokens, credentials, flags and this user's pattern, then
		// starts MainTabAct and LoginAct in that order before closing this screen.
		pwdDialog = dia.getHintDialog(context, new OnClickListener() {
			public void onClick(View v) {
				myApp.setLandParam(null);
				SharedPreferences settings = getSharedPreferences("settings",Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
				editor.putString("oauth_token", "");
			    editor.putString("refresh_oken", "");
			    editor.putString("expires_in", "");
			    editor.putString("uid", "");
			    // Must run before BaseParam.uid is cleared below, because the pattern key is built
			    // from the current uid; clearing uid first would target a different key.
			    editor.putString("lock_key_"+BaseParam.uid, null);
			   	editor.putString("userPwd", null);
			   	editor.putString("uesrName", null);
			   	editor.putString("Pwd", null);
			   	editor.putBoolean("pwd_remember", false);
			   	editor.putBoolean("isChecked", false);
			   	editor.putString("istop", null);
			   	editor.commit();
			   	BaseParam.uid="";
				 
				// MainTabAct is started first so that LoginAct, started after it, ends up on top.
				startActivity(new Intent(context, MainTabAct.class));	
				if (fromModify) myApp.getMianTab().getTabHost().setCurrentTab(0);
				Intent intent = new Intent(getApplicationContext(),  LoginAct.class);
		        startActivity(intent);
				pwdDialog.dismiss();
				finish();
			}
		}, tag, true);
		pwdDialog.show();
	}
	
	/**
	 * 更换账户弹出框
	 */
	private void initChangeAccountDialog() {
		String tag = "更换账户，您需要重新登录";
		// Performs the same reset and navigation as the forgot-pattern dialog, with a different
		// prompt text.
		pwdDialog = dia.getHintDialog(context, new OnClickListener() {
			public void onClick(View v) {
				myApp.setLandParam(null);
				SharedPreferences settings = getSharedPreferences("settings",Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
				editor.putString("oauth_token", "");
			    editor.putString("refresh_oken", "");
			    editor.putString("expires_in", "");
			    editor.putString("uid", "");
			    editor.putString("lock_key_"+BaseParam.uid, null);
			   	editor.putString("userPwd", null);
			   	editor.putString("uesrName", null);
			   	editor.putString("Pwd", null);
			   	editor.putBoolean("pwd_remember", false);
			   	editor.putBoolean("isChecked", false);
			   	editor.putString("istop", null);
			   	editor.commit();
			   	BaseParam.uid="";
				 
				startActivity(new Intent(context, MainTabAct.class));	
				if (fromModify) myApp.getMianTab().getTabHost().setCurrentTab(0);
				startActivity(new Intent(context, LoginAct.class));
				pwdDialog.dismiss();
				finish();
			}
		}, tag, true);
		pwdDialog.show();
	}
	
	/**
	 * 手势密码绘画提示
	 */
	private void initToast() {
		View layout = getLayoutInflater().inflate(R.layout.toast_gesture_finish, null);
		TextView tv = (TextView) layout.findViewById(R.id.toast_tv);
		tv.setText(R.string.pwd_error);
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.setDuration(3000);
	}
	
	@Override
	public void onPatternStart() {
		
	}
	
	@Override
	public void onPatternCleared() {
		
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {

	}
	
	@Override
	public void onPatternDetected(List<Cell> pattern) {
		// List.equals compares the cells in order, so the same cells drawn in a different order
		// count as a wrong pattern.
		if(pattern.equals(lockPattern)) {
			if(fromModify) {
				// Old pattern verified: the "mian" extra makes LockSetupAct open the main tabs
				// after the new pattern is saved.
				Intent intent=new Intent(LockAct.this,LockSetupAct.class);
				intent.putExtra("mian", true);
				LockAct.this.startActivity(intent);
				finish();
			} else {
				// A correct draw resets the persisted wrong-draw counter; reading it back gives 0,
				// so orther is 4 here and the check below writes 0 again.
				editor.putInt("times", 0).commit();
				int times = preferences.getInt("times", 0);
				int orther = ERR_TIMES - times;

		    	editor.putBoolean("istop", true);
				if (orther > 0) {
					editor.putInt("times", 0);
				}
				editor.commit();
				
				// Credentials kept in preferences by an earlier successful login in requestLogin.
				usename = preferences.getString("uesrName", null);
				pwd = preferences.getString("Pwd", null);
				requestLogin();				//请求网络登录
			}
		} else {
			lockPatternView.setDisplayMode(DisplayMode.Wrong);
			lockPatternView.clearPattern();
			// The counter lives in preferences, so wrong draws add up across restarts of this
			// screen until a correct draw or a reset sets it back to 0. Example: a stored 2 gives
			// orther 2, the hint shows 2, and 3 is stored.
			int times = preferences.getInt("times", 0);
			int orther = ERR_TIMES - times;
			if (orther > 0) {
				Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);	//抖动效果
				tv_name.startAnimation(shakeAnim);
				tv_name.setText(getString(R.string.lockpattern_error)+orther+getString(R.string.lockpattern_error01));
				tv_name.setTextColor(getResources().getColor(R.color.app_white));
				editor.putInt("times", times+1);
				editor.commit();
			} else {
				// No tries left: nearly the same keys as the forgot-pattern reset are cleared,
				// plus the counter, and LoginAct is told through isFormLock that it was reached
				// from the lock screen.
				myApp.setLandParam(null);
				lockPatternView.clearPattern();
				
				editor.putString("lock_key_"+BaseParam.uid, null);
				editor.putString("oauth_token", "");
			    editor.putString("refresh_oken", "");
			    editor.putString("expires_in", "");
			    editor.putString("uid", "");
			    editor.putInt("times", 0);
			   	editor.putString("userPwd", null);
			   	editor.putString("uesrName", null);
			   	editor.putString("Pwd", null);
			   	editor.putBoolean("pwd_remember", false);
			   	editor.putBoolean("isChecked", false);
			   	editor.commit();
			   	BaseParam.uid="";
				 
				startActivity(new Intent(context, MainTabAct.class));	
				if (fromModify) myApp.getMianTab().getTabHost().setCurrentTab(0);
				Intent intent = new Intent();
				intent.setClass(context, LoginAct.class);
				intent.putExtra("isFormLock", true);
				startActivity(intent);
				finish();
				AppTools.getToast(context, getString(R.string.lockpattern_error_login));
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		// A back press finishes only this activity and consumes the event; every other key goes
		// through the normal dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN	//按下
		         && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {					//返回键
			this.finish();
			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	/**
	 * 双击退出
	 * 两秒内再按一次则退出程序
	 */
	private void exitBy2Click() {
			// The first press shows a hint and arms a two-second timer that clears the flag on the
			// timer's own thread; a second press before it fires calls closeApp.
			if(!isExit) {
				isExit = true;
				Toast.makeText(	
							this, 
							getString(R.string.home_exit), 
							Toast.LENGTH_SHORT).show();
				Timer tExit = new Timer();
				tExit.schedule(new TimerTask() {
					
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
				
			} else {
				closeApp();
			}
	}
	
	
	/**
	 * 退出系统
	 */
	private void closeApp() {
		// Drops the in-memory login and uid, finishes this activity, closes the main tabs if they
		// exist, and finally kills the process, so nothing after it runs.
		myApp.setLandParam(null);
		SharedPreferences settings = getSharedPreferences("settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

	   	editor.commit();
	   	BaseParam.uid="";
		finish();
        if(myApp.getMianTab()!=null){
        	myApp.getMianTab().closeApp();
        }
		Process.killProcess(Process.myPid());
	}
	
	
	//http请求初始化
	public void initArray() {
		// New lists are built on every call, so names and values from an earlier request are
		// dropped and the signing fields always come first.
		param = null;
		value = null;
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		System.gc();
		
		// 取系统当前时间戳           
		long time = System.currentTimeMillis() / 1000;
		System.out.println(time+"时间戳");
		// 应用AppKey
		param.add("appkey");
		value.add(BaseParam.AILC_APPKEY);

		// 签名
		param.add("signa");
		value.add(AppTools.httpPermission(time));
		
		// 时间戳
		param.add("ts");
		value.add(String.valueOf(time));
	}
	
	/**
	 *  请求登录 
	 */
	private void requestLogin() {
		// With no connection only a toast is shown; no dialog or request is started.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context,getString(R.string.network_err),3000).show();
		} else {								//网络通畅
			//签名
			initArray();
			//用户名
			param.add("username");
			value.add(usename);
			//密码
			param.add("password");
			value.add(pwd);
			
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			
			HttpApi.generalRequest(BaseParam.URL_LAND, new HttpRequestListener<String>() {
	
				@Override
				public void requestListener(String result) {
					// The progress dialog is dismissed first in the response callback, whatever
					// the result.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					AppTools.debug("pepe", result);
					// A body that fails to parse, or a response without res_code, throws here and
					// ends in the network-error toast.
					try {
						Gson gson = new Gson();
						LandParam json = gson.fromJson(result, LandParam.class);
						// Code 1 is success: the parsed response becomes the app's login state,
						// the uid and credentials are saved again, and the main tabs replace this
						// screen.
						if (json.getRes_code().equals("1")) {
							
							myApp.setLandParam(json);
							myApp.getLandParam().setUsername(usename);
							// Updating BaseParam.uid also changes which lock_key_ entry later
							// lookups use.
							BaseParam.uid = json.getUid();
							SharedPreferences settings = getSharedPreferences("settings",Context.MODE_PRIVATE);
					        SharedPreferences.Editor editor = settings.edit();
					        editor.putString("resultlijinduo", result);
					        editor.putString("uesrName", usename);											//把用户帐号存入
						   	editor.putString("Pwd", pwd);													//把密码存输
						   	// Both the plain password under Pwd and the AppTools.encryption result
						   	// under userPwd are stored.
						   	editor.putString("userPwd", AppTools.encryption(pwd));			//把加密密码存入
						   	editor.putString("uid", json.getUid());			//把用户ID存入
						   	editor.putBoolean("istop", true);
						   	editor.commit();
						   	myApp.isLand = true;
							startActivity(new Intent(LockAct.this, MainTabAct.class));
							finish();
						// 用户过期 
						} else if (json.getRes_code().equals("4")) {
							// Code 4 opens the overdue dialog; any other code shows the server's
							// res_msg.
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
						} else {
							AppTools.getToast(context, json.getRes_msg());
						}
					} catch (Exception e) {
						AppTools.getToast(context, getString(R.string.network_err));
					}
				}
			}, param, value, true, false);	
		}
	}
	
	/**
	 * 内部类：关闭加载对话框
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message dismisses the progress dialog if it is showing; the message content is
			// ignored.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
