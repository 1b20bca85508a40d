/*
 * Exercises the bank card screens against the test server: listing and adding cards in
 * BankCardAct, unbinding in UnbundlingBankCardAct, and the AddBankCardAct form with its bank
 * dialog and three-level area dialog. Each test starts from PayBase's user, a newly logged-in user
 * with or without one bound card. That user's bank list in the store shows what the screens sent.
 * Bank and area choices are clicks on dialog list rows, made only once the requests that fill
 * those lists have answered.
 */
package com.rd.zwlc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.AddBankCardAct;
import com.rd.zwlc.activity.center.BankCardAct;
import com.rd.zwlc.activity.center.UnbundlingBankCardAct;
import com.rd.zwlc.vo.BankParam;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.RealInfoParam;

import server.Store;

public class BankCardTest extends PayBase {

	/** BankCardAct lists the cards, adds one through the provider page and reloads the list on return. */
	@Test
	public void addCardThroughProviderPage() throws Exception {
		Store.User u = user(0, true);
		BankCardAct a = Robolectric.buildActivity(BankCardAct.class).setup().get();
		GridView grid = a.findViewById(R.id.bank_card_gv);
		// With one bound card the grid shows 2 items; position 1, the item past the card, starts
		// the provider page for adding one.
		idleUntil(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		assertTrue(pay(a, BaseParam.ACT_FORRESULT_REQUESTCODE_ADDBANKCARD).contains(BaseParam.WEB_ADD_BANK + "?"));
		// Confirming the provider page adds a second card in the store; the grid reaches 3 only
		// after the returned result makes BankCardAct reload.
		assertEquals(2, u.list("bank").size());
		idleUntil(() -> grid.getAdapter().getCount() == 3);
	}

	/** The swipe list's unbind button opens UnbundlingBankCardAct for that card; the pay password unbinds it, and a card no longer bound is refused. */
	@Test
	public void unbindFromSwipeList() throws Exception {
		Store.User u = user(0, true);
		BankCardAct a = Robolectric.buildActivity(BankCardAct.class).setup().get();
		ListView list = a.findViewById(R.id.bank_card_lv);
		idleUntil(() -> list.getAdapter() != null);
		// Row 0 is inflated directly, so its unbind button can be clicked without a swipe.
		list.getAdapter().getView(0, null, list).findViewById(R.id.bank_row_b_action_3).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(u.list("bank").get(0).get("id"), i.getIntExtra("id", 0));
		// The same Intent is used twice: the first run unbinds the card and finishes, and the
		// second finds the card gone, shows the refusal toast and stays open.
		for (String msg : new String[] { "银行卡解绑成功", "银行卡不存在" }) {
			UnbundlingBankCardAct b = Robolectric.buildActivity(UnbundlingBankCardAct.class, i).setup().get();
			type(b, R.id.unbunding_et_pay_pwd, PWD);
			b.findViewById(R.id.unbunding_btn_steps).performClick();
			idleUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(msg.endsWith("成功"), b.isFinishing());
			assertTrue(u.list("bank").isEmpty());
		}
	}

	/** AddBankCardAct: a bank from URL_INIT_ADD_BANK, province, city and district from common/arealist.html, then URL_ADD_BANK binds the card. */
	@Test
	public void addCardByForm() throws Exception {
		Store.User u = user(0, false);
		BaseParam.REALINFOPARAM = new RealInfoParam(); // loaded by the account screens before this one
		AddBankCardAct a = Robolectric.buildActivity(AddBankCardAct.class).setup().get();
		pick(a, R.id.add_rl_bank, R.id.listview).performItemClick(null, 1, 1);
		assertEquals("建设银行", text(a, R.id.add_tv_bank));
		a.findViewById(R.id.add_rl_area).performClick();
		Dialog area = ShadowDialog.getLatestDialog();
		int[] lists = { R.id.list_erea_p, R.id.list_erea_c, R.id.list_erea_a };
		// Each level's list fills by its own request after the row above is clicked: province row
		// 4, then the first city and the first district.
		int[] rows = { 4, 0, 0 };
		for (int k = 0; k < 3; k++) {
			ListView l = area.findViewById(lists[k]);
			// A click lands only once the list holds 2 or 5 entries, the sizes this test waits
			// for, and not while it is still loading.
			idleUntil(() -> l.getAdapter().getCount() == 2 || l.getAdapter().getCount() == 5);
			l.performItemClick(null, rows[k], rows[k]);
		}
		assertEquals("广东广州市天河区", text(a, R.id.add_tv_area));
		assertFalse(area.isShowing());
		type(a, R.id.add_et_card, "6227001234567890");
		type(a, R.id.add_et_name, "天河支行");
		a.findViewById(R.id.add_btn).performClick();
		idleUntil(() -> a.isFinishing());
		// The form hands result code 6 back to its caller on success.
		assertEquals(6, shadowOf(a).getResultCode());
		assertEquals("建设银行", u.list("bank").get(0).get("bank_name"));
		assertEquals("6227001234567890", u.list("bank").get(0).get("bank_account"));
	}

	/** A municipality's district shows under its own city; a new province sends no city or district of the one before. */
	@Test
	public void areaFollowsProvinceChange() throws Exception {
		Store.User u = user(0, false);
		BaseParam.REALINFOPARAM = new RealInfoParam();
		AddBankCardAct a = Robolectric.buildActivity(AddBankCardAct.class).setup().get();
		pick(a, R.id.add_rl_bank, R.id.listview).performItemClick(null, 1, 1);
		Dialog area = choose(a, "广东", "广州市", "天河区");
		choose(a, "北京", null, "东城区");
		assertEquals("北京北京市东城区", text(a, R.id.add_tv_area));
		// Only the province is picked, so the city list is awaited but left unclicked, and the
		// form is sent with no city or district.
		choose(a, "广东", null, null);
		ListView cities = area.findViewById(R.id.list_erea_c);
		idleUntil(() -> cities.getAdapter().getCount() == 2);
		type(a, R.id.add_et_card, "6227001234567890");
		a.findViewById(R.id.add_btn).performClick();
		idleUntil(() -> a.isFinishing());
		Map<String, Object> bank = u.list("bank").get(0);
		// The province code is kept, and the city and area codes are sent as empty strings.
		assertEquals(Arrays.asList("80", "", ""), Arrays.asList(bank.get("pro_code"), bank.get("city_code"), bank.get("area_code")));
	}

	/** Opens the area dialog and picks the named rows of its province, city and district lists, once each list shows them. */
	private Dialog choose(AddBankCardAct a, String... names) throws Exception {
		a.findViewById(R.id.add_rl_area).performClick();
		Dialog area = ShadowDialog.getLatestDialog();
		int[] lists = { R.id.list_erea_p, R.id.list_erea_c, R.id.list_erea_a };
		for (int k = 0; k < 3; k++) {
			ListView l = area.findViewById(lists[k]);
			String name = names[k];
			// A one-element array lets the lambda store the matched index; -1 means no match yet.
			int[] row = { -1 };
			idleUntil(() -> {
				for (int i = 0; name != null && i < l.getAdapter().getCount(); i++) {
					// Every row is compared, so the last row whose BankParam name matches wins.
					row[0] = name.equals(((BankParam) l.getAdapter().getItem(i)).getName()) ? i : row[0];
				}
				// A null name ends the wait at once, and its list is left unclicked.
				return name == null || row[0] >= 0;
			});
			if (name != null) {
				l.performItemClick(null, row[0], row[0]);
			}
		}
		return area;
	}
}
