/*
 * Checks the announcement and help screens against the rows of the test server's "notice" store.
 * Tests that need more announcements add ten rows and remove them in finally, and
 * emptyAnnouncements takes the web-notice rows out and puts them back, so the shared store is left
 * as found. Replies arrive asynchronously, so every check waits with idleUntil. rows and withCode
 * supply the counts and rows the screens are compared with.
 */
package com.rd.zwlc.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.vo.BaseParam;

import server.StandInServer;

/** Announcements and help from the "more" tab: lists, paging, one article. */
public class NoticeTest extends AppTestBase {

	static int rows(PullToRefreshListView lv) {
		ListView l = lv.getRefreshableView();
		// Counts only data rows, because the ListView's adapter also counts its header and footer
		// views; with one header and one footer, getCount 12 gives 10.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private List<Map<String, Object>> withCode(String code) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Keeps the store's order, so get(0) is the first row with that code; a row with no code
		// simply fails equals.
		for (Map<String, Object> n : server.store.list("notice")) {
			if (code.equals(n.get("code"))) {
				rows.add(n);
			}
		}
		return rows;
	}

	/** Lists page 1, pulling up appends page 2, and an announcement opens with its title, time and HTML. */
	@SuppressWarnings("unchecked")
	@Test
	public void announcementsPageAndOpen() throws Exception {
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		// Ten extra rows make the list longer than one page: the first load must show exactly 10,
		// and the pull-up must then reach every web-notice row.
		for (int i = 0; i < 10; i++) {
			added.add(StandInServer.row("id", server.store.nextId(), "code", "web-notice", "title", "公告" + i, "addtime", server.store.now(), "content", "<p>内容</p>"));
		}
		server.store.list("notice").addAll(added);
		try {
			MoreAct more = MoreTest.openMoreTab();
			more.findViewById(R.id.more_tv_notice).performClick();
			AnnouncementAct act = Robolectric.buildActivity(AnnouncementAct.class, shadowOf(more).getNextStartedActivity()).setup().get();
			PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.listview);
			idleUntil(() -> rows(lv) == 10);
			((OnRefreshListener2<ListView>) ReflectionHelpers.getField(lv, "mOnRefreshListener2")).onPullUpToRefresh(lv);
			// Counted after the rows were added, so total includes the ten added rows and any
			// web-notice rows already there.
			int total = withCode("web-notice").size();
			idleUntil(() -> rows(lv) == total);

			// Position 1 is expected to open the first web-notice row of the store, the one
			// compared below.
			lv.getRefreshableView().performItemClick(null, 1, 0);
			Intent next = shadowOf(act).getNextStartedActivity();
			AnnouncementContentAct content = Robolectric.buildActivity(AnnouncementContentAct.class, next).setup().get();
			TextView title = (TextView) content.findViewById(R.id.noticecontent_tv_title);
			// The article's fields fill in after their own request, so the test waits for a
			// non-empty title.
			idleUntil(() -> title.length() > 0);
			Map<String, Object> first = withCode("web-notice").get(0);
			assertEquals(first.get("title"), title.getText().toString());
			assertEquals("资讯详情", ((TextView) content.findViewById(R.id.include_tv_title)).getText().toString());
			assertTrue(((TextView) content.findViewById(R.id.noticecontent_tv_addtime)).length() > 0);
			// The shadow keeps the data of the last loadDataWithBaseURL call, which must be the
			// stored HTML unchanged.
			assertEquals(first.get("content"), shadowOf((WebView) content.findViewById(R.id.noticecontent_web)).getLastLoadDataWithBaseURL().data);
		} finally {
			server.store.list("notice").removeAll(added);
		}
	}

	/** The help list shows the help articles, and one opens with its title and text. */
	@Test
	public void helpListAndOpen() throws Exception {
		MoreAct more = MoreTest.openMoreTab();
		more.findViewById(R.id.more_tv_help).performClick();
		HelpAct act = Robolectric.buildActivity(HelpAct.class, shadowOf(more).getNextStartedActivity()).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.listview);
		// No rows are added here, so the expected count comes from the store's initial xwmt rows.
		idleUntil(() -> rows(lv) == withCode("xwmt").size());

		lv.getRefreshableView().performItemClick(null, 1, 0);
		HelpContentAct content = Robolectric.buildActivity(HelpContentAct.class, shadowOf(act).getNextStartedActivity()).setup().get();
		TextView title = (TextView) content.findViewById(R.id.noticecontent_tv_title);
		idleUntil(() -> title.length() > 0);
		assertEquals(withCode("xwmt").get(0).get("title"), title.getText().toString());
		assertTrue(((TextView) content.findViewById(R.id.noticecontent_tv_content)).getText().toString().contains("绑定银行卡后"));
	}

	/** A failed page says so, and the next pull asks for that page again. */
	@SuppressWarnings("unchecked")
	@Test
	public void failedPageSaysSoAndIsAskedAgain() throws Exception {
		List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 10; i++) {
			added.add(StandInServer.row("id", server.store.nextId(), "code", "web-notice", "title", "公告" + i, "addtime", server.store.now(), "content", "<p>内容</p>"));
		}
		server.store.list("notice").addAll(added);
		try {
			AnnouncementAct act = Robolectric.buildActivity(AnnouncementAct.class).setup().get();
			PullToRefreshListView lv = (PullToRefreshListView) act.findViewById(R.id.listview);
			idleUntil(() -> rows(lv) == 10);
			OnRefreshListener2<ListView> pull = (OnRefreshListener2<ListView>) ReflectionHelpers.getField(lv, "mOnRefreshListener2");
			// URL_HOST is static, so it is pointed where nothing answers only for this one pull
			// and then set back to the server's url.
			BaseParam.URL_HOST = "http://127.0.0.1:1/";
			pull.onPullUpToRefresh(lv);
			idleUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
			BaseParam.URL_HOST = server.url();
			// The retry uses the same listener; reaching total shows that the failed page was
			// asked for again and not skipped.
			pull.onPullUpToRefresh(lv);
			int total = withCode("web-notice").size();
			idleUntil(() -> rows(lv) == total);
		} finally {
			server.store.list("notice").removeAll(added);
		}
	}

	/** With no announcements the list says so. */
	@Test
	public void emptyAnnouncements() throws Exception {
		List<Map<String, Object>> notices = withCode("web-notice");
		server.store.list("notice").removeAll(notices);
		try {
			Robolectric.buildActivity(AnnouncementAct.class).setup();
			idleUntil(() -> "没有公告消息！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The removed rows go back at the front of the list, in their former order among
			// themselves.
			server.store.list("notice").addAll(0, notices);
		}
	}
}
