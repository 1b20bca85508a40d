/*
 * Shows the logged-in user's account summary and sends taps on its rows to detail screens. Each
 * onStart sends three server requests on the inherited param/value lists: asset totals, bank-card
 * list and club status. A successful card response chains a fourth request for the real-name
 * status. The asset, card and real-name requests share one res_code scheme: 1 (and also 5 for
 * cards) fills the views, 3 calls requestRefresh and retries, 4 shows the overdue dialog, and 0
 * toasts res_msg. The club response sets club_status, which the row click handler reads when the
 * money-club row is tapped.
 */
package com.rd.zwlc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.AccountSafeAct;
import com.rd.zwlc.activity.center.AuditClubAct;
import com.rd.zwlc.activity.center.BankCardAct;
import com.rd.zwlc.activity.center.CollectedAct;
import com.rd.zwlc.activity.center.MyMoneyClubAct;
import com.rd.zwlc.activity.center.NoClubAct;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.log.AccountTabAct;
import com.rd.zwlc.log.LogInvestAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.RealInfoParam;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 *
 */
public class MyAccountAct extends MyActivity {
    
    private static final String TAG = "MyAccountAct";
    
    private Context context = this;
    private TextView tv_title;
    private RelativeLayout rl_collected, rl_release, rl_bank, rl_invest_record, rl_account_record, rl_money_club, rl_safety;
    private TextView tv_usemoney;//可用余额
    private TextView tv_total;//账户总额
    private TextView tv_collectInterest;//待收总额
	/**
	 * Raw JSON text of the last bank-list response with res_code 1 or 5. It is set only inside
	 * requestCard.
	 */
	protected String bankInfo;

    private TextView tv_ljsy;
    private TextView tv_invest_total;
    private TextView tv_realinfo;
    private TextView tv_bankcard;
    /**
     * Stays 0 until requestMoneyClub's response arrives and is left unchanged when that response
     * carries an unrecognised code. The money-club row reads it at click time.
     */
    private int club_status;//金融会员状态：0 未加入，1 审核中，2 已加入
    private boolean isHaveClub;//金融会员否
    protected Dialog overdueDialog;
    
