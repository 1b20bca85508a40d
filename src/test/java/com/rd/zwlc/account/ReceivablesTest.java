/*
 * Tests the receivable and tender screens on project 4, whose tender yields six monthly
 * receivables. investWithTwoCollected marks the first two stored receivables as paid, leaving four
 * to come and two collected. The tests check the collected tabs, the tender detail, the contract
 * download and paging of these lists. Some tests point BaseParam.URL_HOST or a private field at a
 * failing address for one request, then restore it.
 */
package com.rd.zwlc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.MyAccountAct;
import com.rd.zwlc.activity.center.CollectedAct;
import com.rd.zwlc.activity.center.TabAllCollectedAct;
import com.rd.zwlc.activity.center.TabCollectedAct;
import com.rd.zwlc.activity.center.TabNotCollectedAct;
import com.rd.zwlc.activity.center.TenderContentAct;
import com.rd.zwlc.log.LogInvestAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;

import server.Store;

public class ReceivablesTest extends AccountBase {
	private static final int PROJECT = 4; // six monthly receivables

	/** Invests in the project; the borrower has paid the first two receivables (nothing in the app does that). */
	private Map<String, Object> investWithTwoCollected() throws Exception {
		newUser();
		recharge("2000");
		invest(PROJECT, "1000");
		for (int i = 0; i < 2; i++) {
			// Status 1 plus a repay time marks a receivable as collected; indexes 0 and 1 are the
			// first two periods.
			user.list("collection").get(i).put("status", 1);
			user.list("collection").get(i).put("repay_yestime", server.store.now());
		}
		// The user's only tender is the one just placed.
		return user.list("tender").get(0);
	}

	/** The investment record lists the tender; its row opens TenderContentAct with the tender's figures. */
	@Test
	public void investRecordRowOpensTheTenderDetail() throws Exception {
		Map<String, Object> tender = investWithTwoCollected();
		// The expected interest is summed over all six receivables, collected or not.
		double interest = 0;
		for (Map<String, Object> c : user.list("collection")) {
			interest += Double.parseDouble((String) c.get("interest"));
		}
		MyAccountAct my = start(MyAccountAct.class);
		my.findViewById(R.id.myaccount_rl_invest_record).performClick();
		LogInvestAct log = startNext(my, LogInvestAct.class);
		ListView lv = list(log, R.id.log_invest_lv);
		idleUntil(() -> rows(lv) == 1);
		assertEquals(tender.get("title"), text(row(lv, 0), R.id.collected_tv_name));
		// The list row shows the amount with a thousands comma; the detail screen below shows it
		// raw as 1000.00.
		assertEquals("1,000.00", text(row(lv, 0), R.id.collected__tv_money));
		assertEquals("投标中", text(row(lv, 0), R.id.collected__tv_img));
		row(lv, 0).findViewById(R.id.colleced_ll).performClick();
		TenderContentAct detail = startNext(log, TenderContentAct.class);
		idleUntil(() -> text(detail, R.id.collected_content_tv_capital).length() > 0);
		assertEquals(tender.get("title"), text(detail, R.id.collected_content_tv_title));
		assertEquals("1000.00", text(detail, R.id.collected_content_tv_capital));
		assertEquals("11.00%", text(detail, R.id.collected_content_tv_benifit));
		assertEquals(Store.money(interest), text(detail, R.id.collected_content_tv_interest));
		assertEquals(AppTools.timestampToDate6(Long.parseLong((String) tender.get("addtime"))), text(detail, R.id.collected_content_tv_investtime));
	}

