/*
 * Shows one product's detail page. It reads the product id from the launching Intent, fetches the
 * product over HTTP, fills the summary views from the JSON reply, and keeps the parsed ProductVo
 * plus the rate, term, repayment type and day/month flag for the calculator and invest buttons.
 * Below the summary, a ScrollableLayout holds a two-page ViewPager with a parallax header and a
 * tab row that stays pinned at the top. Tab clicks and page swipes both update currentPage and
 * slide a cursor image under the selected label. initBarView and initView must bind the views
 * before the reply arrives, and productId must be read before the request and before the fragments
 * are built.
 */
package com.rd.zwlc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * 项目详情页
 */

@SuppressLint("NewApi")
public class InvestContent2Act extends BaseActivity  implements ConfigurationFragmentCallbacks {
 
	/**
	 * The activity itself serves as the Context for toasts, dialogs and Intents built inside
	 * listeners.
	 */
	private Context context=this;
	private ScrollableLayout mScrollableLayout;

	private ViewPager viewPager;
	/**
	 * Index of the selected tab, 0 or 1; the page listener reads the old value to choose the
	 * cursor's slide direction before overwriting it.
	 */
	public int currentPage;
	public ImageView cursor;
	/**
	 * Cursor image width and its left margin inside half the screen, both set in InitImageView.
	 */
	private int bmpW;
	private int offset;

	private static final String ARG_LAST_SCROLL_Y = "arg.LastScrollY";

	private TextView tv_title;
	private TextView tv_left;
	private TextView tv_invest_content1;
	private TextView tv_invest_content2;
	private TextView tv_bid_name;
	private TextView tv_borrownumber;
	private TextView tv_apr;
	private TextView tv_total;
	private TextView tv_invest_days;
	private TextView tv_lowest;
	private TextView tv_award_type;
	private TextView tv_repayment_type;
	private TextView tv_leftmoney;
	private TextView tv_scale;
	private ProgressBar progressbar;
	private Button btn_invest;
	private ImageView iv_calculator;

