/*
 * Checks the account overview after a 5000 recharge, a 1000 tender, a bank card and identity
 * details confirmed on the server. While the screen starts and loads, System.out is captured, and
 * afterwards Robolectric's log is scanned, to show the identity number appears in neither. Each
 * figure is then compared with values computed from the server's own records, and each row's click
 * is followed to the screen it opens.
 */
package com.rd.zwlc.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.MyAccountAct;
import com.rd.zwlc.activity.center.AccountSafeAct;
import com.rd.zwlc.activity.center.BankCardAct;
import com.rd.zwlc.activity.center.CollectedAct;
import com.rd.zwlc.activity.center.NoClubAct;
import com.rd.zwlc.log.AccountTabAct;
import com.rd.zwlc.log.LogInvestAct;
import com.rd.zwlc.activity.WaterMoneyAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;

import server.Store;

public class OverviewTest extends AccountBase {

	/** After a recharge, a tender, a bound card and an opened payment account the overview shows them (the identity data is not logged); each row opens its screen. */
	@Test
	public void overviewShowsWhatTheUserDidAndOpensEachRow() throws Exception {
		newUser();
		recharge("5000");
		invest(2, "1000");
		// Both confirms post to the app's web endpoints for adding a bank card and real-name
		// information.
		confirm(BaseParam.WEB_ADD_BANK, "bank_code", "2", "bank_account", "6222020000005678");
		confirm(BaseParam.WEB_ADD_REAL_LIFO, "realname", "张三", "card_id", "110101199001011234");
		// Interest is summed over every stored receivable, then rounded with Store.money and
		// formatted with textMoney, so the expected text uses the server's rounding.
		double interest = 0;
		for (Map<String, Object> c : user.list("collection")) {
			interest += Double.parseDouble((String) c.get("interest"));
		}
		// System.out is swapped for a UTF-8 buffer for the start and the wait, and put back in
		// finally even if the wait fails.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		MyAccountAct my;
		try {
			my = start(MyAccountAct.class);
			idleUntil(() -> text(my, R.id.myaccount_tv_realinfo).length() > 0 && text(my, R.id.myaccount_tv_invest_total).length() > 0);
		} finally {
			System.setOut(out);
		}
		// The card id must not be printed to standard output.
		assertFalse(printed.toString("UTF-8").contains("110101199001011234"));
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertFalse(log.msg, log.msg.contains("110101199001011234"));
		}
		assertEquals("4,000.00", text(my, R.id.myaccount_tv_invest_total));
		assertEquals("5,000.00", text(my, R.id.account_tv_total));
		assertEquals(AppTools.textMoney(Store.money(interest)), text(my, R.id.myaccount_tv_collectInterest));
		// Nothing has been collected yet, so the earned total is zero.
		assertEquals("0.00", text(my, R.id.myaccount_tv_ljsy));
		assertEquals("1张", text(my, R.id.myaccount_tv_bankcard));
		assertEquals("已认证", text(my, R.id.myaccount_tv_realinfo));
		assertEquals(CollectedAct.class.getName(), opens(my, R.id.myaccount_rl_collected));
		assertEquals(AccountTabAct.class.getName(), opens(my, R.id.myaccount_rl_release));
		assertEquals(LogInvestAct.class.getName(), opens(my, R.id.myaccount_rl_invest_record));
		assertEquals(WaterMoneyAct.class.getName(), opens(my, R.id.myaccount_rl_account_record));
		assertEquals(AccountSafeAct.class.getName(), opens(my, R.id.myaccount_rl));
		assertEquals(BankCardAct.class.getName(), opens(my, R.id.myaccount_bank));
		assertEquals(NoClubAct.class.getName(), opens(my, R.id.money_club));
	}
}
