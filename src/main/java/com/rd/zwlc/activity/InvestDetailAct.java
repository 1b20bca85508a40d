/*
 * Shows the HTML content of one investment product in a WebView. onCreate reads the product id,
 * sets up a title bar whose back image finishes the activity, and then requests the product's
 * content field from the same invest-info address. param, value, dia and progressDialog are not
 * declared here and come from MyActivity. A res_code of 1 loads the HTML, 4 shows an overdue
 * dialog, and 0 shows the server's message or a generic error.
 */
package com.rd.zwlc.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.InvestInfoParam;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestDetailAct extends MyActivity{
    private Context context = this;
    private WebView web;
    private static final String TAG="InvestDetailAct";
    private int productId;
    private ImageView iv_btn;
    private int screenWidth;
    private TextView tv_title;
    private TextView tv_detail;

    /**
     * Built through dia and shown when the response has res_code 4.
     */
    protected Dialog overdueDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_investdetail);
        // The value is -1 when the extra is absent, and it is read before requestGetcontent sends
        // it as "id".
        productId=getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID,-1);
        initBarView();
        initView();
        requestGetcontent();
    }


    private void initBarView(){
        iv_btn=(ImageView) findViewById(R.id.include_iv_left);
        tv_title=(TextView) findViewById(R.id.include_tv_title);
        iv_btn.setVisibility(View.VISIBLE);
        iv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(getString(R.string.investdetail));
        tv_title.setVisibility(View.VISIBLE);
    }

    private void initView(){
        web=(WebView) findViewById(R.id.investdetail_web);
    }

    /**
     * When the device is offline, it only shows a toast. Otherwise it adds the id and the
     * requested field name to the parallel param and value lists and shows the progress dialog
     * until the callback dismisses it.
     */
    private void requestGetcontent(){
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context,getString(R.string.network_err), 3000).show();
        } else {
            initArray();
            param.add("id");
            value.add(String.valueOf(productId));
            // Asks for the field named content, which is the only one that setData uses.
            param.add("fields");
            value.add("content");
            progressDialog=dia.getLoginDialog(context,getString(R.string.dialog_msg));
            progressDialog.show();

            HttpApi.generalRequest(BaseParam.URL_INVEST_INFO,new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    AppTools.debug("pepe","detail--result: "+result);
                    if(progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    try {
                        JSONObject rootJson=new JSONObject(result);
                        // optInt gives 0 when res_code is missing or not a number, so such a
                        // response takes the res_code 0 branch.
                        int resCode = rootJson.optInt("res_code");
                        if(resCode==1){
                            JSONObject object=rootJson.getJSONObject("content");
                            Gson gson=new Gson();
                            InvestInfoParam vo = gson.fromJson(object.toString(),InvestInfoParam.class);
                            setData(vo);

                        }else if(resCode==4){
                            overdueDialog=dia.getOverdueDialog(context);
                            overdueDialog.show();
                        }else if(resCode==0){
                            // getString throws when res_msg is missing, and the catch then shows
                            // the generic error. An empty message also falls back to that error,
                            // and codes other than 0, 1 and 4 show nothing.
                            String resMsg=rootJson.getString("res_msg");
                            if(resMsg!=null&&!resMsg.equals("")){
                                Toast.makeText(context,rootJson.getString("res_msg"),3000).show();
                            }else{
                                Toast.makeText(context, getString(R.string.http_err), 3000).show();
                            }
                        }
                    } catch (JSONException e) {
                        Toast.makeText(context, getString(R.string.http_err), 3000).show();
                    }
                }
            },param,value,true,true);
        }
    }
    private void setData(InvestInfoParam vo){
        // Loads the HTML string as UTF-8 text with about:blank as its base URL, so any relative
        // links in it have no site to resolve against.
        web.loadDataWithBaseURL("about:blank", vo.getContent(), "text/html", "utf-8",null);
    }

}
