/*
 * Binds a list of financing result records to rows built from the list_financing_succe layout.
 * getView inflates a row only when no recycled view is passed in, and caches the row's TextViews
 * in a ListItemView stored as the view's tag. It then fills each field from the record at that
 * position. Each if/else below sets both the text and the visibility in both branches, so a reused
 * row never keeps a value from its previous record. The list position doubles as the item id.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.vo.FinancingSucceParam;

import java.util.List;

public class FinancingSucceAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<FinancingSucceParam> listItems;
	private Context context;

	/**
	 * The inflater is built once from this context. The context is kept so getResources can
	 * resolve the unit strings during binding.
	 */
	public FinancingSucceAdapter(Context context,
			List<FinancingSucceParam> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created only on first inflation; a recycled row reads it back from the
		// tag, so the findViewById calls run once per row view.
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.list_financing_succe,
					null);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.financing_success_tv_title);
			listItemView.rate = (TextView) convertView
					.findViewById(R.id.financing_success_tv_rate);
			listItemView.rateSmall = (TextView) convertView
					.findViewById(R.id.financing_success_tv_small_rate);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.financing_success_tv_time);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.financing_success_tv_money);

			listItemView.type = (TextView) convertView
					.findViewById(R.id.financing_tv_type);
			listItemView.tian = (TextView) convertView
					.findViewById(R.id.financing_tv_tian);
			listItemView.jiang = (TextView) convertView
					.findViewById(R.id.financing_tv_jiang);
			listItemView.mi = (TextView) convertView
					.findViewById(R.id.financing_tv_mi);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.title.setText(listItems.get(position).getTitle());
		// An isday of 0 shows the term in months and hides tian. For example, time_limit 3 becomes
		// 3 followed by the unit_month2 string. Any other value shows time_limit_day with the
		// unit_day string and shows tian.
		if (Integer.valueOf(listItems.get(position).getIsday()) == 0) {
			listItemView.time.setText(Integer.valueOf(listItems.get(position)
					.getTime_limit())
					+ getResources().getString(R.string.unit_month2));
			listItemView.tian.setVisibility(View.GONE);
		} else {
			listItemView.time.setText(Integer.valueOf(listItems.get(position)
					.getTime_limit_day())
					+ getResources().getString(R.string.unit_day));
			listItemView.tian.setVisibility(View.VISIBLE);
		}
		listItemView.money.setText(listItems.get(position).getAccount());
		// Only the exact string "0" hides jiang; any other award value shows it.
		if (listItems.get(position).getAward().equals("0")) {
			listItemView.jiang.setVisibility(View.GONE);
		} else {
			listItemView.jiang.setVisibility(View.VISIBLE);
		}
		// Only an is_mb of 1 shows mi; every other value hides it.
		if (listItems.get(position).getIs_mb() == 1) {

			listItemView.mi.setVisibility(View.VISIBLE);
		} else {
			listItemView.mi.setVisibility(View.GONE);
		}
		// A rate longer than two characters is split at the dot: "12.50" puts "12" in rate and
		// ".50%" in rateSmall. Values such as "9" or "12" take the else branch.
		if (listItems.get(position).getApr().length() > 2) {
			String[] aprParts = listItems.get(position).getApr()
					.split("\\.");
			listItemView.rate.setText(aprParts[0]);
			listItemView.rateSmall.setText("." + aprParts[1] + "%");
		} else {
			// Short rates go whole into rate and rateSmall is cleared of the row's last use.
			listItemView.rate.setText(listItems.get(position).getApr());
			listItemView.rateSmall.setText("");
		}
		return convertView;
	}

	/**
	 * Resolves through the context passed to the constructor.
	 */
	private Resources getResources() {
		return context.getResources();
	}

	public final class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView rate;
		public TextView rateSmall;
		public TextView time;
		public TextView money;
		public TextView type;
		public TextView tian;
		public TextView jiang;
		public TextView mi;

	}

}
