/*
 * Lists rate coupons in two sections, each opened by a header row: the list_use_no entries come
 * first, then the list_use_yes entries. getCount adds the two headers to both list sizes. getView
 * maps a position either to a header or to an entry in one of the lists, then binds the entry's
 * rate and time, plus a background chosen by its status.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.AnnualticketVo;

import java.util.List;

public class AnnualticketVoListAdapter extends BaseAdapter {
	private Context context;
	private List<AnnualticketVo> list_use_no;
	private List<AnnualticketVo> list_use_yes;

	/**
	 * The list_use_yes argument comes first here even though its section is shown second.
	 */
	public AnnualticketVoListAdapter(Context context,
			List<AnnualticketVo> list_use_yes,
			List<AnnualticketVo> list_use_no) {
		super();
		this.context = context;
		this.list_use_yes = list_use_yes;
		this.list_use_no = list_use_no;
	}

	@Override
	public int getCount() {
		// With 3 entries in list_use_no and 2 in list_use_yes the count is 7: a header at 0,
		// list_use_no at 1 to 3, a header at 4, and list_use_yes at 5 and 6.
		return list_use_yes.size() + list_use_no.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		if(position<list_use_no.size()+1){
			return list_use_no.get(position-1);
		}
		return list_use_yes.get(position - list_use_no.size() - 1 - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (position == 0) {
			view = View.inflate(context, R.layout.listitem_ticket_use, null);
			TextView tv_use = (TextView) view.findViewById(R.id.listitem_ticket_tv_use);
			tv_use.setText("未使用");
		} else if (position == list_use_no.size() + 1) {
			view = View.inflate(context, R.layout.listitem_ticket_use, null);
			TextView tv_use = (TextView) view.findViewById(R.id.listitem_ticket_tv_use);
			tv_use.setText("已使用");
		} else {
			// The && false makes this branch unreachable, so every entry row is inflated anew and
			// never taken from convertView, which may be a header row that has no holder.
			if (convertView != null&& false) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.listitem_annualticket, null);
				holder.tv_annualticket_apr = (TextView) view.findViewById(R.id.annualticket_apr);
				holder.tv_annualticket_addtime = (TextView) view.findViewById(R.id.annualticket_addtime);
				holder.tv_annualticket_addoruse = (TextView) view.findViewById(R.id.annualticket_addoruse);
				holder.ll_annualticket = (LinearLayout) view.findViewById(R.id.annualticket_ll);
				view.setTag(holder);
			}
			AnnualticketVo bean=null;
			if(position<list_use_no.size()+1){
				bean=list_use_no.get(position - 1);
			}else {
				// list_use_yes entries start two positions past the list_use_no entries. With 3 in
				// list_use_no, position 5 gives index 5-3-1-1 = 0.
				bean=list_use_yes.get(position - list_use_no.size() - 1 - 1);
			}
			// Status 1 gives the time label a use-time text and the nianhuaquan2 background. Any
			// other status gives it an acquire-time text and nianhuaquan1.
			if (bean.getStatus() == 1) {
				holder.tv_annualticket_addoruse.setText("使用时间：");
				holder.ll_annualticket
						.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.nianhuaquan2));
			} else {
				holder.tv_annualticket_addoruse.setText("获得时间：");
				holder.ll_annualticket
						.setBackgroundDrawable(context.getResources()
								.getDrawable(R.drawable.nianhuaquan1));
			}
			holder.tv_annualticket_apr.setText(bean.getApr()+ "%");
			// addtime must be a numeric string, or Long.valueOf throws.
			holder.tv_annualticket_addtime.setText(AppTools.timestampToDate6(Long.valueOf(bean.getAddtime())));
		}
		return view;
	}

	private class ViewHolder {
		TextView tv_annualticket_apr;
		TextView tv_annualticket_addtime;
		TextView tv_annualticket_addoruse;
		LinearLayout ll_annualticket;

	}
}
