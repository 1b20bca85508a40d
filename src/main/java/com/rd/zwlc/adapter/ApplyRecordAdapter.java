/*
 * Binds each borrowing record to a list_borrowing_record row, reusing convertView and its tagged
 * ListItemView holder. A record's status picks, by the same zero-based index, a state label, a
 * time-type label and a status picture. Status "1" also reveals a section showing the risk reserve
 * and progress percentages. The progress bar, term and verify time are filled for every record.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.BorrowingRecordParam;

import java.util.List;

public class ApplyRecordAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器
	private List<BorrowingRecordParam> listItems; // 数据列表
	private Context context;

	/**
	 * listItems is kept by reference, and getCount and getView read it on each call.
	 */
	public ApplyRecordAdapter(Context context,List<BorrowingRecordParam> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.list_borrowing_record, null);
			listItemView.accoount = (TextView) convertView.findViewById(R.id.list_borrow_tv_account);
			listItemView.stateTv = (TextView) convertView.findViewById(R.id.list_borrow_tv_state);
			listItemView.title = (TextView) convertView.findViewById(R.id.list_borrow_tv_title);
			listItemView.time = (TextView) convertView.findViewById(R.id.list_borrow_tv_time);
			listItemView.rate = (TextView) convertView.findViewById(R.id.list_borrow_tv_rate);
			listItemView.schedule = (TextView) convertView.findViewById(R.id.list_borrow_tv_schedule);
			listItemView.scheduleRate = (TextView) convertView.findViewById(R.id.list_borrow_tv_ratio);
			listItemView.deposit = (TextView) convertView.findViewById(R.id.list_borrow_tv_petty);
			listItemView.depositRatio = (TextView) convertView.findViewById(R.id.list_borrow_tv_petty_cash);
			listItemView.addTime = (TextView) convertView.findViewById(R.id.list_borrow_tv_addtime);
			listItemView.stateIv = (ImageView) convertView.findViewById(R.id.list_borrow_iv_state);
			listItemView.prgBar = (ProgressBar) convertView.findViewById(R.id.list_borrow_progress_bar);
			listItemView.timeKind=(TextView) convertView.findViewById(R.id.list_borrow_tv_time_kind);
			listItemView.hidden=(LinearLayout) convertView.findViewById(R.id.list_borrow_ll_hidden);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.accoount.setText(listItems.get(position).getAccount());
		listItemView.title.setText(listItems.get(position).getTitle());
		listItemView.rate.setText(listItems.get(position).getApr() + "%");
		// verify_time must parse as a long for timestampToDate3.
		listItemView.addTime.setText(AppTools.timestampToDate3(Long
		.valueOf(listItems.get(position).getVerify_time())));
		// scale is a percentage. Multiplying it by 100 against a max of 10000 keeps two decimals,
		// so "45.5" gives 4550 of 10000. The cast drops any further digits.
		int progRatio = (int) (Double
				.valueOf(listItems.get(position).getScale()) * 100);
		listItemView.prgBar.setMax(10000);
		listItemView.prgBar.setProgress(progRatio);
		// isday 1 counts the term in days from time_limit_day. Any other value uses time_limit in
		// months.
		if (listItems.get(position).getIsday() == 1) {
			listItemView.time.setText(listItems.get(position).getTime_limit_day()
					+ getResources().getString(R.string.unit_day));
		} else {
			listItemView.time.setText(listItems.get(position).getTime_limit()
					+ getResources().getString(R.string.unit_month));
		}
		// Status "1" maps to index 0 of state_apply_record, state_apply_record_time and
		// apply_status_pic. The status must be a numeric string from 1 up to the arrays' length,
		// or the lookups throw.
		int state = Integer.valueOf(listItems.get(position).getStatus())-1;
		listItemView.stateTv.setText(getResources().getStringArray(R.array.state_apply_record)[state]);
		listItemView.timeKind.setText(getResources().getStringArray(R.array.state_apply_record_time)[state]);
		listItemView.stateIv.setBackgroundResource(BaseParam.apply_status_pic[state]);
		// The else branch hides what this branch shows. This is needed because a recycled row may
		// still carry the visible section of an earlier status-1 record.
		if(listItems.get(position).getStatus().equals("1")){
			listItemView.hidden.setVisibility(View.VISIBLE);
			listItemView.depositRatio.setText(listItems.get(position).getRiskreserve() + "%");
			listItemView.scheduleRate.setText(listItems.get(position).getScale() + "%");
			listItemView.deposit.setVisibility(View.VISIBLE);
			listItemView.depositRatio.setVisibility(View.VISIBLE);
		}else{
			listItemView.deposit.setVisibility(View.GONE);
			listItemView.depositRatio.setVisibility(View.GONE);
			listItemView.hidden.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the row's views, so a recycled convertView is bound without repeating the findViewById
	 * calls.
	 */
	public final class ListItemView { // 自定义控件集合
		public TextView accoount;

		public TextView rate;
		public TextView time;
		public TextView title;
		public TextView schedule;
		public TextView scheduleRate;
		public TextView deposit;
		public TextView depositRatio;
		public ImageView stateIv;
		public TextView stateTv;
		public ProgressBar prgBar;
		public TextView addTime;
		public TextView timeKind;//时间类型
		public LinearLayout hidden;//隐藏显示的布局
	}

	/**
	 * Shorthand for the context's resources, used for the unit strings and the state arrays.
	 */
	private Resources getResources() {
		return context.getResources();
	}
}
