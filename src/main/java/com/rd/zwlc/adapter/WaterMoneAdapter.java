/*
 * Fills one row of a money flow list for each WaterMoneyParam and shows a year and month header
 * above a row only when that row starts a new month. Each bind writes the type, the amount and the
 * date, then compares the row's year and month with those of the row before it. Because only the
 * neighbour above is checked, entries of the same month must be next to each other, or their
 * header shows again.
 */
package com.rd.zwlc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.WaterMoneyParam;

import java.util.List;

/**
 * 流水
 */
public class WaterMoneAdapter extends BaseAdapter {
	private LayoutInflater listContainer;// 父view
	private List<WaterMoneyParam> listItems;// 要显示的数据

	/**
	 * 初始化
	 */
	public WaterMoneAdapter(Context context, List<WaterMoneyParam> listItems) {
		// No context is kept; only the inflater created from it is stored.
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;

	}

	@Override
	public int getCount() {
		return this.listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Writes a debug log entry on every bind.
		AppTools.debug("pepe", "333");

		final ListItemView listItemView;
		// 第一次时创建并缓存控件集合
		if (convertView == null) {
			listItemView = new ListItemView();

			// A null parent lets the ListView supply the row's layout params.
			convertView = listContainer.inflate(R.layout.list_water_money, null);
			// 获取Item中Textview对象
			listItemView.tv_month = (TextView) convertView
					.findViewById(R.id.water_tv_month);

			listItemView.tv_time = (TextView) convertView
					.findViewById(R.id.water_tv_time);

			listItemView.tv_money = (TextView) convertView
					.findViewById(R.id.water_tv_money);

			listItemView.tv_type = (TextView) convertView
					.findViewById(R.id.water_tv_type);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		if (listItems.size() > 0) {

			WaterMoneyParam wmp = listItems.get(position);
			// 类型
			listItemView.tv_type.setText(wmp.getType());
			listItemView.tv_money.setText(wmp.getMoney());
			// Year and month are kept as strings so they can be compared with the previous row's
			// values and joined into the header.
			String year = AppTools.timestampToYear(wmp.getAddtime());
			String month = AppTools.timestampToMonth(wmp.getAddtime());
			listItemView.tv_time.setText(AppTools.timestampToDate2(wmp
					.getAddtime()));
			// The first row always shows a header.
			if (position == 0) {
				listItemView.tv_month.setVisibility(View.VISIBLE);
				listItemView.tv_month.setText(year + "年" + month + "月");
			} else {
				// 获取上一个对象
				WaterMoneyParam lastwmp = listItems.get(position - 1);
				String lastyear = AppTools.timestampToYear(lastwmp
						.getAddtime());
				String lastmonth = AppTools.timestampToMonth(lastwmp
						.getAddtime());
				// Matching year and month hide the header, e.g. entries from March, March and
				// February show a header, none, then a header; every branch sets visibility
				// because recycled rows keep their old state.
				if (year.equals(lastyear) && month.equals(lastmonth)) {
					listItemView.tv_month.setVisibility(View.GONE);
				} else {
					listItemView.tv_month.setVisibility(View.VISIBLE);
					listItemView.tv_month.setText(year + "年" + month + "月");
				}
			}
		}
		return convertView;
	}

	/** 自定义控件集合 **/
	public final class ListItemView {

		/**
		 * Month header, shown only on the first row of each month.
		 */
		public TextView tv_month;
		public TextView tv_type;
		public TextView tv_time;
		public TextView tv_money;

	}
}
