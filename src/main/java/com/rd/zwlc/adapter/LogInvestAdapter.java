/*
 * Shows a user's tender log as rows of the list_collected layout, the same layout
 * NotCollectedAdapter uses but without its order view. Each bind attaches a fresh
 * OpenCollectedContent listener to the row's LinearLayout, carrying that record's id and title.
 * Tapping the row then starts TenderContentAct with both values as intent extras. A status text is
 * chosen from the record's status code.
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
import com.rd.zwlc.vo.TenderLogVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LogInvestAdapter extends BaseAdapter {

	private Context context;
	private List<TenderLogVo> list = new ArrayList<TenderLogVo>();

	public LogInvestAdapter(Context context, List<TenderLogVo> list) {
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
			holder.notCollected_item_ll = (LinearLayout) convertView
					.findViewById(R.id.colleced_ll);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TenderLogVo vo = list.get(position);
		// A new listener is created on every bind, so a recycled row always opens the record now
		// shown rather than the one it displayed before.
		OpenCollectedContent open = new OpenCollectedContent();
		open.setIdAndTitle(vo.getId(), vo.getTitle());
		holder.notCollected_item_ll.setOnClickListener(open);
		holder.notCollected_item_tv_name.setText(vo.getTitle());
		// The account string is parsed to a double and formatted to two decimals before
		// AppTools.textMoney runs. For example, "1234.5" becomes "1234.50".
		holder.notCollected_item_tv_money.setText(AppTools.textMoney(new DecimalFormat("0.00").format(Double.valueOf(vo.getAccount()))));
		holder.notCollected_item_tv_time.setText((AppTools.timestampToDate6(Long.valueOf(vo.getAddtime()))));

		// Status codes 0, 1 and 2 each map to a label. Any other code leaves the text the recycled
		// row already held.
		if (vo.getStatus() == 0) {
			holder.notCollected_item_tv_img.setText("投标中");
		} else if (vo.getStatus() == 1) {
			holder.notCollected_item_tv_img.setText("已满标审核");
		} else if (vo.getStatus() == 2) {
			holder.notCollected_item_tv_img.setText("已收款");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView notCollected_item_tv_name;
		TextView notCollected_item_tv_time;
		TextView notCollected_item_tv_money;
		TextView notCollected_item_tv_img;
		LinearLayout notCollected_item_ll;
	}

	/**
	 * Holds one record's id and title for the click. setIdAndTitle must run before a click;
	 * otherwise the intent carries id 0 and a null title.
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
			// The extras are stored under the BaseParam product-id and title keys, which
			// TenderContentAct reads on start.
			Intent intent = new Intent(context, TenderContentAct.class);
			intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, id);
			intent.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID_TITLE, title);
			System.out.println("vo.id onclick-+--" + id);
			context.startActivity(intent);

		}

	}
}
