/*
 * Screen for a user with no club, with a button that asks the server to create one for the current
 * user id. Without a network it shows a toast and sends nothing. When the reply code matches the
 * success constant, it opens a dialog whose confirm row closes both the dialog and this screen. A
 * JSON failure shows the HTTP error toast.
 */
package com.rd.zwlc.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

import org.json.JSONException;
import org.json.JSONObject;

public class NoClubAct extends MyActivity {

	 private TextView tv_back, tv_title;
	 private Context context = this;
	 private Button LaunchBtn;
	 
	 private RelativeLayout rl_ensure;
	 /**
	  * Set to true only in the success branch of the create request.
	  */
	 private boolean isCreateSuccess;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_no_club);

		initViewBar();
		initView();
	}
	
	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.include_tv_cancel:
				    finish();
				    break;
						
				case R.id.launch_club:
					// Each tap sends its own create request.
					requestLaunchClub();
					
					break;
					
			}
	         
		}
	  }

	
	private void initViewBar(){
		
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("财富俱乐部");
		tv_title.setVisibility(View.VISIBLE);
		
		tv_back = (TextView) findViewById(R.id.include_tv_cancel);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new MyOnClickListener());
	}
	
 
	private void initView(){
		LaunchBtn = (Button) findViewById(R.id.launch_club);
		LaunchBtn.setOnClickListener(new MyOnClickListener());
		
	}
	
	private void requestLaunchClub(){
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_LONG).show();
		}else{
			initArray();
		    param.add("userId");
		    value.add(myApp.getLandParam().getUid());
		    HttpApi.generalRequest(BaseParam.URL_CREATE_CLUB, new HttpApi.HttpRequestListener<String>() {
	
				@Override
				public void requestListener(String result) {
					AppTools.debug("createClub", "result:"+result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String resCode = jsonObject.getString("res_code");
						if(resCode.equals(BaseParam.CREATE_CLUB_SUCCESS)){
							isCreateSuccess = true;
							if(isCreateSuccess){
							// The dialog is a local variable read inside the click listener below,
							// so it must stay effectively final.
							Dialog dialog = new Dialog(NoClubAct.this);
							dialog.setContentView(R.layout.dialog_club_auditing);
							// Looked up on the dialog, since rl_ensure lives in the dialog's
							// layout and not in the activity's.
							rl_ensure = (RelativeLayout) dialog.findViewById(R.id.rl_ensure);
							rl_ensure.setOnClickListener(new View.OnClickListener() {
						
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									// Finishing after the dismiss returns the user to the previous
									// screen once they confirm the notice.
									finish();
								}
							});
							dialog.show();
						  }
						}else if(resCode.equals(BaseParam.CLUB_NUMBER_MAX)){
							
						}
					} catch (JSONException e) {
						// Raised when the reply is not JSON or has no res_code key.
						Toast.makeText(context, getString(R.string.http_err), Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
		
	       },param, value, true, true);
		}
	}
}
