/*
 * Club home screen for a member: it shows the club's and the user's previous-day amounts and opens
 * the club's sub-screens. Each onStart sends three requests keyed by the user id: one for promoter
 * status, one for club totals and one for the user's own figure. Each request is skipped with a
 * toast when there is no network. Replies arrive through callbacks; the promoter reply sets the
 * shared myApp.isPromoter flag, and the other two fill their text views. A click on the return row
 * reads that flag to choose between the promoter and member screens, so it reflects the last reply
 * handled, or the earlier value if none has arrived yet.
 */
package com.rd.zwlc.activity.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class MyMoneyClubAct extends MyActivity {

	 private TextView tv_back, tv_title;
	 private Context context = this;
	 private TextView club_yesterday_amount, my_yesterday_amount;
	 private RelativeLayout club_name, club_return, club_member, club_friend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_have_club);

		initViewBar();
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Placed in onStart rather than onCreate so the figures and the promoter flag are fetched
		// again whenever the screen comes back to the front.
		requestIsPromoter();
		requestClubInfo();
		requestUserInfo();
	}
	
	/**
	 * Holds no state, so the separate instances made for each view all behave the same; the
	 * clicked view's id alone decides the action.
	 */
	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.include_tv_cancel:
				    finish();
				    break;
						
				case R.id.rl_club_name:
					Intent intent = new Intent(context, ClubNameAct.class);
					startActivity(intent);
					break;
					
				case R.id.rl_club_return:
					// Promoters and members are sent to different return screens.
					if(myApp.isPromoter){
						startActivity(new Intent(context, ClubReturnPromoterAct.class));
					}else{
						startActivity(new Intent(context, ClubReturnMemberAct.class));
					}
					
					break;
					
				case R.id.rl_club_member:
					
					
					break;
					
				case R.id.rl_invite_friend:
					
					
					break;
					
			}
	         
		}
	  }

	
	private void initViewBar(){
		
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("我的财富俱乐部");
		tv_title.setVisibility(View.VISIBLE);
		
		tv_back = (TextView) findViewById(R.id.include_tv_cancel);
		tv_back.setVisibility(View.VISIBLE);
		tv_back.setOnClickListener(new MyOnClickListener());
	}
	
 
	private void initView(){
		club_yesterday_amount = (TextView) findViewById(R.id.club_yesterday_amount);
		my_yesterday_amount = (TextView) findViewById(R.id.my_yesterday_amount);
		
		club_name = (RelativeLayout) findViewById(R.id.rl_club_name);
		club_return = (RelativeLayout) findViewById(R.id.rl_club_return);
		club_member = (RelativeLayout) findViewById(R.id.rl_club_member);
		club_friend = (RelativeLayout) findViewById(R.id.rl_invite_friend);
		
		club_name.setOnClickListener(new MyOnClickListener());
		club_member.setOnClickListener(new MyOnClickListener());
		club_return.setOnClickListener(new MyOnClickListener());
		club_friend.setOnClickListener(new MyOnClickListener());
		
	}
	
	private void requestIsPromoter(){
		 // With no connection the request is not sent, and the flag keeps its previous value.
		 if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_LONG).show();
		}else{
		    // param and value are rebuilt for each of the three requests, with one name and its
		    // value added at matching positions.
		    initArray();
		    param.add("userId");
		    value.add(myApp.getLandParam().getUid());
		    HttpApi.generalRequest(BaseParam.URL_IS_CLUB_PROMOTER, new HttpApi.HttpRequestListener<String>() {
	
			@Override
			public void requestListener(String result) {
				AppTools.debug("isPromoter", "result:"+ result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resCode = jsonObject.getString("res_code");
					// getString throws when a key is absent, so a reply without res_desc goes to
					// the catch even if res_code is valid.
					String resDesc = jsonObject.getString("res_desc");
					System.out.println("res_desc:"+resDesc);
					// Codes are compared as strings; any other code, including the not-joined one,
					// leaves the flag untouched.
					if(resCode.equals(BaseParam.IS_PROMOTER_CODE)){
						myApp.isPromoter = true;
					}else if(resCode.equals(BaseParam.NOT_PROMOTER_CODE)){
						myApp.isPromoter = false;
					}else if(resCode.equals(BaseParam.NOT_JOIN_CLUB)){
						Toast.makeText(context, getString(R.string.not_join_club), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Toast.makeText(context, getString(R.string.http_err), Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
          },param, value, true, true);
		}
		
	}
	
	private void requestUserInfo(){
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_LONG).show();
		}else{
			initArray();
		    param.add("userId");
		    value.add(myApp.getLandParam().getUid());
		    HttpApi.generalRequest(BaseParam.URL_CLUB_USER_INFO, new HttpApi.HttpRequestListener<String>() {
	
			@Override
			public void requestListener(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resCode = jsonObject.getString("res_code");
					// On success only my_yes_to_tender is read; a missing key or bad JSON is only
					// printed, with no toast shown.
					if(resCode.equals(BaseParam.CALL_SUCCESS)){
						String my_yes_amount = jsonObject.getString("my_yes_to_tender");
						my_yesterday_amount.setText(my_yes_amount);
					}else{
						Toast.makeText(context, getString(R.string.call_fail), Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		  }, param, value, true, true);
		}
		
	}
	
	private void requestClubInfo(){
		if(!AppTools.hasInternet(context)){
			Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_LONG).show();
		}else{
			
			initArray();
		    param.add("userId");
		    value.add(myApp.getLandParam().getUid());
		    HttpApi.generalRequest(BaseParam.URL_CLUB_INFO, new HttpApi.HttpRequestListener<String>() {
	
			@Override
			public void requestListener(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resCode = jsonObject.getString("res_code");
					if(resCode.equals(BaseParam.CALL_SUCCESS)){
						// Same pattern as requestUserInfo, but this one reads the club-wide
						// club_yes_total_tender.
						String club_yes_total_tender = jsonObject.getString("club_yes_total_tender");
						club_yesterday_amount.setText(club_yes_total_tender);
					}else{
						Toast.makeText(context, getString(R.string.call_fail), Toast.LENGTH_LONG).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		  }, param, value, true, true);
		}
		
	}
	
}
