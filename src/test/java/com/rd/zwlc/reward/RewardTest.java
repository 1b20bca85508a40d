/*
 * Tests of the red packet screen and the ticket screen inside the packet tab host. Each test logs
 * in a fresh user against the test server first, so every request the screens send is answered for
 * that user. The tab host's activities are built here from each tab's content intent, and
 * idleUntil waits until the asynchronous replies have filled the lists. The reload test changes
 * the server's packet list directly and then fires the list's refresh listener, the same as a
 * finished pull.
 */
package com.rd.zwlc.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.HongBaoAct;
import com.rd.zwlc.activity.center.HongbaoTabAct;
import com.rd.zwlc.activity.center.RewardAct;

public class RewardTest extends AppTestBase {

	/** The red packet tab lists the packets with their net total (whole-yuan amounts); the ticket tab lists unused then used tickets. */
	@Test
	public void tabsListRedPacketsAndTickets() throws Exception {
		loginAs(newName(), "abc12345");
		// Only the tab host is built here; each tab's screen is built separately from that tab's
		// content intent, found through tabIntent.
		HongbaoTabAct tabs = Robolectric.buildActivity(HongbaoTabAct.class, new Intent(RuntimeEnvironment.getApplication(), HongbaoTabAct.class)).setup().get();
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		HongBaoAct hongbao = Robolectric.buildActivity(HongBaoAct.class, tabIntent(host)).setup().get();
		TextView total = (TextView) hongbao.findViewById(R.id.hongbao_tv_money);
		// The total stays empty until the server's reply is handled, so the test waits for any
		// text before checking it.
		idleUntil(() -> total.getText().length() > 0);
		assertEquals("10", total.getText().toString());
		ListView packets = ((PullToRefreshListView) hongbao.findViewById(R.id.hongbao_lv)).getRefreshableView();
		// Counts only data rows, so the pull-to-refresh header and footer rows are not included.
		assertEquals(3, rows(packets));
		// Adapter positions include the header rows, so headers + 2 is the third packet, whose
		// amount shows as "-5".
		View used = packets.getAdapter().getView(packets.getHeaderViewsCount() + 2, null, packets);
		assertEquals("-5", ((TextView) used.findViewById(R.id.listitem_hongbao_tv_money)).getText().toString());

		// Clicking the tab label changes the current tab, so tabIntent now returns the ticket
		// screen's intent.
		tabs.findViewById(R.id.hongbaotab_tv_reward).performClick();
		assertEquals(RewardAct.class.getName(), tabIntent(host).getComponent().getClassName());
		RewardAct reward = Robolectric.buildActivity(RewardAct.class, tabIntent(host)).setup().get();
		ListView tickets = ((PullToRefreshListView) reward.findViewById(R.id.reward_lv)).getRefreshableView();
		idleUntil(() -> rows(tickets) == 5);
		// Position 3 after the headers is the fourth ticket row, the first that shows the used
		// label.
		View header = tickets.getAdapter().getView(tickets.getHeaderViewsCount() + 3, null, tickets);
		assertEquals("已使用", ((TextView) header.findViewById(R.id.listitem_ticket_tv_use)).getText().toString());
		View usedTicket = tickets.getAdapter().getView(tickets.getHeaderViewsCount() + 4, null, tickets);
		assertEquals("使用时间：", ((TextView) usedTicket.findViewById(R.id.annualticket_addoruse)).getText().toString());
	}

	/** Pulling the red packet list reloads it from the server and ends the pull. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void pullReloadsRedPackets() throws Exception {
		String name = newName();
		loginAs(name, "abc12345");
		HongBaoAct hongbao = Robolectric.buildActivity(HongBaoAct.class, new Intent(RuntimeEnvironment.getApplication(), HongBaoAct.class)).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) hongbao.findViewById(R.id.hongbao_lv);
		idleUntil(() -> rows(lv.getRefreshableView()) == 3);
		// The packet list is edited on the server's side, so only a reload can show the change.
		List<Map<String, Object>> packets = server.store.userByName(name).list("hongbao");
		// Adding a copy of the second packet should make a reload show 4 rows and raise the total
		// from 10 to 20.
		packets.add(new HashMap<String, Object>(packets.get(1)));
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener"); // what releasing a pull calls
		listener.setAccessible(true);
		// Puts the list in its refreshing state without scrolling, so the wait below ends only
		// when the reload finishes the pull.
		lv.setRefreshing(false);
		((PullToRefreshBase.OnRefreshListener) listener.get(lv)).onRefresh(lv);
		idleUntil(() -> !lv.isRefreshing());
		assertEquals(4, rows(lv.getRefreshableView()));
		assertEquals("20", ((TextView) hongbao.findViewById(R.id.hongbao_tv_money)).getText().toString());
	}

	/**
	 * Robolectric's shadows give the spec of the current tab, and that spec's content intent names
	 * the activity the tab would show.
	 */
	private static Intent tabIntent(TabHost host) {
		return shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent();
	}

	private static int rows(ListView list) {
		// Without an adapter the list has not loaded yet, and the count is 0; otherwise header and
		// footer rows are taken from the adapter's count.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
