/*
 * Lists the tender records of one product in a pull-to-refresh list that loads page by page.
 * onCreate takes the product id and the "apr" string from the intent, builds the title bar and the
 * list, then asks for page 1. Pulling down resets page to 1 and pulling up advances it. Each
 * request runs through requestTenderList, whose reply is parsed into TenderLogVo objects and
 * handed to setData. The list field is the same object given to InvestRecordAdapter, so setData
 * changes it in place and only needs notifyDataSetChanged.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.InvestRecordAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.TenderLogVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class InvestRecordAct extends MyActivity {
    private static final String TAG = "InvestRecordAct";
    private Context context = this;
    private Context tabContext;
    private ImageView iv_btn;
    private TextView tv_title;

    /** 过期提示弹出框 */
    private Dialog overdueDialog = null;
    private int productId;

    private PullToRefreshListView listView;
    private InvestRecordAdapter listAdapter;

    /**
     * The page last asked for, starting at 1. The pull handlers change it before each request, and
     * a failed later page moves it back.
     */
    private int page = 1;
    private List<TenderLogVo> list = new ArrayList<TenderLogVo>();
    private String productApr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_investrecord);
        productId = getIntent().getIntExtra(
                BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
        // Passed unchanged to the adapter; it is null when the intent has no "apr" extra.
        productApr = getIntent().getStringExtra("apr");
        initBarView();
        initListView();
        requestTenderList();
    }

    // 初始化顶部栏
    private void initBarView() {
        iv_btn = (ImageView) findViewById(R.id.include_iv_left);
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        iv_btn.setVisibility(View.VISIBLE);
        iv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(getString(R.string.investrecord));
        tv_title.setVisibility(View.VISIBLE);
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.tenderlist111);
        // BOTH enables pull-down and pull-up, which drive the two handlers below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listAdapter = new InvestRecordAdapter(context, list,productApr);
        listView.setAdapter(listAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;

                requestTenderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 加载下一页
                page = page + 1;
                requestTenderList();
            }
        });
    }

    // 设置页面数据
    private void setData(List<TenderLogVo> vos) {
        // An empty result shows a toast. Page 1 replaces the list; a later page is added below it.
        if(vos.size() == 0){
            Toast.makeText(context, getString(R.string.no_data), 3000).show();
        }

        // Example: pages 1 and 2 show 20 rows, and a pull-down sets page to 1. The reply then
        // clears those rows and shows only the new first page.
        if (page == 1) {
            list.clear();
        }
        for (TenderLogVo vo : vos) {
            list.add(vo);
        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * 投标记录列表
     */
    @SuppressLint("ShowToast")
    private void requestTenderList() {
        initArray();
        // "bid" and "page" are added as matching name and value pairs.
        param.add("bid");
        value.add(String.valueOf(productId));
        param.add("page");
        value.add(String.valueOf(page));

        progressDialog = dia.getLoginDialog(context,
                getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest("invest/tenderlist.html",
                new HttpApi.HttpRequestListener<String>() {
                    @Override
                    public void requestListener(String result) {
                        AppTools.debug("pepe",
                                "result--investRecord: " + result);
                        if (progressDialog != null
                                && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Ends the pull indicator before parsing, so it stops even when parsing
                        // fails.
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                        try {
                            JSONObject rootJson = new JSONObject(result);
                            int resCode = rootJson.optInt("res_code");
                            if (resCode == 1) {
                                JSONArray array = rootJson
                                        .getJSONArray("tender_list");
                                List<TenderLogVo> vos = new ArrayList<TenderLogVo>();
                                for (int i = 0; i < array.length(); i++) {
                                    // Each array element is turned back into its JSON text and
                                    // mapped onto a TenderLogVo by field names.
                                    Gson gson = new Gson();
                                    TenderLogVo vo = gson.fromJson(
                                            array.get(i).toString(),
                                            TenderLogVo.class);
                                    vos.add(vo);
                                }
                                // A successful but empty page still goes through setData, which
                                // shows no_data and keeps page at its raised value.
                                setData(vos);
                            } else if (resCode == 4) {
                            	overdueDialog = dia.getOverdueDialog(context);
                                overdueDialog.show();
							} else if (resCode == 0) {
	                            String resMsg = rootJson.getString("res_msg");
	                            if(resMsg == null || resMsg.equals("")){
									Toast.makeText(context,
			                                getString(R.string.http_err),
			                                3000).show();
	                            }else{
	                            	Toast.makeText(context,
	
		                                rootJson.getString("res_msg"),
		                                3000).show();
	                            }
							}
                            // A page that did not come is asked again by the next pull-up.
                            if (resCode != 1 && page > 1) {
                                // Example: pages 1 and 2 are shown, a pull-up sets page to 3, and
                                // the reply has res_code 0. page drops back to 2, so the next
                                // pull-up asks for 3 again. Page 1 is never lowered.
                                page--;
                            }
                        } catch (JSONException e) {
                            // A reply that cannot be parsed rolls the page back the same way
                            // before the http_err toast.
                            if (page > 1) {
                                page--;
                            }
                            Toast.makeText(context,
                                    getString(R.string.http_err), 3000).show();
                        }
                    }
                }, param, value, true, true);
    }
}
