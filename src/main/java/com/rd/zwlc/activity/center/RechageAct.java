/*
 * Runs the recharge screen. On creation it requests the user's bank list and keeps the raw JSON
 * reply in bankInfo. MoneyTextWatcher normalises the typed amount to at most two decimals and
 * drops a leading zero that is not followed by a point. The recharge button rejects an empty or
 * non-positive amount, then builds a query URL with token, uid and money and opens
 * ThirdPartyPaymentAct for a result. When that screen returns under the recharge request code, a
 * success or failure toast is shown and this screen finishes. A bank-list reply with code 3
 * triggers a token refresh followed by a single reload without a spinner.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;

import org.json.JSONObject;

@SuppressLint({"ShowToast", "DefaultLocale", "HandlerLeak"})
public class RechageAct extends MyActivity {
    private static final String TAG = "AccountAct";
    private Context context = this;
    private EditText et_money;
    private Button btn_rechage;
    protected String money;
    private String bankInfo;
    private TextView tv;
    private LinearLayout ll_mian;
    private WebView web;
    private LinearLayout ll_money;
    // Never assigned in this class, so it keeps its default false.
    private boolean isShow;
    protected Dialog overdueDialog;
    private TextView tv_left;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rechage);
        initBarView();
        initView();
        // Because isShow is still false here, the first bank-list load shows no progress dialog.
        requestCard(isShow);
    }

    private void initBarView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(R.string.act_rechage);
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
        et_money = (EditText) findViewById(R.id.rechage_et_money);
        et_money.addTextChangedListener(new MoneyTextWatcher());
        ll_mian = (LinearLayout) findViewById(R.id.rechange_ll_mian);
        ll_mian.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the main layout hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The touched layout's window token serves even when no view has focus.
                return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        btn_rechage = (Button) findViewById(R.id.rechage_btn);
        btn_rechage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = et_money.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    AppTools.getToast(context, "请填写充值金额！");
                } else {
                    // The text is passed through AppTools.piontTo0 and parsed as a double. A value
                    // of zero or less, such as "0.00", shows a toast and stops before any URL is
                    // built.
                    if (Double.valueOf(AppTools.piontTo0(money)) <= 0) {
                        AppTools.getToast(context, "充值金额必须大于0");
                        return;
                    }
                    startThirdPartyToRechage();
                }
            }
        });
    }

    // Uses the same parallel param/value pattern as the other request builders. money holds the
    // text captured at the last button click.
    private void startThirdPartyToRechage() {
        initWeb();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        param.add("money");
        value.add(money);

        // The host is set as an encoded path, and the query names and values are encoded by
        // appendQueryParameter.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(BaseParam.URL_HOST);
        builder.appendEncodedPath(BaseParam.INVEST_RECHARG);
        for (int i = 0; i < param.size(); i++) {
            builder.appendQueryParameter(param.get(i), value.get(i));
        }
        Uri uri = builder.build();
        AppTools.debug("pepe", "url" + uri.toString());
        Intent intent = new Intent(context, ThirdPartyPaymentAct.class);
        intent.putExtra(BaseParam.ACT_INTENT_PARAM_URL, uri.toString());
        intent.putExtra(BaseParam.ACT_INTENT_PARAM_BARNAME, "充值");
        AppTools.debug("AccountAct", "aa" + getString(R.string.act_rechage));
        // The result for this request code is handled in onActivityResult, which always finishes
        // this screen.
        startActivityForResult(intent, BaseParam.ACT_FORRESULT_REQUESTCODE_TORECHAGE);
    }


    // isShow decides only whether a progress dialog appears. The token-refresh retry passes false,
    // so a reload runs without one.
    private void requestCard(boolean isShow) {
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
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
                            // The dialog exists only when isShow was true, so both the null check
                            // and the isShowing check are needed before dismissing.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            AppTools.debug("pepe", "result+requestCard: " + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // res_code arrives as a string. A non-numeric value or a missing
                                // key throws, and the catch block shows the generic HTTP error
                                // toast.
                                int resCode = Integer.valueOf(jsonObject
                                        .getString("res_code"));
                                // Codes 1 and 5 both count as success and store the full response
                                // text. If bank_list is missing, getJSONArray throws and the error
                                // toast appears, even though bankInfo has already been set.
                                if (resCode == 1 || resCode == 5) {
                                    bankInfo = result;
                                    jsonObject.getJSONArray("bank_list");
                                } else if (resCode == 3) {
                                    AppTools.debug("pepe", "3");
                                    // Code 3 refreshes the token, then calls requestCard(false)
                                    // once more from the refresh callback.
                                    requestRefresh(context,
                                            new RefreshListener() {
                                                @Override
                                                public void refreshListener() {
                                                    requestCard(false);
                                                }
                                            });
                                } else if (resCode == 4) {
                                    AppTools.debug("pepe", "cardInfo--over");
                                    // Code 4 shows the overdue dialog. Codes not handled in this
                                    // chain produce no feedback.
                                    overdueDialog = dia.getOverdueDialog(context);
                                    overdueDialog.show();
                                } else if (resCode == 0) {
                                    Toast.makeText(context,
                                            jsonObject.getString("res_msg"), 3000)
                                            .show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(context,
                                        getString(R.string.http_err), 3000).show();
                                e.printStackTrace();
                            }
                        }
                    }, param, value, true, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return under this request code ends the screen, even when no data came back.
        if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_TORECHAGE) {
            if (data != null && data.getExtras() != null) {
                String result = data.getExtras().getString(
                        BaseParam.ACT_INTENT_PARAM_RESCOCE);
                String msg = data.getExtras().getString(BaseParam.ACT_INTENT_PARAM_RESMSG);
                AppTools.debug("充值返回的消息王小明", msg + "===>>>" + result);
                // Only "1" and "0" produce a toast. Other codes are logged, and the screen then
                // closes silently.
                if (result.equals("1")) {
                    Toast.makeText(context, "充值成功", Toast.LENGTH_SHORT).show();
                }
                if (result.equals("0")) {
                    Toast.makeText(context, "充值失败", Toast.LENGTH_SHORT).show();
                }
                AppTools.debug("pepe", "result:" + result + "---msg:" + msg);
            }
            finish();
        }
    }

    // The text is corrected inside onTextChanged. Each setText call fires the watcher again on the
    // new text, so the rules run until the text no longer changes.
    private class MoneyTextWatcher implements TextWatcher {


        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // Counts the digits after the first point. For "12.345", that is 6 - 1 - 2 = 3,
                // which is more than 2, so the text is cut to index 5, giving "12.34", and the
                // cursor is moved to the end.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    // s is reassigned, so the checks below work on the shortened text.
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    et_money.setText(s);
                    et_money.setSelection(s.length());
                }
            }
            // substring(0) returns the whole trimmed string, so this matches only when the entry
            // is exactly ".". It becomes "0." with the cursor after the point.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                et_money.setText(s);
                et_money.setSelection(2);
            }

            // A leading zero followed by anything other than a point is reduced to "0". For
            // example, "05" becomes "0", while "0.5" is kept.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    et_money.setText(s.subSequence(0, 1));
                    et_money.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

}
