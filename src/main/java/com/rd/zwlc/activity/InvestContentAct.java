/*
 * Shows the detail screen for one investment product, identified by an id read from the launching
 * intent. On creation it requests the user's real-name info and builds a collapsible header, a row
 * of three tabs and a three-page ViewPager; on every resume it fetches the product detail and
 * setData fills the views. setData also starts a one-second Timer whose ticks are posted through a
 * Handler to redraw the remaining-time text on the main thread. The tabs and pager stay in sync in
 * both directions, and an indicator image slides under the tabs using widths measured on the first
 * window focus. Every request shares the param/value lists rebuilt by initArray; response code 3
 * triggers requestRefresh, which stores new login data and then reruns the real-info request.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.popup.GetDialog;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LandParam;
import com.rd.zwlc.vo.ProductVo;
import com.rd.zwlc.vo.RealInfoParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;
import ru.noties.scrollable.sample.BaseActivity;
import ru.noties.scrollable.sample.BaseFragment;
import ru.noties.scrollable.sample.ColorRandomizer;
import ru.noties.scrollable.sample.ConfigurationFragmentCallbacks;
import ru.noties.scrollable.sample.FragmentPagerAdapterExt;
import ru.noties.scrollable.sample.ScrollableDialog;

/**
 * 标的详情界面
 * 
 */
@SuppressLint("NewApi")
public class InvestContentAct extends BaseActivity implements ConfigurationFragmentCallbacks
{

    /**
     * Key under which onSaveInstanceState stores the outer layout's scroll offset; onCreate reads
     * it back to restore the position after recreation.
     */
    private static final String ARG_LAST_SCROLL_Y = "arg.LastScrollY";
    private ScrollableLayout mScrollableLayout;
    private Context context=this;
    private ProgressBar progressbar;
    /**
     * Product id from the intent extra, or -1 when the extra is absent; passed to all three page
     * fragments and sent as the "id" field of the detail request.
     */
    private int productId;
    /**
     * Annual rate string copied from the product in setData and handed to the calculator dialog;
     * stays empty until the detail response arrives.
     */
    private String apr="";
    private TextView tv_bid_name,tv_invest_content1,tv_invest_content2,tv_invest_content3,tv_left;
    private TextView tv_title,tv_borrownumber,tv_shengyu,tv_invest_days,tv_lowest,tv_award_type,tv_repayment_type,
            tv_leftmoney,tv_scale,tv_total,tv_verify_time,tv_apr,tv_lave_time;
    private ImageView img_type,img_mi,img_jiang,iv_calculator,img_tian;
    /**
     * True when the term is counted in days, false for months; chosen in setData and passed with
     * invsettime so the calculator knows the unit.
     */
    private boolean isDay=true;
    private RelativeLayout.LayoutParams layoutParams;
    private Button btn_invest;
    private String title,username,invsettime,pwd;
    private ViewPager viewPager;
    private MyActivity.RefreshListener refresh;
	/**
	 * imageViewW is the indicator width (set to the first tab's width) and viewPagerW is one page
	 * step in pixels; both stay 0 until the first window focus, and tabMove divides by viewPagerW.
	 */
	private Integer imageViewW=0,viewPagerW=0,moveI;
	private ImageView imageView;
	/**
	 * isFirst makes the width measurement run once; dialogIsShow stops the real-info path from
	 * stacking a second overdue dialog.
	 */
	private boolean isFirst=true,dialogIsShow=false;
    private Dialog progressDialog,overdueDialog;
    private GetDialog dia = null;
    /**
     * Status label chosen in setData; the invest button compares it with three status strings to
     * decide whether the invest screen may open.
     */
    private String bidStatus="";
    private boolean isToinvest=false;
    private ProductVo mVo;
    private LinearLayout ll_bottom;
    public int repaymentType;


