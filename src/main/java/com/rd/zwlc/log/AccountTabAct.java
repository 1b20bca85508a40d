/*
 * Shows three record lists (release, recharge and withdraw logs) as tabs in a TabHost. The user
 * switches between them from a full-screen popup list that drops below the title bar. onCreate
 * sets up the title bar, the two action buttons and the popup, then builds the tab intents. The
 * tabs are added only after that, because each tab spec takes one of those intents as its content.
 * A popup row's position is used as the tab index and as the index into BaseParam.pup_loglist for
 * the title text. The title's arrow icon points up while the popup is showing, and the dismiss
 * listener points it back down.
 */
package com.rd.zwlc.log;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.RechageAct;
import com.rd.zwlc.activity.center.WithdrawAct;
import com.rd.zwlc.adapter.AcountPopAdapter;
import com.rd.zwlc.vo.BaseParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tab activity whose tab order (0 release, 1 recharge, 2 withdraw) must stay in step with the
 * popup rows and with BaseParam.pup_loglist.
 */
public class AccountTabAct extends TabActivity {
	private Intent mReleaseIntent, mRechageIntent, mWithdrawIntent,
			mFundIntent, mRepaymentIntent;
	private TabHost tabHost;
	private Context context = this;
	private TextView tv_withdrawal, tv_recharge, tv_left, tv_barname,
			tv_finish;
	private LinearLayout ll_record;
	/* 弹出框里listview */
	private View layout;// 布局
	private ListView listView;// 列表
	private AcountPopAdapter listViewAdapter;// 适配器
	/**
	 * One map per popup row, holding the "info" text and a "status" of "1" for the selected row or
	 * "0" for the others; the adapter reads these maps.
	 */
	private List<Map<String, Object>> listItems;// 适配器内容

