/*
 * Base screen that sets up the shared application object, a dialog helper and the "settings"
 * preferences in onCreate, so subclasses must call super.onCreate first. Requests are built in the
 * public param and value lists, which initArray recreates with the signing fields before each
 * call. requestRefresh renews the login token and then calls back so the caller can retry.
 */
package com.rd.zwlc.custom;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.popup.GetDialog;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LandParam;

/**
 * 界面基类：请求参数、对话框、登录令牌刷新
 */
public class MyActivity extends Activity {
	public MyApplication myApp;
	public ArrayList<String> param;
	public ArrayList<String> value;
	public Dialog progressDialog;
	public GetDialog dia;
	public SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (MyApplication) getApplication();
		dia = new GetDialog();
		preferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * 每个请求先带上 appkey、签名和时间戳
	 */
	public void initArray() {
		param = new ArrayList<String>();
		value = new ArrayList<String>();
		// Seconds since the epoch, used for both the signature and ts so the two always match.
		long ts = System.currentTimeMillis() / 1000;
		param.add("appkey");
		value.add(BaseParam.AILC_APPKEY);
		param.add("signa");
		value.add(AppTools.httpPermission(ts));
		param.add("ts");
		value.add(String.valueOf(ts));
	}

	/**
	 * 网页地址的参数，与接口请求相同
	 */
	public void initWeb() {
		initArray();
	}

	/**
	 * 刷新登录令牌，成功后回调重试
	 */
	public void requestRefresh(final Context context, final RefreshListener refreshListener) {
		// Starts from fresh signed lists, replacing any lists a previous request built.
		initArray();
		param.add("refresh_token");
		value.add(myApp.getLandParam().getRefresh_token());
		HttpApi.generalRequest(BaseParam.URL_REPLACE, new HttpApi.HttpRequestListener<String>() {
			@Override
			public void requestListener(String result) {
				try {
					JSONObject rootObject = new JSONObject(result);
					int resCode = rootObject.optInt("res_code");
					// 1 stores the new login data in the application and in preferences, then runs
					// the retry callback; 4 shows the overdue dialog; other codes toast res_msg,
					// and getString throws when that key is missing, ending in the catch.
					if (resCode == 1) {
						LandParam land = new Gson().fromJson(result, LandParam.class);
						myApp.setLandParam(land);
						preferences.edit().putString("resultlijinduo", result).putString("uid", land.getUid()).commit();
						refreshListener.refreshListener();
					} else if (resCode == 4) {
						dia.getOverdueDialog(context).show();
					} else {
						Toast.makeText(context, rootObject.getString("res_msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(context, getString(R.string.http_err), Toast.LENGTH_SHORT).show();
				}
			}
		}, param, value, true, false);
	}

	/**
	 * 读取 assets 中的文件
	 */
	public String getFromAssets(String fileName) {
		try {
			InputStream in = getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public interface RefreshListener {
		void refreshListener();
	}
}
