/*
 * Shows a confirmation with the amount passed in the "money" extra. When its back text is tapped,
 * it closes both itself and the recharge screen held in BaseParam.RechargeAct, so the user returns
 * past the recharge form.
 */
package com.rd.zwlc.activity.center;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.vo.BaseParam;

/**
 * 充值成功
 * 
 * 
 */
public class RechargeSuccessAct extends MyActivity {

	private TextView backBtn, titieTv, success;

	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recharge_finish);
		money = getIntent().getStringExtra("money");
		initView();
	}
	@SuppressLint("SetTextI18n")
	private void initView() {
		titieTv = (TextView) findViewById(R.id.include_tv_title);
		success = (TextView) findViewById(R.id.success_tv_recharge);
		backBtn = (TextView) findViewById(R.id.back_tv_finish);

		titieTv.setText("充值");
		titieTv.setTextColor(Color.WHITE);
		success.setText("您已成功充值" + money + "元！");

		backBtn.setOnClickListener(new MyListener());
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_tv_finish:
				// The static slot can be null, so it is checked before the stored recharge screen
				// is finished.
				if(BaseParam.RechargeAct != null){
					BaseParam.RechargeAct.finish();
				}
				finish();
				break;
			}
		}
	}
}