    /**
     * Set once the real-name request has shown its overdue dialog. Nothing in this class clears
     * it, so that dialog appears at most once per activity instance.
     */
    private Boolean dialogIsShow = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myaccount);
        initBarView();
        initView();
        
    }
    
    /**
     * Runs every time the screen becomes visible again, so balances, cards and club state refresh
     * after returning from a child screen. The initArray call just before requestMoneyClub is
     * needed: that method appends to the shared param and value lists without clearing them, and
     * the two earlier requests have already filled those lists.
     */
    @Override
	protected void onStart() {
		super.onStart();
		requestAssetsInfo(true);
		requestCard(false);
		initArray();
		requestMoneyClub();
	}
    
    private void initBarView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        tv_title.setVisibility(View.VISIBLE);
        findViewById(R.id.actionbar_line).setVisibility(View.GONE);
    }

    
    
    private void initView() {
    	rl_collected = (RelativeLayout) findViewById(R.id.myaccount_rl_collected);
    	rl_release = (RelativeLayout) findViewById(R.id.myaccount_rl_release);
        rl_safety = (RelativeLayout) findViewById(R.id.myaccount_rl);
        rl_bank = (RelativeLayout) findViewById(R.id.myaccount_bank);
        rl_invest_record = (RelativeLayout) findViewById(R.id.myaccount_rl_invest_record);
        rl_account_record = (RelativeLayout) findViewById(R.id.myaccount_rl_account_record);
        rl_money_club = (RelativeLayout) findViewById(R.id.money_club);
        
        // Every row gets its own instance of the same handler class. The handler holds no state,
        // so any instance behaves the same.
        rl_collected.setOnClickListener(new MyOnClickListener());
        rl_release.setOnClickListener(new MyOnClickListener());
        rl_safety.setOnClickListener(new MyOnClickListener());
        rl_bank.setOnClickListener(new MyOnClickListener());
        rl_invest_record.setOnClickListener(new MyOnClickListener());
        rl_account_record.setOnClickListener(new MyOnClickListener());
        rl_money_club.setOnClickListener(new MyOnClickListener());
        
        tv_ljsy = (TextView) findViewById(R.id.myaccount_tv_ljsy);
        tv_total = (TextView) findViewById(R.id.account_tv_total);
        tv_collectInterest = (TextView) findViewById(R.id.myaccount_tv_collectInterest);
        tv_invest_total = (TextView) findViewById(R.id.myaccount_tv_invest_total);
        tv_realinfo = (TextView) findViewById(R.id.myaccount_tv_realinfo);
        tv_bankcard = (TextView) findViewById(R.id.myaccount_tv_bankcard);
    }
    

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            // The network check comes before any navigation. Offline taps only show a toast and
            // start nothing.
            if (!AppTools.hasInternet(context)) {
                Toast.makeText(context, getString(R.string.network_err), 3000).show();
            } else {
                switch (v.getId()) {
                case R.id.myaccount_rl_collected:
                    intent = new Intent(context, CollectedAct.class);
                    break;
                
                
                case R.id.myaccount_rl_release:
                    intent = new Intent(context, AccountTabAct.class);
                    break;
                    
                case R.id.myaccount_rl_invest_record:
                    intent = new Intent(context, LogInvestAct.class);
                    break;
                case R.id.myaccount_rl_account_record:
                    intent = new Intent(context, WaterMoneyAct.class);
                    break;
                case R.id.myaccount_rl:
                    intent = new Intent(context, AccountSafeAct.class);
                    break;
                case R.id.myaccount_bank:
                    intent = new Intent(context, BankCardAct.class);
                    break;
                    
                case R.id.money_club:
                    // The target depends on club_status as last set by requestMoneyClub: 0 opens
                    // NoClubAct, 1 opens AuditClubAct and 2 opens MyMoneyClubAct. For example, a
                    // tap before the club response arrives sees the default 0 and opens NoClubAct.
                    switch (club_status) {
                    case 0:
                        intent = new Intent(context, NoClubAct.class);
                        break;
                    case 1:
                        intent = new Intent(context, AuditClubAct.class);
                        break;
                    case 2:
                        intent = new Intent(context, MyMoneyClubAct.class);
                        break;

                    default:
                        break;
                    }
                    break;

                default:
                    break;
                }
                startActivity(intent);
            }
            
        }
        
    }
    
    /**
     * 获取账户资产信息
     */
    private void requestAssetsInfo(final boolean isShow) {
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        } else {
        	// Clears the inherited param/value lists and refills them with token and uid. The two
        	// lists are parallel, so keys and values must be added in the same order.
        	initArray();
        	param.add("oauth_token");
        	value.add(myApp.getLandParam().getOauth_token());
            param.add("uid");
        	value.add(myApp.getLandParam().getUid());
        	// Only the call from onStart shows the progress dialog. Retries after a refresh pass
        	// false.
        	if (isShow) {
            	progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));//登陆
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_BASIC, new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							// progressDialog is shared by every request on this screen. Whichever
							// response comes back first dismisses the dialog opened here, even the
							// card response.
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								AppTools.debug("pepe", "result+requestAssetsInfo: " +result);
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.getInt("res_code");
								if (resCode == 1) {
									//累计收益 = acc_yesinterest + acc_awardtotal
									double d1 = Double.valueOf(jsonObject.getString("acc_yesinterest")) ;
									double  d2=  Double.valueOf(jsonObject.getString("acc_awardtotal"));
									double ljsy=d1+d2;
									tv_ljsy.setText(AppTools.textMoney(new DecimalFormat("0.00").format(ljsy)));//累计收益
									// The displayed total leaves out the amount still to be
									// collected. For example, acc_total "1000" and
									// acc_collectInterest "200" display as "800.00".
									tv_total.setText(AppTools.textMoney(new DecimalFormat("0.00").format(
											Double.valueOf(jsonObject.getString("acc_total"))-Double.valueOf(jsonObject.getString("acc_collectInterest")))));//账户总额
									tv_collectInterest.setText(AppTools.textMoney(new DecimalFormat("0.00").format(
											Double.valueOf(jsonObject.getString("acc_collectInterest")))));//待收金额
									tv_invest_total.setText(AppTools.textMoney(new DecimalFormat("0.00").format(
											Double.valueOf(jsonObject.getString("acc_usemoney")))));//账户可用余额
									// Stores the available balance on the application object as a
									// two-decimal string and sets the flag recording that it has
									// been fetched.
									myApp.acc_usemoney=new DecimalFormat("0.00").format(Double.valueOf(jsonObject.getString("acc_usemoney")));
									myApp.hasRequestUssmoney=true;
								} else if (resCode == 3) {
									AppTools.debug("pepe", "3");
									requestRefresh(context, new RefreshListener() {//刷新
										public void refreshListener() {
											requestAssetsInfo(false);
										}
									});
								}else if (resCode == 4) {
									AppTools.debug("pepe", "AssetsInfo--over");
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
								}else if (resCode == 0) {
									Toast.makeText(context,jsonObject.getString("res_msg"), 3000).show();
								}
							} catch (Exception e) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							}
						}

					}, param, value, true, true);
		}
        
    }
  //查询银行卡个数
	private void requestCard(final boolean isShow) {
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		} else {
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			
        	if (isShow) {
            	progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));//登陆
				progressDialog.show();
			}
			HttpApi.generalRequest(BaseParam.URL_BANK_LIST, new HttpApi.HttpRequestListener<String>() {
						@Override
						public void requestListener(String result) {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							AppTools.debug("pepe", "result+requestCard: " + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								// res_code is read as a string and then parsed, so both a numeric
								// value and a quoted number are accepted.
								int resCode = Integer.valueOf(jsonObject.getString("res_code"));
								// Codes 1 and 5 both count as success. The card count is the
								// length of bank_list, so two entries display "2张". Only this path
								// goes on to request the real-name status, so that row stays unset
								// when the card request does not succeed.
								if (resCode == 1||resCode==5) {
									bankInfo=result;
									JSONArray bank_list = jsonObject.getJSONArray("bank_list");
									tv_bankcard.setText(bank_list.length()+"张");
									rl_release.setClickable(true);
									requestRealInfo(false);
								}else if (resCode == 3) {
									AppTools.debug("pepe", "3");
									requestRefresh(context, new RefreshListener() {
										
										@Override
										public void refreshListener() {
											requestCard(false);
										}
									});
								}else if (resCode == 4) {
									AppTools.debug("pepe", "cardInfo--over");
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
								}else if (resCode == 0) {
									Toast.makeText(context,jsonObject.getString("res_msg"), 3000).show();
								}
							} catch (Exception e) {
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
								e.printStackTrace();
							}
						}

					}, param, value, true, true);
		}
	}

	/**
	 * 查询实名认证
	 */
	private void requestRealInfo(boolean isShow) {
		// Has no network check of its own. It is reached only from requestCard's success branch,
		// which already passed one.
		initArray();
		param.add("oauth_token");
		value.add(myApp.getLandParam().getOauth_token());
		param.add("uid");
		value.add(myApp.getLandParam().getUid());
		if (isShow) {
    		progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));//登陆
			progressDialog.show();
		}
		HttpApi.generalRequest(BaseParam.URL_REAL_INFO, new HttpApi.HttpRequestListener<String>() {
					@Override
					public void requestListener(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// 应答含姓名、证件号等实名信息，不写入日志
						AppTools.debug("pepe", "result+requestRealInfo");
						System.out.println(getString(R.string.personal_center));
						try {
							JSONObject jsonObject = new JSONObject(result);
							int resCode = Integer.valueOf(jsonObject.getString("res_code"));
							if (resCode == 1) {
								// The real_info object is mapped with Gson onto RealInfoParam and
								// stored in the static BaseParam.REALINFOPARAM, replacing any
								// earlier value. name_status 1 shows verified, and any other value
								// shows unverified.
								JSONObject jsonObject2 = (JSONObject) jsonObject.get("real_info");
								Gson gson =new Gson();
								RealInfoParam param =gson.fromJson(jsonObject2.toString() ,RealInfoParam.class);
								BaseParam.REALINFOPARAM =param;
								if (BaseParam.REALINFOPARAM.getName_status() == 1) {
									tv_realinfo.setText("已认证");
								}else {
									tv_realinfo.setText("未认证");
								}
								// The safety and bank rows become clickable only after a
								// successful real-name response.
								rl_safety.setClickable(true);
								rl_bank.setClickable(true);
							}else if (resCode == 3) {
								AppTools.debug("pepe", "3");
								requestRefresh(context, new RefreshListener() {
									
									@Override
									public void refreshListener() {
										requestRealInfo(false);
									}
								});
							}else if (resCode == 4) {
								// Keeps repeated code-4 responses on this path from stacking
								// further overdue dialogs.
								if (!dialogIsShow) {
									overdueDialog = dia.getOverdueDialog(context);
									overdueDialog.show();
									dialogIsShow = true;
									
									AppTools.debug("pepe", "realinfo--over");
								}
							}else if (resCode == 0) {
								String resMsg = jsonObject.getString("res_msg");
								// An empty message falls back to the generic error text.
								if (resMsg != null && !resMsg.equals("")) {
									Toast.makeText(context,jsonObject.getString("res_msg"), 3000).show();
								}else {
									Toast.makeText(context, getString(R.string.http_err), 3000).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, getString(R.string.http_err), 3000).show();
						}
					}

				}, param, value, true, true);
	}
	
	
    
    /**
     * Sends oauth_token and userId (rather than the uid key the other requests use), with no
     * progress dialog and no network check. The string res_code is compared against three
     * BaseParam constants, which map to club_status 0, 2 or 1.
     */
    private void requestMoneyClub() {
	        	param.add("oauth_token");
	        	value.add(myApp.getLandParam().getOauth_token());
	            param.add("userId");
	        	value.add(myApp.getLandParam().getUid());
	        	HttpApi.generalRequest(BaseParam.URL_CLUB_STATUS, new HttpApi.HttpRequestListener<String>() {
	    			@Override
	    			public void requestListener(String result) {
	    				AppTools.debug("club", "result+requestRealInfo: " + result);
	    				try {
	    					JSONObject jsonObject = new JSONObject(result);
	    					String resCode = jsonObject.getString("res_code");
	    					if (resCode.equals(BaseParam.NO_CLUB_CODE)) {
	    						club_status = 0;
	    						AppTools.debug("club", resCode);
	    					}else if (resCode.equals(BaseParam.HAVE_CLUB_CODE)) {
	    						club_status = 2;
	    						AppTools.debug("club", resCode);
	    					}else if (resCode.equals(BaseParam.AUDIT_CLUB_CODE)) {
	    						AppTools.debug("club", resCode);
	    						club_status = 1;
	    					}
	    				} catch (JSONException e) {
	    					Toast.makeText(context, getString(R.string.http_err), 3000).show();
	    					e.printStackTrace();
	    				}
	    			}

	    		}, param, value, true, true);
	}
    

}
