/*
 * Shows the user's repayment records in a paged pull-to-refresh list filled from a server request.
 * onCreate sets up the views and a refresh listener that changes the page field and then calls
 * requestRepayment. requestRepayment posts the token, uid, status 1 and page number. Its callback
 * acts on the response code, and on success turns each borrow_list entry into a LogRepaymentVo
 * with Gson. It passes these to setDate, which fills the shared list that RepaymentAdapter reads.
 */
package com.rd.zwlc.log;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.custom.MyActivity;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.tools.HttpApi;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LogRepaymentVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ShowToast")
@TargetApi(9)
public class LogRepaymentAct extends MyActivity{
	private static final String TAG="LogRepaymentAct";
	private Context context=this;
	private PullToRefreshListView listView;
	private BaseAdapter adapter;
	/**
	 * Backing data for RepaymentAdapter; setDate changes it and the adapter reads it, so it must
	 * only be touched on the thread that drives the list.
	 */
	private List<LogRepaymentVo> list=new ArrayList<LogRepaymentVo>();
	/**
	 * One-based page number shared by the refresh callbacks, the request and setDate; for example,
	 * two pull-ups after the first load make it 3.
	 */
	private int page=1;
	private TextView tv_total,tv_recharge;
	private LinearLayout ll_log;
	private Dialog overdueDialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_log);
		listView=(PullToRefreshListView) findViewById(R.id.log_list);
		tv_total=(TextView) findViewById(R.id.log_recharge_tv_total);
		ll_log=(LinearLayout) findViewById(R.id.log_ll);
		ll_log.setVisibility(View.GONE);
		tv_recharge=(TextView) findViewById(R.id.log_recharge_tv);
		tv_recharge.setText("累计成功还款");
		adapter=new RepaymentAdapter();
		// BOTH turns on the pull-down and pull-up gestures, which reach onPullDownToRefresh and
		// onPullUpToRefresh below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page=1;
				requestRepayment();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				requestRepayment();
			}
		});
		// First load, sent with page still at 1.
		requestRepayment();
	}
	private void requestRepayment(){
		 // Without a network only a toast is shown and nothing is sent.
		 if(!AppTools.hasInternet(context)){
			 Toast.makeText(context, getString(R.string.network_err), 3000).show();
		 }else{
			 // initArray is called before the fields below are appended to param and value, which
			 // pair up by index, so names and values must be added in matching order.
			 initArray();
			 param.add("oauth_token");
			 value.add(myApp.getLandParam().getOauth_token());
			 param.add("uid");
			 value.add(myApp.getLandParam().getUid());
			 param.add("status");
			 value.add("1");
			 param.add("page");
			 value.add(String.valueOf(page));
			 progressDialog=dia.getLoginDialog(context, getString(R.string.dialog_msg));
			 progressDialog.show();
			 HttpApi.generalRequest(BaseParam.URL_RecordRefun, new HttpApi.HttpRequestListener<String>() {

				@Override
				public void requestListener(String result) {
					// The progress dialog and refresh animation are stopped before parsing, so
					// they end for every response, even one that fails to parse.
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					if(listView.isRefreshing()){
						listView.onRefreshComplete();
					}
					AppTools.debug(TAG, "result "+result);
					try {
						JSONObject rootObject=new JSONObject(result);
						// res_code arrives as a string; a value that is not a number throws here
						// and lands in the catch, which shows http_err.
						int resCode=Integer.valueOf(rootObject.getString("res_code"));
						if(resCode==1){
							JSONArray array=rootObject.getJSONArray("borrow_list");
							List<LogRepaymentVo> vos=new ArrayList<LogRepaymentVo>();
							for(int i=0;i<array.length();i++){
								// Each array element is read back as a JSON string and mapped onto
								// LogRepaymentVo by field name.
								Gson gson=new Gson();
								LogRepaymentVo vo=gson.fromJson(array.getString(i), LogRepaymentVo.class);
								vos.add(vo);
							}
							setDate(vos);
						}else if(resCode==3){
							// Code 3 hands a retry callback to requestRefresh, which repeats the
							// same request with the current page; code 4 shows the overdue dialog,
							// code 5 shows no_data, and any other code does nothing.
							requestRefresh(context, new RefreshListener() {

								@Override
								public void refreshListener() {
									requestRepayment();
								}
							});
						}else if(resCode==4){
							overdueDialog=dia.getOverdueDialog(context);
							overdueDialog.show();
						}else if(resCode==5){
							Toast.makeText(context, getString(R.string.no_data), 3000).show();
						}else if(resCode==0){
							String resMsg=rootObject.getString("res_msg");
							// If checkStringNoNull rejects res_msg, the generic http_err text is
							// shown in its place.
							if(!AppTools.checkStringNoNull(resMsg)){
								Toast.makeText(context, getString(R.string.http_err), 3000).show();
							}else{
								Toast.makeText(context, resMsg, 3000).show();
							}
						}
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.http_err), 3000).show();
					}
				}
			}, param, value, true, true);
		 }
	}
	private class RepaymentAdapter extends BaseAdapter{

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
			ViewHolder viewHolder;
			// New rows are inflated once and their TextViews are cached in the tag; recycled rows
			// reuse them.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_repayment, null);
				viewHolder.tv_status=(TextView) convertView.findViewById(R.id.repaymentlistitem_tv_status);
				viewHolder.tv_name=(TextView) convertView.findViewById(R.id.repaymentlistitem_tv_name);
				viewHolder.tv_money=(TextView) convertView.findViewById(R.id.repaymentlistitem_tv_money);
				viewHolder.tv_interest=(TextView) convertView.findViewById(R.id.repaymentlistitem_tv_interest);
				viewHolder.tv_time=(TextView) convertView.findViewById(R.id.repaymentlistitem_tv_time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			if(list.size()>0){
				LogRepaymentVo vo=list.get(position);
				// Status 1 and 0 share the same background; only 2 turns green; any unknown status
				// shows the failure text like 0.
				switch (vo.getStatus()) {
				case 0://还款失败
					viewHolder.tv_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_status_false));
					viewHolder.tv_status.setText(getString(R.string.log_status_repaymentfailure));
					break;
				case 1://还款成功
					viewHolder.tv_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_status_false));
					viewHolder.tv_status.setText(getString(R.string.log_status_repaymentsucceed));
					break;
				case 2:
					viewHolder.tv_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_status_green));
					viewHolder.tv_status.setText(getString(R.string.log_status_repaymentnet));
					break;
				default:
					viewHolder.tv_status.setBackgroundDrawable(getResources().getDrawable(R.drawable.log_status_false));
					viewHolder.tv_status.setText(getString(R.string.log_status_repaymentfailure));
					break;
				}
				// Builds "name(order/limit)"; for example, name A, order 2 and time_limit 6 give
				// "A(2/6)".
				viewHolder.tv_name.setText(vo.getBorrow_name()+"("+vo.getOrder()+"/"+vo.getTime_limit()+")");
				viewHolder.tv_money.setText(getString(R.string.rmb_signa)+AppTools.textMoney(vo.getRepayment_account()));
				viewHolder.tv_time.setText(AppTools.timestampToDate2(vo.getRepayment_time()));
				// late_interest is parsed as a double and shown with two decimals, so "3.5"
				// becomes "3.50"; text that is not a number throws from Double.valueOf.
				viewHolder.tv_interest.setText(getString(R.string.rmb_signa)+new DecimalFormat("0.00").format(Double.valueOf(vo.getLate_interest())));
			}
			return convertView;
		}
		private class ViewHolder{
			TextView tv_status,tv_name,tv_money,tv_time,tv_interest;
		}
		
	}
	private void setDate(List<LogRepaymentVo> vos){
		System.out.println("size"+vos.size());
		// An empty page still goes on to the code below, so on page 1 the old rows are cleared and
		// the list ends up empty.
		if(vos.size()==0){
			Toast.makeText(context, getString(R.string.no_data), 3000).show();
		}
		// the first page replaces the list, later pages are appended
		if(page==1){
			list.clear();
		}
		for(LogRepaymentVo vo:vos){
			list.add(vo);
		}
		// Makes the adapter read list again so the rows that were added or removed appear.
		adapter.notifyDataSetChanged();
	}
}
