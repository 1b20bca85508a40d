/*
 * Shows the signed-in user's withdrawal records in a pull-to-refresh list and lets the user cancel
 * one. onCreate wires up the list and loads page 1. Pulls from either end set page and call
 * requestWithdraw, whose response goes through setDate into list; the adapter, the click handler
 * and requestCancelcash all read that same list. Tapping a row whose status is not 3 opens a popup
 * whose button calls requestCancelcash for the saved position, and a successful cancel reloads
 * from page 1. Scrolling, refreshing or a new tap first dismisses any open popup.
 */
package com.rd.zwlc.log;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.tools.HttpApi.HttpRequestListener;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LogWithdrawVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取现记录
 *
 */
@SuppressLint("ShowToast") public class LogWithdrawAct extends MyActivity{
	/**
	 * Lets the anonymous listeners and the inner adapter pass this activity wherever a Context is
	 * needed.
	 */
	private Context context = this;
	
	private PullToRefreshListView listView;
	private BaseAdapter adapter;
	/**
	 * Rows in display order. The field is never reassigned, only cleared and appended, so the
	 * adapter set in onCreate keeps reading it.
	 */
	private List<LogWithdrawVo> list = new ArrayList<LogWithdrawVo>();
	
	/**
	 * Only one popup is tracked at a time; a new tap dismisses the old one and then replaces this
	 * reference.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Page number sent to the server. It starts at 1 and is rolled back by one whenever a load
	 * does not add rows.
	 */
	private int page = 1;
	
	private Dialog overdueDialog;
	
	/**
	 * Index into list, not a list-view position; requestCancelcash reads it to pick the id it
	 * sends.
	 */
	private int position;		//放弃提现的选中条目
	
