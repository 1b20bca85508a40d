/*
 * Runs a withdrawal. When the screen opens it fetches the user's bank cards and shows the bank
 * name and last four digits of the first card, whose id becomes the card to withdraw to. The
 * amount field allows at most two decimals and no leading zero, and the submit button checks the
 * amount against myApp.acc_usemoney before it builds a URL with the token, uid, bank_id and money.
 * ThirdPartyPaymentAct opens that URL; when it returns under the withdraw request code, this
 * activity toasts success for result "1" and closes.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BankParam;
import com.rd.zwlc.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现
 */
@SuppressLint("ShowToast")
public class WithdrawAct extends MyActivity {
    private static final String TAG = "WithdrawAct";
    private Context context = this;
    /** 余额 */
    private TextView tv_release;
    /** 选择银行卡布局 */
    private LinearLayout ll_bank;
    /** 提现金额 */
    private EditText et_money;
    /** 返回 */
    private TextView tv_left;
    /** 提现步骤 */
    private Button steps;
    /** 选择银行卡布局 */
    private LinearLayout chooseBank;
    /** 银行对应的卡号 */
    private TextView bankCard;

    /** 判断是否显示等待框 */
    private boolean isShow;

    private TextView tv_title;

    private String withdrawValue;
    private String bank_name;
    /** 银行卡号 */
    private String bank_account;
    /**
     * Starts as the intent's "bank_id" (68 when absent) and is replaced by the first card's id
     * once the bank list loads; the withdrawal sends whatever value it holds at tap time.
     */
    private int bank_id;
    /**
     * The trimmed amount, taken on each submit tap and used both by the checks and in the
     * withdrawal URL.
     */
    private String money;

