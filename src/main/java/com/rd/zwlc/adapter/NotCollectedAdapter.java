/*
 * Shows collection entries as rows of the list_collected layout, with recycled rows reading their
 * ViewHolder from the view tag. Each row shows the borrow name, the capital formatted to two
 * decimals, the interest prefixed with "+" and the order text. It also shows a date chosen by
 * status. Each bind sets a new OpenCollectedContent on the row's LinearLayout. A tap then starts
 * TenderContentAct with the record's tender_id and borrow_name.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.TenderContentAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.CollectedVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NotCollectedAdapter extends BaseAdapter {

	private Context context;
	private List<CollectedVo> list = new ArrayList<CollectedVo>();

	public NotCollectedAdapter(Context context, List<CollectedVo> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_collected, null);

			holder.notCollected_item_tv_name = (TextView) convertView
					.findViewById(R.id.collected_tv_name);
			holder.notCollected_item_tv_time = (TextView) convertView
					.findViewById(R.id.collected__tv_time);
			holder.notCollected_item_tv_money = (TextView) convertView
					.findViewById(R.id.collected__tv_money);
			holder.notCollected_item_tv_img = (TextView) convertView
					.findViewById(R.id.collected__tv_img);
			// This order view is the one field this adapter uses beyond what LogInvestAdapter
			// binds from the same layout.
			holder.notCollected_item__tv_order = (TextView) convertView
					.findViewById(R.id.collected__tv_order);
			holder.notCollected_item_ll = (LinearLayout) convertView
					.findViewById(R.id.colleced_ll);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectedVo vo = list.get(position);
		OpenCollectedContent open = new OpenCollectedContent();
		// The tender_id, not a record id, is what the detail screen receives as the product id.
		open.setIdAndTitle(vo.getTender_id(), vo.getBorrow_name());
		holder.notCollected_item_ll.setOnClickListener(open);
		holder.notCollected_item_tv_name.setText(vo.getBorrow_name());
		// Capital is parsed to a double and formatted as "0.00", so "500" shows as "500.00" after
		// AppTools.textMoney. Interest skips that formatting and goes straight to textMoney.
		holder.notCollected_item_tv_money.setText(AppTools.textMoney(new DecimalFormat("0.00").format(Double.valueOf(vo.getCapital()))));
		holder.notCollected_item_tv_img.setText("+"
				+ AppTools.textMoney(vo.getInterest()));
		holder.notCollected_item__tv_order.setText(vo.getOrder());
		// Status 0 shows repay_time and status 1 shows repay_yestime. Any other status leaves the
		// time text from the row's previous use.
		int status = vo.getStatus();
		if (status == 0) {
			holder.notCollected_item_tv_time.setText((AppTools.timestampToDate6(Long.valueOf(vo.getRepay_time()))));
		} else if (status == 1) {
			holder.notCollected_item_tv_time.setText((AppTools.timestampToDate6(Long.valueOf(vo.getRepay_yestime()))));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView notCollected_item_tv_name;
		TextView notCollected_item_tv_time;
		TextView notCollected_item_tv_money;
		TextView notCollected_item_tv_img;
		TextView notCollected_item__tv_order;
		LinearLayout notCollected_item_ll;
	}

	/**
	 * Carries the tender id and borrow name into the click. Each bind creates a fresh instance, so
	 * no two rows share one listener.
	 */
	class OpenCollectedContent implements android.view.View.OnClickListener {
		private int id;
		private String title;

		public void setIdAndTitle(int id, String title) {
			this.id = id;
			this.title = title;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(context, TenderContentAct.class);
			intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, id);
			intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID_TITLE, title);
			System.out.println("vo.id onclick-+--" + id);
			context.startActivity(intent);

		}

	}
}
