/*
 * Drives the project detail screen, InvestContentAct, through what a logged-in user sees: header,
 * countdown, the three tabs, the picture pager and the income calculator. Each test opens the
 * screen with InvestBase's detail(id), which taps that project in the list. Assertions compare
 * screen text with the rows the test server serves from its store (project(id) and the tender_<id>
 * lists). Loads and the countdown finish asynchronously, so tests wait with idleUntil. A test that
 * edits store data puts it back in a finally block so later reads of the same rows see the
 * original.
 */
package com.rd.zwlc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.InvestContentAct;
import com.rd.zwlc.activity.ViewPagerAct;
import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LandParam;

import ru.noties.scrollable.sample.FragmentPagerAdapterExt;

/** A project's detail: header, countdown, its three tabs, its pictures and the income calculator. */
public class DetailTest extends InvestBase {

	/**
	 * Goes through the pager's adapter rather than the view hierarchy, so it reaches a tab's
	 * Fragment view by index even when that tab is not the current one; the tests use 0 for the
	 * detail, 1 for the tender list and 2 for the pictures, and Fragment.getView() is null until
	 * that fragment has built its view.
	 */
	static View page(InvestContentAct a, int i) {
		return ((FragmentPagerAdapterExt) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter()).getItem(i).getView();
	}

	/**
	 * The same picture-grid id appears on page 0 and on page 2, so this lookup works on either
	 * page.
	 */
	static GridView grid(View page) {
		return (GridView) page.findViewById(R.id.investpic_gv_pic);
	}