	/**
	 * pwMyPopWindow is created in iniPopupWindow, which runs after initBarView. The title click
	 * listener can still use it, because that listener only runs on a click after onCreate has
	 * finished.
	 */
	private PopupWindow pwMyPopWindow, popupMenu; // 弹出框
	private ListView popupMenuList;
	private int barnameWidth = 0;// 标题textview宽度
	private int barnameHeihgt = 0;// 标题textview高度
	private int bank_id;
	private String bank_name;
	private String bankInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_act_log);
		initBarView();
		initView();
		iniPopupWindow();
		// prepareIntent must come before setupIntent, since setupIntent passes these intents to
		// setContent.
		prepareIntent();
		setupIntent();
	}

	private void initView() {
		tv_withdrawal = (TextView) findViewById(R.id.tab_log_tv_withdrawal);
		// 绑定监听
		tv_withdrawal.setOnClickListener(new MyOnClickListener());
		tv_recharge = (TextView) findViewById(R.id.tab_log_tv_recharge);
		// 绑定监听
		tv_recharge.setOnClickListener(new MyOnClickListener());
		ll_record = (LinearLayout) findViewById(R.id.include_ll_record);
	}

	private void prepareIntent() {

		mReleaseIntent = new Intent(this, LogReleaseAct.class);
		mRechageIntent = new Intent(this, LogRechageAct.class);
		mWithdrawIntent = new Intent(this, LogWithdrawAct.class);
	}

	private void setupIntent() {
		// The TabHost is the one TabActivity finds in the layout set by setContentView, so it is
		// only available after that call.
		tabHost = this.getTabHost();
		tabHost.setup();

		// 申请Tab
		TabSpec release_tab = tabHost
				.newTabSpec(getString(R.string.fragment_release))
				.setIndicator(getString(R.string.fragment_release))
				.setContent(mReleaseIntent);

		// 充值Tab
		TabSpec rechage_tab = tabHost
				.newTabSpec(getString(R.string.fragment_recheage))
				.setIndicator(getString(R.string.fragment_recheage))
				.setContent(mRechageIntent);

		// 提现Tab
		TabSpec withdraw_tab = tabHost
				.newTabSpec(getString(R.string.fragment_withdraw))
				.setIndicator(getString(R.string.fragment_withdraw))
				.setContent(mWithdrawIntent);

		// The order of addTab fixes the tab indexes that setCurrentTab(position) uses in the
		// popup's item listener.
		tabHost.addTab(release_tab);
		tabHost.addTab(rechage_tab);
		tabHost.addTab(withdraw_tab);

		// 为TabHost添加监听器
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				switch (tabHost.getCurrentTab()) {
				default:
					break;
				}
			}
		});
	}

	/**
	 * Shared by the cancel text and the two buttons; it works out the action from the clicked
	 * view's id.
	 */
	private class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_tv_cancel:
				AccountTabAct.this.finish();
				break;
			case R.id.tab_log_tv_withdrawal:
			{
				Intent intent = new Intent(context, WithdrawAct.class);
				startActivity(intent);
			}
				break;
			case R.id.tab_log_tv_recharge:
				Intent intent = new Intent(context, RechageAct.class);
				startActivity(intent);
				break;
			default:
				break;
			}

		}

	}

	private void initBarView() {
		tv_left = (TextView) findViewById(R.id.include_tv_cancel);
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setOnClickListener(new MyOnClickListener());
		tv_barname = (TextView) findViewById(R.id.include_tv_title);
		tv_barname.setVisibility(View.VISIBLE);
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.down_arrow);
		tv_barname.setCompoundDrawablesWithIntrinsicBounds(null, null,
				drawable, null);
		tv_barname.setCompoundDrawablePadding(10);
		tv_barname.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		// The title starts on the first pup_loglist entry, which matches tab 0 and the first popup
		// row that getListItems marks as selected.
		tv_barname.setText(getString(BaseParam.pup_loglist[0]));
		barnameWidth = tv_barname.getMeasuredWidth();
		barnameHeihgt = tv_barname.getMeasuredHeight();

		tv_barname.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click only opens the popup; it is closed by a row choice, the finish text or
				// an outside touch, and each of these goes through the dismiss listener.
				if (!pwMyPopWindow.isShowing()) {
					pwMyPopWindow.showAsDropDown(tv_barname, 0, 0);
					tv_barname.setCompoundDrawablesWithIntrinsicBounds(
							null,
							null,
							AccountTabAct.this.getResources().getDrawable(
									R.drawable.up_arrow), null);
					tv_barname.setCompoundDrawablePadding(10);
				}
			}
		});

	}

	private void iniPopupWindow() {
		// The layout is inflated with no parent, so the popup's size is set explicitly further
		// down instead of coming from the XML root.
		layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.act_popup_record, null);
		// 标题栏TextView
		tv_finish = (TextView) layout.findViewById(R.id.popup_tv_finish);
		tv_finish.setOnClickListener(new Click());
		// listView
		listView = (ListView) layout.findViewById(R.id.lv_listview);

		listItems = getListItems();
		listViewAdapter = new AcountPopAdapter(this);
		listViewAdapter.setData(listItems);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// The highlight changes at once; the posted task then waits 300 ms on the UI
				// thread, switches to the tab with the same index, sets the matching title and
				// closes the popup.
				changePopItem(position);
				
				listView.post(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(300);
							tabHost.setCurrentTab(position);
							tv_barname.setText(getString(BaseParam.pup_loglist[position]));
							pwMyPopWindow.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}					
					}
				});			
			}
		});
		// 创建PopupmMenu对象
		pwMyPopWindow = new PopupWindow(layout);
		// Focus, a background drawable and outside-touchable together let a touch outside the
		// popup, or the back key, dismiss it.
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_black));
		pwMyPopWindow.setWidth(LayoutParams.MATCH_PARENT);
		pwMyPopWindow.setHeight(LayoutParams.MATCH_PARENT);
		pwMyPopWindow.setOutsideTouchable(true);
		// Every dismissal path ends here, so the arrow goes back to down however the popup closed.
		pwMyPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_barname.setCompoundDrawablesWithIntrinsicBounds(null, null,
						AccountTabAct.this.getResources().getDrawable(
								R.drawable.down_arrow), null);
			}
		});

	}
	
	/**
	 * Builds exactly three rows from R.array.account_log, so that array needs at least three
	 * entries. Row 0 starts with status "1", giving the statuses 1,0,0.
	 */
	private List<Map<String, Object>> getListItems() {
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 3; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("info", getResources().getStringArray(R.array.account_log)[i]);
			if (i == 0) {
				map.put("status", "1");
			} else {
				map.put("status", "0");
			}
			listItems.add(map);
		}
		return listItems;
	}
	/**
	 * Handles clicks inside the popup and on the bar by view id; the finish text closes the popup
	 * after resetting the arrow.
	 */
	class Click implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.include_ll_left:
				AccountTabAct.this.finish();
				break;
			case R.id.include_ll_record:
				if (pwMyPopWindow.isShowing()) {
					tv_barname.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getResources().getDrawable(
									R.drawable.down_arrow), null);
					pwMyPopWindow.dismiss();
				} else {
					tv_barname.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getResources().getDrawable(
									R.drawable.down_arrow), null);
					pwMyPopWindow.showAsDropDown(ll_record);
				}
				break;
			case R.id.popup_tv_finish:
				tv_barname.setCompoundDrawablesWithIntrinsicBounds(null, null,
						AccountTabAct.this.getResources().getDrawable(
								R.drawable.down_arrow), null);
				pwMyPopWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * @param position
	 *            修改listitem背景
	 * */
	private void changePopItem(int position) {
		// Marks exactly the chosen row. For example, position 2 gives the statuses 0,0,1; a
		// position outside the list leaves every row at "0".
		for (int i = 0; i < listItems.size(); i++) {
			if (i == position) {
				listItems.get(i).put("status", "1");
			} else {
				listItems.get(i).put("status", "0");
			}
		}
		// The adapter only redraws the new status values after this notification.
		listViewAdapter.notifyDataSetChanged();
	}
}
