/*
 * Lets the user change the trade password: the old password, the new one and a confirmation are
 * checked on the device, then sent with the stored oauth token and uid to the reset-password
 * endpoint with type "paypwd". Two text watchers record in lodCheck and newCheck whether the old
 * and new passwords are 8 to 16 characters long. showBtn reads both flags to recolor and enable
 * the submit button. A tap on submit runs the field checks in order and calls request only when
 * all of them pass. The reply is parsed with Gson into CommonParam, and its res_code chooses
 * between closing the page, the overdue dialog and a message toast.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.CommonParam;

/**
 * 修改交易密码页面
 */
public class ChangePayPwdAct extends MyActivity {

    private Context context = this;

    private TextView tv_title;
    private TextView tv_right;
    private TextView backBtn;

    private EditText lodPassWord;
    private EditText newPassWord;
    private EditText newConfirmPassWord;
    private Button submitBtn;
    /**
     * Set by the old-password watcher and true only while the old password is 8 to 16 characters
     * long; newCheck does the same for the new password, and showBtn needs both to be true.
     */
    private boolean lodCheck = false;
    private boolean newCheck = false;
    protected Dialog overdueDialog;

    private CheckBox showPassword;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_amendlogin);

        initBarView();
        initView();
    }

    // 关于toolbar的初始化
    private void initBarView() {

        tv_title = (TextView) findViewById(R.id.include_tv_title);
        tv_title.setText(getString(R.string.change_pay_pwd));
        tv_title.setVisibility(View.VISIBLE);

        backBtn = (TextView) findViewById(R.id.include_tv_cancel);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new MyOnClickListener());

        tv_right = (TextView) findViewById(R.id.include_tv_right);
        tv_right.setText("找回");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new MyOnClickListener());

    }

    private void initView() {
        lodPassWord = (EditText) findViewById(R.id.amend_et_old);
        lodPassWord.setHint("请输入原交易密码");
        newPassWord = (EditText) findViewById(R.id.amend_et_new);
        newConfirmPassWord = (EditText) findViewById(R.id.amend_et_again);
        submitBtn = (Button) findViewById(R.id.amend_btn);
        // The button starts disabled, and only showBtn turns it on, once both length flags are
        // true.
        submitBtn.setClickable(false);

        // The confirmation field has no watcher, so whether it matches is checked only on submit
        // and never affects the button state.
        lodPassWord.addTextChangedListener(new LodMyTextWatcher());
        newPassWord.addTextChangedListener(new NewMyTextWatcher());

    }

    private void request() {

        // param and value are parallel lists: each name added to param pairs with the value added
        // right after it at the same index, so the add calls must stay in pairs.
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
        value.add("paypwd");

        HttpApi.generalRequest(BaseParam.URL_RESET_PASSWORD,
                new HttpApi.HttpRequestListener<String>() {

                    @Override
                    public void requestListener(String result) {

                        AppTools.debug("login", result);
                        System.out.println(result);
                        Gson gson = new Gson();
                        CommonParam json = gson.fromJson(result,
                                CommonParam.class);

                        // Code "1" shows the success toast and closes the page, "4" shows the
                        // dialog from dia.getOverdueDialog, and any other code toasts the server's
                        // res_msg. The codes are compared as strings, so getRes_code must not
                        // return null here.
                        if (json.getRes_code().equals("1")) {

                            AppTools.getToast(context, "支付密码修改成功！");
                            finish();
                        } else if (json.getRes_code().equals("4")) {
                            overdueDialog = dia.getOverdueDialog(context);
                            overdueDialog.show();
                        } else {
                            AppTools.getToast(context, json.getRes_msg());
                        }
                    }
                }, param, value, true, false);

    }

    /**
     * The non-short-circuit & gives the same result as && on two booleans. Example: an old
     * password of 8 characters and a new one of 5 leave newCheck false, so the button stays dark
     * green and unclickable. Three more characters in the new field make both flags true, and the
     * button turns white and clickable.
     */
    private void showBtn() {
        if (lodCheck & newCheck) {

            submitBtn.setTextColor(getResources().getColor(R.color.app_white));
            submitBtn.setClickable(true);
            // The click listener is attached the first time both flags are true. When a flag later
            // drops to false, the else branch only clears clickable and recolors, and the listener
            // stays attached.
            submitBtn.setOnClickListener(new MyOnClickListener());

        } else {
            submitBtn.setTextColor(getResources().getColor(
                    R.color.btn_font_dark_green));
            submitBtn.setClickable(false);
        }
    }

    private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
            if (arg1 == true) {
                // 点击了"显示"
                newPassWord
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
            } else {
                // 没有点击"显示"
                newPassWord
                        .setTransformationMethod(PasswordTransformationMethod
                                .getInstance());

            }
        }

    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.amend_btn:
                    // The checks run in order and stop at the first failure, each showing one
                    // toast: old password present, new password accepted by AppTools.checkPwd, new
                    // length from 8 to 16, then new password equal to the confirmation.
                    String lodPwd = lodPassWord.getText().toString();
                    String newPwd = newPassWord.getText().toString();
                    String pwdAgain = newConfirmPassWord.getText().toString();

                    // 判断旧密码是否为空
                    if (!AppTools.checkStringNoNull(lodPwd)) {
                        AppTools.getToast(context, "原密码不能为空");
                    }
                    // 检测新密码是否合法
                    else if (!AppTools.checkPwd(newPwd)) {
                        AppTools.getToast(
                                context,
                                getString(R.string.hint_new_pwd_format_error));
                    } else if (newPwd.length() < 8 || newPwd.length() > 16) {
                        Toast.makeText(ChangePayPwdAct.this, getString(R.string.register_et_err_pwd_length) , 3000).show();
                    } else {
                        // 检测2次密码是否一致
                        if (!newPwd.equals(pwdAgain)) {
                            Toast.makeText(ChangePayPwdAct.this, getString(R.string.register_et_err_pwd_again) ,3000 ).show();
                        } else {
                            request();
                        }
                    }

                    break;
                case R.id.include_tv_cancel:
                    finish();
                    break;

            }
        }
    }

    /**
     * Only afterTextChanged does any work. It recomputes lodCheck from the whole current text on
     * every edit, so deleting below 8 characters or typing past 16 clears the flag again.
     */
    private class LodMyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

            if (s.toString().length() >= 8 && s.toString().length() <= 16) {
                lodCheck = true;
                showBtn();
            } else {
                lodCheck = false;
                showBtn();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    private class NewMyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() >= 8 && s.toString().length() <= 16) {
                newCheck = true;
                showBtn();
            } else {
                newCheck = false;
                showBtn();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }
}
