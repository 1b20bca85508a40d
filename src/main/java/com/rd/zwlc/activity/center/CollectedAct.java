/*
 * Shows two fragment pages in a ViewPager under a two-label switch in the title bar, and keeps the
 * switch styling in step with the current page. A tap on a label restyles the switch with
 * refreshView and moves the pager. A swipe reaches refreshView through onPageSelected. Page 0
 * holds TabYesCollectedFragmentAct and is tied to label include_tv_collected_n, while page 1 holds
 * TabNotCollectedFragmentAct and is tied to include_tv_collected_y. The back label closes the
 * activity.
 */
package com.rd.zwlc.activity.center;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.zwlc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已回款 未回款页面
 */
public class CollectedAct extends FragmentActivity {

	private Context context = this;

	private LinearLayout ll_collected;

	private TextView tv_left;
	private TextView tv_collected_n;
	private TextView tv_collected_y;
	
	private ArrayList<Fragment> fragments;
	private ViewPager viewpager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_collected);
		
		initBarView();
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// 将要分页显示的Fragment装入数组中
		fragments = new ArrayList<Fragment>();
		
		//将Fragment添加到fragments里面
		fragments.add(new TabYesCollectedFragmentAct());
		// The order of the adds sets the page index: the first fragment is page 0 and the second
		// is page 1, which refreshView and the label clicks rely on.
		fragments.add(new TabNotCollectedFragmentAct());

		// 创建ViewPager适配器
		CollectedFragmentAdapter myAdapter = new CollectedFragmentAdapter(getSupportFragmentManager(), fragments);

		viewpager.setAdapter(myAdapter);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewpager.setCurrentItem(0);

	}

	// 滚动监听器
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			refreshView(position);
		}

	}

	// 关于toolbar的初始化
	private void initBarView() {
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new MyOnClickListener());

		ll_collected = (LinearLayout) findViewById(R.id.include_ll_collected);
		ll_collected.setVisibility(View.VISIBLE);
		tv_collected_n = (TextView) findViewById(R.id.include_tv_collected_n);
		tv_collected_y = (TextView) findViewById(R.id.include_tv_collected_y);
		tv_collected_n.setOnClickListener(new MyOnClickListener());
		tv_collected_y.setOnClickListener(new MyOnClickListener());
	}

	// 根据点击将顶部的两个按钮变换颜色
	private void refreshView(int position) {
		// Position 0 gives the n label white text on the left _y shape and the y label collected_y
		// text on the right _n shape; position 1 swaps the two. Any other position matches no case
		// and changes nothing.
		switch (position) {
		case 0:
			tv_collected_n.setTextColor(getResources().getColor(
					android.R.color.white));
			tv_collected_y.setTextColor(getResources().getColor(
					R.color.collected_y));
			tv_collected_n.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_collected_left_y));
			tv_collected_y.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_collected_right_n));

			break;
		case 1:
			tv_collected_n.setTextColor(getResources().getColor(
					R.color.collected_y));
			tv_collected_y.setTextColor(getResources().getColor(
					android.R.color.white));
			tv_collected_n.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_collected_left_n));
			tv_collected_y.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_collected_right_y));
			break;
		}
	}

	/**
	 * ViewPager适配器
	 */
	public class CollectedFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * Holds the list passed to the constructor, so getItem and getCount read the two fragments
		 * added in onCreate, and the pager has positions 0 and 1.
		 */
		private List<Fragment> fragments;

		public CollectedFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_tv_cancel:
				finish();
				break;
			case R.id.include_tv_collected_n:
				// refreshView runs here directly and again through onPageSelected when
				// setCurrentItem changes the page; both runs apply the same styling, so the result
				// is the same.
				refreshView(0);
				viewpager.setCurrentItem(0);
				break;
			case R.id.include_tv_collected_y:
				refreshView(1);
				viewpager.setCurrentItem(1);
				break;
			}
		}
	}
}
