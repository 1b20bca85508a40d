package com.rd.zwlc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.HomeAct;
import com.rd.zwlc.activity.InvestContentAct;
import com.rd.zwlc.activity.LoginAct;
import com.rd.zwlc.activity.ProjectListAct;
import com.rd.zwlc.vo.BaseParam;

/** The home tab and the project list tab: pages of projects, and a tap on one. */
public class BrowseTest extends InvestBase {

	/** Page 1 shows ten projects, pulling up appends the next page, pulling down goes back to page 1. */
	private void pages(PullToRefreshListView lv) throws Exception {
		int total = server.store.list("project").size();
		idleUntil(() -> rows(lv) == 10);
		pull(lv, true);
		idleUntil(() -> rows(lv) == total);
		pull(lv, false);
		idleUntil(() -> rows(lv) == 10);
		assertFalse(lv.isRefreshing());
	}

	@Test
	public void homeAndProjectListPageThroughProjects() throws Exception {
		HomeAct home = Robolectric.buildActivity(HomeAct.class, tab(R.string.home)).setup().get();
		pages((PullToRefreshListView) home.findViewById(R.id.home_lv_project));
		ProjectListAct list = Robolectric.buildActivity(ProjectListAct.class, tab(R.string.asset_details)).setup().get();
		pages((PullToRefreshListView) list.findViewById(R.id.projectlist_lv_project));
	}

	/** A pull-up that fails leaves its page to be asked again: the next pull-up brings the rest. */
	@Test
	public void projectListAsksAFailedPageAgain() throws Exception {
		ProjectListAct a = Robolectric.buildActivity(ProjectListAct.class, tab(R.string.asset_details)).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(R.id.projectlist_lv_project);
		idleUntil(() -> rows(lv) == 10);
		BaseParam.URL_HOST = "http://localhost:1/";
		pull(lv, true);
		idleUntil(() -> a.getString(R.string.network_err).equals(ShadowToast.getTextOfLatestToast()));
		BaseParam.URL_HOST = server.url();
		pull(lv, true);
		idleUntil(() -> rows(lv) == server.store.list("project").size());
	}

	/** Taps the third project: a guest gets LoginAct, a logged-in user that project's detail. */
	private void tap(Activity a, int listId) throws Exception {
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(listId);
		idleUntil(() -> rows(lv) == 10);
		lv.getRefreshableView().performItemClick(null, 3, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isFromMain", true));
		loginAs(newName(), "abc12345");
		lv.getRefreshableView().performItemClick(null, 3, 0);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(InvestContentAct.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID, -1));
		assertEquals(project(3).get("title"), next.getStringExtra("title"));
	}

	@Test
	public void tapOpensLoginForGuestAndDetailWhenLoggedIn() throws Exception {
		tap(Robolectric.buildActivity(HomeAct.class, tab(R.string.home)).setup().get(), R.id.home_lv_project);
	}

	@Test
	public void projectListTapOpensLoginForGuestAndDetailWhenLoggedIn() throws Exception {
		tap(Robolectric.buildActivity(ProjectListAct.class, tab(R.string.asset_details)).setup().get(), R.id.projectlist_lv_project);
	}
}
