/*
 * Gives BaseXutilsAdapter the list_bid layout and a fresh ViewHolder for each item view type. The
 * @ViewInject annotations tie each holder field to a view id in that layout.
 */
package com.rd.zwlc.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.wheelProgress.lib.ProgressWheelSmall;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.zwlc.R;
import com.rd.zwlc.vo.BidParam;

public class BidAdapter extends BaseXutilsAdapter<BidParam> {
	public BidAdapter(Context context) {
		super(context);
	}

	@Override
	public int getConvertViewId(int itemViewType) {
		return R.layout.list_bid;
	}

	@Override
	public BaseViewHolderInject<BidParam> getNewHolder(int itemViewType) {
		return new ViewHolder();
	}

	class ViewHolder extends BaseViewHolderInject<BidParam> {

		@ViewInject(R.id.list_tv_bid_name)
		TextView tv_bid_name;
		@ViewInject(R.id.list_tv_bid_invest_cycle)
		TextView tv_bid_invest_cycle;
		@ViewInject(R.id.list_tv_bid_apr1)
		TextView tv_bid_apr1;
		@ViewInject(R.id.list_tv_bid_apr2)
		TextView tv_bid_apr2;
		@ViewInject(R.id.list_tv_bid_total)
		TextView tv_bid_total;
		@ViewInject(R.id.list_tv_bid_scale)
		TextView tv_bid_scale;
		@ViewInject(R.id.list_iv_bid_exp)
		ImageView iv_bid_exp;
		@ViewInject(R.id.list_iv_bid_award)
		ImageView iv_bid_award;

		@ViewInject(R.id.list_iv_bid_type)
		ImageView iv_bid_type;
		@ViewInject(R.id.list_iv_right)
		ImageView iv_right;
		@ViewInject(R.id.list_bid_progressSmall)
		ProgressWheelSmall bid_progressSmall;

		/**
		 * Only the name view is bound, showing res_msg followed by a run of dashes. The other
		 * injected views keep whatever the layout or an earlier bind left in them.
		 */
		@Override
		public void loadData(BidParam data, int position) {
			tv_bid_name.setText(data.getRes_msg() + "----------------");
		}

	}
}