	private static final String TAG = "LogWithdrawAct";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_log);
		listView = (PullToRefreshListView) findViewById(R.id.log_list);
		adapter = (new WithdrawAdapter());
		// BOTH enables pulling from the top, which reloads page 1, and from the bottom, which asks
		// for the next page.
		listView.setMode(Mode.BOTH);
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Closing the popup on any scroll keeps it from staying behind while the row it
				// was opened for moves away.
				dismissPopupWindow(popupWindow);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				dismissPopupWindow(popupWindow);
			}
		});
		listView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				dismissPopupWindow(popupWindow);
				page = 1;
				requestWithdraw();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				dismissPopupWindow(popupWindow);
				// Moves to the next page before the request, so the response is appended. A request
				// that fails or brings no rows puts it back.
				page++;
				requestWithdraw();
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				
				// Click positions run one ahead of list indexes, so tapping the first record
				// (position 1) saves and reads index 0.
				LogWithdrawAct.this.position = position - 1;

					//已撤销的条目不弹出窗口。
				if (list.get(position - 1).getStatus() != 3) {
						dismissPopupWindow(popupWindow);
						View view = View.inflate(LogWithdrawAct.this, R.layout.popup_menu, null);
						view.findViewById(R.id.tv_share).setOnClickListener(new OnClickListener() {
							

							@Override
							public void onClick(View v) {
								requestCancelcash();
							}
						});
						
						popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						
						int[] pos = new int[2];
						itemView.getLocationInWindow(pos);
						// The popup is placed at the row's top-left window coordinates plus two
						// dimension offsets; a row at (0, 400) with offsets 20 and 30 puts it at
						// (20, 430).
						int leftPianyi = LogWithdrawAct.this.getResources().getDimensionPixelOffset(R.dimen.program_popuwindow_left);
						int topPianyi = LogWithdrawAct.this.getResources().getDimensionPixelOffset(R.dimen.program_popuwindow_top);
						popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP,pos[0] + leftPianyi, pos[1] + topPianyi);
								
						// Grows the popup from 20% to 120% of its size around its own centre over
						// three seconds.
						ScaleAnimation scaleAni = new ScaleAnimation(0.2f, 1.2f, 0.2f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						
						scaleAni.setDuration(3000);
						view.startAnimation(scaleAni);
					
				}
				
			}
		});
		
		// First load, with page still at 1.
		requestWithdraw();
		
	}

	
	/**
	 * Loads page number `page` of withdrawal records and hands them to setDate. Without a
	 * connection it sends nothing: it toasts, rolls page back and stops the refresh indicator.
	 */
	private void requestWithdraw()
	{
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
			page--;
			listView.onRefreshComplete();
		}else{
			initArray();
			// param and value are parallel lists from initArray; each name is added just before
			// its value so their indexes line up.
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("page");
			value.add(String.valueOf(page));
			progressDialog = dia.getLoginDialog(context,
					getString(R.string.dialog_msg));
			progressDialog.show();
			
			HttpApi.generalRequest(BaseParam.URL_WITHDRAWAL,
					new HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// Ends the pull indicator when the request came from a pull.
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}
							if (TextUtils.isEmpty(result)) {
								Toast.makeText(context, getString(R.string.no_data), 3000).show();
							}

							AppTools.debug("pepe", "result " + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								// optInt yields 0 when res_code is absent, so such a reply takes
								// the code-0 branch below.
								int resCode = jsonObject.optInt("res_code");
								// Code 1 carries the rows: each cash_list element is read back as
								// a string and mapped by Gson onto LogWithdrawVo, keeping the
								// server's order.
								if (resCode == 1) {
									JSONArray jsonArray = jsonObject.getJSONArray("cash_list");
									List<LogWithdrawVo> items = new ArrayList<LogWithdrawVo>();
									for (int i = 0; i < jsonArray.length(); i++) {
										Gson gson = new Gson();
										LogWithdrawVo property = gson.fromJson(jsonArray.getString(i), LogWithdrawVo.class);
										items.add(property);
									}
									setDate(items);

								} else if (resCode == 3) {
									// Code 3 runs requestRefresh and, from its callback, repeats
									// this whole request with the same page.
									requestRefresh(context, new RefreshListener() {

										@Override
										public void refreshListener() {
											requestWithdraw();
										}
									});
								} else if (resCode == 4) {
									// Codes 4, 5 and 0 leave the list alone and roll page back, so
									// the next pull-up asks for the same page again.
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
									page--;
								} else if (resCode == 5) {
									Toast.makeText(context,
											getString(R.string.no_data), 3000)
											.show();
									page--;
								} else if (resCode == 0) {
									String res_msg = jsonObject.getString("res_msg");
									page--;
									// When res_msg fails checkStringNoNull, the generic http_err
									// text is shown instead.
									if (!AppTools.checkStringNoNull(res_msg)) {
										Toast.makeText(context, getString(R.string.http_err), 3000).show();
									}else {	
										Toast.makeText(context, res_msg, 3000).show();
									}
								}
							}
							
							catch (Exception e) {
								// Any parse failure, such as a reply that is not JSON, toasts
								// http_err and rolls page back.
								e.printStackTrace();
								Toast.makeText(context,
										getString(R.string.http_err), 3000)
										.show();
								page--;
							}
						
						}
					}, param, value, true, true);
		}
	}
	
	/**
	 * An empty page still produces a toast. On page 1 it also empties the list. An empty page
	 * puts page back, so the next pull asks for it again.
	 */
	private void setDate(List<LogWithdrawVo> vos){
		if (vos.size() == 0) {
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// Clearing happens only after a successful parse, so a failed reload keeps the old rows on
		// screen.
		if (page == 1) {
			list.clear();
		}
		for (LogWithdrawVo vo : vos) {
			list.add(vo);
		}
		if (vos.size() == 0) {
			page--;
		}
		adapter.notifyDataSetChanged();
	}
	
    /**
     * Renders list rows. getView reuses the ViewHolder stored in a recycled row's tag, so
     * findViewById runs only when a row is first inflated.
     */
    private class WithdrawAdapter extends BaseAdapter{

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
				convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_withdraw, null);
				holder.tv_status = (TextView) convertView.findViewById(R.id.withdrawlistitem_tv_status);
				holder.tv_total = (TextView) convertView.findViewById(R.id.withdrawlistitem_tv_total);
				holder.tv_fee = (TextView) convertView.findViewById(R.id.withdrawlistitem_tv_fee);
				holder.tv_credited = (TextView) convertView.findViewById(R.id.withdrawlistitem_tv_credited);
				holder.tv_bank = (TextView) convertView.findViewById(R.id.withdrawlistitem_tv_bank);
				holder.tv_addtime = (TextView) convertView.findViewById(R.id.withdrawlistitem_tv_addtime);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (list.size() > 0) {
				LogWithdrawVo vo = list.get(position);			
				
				// Status codes: 0 waiting, 1 succeeded, 2 failed, 3 cancelled, and any other value
				// is shown as failed. The waiting and cancelled cases clear the icon because a
				// recycled view may still carry one from an earlier status.
				switch (vo.getStatus()) {
				case 0:
					holder.tv_status.setText(getString(R.string.log_status_waiting));
					holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					break;
				case 1:
					holder.tv_status.setText(getString(R.string.log_status_withdrawsucceed));
					Drawable occured = context.getResources().getDrawable(R.drawable.recharge_succeed);
					holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(occured, null, null, null);
					break;
				case 2:
					holder.tv_status.setText(getString(R.string.log_status_withdrawfailure));
					Drawable off = context.getResources().getDrawable(R.drawable.recharge_failed);
					holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(off, null, null, null);
					break;
				case 3:
					holder.tv_status.setText(getString(R.string.log_status_cancel));
					holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					break;
				default:
					holder.tv_status.setText(getString(R.string.log_status_withdrawfailure));
					Drawable def = context.getResources().getDrawable(R.drawable.recharge_failed);
					holder.tv_status.setCompoundDrawablesWithIntrinsicBounds(def, null, null, null);
					break;
				}				

				
				// The total line shows the bank name minus its last two characters and the
				// account's last four; bank name "ABCDEF" and account "123456789" give "-ABCD
				// 6789".
				int accountLength = vo.getAccount().length();
				int bankNameLength = vo.getBank_name().length();
                String bn = vo.getBank_name().substring(0, bankNameLength-2);
                String bno = vo.getAccount().substring(accountLength-4, accountLength);
				
				holder.tv_total.setText("-" + bn + " " + bno);
				holder.tv_fee.setText("￥"+vo.getFee());
				// The total is formatted by AppTools.textMoney and shown as negative; the fee
				// above gets a yuan sign.
				holder.tv_credited.setText("-" + AppTools.textMoney(vo.getTotal()));
				// addtime arrives as a string and is parsed to a long before
				// AppTools.timestampToDate2 formats it.
				holder.tv_addtime.setText(AppTools.timestampToDate2(Long.valueOf(vo.getAddtime())));
				holder.tv_bank.setText(vo.getBank_name());
			}
			return convertView;
		}
		private class ViewHolder{
			TextView tv_status, tv_total, tv_fee, tv_credited, tv_bank, tv_addtime;
		}
    }

    /**
     * Does nothing for null or hidden popups, so callers can run it before the first popup exists
     * or after one has closed.
     */
    private void dismissPopupWindow(PopupWindow pop){
    	if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
    }
    
    /**
     * Asks the server to cancel the withdrawal at the saved position. On success it reloads the
     * list from page 1.
     */
    private void requestCancelcash()
	{
		if (!AppTools.hasInternet(context)) {
			Toast.makeText(context, getString(R.string.network_err), 3000).show();
		}else{
			initArray();
			param.add("oauth_token");
			value.add(myApp.getLandParam().getOauth_token());
			param.add("uid");
			value.add(myApp.getLandParam().getUid());
			param.add("id");
			// Uses the index saved by the last row tap; the list must still hold that entry when
			// the cancel is sent.
			value.add("" + list.get(position).getId());
			
			progressDialog = dia.getLoginDialog(context,getString(R.string.dialog_msg));
			progressDialog.show();
			
			HttpApi.generalRequest("invest/cancelcash.html",
					new HttpRequestListener<String>() {

						@Override
						public void requestListener(String result) {
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							if (listView.isRefreshing()) {
								listView.onRefreshComplete();
							}

							AppTools.debug("pepe", "result " + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int resCode = jsonObject.optInt("res_code");
								if (resCode == 1) {
									
									AppTools.getToast(context, jsonObject.getString("res_msg"));
									// Resetting page before the reload makes setDate clear the
									// list, so the records are rebuilt from the server's first
									// page.
									page = 1;
									requestWithdraw();

								} else if (resCode == 3) {
									// On code 3, retries the cancel after requestRefresh, using
									// the same saved position.
									requestRefresh(context, new RefreshListener() {

										@Override
										public void refreshListener() {
											requestCancelcash();
										}
									});
								} else if (resCode == 4) {
									overdueDialog = dia
											.getOverdueDialog(context);
									overdueDialog.show();
								} else if (resCode == 0) {
									String res_msg = jsonObject.getString("res_msg");
									if (!AppTools.checkStringNoNull(res_msg)) {
										Toast.makeText(context, getString(R.string.http_err), 3000).show();
									}else {	
										Toast.makeText(context, res_msg, 3000).show();
									}
								} else{
									// Codes other than 0, 1, 3 and 4 still show res_msg; no branch
									// here touches page.
									AppTools.getToast(context, jsonObject.getString("res_msg"));
								}
							}
							
							catch (Exception e) {
								// Failures only toast; this request does not page, so nothing is
								// rolled back.
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							}
						
						}
					}, param, value, true, false);
			
		}
	}

}
