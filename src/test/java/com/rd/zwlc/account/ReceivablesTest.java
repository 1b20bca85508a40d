package com.rd.zwlc.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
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
			user.list("collection").get(i).put("status", 1);
			user.list("collection").get(i).put("repay_yestime", server.store.now());
		}
		return user.list("tender").get(0);
	}

	/** The investment record lists the tender; its row opens TenderContentAct with the tender's figures. */
	@Test
	public void investRecordRowOpensTheTenderDetail() throws Exception {
		Map<String, Object> tender = investWithTwoCollected();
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
		idleUntil(() -> rows(waiting) == 4);
		c.findViewById(R.id.include_tv_collected_y).performClick();
		ListView done = list(c, R.id.tabnotcollected_lv);
		idleUntil(() -> rows(done) == 2);
		assertEquals("1/6", text(row(done, 0), R.id.collected__tv_order));
		row(waiting, 0).findViewById(R.id.colleced_ll).performClick();
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(TenderContentAct.class.getName(), next.getComponent().getClassName());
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

	/** After a failed pull the next one still brings the 11th tender. */
	@Test
	public void investRecordKeepsThePageAfterAFailedPull() throws Exception {
		newUser();
		recharge("2000");
		for (int i = 0; i < 11; i++) {
			invest(PROJECT, "100");
		}
		PullToRefreshListView plv = (PullToRefreshListView) start(LogInvestAct.class).findViewById(R.id.log_invest_lv);
		ListView lv = plv.getRefreshableView();
		idleUntil(() -> rows(lv) == 10);
		BaseParam.URL_HOST = "http://127.0.0.1:1/";
		pullUp(plv);
		BaseParam.URL_HOST = server.url();
		idleUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
		pullUp(plv);
		idleUntil(() -> rows(lv) == 11);
	}
}
