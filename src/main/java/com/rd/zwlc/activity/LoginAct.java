/*
 * Login screen: it fills the user name, and the password when the remember box was left checked,
 * from the "settings" preferences, checks that both fields are non-empty, then posts them to
 * BaseParam.URL_LAND through HttpApi. On res_code "1" it stores the parsed LandParam in
 * MyApplication, sets BaseParam.uid, writes the credentials, uid and raw response back to
 * "settings", marks the app as logged in, opens MainTabAct and finishes. Code "4" shows the
 * overdue dialog, and any other code toasts the server message. The preference keys written here
 * are the ones the splash screen reads on the next launch.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LandParam;

/**
 * @ClassName LoginAct
 * @Description 登录页面
 */
@SuppressLint("ShowToast")
public class LoginAct extends MyActivity {
    private static final String TAG = "LoginAct";

    private Button btn_login;
    private EditText et_usename, et_pwd;
    private TextView tv_right, tv_left, tv_title, tv_remember;
    private MyApplication myApp;
    /**
     * Kept so the anonymous listeners and the HTTP callback can build toasts and intents without
     * naming LoginAct.this.
     */
    private Context context = this;
    private String usename, pwd;
    private boolean isRegister = false;
    private boolean newCheck = false;
    private boolean lodCheck = false;
    private LinearLayout ll_remember;
    private CheckBox remember;// 记住密码
    /**
     * Mirrors the stored "pwd_remember" flag at startup; the flag saved after login is taken from
     * the checkbox, not from this field.
     */
    private boolean pwd_remember;
    private boolean isFromMain;
    /**
     * Built by dia.getOverdueDialog and shown only when the server answers res_code "4".
     */
    protected Dialog overdueDialog;
    private boolean isFormLock;// 是否来自手势锁关闭

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        Intent intent = getIntent();
        // Both extras default to false when the caller did not put them.
        isFromMain = intent.getBooleanExtra("isFromMain", false);
        isFormLock = intent.getBooleanExtra("isFormLock", false);
        myApp = (MyApplication) LoginAct.this.getApplication();
        // Both init calls must come before the prefill below, because et_usename, et_pwd and
        // remember are only looked up inside initView.
        initBarView();
        initView();
        SharedPreferences settings = getSharedPreferences("settings",
                Context.MODE_PRIVATE);

        // When the screen is opened from the gesture lock, the saved user name is not filled in.
        if (!isFormLock) {
            // A missing key yields null, which leaves the field empty.
            et_usename.setText(settings.getString("uesrName", null));
        }