    /**
     * Parallel request lists: the name at index i goes with the value at index i. initArray
     * replaces them before each request, so all requests share these two fields.
     */
    public ArrayList<String> param = new ArrayList<String>();
    public ArrayList<String> value = new ArrayList<String>();
    private MyApplication myApp;
    Timer timer = null;
    /**
     * Remaining seconds for the bid; written in setData, decremented on the Timer thread and read
     * by the Handler on the main thread.
     */
    private long levaeTime;
    private boolean isTimerRun=false;
    @SuppressLint("HandlerLeak")
	Handler iniTime = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            setLavetime(levaeTime);
        }
    };
    
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_invest_content);
        initBarView();
        initView();
        myApp = (MyApplication)getApplication();
        dia = new GetDialog();
        productId = getIntent().getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
        // Real-name info is fetched once here without a progress dialog; the product detail is
        // fetched in onResume instead.
        requestRealInfo(false);
        
        final View header = findViewById(R.id.header);
        LinearLayout ll_invest_content = (LinearLayout) findViewById(R.id.invest_content_ll);
        tv_invest_content1 = (TextView) findViewById(R.id.invest_content_tv1);
        tv_invest_content2 = (TextView) findViewById(R.id.invest_content_tv2);
        tv_invest_content3 = (TextView) findViewById(R.id.invest_content_tv3);
        tv_invest_content1.setOnClickListener(new MyOnClickListener());
        tv_invest_content2.setOnClickListener(new MyOnClickListener());
        tv_invest_content3.setOnClickListener(new MyOnClickListener());
        ll_bottom = (LinearLayout) findViewById(R.id.investcontent_bottom);
        // The bottom bar and the scrollable layout stay hidden until setData has filled them, so
        // an empty screen is never shown.
        ll_bottom.setVisibility(View.GONE);
        mScrollableLayout = findView(this, R.id.scrollable_layout);
        mScrollableLayout.setVisibility(View.GONE);
        mScrollableLayout.setDraggableView(ll_invest_content);
        viewPager =findView(this, R.id.view_pager);
        // The fragments may be ones the FragmentManager restored after recreation; getFragments
        // reuses them by tag.
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), getResources(), getFragments());
        viewPager.setAdapter(adapter );
        // With a limit of 3, the two pages beside the current one stay alive, so all three pages
        // are kept while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        imageView = (ImageView) findViewById(R.id.imageView_tiao);
		// These layout params are shared by onWindowFocusChanged (width) and tabMove (left
		// margin); each change is applied again through setLayoutParams.
		layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate()
        {
            @Override
            public boolean canScrollVertically(int direction)
            {
                // Asks the fragment on the current page whether its own content can scroll in this
                // direction, so the outer layout can decide whether to take the gesture.
                return adapter.canScrollVertically(viewPager.getCurrentItem(),direction);
            }
        });
         
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener()
        {

            @Override
            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onScrollChanged(int y, int oldY, int maxY)
            {
            	float tabsTranslationY;
                // Keeps the tab row pinned once the layout is fully collapsed: with maxY 600, y
                // 500 gives 0 and y 650 gives 50, cancelling the extra scroll.
                if(y < maxY)
                {
                	tabsTranslationY=0;
                }else{
                	tabsTranslationY=y-maxY;
                }
                ll_invest_content.setTranslationY( tabsTranslationY );
                // Moving the header by half the scroll distance makes it trail the content.
                header.setTranslationY(y / 2);
                if (y < BaseParam.mWinheight / 4)    //这行代码是由展开变为收缩时操作
                {
                    ll_bottom.setVisibility(View.VISIBLE);
                } else
                {
                    ll_bottom.setVisibility(View.GONE);
                }
            }
        });

        //restore scroll position
        if(savedInstanceState != null) 
        {
            final int y = savedInstanceState.getInt(ARG_LAST_SCROLL_Y);
            // Posted so the scroll runs after the first layout pass, once the layout knows how far
            // it can scroll.
            mScrollableLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mScrollableLayout.scrollTo(0, y);
                }
            });
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			// 当滑动状态改变时调用
			@Override
			public void onPageScrollStateChanged(int scrollState) {}

			// 当前页面被滑动时调用
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
				// Moves the indicator continuously while the user drags between pages.
				tabMove(position, positionOffsetPixels);
			}

			// 当新的页面被选中时调用
			@Override
			public void onPageSelected(int position)
			{
				tv_invest_content1.setSelected(false);
				tv_invest_content2.setSelected(false);
				tv_invest_content3.setSelected(false);
				// Keeps the highlighted tab in line with pages changed by swiping, not just by
				// tapping.
				switch (position) {
				case 0:
					tv_invest_content1.setSelected(true);
					break;
				case 1:
					tv_invest_content2.setSelected(true);
					break;
				case 2:
					tv_invest_content3.setSelected(true);
					break;
				default:
					break;
				}
			}
		});
        tv_invest_content1.setSelected(true);
    }
    
    /**
	 * 当窗口获取焦点时，调用此方法
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Views report a width of 0 before layout; the first focus happens after measuring, and
		// isFirst keeps this from running again.
		if(isFirst){
			isFirst=false;
			//获取textview的宽度
			int wh=tv_invest_content1.getWidth();
			//获取viewPager宽度
			viewPagerW=viewPager.getWidth()+viewPager.getPageMargin();
			//动态改变imageview的宽度
			imageViewW=wh;
			layoutParams.width=imageViewW;
			imageView.setLayoutParams(layoutParams);
		}
	}
    
    /**
	 * 滑动改变index
	 * @param position:当前点击或滑动的位置
	 * @param positionOffsetPixels 偏移量
	 */
	private void tabMove(int position,int positionOffsetPixels)
	{
	    // The left margin is the tab index times the indicator width plus the drag fraction. With
	    // imageViewW 200, viewPagerW 1080, position 1 and offset 540: 200 + 540/1080·200 = 300.
	    moveI=(int) (imageViewW*position+(double)positionOffsetPixels/viewPagerW*imageViewW);
		layoutParams.leftMargin=moveI;
		imageView.setLayoutParams(layoutParams);
	}


    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(ARG_LAST_SCROLL_Y, mScrollableLayout.getScrollY());
        super.onSaveInstanceState(outState);
    }
    
	private void initBarView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		// title is still null here; setData later sets the real product title on this view.
		tv_title.setText(title);
		tv_title.setVisibility(View.VISIBLE);
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new MyOnClickListener());
	}
	
	/**
	 * 初始化标的详情view
	 */
	private void initView()
	{
	    img_type=(ImageView)findViewById(R.id.bid_invest_tv_bid_img_type);
        img_jiang=(ImageView)findViewById(R.id.bid_invest_tv_bid_img_jiang);
        img_mi=(ImageView)findViewById(R.id.bid_invest_tv_bid_img_mi);
        img_tian = (ImageView)findViewById(R.id.lbid_invest_tv_bid_img_tian);

        tv_lave_time=(TextView) findViewById(R.id.bid_invest_tv_lave_time);
        tv_borrownumber=(TextView)findViewById(R.id.bid_invest_tv_borrownumber);
        tv_apr=(TextView)findViewById(R.id.bid_invest_tv_apr);
        tv_shengyu=(TextView)findViewById(R.id.bid_invest_tv_shengyu);
        tv_invest_days=(TextView)findViewById(R.id.bid_invest_tv_invest_days);
        tv_lowest=(TextView)findViewById(R.id.tv_lowest_account);
        tv_award_type=(TextView)findViewById(R.id.bid_invest_tv_award_type);

        tv_repayment_type=(TextView)findViewById(R.id.bid_invest_tv_repayment_type);
        tv_leftmoney=(TextView)findViewById(R.id.bid_invest_tv_leftmoney);
        tv_verify_time=(TextView)findViewById(R.id.tv_verify_time);
        progressbar=(ProgressBar)findViewById(R.id.bid_invest_pb);
        tv_scale=(TextView)findViewById(R.id.bid_invest_tv_scale);
        tv_total=(TextView)findViewById(R.id.bid_invest_tv_total);
        btn_invest = (Button)findViewById(R.id.investcontent_btn_invest);
        btn_invest.setOnClickListener(new MyOnClickListener());
        iv_calculator = (ImageView)findViewById(R.id.investcontent_iv_calculator);
        iv_calculator.setOnClickListener(new MyOnClickListener());
        
	}
	
    /**
     * Reuses fragments the FragmentManager already holds under each class's tag, so a recreated
     * activity does not add duplicates. Only newly created ones take the next colour.
     */
    private List<BaseFragment> getFragments()
    {
        final FragmentManager fm = getSupportFragmentManager();
        final ColorRandomizer colorRandomizer = new ColorRandomizer(getResources().getIntArray(R.array.fragment_colors));

        final List<BaseFragment> list = new ArrayList<BaseFragment>();
        
        BorrowDetailFragment f0=(BorrowDetailFragment) fm.findFragmentByTag(BorrowDetailFragment.TAG);
        if(f0==null){
        	f0 = new BorrowDetailFragment(productId, colorRandomizer.next());
        }
        InvestRecordFragment f1 = (InvestRecordFragment)fm.findFragmentByTag(InvestRecordFragment.TAG);
        if(f1==null){
        	f1 = new InvestRecordFragment(productId, colorRandomizer.next());
        }
        RelatedDocumentsFragment f2=(RelatedDocumentsFragment) fm.findFragmentByTag(RelatedDocumentsFragment.TAG);
        if(f2==null){
        	f2 = new RelatedDocumentsFragment(productId, colorRandomizer.next());
        }
        Collections.addAll(list, f0,f1,f2);

        return list;
    }
    
    /**
     * Serves the fixed fragment list; makeFragmentTag returns each fragment's own tag, which is
     * what lets getFragments find them by tag again.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapterExt
    {
        
        private final Resources mResources;
        private final List<BaseFragment> mFragments;
        
        public ViewPagerAdapter(final FragmentManager fm, final Resources r, final List<BaseFragment> fragments)
        {
            super( fm );
            mResources = r;
            mFragments = fragments;
        }

        @Override
        public BaseFragment getItem(final int position)
        {
            return mFragments.get( position );
        }

        @Override
        public int getCount()
        {
            return mFragments != null ? mFragments.size() : 0;
        }

        @Override
        public String makeFragmentTag(final int position)
        {
            return mFragments.get( position ).getSelfTag();
        }

        @Override
        public CharSequence getPageTitle(final int position)
        {
            return mFragments.get( position ).getTitle( mResources );
        }
        
        boolean canScrollVertically(final int position, final int direction)
        {
            return getItem( position ).canScrollVertically( direction );
        }
    }
    
    /**
     * One switch handles the back button, the three tabs, the calculator icon and the invest
     * button, keyed by view id.
     */
    private class MyOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = null;
			switch (v.getId())
			{
			case R.id.include_tv_cancel:
				InvestContentAct.this.finish();
				break;
			case R.id.invest_content_tv1:
				tv_invest_content1.setSelected(true);
				tv_invest_content2.setSelected(false);
				tv_invest_content3.setSelected(false);
				viewPager.setCurrentItem(0);
			    break;
			case R.id.invest_content_tv2:
			    tv_invest_content1.setSelected(false);
	            tv_invest_content2.setSelected(true);
	            tv_invest_content3.setSelected(false);
			    viewPager.setCurrentItem(1);
				break;
			case R.id.invest_content_tv3:
			    tv_invest_content1.setSelected(false);
	            tv_invest_content2.setSelected(false);
	            tv_invest_content3.setSelected(true);
			    viewPager.setCurrentItem(2);
				break;
			case R.id.investcontent_iv_calculator:
				// Uses the rate, term, repayment type and unit stored by setData; tapping before
				// the detail arrives passes an empty rate and a null term.
				dia.getCalculateDialog(context, apr, invsettime,repaymentType,isDay).show();
				break;
			case R.id.investcontent_btn_invest:
			    // Compares the logged-in username with the borrower's username from the detail
			    // response, so users cannot invest in their own loan.
			    if(myApp.getLandParam().getUsername().equals(username)){
			        Toast.makeText(context, "不能对本人发起的借款标进行投资", Toast.LENGTH_SHORT).show();
			    }else{
			        // Opens the invest screen only when the status is none of the three blocked
			        // labels, which setData assigns for statuses 2 to 5 and for a status-1 bid at
			        // 100%. The product and its password go along as extras.
			        if(!bidStatus.equals(getString(R.string.bid_status_4)) && !bidStatus.equals(getString(R.string.bid_status_1))&& !bidStatus.equals(getString(R.string.bid_status_2))){
                        intent = new Intent(context, ToinvestAct.class);
                        intent.putExtra("productVo", mVo);
                        intent.putExtra("pwd", pwd);
                        startActivity(intent);
                    }
			    }
				break;
			default:
				break;
			}
		}
	}

    @Override
    public void onFrictionChanged(float friction)
    {
        mScrollableLayout.setFriction(friction);
    }
    
    @Override
    public void openDialog(float friction)
    {
        ScrollableDialog dialog = ScrollableDialog.newInstance(friction);
        dialog.show(getSupportFragmentManager(), null);
    }
    
    /**
     * Starts each request with fresh lists holding the three common fields: app key, a signature
     * from AppTools.httpPermission, and the timestamp in seconds. Callers append their own fields
     * afterwards.
     */
    private void initArray(){
        param = null;
        value = null;
        param = new ArrayList<String>();
        value = new ArrayList<String>();
        System.gc();
        // Seconds, not milliseconds; the same value feeds both the signature and the "ts" field.
        long time=System.currentTimeMillis()/1000;  
        System.out.println(time+"时间戳");
        param.add("appkey");
        value.add(BaseParam.AILC_APPKEY);
        param.add("signa");
        value.add(AppTools.httpPermission(time));
        param.add("ts");
        value.add(String.valueOf(time));
    }
    /**
	 * 执行获取标的详情
	 */
	private void requestGetcontent() {
        if (!AppTools.hasInternet(context))
        {
            Toast.makeText(context, getString(R.string.network_err), 3000).show();
        } else
        {
            // initArray must run before the "id" and "fields" entries are added, or they would be
            // wiped.
            initArray();
            param.add("id");
            value.add(String.valueOf(productId));
            param.add("fields");
            value.add("detail");
            progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_INVEST_INFO, new HttpApi.HttpRequestListener<String>()
            {
                @Override
				public void requestListener(String result) {
					AppTools.debug("pepe","getcontent-borrowdetial-result: " + result);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					JSONObject rootJson;
					try {
						rootJson = new JSONObject(result);
						// 获取封装实体类
						if (Integer.valueOf(rootJson.getString("res_code")) == 1)
						{
							JSONObject contentJson = rootJson.getJSONObject("content");
							Gson gson = new Gson();
							// The borrower's username is read directly from the JSON and used by
							// the invest button's self-investment check.
							username=contentJson.getString("username");
							AppTools.debug("pepe","username--"+username);
							mVo= gson.fromJson(contentJson.toString(), ProductVo.class);
							setData(mVo);
						}
                    } catch (JSONException e)
                    {
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
			}, param, value, true, true);
		}
	}
    
    /**
     * Copies the product into the views and derives the state used elsewhere: apr, repaymentType,
     * invsettime, isDay, pwd, bidStatus, isToinvest and levaeTime. It runs on every resume, since
     * onResume re-fetches the detail.
     */
    private void setData(ProductVo vo )
    {
        //标的类型
        if(vo.getBiao_type()==3)
        {
            img_type.setImageResource(R.drawable.type_6);
        }else if(vo.getBiao_type()==4)
        {
            img_type.setImageResource(R.drawable.type_5);
        }else if(vo.getBiao_type()==5)
        {
            img_type.setImageResource(R.drawable.type_4);
        }else if(vo.getBiao_type()==11)
        {
            img_type.setImageResource(R.drawable.type_7);
        }else if(vo.getBiao_type()==13)
        {
            img_type.setImageResource(R.drawable.type_1);
        }else if(vo.getBiao_type()==14)
        {
            img_type.setImageResource(R.drawable.type_2);
        }
      //投标奖励类型
        if (vo.getAward().equals("0"))
        {
            img_jiang.setVisibility(View.GONE);
            tv_award_type.setText("没有奖励");
        } else if (vo.getAward().equals("gd"))
        {
            img_jiang.setVisibility(View.VISIBLE);
            tv_award_type.setText(vo.getAward_account()+"元");
        } else if (vo.getAward().equals("bl"))
        {
            img_jiang.setVisibility(View.VISIBLE);
            tv_award_type.setText(vo.getAward_account()+"%奖励");
        }
        //是否密标
        if(vo.getIs_mb()==1)
        {
            img_mi.setVisibility(View.VISIBLE);
        }
        
        tv_title.setText(vo.getTitle());
        tv_total.setText(vo.getAccount());
        apr = vo.getApr();
        tv_apr.setText(vo.getApr()+"%");
        tv_shengyu.setText(AppTools.textMoney(vo.getOther()));
        // Kept for the calculator dialog; codes 1–6 pick the label, and other codes leave the
        // label as it was.
        repaymentType=vo.getInvest_type();
        switch(vo.getInvest_type())
        {
            case 1:
                tv_repayment_type.setText("到期全额还款");
                break;
            case 2:
                tv_repayment_type.setText("系统自动还款");
                break;
            case 3:
                tv_repayment_type.setText("等额本息还款");
                break;
            case 4:
                tv_repayment_type.setText("每月还息到期还本");
                break;
            case 5:
                tv_repayment_type.setText("一次性还本付息");
                break;
            case 6:
                tv_repayment_type.setText("提前还息到期还本");
                break;
        }
        tv_lowest.setText(vo.getLowest_account()+"元");
        tv_verify_time.setText(AppTools.timestampToDate1(vo.getVerify_time()));
        // isday 1 means the term is in days (time_limit_day); otherwise time_limit is in months,
        // and invsettime and isDay follow the same choice.
        if(vo.getIsday() == 1){
            tv_invest_days.setText(vo.getTime_limit_day() + getString(R.string.unit_day));
            invsettime = vo.getTime_limit_day();
            isDay = true;
        }else{
            tv_invest_days.setText(vo.getTime_limit() + getString(R.string.unit_month));
            invsettime = String.valueOf(vo.getTime_limit());
            isDay = false;
        }
        pwd = vo.getPwd();
        String scale = vo.getScale();
        tv_scale.setText(scale+"%");
		// The percentage arrives as a string; it is parsed as a double and truncated, so "37.5"
		// shows 37 on the bar.
		progressbar.setProgress(Double.valueOf(scale).intValue());
		// Status 1 is open and investable unless fully subscribed; 2 and 4 share one label, and 3
		// and 5 each have their own.
		switch(Integer.valueOf(vo.getStatus()))
        {
            case 1:
                if(!isTimerRun){
                    runTime();
                }
                bidStatus = getString(R.string.bid_status_0);
                isToinvest=true;
                // A fully subscribed open bid gets the same label as status 5 and cannot be
                // invested in.
                if(Double.valueOf(vo.getScale()) == 100){
                    isToinvest =false;
                    bidStatus = getString(R.string.bid_status_4);
                }
                break;
            case 2:
                bidStatus = getString(R.string.bid_status_1);
                break;
            case 3:
                bidStatus = getString(R.string.bid_status_2);
                break;
            case 4:
                bidStatus = getString(R.string.bid_status_1);
                break;
            case 5:
                bidStatus = getString(R.string.bid_status_4);
                //标的类型不是4且剩余时间已经为零时,设置为招标结束
                if(levaeTime <=0 && vo.getBiao_type() !=4){
                    isToinvest =false;
                    tv_lave_time.setText(R.string.bid_status_5);
                }
                break;
            default:
                break;
        }
        // A bid that cannot be invested in shows its status as the button text with the alternate
        // background.
        if(!isToinvest ){
            btn_invest.setText(bidStatus);
            btn_invest.setBackgroundResource(R.drawable.shape_common_btn2);
        }
        // Sets the remaining seconds from the response, shows them at once, and starts the
        // countdown only if no timer is running yet.
        levaeTime=vo.getLave_time();
        setLavetime(levaeTime);
        if(!isTimerRun){
            runTime();
        }
        mScrollableLayout.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.VISIBLE);
    }
    /*
     * 计时器
     */
    private void runTime(){
        // Runs every second after an initial one-second delay on a Timer thread. It stops
        // decrementing at zero, but the timer keeps ticking until onDestroy cancels it.
        timer=new Timer();
        isTimerRun = true;
        timer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                if ( levaeTime > 0 )
                {
                    levaeTime--;
                    iniTime.sendEmptyMessage( 0 );
                }
            }
        }, 1000, 1000 );
    }
    /**
     * 设置剩余时间
     * @param mss 剩余秒数
     */
    private void setLavetime(long mss)
    {
        // Splits the seconds into days, hours, minutes and seconds: 90061 gives 1 day, 1 hour, 1
        // minute, 1 second.
        long days = mss / ( 60 * 60 * 24);
        long hours = (mss % ( 60 * 60 * 24))/(60 * 60);
        long minutes = (mss % ( 60 * 60))/60;
        long seconds = mss % 60;
        tv_lave_time.setText(days + "天" + hours + "小时" + minutes + "分" + seconds + "秒");
    }
    /**
     * 执行查询用户实名相关信息
     */
    private void requestRealInfo(boolean isShow)
    {
        initArray();
        param.add("oauth_token");
        AppTools.debug("赵一", "ZHAOYI" );
        value.add(myApp.getLandParam().getOauth_token());
        param.add("uid");
        value.add(myApp.getLandParam().getUid());
        if (isShow)
        {
            progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
        }
        HttpApi.generalRequest(BaseParam.URL_REAL_INFO, new HttpApi.HttpRequestListener<String>()
        {
            @Override
			public void requestListener(String result)
			{			    
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				AppTools.debug("pepe", "result+requestRealInfo: "+ result);
				System.out.println(getString(R.string.personal_center) + result);
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					// 获取返回值
					int resCode = Integer.valueOf(jsonObject.getString("res_code"));
					if (resCode == 1)
					{
						JSONObject jsonObject2 = (JSONObject) jsonObject.get("real_info");
						Gson gson = new Gson();
						RealInfoParam param = gson.fromJson(jsonObject2.toString(), RealInfoParam.class);
						// Stored in the static BaseParam.REALINFOPARAM field, not in this
						// activity.
						BaseParam.REALINFOPARAM = param;
					} else if ( resCode == 3 )
                    {
						AppTools.debug("pepe", "3");
						// After the token refresh succeeds, the request is repeated without a
						// dialog. If the refresh fails, the retry never happens.
						requestRefresh(context, new MyActivity.RefreshListener()
						{
							@Override
							public void refreshListener()
							{
								requestRealInfo(false);
							}
						});
					} else if (resCode == 4)
					{
						if (!dialogIsShow)
						{
							overdueDialog = dia.getOverdueDialog(context);
							overdueDialog.show();
							dialogIsShow = true;
							AppTools.debug("pepe", "realinfo--over");
						}
					} else if (resCode == 0)
					{
						String resMsg = jsonObject.getString("res_msg");
						if (resMsg != null && !resMsg.equals(""))
						{
							Toast.makeText(context, jsonObject.getString("res_msg"), 3000).show();
						} else
						{
							Toast.makeText(context, getString(R.string.http_err), 3000).show();
						}
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
					Toast.makeText(context, getString(R.string.http_err), 3000).show();
				}
			}
		}, param, value, true, true);
	}
    /**
	 * 刷新登录令牌
	 */
	public void requestRefresh( Context context, MyActivity.RefreshListener refreshListener )
    {
		refresh = refreshListener;
		initArray();
		param.add("refresh_token");
		value.add(myApp.getLandParam().getRefresh_token());
		HttpApi.generalRequest(BaseParam.URL_REPLACE, new HttpApi.HttpRequestListener<String>()
        {
            @Override
           public void requestListener(String result)
            {
                try
                {
                    AppTools.debug("pepe", "result received");
                    JSONObject rootObject = new JSONObject(result);
                    // optInt yields 0 when res_code is missing or not numeric, which sends that
                    // case into the res_msg branch.
                    int resCode = rootObject.optInt("res_code");
                    if (resCode == 1)
                    {
                        Gson gson = new Gson();
                        LandParam useInfoVo = gson.fromJson( rootObject.toString(), LandParam.class );
                        myApp.setLandParam(useInfoVo);
                        // The new login reply is saved to the "settings" preferences as well as to the
                        // application object, where LoginingAct restores it on the next launch.
                        SharedPreferences preferences = getSharedPreferences( "settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("resultlijinduo", result);
                        editor.putString("uid", useInfoVo.getUid());
                        editor.commit();
                        // Called only after the new tokens are saved, so the retried request picks
                        // up the fresh oauth token.
                        refresh.refreshListener();
                    } else if (resCode == 0)
                    {
                        Toast.makeText(context, rootObject.getString("res_msg"), 3000).show();
                    } else if (resCode == 4)
                    {
                        overdueDialog = dia.getOverdueDialog(context);
                        overdueDialog.show();
                    }
                } catch (Exception e)
                {
                    Toast.makeText(context, getString(R.string.http_err), 3000).show();
                }
            }
        }, param, value, true, false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-fetching on every resume refreshes the status, progress and remaining time after
        // returning from the invest screen.
        requestGetcontent();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 停止倒计时
        if (timer != null)
        {
            // Cancelling the Timer stops its thread, so no further tick messages are posted after
            // the activity is destroyed.
            timer.cancel();
        }
    }
}
