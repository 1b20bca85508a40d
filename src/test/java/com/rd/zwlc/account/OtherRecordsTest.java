/*
 * Covers the other record screens: the fund-flow lists, repayment, recharge and withdrawal
 * records, and two screens that only need to open. Data is prepared on the server either through
 * recharge, invest and withdraw or by writing rows into the user's stored lists directly. Each
 * screen is then started and polled until its list has the expected number of rows. The shared
 * helper failedPullUpsAskThePageAgain walks one list through an offline pull-up, a pull-up to an
 * unreachable host and a good pull-up, restoring the network and URL_HOST along the way.
 */
package com.rd.zwlc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.Year;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.RechargeRecordAct;
import com.rd.zwlc.activity.WithdrawalRecordAct;
import com.rd.zwlc.activity.center.CollectedDetailAct;
import com.rd.zwlc.log.LogAccountAct;
import com.rd.zwlc.log.LogFundAct;
import com.rd.zwlc.log.LogRepaymentAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;

import server.StandInServer;

public class OtherRecordsTest extends AccountBase {

	/** LogFundAct lists the fund moves, newest first, under the balances after the latest one. */
	@Test
	public void fundFlowListsTheMoves() throws Exception {
		newUser();
		// A 2000 recharge and then a 1000 tender give two moves, the tender newest, and leave 1000
		// usable.
		recharge("2000");
		invest(1, "1000");
		LogFundAct a = start(LogFundAct.class);
		ListView lv = list(a, R.id.fund_list);
		idleUntil(() -> rows(lv) == 2);
		assertEquals("投标", text(row(lv, 0), R.id.item_fund_tv_tyep));
		assertEquals("1,000.00", text(row(lv, 0), R.id.item_fund_tv_money));
		assertEquals("充值", text(row(lv, 1), R.id.item_fund_tv_tyep));
		assertEquals("1,000.00", text(a, R.id.fund_tv_usemoney));
		assertEquals(View.VISIBLE, a.findViewById(R.id.fund_tv_year).getVisibility());
	}

	/** Both WaterMoneyAct screens list the fund flow from URL_WATER by year and month. */
	@Test
	public void bothWaterMoneyScreensListTheFlow() throws Exception {
		newUser();
		recharge("2000");
		// The withdrawal is the newer of the two moves, so it heads the list as the frozen
		// withdrawal.
		withdraw("300");
		// Two activities share the simple name WaterMoneyAct in different packages, so both are
		// written fully qualified.
		com.rd.zwlc.log.WaterMoneyAct titled = start(com.rd.zwlc.log.WaterMoneyAct.class);
		ListView lv = list(titled, R.id.listview);
		idleUntil(() -> rows(lv) == 2);
		assertEquals("交易记录", text(titled, R.id.include_tv_title));
		assertEquals("提现冻结", text(row(lv, 0), R.id.water_tv_type));
		// The first five characters are the four-digit year plus the year sign, so each row's
		// month label starts with the current year.
		assertEquals(Year.now() + "年", text(row(lv, 0), R.id.water_tv_month).substring(0, 5));
		com.rd.zwlc.activity.WaterMoneyAct flow = start(com.rd.zwlc.activity.WaterMoneyAct.class);
		ListView lv2 = list(flow, R.id.listview);
		// The wait also covers the balance text, so the summary asserts do not run before it is
		// filled.
		idleUntil(() -> rows(lv2) == 2 && text(flow, R.id.fund_tv_usemoney).length() > 0);
		assertEquals("300.00", text(row(lv2, 0), R.id.water_tv_money));
		// This screen shows amounts unformatted: 2000 total, 2000 - 300 = 1700 usable, 300 frozen,
		// 0 due.
		assertEquals("2000.00", text(flow, R.id.fund_tv_total));
		assertEquals("1700.00", text(flow, R.id.fund_tv_usemoney));
		assertEquals("300.00", text(flow, R.id.fund_tv_nousemoney));
		assertEquals("0.00", text(flow, R.id.fund_tv_duemoney));
		assertEquals(View.VISIBLE, flow.findViewById(R.id.fund_tv_year).getVisibility());
	}

	/** Repayment records (which only the platform writes) show the loan with its period. */
	@Test
	public void repaymentRecordsShowTheLoanAndPeriod() throws Exception {
		newUser();
		// The repayment row is written straight into the user's stored list. Its order 3 and
		// time_limit 12 become the name suffix (3/12).
		user.list("repayment").add(StandInServer.row("id", 1, "borrow_name", "经营周转借款002", "order", 3, "time_limit", 12,
				"repayment_account", "1050.00", "late_interest", "0.00", "repayment_time", 1407749958L, "status", 1));
		LogRepaymentAct a = start(LogRepaymentAct.class);
		ListView lv = list(a, R.id.log_list);
		idleUntil(() -> rows(lv) == 1);
		assertEquals("经营周转借款002(3/12)", text(row(lv, 0), R.id.repaymentlistitem_tv_name));
		// The expected time uses the app's own formatter, so the time zone and pattern match.
		assertEquals(AppTools.timestampToDate2(1407749958L), text(row(lv, 0), R.id.repaymentlistitem_tv_time));
	}