        // The checkbox shows the choice saved at the last successful login; the saved password is
        // filled in only when that choice was to remember it.
        pwd_remember = settings.getBoolean("pwd_remember", false);
        remember.setChecked(pwd_remember);
        if (pwd_remember) {
            et_pwd.setText(settings.getString("Pwd", null));
        }
    }

    /**
     * Sets up the shared title bar: the title reads "login", the right text opens RegisterAct on
     * top of this screen, and the left text closes this screen.
     */
    private void initBarView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        tv_title.setText(getString(R.string.login));
        tv_title.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.include_tv_right);
        tv_right.setText(getString(R.string.register));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginAct.this, RegisterAct.class));

            }
        });
        tv_left = (TextView) findViewById(R.id.include_tv_cancel);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginAct.this.finish();
            }
        });

    }

    /**
     * Looks up the form views and wires the login button, the forgot-password link and the
     * remember row.
     */
    private void initView() {
        et_usename = (EditText) findViewById(R.id.login_et_usename);
        et_pwd = (EditText) findViewById(R.id.login_et_pwd);
        btn_login = (Button) findViewById(R.id.login_btn);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read at click time into fields, because requestLogin and its
                // callback use usename and pwd after this handler returns.
                usename = et_usename.getText().toString();
                pwd = et_pwd.getText().toString();
                // An empty user name only shows a toast; no request is sent.
                if (usename.equals("") || usename == null) {
                    Toast.makeText(context,
                            getString(R.string.login_et_err_usename),
                            3000).show();
                } else if (pwd.equals("") || pwd == null) {
                    Toast.makeText(context,
                            getString(R.string.login_et_err_pwd),
                            3000).show();
                } else {

                    // Reached only when both the name and the password are non-empty.
                    requestLogin();
                }

            }
        });
        TextView tv_forget_pwd = (TextView) findViewById(R.id.login_tv_forget_pwd);
        tv_forget_pwd.setClickable(true);
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginAct.this, ForgotPwdAct.class));

            }
        });

        remember = (CheckBox) findViewById(R.id.login_box_remember);
        ll_remember = (LinearLayout) findViewById(R.id.login_ll_remember);
        tv_remember = (TextView) findViewById(R.id.login_tv_remember);
        // The row and its label both flip the checkbox, so a tap anywhere on the row changes it.
        ll_remember.setOnClickListener(new MyListener());
        tv_remember.setOnClickListener(new MyListener());

    }

    /**
     * Flips the remember checkbox for each of the three ids it handles; the three cases do the
     * same thing.
     */
    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.login_ll_remember:
                    if (remember.isChecked()) {
                        remember.setChecked(false);
                    } else
                        remember.setChecked(true);

                    break;

                case R.id.login_box_remember:
                    if (remember.isChecked()) {
                        remember.setChecked(false);
                    } else
                        remember.setChecked(true);

                    break;
                case R.id.login_tv_remember:
                    if (remember.isChecked()) {
                        remember.setChecked(false);
                    } else
                        remember.setChecked(true);

                    break;

            }
        }
    }

    /**
     * Styles the login button from newCheck: white text and clickable when true, dark green text
     * and not clickable when false. When true it also replaces the button's click listener with
     * MyListener.
     */
    private void showBtn() {
        if (newCheck) {
            btn_login.setTextColor(getResources().getColor(R.color.app_white));
            btn_login.setClickable(true);
            btn_login.setOnClickListener(new MyListener());

        } else {
            btn_login.setTextColor(getResources().getColor(
                    R.color.btn_font_dark_green));
            btn_login.setClickable(false);
        }
    }

    /**
     * 登陆服务的请求
     */
    private void requestLogin() {
        // Without a network connection only a toast is shown, and neither the dialog nor the
        // request is started.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err),
                    3000).show();
        } else {
            initArray();
            // Names and values are added in pairs, so entry i of param matches entry i of value.
            param.add("username");
            value.add(usename);
            param.add("password");
            value.add(pwd);

            // The progress dialog stays up until the callback's first step dismisses it.
            progressDialog = dia.getLoginDialog(context,
                    getString(R.string.dialog_msg));
            progressDialog.show();

            HttpApi.generalRequest(BaseParam.URL_LAND,
                    new HttpApi.HttpRequestListener<String>() {

                        @Override
                        public void requestListener(String result) {
                            // Dismisses only if the dialog still exists and is showing.
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            AppTools.debug("pepe", result);
                            // A body Gson cannot parse, or one that it turns into null, throws
                            // inside this block and ends in the network-error toast below.
                            try {
                                Gson gson = new Gson();
                                LandParam json = gson.fromJson(result,
                                        LandParam.class);
                                // "1" means success.
                                if (json.getRes_code().equals("1")) {
                                    myApp.setLandParam(json);
                                    myApp.getLandParam().setUsername(
                                            usename);
                                    // The uid is also kept in the static BaseParam.uid for other
                                    // screens that read it during this run.
                                    BaseParam.uid = json.getUid();
                                    SharedPreferences settings = getSharedPreferences(
                                            "settings", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = settings
                                            .edit();
                                    // The raw response is saved so that LoginingAct can rebuild
                                    // LandParam on the next launch without logging in again.
                                    editor.putString("resultlijinduo", result);
                                    editor.putString("uesrName", usename);
                                    // The password is always saved; onCreate shows it again only
                                    // when pwd_remember is true.
                                    editor.putString("Pwd", pwd);
                                    editor.putString("userPwd",
                                            AppTools.encryption(pwd));
                                    editor.putString("uid", json.getUid());
                                    editor.putBoolean("istop", true);
                                    editor.putBoolean("pwd_remember",
                                            remember.isChecked());
                                    // commit writes synchronously, so the values are on disk
                                    // before the next screens read "settings".
                                    editor.commit();

                                    myApp.isLand = true;
                                    Intent intent = new Intent();
                                    intent.setClass(context, MainTabAct.class);
                                    // MainTabAct is started first and RegisterFinishAct is then
                                    // put on top when isRegister is set. finish() then takes the
                                    // login screen off the back stack.
                                    startActivity(intent);
                                    if (isRegister) {
                                        Intent intent11 = new Intent();
                                        intent11.setClass(context,
                                                RegisterFinishAct.class);
                                        startActivity(intent11);
                                    }
                                    finish();
                                } else if (json.getRes_code().equals("4")) {
                                    AppTools.debug("pepe", "login--over");
                                    overdueDialog = dia.getOverdueDialog(context);

                                    overdueDialog.show();
                                } else {

                                    // Any other code shows the server's res_msg.
                                    AppTools.getToast(context,
                                            json.getRes_msg());
                                }

                            } catch (Exception e) {
                                AppTools.getToast(context,
                                        getString(R.string.network_err));
                            }
                        }
                    }, param, value, true, false);
        }
    }
}
