/*
 * Shows the signed-in user's bank cards and lets them add one through a web page. onCreate binds
 * the views, then requestCard posts the token and uid to the bank-list endpoint. A good reply
 * fills the card grid through the shared bankVoList that BankcardAdapter draws from, fills the
 * swipe list, and is kept in the static BaseParam.PARAM. Tapping the trailing grid cell opens the
 * add-card page for a result, and coming back from it reloads the list. Requests are built in the
 * inherited param and value lists, where the name at each index pairs with the value at the same
 * index.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.BankSwioeAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.swipelistview.SwipeListView;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BankListParam;
import com.rd.zwlc.vo.BankParam;
import com.rd.zwlc.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银行卡界面
 *
 */
@SuppressLint("ShowToast")
public class BankCardAct extends MyActivity {
    public static int deviceWidth;
    private Context context = BankCardAct.this;
    private TextView promptTv;
    private TextView tv_title, backBtn, title;
    private BankcardAdapter bankcardAdapter;
    private GridView gv_card;
    private LinearLayout appBtn;
    private SwipeListView mSwipeListView;
    private TextView tv_name, line, tv_card_id;
    private LinearLayout ll_info;
    private Button btn_remove;
    /**
     * Sent as the paypassword field by removeCard.
     */
    private String zhifupwd;
    private boolean isShow;
    /**
     * Holds the raw JSON of the last list reply whose res_code was 1 or 5.
     */
    private String bankInfo;
    /**
     * This same list instance is handed to BankcardAdapter in initView, and it is only changed in
     * place so the adapter keeps seeing it.
     */
    private List<BankParam> bankVoList = new ArrayList<BankParam>();
    private Dialog pwdDialog;
    /**
     * Set and shown whenever a reply carries res_code 4.
     */
    private Dialog overdueDialog = null;// 重新登录界面


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_bank_card);
        initBarView();
        initView();
        // Nothing sets isShow before this call, so it is still false and the first load shows no
        // progress dialog.
        requestCard(isShow);
    }

    /**
     * 初始化标题栏
     */
    private void initBarView() {
        this.tv_title = (TextView) findViewById(R.id.include_tv_title);
        this.tv_title.setText("银行卡");
        this.tv_title.setVisibility(View.VISIBLE);
        this.backBtn = (TextView) findViewById(R.id.include_tv_cancel);
        this.backBtn.setVisibility(View.VISIBLE);
        this.backBtn.setOnClickListener(new MyOnClickListener());

    }

    /**
     * Only the back control include_tv_cancel is handled, and it closes the screen.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.include_tv_cancel:
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    private void initView() {
        gv_card = (GridView) findViewById(R.id.bank_card_gv);
        // The adapter keeps a reference to bankVoList and reports one extra cell, so the grid
        // always has at least the add-card cell.
        bankcardAdapter = new BankcardAdapter(context, bankVoList);
        gv_card.setAdapter(bankcardAdapter);
        mSwipeListView = (SwipeListView) findViewById(R.id.bank_card_lv);
        // With two cards the grid has cells 0 and 1 for them and cell 2 for adding, and only a
        // click on that last cell does anything.
        gv_card.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 最后一项为“添加银行卡”
                if (position == bankVoList.size()) {
                    requestAddBankCard();
                }
            }
        });
    }

    /**
     * 请求银行卡列表
     */
    private void requestCard(boolean isShow) {
        // Without a connection only a toast is shown, and no request or dialog is started.
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        } else {
            initArray();
            // The token and uid of the logged-in user are added name first to param and value
            // first to value, keeping both lists in matching order.
            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());
            param.add("uid");
            value.add(myApp.getLandParam().getUid());

            if (isShow) {
                progressDialog = dia.getLoginDialog(context,
                        getString(R.string.dialog_msg));
                progressDialog.show();
            }
            HttpApi.generalRequest(BaseParam.URL_BANK_LIST, new HttpApi.HttpRequestListener<String>() {

                @Override
                public void requestListener(String result) {
                    // progressDialog may never have been created for this call when isShow was
                    // false, so it is checked for null before dismissing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppTools.debug("pepe", "result+requestCard: " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // res_code arrives as a string and is parsed to an int, so "5" becomes 5;
                        // a missing or non-numeric code throws and lands in the catch below.
                        int resCode = Integer.valueOf(jsonObject.getString("res_code"));
                        switch (resCode) {
                            // Codes 1 and 5 are both treated as a valid list reply.
                            case 1:
                            case 5:
                                bankInfo = result;
                                JSONArray jsonArray = jsonObject.getJSONArray("bank_list");
                                Gson gson = new Gson();
                                // bank_list is parsed twice from the same JSON: once as BankParam
                                // for the grid and the static BaseParam.PARAM, and once as
                                // BankListParam for the swipe list.
                                ArrayList<BankParam> param = gson.fromJson(jsonArray.toString(), new TypeToken<List<BankParam>>() {
                                }.getType());
                                BaseParam.PARAM = param;
                                setData(param);
                                // 可侧滑解绑的银行卡列表
                                List<BankListParam> swipeList = gson.fromJson(jsonArray.toString(), new TypeToken<List<BankListParam>>() {
                                }.getType());
                                // A new swipe adapter is built on every successful load instead of
                                // updating the previous one.
                                mSwipeListView.setAdapter(new BankSwioeAdapter(context, swipeList, mSwipeListView));

                                break;

                            case 3:
                                AppTools.debug("pepe", "3");
                                // Code 3 hands off to the base class refresh, whose callback
                                // requests the list again without a progress dialog.
                                requestRefresh(context, new RefreshListener() {

                                    @Override
                                    public void refreshListener() {
                                        requestCard(false);
                                    }
                                });

                                break;
                            case 4:
                                AppTools.debug("pepe", "cardInfo--over");
                                overdueDialog = dia.getOverdueDialog(context);
                                overdueDialog.show();
                                break;
                            case 0:
                                // Code 0 shows the server's own res_msg text.
                                Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();

                                break;

                            default:
                                break;
                        }

                    } catch (Exception e) {
                        // Any parse failure, such as a reply that is not JSON or lacks bank_list,
                        // ends here with the generic HTTP error toast.
                        Toast.makeText(context, getString(R.string.http_err),
                                3000).show();
                        e.printStackTrace();
                    }
                }
            }, param, value, true, true);
        }
    }

    /**
     * Copies entries into bankVoList in place instead of replacing the reference, because the grid
     * adapter holds that exact list; an empty input leaves only the add-card cell.
     */
    private void setData(ArrayList<BankParam> param) {
        AppTools.debug("pepe", "addCard-----");
        bankVoList.clear();
        for (BankParam bank : param) {
            bankVoList.add(bank);
        }
        bankcardAdapter.notifyDataSetChanged();
    }

    /**
     * 解除银行卡绑定
     *
     * @param isShow
     * @param cardId
     */
    private void removeCard(Boolean isShow, final int cardId) {
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context, getString(R.string.network_err), 3000)
                    .show();
        } else {

            // Besides the token and uid, the request carries the card id as text and zhifupwd as
            // paypassword.
            initArray();
            param.add("oauth_token");
            value.add(myApp.getLandParam().getOauth_token());
            param.add("uid");
            value.add(myApp.getLandParam().getUid());
            param.add("id");
            value.add(String.valueOf(cardId));
            param.add("paypassword");
            value.add(zhifupwd);
            if (isShow) {
                progressDialog = dia.getLoginDialog(context,
                        getString(R.string.dialog_msg));
                progressDialog.show();
            }
            HttpApi.generalRequest(BaseParam.URL_BANK_CANCEL_,
                    new HttpApi.HttpRequestListener<String>() {

                        @Override
                        public void requestListener(String result) {
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            try {
                                AppTools.debug("pepe", "removeCard:" + result);
                                System.out.println(result);

                                JSONObject jsonObject = new JSONObject(result);
                                // optInt yields 0 when res_code is missing or not a number, so
                                // such a reply falls into case 0, where a missing res_msg ends in
                                // the catch toast.
                                int resCode = jsonObject.optInt("res_code");
                                switch (resCode) {
                                    case 1:
                                        // On success only BaseParam.bankparam is cleared; the card
                                        // list on screen is not reloaded here.
                                        AppTools.getToast(context, "解除成功");
                                        BaseParam.bankparam = null;
                                        break;

                                    case 3:
                                        requestRefresh(context, new RefreshListener() {

                                            @Override
                                            public void refreshListener() {
                                                // This retry after a session refresh shows the
                                                // progress dialog, unlike the list retry in
                                                // requestCard.
                                                removeCard(true, cardId);
                                            }
                                        });
                                        break;
                                    case 4:
                                        overdueDialog = dia.getOverdueDialog(context);
                                        overdueDialog.show();
                                        break;
                                    case 0:
                                        Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();

                                        break;

                                    default:
                                        break;
                                }

                            } catch (Exception e) {
                                Toast.makeText(context,
                                        getString(R.string.http_err), 3000)
                                        .show();
                            }
                        }
                    }, param, value, true, false);
        }
    }


    /**
     * 添加银行卡
     */
    private void requestAddBankCard() {

        // initWeb rather than initArray prepares the lists here, because this call only builds a
        // URL and sends no HTTP request itself.
        initWeb();
        param.add("oauth_token");
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());

        // The path is URL_HOST followed by WEB_ADD_BANK, and each name and value pair becomes a
        // query parameter, which appendQueryParameter encodes.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(BaseParam.URL_HOST);
        builder.appendEncodedPath(BaseParam.WEB_ADD_BANK);
        for (int i = 0; i < param.size(); i++) {
            builder.appendQueryParameter(param.get(i), value.get(i));
        }
        Uri uri = builder.build();

        AppTools.debug("pepe", "url" + uri.toString());
        // The page gets the full URL and the title for its bar, and the request code lets
        // onActivityResult recognise the return.
        Intent intent = new Intent(context, ThirdPartyPaymentAct.class);
        intent.putExtra(BaseParam.ACT_INTENT_PARAM_URL, uri.toString());
        AppTools.debug("pepe", "第三方支付账户");
        intent.putExtra(BaseParam.ACT_INTENT_PARAM_BARNAME, "添加银行卡");
        startActivityForResult(intent,
                BaseParam.ACT_FORRESULT_REQUESTCODE_ADDBANKCARD);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从添加银行卡页面返回后重新加载列表
        if (requestCode == BaseParam.ACT_FORRESULT_REQUESTCODE_ADDBANKCARD) {
            // The result code and data are not checked, so the list reloads even if the user
            // leaves that page without adding a card.
            requestCard(false);
        }
    }


}
