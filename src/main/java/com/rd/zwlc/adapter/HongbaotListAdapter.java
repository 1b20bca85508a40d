/*
 * Shows red-packet (hongbao) records as rows of the listitem_hongbao layout, reusing a ViewHolder
 * kept in each recycled view's tag. A record whose handle_type is 2 shows its money with a leading
 * "-" and its time followed by "使用". Every other handle_type shows the money unchanged and the
 * time followed by "获得". The title always comes from the record's handle text.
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
import com.rd.zwlc.vo.HongbaoVo;

import java.util.ArrayList;
import java.util.List;

public class HongbaotListAdapter extends BaseAdapter {

	private Context context;
	private List<HongbaoVo> list = new ArrayList<HongbaoVo>();

	public HongbaotListAdapter(Context context, List<HongbaoVo> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			// The inflater is fetched from the context's system service on each new row. The null
			// parent means the row gets no layout params from the list at inflation time.
			convertView = ((LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.listitem_hongbao, null);

			holder.hongbao_tv_time = (TextView) convertView
					.findViewById(R.id.listitem_hongbao_tv_time);
			holder.hongbao_tv_money = (TextView) convertView
					.findViewById(R.id.listitem_hongbao_tv_money);
			holder.hongbao_tv_title = (TextView) convertView
					.findViewById(R.id.listitem_hongbao_tv_title);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list.size() > 0) {
			HongbaoVo vo = list.get(position);
			System.out.println("vo.id" + vo.getId());
			// The addtime string is parsed with Long.valueOf, so a non-numeric value throws
			// NumberFormatException. It is then formatted by AppTools.timestampToDate6.
			if (vo.getHandle_type() == 2) {
				holder.hongbao_tv_money.setText("-" + vo.getMoney());
				holder.hongbao_tv_time.setText(AppTools
						.timestampToDate6(Long.valueOf(vo.getAddtime()))
						+ "使用");
			} else {
				holder.hongbao_tv_money.setText(vo.getMoney());
				holder.hongbao_tv_time.setText(AppTools
						.timestampToDate6(Long.valueOf(vo.getAddtime()))
						+ "获得");
			}
			holder.hongbao_tv_title.setText(vo.getHandle());

		}
		return convertView;
	}

	private class ViewHolder {
		TextView hongbao_tv_time;
		TextView hongbao_tv_money;
		TextView hongbao_tv_title;

	}

}
