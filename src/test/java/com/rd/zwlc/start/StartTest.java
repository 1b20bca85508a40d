/*
 * Robolectric test that follows the app from its launcher activity to the project list on the home
 * tab. It waits for the splash screen to start another activity and builds that activity from the
 * captured intent. It then builds the home screen from the intent behind the current tab. Finally
 * it waits for the list to fill and compares the row count with the server store.
 */
package com.rd.zwlc.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.HomeAct;
import com.rd.zwlc.activity.LoginingAct;
import com.rd.zwlc.activity.MainTabAct;

public class StartTest extends AppTestBase {

	/** The launcher opens the main tabs, whose home tab lists the server's projects. */
	@Test
	public void launcherOpensMainTabsWithProjects() throws Exception {
		LoginingAct splash = Robolectric.buildActivity(LoginingAct.class).setup().get();
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// pass the started intent back out.
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(MainTabAct.class.getName(), next[0].getComponent().getClassName());
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class, next[0]).setup().get();
		// The current tab's content intent is read from its tab spec so that the tab's activity
		// can be built separately below.
		Intent home = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(main.getTabHost().getCurrentTabTag())).getContentAsIntent();
		assertEquals(HomeAct.class.getName(), home.getComponent().getClassName());
		HomeAct homeAct = Robolectric.buildActivity(HomeAct.class, home).setup().get();
		ListView list = ((PullToRefreshListView) homeAct.findViewById(R.id.home_lv_project)).getRefreshableView();
		// Header and footer views count as adapter items in a ListView, so data has arrived only
		// when the count exceeds them.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The first page is expected to hold at most ten projects: 25 stored projects give 10
		// rows, and 3 give 3.
		assertEquals(Math.min(10, server.store.list("project").size()), list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}
}
