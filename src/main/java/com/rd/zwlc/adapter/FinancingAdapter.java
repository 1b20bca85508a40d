/*
 * Binds each investable item to a list_financing row showing the title, term and amount, optional
 * badges, and a rate split into a large and a small part. It also draws a progress image whose
 * width and label position follow the scale percentage. Views come from a ListItemView holder
 * tagged on convertView, and each visibility and layout parameter is set on every bind, so
 * recycled rows carry nothing over. Sizes are in pixels derived from BaseParam.mWinwidth, which
 * must be set before the first bind.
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
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.InvestListParam;

import java.util.List;

public class FinancingAdapter extends BaseAdapter {
	private LayoutInflater listContainer; // 视图容器
	private List<InvestListParam> listItems; // 数据列表
	private Context context;

	public FinancingAdapter(Context context, List<InvestListParam> listItems) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(R.layout.list_financing, null);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.financing_tv_title);
			listItemView.location = (TextView) convertView
					.findViewById(R.id.financing_tv_location);
			listItemView.progBa = (ImageView) convertView
					.findViewById(R.id.list_probar_ratio);
			listItemView.rate = (TextView) convertView
					.findViewById(R.id.financing_tv_rate);
			listItemView.rateSmall = (TextView) convertView
					.findViewById(R.id.financing_tv_rate_small);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.financing_tv_time);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.financing_tv_money);
			listItemView.type = (TextView) convertView
					.findViewById(R.id.financing_tv_type);
			listItemView.tian = (TextView) convertView
					.findViewById(R.id.financing_tv_tian);
			listItemView.jiang = (TextView) convertView
					.findViewById(R.id.financing_tv_jiang);
			listItemView.mi=(TextView) convertView
					.findViewById(R.id.financing_tv_mi);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.title.setText(listItems.get(position).getTitle());
		// isday 0 shows time_limit with the month unit and hides the tian view. Any other value
		// shows time_limit_day with the day unit and shows tian.
		if(Integer.valueOf(listItems.get(position).getIsday())==0){
			listItemView.time.setText(Integer.valueOf(listItems.get(position).getTime_limit())
					+ getResources().getString(R.string.unit_month2));
			listItemView.tian.setVisibility(View.GONE);
		}else{
			listItemView.time.setText(Integer.valueOf(listItems.get(position).getTime_limit_day())
					+ getResources().getString(R.string.unit_day));
			listItemView.tian.setVisibility(View.VISIBLE);
		}
		// The jiang badge shows unless award is exactly "0". Below, is_mb 1 shows the mi badge and
		// any other value hides it.
		if(listItems.get(position).getAward().equals("0")){
			listItemView.jiang.setVisibility(View.GONE);
		}else{
			listItemView.jiang.setVisibility(View.VISIBLE);
		}
		listItemView.money.setText(listItems.get(position).getAccount());
		if(listItems.get(position).getIs_mb()==1){
			listItemView.mi.setVisibility(View.VISIBLE);
		}else{
			listItemView.mi.setVisibility(View.GONE);
		}
		// A rate longer than two characters is expected to contain a dot: "7.34" shows "7" large
		// and ".34%" small. A value like "100" with no dot would leave aprParts with one entry and
		// throw.
		if(listItems.get(position).getApr().length()>2){//利率7.34
			String[] aprParts = listItems.get(position).getApr()
					.split("\\.");
			listItemView.rate.setText(aprParts[0]);
			listItemView.rateSmall.setText("."+aprParts[1]+"%");
		}else{
			listItemView.rate.setText( listItems.get(position).getApr());
			listItemView.rateSmall.setText("");
		}
		// Dividing by 1.00 leaves the value unchanged. The int cast truncates, so a scale of
		// "45.8" is labelled 45%.
		int progRatio = (int) (Double.valueOf(listItems.get(position).getScale())/1.00);
		listItemView.location.setText(progRatio + "%");
		double ratio=Double.valueOf(listItems.get(position).getScale());
		// With a 1080-pixel width and a scale of 25, sizeRatio is 270 and the right margin is 810,
		// so the image spans the first quarter of the width.
		int sizeRatio=(int) (BaseParam.mWinwidth*ratio/100);
		LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rlp.setMargins(0, 0, BaseParam.mWinwidth-sizeRatio, 0);
		listItemView.progBa.setLayoutParams(rlp);
		//进度文字的位置随进度动态变化
		LinearLayout.LayoutParams rlps = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The label's left margin trails the bar's end by four percent of the width: a scale of 25
		// gives 1080*21/100 = 226.
		int sizeTwo=(int) (BaseParam.mWinwidth*(ratio-4)/100);
		// Near the ends the label is pinned. At 4 or below it sits at the left edge; at 96 or
		// above it starts 56 pixels before the right edge, so it stays on screen.
		if(ratio<=4||ratio>=96){
			if(ratio<=4){
				rlps.setMargins(0, 0, 0, 0);
			}else{
				rlps.setMargins(BaseParam.mWinwidth-56, 0, 0, 0);
			}
		}else{
			rlps.setMargins(sizeTwo, 0, 0, 0);  
		}
		listItemView.location.setLayoutParams(rlps);
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public TextView title;
		
		public TextView rate;
		public TextView rateSmall;
		public TextView time;
		public TextView money;
		public TextView type;
		public ImageView progBa;
		public TextView location;
		public TextView tian;
		public TextView jiang;//有无奖励
		public TextView mi;
		
	}

	/**
	 * Shorthand for the context's resources, used for the month and day unit strings.
	 */
	private Resources getResources() {
		return context.getResources();
	}
}
