/*
 * Shows the registration-finished screen with its title and closes itself when its single button
 * is tapped, returning to the screen below it in the back stack.
 */
package com.rd.zwlc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;

/**
 * 注册完成
 */
public class RegisterFinishAct extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_finish);
		((TextView) findViewById(R.id.include_tv_title)).setText(getString(R.string.register_finish));
		findViewById(R.id.register_finish_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
