/*
 * Starts each older project screen directly with an Intent that carries the project id under
 * ACT_INTENT_PARAM_PROUCTID, then checks what it loads from the test server against the store
 * rows. oldDetailInvests runs one invest path for two detail classes and relies on its caller to
 * log in and fund the user first. Tests that add store rows remove them in a finally block. The
 * test that points BaseParam.URL_HOST at a port with nothing on it sets the host back to
 * server.url() before it goes on.
 */
package com.rd.zwlc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.ImageDisplayAct;
import com.rd.zwlc.activity.InvestContent2Act;
import com.rd.zwlc.activity.InvestContentAct3;
import com.rd.zwlc.activity.InvestDetailAct;
import com.rd.zwlc.activity.InvestPicAct;
import com.rd.zwlc.activity.InvestRecordAct;
import com.rd.zwlc.activity.TenderAct;
import com.rd.zwlc.activity.ToinvestAct;
import com.rd.zwlc.activity.ViewPagerAct;
import com.rd.zwlc.activity.center.ThirdPartyPaymentAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;

import server.StandInServer;

/** The older detail screens, each started by the Intent its code reads. */
public class OlderScreensTest extends InvestBase {

	/**
	 * Builds the Intent from the application context, the target class and the project id as an
	 * int extra, then runs Robolectric's full setup of create, start and resume.
	 */
	static <T extends Activity> T start(Class<T> cls, int id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, id);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** The old detail shows the project, and its invest button opens a ToinvestAct that can invest in it. */
	private void oldDetailInvests(Class<? extends Activity> cls) throws Exception {
		Activity a = start(cls, 8);
		// The remaining-amount label is empty until the project data arrives, so non-empty text
		// marks the load as done.
		idleUntil(() -> text(a, R.id.bid_invest_tv_leftmoney).length() > 0);
		assertEquals(project(8).get("title"), text(a, R.id.bid_invest_tv_bid_name));
		// This screen shows the raw "other" string followed by the currency suffix, unlike the
		// newer detail, which formats it through AppTools.textMoney.
		assertEquals(project(8).get("other") + "元", text(a, R.id.bid_invest_tv_leftmoney));
		a.findViewById(R.id.investcontent_btn_invest).performClick();
		ToinvestAct t = Robolectric.buildActivity(ToinvestAct.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// 5,000.00 is the caller's 5000 balance, formatted; waiting for it makes sure the balance
		// request has returned before the test invests.
		idleUntil(() -> text(t, R.id.toinvest_tv_usemoney).equals("5,000.00"));
		// A null toast means every amount check passed and the payment page was started.
		assertEquals(null, InvestTest.invest(t, "1000"));
		Intent pay = shadowOf(t).getNextStartedActivity();
		assertEquals(ThirdPartyPaymentAct.class.getName(), pay.getComponent().getClassName());
		assertTrue(pay.getStringExtra(BaseParam.ACT_INTENT_PARAM_URL).contains("id=8"));
	}

	/**
	 * One user funded with 5000 serves both screens; each run only opens the payment page and
	 * never confirms, so the second run still waits for and finds 5,000.00.
	 */
	@Test
	public void investContent2AndInvestContentAct3OpenToinvestWithTheProject() throws Exception {
		String name = newName();
		loginAs(name, "abc12345");
		server.store.userByName(name).use_money = 5000;
		oldDetailInvests(InvestContent2Act.class);
		oldDetailInvests(InvestContentAct3.class);
	}

	@Test
	public void investDetailShowsLoanText() throws Exception {
		// The loan text is loaded into the WebView as data, so the last loadDataWithBaseURL call
		// must carry project 3's content field unchanged; the back arrow then finishes the screen.
		InvestDetailAct a = start(InvestDetailAct.class, 3);
		WebView web = (WebView) a.findViewById(R.id.investdetail_web);
		idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals(project(3).get("content"), shadowOf(web).getLastLoadDataWithBaseURL().data);
		a.findViewById(R.id.include_iv_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void investPicShowsPicturesAndOpensViewPager() throws Exception {
		InvestPicAct a = start(InvestPicAct.class, 3);
		GridView gv = (GridView) a.findViewById(R.id.investpic_gv_pic);
		// The adapter is set only once the picture list has loaded, hence the null check before
		// the count.
		idleUntil(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			// This adapter's items are the ImageViews themselves, so each can be awaited directly.
			ImageView iv = (ImageView) gv.getAdapter().getItem(i);
			idleUntil(() -> iv.getDrawable() != null);
		}
		// scrolled, the grid hands a cell's view back for another position: that position still gets its own picture
		assertSame(gv.getAdapter().getItem(2), gv.getAdapter().getView(2, (View) gv.getAdapter().getItem(0), gv));
		// Position and id 2 select the third picture, which ViewPagerAct must open at index 2.
		gv.performItemClick(null, 2, 2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ViewPagerAct.class.getName(), next.getComponent().getClassName());
		assertEquals(project(3).get("img_array"), next.getBundleExtra("bundle").getStringArrayList("imgarray"));
		assertEquals(2, next.getBundleExtra("bundle").getInt("position"));
		a.findViewById(R.id.include_iv_left).performClick();
		assertTrue(a.isFinishing());
	}

	/** Pulling up asks for the next page of tenders and adds it below the first. */
	@Test
	public void investRecordLoadsMore() throws Exception {
		// Ten rows are appended to project 5's tenders on top of its own, so a second page exists;
		// the finally block removes them.
		List<Map<String, Object>> tenders = server.store.list("tender_5"), added = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 10; i++) {
			added.add(StandInServer.row("username", "touzi" + i, "addtime", server.store.now(), "tender_account", "100.00", "money", "100.00", "apr", "11.75"));
		}
		tenders.addAll(added);
		try {
			InvestRecordAct a = start(InvestRecordAct.class, 5);
			PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.tenderlist111);
			// rows() leaves out the header and footer views of the pull-to-refresh list, so 10
			// here is exactly one page of data.
			idleUntil(() -> rows(lv) == 10);
			BaseParam.URL_HOST = "http://localhost:1/"; // a failed pull-up: the next one asks that page again
			pull(lv, true);
			idleUntil(() -> a.getString(R.string.http_err).equals(ShadowToast.getTextOfLatestToast()));
			// The host is restored before the second pull; the page counter must not have moved on
			// the failed pull, so this pull fetches page 2 and the row count reaches the full
			// list.
			BaseParam.URL_HOST = server.url();
			pull(lv, true);
			idleUntil(() -> rows(lv) == tenders.size());
			Map<String, Object> last = tenders.get(tenders.size() - 1);
			ListView l = lv.getRefreshableView();
			// Index tenders.size() rather than size - 1 is used because the data rows sit one
			// position after the list's header.
			View row = l.getAdapter().getView(tenders.size(), null, l);
			// addtime is stored as a timestamp string and shown through AppTools.timestampToDate3.
			assertEquals(AppTools.timestampToDate3(Long.parseLong((String) last.get("addtime"))), ((TextView) row.findViewById(R.id.investrecord_tv_time)).getText().toString());
			a.findViewById(R.id.include_iv_left).performClick();
			assertTrue(a.isFinishing());
		} finally {
			// Removes the added rows so that project 5's list is back to its first contents for
			// other tests.
			tenders.removeAll(added);
		}
	}

	@Test
	public void tenderActListsTheProjectsTenders() throws Exception {
		TenderAct a = start(TenderAct.class, 2);
		ListView lv = (ListView) a.findViewById(R.id.tenderlist);
		List<Map<String, Object>> tenders = server.store.list("tender_2");
		// The same one-page cap of 10 applies as on the detail's tender tab.
		idleUntil(() -> lv.getAdapter().getCount() == Math.min(10, tenders.size()));
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(tenders.get(0).get("username"), ((TextView) row.findViewById(R.id.tender_item_tv_tenderusername)).getText().toString());
		assertEquals(AppTools.timestampToDate3(Long.parseLong((String) tenders.get(0).get("addtime"))),
				((TextView) row.findViewById(R.id.tender_item_tv_tenderaddtime)).getText().toString());
	}

	@Test
	public void imageDisplayShowsOnePicture() throws Exception {
		// Uses the first picture URL of project 1.
		String url = ((List<?>) project(1).get("img_array")).get(0).toString();
		// ImageDisplayAct reads the picture URL from the "image" extra.
		ImageDisplayAct a = Robolectric.buildActivity(ImageDisplayAct.class, new Intent().putExtra("image", url)).setup().get();
		ImageView iv = (ImageView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		idleUntil(() -> iv.getDrawable() != null);
		// A tap on the picture closes the screen.
		iv.performClick();
		assertTrue(a.isFinishing());

		// left while the picture still loads: the load is cancelled and never reaches the closed screen
		ImageDisplayAct left = Robolectric.buildActivity(ImageDisplayAct.class, new Intent().putExtra("image", url)).create().destroy().get();
		// listAsyncTask is the activity's private list of tasks, read by reflection; its first
		// entry is the picture load.
		AsyncTask<?, ?, ?> load = ((List<AsyncTask<?, ?, ?>>) ReflectionHelpers.getField(left, "listAsyncTask")).get(0);
		// A cancelled task also reaches FINISHED, so this wait ends either way; the null drawable
		// below is what shows that the result never reached the view.
		idleUntil(() -> load.getStatus() == AsyncTask.Status.FINISHED);
		assertNull(((ImageView) ((ViewGroup) left.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
	}
}
