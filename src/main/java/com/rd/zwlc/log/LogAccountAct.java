/*
 * Shows a pull-to-refresh list of TenderLogVo entries through LogInvestAdapter under a bar titled
 * "交易记录", with a cancel text that closes the screen. The pull gestures only change the page
 * counter: pulling down resets it to 1 and pulling up moves it on by one. The adapter is given the
 * activity's list when it is built.
 */
package com.rd.zwlc.log;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.adapter.LogInvestAdapter;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.vo.TenderLogVo;

import java.util.ArrayList;
import java.util.List;

public class LogAccountAct extends MyActivity {
	private Context context = this;
	private TextView tv_left, tv_title;
	private PullToRefreshListView listView;
	private LogInvestAdapter listAdapter;
	/**
	 * A 1-based page number; pulling down sets it back to 1.
	 */
	private int page = 1;
	private List<TenderLogVo> list = new ArrayList<TenderLogVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_log_account);
		
		initBarView();
		initView();
		
	}
	
	
private void initBarView() {
	tv_left = (TextView) findViewById(R.id.include_tv_cancel);
	tv_left.setVisibility(View.VISIBLE);
	tv_left.setOnClickListener(new MyOnClickListener());
	tv_title = (TextView) findViewById(R.id.include_tv_title);
	tv_title.setText("交易记录");
	tv_title.setVisibility(View.VISIBLE);
}

private void initView() {
	listView = (PullToRefreshListView) findViewById(R.id.log_invest_lv);
	// BOTH allows pulls from either end, so both callbacks below can fire.
	listView.setMode(Mode.BOTH);
	listAdapter = new LogInvestAdapter(context, list);
	listView.setAdapter(listAdapter);
	listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	    	page = 1;
	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	        page++;
	    }
	});
}
	/**
	 * Closes the activity when the bar's cancel text is clicked and ignores any other id.
	 */
	private class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_tv_cancel:
				LogAccountAct.this.finish();
				break;
		
			default:
				break;
			}
			
		}
	}
}
