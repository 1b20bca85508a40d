/*
 * Verifies the logged-in account's phone number in two server calls: one asks the server to text a
 * code to the number from the "phone" extra, the other submits the code the user types. Both calls
 * fill the param and value lists and use the progressDialog inherited from MyActivity. Both read
 * res_code the same way: 1 succeeds, 3 calls requestRefresh and then repeats the same call, 4
 * shows the login-expired dialog, and 0 shows the server's res_msg. A successful check closes the
 * screen, while a successful send only shows a toast.
 */
package com.rd.zwlc.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

import org.json.JSONObject;

public class VerificationCodeAct extends MyActivity {
    /**
     * Kept as a field so the anonymous listeners and callbacks below can pass the activity as a
     * Context.
     */
    private Context context = this;

    private RelativeLayout actionbarLl;
    private LinearLayout viewLl;
    private TextView titleTv, noTv, obtainCodeTv, stepsTv;
    private ImageView backIv;

    private EditText phoneCodeEt; //手机验证码

    /**
     * Taken from the launching intent; getStringExtra gives null when the extra is absent, and
     * that null is then added unchanged to both requests' value lists.
     */
    private String phone;

    /**
     * Replaced by a new dialog each time a response reports code 4.
     */
    private Dialog overdueDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_verification_code);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");

        initView();
    }

    private void initView() {
        actionbarLl = (RelativeLayout) findViewById(R.id.include_rl_bar);
        viewLl = (LinearLayout) findViewById(R.id.verification_ll);
        titleTv = (TextView) findViewById(R.id.include_tv_title);
        backIv = (ImageView) findViewById(R.id.include_iv_left);
        noTv = (TextView) findViewById(R.id.verification_tv_no);
        obtainCodeTv = (TextView) findViewById(R.id.verification_btn_obtain);
        stepsTv = (TextView) findViewById(R.id.verification_btn_steps);
        phoneCodeEt = (EditText) findViewById(R.id.verification_et_code);

        // The shared include layout's bar and this screen's content area are shown explicitly, and
        // noTv is hidden.
        actionbarLl.setVisibility(View.VISIBLE);
        viewLl.setVisibility(View.VISIBLE);
        titleTv.setText("手机认证");
        backIv.setBackgroundResource(R.drawable.btn_left_back_style);
        noTv.setVisibility(View.GONE);

        // One listener class serves all three clickable views and picks the action by view id.
        obtainCodeTv.setOnClickListener(new MyListener());
        stepsTv.setOnClickListener(new MyListener());
        backIv.setOnClickListener(new MyListener());
    }

    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.verification_btn_obtain: //获取短信验证码
                    request();
                    break;
                case R.id.include_iv_left: //返回
                    finish();
                    break;
                case R.id.verification_btn_steps: //下一步
                    // Only the length is checked: "12345" or "1234567" gets the error toast, while
                    // any six characters, digits or not, go on to requestCheck.
                    if (phoneCodeEt.getText().toString().length() != 6) {
                        AppTools.getToast(context, "请输入正确的手机验证码");
                    } else {
                        requestCheck();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * After initArray, appends each parameter name to param and its value to value at the same
     * index, then posts them to URL_ACCOUNT_PHONE so a code is sent to phone.
     */
    private void request() {
        initArray();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        param.add("pwd_identify");
        value.add(phone);
        param.add("type");
        value.add("realphone");

        // Stored in the inherited progressDialog field, which the response callback checks and
        // dismisses before parsing.
        progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();

        HttpApi.generalRequest(BaseParam.URL_ACCOUNT_PHONE, new HttpApi.HttpRequestListener<String>() {
                    @Override
                    public void requestListener(String result) {
                        System.out.println(result + "手机验证码2");
                        /****************** 加载框 ********************/
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        /****************** 加载框 ********************/
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // optInt yields 0 when res_code is missing or not numeric, so such a
                            // response takes the code 0 branch; codes other than 0, 1, 3 and 4
                            // give the user no feedback at all.
                            int code = jsonObject.optInt("res_code");
                            if (code == 1) { //成功
                                Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
                            } else if (code == 3) { //刷新
                                // The listener runs request() again, which rebuilds both parameter
                                // lists from myApp's current login data.
                                requestRefresh(context, new RefreshListener() {
                                    @Override
                                    public void refreshListener() {
                                        request();
                                    }
                                });
                            } else if (code == 4) { //本地登录过期
                                //弹出登录过期对话框
                                overdueDialog = dia.getOverdueDialog(context);
                                overdueDialog.show();
                            } else if (code == 0) {
                                Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
                            }
                        } catch (Exception e) {
                            // Any JSON error, including a missing res_msg under code 1 or 0, ends
                            // with the generic http_err toast.
                            Toast.makeText(context, getString(R.string.http_err), 3000).show();
                        }
                    }
                }, param, value, true,
                false);
    }

    /**
     * Sends the typed code with phone to URL_REAL_PHONE, building the parameter lists the same way
     * as request().
     */
    private void requestCheck() {
        initArray();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        param.add("phone_code");
        // Read again at submit time; MyListener has already checked that this text is six
        // characters long.
        value.add(phoneCodeEt.getText().toString());
        param.add("phone");
        value.add(phone);
        param.add("type");
        value.add("realphone");

        progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();

        HttpApi.generalRequest(BaseParam.URL_REAL_PHONE, new HttpApi.HttpRequestListener<String>() {
                    @Override
                    public void requestListener(String result) {
                        System.out.println(result);
                        /****************** 加载框 ********************/
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        /****************** 加载框 ********************/
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("res_code");
                            if (code == 1) { //成功
                                AppTools.getToast(context, "手机认证成功");
                                // Only this branch closes the screen; on every other outcome the
                                // user stays and can try again.
                                finish();
                            } else if (code == 3) { //刷新
                                requestRefresh(context, new RefreshListener() {
                                    @Override
                                    public void refreshListener() {
                                        // A refresh here repeats the check, not the code send.
                                        requestCheck();
                                    }
                                });
                            } else if (code == 4) { //本地登录过期
                                //弹出登录过期对话框
                                overdueDialog = dia.getOverdueDialog(context);
                                overdueDialog.show();
                            } else if (code == 0) {
                                Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, getString(R.string.http_err), Toast.LENGTH_LONG).show();
                        }
                    }
                }, param, value, true,
                true);
    }

}
