/*
 * Shows a static activity-information page whose header carries the more_activity title and a left
 * back icon.
 */
package com.rd.zwlc.activity.center;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;

/**
 * 活动信息
 * */
public class ActivityAct extends MyActivity{
	
	private ImageView backBtn;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_activity);
		initView();
	}
	private void initView(){
		backBtn=(ImageView) findViewById(R.id.include_iv_left);
		title=(TextView) findViewById(R.id.include_tv_title);
		title.setText(R.string.more_activity);
		title.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		// The back icon is the page's only interactive element; tapping it finishes the activity
		// and returns to the previous screen.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
