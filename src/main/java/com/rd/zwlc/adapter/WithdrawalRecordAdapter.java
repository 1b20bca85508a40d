/*
 * Lists withdrawal records, one row each with the amount, the time and a status label.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.WithdrawalRecordParam;

import java.util.List;

/**
 * 提现记录adapter
 */
public class WithdrawalRecordAdapter extends BaseAdapter {
	private Context context;
	private List<WithdrawalRecordParam> listItems;

	public WithdrawalRecordAdapter(Context context, List<WithdrawalRecordParam> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// New rows are inflated without a parent, so layout parameters on the XML root are
			// ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_withdrawal_record, null);
		}
		// addtime is in seconds and is shown as yyyy-MM-dd HH:mm:ss.
		WithdrawalRecordParam p = listItems.get(position);
		((TextView) convertView.findViewById(R.id.withdrawal_tv_money)).setText(p.getTotal());
		((TextView) convertView.findViewById(R.id.withdrawal_tv_time)).setText(AppTools
				.timestampToDate2(p.getAddtime()));
		((TextView) convertView.findViewById(R.id.withdrawal_tv_status)).setText(context
				.getResources().getStringArray(R.array.withdrawal_record_status)[p.getStatus()]);
		// status indexes the withdrawal_record_status string array, so 0 shows the first label; a
		// status outside the array's length throws ArrayIndexOutOfBoundsException.
		return convertView;
	}
}
