/*
 * Builds one row of an investment project list for each ProductVo in the list it is given. getView
 * inflates a row only when no recycled view is passed in, stores the row's child views in a
 * ViewHolder held in the view's tag, and styles the progress wheel once at that point. Every bind
 * then fills the title, the rate split at its decimal point, the mobile icon, the term, the total
 * amount, the progress and status label, and the type icon. The adapter keeps the caller's list
 * reference, so getCount and getView always read its current contents.
 */
package com.rd.zwlc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.ProductVo;
import com.wheelProgress.lib.ProgressWheel;

import java.util.List;

/**
 * 投资项目列表Adapter
 * 
 * @ClassName: ProjectListAdapter
 */
public class ProjectListAdapter extends BaseAdapter {

	/**
	 * Same list object the caller passed in; it is not copied, so every change to it is seen on
	 * the next getCount or getView.
	 */
	private List<ProductVo> list;
	private Context context;

	public ProjectListAdapter(Context context, List<ProductVo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 获取集合条数
	 */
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
		// The position doubles as the id, so an id follows the row's place and not the product
		// once the list changes.
		return position;
	}

	@SuppressLint({ "Recycle", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 初始化ViewHolder
			holder = new ViewHolder();
			// Inflating with a null parent means the ListView supplies the row's layout params
			// instead of the root's XML layout attributes.
			convertView = ((LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.list_projectlist, null);

			// 初始化属性
			holder.invest_item_tv_title = (TextView) convertView
					.findViewById(R.id.list_tv_bid_name);
			// 年化收益率
			holder.list_tv_bid_apr1 = (TextView) convertView
					.findViewById(R.id.list_tv_bid_apr1);
			// 年化收益率
			holder.list_tv_bid_apr2 = (TextView) convertView
					.findViewById(R.id.list_tv_bid_apr2);
			// 项目投资额度
			holder.invest_item_money = (TextView) convertView
					.findViewById(R.id.list_tv_bid_total);
			// 投资周期
			holder.invest_item_timelimit = (TextView) convertView
					.findViewById(R.id.list_tv_bid_invest_cycle);

			holder.progressbar = (ProgressWheel) convertView
					.findViewById(R.id.list_bid_progressSmall);
			holder.img_tpye = (ImageView) convertView
					.findViewById(R.id.list_iv_bid_type);

			holder.list_ll_frist = (LinearLayout) convertView
					.findViewById(R.id.list_ll_frist);

			holder.list_iv_right = (ImageView) convertView
					.findViewById(R.id.list_iv_right);

			holder.invest_item_tv_progress = (TextView) convertView
					.findViewById(R.id.list_tv_bid_scale);

			holder.invest_is_mb = (ImageView) convertView
					.findViewById(R.id.list_iv_bid_mb);
			holder.invest_is_award = (ImageView) convertView
					.findViewById(R.id.list_iv_bid_award);

			/** 设置进度条样式 **/
			TypedArray mTypedArray = context
					.obtainStyledAttributes(R.styleable.RoundProgressBar);
			// The attributes come from the context theme; when roundWidth is not set there, the
			// fallback of 6 is used as a raw pixel value.
			holder.progressbar.setRoundWidth(mTypedArray.getDimension(R.styleable.RoundProgressBar_roundWidth, 6));
			holder.progressbar
					.setCricleColor(mTypedArray
							.getColor(
									R.styleable.RoundProgressBar_roundColor,
									getResources()
											.getColor(R.color.progresswheel)));
			// Both the ring colour and the progress colour read the roundColor attribute, so only
			// their fallbacks differ; a theme that sets roundColor gives both the same colour.
			holder.progressbar
					.setCricleProgressColor(mTypedArray
							.getColor(
									R.styleable.RoundProgressBar_roundColor,
									getResources()
											.getColor(
													R.color.progresswheel_roundprogresscolor)));

			// Storing the holder in the tag lets recycled rows skip every findViewById call above.
			convertView.setTag(holder);// 标记
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With an empty list the row is returned unfilled.
		if (list.size() > 0) {
			ProductVo vo = list.get(position);
			// Writes the product id to standard output on every bind.
			System.out.println("vo.id" + vo.getId());
			/*** 设置项目标题 **/
			holder.invest_item_tv_title.setText(vo.getTitle());

			// The rate is split so the integer part and the decimals can be shown in separate
			// views, e.g. "8.5" gives "8" and ".5" followed by the home_percent string, while "12"
			// gives "12" and "%".
			if (list.get(position).getApr().contains(".")) {
				String[] mStrings = String
						.valueOf(list.get(position).getApr()).split("\\.");
				holder.list_tv_bid_apr1.setText(mStrings[0]);
				holder.list_tv_bid_apr2.setText("."+mStrings[1]
						+ context.getString(R.string.home_percent));

			} else {
				holder.list_tv_bid_apr1.setText(list.get(position).getApr());
				holder.list_tv_bid_apr2.setText("%");
			}

			// list_iv_right is set here; the status block below puts the sold-out image over it
			// for status 2, 3 or 5.
			if (list.get(position).getRecommend_status() == 1) {
				// 推荐标判断
				holder.list_iv_right.setImageResource(R.drawable.home_type);
				// Both branches set visibility because a recycled row still shows the previous
				// product's state.
				holder.list_iv_right.setVisibility(View.VISIBLE);
			} else {
				holder.list_iv_right.setVisibility(View.GONE);

			}

			// Only is_mb equal to 1 shows the mobile icon; any other value hides it.
			if (vo.getIs_mb() == 1) {
				// 手机标
				holder.invest_is_mb.setVisibility(View.VISIBLE);
			} else {
				holder.invest_is_mb.setVisibility(View.GONE);
			}

			// isday equal to 1 selects the day count, e.g. 30 gives "期限30天"; any other value shows
			// time_limit in months.
			if (vo.getIsday() == 1) {
				// 期限
				holder.invest_item_timelimit.setText("期限" + vo.getTime_limit_day() + "天");
			} else {
				holder.invest_item_timelimit.setText("期限" + vo.getTime_limit() +"月");
			}

			// 状态为2、3、5时显示售罄图标
			if (list.get(position).getStatus() == 2) {
				holder.list_iv_right
						.setImageResource(R.drawable.list_type_soldout);
				holder.list_iv_right.setVisibility(View.VISIBLE);
			} else if (list.get(position).getStatus() == 3) {
				holder.list_iv_right
						.setImageResource(R.drawable.list_type_soldout);
				holder.list_iv_right.setVisibility(View.VISIBLE);
			} else if (list.get(position).getStatus() == 5) {
				holder.list_iv_right
						.setImageResource(R.drawable.list_type_soldout);
				holder.list_iv_right.setVisibility(View.VISIBLE);
			} else if (list.get(position).getRecommend_status() != 1) {
				holder.list_iv_right.setVisibility(View.GONE);
			}

			// *************************************判断状态显示部分//

			/* 设置项目投资额 **/
			holder.invest_item_money
					.setText(Html
							.fromHtml(
									"<font color=#666666>总额</font><font color=#333333>"
											+ AppTools.textMoney(String
													.valueOf(list.get(position)
															.getAccount()))
											+ "</font><font color=#666666>元</font>"));

			/** 设置进度具体内容 **/
			// 进度百分比
			int pro = Double.valueOf(vo.getScale()).intValue();

			// 进度条
			holder.progressbar.setProgress(pro);

			/** 进度要根据状态进行显示 */
			holder.invest_item_tv_progress.setText(vo.getScale() + "%");

			// Statuses 2 to 5 show a status label in grey and an empty wheel.
			if (list.get(position).getStatus() == 5) {
				// Each status n from 2 to 5 uses the string bid_status_(n-1), e.g. status 2 shows
				// bid_status_1.
				holder.invest_item_tv_progress.setText(context
						.getString(R.string.bid_status_4));
				holder.invest_item_tv_progress.setTextColor(context
						.getResources().getColor(R.color.app_bg_gary));
				// Resetting the wheel to 0 overrides the truncated progress set just before this
				// chain.
				holder.progressbar.setProgress(0);

			} else if (list.get(position).getStatus() == 2) {
				holder.invest_item_tv_progress.setText(context
						.getString(R.string.bid_status_1));
				holder.invest_item_tv_progress.setTextColor(context
						.getResources().getColor(R.color.app_bg_gary));
				holder.progressbar.setProgress(0);
			} else if (list.get(position).getStatus() == 3) {
				holder.invest_item_tv_progress.setText(context
						.getString(R.string.bid_status_2));
				holder.invest_item_tv_progress.setTextColor(context
						.getResources().getColor(R.color.app_bg_gary));
				holder.progressbar.setProgress(0);
			} else if (list.get(position).getStatus() == 4) {
				holder.invest_item_tv_progress.setText(context
						.getString(R.string.bid_status_3));
				holder.invest_item_tv_progress.setTextColor(context
						.getResources().getColor(R.color.app_bg_gary));
				holder.progressbar.setProgress(0);
			} else {
				// The dark text colour has to be set again because a recycled row may still carry
				// the grey of a closed status.
				holder.invest_item_tv_progress.setTextColor(context.getResources().getColor(R.color.text_dark));
				// Rounding replaces the truncated value set earlier, e.g. a scale of "66.6" first
				// gives 66 and now 67.
				holder.progressbar.setProgress(Math.round(Float
						.parseFloat(list.get(position).getScale())));
				holder.invest_item_tv_progress
						.setText(AppTools.SaveTwoPoint(String
								.valueOf(list.get(position).getScale()))
								+ context.getString(R.string.home_percent));
			}

			// 标类型图标
			if (list.get(position).getBiao_type() == 3) {
				// Each listed biao_type value selects its own drawable; the mapping between the
				// numbers and the drawable names is kept as it stands.
				holder.img_tpye.setImageResource(R.drawable.type_6);

			} else if (list.get(position).getBiao_type() == 1) {
				holder.img_tpye.setImageResource(R.drawable.type_8);

			} else if (list.get(position).getBiao_type() == 4) {
				holder.img_tpye.setImageResource(R.drawable.type_5);

			} else if (list.get(position).getBiao_type() == 5) {
				holder.img_tpye.setImageResource(R.drawable.type_4);

			} else if (list.get(position).getBiao_type() == 11) {
				holder.img_tpye.setImageResource(R.drawable.type_7);

			} else if (list.get(position).getBiao_type() == 13) {
				holder.img_tpye.setImageResource(R.drawable.type_1);

			} else if (list.get(position).getBiao_type() == 14) {
				holder.img_tpye.setImageResource(R.drawable.type_2);

			} else if (list.get(position).getBiao_type() == 15) {
				holder.img_tpye.setImageResource(R.drawable.type_15);

			} else if (list.get(position).getBiao_type() == 16) {
				holder.img_tpye.setImageResource(R.drawable.type_16);

			} else if (list.get(position).getBiao_type() == 17) {
				holder.img_tpye.setImageResource(R.drawable.type_17);

			} else {
				// Resource id 0 leaves the icon with no image, so an unmatched type does not keep
				// a recycled row's icon.
				holder.img_tpye.setImageResource(0);
			}
		}
		return convertView;
	}

	/***** 管理器 ****/
	private class ViewHolder {
		/**
		 * Holds the child views of one inflated row; getView assigns only the fields that it looks
		 * up.
		 */
		public ImageView lnvest_item_iv_forshow;
		public TextView invest_item_tv_title;// 标题
		public TextView list_tv_bid_apr1;// 年化收益率
		public TextView list_tv_bid_apr2;
		public TextView invest_item_money;// 项目投资额度
		public TextView invest_item_timelimit;// 投资周期
		public LinearLayout ll_project_list;
		public TextView invest_item_tv_yearbenefit; // 年化收益
		public ImageView invest_is_mb;// 手机标
		public ImageView invest_is_award;
		public LinearLayout list_ll_frist;
		public ImageView list_iv_right;// 右边
		public ProgressWheel progressbar;
		public ImageView img_tpye;
		public TextView invest_item_tv_progress;// 进度

	}

	/**
	 * Shorthand used for the fallback colours when the progress wheel is styled.
	 */
	private Resources getResources() {
		return context.getResources();
	}
}
