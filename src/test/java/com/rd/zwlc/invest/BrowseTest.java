/*
 * Exercises the home tab and the project list tab against the server's project store: paging by
 * pull-up and pull-down, retrying a failed page, and tapping a project as a guest and as a
 * logged-in user. It also builds the two project-row adapters directly from Gson-parsed JSON to
 * check reused rows, and drives GetDialog's calculator and input dialogs. Each activity is built
 * with the intent of its tab.
 */
package com.rd.zwlc.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.HomeAct;
import com.rd.zwlc.activity.InvestContentAct;
import com.rd.zwlc.activity.LoginAct;
import com.rd.zwlc.activity.ProjectListAct;
import com.rd.zwlc.adapter.FinancingAdapter;
import com.rd.zwlc.adapter.FinancingSucceAdapter;
import com.rd.zwlc.popup.GetDialog;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.FinancingSucceParam;
import com.rd.zwlc.vo.InvestListParam;

/** The home tab and the project list tab: pages of projects, and a tap on one. */
public class BrowseTest extends InvestBase {

	/** Page 1 shows ten projects, pulling up appends the next page, pulling down goes back to page 1. */
	private void pages(PullToRefreshListView lv) throws Exception {
		// total is the size of the whole project store; one pull-up must bring it all, so the
		// store is expected to fit in two pages.
		int total = server.store.list("project").size();
		idleUntil(() -> rows(lv) == 10);
		// pull with true is a pull-up, and false is a pull-down.
		pull(lv, true);
		idleUntil(() -> rows(lv) == total);
		pull(lv, false);
		idleUntil(() -> rows(lv) == 10);
		// Once page 1 is back, the spinner must have stopped.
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
		// Nothing is expected to listen on port 1, so this page request fails with the network
		// error toast.
		BaseParam.URL_HOST = "http://localhost:1/";
		pull(lv, true);
		idleUntil(() -> a.getString(R.string.network_err).equals(ShadowToast.getTextOfLatestToast()));
		BaseParam.URL_HOST = server.url();
		pull(lv, true);
		// After the retry the list holds the whole store, so the failed page was asked for again.
		idleUntil(() -> rows(lv) == server.store.list("project").size());
	}

	/** Taps the third project: a guest gets LoginAct, a logged-in user that project's detail. */
	private void tap(Activity a, int listId) throws Exception {
		PullToRefreshListView lv = (PullToRefreshListView) a.findViewById(listId);
		idleUntil(() -> rows(lv) == 10);
		// The click at position 3 must start the detail screen for project id 3.
		lv.getRefreshableView().performItemClick(null, 3, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
		// The default passed is true, so this passes only if the app put false into the intent.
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

	/** A row reused for a project without the mi tag and with a whole rate shows neither the tag nor the old fraction. */
	@Test
	public void recycledProjectRowsKeepNothingOfTheLastProject() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		// Gson's lenient parsing accepts these single-quoted strings with unquoted keys. The first
		// project has the mi flag and a fractional rate of 10.25; the second has neither, with a
		// whole rate of 9.
		String mb = "{title:'a',apr:'10.25',is_mb:1,isday:'0',time_limit:'3',award:'0',account:'1000',scale:'50'}";
		String plain = "{title:'b',apr:'9',is_mb:0,isday:'0',time_limit:'3',award:'0',account:'1000',scale:'50'}";
		Gson g = new Gson();
		BaseAdapter[] adapters = { new FinancingAdapter(c, Arrays.asList(g.fromJson(mb, InvestListParam.class), g.fromJson(plain, InvestListParam.class))),
				new FinancingSucceAdapter(c, Arrays.asList(g.fromJson(mb, FinancingSucceParam.class), g.fromJson(plain, FinancingSucceParam.class))) };
		int[] small = { R.id.financing_tv_rate_small, R.id.financing_success_tv_small_rate };
		for (int i = 0; i < 2; i++) {
			// With a null convertView the adapter inflates a new row for the first project.
			View row = adapters[i].getView(0, null, null);
			assertEquals(View.VISIBLE, row.findViewById(R.id.financing_tv_mi).getVisibility());
			// Passing the same row back for position 1 makes any state left from the first project
			// show up.
			adapters[i].getView(1, row, null);
			assertEquals(View.GONE, row.findViewById(R.id.financing_tv_mi).getVisibility());
			// For the whole rate 9 the fraction view must be empty.
			assertEquals("", ((TextView) row.findViewById(small[i])).getText().toString());
		}
	}

	/** The calculator's term follows the latest loan, and the password dialog shows the hint it is given. */
	@Test
	public void calculatorTermFollowsTheLoanAndInputShowsItsHint() throws Exception {
		HomeAct home = Robolectric.buildActivity(HomeAct.class, tab(R.string.home)).setup().get();
		GetDialog dia = new GetDialog();
		// The first call uses term 3 and false; the second uses term 30 and true. The dialog must
		// show the second call's term, 30, in days.
		dia.getCalculateDialog(home, "10", "3", 1, false);
		Dialog calc = dia.getCalculateDialog(home, "10", "30", 1, true);
		assertEquals("30天", ((TextView) calc.findViewById(R.id.dialog_tv_time)).getText().toString());
		// et_input is a public field of GetDialog, read after show to check the given hint.
		dia.getInputDialog(home, null, null, "密码", "请输入登录密码", true).show();
		assertEquals("请输入登录密码", dia.et_input.getHint().toString());
	}
}
