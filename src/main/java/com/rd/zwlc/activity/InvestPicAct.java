/*
 * Shows a product's pictures as a grid and opens a full-size viewer when one is tapped. onCreate
 * reads the product id from the intent, sets up the title bar, sends one request for the product's
 * "image" field, and wires the grid's tap handler. The reply's img_array becomes imageList, and
 * setImageData turns each URL into an ImageView handed with that URL to an ImageAsyncTask. A
 * MyAdapter serves those prebuilt views to the grid. Every started task is kept in listAsyncTask
 * so onDestroy can cancel it, and a tap passes the whole URL list plus the tapped index to
 * ViewPagerAct.
 */
package com.rd.zwlc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.tools.ImageAsyncTask;
import com.rd.zwlc.vo.BaseParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @descript 投资图片页面
 */
public class InvestPicAct extends MyActivity {
    private static final String TAG = "InvestPicAct";
    private Context context = this;
    private ImageView iv_btn;
    private TextView tv_title;
    private GridView gv_pic;
    private MyAdapter adapter;
    /**
     * Holds one ImageView per picture URL, in reply order. MyAdapter is given this same list
     * object, so its index i matches index i of imageList.
     */
    private List<View> viewList = new ArrayList<View>();
    /**
     * 产品id
     */
    private int productId;
    /** 图片数据 */
    private ArrayList<String> imageList = new ArrayList<String>();
    /** 弹出层 */
    protected Dialog overdueDialog;
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private HashMap<String, Object> map = null;
    /** 异步请求 */
    private List<AsyncTask<Object[], Void, Bitmap>> listAsyncTask = new ArrayList<AsyncTask<Object[], Void, Bitmap>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 获取传递过来的产品id **/
        productId = getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);

        setContentView(R.layout.act_investpic);
        initBarView();
        requestGetcontent();
        initView();
    }

    // 初始化顶部栏
    private void initBarView() {
        iv_btn = (ImageView) findViewById(R.id.include_iv_left);
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        iv_btn.setVisibility(View.VISIBLE);
        iv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left bar button closes the page.
                finish();
            }
        });
        tv_title.setText(getString(R.string.investcontent_pic));
        tv_title.setVisibility(View.VISIBLE);
    }

    private void initView() {
        gv_pic = (GridView) findViewById(R.id.investpic_gv_pic);
        //点击查看大图 传递数据至下个页面
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer receives the URL list and the tapped position in a Bundle stored
                // under the "bundle" extra. The grid's views are built in imageList order, so
                // position 2 opens the third URL.
                Intent intent = new Intent(context,ViewPagerAct.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("imgarray",imageList);
                bundle.putInt("position",position);
                intent.putExtra("bundle",bundle);
                startActivity(intent);
            }
        });
    }

    // 请求内容
    private void requestGetcontent() {
        // Without a connection only a toast is shown and no request is made.
        if (AppTools.hasInternet(context)) {
            initArray();
            // Names and values are added in step, so "id" pairs with the product id and "fields"
            // pairs with "image".
            param.add("id");
            value.add(String.valueOf(productId));
            param.add("fields");
            value.add("image");

            progressDialog = dia
                    .getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_INVEST_INFO,
                    new HttpApi.HttpRequestListener<String>() {
                        @Override
                        public void requestListener(String result) {
                            AppTools.debug(TAG, "result " + result);
                            // The loading dialog is closed first, whatever the reply holds.
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            try {
                                JSONObject rootJson = new JSONObject(result);
                                // optInt yields 0 when res_code is absent or not a number, so such
                                // a reply takes the resCode 0 branch. There a missing res_msg
                                // makes getString throw, which lands in the catch and shows the
                                // generic http_err toast.
                                int resCode = rootJson.optInt("res_code");
                                if (resCode == 1) {
                                    // For res_code 1 the URLs sit in content.img_array. A missing
                                    // content or img_array throws JSONException and ends in the
                                    // catch toast, leaving the grid as it was.
                                    JSONArray imageArray = rootJson.getJSONObject("content").getJSONArray("img_array");
                                    // A fresh list replaces the field, so the click handler reads
                                    // the URLs of the latest reply.
                                    imageList = new ArrayList<String>();
                                    for (int i =0;i < imageArray.length();i++){
                                        imageList.add(imageArray.getString(i));
                                    }
                                    setImageData(imageList);
                                } else if (resCode == 4) {
                                    // Code 4 shows the dialog supplied by getOverdueDialog. Codes
                                    // other than 0, 1 and 4 leave the page unchanged with no
                                    // message.
                                    overdueDialog = dia
                                            .getOverdueDialog(context);
                                    overdueDialog.show();
                                } else if (resCode == 0) {
                                    String resMsg = rootJson
                                            .getString("res_msg");
                                    if (resMsg == null || resMsg.equals("")) {
                                        Toast.makeText(context,
                                                getString(R.string.http_err),
                                                3000).show();
                                    } else {
                                        Toast.makeText(context,

                                                rootJson.getString("res_msg"),
                                                3000).show();
                                    }
                                }
                            } catch (JSONException e) {
                                Toast.makeText(context,
                                        getString(R.string.http_err),
                                        3000).show();
                            }
                        }
                    }, param, value, true, true);
        } else {
            // 没有网络连接
            Toast.makeText(context, getString(R.string.network_err), 3000)
                    .show();
        }
    }

    /**
     * Builds one grid cell for a URL: an ImageView filling its cell, center-cropped, with 8 pixels
     * of padding on each side. No image is set here. The view and URL go to an ImageAsyncTask, and
     * the started task is recorded so onDestroy can cancel it.
     */
    private View getView(String url) {
        ImageView view = new ImageView(context);

        android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
                android.widget.AbsListView.LayoutParams.MATCH_PARENT,
                android.widget.AbsListView.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        view.setAdjustViewBounds(false);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setPadding(8, 8, 8, 8);
        AppTools.debug(TAG,"URL" + url);

        listAsyncTask.add(new ImageAsyncTask(context).execute(new Object[] { view, url}));

        return view;
    }

    /**
     * Rebuilds viewList from the URLs in order, so an empty URL list yields an empty grid. A new
     * MyAdapter is created on every call rather than reusing the previous one.
     */
    private void setImageData(List<String> imageList) {
        viewList.clear();
        for (int i = 0; i < imageList.size(); i++) {
            viewList.add(getView(imageList.get(i)));
        }
        adapter = new MyAdapter(viewList, imageList);
        gv_pic.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时取消未完成的图片加载
        for (AsyncTask<Object[], Void, Bitmap> task : listAsyncTask) {
            task.cancel(true);
        }
    }

    /**
     * Serves the prebuilt ImageViews by position, with the count taken from the view list.
     */
    private class MyAdapter extends BaseAdapter {
        private List<View> list;
        private List<String> imageList;
        public MyAdapter(List<View> list,List<String> imageList) {
            this.list = list;
            this.imageList = imageList;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the cell's view itself, not its URL.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each position has its own prebuilt view, so a recycled convertView, which holds the
            // image of another position, is not reused.
            ImageView imageView = (ImageView) list.get(position);
            return imageView;
        }
    }
}
