/*
 * Reads the current user's saved gesture pattern from the "settings" preferences on each broadcast
 * and tests whether the action is ACTION_CLOSE_SYSTEM_DIALOGS while a pattern exists.
 */
package com.rd.zwlc.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.vo.BaseParam;

public class PowerBroadcastReciver extends BroadcastReceiver {

	private MyApplication myApp;
	private SharedPreferences preferences;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		myApp = (MyApplication) context.getApplicationContext();
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Null means this uid has no saved pattern, for example after a reset put null under the
		// key.
		String key = preferences.getString("lock_key_"+BaseParam.uid, null);						//判断手势密码是否存在
		if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action) && key != null) {
		}
	}

}
