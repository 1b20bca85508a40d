/*
 * Shows the result of a withdrawal. The amount and the bank name come from the launching Intent's
 * extras "money" and "bankName", and the card's last four digits come from "bankNumber". The
 * complete button only closes the screen.
 */
package com.rd.zwlc.activity.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rd.zwlc.R;

public class WithdrawalDetailsAct extends Activity{
	private TextView title,money,info;
	private Button complete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_withdrawal_details);
		initView();
	}
	private void initView(){
		title = (TextView) findViewById(R.id.include_tv_title);
		money =(TextView) findViewById(R.id.withdrawal_tv_money);
		info=(TextView) findViewById(R.id.withdrawal_tv_info);
		complete = (Button) findViewById(R.id.withdrawal_btn_complete);
		title.setText(getString(R.string.withdrawal_info));
		Intent intent = getIntent();
		String bankNumber =intent.getStringExtra("bankNumber");
		String number = bankNumber.substring(bankNumber.length()-4);
		money.setText(intent.getStringExtra("money")+getString(R.string.unit_yuan));
		// The tail is the final four characters of bankNumber, so "6222001234" shows "1234".
		// bankNumber must be non-null and at least four characters long, or substring throws.
		info.setText(intent.getStringExtra("bankName")+" "+getString(R.string.tail_number)+bankNumber.substring(bankNumber.length()-4));
		complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
}
