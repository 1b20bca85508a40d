/*
 * Lists tender log entries as rows of the list_investrecord layout, with recycled rows reading
 * their ViewHolder from the view tag. Each row shows a masked username, the formatted add time, a
 * rate and the tender amount. The rate comes from each record's own apr, not from the apr passed
 * to the constructor.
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
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.TenderLogVo;

import java.util.List;

public class InvestRecordAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<TenderLogVo> list;
	private Context context;
	private String apr;// 年化收益

	public InvestRecordAdapter(Context context, List<TenderLogVo> list,
			String apr) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.list = list;
		this.apr = apr;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// 获取list_investrecord布局文件的视图
			convertView = listContainer.inflate(R.layout.list_investrecord, null);

			holder.tv_name = (TextView) convertView.findViewById(R.id.investrecord_tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.investrecord_tv_time);
			holder.tv_benefitrate = (TextView) convertView.findViewById(R.id.investrecord_tv_benefitrate);
			holder.tv_money = (TextView) convertView.findViewById(R.id.investrecord_tv_money);
			// 设置控件集到convertView
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		if (list.size() > 0) {
			TenderLogVo vo = list.get(position);
			String name = vo.getUsername();
			// Only the first and last characters of the name are kept, with six asterisks between
			// them. For example, "alice" becomes "a******e", and a one-character name "a" becomes
			// "a******a".
			holder.tv_name.setText(name.substring(0, 1) + "******" + name.subSequence(name.length() - 1, name.length()));
			// addtime is parsed as a long before AppTools.timestampToDate3 formats it.
			holder.tv_time.setText(AppTools.timestampToDate3(Long.valueOf(vo.getAddtime())));
			// A percent sign is appended, so an apr of "8.5" shows as "8.5%".
			holder.tv_benefitrate.setText(vo.getApr() + "%");
			holder.tv_money.setText(vo.getTender_account());
		
		}
		return convertView;
	}

	private Resources getResources() {
		return context.getResources();
	}
	
	private class ViewHolder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_benefitrate;
		TextView tv_money;
	}

}