	/** RechargeRecordAct lists each recharge with its way, amount and time. */
	@Test
	public void rechargeRecordsShowWayAmountAndTime() throws Exception {
		newUser();
		recharge("100");
		RechargeRecordAct a = start(RechargeRecordAct.class);
		ListView lv = list(a, R.id.listview);
		idleUntil(() -> rows(lv) == 1);
		assertEquals("网上充值", text(row(lv, 0), R.id.list_tv_rechargeTitle));
		assertEquals("100.00", text(row(lv, 0), R.id.list_tv_rechargeMoney));
		// The stored addtime is a string timestamp, formatted here the same way the screen formats
		// it.
		assertEquals(AppTools.timestampToDate2((String) user.list("recharge").get(0).get("addtime")), text(row(lv, 0), R.id.list_tv_rechargetime));
	}

	/** WithdrawalRecordAct, opened on its own, lists each withdrawal with amount and state. */
	@Test
	public void withdrawalRecordsShowAmountAndState() throws Exception {
		newUser();
		recharge("1000");
		withdraw("200");
		// The extra "value" is set to 1; with it, the title bar is expected to be visible.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WithdrawalRecordAct.class).putExtra("value", 1);
		WithdrawalRecordAct a = Robolectric.buildActivity(WithdrawalRecordAct.class, in).setup().get();
		ListView lv = list(a, R.id.listview);
		idleUntil(() -> rows(lv) == 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.include_rl_bar).getVisibility());
		assertEquals("200.00", text(row(lv, 0), R.id.withdrawal_tv_money));
		assertEquals("审核中", text(row(lv, 0), R.id.withdrawal_tv_status));
	}

	/** The two screens without a request of their own open by their Intents. */
	@Test
	public void logAccountAndCollectedDetailOpen() throws Exception {
		newUser();
		LogAccountAct log = start(LogAccountAct.class);
		assertEquals("交易记录", text(log, R.id.include_tv_title));
		// isFinishing false means the screen did not close itself on start.
		assertFalse(start(CollectedDetailAct.class).isFinishing());
	}

	@Test
	public void failedPullsOfTheFundFlowKeepThePage() throws Exception {
		// Eleven recharges give eleven moves, one more than a page, for both fund-flow screens.
		newUser();
		for (int i = 0; i < 11; i++) {
			recharge("100");
		}
		failedPullUpsAskThePageAgain(start(LogFundAct.class), R.id.fund_list, 11);
		failedPullUpsAskThePageAgain(start(com.rd.zwlc.log.WaterMoneyAct.class), R.id.listview, 11);
	}

	/** A pull-up offline, then one that fails: each stops its spinner, and the next pull-up asks that page again. */
	private void failedPullUpsAskThePageAgain(Activity a, int list, int all) throws Exception {
		PullToRefreshListView plv = (PullToRefreshListView) a.findViewById(list);
		ListView lv = plv.getRefreshableView();
		idleUntil(() -> rows(lv) == 10);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network info the app sees no connection. isRefreshing is checked without
		// idling, so the spinner must stop at once, without a request.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The spinner is turned on first so that the check shows the app itself turned it off.
		plv.setRefreshing();
		pullUp(plv);
		assertFalse(plv.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(net);
		// Nothing is expected to listen on port 1, so this pull-up's request fails.
		BaseParam.URL_HOST = "http://localhost:1/";
		plv.setRefreshing();
		pullUp(plv);
		idleUntil(() -> !plv.isRefreshing());
		BaseParam.URL_HOST = server.url();
		// Only this third pull-up reaches the server. It must ask for page 2 again, or the list
		// would never reach all rows.
		pullUp(plv);
		idleUntil(() -> rows(lv) == all);
	}

	@Test
	public void failedPullUpsStopTheSpinnerAndAskThePageAgain() throws Exception {
		newUser();
		// Each round adds a recharge and a withdrawal: 11 rows in each record list and 22 fund
		// moves.
		for (int i = 0; i < 11; i++) {
			recharge("100");
			withdraw("10");
		}
		failedPullUpsAskThePageAgain(start(RechargeRecordAct.class), R.id.listview, 11);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), WithdrawalRecordAct.class).putExtra("value", 1);
		failedPullUpsAskThePageAgain(Robolectric.buildActivity(WithdrawalRecordAct.class, in).setup().get(), R.id.listview, 11);
		// This screen sees all 22 moves, but page one plus one more page is 20 rows.
		failedPullUpsAskThePageAgain(start(com.rd.zwlc.activity.WaterMoneyAct.class), R.id.listview, 20);
	}
}
