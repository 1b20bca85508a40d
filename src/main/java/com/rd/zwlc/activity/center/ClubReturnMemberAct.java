/*
 * Inflates the club return page and sets the title bar text, with a back label that closes the
 * page. It then looks up the layout's four return text views.
 */
package com.rd.zwlc.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;

public class ClubReturnMemberAct extends MyActivity {
	
	private TextView tv_title;
	private TextView tv_back;
	
	private TextView tv_yes_return;//昨日收益
	private TextView tv_invote_money;// 已领取现金
	private TextView tv_year_return_up;//年化收益上限
	private TextView tv_total_return;//截至昨日总收益
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_club_member_return);
		initViewBar();
		// initViewBar and initView must run after setContentView, because findViewById searches
		// the layout that call inflated.
		initView();
	}
	
	
	private void initView(){
		tv_yes_return = (TextView) findViewById(R.id.tv_yes_return);
		tv_invote_money = (TextView) findViewById(R.id.tv_invote_money);
		tv_year_return_up = (TextView) findViewById(R.id.tv_year_return_up);
		tv_total_return = (TextView) findViewById(R.id.tv_total_return);
	}

	
	
	//初始化标题栏
		private void initViewBar() {
			 tv_title = (TextView) findViewById(R.id.include_tv_title);
			 tv_title.setText("俱乐部收益");
			 tv_title.setVisibility(View.VISIBLE);
			 
			 tv_back = (TextView) findViewById(R.id.include_tv_cancel);
			 tv_back.setVisibility(View.VISIBLE);
			 tv_back.setOnClickListener(new MyOnClickListener());
			 
		}
				
		/**
		 * Only the back label is given this listener, so the single case that calls finish is the
		 * only one that can run.
		 */
		private class MyOnClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				//返回
				case R.id.include_tv_cancel:
					 finish();
					break;

				default:
					break;
				}
			}
				
				
		}
}
