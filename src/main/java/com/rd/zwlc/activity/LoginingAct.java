/*
 * Splash screen that starts a worker on creation. The worker waits 1.5 seconds and then picks the
 * next screen from the "settings" preferences written by LoginAct. Meanwhile onCreate restores the
 * login state: with a stored uid it rebuilds LandParam from the saved response and marks the app
 * as logged in, otherwise it marks it as logged out. The worker opens MainTabAct when there is no
 * uid, MainTabAct with lock=1 when the uid has no lock_key_ entry, and LockAct otherwise.
 */
package com.rd.zwlc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.lock.LockAct;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LandParam;

/**
 * 
 * @ClassName LoginingAct
 * @Description 判断是否存在uid、key选择进入哪个页面，并且在页面存在调转页面的线程
 */
public class LoginingAct extends MyActivity {
	// 启动页已离开（返回键或切到后台）时，线程不再打开下一页；回到启动页时重新计时
	private volatile boolean isStop = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logining);
		new Thread(new MyThread()).start();// 开始新线程
		SharedPreferences settings = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		String isuid = settings.getString("uid", "");
		String resultlijinduo = settings.getString("resultlijinduo", "");
		if (isuid.equals("")) {
			myApp.isLand = false;
		} else {
			Gson gson = new Gson();
			LandParam json = gson.fromJson(resultlijinduo, LandParam.class);
			myApp.setLandParam(json);
			myApp.isLand = true;
		}
		String key = settings.getString("lock_key_" + BaseParam.uid, null);
		Intent intent = getIntent();
		System.out.println("mainTab" + key);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStop = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the splash screen clears the flag and starts a new worker, so the full
		// 1.5 second wait runs again.
		isStop = false;
		new Thread(new MyThread()).start();
	}

	// 线程类
	public class MyThread implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(1500);
				// Checked after the wait, so a splash screen that was left or finished during the
				// delay opens nothing.
				if (isStop || isFinishing()) {
					return;
				}

				SharedPreferences settings = getSharedPreferences("settings",
						Context.MODE_PRIVATE);

				// Sets the global uid, or null when no login was ever saved, before it is used to
				// build the lock key.
				BaseParam.uid = settings.getString("uid", null);

				String key = settings.getString("lock_key_" + BaseParam.uid, null);

				if (BaseParam.uid == null) {
					Intent intent = new Intent(LoginingAct.this, MainTabAct.class);

					startActivity(intent);
					finish();

				} else {
					Intent intent;
					if (key == null) {
						intent = new Intent(LoginingAct.this, MainTabAct.class);
						intent.putExtra("lock", 1);
					} else {
						intent = new Intent(LoginingAct.this, LockAct.class);
						intent.putExtra("mian", true);
					}
					startActivity(intent);
					finish();

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

}