	/**
	 * The header must match project 2's row: title, remaining amount formatted by
	 * AppTools.textMoney, repayment type and term, with status 0's label on the invest button. The
	 * countdown must start with the one-day text and then change, which shows that it ticks. Each
	 * tab is then checked in turn: detail text and three pictures, tenders capped at one page, and
	 * a tap on the third picture opening ViewPagerAct at position 2.
	 */
	@Test
	public void detailShowsProjectStatusCountdownAndTabs() throws Exception {
		loginAs(newName(), "abc12345");
		InvestContentAct a = detail(2);
		Map<String, Object> p = project(2);
		assertEquals(p.get("title"), text(a, R.id.include_tv_title));
		assertEquals(AppTools.textMoney((String) p.get("other")), text(a, R.id.bid_invest_tv_shengyu));
		assertEquals("等额本息还款", text(a, R.id.bid_invest_tv_repayment_type));
		assertEquals("9个月", text(a, R.id.bid_invest_tv_invest_days));
		assertEquals(a.getString(R.string.bid_status_0), text(a, R.id.investcontent_btn_invest));
		String left = text(a, R.id.bid_invest_tv_lave_time);
		assertTrue(left, left.startsWith("1天"));
		// The lambda holds the first reading, so the wait ends only once the label has changed
		// from it.
		idleUntil(() -> !left.equals(text(a, R.id.bid_invest_tv_lave_time)));

		View detail = page(a, 0);
		assertTrue(((TextView) detail.findViewById(R.id.borrow_detail_tv_detail)).getText().toString().startsWith("借款用途"));
		// The picture grid fills asynchronously, so the test waits for three entries instead of
		// reading the count at once.
		idleUntil(() -> grid(detail).getAdapter().getCount() == 3);

		a.findViewById(R.id.invest_content_tv2).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		ListView tenders = (ListView) page(a, 1).findViewById(R.id.tenderlist);
		List<Map<String, Object>> rows = server.store.list("tender_2");
		// The list holds at most one page of 10, so Math.min covers short lists: 4 stored tenders
		// expect 4 rows, 25 expect 10.
		idleUntil(() -> tenders.getAdapter().getCount() == Math.min(10, rows.size()));
		// Passing a null convertView makes the adapter build a fresh row for position 0, so its
		// text can be read without a layout pass.
		View row = tenders.getAdapter().getView(0, null, tenders);
		assertEquals(rows.get(0).get("username"), ((TextView) row.findViewById(R.id.investrecord_tv_name)).getText().toString());
		assertEquals(AppTools.textMoney((String) rows.get(0).get("tender_account")), ((TextView) row.findViewById(R.id.investrecord_tv_money)).getText().toString());

		a.findViewById(R.id.invest_content_tv3).performClick();
		assertEquals(2, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		// Page 2's grid may have no adapter until that tab starts loading, so the null check comes
		// before the count.
		idleUntil(() -> grid(page(a, 2)).getAdapter() != null && grid(page(a, 2)).getAdapter().getCount() == 3);
		grid(page(a, 2)).performItemClick(null, 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ViewPagerAct.class.getName(), next.getComponent().getClassName());
		// ViewPagerAct gets its data in a Bundle extra named "bundle", with the tapped index under
		// "position".
		assertEquals(2, next.getBundleExtra("bundle").getInt("position"));
	}

	/** A full project shows its status on the invest button, which then opens nothing. */
	@Test
	public void fullProjectShowsStatusAndCannotBeInvested() throws Exception {
		loginAs(newName(), "abc12345");
		// Project 10 is full in the store, so the button shows status 2's label and the scale
		// reads 100.00%.
		InvestContentAct a = detail(10);
		assertEquals(a.getString(R.string.bid_status_2), text(a, R.id.investcontent_btn_invest));
		assertEquals("100.00%", text(a, R.id.bid_invest_tv_scale));
		a.findViewById(R.id.investcontent_btn_invest).performClick();
		// A null next Intent means the click started no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** An expired login (code 3) is refreshed by the detail's own requestRefresh and saved where a relaunch restores it. */
	@Test
	public void expiredLoginIsRefreshedAndSavedForRelaunch() throws Exception {
		LandParam land = loginAs(newName(), "abc12345");
		// An expiresAt of 0 puts the token's expiry in the past, so the detail's first
		// authenticated request meets an expired token.
		server.store.tokens.get(land.getOauth_token()).expiresAt = 0;
		// Cleared first so that the wait below ends only on a value set after the refreshed
		// request; a value left by an earlier test would end it at once.
		BaseParam.REALINFOPARAM = null;
		InvestContentAct a = detail(2);
		idleUntil(() -> BaseParam.REALINFOPARAM != null);
		String token = ((MyApplication) a.getApplication()).getLandParam().getOauth_token();
		assertNotEquals(land.getOauth_token(), token);
		// "resultlijinduo" in the "settings" preferences holds the login as Gson JSON of
		// LandParam, so parsing it back shows that the new token, not the old one, was saved.
		String saved = a.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("resultlijinduo", "");
		assertEquals(token, new Gson().fromJson(saved, LandParam.class).getOauth_token());
	}

	/** A tapped picture opens ViewPagerAct on it; the pager holds and loads the project's other pictures too. */
	@Test
	public void pictureOpensViewPagerOnItAndPagesThroughTheOthers() throws Exception {
		loginAs(newName(), "abc12345");
		InvestContentAct a = detail(4);
		GridView gv = grid(page(a, 0));
		idleUntil(() -> gv.getAdapter().getCount() == 3);
		// Position 1 is the second picture, so the Intent must carry every URL of the project plus
		// that index.
		gv.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ViewPagerAct.class.getName(), next.getComponent().getClassName());
		Bundle b = next.getBundleExtra("bundle");
		// The whole img_array list is compared, so the order and the count of URLs must match the
		// project row.
		assertEquals(project(4).get("img_array"), b.getStringArrayList("imgarray"));
		assertEquals(1, b.getInt("position"));

		// Built from the captured Intent, ViewPagerAct receives exactly the bundle the detail
		// sent.
		ViewPagerAct pics = Robolectric.buildActivity(ViewPagerAct.class, next).setup().get();
		// The pager is the first child of the activity's content root; it is not looked up by id.
		ViewPager vp = (ViewPager) ((ViewGroup) pics.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(1, vp.getCurrentItem());
		assertEquals(3, vp.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView iv = (ImageView) vp.getChildAt(i);
			// Each page's picture loads asynchronously, and the wait for a page ends once its
			// drawable is set.
			idleUntil(() -> iv.getDrawable() != null);
		}
		vp.setCurrentItem(2);
		assertEquals(2, vp.getCurrentItem());
	}

	/** Recreated (e.g. rotated), the detail's tabs load the same project again; the old screen's countdown stops. */
	@Test
	public void recreatedDetailReloadsItsTabsAndStopsTheOldCountdown() throws Exception {
		loginAs(newName(), "abc12345");
		InvestContentAct old = detail(2);
		// recreate() destroys the first activity and builds a new one through the same controller,
		// so detailCtl.get() now returns the new instance while old still refers to the destroyed
		// one.
		detailCtl.recreate();
		InvestContentAct a = detailCtl.get();
		// Read right after recreation; the last assertion requires this text to be unchanged after
		// the new countdown has ticked.
		String stopped = text(old, R.id.bid_invest_tv_lave_time);
		TextView detailText = (TextView) a.findViewById(R.id.borrow_detail_tv_detail);
		idleUntil(() -> detailText.getText().toString().startsWith("借款用途"));
		ListView tenders = (ListView) a.findViewById(R.id.tenderlist);
		idleUntil(() -> tenders.getCount() == Math.min(10, server.store.list("tender_2").size()));
		String left = text(a, R.id.bid_invest_tv_lave_time);
		// Waiting for the new screen's countdown to tick gives the old countdown time to tick as
		// well, had it kept running.
		idleUntil(() -> !left.equals(text(a, R.id.bid_invest_tv_lave_time)));
		assertEquals(stopped, text(old, R.id.bid_invest_tv_lave_time));
	}

	/** A picture that fails to load leaves its own cell empty, so each cell stays at its URL's position, the one a tap opens. */
	@Test
	public void failedPictureKeepsTheOthersAtTheirPositions() throws Exception {
		loginAs(newName(), "abc12345");
		@SuppressWarnings("unchecked")
		List<Object> pics = (List<Object>) project(6).get("img_array");
		// List.set returns the element it replaces, which is kept in first for the finally block;
		// the new URL points at a loopback port where the load fails.
		Object first = pics.set(0, "http://127.0.0.1:1/missing.png");
		try {
			InvestContentAct a = detail(6);
			// Pages 0 and 2 each have their own picture grid, and both must keep the pictures at
			// their positions.
			for (int i : new int[] { 0, 2 }) {
				GridView gv = grid(page(a, i));
				// The wait is on items 1 and 2, because the failed slot 0 stays null and could
				// never end a wait.
				idleUntil(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 3 && gv.getAdapter().getItem(1) != null && gv.getAdapter().getItem(2) != null);
				assertNull(gv.getAdapter().getItem(0));
				assertTrue(((Bitmap) gv.getAdapter().getItem(2)).getWidth() < 24); // sampled down, not full size
			}
		} finally {
			// Puts the original URL back so that other reads of project 6 see its real pictures.
			pics.set(0, first);
		}
	}

	/** The calculator gives 等额本息 interest for repayment type 3 and simple interest for the others. */
	@Test
	public void calculatorGivesInterestForAmountAndTerm() throws Exception {
		loginAs(newName(), "abc12345");
		// Both projects use 10000; project 2 repays in the amortized way shown in the header test,
		// so the two expected strings come from different formulas over each project's stored rate
		// and term.
		assertEquals("399.99元", earn(detail(2), "10000"));
		assertEquals("550.00元", earn(detail(4), "10000"));
	}

	/**
	 * Reads the result right after setText, so the dialog must update its result field from the
	 * text change itself, with no button press and no idle.
	 */
	private static String earn(InvestContentAct a, String money) {
		a.findViewById(R.id.investcontent_iv_calculator).performClick();
		// The calculator was just opened by the click, so it is the most recently shown dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_et_money)).setText(money);
		return ((TextView) d.findViewById(R.id.dialog_tv_earn)).getText().toString();
	}
}
