/*
 * Shows the about screen: a back control in the shared title bar, the installed app's version name
 * read from the package manager, and a phone row that opens the dialer with the number from string
 * resources. initView fills the bar and the version text before the phone row gets its listener.
 */
package com.rd.zwlc.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.zwlc.R;

/**
 * 关于我们
 * 
 */
public class AboutAct extends Activity {

	private Context context = this;

	/** 引用栏按钮和标题栏 **/
	private TextView tv_left, title, tv_version;

	private ImageView backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		initView();

		LinearLayout ll_phone = (LinearLayout) findViewById(R.id.about_ll_phone);
		ll_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The dial action only puts the number into the dialer, and the user still places
				// the call, so this line needs no call permission.
				startActivity(new Intent("android.intent.action.DIAL", Uri
						.parse("tel:" + getString(R.string.about_phonenum))));

			}
		});

	}

	private void initView() {
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new MyOnClickListener());

		title = (TextView) findViewById(R.id.include_tv_title);
		title.setText(getString(R.string.more_about));
		title.setVisibility(View.VISIBLE);
		
		
		tv_version = (TextView)findViewById(R.id.about_tv_version) ;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// Flags 0 asks only for the basic package record, which is enough to read versionName.
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} 
		// packageInfo is only set when the lookup above succeeds.
		tv_version.setText("版本号："+packageInfo.versionName) ;
	}

	/**
	 * Reacts only to the title-bar back view by closing the screen; any other view id falls
	 * through to default and does nothing.
	 */
	private class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.include_tv_cancel:
				finish();
			default:
				break;
			}
		}
	}

}
