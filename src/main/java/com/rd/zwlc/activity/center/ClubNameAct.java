/*
 * Shows a page with a title bar reading "我的财富俱乐部"; a tap on either the back label or the
 * right-hand label closes the page with finish().
 */
package com.rd.zwlc.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;

public class ClubNameAct extends MyActivity {
	
	
	private TextView tv_title;
	private TextView tv_back;
	private TextView tv_right;
	
	
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_club_name);
		initViewBar();
	}

	
	
	//初始化标题栏
	private void initViewBar() {
		 tv_title = (TextView) findViewById(R.id.include_tv_title);
		 tv_title.setText("我的财富俱乐部");
		 tv_title.setVisibility(View.VISIBLE);
		 
		 tv_back = (TextView) findViewById(R.id.include_tv_cancel);
		 tv_back.setVisibility(View.VISIBLE);
		 tv_back.setOnClickListener(new MyOnClickListener());
		 
		 tv_right = (TextView) findViewById(R.id.include_tv_right);
		 // The right-hand label's visibility is not set here, so it appears only if the layout
		 // itself makes it visible; a tap on it closes the page just as back does.
		 tv_right.setOnClickListener(new MyOnClickListener());
		 
	}
	
	private class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//返回
			case R.id.include_tv_cancel:
				 finish();
				break;
			//确定
			case R.id.include_tv_right:
				finish();
				break;

			default:
				break;
			}
		}
		
		
	}
}