    /** 过期弹出框 */
    private Dialog overdueDialog = null;
    private Dialog hintDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdraw);

        Intent intent = getIntent();
        bank_id = intent.getIntExtra("bank_id", 68);// 默认68

        // isShow still holds its default false here, so the first bank-list request shows no
        // progress dialog.
        requestCard(isShow);
        initBarView();
        initView();

        BaseParam.WITHDRAWALACT = this;
    }

    /** 初始化actionbar的text */
    private void initBarView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.withdrawal);

        // 返回事件
        tv_left = (TextView) findViewById(R.id.include_tv_cancel);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tv_release = (TextView) findViewById(R.id.withdraw_tv_release);// 余额（可用）
        // The balance shown is the same myApp.acc_usemoney value that the submit check compares
        // against.
        tv_release.setText(AppTools.textMoney(myApp.acc_usemoney));

        ll_bank = (LinearLayout) findViewById(R.id.withdraw_ll_bank);
        ll_bank.setOnClickListener(new MyListener());

        bankCard = (TextView) findViewById(R.id.withdraw_tv_bank);

        steps = (Button) findViewById(R.id.withdrawal_btn_steps);

        et_money = (EditText) findViewById(R.id.withdraw_et_money);
        et_money.addTextChangedListener(new MoneyTextWatcher());

        steps.setOnClickListener(new MyListener());
        steps.setClickable(true);
    }

    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.withdrawal_btn_steps:
                    // The checks run in order, and the first failure stops with its own toast:
                    // more than the balance, then a format AppTools.checkPoint rejects, then zero
                    // or less. With a balance of 100, "150" fails the first check and "0" fails
                    // the third.
                    money = et_money.getText().toString().trim();

                    /*********************** 判断输入的资金是否超过可用余额 ********************************************/
                    if (Double.valueOf(AppTools.piontTo0(money)) > Double.valueOf(AppTools
                            .piontTo0(myApp.acc_usemoney))) {
                        Toast.makeText(context, getString(R.string.toinvest_but_err), 3000)
                                .show();
                        break;
                    }
                    // Reads the field again rather than money, so checkPoint sees the untrimmed
                    // text.
                    if (!AppTools.checkPoint(et_money.getText().toString())) {
                        AppTools.getToast(context, getString(R.string.hint_input_money_error));
                        break;
                    }

                    if (Double.valueOf(AppTools.piontTo0(money)) <= 0) {// 提现金额须大于0
                        AppTools.getToast(context, getString(R.string.hint_add_money));
                        break;
                    }

                    startThirdPartyToWithdrawal();
                    break;
                case R.id.include_iv_left: // 返回
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The full list is kept in BaseParam.PARAM, but only its first card is shown and used; isShow
     * controls only the progress dialog, and the refresh retry passes false.
     */
    private void requestCard (boolean isShow) { // 请求银行列表

        // With no connection nothing is sent and bankCard is left unchanged.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000)
                    .show();

        } else {
            initArray();
            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());
            param.add("uid");
            value.add(myApp.getLandParam().getUid());

            if (isShow) {
                progressDialog = dia.getLoginDialog(context,
                        getString(R.string.dialog_msg));
                progressDialog.show();
            }

            HttpApi.generalRequest(BaseParam.URL_BANK_LIST,
                    new HttpApi.HttpRequestListener<String>() {
                        @Override
                        public void requestListener(String result) {
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            AppTools.debug("pepe", "result+requestCard: " + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Unlike optInt, getString followed by Integer.valueOf throws on a
                                // missing or non-numeric res_code, which ends in the catch toast.
                                int code = Integer.valueOf(jsonObject.getString("res_code"));
                                // Codes 1 and 5 are both handled as a list that contains cards.
                                if (code == 1 || code == 5) {// 有卡
                                    // 1、解析返回的数据
                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("bank_list");
                                    Gson gson = new Gson();
                                    List<BankParam> vos = gson.fromJson(
                                            jsonArray.toString(),
                                            new TypeToken<List<BankParam>>() {
                                            }.getType());
                                    BaseParam.PARAM = (ArrayList<BankParam>) vos;
                                    // 显示银行卡后4位
                                    int accountLength = vos.get(0).getBank_account().length();//卡号的长度
                                    bank_name = vos.get(0).getBank_name();//银行名称
                                    bank_id = vos.get(0).getId();//提现到显示的这张卡
                                    bank_account = vos.get(0)
                                            .getBank_account()
                                            .substring(accountLength - 4, accountLength);//只截取后四位
                                    bankCard.setText(bank_name + bank_account);
                                } else if (code == 3) {// 刷新
                                    // 重新请求数据时不显示等待框
                                    AppTools.debug("pepe", "3");
                                    // Passes false so the retry after requestRefresh opens no
                                    // second progress dialog.
                                    requestRefresh(context, new RefreshListener() {
                                        @Override
                                        public void refreshListener() {
                                            requestCard(false);
                                        }
                                    }
                                    );
                                } else if (code == 4) {// 本地登录信息与服务器不相符
                                    AppTools.debug("pepe", "cardInfo--over");
                                    overdueDialog = dia.getOverdueDialog(context);
                                    overdueDialog.show();
                                } else if (code == 0) {
                                    Toast.makeText(context,
                                            jsonObject.getString("res_msg"), 3000)
                                            .show();
                                }
                            } catch (Exception e) {// 没有卡时候 解析异常
                                // An empty bank_list makes vos.get(0) throw, so a user with no
                                // cards also ends up here with the http_err toast.
                                Toast.makeText(context,
                                        getString(R.string.http_err),
                                        3000).show();

                                e.printStackTrace();
                            }

                        }
                    }, param, value, true, true);
        }

    }

    /**
     * 提现、第三方支付
     */
    private void startThirdPartyToWithdrawal () {
        // The four pairs are appended in matching order to param and value, and the loop below
        // pairs them by index.
        initWeb();
        /*********************** 参数 ********************************************/
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        param.add("bank_id");
        value.add(bank_id + "");
        param.add("money");
        value.add(money);
        /*********************** 参数 ********************************************/
        Uri.Builder builder = new Uri.Builder();
        // Host and WEB_TONEWCASH are added as already-encoded path segments, while
        // appendQueryParameter encodes each name and value.
        builder.encodedPath(BaseParam.URL_HOST);
        builder.appendEncodedPath(BaseParam.WEB_TONEWCASH);
        for (int i = 0; i < param.size(); i++) {
            builder.appendQueryParameter(param.get(i), value.get(i));
        }
        Uri uri = builder.build();
        AppTools.debug("pepe", "url" + uri.toString());
        /*********************** 跳转页面并带基本数据 ********************************************/
        Intent intent = new Intent(context, ThirdPartyPaymentAct.class);
        intent.putExtra(BaseParam.ACT_INTENT_PARAM_URL, uri.toString());
        intent.putExtra(BaseParam.ACT_INTENT_PARAM_BARNAME, "提现");
        AppTools.debug("WithdrawAct", "aa" + getString(R.string.withdrawal));
        // The outcome comes back in onActivityResult under ACT_FORRESULT_REQUESTCODE_WITHDRAW.
        startActivityForResult(intent, BaseParam.ACT_FORRESULT_REQUESTCODE_WITHDRAW);
    }

    /**
     * 获取第三方页面回调状态
     */
    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {// 获取第三方页面回调状态
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; this one always ends in finish(), whether or not the
        // payment screen returned data.
        if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_WITHDRAW) {
            if (data != null && data.getExtras() != null) {
                String result = data.getExtras().getString(BaseParam.ACT_INTENT_PARAM_RESCOCE);
                String msg = data.getExtras().getString(BaseParam.ACT_INTENT_PARAM_RESMSG);
                // Only the string "1" gives the success toast; any other result is just logged
                // along with its message.
                if (result.equals("1")) {
                    Toast.makeText(context, "提现成功", Toast.LENGTH_SHORT).show();
                }
                AppTools.debug("pepe", "result:" + result + "---msg:" + msg);
            }

            finish();
        }
    }

    /**
     * 监听输入框
     */
    private class MoneyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {
            // Keeps at most two digits after the point: "12.345" has its point at index 2 and 6 -
            // 1 - 2 = 3 digits after it, so it is cut to subSequence(0, 5), "12.34", with the
            // cursor at the end.
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    // setText calls this watcher again with the shortened text, which passes every
                    // check, so it does not loop.
                    et_money.setText(s);
                    et_money.setSelection(s.length());
                }
            }
            // Text that is just "." becomes "0.", with the cursor placed after the point at
            // position 2.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                et_money.setText(s);
                et_money.setSelection(2);
            }

            // A leading zero followed by anything other than a point is cut back to "0": typing
            // "05" leaves "0" with the cursor at 1, while "0.5" is kept.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1
                    && !s.toString().substring(1, 2).equals(".")) {

                et_money.setText(s.subSequence(0, 1));
                et_money.setSelection(1);
            }

        }

        @Override
        public void afterTextChanged (Editable s) {
        }
    }

}
