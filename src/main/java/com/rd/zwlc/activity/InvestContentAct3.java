/*
 * Shows the details of one investment product and lets the user go on to invest in it. onCreate
 * reads the product id from the launching intent and sends a request whose callback fills the
 * header views and the progress bar, and keeps the parsed ProductVo in mVo. It also sets up a
 * ScrollableLayout above a two-page ViewPager, whose pages are built by getFragments and served by
 * ViewPagerAdapter. Two tab text views and the pager's page listener keep the selected tab matched
 * to the current page. The invest button passes productId and mVo to ToinvestAct, and mVo is set
 * only after a response with res_code 1.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.popup.GetDialog;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.ProductVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;
import ru.noties.scrollable.sample.BaseActivity;
import ru.noties.scrollable.sample.BaseFragment;
import ru.noties.scrollable.sample.ColorRandomizer;
import ru.noties.scrollable.sample.ConfigurationFragment;
import ru.noties.scrollable.sample.ConfigurationFragmentCallbacks;
import ru.noties.scrollable.sample.FragmentPagerAdapterExt;
import ru.noties.scrollable.sample.ScrollableDialog;

@SuppressLint("NewApi")
public class InvestContentAct3 extends BaseActivity implements ConfigurationFragmentCallbacks {

    /**
     * Bundle key for the layout's scroll offset: onSaveInstanceState writes it and onCreate reads
     * it back when the activity is re-created.
     */
    private static final String ARG_LAST_SCROLL_Y = "arg.LastScrollY";
    private ScrollableLayout mScrollableLayout;
    private ViewPager viewPager;
    private Context context=this;
    private TextView tv_bid_name,tv_borrownumber,tv_apr,tv_total,tv_invest_days,tv_lowest;
    private TextView tv_award_type,tv_repayment_type,tv_leftmoney;
    private ProgressBar progressbar;
    private TextView tv_scale,tv_title,tv_left,tv_invest_content1,tv_invest_content2;
    private GetDialog dia;
    private Dialog progressDialog;
    /**
     * param and value are parallel lists: the entry at index i of value belongs to the name at
     * index i of param, and both are passed together to HttpApi.generalRequest.
     */
    public ArrayList<String> param = new ArrayList<String>();
    public ArrayList<String> value = new ArrayList<String>();
    /**
     * Read from the intent extra and -1 when that extra is absent; it is sent as the request's
     * "id" and also given to both page fragments and to ToinvestAct.
     */
    private int productId;
    /**
     * Stays null until a response with res_code 1 has been parsed.
     */
    private ProductVo mVo;
    private Button btn_invest;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: initView must find the header views before the request callback
        // writes into them, and dia must exist before requestGetcontent builds its progress dialog
        // from it.
        setContentView(R.layout.act_invest_content);
        initBarView();
        initView();
        dia=new GetDialog();
        // Read before requestGetcontent and getFragments, because both use it.
        productId=getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
        requestGetcontent();

        final View header = findViewById(R.id.header);
        final LinearLayout ll_invest_content=(LinearLayout) findViewById(R.id.invest_content_ll);
        tv_invest_content1=(TextView) findViewById(R.id.invest_content_tv1);
        tv_invest_content2=(TextView) findViewById(R.id.invest_content_tv2);
        tv_invest_content1.setOnClickListener(new MyOnClickListener());
        tv_invest_content2.setOnClickListener(new MyOnClickListener());
        final LinearLayout ll_bottom=(LinearLayout) findViewById(R.id.investcontent_bottom);
        mScrollableLayout = findView(this, R.id.scrollable_layout);
        mScrollableLayout.setDraggableView(ll_invest_content);

        viewPager = findView(this, R.id.view_pager);
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),
                getResources(), getFragments());
        viewPager.setAdapter(adapter);

        // The layout asks the fragment on the current pager page, through the adapter, whether
        // that page can still scroll in the given direction.
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return adapter.canScrollVertically(viewPager.getCurrentItem(), direction);
            }
        });
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                float tabsTranslationY;
                // The tab strip keeps its place until the offset reaches maxY, then is moved down
                // by the excess. For example, with maxY 400 and y 450 it is moved down 50 pixels.
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - maxY;
                }
                ll_invest_content.setTranslationY(tabsTranslationY);

                // y / 2 is integer division, so the header moves at half the scroll speed: y 301
                // gives a translation of 150.
                header.setTranslationY(y / 2);
                // The bottom bar stays visible only while the offset is below a quarter of
                // BaseParam.mWinheight, using integer division. For example, a height of 1920
                // gives a threshold of 480.
                if(y<BaseParam.mWinheight/4){
                    ll_bottom.setVisibility(View.VISIBLE);
                }else{
                    ll_bottom.setVisibility(View.GONE);
                }
            }
        });

        // A saved offset exists only when the activity is re-created; on a first launch the layout
        // starts at 0.
        if (savedInstanceState != null) {
            final int y = savedInstanceState.getInt(ARG_LAST_SCROLL_Y);
            // restore the scroll position once the layout has been posted
            mScrollableLayout.post(new Runnable() {
                @Override
                public void run() {
                    mScrollableLayout.scrollTo(0, y);
                }
            });

        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Both tabs are cleared first so that only the tab for the new page stays
                // selected. Page 0 maps to the first tab and page 1 to the second.
                tv_invest_content1.setSelected(false);
                tv_invest_content2.setSelected(false);
                switch (position) {
                    case 0:
                        tv_invest_content1.setSelected(true);
                        break;
                    case 1:
                        tv_invest_content2.setSelected(true);
                        break;
                }
            }



            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

        });

        // Page 0 is the one shown first, so its tab starts out selected.
        tv_invest_content1.setSelected(true);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current offset so that onCreate can scroll back to it after re-creation.
        outState.putInt(ARG_LAST_SCROLL_Y, mScrollableLayout.getScrollY());
        super.onSaveInstanceState(outState);
    }

    /**
     * Sets the fixed title and shows the cancel text view, whose click handler finishes the
     * activity.
     */
    private void initBarView(){
        tv_title=(TextView) findViewById(R.id.include_tv_title);
        tv_title.setText("项目详情");
        tv_title.setVisibility(View.VISIBLE);
        tv_left=(TextView) findViewById(R.id.include_tv_cancel);
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Finds the views that the request callback fills, and gives the invest button the shared
     * click handler.
     */
    private void initView(){
        tv_bid_name=(TextView) findViewById(R.id.bid_invest_tv_bid_name);
        tv_borrownumber=(TextView) findViewById(R.id.bid_invest_tv_borrownumber);
        tv_apr=(TextView) findViewById(R.id.bid_invest_tv_apr);
        tv_total=(TextView) findViewById(R.id.bid_invest_tv_total);
        tv_invest_days=(TextView) findViewById(R.id.bid_invest_tv_invest_days);
        tv_lowest=(TextView) findViewById(R.id.bid_invest_tv_lowest);
        tv_award_type=(TextView) findViewById(R.id.bid_invest_tv_award_type);
        tv_repayment_type=(TextView) findViewById(R.id.bid_invest_tv_repayment_type);
        tv_leftmoney=(TextView) findViewById(R.id.bid_invest_tv_leftmoney);
        progressbar=(ProgressBar) findViewById(R.id.bid_invest_pb);
        tv_scale=(TextView) findViewById(R.id.bid_invest_tv_scale);
        btn_invest=(Button) findViewById(R.id.investcontent_btn_invest);
        btn_invest.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Builds the pager's page list. A fragment the FragmentManager already holds under its tag is
     * reused, and otherwise a new one is made with productId and the next colour from the
     * randomizer.
     */
    @SuppressWarnings("unchecked")
    private List<BaseFragment> getFragments() {
        final FragmentManager fm = getSupportFragmentManager();
        final ColorRandomizer colorRandomizer = new ColorRandomizer(getResources()
                .getIntArray(R.array.fragment_colors));

        ConfigurationFragment configurationFragment = (ConfigurationFragment) fm.findFragmentByTag(
                "tag.ConfigurationFragment"
        );
        if (configurationFragment == null) {
            configurationFragment = ConfigurationFragment.newInstance(colorRandomizer.next());
        }


        BorrowDetailFragment borrowDetailFragment = (BorrowDetailFragment) fm.findFragmentByTag(
                BorrowDetailFragment.TAG
        );
        if (borrowDetailFragment == null) {
            borrowDetailFragment = new BorrowDetailFragment(productId,colorRandomizer.next());
        }

        InvestRecordFragment investRecordFragment = (InvestRecordFragment) fm.findFragmentByTag(
                InvestRecordFragment.TAG
        );
        if (investRecordFragment == null) {
            investRecordFragment = new InvestRecordFragment(productId,colorRandomizer.next());
        }

        // The list order sets the page indexes: the borrow detail is page 0 and the invest records
        // are page 1. The tab click handler and onPageSelected both rely on these indexes.
        final List<BaseFragment> list = new ArrayList<BaseFragment>();
        Collections.addAll(
                list,

                borrowDetailFragment,
                investRecordFragment

        );

        return list;
    }

    /**
     * A configuration callback: passes the chosen friction value straight to the scrollable
     * layout.
     */
    @Override
    public void onFrictionChanged(float friction) {
        mScrollableLayout.setFriction(friction);
    }

    /**
     * A configuration callback: shows a ScrollableDialog built with the given friction.
     */
    @Override
    public void openDialog(float friction) {
        final ScrollableDialog dialog = ScrollableDialog.newInstance(friction);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Serves the fixed fragment list built by getFragments. Tags and titles come from each
     * fragment itself.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapterExt {

        private final Resources mResources;
        private final List<BaseFragment> mFragments;

        public ViewPagerAdapter(FragmentManager fm, Resources r, List<BaseFragment> fragments) {
            super(fm);
            mResources = r;
            mFragments = fragments;
        }

        @Override
        public BaseFragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports zero pages for a null list. The other methods index the list directly, so a
            // position must lie between 0 and size minus 1.
            return mFragments != null ? mFragments.size() : 0;
        }

        @Override
        public String makeFragmentTag(int position) {
            return mFragments.get(position).getSelfTag();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragments.get(position).getTitle(mResources);
        }

        /**
         * Used by the scroll delegate to forward the question to the fragment at the current page.
         */
        boolean canScrollVertically(int position, int direction) {
            return getItem(position).canScrollVertically(direction);
        }
    }

    /**
     * One handler, shared by several views, that chooses its action by the clicked view's id.
     */
    private class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.include_tv_cancel:
                    finish();
                    break;
                case R.id.investcontent_btn_invest:
                    // Passes productId, the parsed mVo and its pwd value to ToinvestAct; mVo is
                    // filled only by a response with res_code 1.
                    Intent intent=new Intent(context,ToinvestAct.class);
                    intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, productId);
                    intent.putExtra("productVo", mVo);
                    intent.putExtra("pwd", mVo.getPwd());
                    startActivity(intent);
                    break;
                // A tab click sets both tab states and switches the page, and onPageSelected then
                // applies the same selection again.
                case R.id.invest_content_tv1:
                    tv_invest_content1.setSelected(true);
                    tv_invest_content2.setSelected(false);
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.invest_content_tv2:
                    tv_invest_content1.setSelected(false);
                    tv_invest_content2.setSelected(true);
                    viewPager.setCurrentItem(1);
                    break;
            }

        }

    }

    /**
     * When the device is offline, it only shows a toast. Otherwise it builds the signed
     * parameters, shows a progress dialog and sends the request, whose callback fills the views.
     */
    private void requestGetcontent(){
        if (!AppTools.hasInternet(context)) {
            Toast.makeText(context,getString(R.string.network_err), Toast.LENGTH_LONG).show();
        } else {
            // Replaces both lists with new empty ones so that no entries from an earlier request
            // are sent again.
            param=null;
            value=null;
            param=new ArrayList<String>();
            value=new ArrayList<String>();
            System.gc();

            // ts is in seconds and is used both as the "ts" value and as the input to
            // httpPermission for "signa", so both come from the same moment.
            long ts = System.currentTimeMillis()/1000;
            System.out.println(ts+"时间戳");
            param.add("appkey");
            value.add(BaseParam.AILC_APPKEY);
            param.add("signa");
            value.add(AppTools.httpPermission(ts));
            param.add("ts");
            value.add(String.valueOf(ts));
            param.add("id");
            value.add(String.valueOf(productId));

            // Kept in a field so that the callback can dismiss it.
            progressDialog=dia.getLoginDialog(context,getString(R.string.dialog_msg));
            progressDialog.show();

            HttpApi.generalRequest(BaseParam.URL_INVEST_INFO, new HttpApi.HttpRequestListener<String>() {
                private int repaymentType;

                @SuppressLint("UseValueOf")
                @Override
                public void requestListener(String result) {
                    AppTools.debug("pepe","getcontent-borrowdetial-result: "+result);
                    // The dialog is dismissed before parsing so that it closes even when the
                    // response cannot be parsed.
                    if(progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    try {
                        JSONObject rootJson=new JSONObject(result);
                        // res_code is read as a string and parsed with Integer.valueOf, so a
                        // non-numeric value raises NumberFormatException rather than
                        // JSONException. A code other than 1 leaves the views unchanged and shows
                        // no message.
                        int res_code=Integer.valueOf(rootJson.getString("res_code"));
                        if(res_code==1){
                            JSONObject contentJson=rootJson.getJSONObject("content");
                            // The whole content object is mapped to ProductVo for the invest
                            // button, while the views below read single fields from the JSON.
                            mVo=new Gson().fromJson(contentJson.toString(), ProductVo.class);
                            tv_bid_name.setText(contentJson.getString("title"));

                            tv_borrownumber.setText(""+contentJson.getInt("id"));
                            tv_apr.setText(contentJson.getString("apr")+"%");
                            tv_total.setText(contentJson.getString("account")+"元");
                            // isday 1 means a term in days from time_limit_day; any other value
                            // means a term in months from time_limit.
                            if(contentJson.getInt("isday")==1){
                                tv_invest_days.setText(contentJson.getString("time_limit_day")+"天");
                            }else{
                                tv_invest_days.setText(contentJson.getString("time_limit")+"个月");
                            }
                            // Only invest_type 1, 4 and 3 have labels; any other value leaves the
                            // repayment text as it was.
                            repaymentType=contentJson.getInt("invest_type");
                            if(repaymentType==1){
                                tv_repayment_type.setText("一次性还本付息");
                            }else if(repaymentType==4){
                                tv_repayment_type.setText("每月还息到期还本");
                            }else if(repaymentType==3){
                                tv_repayment_type.setText("等额本息还款");
                            }
                            tv_leftmoney.setText(contentJson.getString("other")+"元");
                            tv_lowest.setText(contentJson.getInt("min_flow_money")+"元");
                            // Only the string "1" counts as an award, shown as award_account
                            // followed by a percent sign.
                            if(contentJson.getString("award").equals("1")){
                                tv_award_type.setText(contentJson.getString("award_account")+"%奖励");
                            }else{
                                tv_award_type.setText("没有奖励");
                            }

                            String scale=contentJson.getString("scale");
                            tv_scale.setText(scale+"%");
                            // The scale string is parsed as a double and truncated, so "66.7" sets
                            // a progress of 66 while the label shows 66.7%.
                            progressbar.setProgress(new Double(scale).intValue());
                            Animation animation=AnimationUtils.loadAnimation(context, R.anim.investcontent_scale);
                            progressbar.startAnimation(animation);
                        }

                    } catch (JSONException e) {
                        // A missing key or malformed JSON ends up here, and the views already
                        // filled before the failure keep their new text.
                        Toast.makeText(context, getString(R.string.http_err), Toast.LENGTH_LONG).show();
                    }
                }
            }, param, value, true, true);
        }
    }
}
