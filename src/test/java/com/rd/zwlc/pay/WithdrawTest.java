/*
 * Withdraws from a user created with a balance of 100 and a bank card, once through WithdrawAct
 * and the provider page and once through PayPasswordAct. A withdrawal moves money from use_money
 * to no_use_money instead of removing it: taking 60 from 100 leaves 40 usable and 60 frozen.
 */
package com.rd.zwlc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.PayPasswordAct;
import com.rd.zwlc.activity.center.WithdrawAct;
import com.rd.zwlc.activity.center.WithdrawalDetailsAct;
import com.rd.zwlc.vo.BaseParam;

import server.Store;

public class WithdrawTest extends PayBase {

	/** WithdrawAct shows the card, refuses more than the usable balance and freezes the amount through the provider page. */
	@Test
	public void withdrawThroughProviderPage() throws Exception {
		Store.User u = user(100, true);
		app().acc_usemoney = "100.00"; // as the account screens leave it before the account tabs open this one
		WithdrawAct a = Robolectric.buildActivity(WithdrawAct.class).setup().get();
		// The bank card label stays empty until the server's reply has been handled.
		idleUntil(() -> text(a, R.id.withdraw_tv_bank).length() > 0);
		assertEquals("工商银行1234", text(a, R.id.withdraw_tv_bank));
		// 150 exceeds the usable 100, so the screen refuses it before any request.
		type(a, R.id.withdraw_et_money, "150");
		a.findViewById(R.id.withdrawal_btn_steps).performClick();
		assertEquals(a.getString(R.string.toinvest_but_err), ShadowToast.getTextOfLatestToast());
		type(a, R.id.withdraw_et_money, "60");
		a.findViewById(R.id.withdrawal_btn_steps).performClick();
		String url = pay(a, BaseParam.ACT_FORRESULT_REQUESTCODE_WITHDRAW);
		// The provider URL must carry the id of the user's first bank card.
		assertTrue(url, url.contains("bank_id=" + u.list("bank").get(0).get("id")));
		assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(40, u.use_money, 0.001);
		assertEquals(60, u.no_use_money, 0.001);
		assertEquals("60.00", u.list("withdraw").get(0).get("total"));
	}

	/** PayPasswordAct refuses a wrong pay password; the login password (no pay password set) freezes the money and shows the details. */
	@Test
	public void payPasswordWithdrawShowsDetails() throws Exception {
		Store.User u = user(100, true);
		// The extras carry the card id, the amount and the card's name and number; the details
		// page later shows only the last four digits.
		Intent i = new Intent(app(), PayPasswordAct.class).putExtra("bankId", String.valueOf(u.list("bank").get(0).get("id")))
				.putExtra("money", "30").putExtra("bankName", "工商银行").putExtra("bankNumber", "6222020000001234");
		PayPasswordAct p = Robolectric.buildActivity(PayPasswordAct.class, i).setup().get();
		type(p, R.id.pay_et_pwd, "wrong1234");
		p.findViewById(R.id.pay_btn_steps).performClick();
		// The server refuses the wrong password, so the toast comes later and the balance stays at
		// 100.
		idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, u.use_money, 0.001);
		type(p, R.id.pay_et_pwd, PWD);
		p.findViewById(R.id.pay_btn_steps).performClick();
		idleUntil(() -> p.isFinishing());
		// 100 minus 30 leaves 70 usable, with 30 frozen.
		assertEquals(70, u.use_money, 0.001);
		assertEquals(30, u.no_use_money, 0.001);
		WithdrawalDetailsAct d = Robolectric.buildActivity(WithdrawalDetailsAct.class, shadowOf(p).getNextStartedActivity()).setup().get();
		assertEquals("30元", text(d, R.id.withdrawal_tv_money));
		assertEquals("工商银行 尾号1234", text(d, R.id.withdrawal_tv_info));
	}
}