	/** CollectedAct's first tab lists the receivables still to come, its second the collected ones; a row opens its tender. */
	@Test
	public void collectedTabsListByStatus() throws Exception {
		Map<String, Object> tender = investWithTwoCollected();
		MyAccountAct my = start(MyAccountAct.class);
		my.findViewById(R.id.myaccount_rl_collected).performClick();
		CollectedAct c = startNext(my, CollectedAct.class);
		ListView waiting = list(c, R.id.tabcollected_lv);
		// Six receivables minus the two paid leave four waiting; the collected tab expects the two
		// paid ones.
		idleUntil(() -> rows(waiting) == 4);
		// Clicking the collected header switches CollectedAct to its second list.
		c.findViewById(R.id.include_tv_collected_y).performClick();
		ListView done = list(c, R.id.tabnotcollected_lv);
		idleUntil(() -> rows(done) == 2);
		assertEquals("1/6", text(row(done, 0), R.id.collected__tv_order));
		row(waiting, 0).findViewById(R.id.colleced_ll).performClick();
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(TenderContentAct.class.getName(), next.getComponent().getClassName());
		// The tender id travels as an int extra, so it is read with getIntExtra.
		assertEquals(tender.get("id"), next.getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1));
	}

	/** The activity versions of the receivable lists ask by status and keep the rows of that status. */
	@Test
	public void tabActivitiesListByStatus() throws Exception {
		investWithTwoCollected();
		TabAllCollectedAct all = start(TabAllCollectedAct.class);
		TabCollectedAct yes = start(TabCollectedAct.class);
		TabNotCollectedAct not = start(TabNotCollectedAct.class);
		idleUntil(() -> rows(list(all, R.id.taballcollected_lv)) == 4 && rows(list(yes, R.id.tabcollected_lv)) == 2
				&& rows(list(not, R.id.tabnotcollected_lv)) == 4);
	}

	/** Without a mounted card the contract is saved in the app's files; a download cut short leaves no file behind. */
	@Test
	public void contractDownloadsAndACutOneLeavesNoFile() throws Exception {
		Map<String, Object> tender = investWithTwoCollected();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), TenderContentAct.class).putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, (Integer) tender.get("id"))
				.putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID_TITLE, (String) tender.get("title"));
		TenderContentAct detail = Robolectric.buildActivity(TenderContentAct.class, open).setup().get();
		Button download = (Button) detail.findViewById(R.id.collected_content_download);
		// The download button appears only once the detail request has returned.
		idleUntil(() -> download.getVisibility() == View.VISIBLE);
		assertEquals("下载合同", download.getText().toString());
		ServerSocket cut = new ServerSocket(0); // sends the first bytes of a longer file, then closes
		// The thread reads the request once and replies with headers promising 100000 bytes but
		// only eight body bytes. try-with-resources then closes the socket, cutting the download
		// short; IOExceptions are ignored.
		new Thread(() -> {
			try (Socket s = cut.accept()) {
				s.getInputStream().read(new byte[4096]);
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n%PDF-1.4".getBytes());
			} catch (IOException e) {
			}
		}).start();
		// The private field agreement holds the contract URL. It is read by reflection so it can
		// be restored after the cut download.
		Field agreement = TenderContentAct.class.getDeclaredField("agreement");
		agreement.setAccessible(true);
		String url = (String) agreement.get(detail);
		agreement.set(detail, "http://127.0.0.1:" + cut.getLocalPort() + "/contract.pdf");
		download.performClick();
		idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		cut.close();
		// Without external storage the contract is expected under getFilesDir, named by the tender
		// title plus .pdf.
		File pdf = new File(detail.getFilesDir(), tender.get("title") + ".pdf");
		assertFalse(pdf.exists());
		agreement.set(detail, url);
		download.performClick();
		// After a full download the button text changes to the open label.
		idleUntil(() -> "打开".equals(download.getText().toString()));
		assertTrue(pdf.isFile());
		// A new activity for the same tender finds the saved file and shows the view label
		// straight away.
		TenderContentAct again = Robolectric.buildActivity(TenderContentAct.class, open).setup().get();
		assertEquals("查看", text(again, R.id.collected_content_download));
	}

	/** A pull-up that found no rows or failed leaves the page as it was: the next pull-up loads the rows after those shown. */
	@Test
	public void pullUpAfterEmptyOrFailedPageLoadsTheNextPage() throws Exception {
		investWithTwoCollected();
		List<Map<String, Object>> stored = user.list("collection");
		// Fifteen copies of the first receivable are added, eight of them collected: 2 + 8 = 10
		// collected and 4 + 7 = 11 to come.
		for (int i = 0; i < 15; i++) { // 10 collected, 11 to come
			Map<String, Object> r = new HashMap<String, Object>(stored.get(0));
			r.put("status", i < 8 ? 1 : 0);
			stored.add(r);
		}
		TabCollectedAct yes = start(TabCollectedAct.class);
		TabAllCollectedAct all = start(TabAllCollectedAct.class);
		ListView yesList = list(yes, R.id.tabcollected_lv), allList = list(all, R.id.taballcollected_lv);
		idleUntil(() -> rows(yesList) == 10 && rows(allList) == 10);
		// The collected list already shows all 10, so page 2 is empty and a no-data toast is
		// expected.
		pullUp((PullToRefreshListView) yes.findViewById(R.id.tabcollected_lv));
		idleUntil(() -> yes.getString(R.string.no_data).equals(ShadowToast.getTextOfLatestToast()));
		// The host is restored right after the pull, before idling, so only this pull-up fails.
		BaseParam.URL_HOST = "http://127.0.0.1:1/";
		pullUp((PullToRefreshListView) all.findViewById(R.id.taballcollected_lv));
		BaseParam.URL_HOST = server.url();
		idleUntil(() -> all.getString(R.string.http_err).equals(ShadowToast.getTextOfLatestToast()));
		// One more collected row makes 11. The pull-ups below must ask for page 2 again for both
		// lists to reach 11 rows.
		Map<String, Object> r = new HashMap<String, Object>(stored.get(0));
		r.put("status", 1);
		stored.add(r);
		pullUp((PullToRefreshListView) yes.findViewById(R.id.tabcollected_lv));
		pullUp((PullToRefreshListView) all.findViewById(R.id.taballcollected_lv));
		idleUntil(() -> rows(yesList) == 11 && rows(allList) == 11);
	}

	/** After a failed pull the next one still brings the 11th tender. */
	@Test
	public void investRecordKeepsThePageAfterAFailedPull() throws Exception {
		newUser();
		recharge("2000");
		// Eleven tenders of 100 make one more row than a page.
		for (int i = 0; i < 11; i++) {
			invest(PROJECT, "100");
		}
		PullToRefreshListView plv = (PullToRefreshListView) start(LogInvestAct.class).findViewById(R.id.log_invest_lv);
		ListView lv = plv.getRefreshableView();
		idleUntil(() -> rows(lv) == 10);
		failedPullAsksThePageAgain(plv, 11);
	}
}
