/*
 * Hosts the red-packet and interest-coupon screens as two embedded activities inside a TabHost,
 * switched by two text views in a custom title bar. A click on either view first resets both to
 * their unselected look through setTab. It then marks the clicked view as selected and selects its
 * tab by index. The tab-change listener applies the same marking by index, and the back image
 * closes the whole group.
 */
package com.rd.zwlc.activity.center;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rd.zwlc.R;

/**
 *  红包/加息券Tab页面
 */
public class HongbaoTabAct extends ActivityGroup implements View.OnClickListener {
	
	private TabHost tabHost;
	private ImageView iv_back;
	private TextView tv_hongbao;
	private TextView tv_reward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_hongbaotab);
		
		initBarView();
		
		initTab();
		// Index 0 is the HongBaoAct tab, because it is added first.
		tabHost.setCurrentTab(0);
		
	}
	
	
	/**
	 *  初始化标题栏
	 */
	private void initBarView() {
		
		iv_back = (ImageView) findViewById(R.id.hongbaotab_iv_back);
		tv_hongbao = (TextView) findViewById(R.id.hongbaotab_tv_hongbao);
		tv_reward = (TextView) findViewById(R.id.hongbaotab_tv_reward);
		
		iv_back.setOnClickListener(this);
		tv_hongbao.setOnClickListener(this);
		tv_reward.setOnClickListener(this);
	}
	

	/**
	 * 初始化Tab
	 */
	private void initTab() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Tabs whose content is an Intent need the ActivityGroup's LocalActivityManager; with
		// plain setup(), addTab fails for them.
		tabHost.setup(getLocalActivityManager());
		
		// Tag and indicator use the same string; the listener below ignores the tag and reads the
		// tab index.
		TabHost.TabSpec spec01 = tabHost.newTabSpec(getString(R.string.hongbao_hongbao))
				.setIndicator(getString(R.string.hongbao_hongbao))
				.setContent(new Intent(this, HongBaoAct.class));
		TabHost.TabSpec spec02 = tabHost.newTabSpec(getString(R.string.hongbao_reward))
				.setIndicator(getString(R.string.hongbao_reward))
				.setContent(new Intent(this, RewardAct.class));
		
		tabHost.addTab(spec01);
		tabHost.addTab(spec02);
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Cases 0 and 1 follow the addTab order above, so reordering the tabs means
				// changing these cases too.
				switch (tabHost.getCurrentTab()) {
				case 0:// 红包
					tv_hongbao.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_hongbao_sel));
					tv_reward.setTextColor(getResources().getColor(R.color.title_text_color));
					break;
				case 1://加息券
					tv_reward.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_reward_sel));
					tv_hongbao.setTextColor(getResources().getColor(R.color.title_text_color));
					break;
				}
			}
		});
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hongbaotab_iv_back:
			finish();
			break;
			
		case R.id.hongbaotab_tv_hongbao:// 红包
			// Resetting both views first keeps only one of them styled as selected.
			setTab();
			tv_hongbao.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_hongbao_sel));
			tv_reward.setTextColor(getResources().getColor(R.color.title_text_color));
			// If this changes the tab, the listener above runs and applies the same styles again.
			tabHost.setCurrentTab(0);
			
			break;
			
		case R.id.hongbaotab_tv_reward://加息券
			setTab();
			tv_reward.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_reward_sel));
			tv_hongbao.setTextColor(getResources().getColor(R.color.title_text_color));
			tabHost.setCurrentTab(1);
			break;
			
		}
		
	}
	
	
	/**
	 * 设置Tab属性
	 */
	private void setTab() {
		tv_hongbao.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_hongbao));
		tv_reward.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_reward));
		
		tv_hongbao.setTextColor(Color.WHITE);
		tv_reward.setTextColor(Color.WHITE);
		
	}

}