	private int productId;
	private ProductVo mVo;
	/**
	 * Filled from the server reply; until then the calculator gets an empty rate, a null term and
	 * isDay true.
	 */
	private String apr="";
	private String invsettime;
	private Boolean isDay=true;
	public int repaymentType;
	private GetDialog dia;
	private Dialog progressDialog;
	// 要上传的参数
	public ArrayList<String> param = new ArrayList<String>();
	// 要上传参数的值
	public ArrayList<String> value = new ArrayList<String>(); 
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_invest_content2);

		initBarView();
		initView();

		dia = new GetDialog();
		// Falls back to -1 when the extra is absent, and that value is still sent as the request
		// id and passed to both fragments.
		productId = getIntent().getIntExtra(
				BaseParam.ACT_INTENT_PARAM_PROUCTID, -1);
		requestGetcontent();

		final View header = findViewById(R.id.header);
		final LinearLayout ll_invest_content =(LinearLayout) findViewById(R.id.invest_content_ll);
		tv_invest_content1 = (TextView) findViewById(R.id.invest_content_tv1);
		tv_invest_content2 = (TextView) findViewById(R.id.invest_content_tv2);
		tv_invest_content1.setOnClickListener(new MyOnClickListener());
		tv_invest_content2.setOnClickListener(new MyOnClickListener());
		
		final LinearLayout ll_bottom=(LinearLayout) findViewById(R.id.investcontent_bottom);

		mScrollableLayout = findView(this,
				R.id.scrollable_layout);
		// The tab row is registered as the layout's draggable view.
		mScrollableLayout.setDraggableView(ll_invest_content);
		
		viewPager = findView(this, R.id.view_pager);
		final ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager(), getResources(), getFragments());
		viewPager.setAdapter(adapter);
		InitImageView();

		mScrollableLayout
				.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {

					@Override
					public boolean canScrollVertically(int direction) {
						// Lets the layout ask the visible page's fragment whether it can still
						// scroll in the given direction.
						return adapter.canScrollVertically(
								viewPager.getCurrentItem(), direction);
					}
				});

		mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {

					@SuppressLint("NewApi")
					@TargetApi(11)
					@Override
					public void onScrollChanged(int y, int oldY, int maxY) {
						final float tabsTranslationY;
						// Past maxY the tab row is shifted down by the overshoot so it stays
						// pinned; e.g. y=500, maxY=400 gives 100.
						if (y < maxY) {
							tabsTranslationY = 0;
							
						} else {
							tabsTranslationY = y - maxY;
						}
						ll_invest_content.setTranslationY(tabsTranslationY);
						// Moves the header at half the scroll speed for a parallax effect, using
						// integer division (y=301 gives 150).
						header.setTranslationY(y/2);
						// The bottom bar shows only near the top; with mWinheight 1920 it hides
						// once y reaches 480.
						if (y < BaseParam.mWinheight / 4) {
							ll_bottom.setVisibility(View.VISIBLE);
						} else {
							ll_bottom.setVisibility(View.GONE);
						}
					}
				});

		if (savedInstanceState != null) {
			final int y = savedInstanceState.getInt(ARG_LAST_SCROLL_Y);
			// Posted so the scroll is restored after the layout has been measured; scrolling
			// earlier could be clamped against a zero range.
			mScrollableLayout.post(new Runnable() {
				@Override
				public void run() {
					mScrollableLayout.scrollTo(0, y);
				}
			});
		}

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Distance the cursor travels between the two tabs, computed when this listener is
			// created, after InitImageView has set offset and bmpW.
			int one = offset * 2 + bmpW;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				tv_invest_content1.setSelected(false);
				tv_invest_content2.setSelected(false);
				switch (index) {
				case 0:
					tv_invest_content1.setSelected(true);
					break;
				case 1:
					tv_invest_content2.setSelected(true);
					break;
				}

				// Stays null when the selected page equals currentPage, so no animation runs. The
				// default branch covers only indexes above 1, which two fragments never produce.
				TranslateAnimation animation = null;
				switch (index) {
				case 0:
					if (currentPage == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					}
					break;
				case 1:
					if (currentPage == 0) {
						animation = new TranslateAnimation(0, one, 0, 0);
					}
					break;
				default:
					animation = new TranslateAnimation(one, 0, 0, 0);
					break;
				}
				currentPage = index;
				if (animation != null) {
					// Keeps the cursor at the end position after the 300 ms slide instead of
					// snapping back.
					animation.setFillAfter(true);
					animation.setDuration(300);
					cursor.startAnimation(animation);
				}
			}

			@Override
			public void onPageScrollStateChanged(int scrollState) {
			}
		});

		// The pager already starts at item 0, so onPageSelected may not fire here; the first label
		// is therefore marked selected by hand.
		currentPage = 0;
		viewPager.setCurrentItem(currentPage);
		tv_invest_content1.setSelected(true);

	}

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.img_cursor);
		// Width of drawable a, used as the cursor width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor under the first tab; e.g. screenW 1080 and bmpW 100 give offset
		// (540-100)/2 = 220, and one = 2*220+100 = 540, half the screen.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		AppTools.debug("pepe", "动画matrix");
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved here and re-applied in onCreate when savedInstanceState is non-null.
		outState.putInt(ARG_LAST_SCROLL_Y, mScrollableLayout.getScrollY());
		super.onSaveInstanceState(outState);
	}

	private void initBarView() {
		tv_title = (TextView) findViewById(R.id.include_tv_title);
		tv_title.setText("项目详情");
		tv_title.setVisibility(View.VISIBLE);

		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new MyOnClickListener());
	}

	private void initView() {
		tv_bid_name = (TextView) findViewById(R.id.bid_invest_tv_bid_name);
		tv_borrownumber = (TextView) findViewById(R.id.bid_invest_tv_borrownumber);
		tv_apr = (TextView) findViewById(R.id.bid_invest_tv_apr);
		tv_total = (TextView) findViewById(R.id.bid_invest_tv_total);
		tv_invest_days = (TextView) findViewById(R.id.bid_invest_tv_invest_days);
		tv_lowest = (TextView) findViewById(R.id.bid_invest_tv_lowest);
		tv_award_type = (TextView) findViewById(R.id.bid_invest_tv_award_type);
		tv_repayment_type = (TextView) findViewById(R.id.bid_invest_tv_repayment_type);
		tv_leftmoney = (TextView) findViewById(R.id.bid_invest_tv_leftmoney);
		progressbar = (ProgressBar) findViewById(R.id.bid_invest_pb);
		tv_scale = (TextView) findViewById(R.id.bid_invest_tv_scale);
		btn_invest = (Button) findViewById(R.id.investcontent_btn_invest);
		btn_invest.setOnClickListener(new MyOnClickListener());
		iv_calculator=(ImageView) findViewById(R.id.investcontent_iv_calculator);
		iv_calculator.setOnClickListener(new MyOnClickListener());
	}

	private List<BaseFragment> getFragments() {
		FragmentManager manager = getSupportFragmentManager();
		ColorRandomizer colorRandomizer = new ColorRandomizer(
				getResources().getIntArray(R.array.fragment_colors));

		final List<BaseFragment> list = new ArrayList<BaseFragment>();

		// Each lookup reuses a fragment the FragmentManager restored under its tag, so a recreated
		// activity keeps the same instances; a new fragment is built only when none is found.
		ConfigurationFragment configurationFragment = (ConfigurationFragment) manager
				.findFragmentByTag("tag.ConfigurationFragment");
		if (configurationFragment == null) {
			configurationFragment = ConfigurationFragment.newInstance(colorRandomizer.next());
		}
		
		BorrowDetailFragment borrowDetailFragment = (BorrowDetailFragment) manager
				.findFragmentByTag(BorrowDetailFragment.TAG);
		if (borrowDetailFragment == null) {
			borrowDetailFragment = new BorrowDetailFragment( productId,colorRandomizer.next());
		}
		
		InvestRecordFragment investRecordFragment = (InvestRecordFragment) manager
				.findFragmentByTag(InvestRecordFragment.TAG);
		if (investRecordFragment == null) {
			investRecordFragment =new InvestRecordFragment( productId,colorRandomizer.next());
		}

		// The order fixes the page indexes: 0 is the borrow detail page and 1 the invest record
		// page, matching the two tab labels and the listener cases.
		Collections.addAll(list, borrowDetailFragment,investRecordFragment);

		return list;
	}

	private static class ViewPagerAdapter extends FragmentPagerAdapterExt {

		private final Resources mResources;
		private final List<BaseFragment> mFragments;

		public ViewPagerAdapter(FragmentManager fm, Resources r,
				List<BaseFragment> fragments) {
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
			// A null list reports zero pages instead of throwing.
			return mFragments != null ? mFragments.size() : 0;
		}

		@Override
		public String makeFragmentTag(int position) {
			// Uses each fragment's own tag, which is what getFragments searches for on recreation.
			return mFragments.get(position).getSelfTag();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragments.get(position).getTitle(mResources);
		}

		/**
		 * Delegates to the fragment at that page; called from the layout's scroll delegate with
		 * the pager's current item.
		 */
		boolean canScrollVertically(int position, int direction) {
			return getItem(position).canScrollVertically(direction);
		}
	}

	/**
	 * One shared handler for the tab labels, calculator icon, invest button and back text,
	 * dispatching on view id. Its field one is computed at construction, before InitImageView has
	 * run.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		int one = offset * 2 + bmpW;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.invest_content_tv1:
				// ViewPager dispatches onPageSelected during setCurrentItem when the page changes,
				// so the cursor animates from the old currentPage before it is set here.
				viewPager.setCurrentItem(0);
				currentPage=0;
				tv_invest_content1.setSelected(true);
				tv_invest_content2.setSelected(false);
				break;
			case R.id.invest_content_tv2:
				viewPager.setCurrentItem(1);
				currentPage=1;
				tv_invest_content1.setSelected(false);
				tv_invest_content2.setSelected(true);
				break;
			case R.id.investcontent_iv_calculator:
				// Builds the calculator dialog from the values stored by the latest server reply.
				dia.getCalculateDialog(context, apr, invsettime, repaymentType, isDay).show();
				break;
			case R.id.investcontent_btn_invest:
				// Sends the product id, the parsed ProductVo and its pwd value to the investing
				// screen.
				Intent intent=new Intent(context, ToinvestAct.class);
				intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, productId);
				intent.putExtra("productVo", mVo);
				intent.putExtra("pwd", mVo.getPwd());
				startActivity(intent);
				break;
			case R.id.include_tv_cancel:
				finish();
				break;
			}
		};
	}

	@Override
	public void onFrictionChanged(float friction) {
		// Applies the friction value from the ConfigurationFragmentCallbacks interface to the
		// scrollable layout.
		mScrollableLayout.setFriction(friction);
	}

	@Override
	public void openDialog(float friction) {
		final ScrollableDialog dialog = ScrollableDialog.newInstance(friction);
		dialog.show(getSupportFragmentManager(), null);
	}
	
	private void requestGetcontent() {
		// With no connection only a toast is shown; no request or progress dialog starts.
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000)
					.show();
		} else {
			// 参数
			param = null;
			value = null;
			param = new ArrayList<String>();
			value = new ArrayList<String>();
			System.gc();

			// Seconds since the epoch; the same value is sent as ts and used to build signa.
			long time = System.currentTimeMillis() / 1000;
			System.out.println(time + "时间戳");

			param.add("appkey");
			value.add(BaseParam.AILC_APPKEY);
			param.add("signa");
			value.add(AppTools.httpPermission(time));
			param.add("ts");
			value.add(String.valueOf(time));
			param.add("id");
			value.add(String.valueOf(productId));

			// Shown until the reply arrives, then dismissed before parsing so an error does not
			// leave it open.
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();

			HttpApi.generalRequest(BaseParam.URL_INVEST_INFO,
					new HttpApi.HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							AppTools.debug("pepe", "getcontent-borrowdetial-result: " + result);
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							try {
								JSONObject rootJson = new JSONObject(result);
								int res_code = Integer.valueOf(rootJson.getString("res_code"));
								// Any res_code other than 1 leaves the views unchanged and shows
								// no message.
								if (res_code == 1) {
									JSONObject contentJson = rootJson.getJSONObject("content");
									mVo = new Gson().fromJson(contentJson.toString(), ProductVo.class);
									tv_bid_name.setText(contentJson.getString("title"));
									tv_borrownumber.setText(contentJson.getInt("id") + "");
									apr = contentJson.getString("apr");
									tv_apr.setText(contentJson.getString("apr")+ "%");
									tv_total.setText(contentJson.getString("account") + "元");
									// isday 1 means the term is in days from time_limit_day;
									// otherwise it is in months from time_limit. isDay and
									// invsettime feed the calculator.
									if (contentJson.getInt("isday") == 1) {
										tv_invest_days.setText(contentJson.getString("time_limit_day") + "天");
										isDay = true;
										invsettime = contentJson.getString("time_limit_day");
									} else {
										tv_invest_days.setText(contentJson.getString("time_limit") + "个月");
										isDay = false;
										invsettime = contentJson.getString("time_limit");
									}
									repaymentType = contentJson.getInt("invest_type");
									// Codes 1, 4 and 3 have labels; any other code leaves the text
									// unchanged.
									if (repaymentType == 1) {
										tv_repayment_type.setText("一次性还本付息");
									} else if (repaymentType == 4) {
										tv_repayment_type.setText("每月还息到期还本");
									} else if (repaymentType == 3) {
										tv_repayment_type.setText("等额本息还款");
									}
									tv_leftmoney.setText(contentJson.getString("other") + "元");
									tv_lowest.setText(contentJson.getInt("min_flow_money") + "元");

									// Only award "1" shows award_account as a percentage; every
									// other value shows no award.
									if (contentJson.getString("award").equals("1")) {
										tv_award_type.setText(contentJson.getString("award_account")+ "%奖励");
									} else {
										tv_award_type.setText("没有奖励");
									}

									String scale = contentJson.getString("scale");
									tv_scale.setText(scale + "%");
									// The scale string is parsed as a double and truncated, e.g.
									// "37.5" sets progress 37.
									progressbar.setProgress(new Double(scale).intValue());
									Animation animation = AnimationUtils.loadAnimation(context,R.anim.investcontent_scale);
									progressbar.startAnimation(animation);
								}
							} catch (JSONException e) {
								// A missing key or malformed JSON ends up here, after some views
								// may already have been filled.
								Toast.makeText(context,getString(R.string.http_err), 3000).show();
							}
						}
					}, param, value, true, true);
		}
	}

}
