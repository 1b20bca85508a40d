package com.rd.zwlc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.InvestContentAct;
import com.rd.zwlc.activity.ToinvestAct;
import com.rd.zwlc.activity.center.ThirdPartyPaymentAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;

import server.Store;

/** Investing from a project's detail: ToinvestAct's checks and the provider's invest page. */
public class InvestTest extends InvestBase {

	/**
	 * Kept to read the server-side balance after investing.
	 */
	Store.User user;

	/** A logged-in user with this balance on the server, on the invest screen of a project. */
	ToinvestAct toinvest(int id, double balance) throws Exception {
		String name = newName();
		loginAs(name, "abc12345");
		user = server.store.userByName(name);
		// Set on the server before ToinvestAct opens, which is when the balance is requested.
		user.use_money = balance;
		return toinvest(detail(id));
	}

	/** Types an amount and taps invest: returns the toast shown, or null when the payment page opened. */
	static String invest(ToinvestAct a, String money) {
		// Reset so a toast from an earlier call is not returned. Null then means no toast was
		// shown.
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.toinvest_et_money)).setText(money);
		a.findViewById(R.id.toinvest_btn_toinvest).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent payPage(ToinvestAct a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ThirdPartyPaymentAct.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** A good amount goes through the provider page; the server records it and the detail shows it. */
	@Test
	public void investRecordsTenderAndDetailShowsIt() throws Exception {
		ToinvestAct a = toinvest(8, 5000);
		assertEquals("5,000.00", text(a, R.id.toinvest_tv_usemoney));
		Map<String, Object> p = project(8);
		double other = Double.parseDouble((String) p.get("other"));
		assertNull(invest(a, "1000"));
		Intent next = payPage(a);
		String url = next.getStringExtra(BaseParam.ACT_INTENT_PARAM_URL);
		assertTrue(url, url.contains("webview/toinvest.html") && url.contains("id=8") && url.contains("money=1000"));

		ThirdPartyPaymentAct pay = Robolectric.buildActivity(ThirdPartyPaymentAct.class, next).setup().get();
		WebView web = (WebView) pay.findViewById(R.id.third_web_view);
		// The callback URL the server gives for this invest page is what the page would load next.
		// The client must catch it, finish, and return result "1".
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.confirm(url));
		assertTrue(pay.isFinishing());
		assertEquals("1", shadowOf(pay).getResultIntent().getStringExtra(BaseParam.ACT_INTENT_PARAM_RESCOCE));
		// Hands the payment screen's result back to ToinvestAct as its activity result.
		shadowOf(a).receiveResult(next, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("投标成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		// 5000 - 1000: the server takes the amount from the balance only after the confirmation.
		assertEquals(4000, user.use_money, 0.001);
		assertEquals(other - 1000, Double.parseDouble((String) p.get("other")), 0.001);
		// The detail reloads on resume, so this cycle brings in the new remaining amount.
		InvestContentAct detail = detailCtl.pause().stop().restart().start().resume().get();
		idleUntil(() -> AppTools.textMoney(String.valueOf(other - 1000)).equals(text(detail, R.id.bid_invest_tv_shengyu)));
		detail.findViewById(R.id.invest_content_tv2).performClick();
		ListView tenders = (ListView) DetailTest.page(detail, 1).findViewById(R.id.tenderlist);
		idleUntil(() -> tenders.getAdapter().getCount() > 0 && user.username.equals(
				((TextView) tenders.getAdapter().getView(0, null, tenders).findViewById(R.id.investrecord_tv_name)).getText().toString()));
	}

	/** Each check shows its message and goes no further; a failing amount is caught by the first check it fails. */
	@Test
	public void amountChecksInOrder() throws Exception {
		ToinvestAct a = toinvest(6, 100000);
		String other = (String) project(6).get("other");
		// An empty amount fails first.
		assertEquals(a.getString(R.string.toinvest_but_money_err), invest(a, ""));
		// 200000 is over the balance of 100000.
		assertEquals(a.getString(R.string.toinvest_but_err), invest(a, "200000"));
		// 50 is under the project's minimum.
		assertEquals(a.getString(R.string.toinvest_but_money_err2), invest(a, "50"));
		// 30000 is more than is left, so project 6's remaining amount is under 30000 and at least
		// 6000.
		assertEquals("剩余可投金额为" + other + "元", invest(a, "30000"));
		// 6000 is over the per-bid maximum, so that maximum is at least 5000 and under 6000.
		assertEquals("投标金额超过最大投标金额", invest(a, "6000"));
		// None of the failing amounts opened the payment page.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertNull(invest(a, "5000"));
		assertTrue(payPage(a).getStringExtra(BaseParam.ACT_INTENT_PARAM_URL).contains("money=5000"));
	}

	/** A directed loan asks for its password, which the provider page checks: a wrong one is refused, the right one accepted. */
	@Test
	public void directedLoanAsksForItsPassword() throws Exception {
		ToinvestAct a = toinvest(7, 5000);
		assertNull(invest(a, "1000"));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.dialog_et_input)).setText("1234");
		d.findViewById(R.id.dialog_btn_ensure).performClick();
		// A wrong password is refused with res_code=0, and the balance stays at 5000.
		assertTrue(server.confirm(payPage(a).getStringExtra(BaseParam.ACT_INTENT_PARAM_URL)).contains("res_code=0"));
		assertEquals(5000, user.use_money, 0.001);
		// The second try is typed into the same dialog d, so ToinvestAct must show its password
		// dialog again rather than a new one.
		assertNull(invest(a, "1000"));
		((EditText) d.findViewById(R.id.dialog_et_input)).setText("8888");
		d.findViewById(R.id.dialog_btn_ensure).performClick();
		String url = payPage(a).getStringExtra(BaseParam.ACT_INTENT_PARAM_URL);
		// The password travels in the invest URL as pwd.
		assertTrue(url, url.contains("pwd=8888"));
		assertTrue(server.confirm(url).contains("res_code=1"));
		assertEquals(4000, user.use_money, 0.001);
	}

	/** When less than the minimum is left, the amount must be exactly what is left. */
	@Test
	public void remainingBelowMinimumMustBeInvestedWhole() throws Exception {
		Map<String, Object> p = project(9);
		// put returns the old value, which the finally restores for the other tests.
		Object other = p.put("other", "50.00");
		try {
			ToinvestAct a = toinvest(9, 5000);
			assertEquals("剩余可投金额50.00元", ((EditText) a.findViewById(R.id.toinvest_et_money)).getHint().toString());
			// 60 is more than the 50.00 left.
			assertEquals("剩余可投金额为50.00元", invest(a, "60"));
			// With less left than the usual minimum, the minimum becomes the remainder, 50.00, so
			// 40 is refused.
			assertEquals("起投金额为50.00元", invest(a, "40"));
			assertNull(invest(a, "50"));
			assertTrue(payPage(a).getStringExtra(BaseParam.ACT_INTENT_PARAM_URL).contains("money=50"));
		} finally {
			p.put("other", other);
		}
	}
}
