/*
 * Shows a pending club application and lets the user withdraw it. A single listener class handles
 * the back button, the cancel-application row and both buttons of the confirmation dialog,
 * choosing its action by view id. Confirming in the dialog calls requestCancelApply, which checks
 * connectivity, sends the user id and closes the screen when the server reports a successful
 * cancellation.
 */
package com.rd.zwlc.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditClubAct extends MyActivity {

	private Context context = this;
	private TextView tv_title;
	private TextView tv_back;
	private LinearLayout tv_cancel_apply;
	/**
	 * The confirmation dialog is built anew on each tap of the cancel row and read by the two
	 * button cases to dismiss it.
	 */
	private Dialog dialog;
	private Button btn_enture_cancel_apply;
	private Button btn_cancel_cancel_apply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_club_auditing);
		initViewBar();
		initView();
	}

	private void initViewBar() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("我的财富俱乐部");
		tv_title.setVisibility(View.VISIBLE);
		tv_back = (TextView) findViewById(R.id.include_tv_cancel);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new MyOnClickListener());
	}

	private void initView() {
		tv_cancel_apply = (LinearLayout) findViewById(R.id.tv_cancel_apply);
		tv_cancel_apply.setOnClickListener(new MyOnClickListener());
	}

	/**
	 * A new instance is attached to each view; it keeps no state of its own and works through the
	 * activity's fields.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_tv_cancel:
				finish();
				break;
			case R.id.tv_cancel_apply:
				dialog = new Dialog(context);
				dialog.setContentView(R.layout.dialog_cancel_apply_club);
				dialog.show();
				// The dialog's buttons are looked up after setContentView and get the same
				// listener type, so their clicks route back into this switch.
				btn_enture_cancel_apply = (Button) dialog
						.findViewById(R.id.btn_enture_cancel_apply);
				btn_enture_cancel_apply.setOnClickListener(new MyOnClickListener());
				btn_cancel_cancel_apply = (Button) dialog
						.findViewById(R.id.btn_cancel_cancel_apply);
				btn_cancel_cancel_apply.setOnClickListener(new MyOnClickListener());
				break;
			case R.id.btn_enture_cancel_apply:
				// Confirming sends the cancel request; the screen closes once it succeeds.
				dialog.dismiss();
				requestCancelApply();
				break;
			case R.id.btn_cancel_cancel_apply:
				dialog.dismiss();
				break;
			}
		}

	}

	private void requestCancelApply(){
		// Without connectivity only a toast is shown and no request is made.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err),
					Toast.LENGTH_LONG).show();
		} else {
			
			initArray();
			param.add("userId");
			value.add(myApp.getLandParam().getUid());
			
			HttpApi.generalRequest(BaseParam.URL_CANCEL_APPLY_CLUB,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							AppTools.debug("createClub", "result:"+result);
							try {
								JSONObject jsobj;
								jsobj = new JSONObject(result);
								// res_code is read as a string and compared with BaseParam
								// constants; only the cancel-success code closes the screen,
								// CLUB_APPLY_ENTER does nothing, and other codes are ignored.
								String resCode=jsobj.getString("res_code");
								if(resCode.equals(BaseParam.CLUB_CANCEL_APPLY_SUCCESS)){
									finish();
								}else if(resCode.equals(BaseParam.CLUB_APPLY_ENTER)){
									
								}
								
							} catch (JSONException e) {
								// A response that is not JSON or lacks res_code shows the HTTP
								// error toast and leaves the screen open.
								Toast.makeText(context,
										getString(R.string.http_err),
										Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					}, param, value, true, true);
		}
	}
	
}
