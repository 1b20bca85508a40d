package com.rd.zwlc.invest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.InvestContentAct;
import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.activity.ProjectListAct;
import com.rd.zwlc.activity.ToinvestAct;
import com.rd.zwlc.custom.MyApplication;

/** Opens the invest screens the way the app does, and small lookups. */
abstract class InvestBase extends AppTestBase {

	/** The Intent of a main tab, by the string that names it. */
	static Intent tab(int name) {
		// Takes the Intent from MainTabAct's own tab host, so each screen starts exactly as the
		// tab starts it.
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(main.getString(name))).getContentAsIntent();
	}

	static int rows(PullToRefreshListView lv) {
		ListView l = lv.getRefreshableView();
		// The pull-to-refresh list counts its header and footer views as adapter items. Only data
		// rows are counted here.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** What the list does when the user pulls it up (more) or down (refresh). */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshListView lv, boolean up) {
		// Calls the private listener by its field name, skipping the gesture. A rename in the
		// library breaks this.
		OnRefreshListener2<ListView> l = (OnRefreshListener2<ListView>) ReflectionHelpers.getField(lv, "mOnRefreshListener2");
		if (up) {
			l.onPullUpToRefresh(lv);
		} else {
			l.onPullDownToRefresh(lv);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Map<String, Object> project(int id) {
		// Project ids start at 1, so id n is at index n - 1. This relies on the store list being
		// in id order.
		return server.store.list("project").get(id - 1);
	}

	/** The project list tab, loaded. */
	ProjectListAct projectList() throws Exception {
		ProjectListAct list = Robolectric.buildActivity(ProjectListAct.class, tab(R.string.asset_details)).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) list.findViewById(R.id.projectlist_lv_project);
		// Any row means the first page has arrived.
		idleUntil(() -> rows(lv) > 0);
		return list;
	}

	/**
	 * The last detail opened, kept so a test can recreate it or run it through pause and resume.
	 */
	ActivityController<InvestContentAct> detailCtl;

	/** A logged-in user taps project id (1-10) in the project list and its detail loads. */
	InvestContentAct detail(int id) throws Exception {
		ProjectListAct list = projectList();
		((PullToRefreshListView) list.findViewById(R.id.projectlist_lv_project)).getRefreshableView().performItemClick(null, id, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(InvestContentAct.class.getName(), next.getComponent().getClassName());
		detailCtl = Robolectric.buildActivity(InvestContentAct.class, next).setup();
		InvestContentAct a = detailCtl.get();
		// The bottom bar only shows once the detail has loaded, so it serves as the load signal.
		idleUntil(() -> a.findViewById(R.id.investcontent_bottom).getVisibility() == View.VISIBLE);
		return a;
	}

	/** The detail's invest button opens ToinvestAct, which shows the balance from the server. */
	ToinvestAct toinvest(InvestContentAct detail) throws Exception {
		detail.findViewById(R.id.investcontent_btn_invest).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(ToinvestAct.class.getName(), next.getComponent().getClassName());
		ToinvestAct a = Robolectric.buildActivity(ToinvestAct.class, next).setup().get();
		// The application sets this flag once the balance request has been answered.
		idleUntil(() -> ((MyApplication) a.getApplication()).hasRequestUssmoney);
		return a;
	}
}
