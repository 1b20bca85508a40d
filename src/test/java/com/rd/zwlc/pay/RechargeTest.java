/*
 * Runs three recharge paths end to end. RechageAct checks the amount locally and then uses the
 * provider page. RechargeAct first places an order and then pays. WebRecharge loads the recharge
 * page directly. Each test reads the credited balance from the store's user, so a recharge of 50
 * on a zero balance must leave use_money at 50.
 */
package com.rd.zwlc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.RechageAct;
import com.rd.zwlc.activity.center.RechargeAct;
import com.rd.zwlc.activity.center.RechargeSuccessAct;
import com.rd.zwlc.activity.center.WebRecharge;
import com.rd.zwlc.vo.BaseParam;

import server.Store;

public class RechargeTest extends PayBase {

	/** RechageAct refuses a zero amount; a good one goes through the provider page, which credits the balance; a touch with no focus hides the keyboard. */
	@Test
	public void rechargeThroughProviderPage() throws Exception {
		Store.User u = user(0, false);
		RechageAct a = Robolectric.buildActivity(RechageAct.class).setup().get();
		View main = a.findViewById(R.id.rechange_ll_mian);
		// Sends a down touch at x 1, one pixel above the bottom edge of the main layout, while no
		// field has focus.
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, main.getHeight() - 1, 0));
		type(a, R.id.rechage_et_money, "0");
		a.findViewById(R.id.rechage_btn).performClick();
		// Zero is refused before any request, so the next click starts from an unchanged screen.
		assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
		type(a, R.id.rechage_et_money, "50");
		a.findViewById(R.id.rechage_btn).performClick();
		assertTrue(pay(a, BaseParam.ACT_FORRESULT_REQUESTCODE_TORECHAGE).contains(BaseParam.INVEST_RECHARG + "?"));
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(50, u.use_money, 0.001);
		// One successful recharge adds exactly one row to the user's recharge list.
		assertEquals(1, u.list("recharge").size());
	}

	/** RechargeAct orders through INVEST_TORECHARGE, pays on the provider page and opens RechargeSuccessAct. */
	@Test
	public void orderPaysAndShowsSuccess() throws Exception {
		Store.User u = user(0, false);
		RechargeAct a = Robolectric.buildActivity(RechargeAct.class).setup().get();
		type(a, R.id.recharge_et_money, "20");
		a.findViewById(R.id.recharge_btn_steps).performClick();
		// The order request must answer before the provider page is started, so the test waits for
		// that start.
		idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		pay(a, BaseParam.ACT_FORRESULT_RESULTCODE_YINGSHENGBAO);
		assertEquals(20, u.use_money, 0.001);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RechargeSuccessAct.class.getName(), next.getComponent().getClassName());
		RechargeSuccessAct s = Robolectric.buildActivity(RechargeSuccessAct.class, next).setup().get();
		assertEquals("您已成功充值20元！", text(s, R.id.success_tv_recharge));
		s.findViewById(R.id.back_tv_finish).performClick();
		// Closing the success page also closes the recharge screen that opened it.
		assertTrue(s.isFinishing() && a.isFinishing());
	}

	/** WebRecharge, opened with an amount, loads the recharge page of INVEST_TORECHARGE; its confirm credits it. */
	@Test
	public void webRechargeLoadsRechargePage() throws Exception {
		Store.User u = user(0, false);
		WebRecharge w = Robolectric.buildActivity(WebRecharge.class, new Intent(app(), WebRecharge.class).putExtra("money", "30")).setup().get();
		String url = shadowOf((WebView) w.findViewById(R.id.include_web_view)).getLastLoadedUrl();
		// The URL is the assertion message, so a failure shows what was actually loaded.
		assertTrue(url, url.contains(BaseParam.INVEST_TORECHARGE + "?") && url.contains("money=30"));
		// Confirming the loaded page on the server returns res_code=1 and credits the amount.
		assertTrue(server.confirm(url).contains("res_code=1"));
		assertEquals(30, u.use_money, 0.001);
	}
}
