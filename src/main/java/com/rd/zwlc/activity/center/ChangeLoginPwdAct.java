/*
 * Lets the signed-in user change the login password. The submit button starts disabled; text
 * watchers on the old and new fields set lodCheck and newCheck while the length is 8 to 16, and
 * showBtn enables the button only when both are true. A click runs further checks on all three
 * fields, then request posts the old and new password with type userpwd. Success saves the new
 * password to preferences and closes the screen, code 4 opens the re-login dialog, and any other
 * code shows the server message.
 */
package com.rd.zwlc.activity.center;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.CommonParam;

/**
 * 修改登录密码页面
 */
public class ChangeLoginPwdAct extends MyActivity {
    private Context context = ChangeLoginPwdAct.this;
    private TextView tv_title, backBtn;// 标题栏
    private EditText lodPassWord, newPassWord, newConfirmPassWord;
    private Button submitBtn;// 确认按钮
    private CheckBox showPassword;//显示密码
    /**
     * Each flag is true while its field holds 8 to 16 characters; both start false, so the button
     * starts disabled.
     */
    private boolean lodCheck = false, newCheck = false;
    protected Dialog overdueDialog;// 重新登录界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_amendlogin);
        initBarView();
        initView();
    }

    /**
     * 初始化标题栏
     */
    private void initBarView() {
        this.tv_title = (TextView) findViewById(R.id.include_tv_title);
        this.tv_title.setText(getString(R.string.change_login_pwd));
        this.tv_title.setVisibility(View.VISIBLE);
        this.backBtn = (TextView) findViewById(R.id.include_tv_cancel);
        this.backBtn.setVisibility(View.VISIBLE);
        this.backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    private void initView() {
        lodPassWord = (EditText) findViewById(R.id.amend_et_old);
        newPassWord = (EditText) findViewById(R.id.amend_et_new);
        newConfirmPassWord = (EditText) findViewById(R.id.amend_et_again);
        submitBtn = (Button) findViewById(R.id.amend_btn);
        // Stays disabled until both watched fields pass the length check; the confirm field has no
        // watcher and is only checked on click.
        submitBtn.setClickable(false);
        lodPassWord.addTextChangedListener(new LodMyTextWatcher());
        newPassWord.addTextChangedListener(new NewMyTextWatcher());

    }

    /**
     * Both fields are read at send time: pswd carries the old password, newpswd the new one, and
     * type is fixed to userpwd.
     */
    private void request() {
        initArray();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        param.add("pswd");
        value.add(lodPassWord.getText().toString());
        param.add("newpswd");
        value.add(newPassWord.getText().toString());
        param.add("type");
        value.add("userpwd");
        // The progress dialog is always created and shown here, so the reply handler dismisses it
        // without a null check.
        progressDialog = dia.getLoginDialog(context,
                getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest(BaseParam.URL_RESET_PASSWORD,
                new HttpApi.HttpRequestListener<String>() {

                    @Override
                    public void requestListener(String result) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppTools.debug("login", result);
                        Gson gson = new Gson();
                        // The reply is parsed as a CommonParam and res_code is compared as a
                        // string, so "1" means success and "4" opens the re-login dialog.
                        CommonParam param = gson.fromJson(result, CommonParam.class);
                        if (param.getRes_code().equals("1")) {
                            AppTools.getToast(context, "登陆密码已修改");
                            // The new password is read again from the field when the reply arrives
                            // and stored encrypted under "userPwd" and plain under "Pwd", so a
                            // later saved login uses it.
                            preferences.edit()
                                    .putString("userPwd", AppTools.encryption(newPassWord.getText().toString()))
                                    .putString("Pwd", newPassWord.getText().toString())
                                    .commit();
                            finish();
                        } else if (param.getRes_code().equals("4")) {
                            overdueDialog = dia.getOverdueDialog(context);
                            overdueDialog.show();
                        } else {
                            AppTools.getToast(context, param.getRes_msg());
                        }
                    }
                }, param, value, true, false);
    }

    /**
     * 两个密码长度都合格时才允许提交
     */
    private void showBtn() {
        // Runs after every edit in either watched field; with 8 characters in the old field and 12
        // in the new one the button turns on, and a 17th character in either turns it off again.
        if (lodCheck && newCheck) {
            submitBtn.setTextColor(getResources().getColor(R.color.app_white));
            submitBtn.setClickable(true);
            // A new listener is attached each time the button is enabled; when disabled,
            // setClickable(false) blocks taps while the last listener stays set.
            submitBtn.setOnClickListener(new MyListener());
        } else {
            submitBtn.setTextColor(getResources().getColor(R.color.btn_font_dark_green));
            submitBtn.setClickable(false);
        }
    }

    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.include_iv_left:
                    finish();

                    break;
                case R.id.amend_btn:
                    String lodPwd = lodPassWord.getText().toString();
                    String newPwd = newPassWord.getText().toString();
                    String pwdAgain = newConfirmPassWord.getText().toString();
                    // Checks run in order and only the first failure is shown: empty fields, the
                    // checkPwd format rule, the length of the new password, then whether the
                    // confirmation matches.
                    if (!AppTools.checkStringNoNull(lodPwd)) {
                        AppTools.getToast(context, "原密码不能为空");
                    } else if (!AppTools.checkStringNoNull(newPwd)) {
                        AppTools.getToast(context, "新密码不能为空");
                    } else if (!AppTools.checkStringNoNull(pwdAgain)) {
                        AppTools.getToast(context, "请再次输入新密码");
                    } else if (!AppTools.checkPwd(newPwd)) {// 验证密码失败
                        AppTools.getToast(context,
                                getString(R.string.hint_new_pwd_format_error));
                    } else if (newPwd.length() < 8 || newPwd.length() > 16) {// 密码长度不对

                        // The new password must be 8 to 16 characters, the same rule the watcher
                        // uses; the old password's length is enforced only by the button being
                        // enabled.
                        AppTools.getToast(context,
                                getString(R.string.register_et_err_pwd_length));
                    } else if (!newPwd.equals(pwdAgain)) {
                        AppTools.getToast(context,
                                getString(R.string.register_et_err_pwd_again));

                    } else {
                        request();
                    }

                    break;

                default:
                    break;
            }

        }
    }

    private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            // A checked box masks the new password and an unchecked one shows it; only the
            // new-password field is affected.
            if (arg1) {
                newPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                newPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }

    }

    /**
     * Only afterTextChanged does work: it recomputes newCheck from the whole text, so pasting or
     * deleting any amount of text is handled the same way.
     */
    private class NewMyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (arg0.toString().length() >= 8 && arg0.toString().length() <= 16) {
                newCheck = true;
                showBtn();
            } else {
                newCheck = false;
                showBtn();
            }

        }

    }

    /**
     * Applies the same 8 to 16 length rule to the old password and updates lodCheck.
     */
    private class LodMyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable arg0) {
            if (arg0.toString().length() >= 8 && arg0.toString().length() <= 16) {
                lodCheck = true;
                showBtn();
            } else {
                lodCheck = false;
                showBtn();
            }

        }

    }
}
