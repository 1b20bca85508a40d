/*
 * Fills one row of a recharge log for each LogRechageVo, reusing recycled rows through a
 * ViewHolder kept in the view's tag. Each bind sets the type name from a string array, the add
 * time as a date, the amount with a leading plus, and a status text with a matching left icon
 * chosen by a switch.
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
import com.rd.zwlc.vo.LogRechageVo;

import java.util.List;

/**
 * 我的钱包->充值列表adapter
 */
public class RechageAdapter extends BaseAdapter {
	private List<LogRechageVo> list;
	private Context context;

	public RechageAdapter(Context context, List<LogRechageVo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row is inflated and its views looked up only when there is no recycled view to reuse.
		if (convertView == null) {
			// 初始化ViewHolder
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.listitem_rechage, null);

			// 初始化属性
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.rechagelistitem_tv_status);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.rechagelistitem_tv_name);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.rechagelistitem_tv_money);
			holder.tv_addtime = (TextView) convertView
					.findViewById(R.id.rechagelistitem_tv_addtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() > 0) {
			LogRechageVo vo = list.get(position);
			// The type is parsed to an index into recharge_type, e.g. "1" selects entry 1; any
			// exception, such as a non-numeric type or an index past the array's end, falls back
			// to "充值".
			try {
				holder.tv_name.setText(context.getResources().getStringArray(
						R.array.recharge_type)[Integer.valueOf(vo.getType())]);
			} catch (Exception e) {
				holder.tv_name.setText("充值");
			}
			// addtime is converted to a Long before it is formatted; this conversion is outside
			// the try block above.
			holder.tv_addtime.setText(AppTools.timestampToDate2(Long
					.valueOf(vo.getAddtime())));
			// Every entry is shown with a leading plus sign, followed by the amount as formatted
			// by textMoney.
			holder.tv_money.setText("+" + AppTools.textMoney(vo.getMoney()));
			// Each case sets both the text and the left icon; cases 0 and 3 clear the icon, so a
			// recycled row does not keep a previous success or failure mark.
			switch (vo.getStatus()) {
			case 0:
				holder.tv_status.setText(context.getResources().getString(
						R.string.log_status_waiting));
				holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				break;
			case 1:
				holder.tv_status.setText(context.getResources().getString(
						R.string.log_status_complate));
				holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(
								R.drawable.recharge_succeed), null, null, null);
				break;
			case 2:
				holder.tv_status.setText(context.getResources().getString(
						R.string.log_status_failure));
				holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(
								R.drawable.recharge_failed), null, null, null);
				break;
			case 3:
				holder.tv_status.setText(context.getResources().getString(
						R.string.log_status_cancel));
				holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
				break;

			// Any status other than 0 to 3 is shown the same way as a failure.
			default:
				holder.tv_status.setText(context.getResources().getString(
						R.string.log_status_failure));
				holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(
								R.drawable.recharge_failed), null, null, null);
				break;
			}
		}
		return convertView;
	}

	/**
	 * Holds the four text views looked up when a row is first inflated.
	 */
	private class ViewHolder {
		TextView tv_name;
		TextView tv_addtime;
		TextView tv_money;
		TextView tv_status;

	}

}
