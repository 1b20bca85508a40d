/*
 * Fills one row of a pending-repayment list for each ReceivableRecordParam, reusing recycled rows
 * through a ListItemView kept in the view's tag. Each bind writes the title with its order number,
 * the repay time, the capital, the interest between two resource strings, and a waiting or
 * received status shown as both an image and a text.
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
import com.rd.zwlc.vo.ReceivableRecordParam;

import java.util.List;

/**
 * 待收记录adapter
 * 
 * @ClassName: ReceivableRecordAdapter
 */
public class ReceivableRecordAdapter extends BaseAdapter {
	private LayoutInflater listContainer;// 父view
	private List<ReceivableRecordParam> listItems;// 要显示的数据
	private Context context;

	/**
	 * 初始化
	 * 
	 * @Title: ReceivableRecordAdapter
	 */
	public ReceivableRecordAdapter(Context context,
			List<ReceivableRecordParam> listItems) {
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

			// A null parent lets the ListView supply the row's layout params.
			convertView = listContainer.inflate(
					R.layout.list_receivable_record, null);
			// 获取Item中Textview对象
			listItemView.title = (TextView) convertView
					.findViewById(R.id.list_tv_names);

			listItemView.time = (TextView) convertView
					.findViewById(R.id.list_tv_receivabletime);

			listItemView.money = (TextView) convertView
					.findViewById(R.id.list_tv_receivablemoney);

			listItemView.lixi = (TextView) convertView
					.findViewById(R.id.list_tv_receivablelixi);

			listItemView.statuszhi = (TextView) convertView
					.findViewById(R.id.list_tv_receivablestatuszhi);

			// 获取Item中ImageView对象
			listItemView.statusimage = (ImageView) convertView
					.findViewById(R.id.list_tv_receivablestatusimage);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();// 复用原有的
		}
		// Nothing is bound when the list is empty. The title is borrow_name with the order in
		// brackets, e.g. "A" and "3" give "A(3)".
		if (listItems.size() > 0) {

			// *标题
			listItemView.title.setText(listItems.get(position).getBorrow_name()
					.toString()
					+ "("
					+ listItems.get(position).getOrder().toString() + ")");

			// repay_time is handed to timestampToDate3 unchanged.
			listItemView.time.setText(AppTools
					.timestampToDate3(listItems.get(position).getRepay_time()));

			// *投资金额
			listItemView.money.setText(listItems.get(position).getCapital()
					.toString());

			// 利息
			listItemView.lixi.setText(getResources().getString(
					R.string.interest)
					+ listItems.get(position).getInterest().toString()
					+ getResources().getString(R.string.unit_yuan));

			// Only status 0 counts as waiting; any other value, including negatives, shows the
			// received image and text.
			int position_zhi = listItems.get(position).getStatus();
			if (position_zhi == 0) {
				listItemView.statusimage
						.setBackgroundResource(R.drawable.log_status_waiting);

				// The text comes from the state_recharge array, index 0 for waiting and index 1
				// otherwise, so that array needs at least two entries.
				listItemView.statuszhi.setText(getResources().getStringArray(
						R.array.state_recharge)[0]);
			} else {
				listItemView.statusimage
						.setBackgroundResource(R.drawable.log_status_succeed);

				// Both branches set the image and the text, so a recycled row never keeps the
				// previous record's status.
				listItemView.statuszhi.setText(getResources().getStringArray(
						R.array.state_recharge)[1]);
			}

		}
		return convertView;
	}

	/** 自定义控件集合 **/
	public final class ListItemView {

		public TextView title;// 标题名
		public TextView time;// 时间
		public TextView money;// 金额
		public TextView lixi;// 利息
		public TextView statuszhi;// 状态
		public ImageView statusimage;// 到账状态

	}

	/**
	 * Shorthand for the strings and arrays used when a row is bound.
	 */
	private Resources getResources() {
		return context.getResources();
	}
}
