/*
 * Fills one row of a recharge record list for each RechargeRecordParam, reusing recycled rows
 * through a ListItemView kept in the view's tag. Each bind picks a title from state_withdrawal_way
 * by type, writes the add time and amount, and uses the status value as an index into both an
 * image array and a text array.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.RechargeRecordParam;

import java.util.List;

/**
 * 充值记录adapter
 */
public class RechargeRecordAdapter extends BaseAdapter {
	private LayoutInflater listContainer;// 父view
	private List<RechargeRecordParam> listItems;// 要显示的数据
	private Context context;

	/**
	 * 初始化
	 */
	public RechargeRecordAdapter(Context context,
			List<RechargeRecordParam> listItems) {
		this.context = context;
		// The inflater is created once here and reused for every new row.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ListItemView listItemView;
		// 第一次时创建并缓存控件集合
		if (convertView == null) {
			listItemView = new ListItemView();

			convertView = listContainer.inflate(R.layout.list_recharge_record,
					null);
			// 获取Item中Textview对象
			listItemView.title = (TextView) convertView
					.findViewById(R.id.list_tv_rechargeTitle);

			listItemView.time = (TextView) convertView
					.findViewById(R.id.list_tv_rechargetime);

			listItemView.money = (TextView) convertView
					.findViewById(R.id.list_tv_rechargeMoney);

			listItemView.statusZhi = (TextView) convertView
					.findViewById(R.id.list_tv_rechargestatusZhi);

			// 获取Item中ImageView对象
			listItemView.statusImage = (ImageView) convertView
					.findViewById(R.id.list_tv_rechargestatusImage);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();// 复用原有的
		}
		if (listItems.size() > 0) {

			// Prints a fixed text to standard output on every bind.
			System.out.println("测试2");

			// The type must hold an integer; it is parsed again on the next line to build the
			// array index.
			int title_zhi = Integer.valueOf(listItems.get(position).getType());

			// Types 1 and 2 map to indexes 0 and 1, e.g. "2" gives entry 1; any other type also
			// shows entry 1.
			if (title_zhi == 1 || title_zhi == 2) {
				listItemView.title.setText(getResources().getStringArray(
						R.array.state_withdrawal_way)[Integer.valueOf(listItems
						.get(position).getType()) - 1]);

			} else {
				listItemView.title.setText(getResources().getStringArray(
						R.array.state_withdrawal_way)[1]);
			}

			// addtime goes to timestampToDate2 as it is returned.
			listItemView.time.setText(AppTools.timestampToDate2(listItems.get(position).getAddtime()));
			// 金额
			listItemView.money.setText(listItems.get(position).getMoney()
					.toString());

			// 状态
			int position_zhi = listItems.get(position).getStatus();
			// The status is used directly as an index, so it must be a valid position in both
			// BaseParam.status and the state_withdrawal array.
			listItemView.statusImage
					.setBackgroundResource(BaseParam.status[position_zhi]);
			listItemView.statusZhi.setText(getResources().getStringArray(
					R.array.state_withdrawal)[position_zhi]);

		}
		return convertView;
	}

	/** 自定义控件集合 **/
	public final class ListItemView {

		public TextView title;// 标题名
		public TextView time;// 时间
		public TextView money;// 金额
		public TextView statusZhi;// 状态值
		public ImageView statusImage;// 状态显示

	}

	/**
	 * Shorthand for the string arrays used when a row is bound.
	 */
	private Resources getResources() {
		return context.getResources();
	}
}
