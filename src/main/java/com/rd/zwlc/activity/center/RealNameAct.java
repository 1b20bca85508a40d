/*
 * Collects a real name and an ID number, and lets the submit button turn white and clickable only
 * while the name is 2 to 5 characters long and the number is exactly 15 or 18 characters. Two text
 * watchers keep the nameCheck and numberCheck flags current and call showBtn after every edit. On
 * click, AppTools checks the contents. If both pass, a query URL with the login token, uid, name
 * and card number opens ThirdPartyPaymentAct for a result. The returned message is shown as a
 * toast, and the screen closes when the returned code is "1".
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;

@SuppressLint("ShowToast")
public class RealNameAct extends MyActivity {
    private static final String TAG = "RealNameAct";
    private Context context = this;
    private Button certification;
    /**
     * Set only by NameMyTextWatcher and read by showBtn. It stays false until the name field is
     * first edited.
     */
    private boolean nameCheck = false;
    /**
     * Set only by NumberMyTextWatcher. Like nameCheck, it stays false until its field changes.
     */
    private boolean numberCheck = false;
    private TextView backBtn;
    private TextView tv_title;
    protected Dialog overdueDialog;
    private EditText etUserName;
    private EditText etNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_real_name);
        initBarView();
        initView();
    }

    private void initBarView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        tv_title.setText(getString(R.string.real_name));
        tv_title.setVisibility(View.VISIBLE);
        backBtn = (TextView) findViewById(R.id.include_tv_cancel);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The watchers added here are what drive showBtn. After the initial setup, the button's colour
     * and clickability change only as the user types.
     */
    private void initView() {
        certification = (Button) findViewById(R.id.real_btn_submit);
        etUserName = (EditText) findViewById(R.id.real_et_name);
        etNumber = (EditText) findViewById(R.id.real_et_nmb);
        certification.setClickable(false);
        certification.setOnClickListener(new MyListener());
        etUserName.addTextChangedListener(new NameMyTextWatcher());
        etNumber.addTextChangedListener(new NumberMyTextWatcher());
    }

    /**
     * Both flags must be true to enable the button. For example, a 2-character name with an
     * 18-character number gives white text and a clickable button. A 6-character name gives dark
     * green text and an unclickable button, whatever the number is.
     */
    private void showBtn() {
        if (nameCheck && numberCheck == true) {
            if (nameCheck == true) {
                certification.setTextColor(getResources().getColor(
                        R.color.app_white));
                certification.setClickable(true);
                // Registering the listener again here keeps the click handler attached each time
                // the button is re-enabled.
                certification.setOnClickListener(new MyListener());
            }
        } else {
            certification.setTextColor(getResources().getColor(
                    R.color.btn_font_dark_green));
            certification.setClickable(false);
        }
    }

    private class NameMyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Length counts characters, not bytes. A 2-character name passes, and a 6-character
            // name fails.
            if (s.toString().length() < 2 || s.toString().length() > 5) {
                nameCheck = false;

            } else {
                nameCheck = true;
            }
            showBtn();
        }
    }

    private class NumberMyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the two exact lengths pass. A 17-character entry, for example, leaves
            // numberCheck false.
            if (s.toString().length() == 15 || s.toString().length() == 18) {
                numberCheck = true;
            } else {
                numberCheck = false;
            }
            showBtn();

        }
    }

    /**
     * Button点击事件监听类
     */
    private class MyListener implements View.OnClickListener {
        private String etn;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.real_btn_submit:
                    // The watchers only check lengths; these AppTools calls check content at
                    // submit time. The name is tested first, so an invalid name shows the name
                    // hint even when the card number is also bad.
                    if (AppTools.checkRealName(etUserName.getText().toString())) {
                        if (AppTools.checkIdCard(etNumber.getText().toString())) {
                            requestRealName();
                        } else {
                            AppTools.getToast(context,
                                    getString(R.string.hint_input_real_card));
                        }
                    } else {
                        AppTools.getToast(context,
                                getString(R.string.hint_input_real_name));
                    }
                    break;
            }
        }
    }

    /**
     * Builds the verification URL and hands it to ThirdPartyPaymentAct. The request code ties the
     * returned result back to onActivityResult.
     */
    private void requestRealName() {
        // initWeb is called before any add. param and value are parallel lists, and entry i of one
        // pairs with entry i of the other in the loop below.
        initWeb();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        param.add("realname");
        value.add(etUserName.getText().toString());
        param.add("card_id");
        value.add(etNumber.getText().toString());

        Uri.Builder builder = new Uri.Builder();
        // The host constant is set as an already-encoded path. appendQueryParameter encodes each
        // name and value, so characters such as spaces in the name are escaped.
        builder.encodedPath(BaseParam.URL_HOST);
        builder.appendEncodedPath(BaseParam.WEB_ADD_REAL_LIFO);
        for (int i = 0; i < param.size(); i++) {
            builder.appendQueryParameter(param.get(i), value.get(i));
        }
        Uri uri = builder.build();
        AppTools.debug("pepe", "url" + uri.toString());
        Intent intent = new Intent(context, ThirdPartyPaymentAct.class);
        intent.putExtra(BaseParam.ACT_INTENT_PARAM_URL, uri.toString());
        AppTools.debug("pepe", "第三方支付账户");
        intent.putExtra(BaseParam.ACT_INTENT_PARAM_BARNAME, "实名认证");
        startActivityForResult(intent, BaseParam.ACT_FORRESULT_REQUESTCODE_REALNAME);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 认证页面返回：提示结果，成功后关闭
        if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_REALNAME && data != null) {
            AppTools.getToast(context, data.getStringExtra(BaseParam.ACT_INTENT_PARAM_RESMSG));
            // Comparing from the literal avoids an exception when the code extra is absent. Any
            // value other than "1" keeps the screen open so the user can retry.
            if ("1".equals(data.getStringExtra(BaseParam.ACT_INTENT_PARAM_RESCOCE))) {
                finish();
            }
        }
    }

}
