/*
 * Drives the account's fund-record screens against the test server: the tab screen that switches
 * between the release, recharge and withdraw logs, and the list inside each log. Each test creates
 * a user, builds a money history with recharge, invest and withdraw calls, then starts an activity
 * and polls with idleUntil until the asynchronous request has filled the views. Some tests change
 * shared server state, such as expiring or removing the login token, or change the static
 * BaseParam.URL_HOST. Where the host is changed, it is set back to the real server before the test
 * ends.
 */
package com.rd.zwlc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.LoginAct;
import com.rd.zwlc.activity.MyAccountAct;
import com.rd.zwlc.activity.RechargeRecordAct;
import com.rd.zwlc.activity.center.RechageAct;
import com.rd.zwlc.activity.center.WithdrawAct;
import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.log.AccountTabAct;
import com.rd.zwlc.log.LogRechageAct;
import com.rd.zwlc.log.LogReleaseAct;
import com.rd.zwlc.log.LogWithdrawAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;
import com.sun.net.httpserver.HttpServer;

/**
 * Every helper called without a receiver, and the fields user, server and land, are inherited from
 * AccountBase.
 */
public class FundRecordsTest extends AccountBase {

	/**
	 * Resolves a tab through two Robolectric shadows, first the TabHost's spec for the tag and
	 * then that spec's content intent. It returns the class of the activity the tab would start,
	 * so the tab wiring is checked without launching anything.
	 */
	private static String tabClass(TabHost host, String tag) {
		return shadowOf(shadowOf(host).getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
	}

	/** The intent of one of AccountTabAct's tabs. */
	private Intent tab(int tag) {
		// A fresh AccountTabAct is started on each call only to read its tab spec. The returned
		// intent is passed to Robolectric.buildActivity, so each log activity is built as if the
		// tab host had launched it.
		AccountTabAct tabs = start(AccountTabAct.class);
		// Specs are keyed by the tag's text, so the string resource id is first resolved with
		// getString.
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tabs.getString(tag))).getContentAsIntent();
	}

	/** The drop-down under the title picks the tab; the two buttons open the withdraw and recharge screens. */
	@Test
	public void dropDownPicksTheTabAndButtonsOpenWithdrawAndRecharge() throws Exception {
		newUser();
		MyAccountAct my = start(MyAccountAct.class);
		// The release row of MyAccountAct is the path into the tab screen; startNext follows the
		// intent that click fired.
		my.findViewById(R.id.myaccount_rl_release).performClick();
		AccountTabAct tabs = startNext(my, AccountTabAct.class);
		TabHost host = tabs.getTabHost();
		assertEquals(LogReleaseAct.class.getName(), tabClass(host, tabs.getString(R.string.fragment_release)));
		assertEquals(LogRechageAct.class.getName(), tabClass(host, tabs.getString(R.string.fragment_recheage)));
		assertEquals(LogWithdrawAct.class.getName(), tabClass(host, tabs.getString(R.string.fragment_withdraw)));
		assertEquals("我的资金", text(tabs, R.id.include_tv_title));
		// Clicking the title opens the drop-down. Item 2 of its list is the third entry, so the
		// next asserts expect tab index 2 and the withdraw title.
		tabs.findViewById(R.id.include_tv_title).performClick();
		PopupWindow pop = popup();
		ListView items = (ListView) pop.getContentView().findViewById(R.id.lv_listview);
		items.performItemClick(null, 2, 2);
		// Drains any work the item click posted to the main looper before the tab index and title
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, host.getCurrentTab());
		assertEquals("提现记录", text(tabs, R.id.include_tv_title));
		assertFalse(pop.isShowing());
		// The two buttons under the title must start the withdraw and recharge screens.
		assertEquals(WithdrawAct.class.getName(), opens(tabs, R.id.tab_log_tv_withdrawal));
		assertEquals(RechageAct.class.getName(), opens(tabs, R.id.tab_log_tv_recharge));
	}

	/** The fund summary follows a recharge, a tender and a withdrawal, and leaves the usable balance for the withdraw screen. */
	@Test
	public void releaseTabShowsFundsAndKeepsTheUsableBalance() throws Exception {
		newUser();
		// With 3000 recharged, 1000 tendered and 500 withdrawn, the expected figures are: total
		// 3000, usable 3000 - 1000 - 500 = 1500, frozen 500 for the pending withdrawal, and 1000
		// capital to collect.
		recharge("3000");
		invest(1, "1000");
		withdraw("500");
		// The expected interest comes from the server's own first receivable and is formatted with
		// the app's textMoney, so rounding and separators match.
		String interest = AppTools.textMoney((String) user.list("collection").get(0).get("interest"));
		LogReleaseAct release = Robolectric.buildActivity(LogReleaseAct.class, tab(R.string.fragment_release)).setup().get();
		// Waiting on the interest text confirms the summary request has returned before the other
		// fields are read.
		idleUntil(() -> text(release, R.id.log_release_tv_collectInterest).equals(interest));
		assertEquals("3,000.00", text(release, R.id.log_release_tv_total));
		assertEquals("1,500.00", text(release, R.id.log_release_tv_usemoney));
		assertEquals("500.00", text(release, R.id.log_release_tv_nousemoney));
		assertEquals("1,000.00", text(release, R.id.log_release_tv_collectCapital));
		// The application object keeps the usable balance unformatted, with no thousands comma,
		// for the withdraw screen.
		assertEquals("1500.00", ((MyApplication) release.getApplication()).acc_usemoney);
	}

	/** Recharges list ten a page, newest first; pulling up adds the next page. */
	@Test
	public void rechargeTabPagesTheRecharges() throws Exception {
		newUser();
		// Eleven recharges of 100, 200, up to 1100 make exactly one row more than a page.
		for (int i = 1; i <= 11; i++) {
			recharge(String.valueOf(100 * i));
		}
		LogRechageAct a = Robolectric.buildActivity(LogRechageAct.class, tab(R.string.fragment_recheage)).setup().get();
		ListView lv = list(a, R.id.log_list);
		idleUntil(() -> rows(lv) == 10);
		// Newest first, so row 0 is the last recharge, 1100.
		assertEquals("+1,100.00", text(row(lv, 0), R.id.rechagelistitem_tv_money));
		pullUp((PullToRefreshListView) a.findViewById(R.id.log_list));
		idleUntil(() -> rows(lv) == 11);
		// The second page holds only the oldest recharge, 100, appended as row 10.
		assertEquals("+100.00", text(row(lv, 10), R.id.rechagelistitem_tv_money));
	}

	/** A user without records is told there is no data (res_code 5). */
	@Test
	public void emptyRecordsSayNoData() throws Exception {
		newUser();
		LogRechageAct a = Robolectric.buildActivity(LogRechageAct.class, tab(R.string.fragment_recheage)).setup().get();
		// With no row to wait for, the test polls the latest toast instead.
		idleUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list(a, R.id.log_list)));
	}

	/** Tapping a pending withdrawal offers to cancel it; cancelling (sent again after a token refresh) unfreezes the money and marks the row. */
	@Test
	public void withdrawTabCancelsAPendingWithdrawal() throws Exception {
		newUser();
		recharge("1000");
		withdraw("300");
		// The 300 stays frozen on the server until the withdrawal is processed or cancelled.
		assertEquals(300, user.no_use_money, 0.001);
		LogWithdrawAct a = Robolectric.buildActivity(LogWithdrawAct.class, tab(R.string.fragment_withdraw)).setup().get();
		ListView lv = list(a, R.id.log_list);
		idleUntil(() -> rows(lv) == 1);
		assertEquals("处理中", text(row(lv, 0), R.id.withdrawlistitem_tv_status));
		// substring(1) drops the first character of the total text before the bank and card tail
		// are compared.
		assertEquals("工商 1234", text(row(lv, 0), R.id.withdrawlistitem_tv_total).substring(1));
		lv.performItemClick(row(lv, 0), 1, 1);
		// Setting expiresAt to 0 puts the token's expiry in the past. The cancel below can then
		// only succeed if the app refreshes the token and resends the request.
		server.store.tokens.get(land.getOauth_token()).expiresAt = 0;
		// In this popup, tv_share is the button that confirms the cancel.
		popup().getContentView().findViewById(R.id.tv_share).performClick();
		idleUntil(() -> "已撤销".equals(text(row(lv, 0), R.id.withdrawlistitem_tv_status)));
		assertEquals("取消提现成功", ShadowToast.getTextOfLatestToast());
		// Cancelling moves the 300 from frozen back to usable: 0 frozen, and 1000 usable again.
		assertEquals(0, user.no_use_money, 0.001);
		assertEquals(1000, user.use_money, 0.001);
	}

	/** A list screen whose login the server no longer knows (res_code 4) asks to log in again. */
	@Test
	public void expiredLoginOnAListAsksToLogInAgain() throws Exception {
		newUser();
		// Once the token is removed from the server's store, every request made with it is unknown
		// to the server.
		server.store.tokens.remove(land.getOauth_token());
		RechargeRecordAct a = start(RechargeRecordAct.class);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The dialog's confirm button must lead to LoginAct.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** After a failed pull the next one still brings the 11th withdrawal; a cancel answered without a body says it failed. */
	@Test
	public void withdrawTabKeepsThePageAndReportsABodilessCancel() throws Exception {
		newUser();
		recharge("2000");
		// Eleven withdrawals of 100 from 2000 make one row more than a page.
		for (int i = 0; i < 11; i++) {
			withdraw("100");
		}
		LogWithdrawAct a = Robolectric.buildActivity(LogWithdrawAct.class, tab(R.string.fragment_withdraw)).setup().get();
		PullToRefreshListView plv = (PullToRefreshListView) a.findViewById(R.id.log_list);
		ListView lv = plv.getRefreshableView();
		idleUntil(() -> rows(lv) == 10);
		failedPullAsksThePageAgain(plv, 11);

		// A second HTTP server on a free port answers every path with 204 and a length of -1,
		// meaning no body. This checks how the cancel handles an empty reply.
		HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		empty.createContext("/", x -> {
			x.sendResponseHeaders(204, -1);
			x.close();
		});
		empty.start();
		try {
			// Clearing old toasts stops an earlier message from satisfying the wait below.
			ShadowToast.reset();
			BaseParam.URL_HOST = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
			lv.performItemClick(row(lv, 0), 1, 1);
			popup().getContentView().findViewById(R.id.tv_share).performClick();
			// The host is switched back right after the click, before idling, so only the cancel
			// goes to the empty server. The finally block stops that server even if the wait
			// fails.
			BaseParam.URL_HOST = server.url();
			idleUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			empty.stop(0);
		}
	}
}
