package com.rd.zwlc.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LandParam;

import server.Store;

/** A logged-in user whose money moves through the server's own pages, and small lookups. */
abstract class AccountBase extends AppTestBase {
	LandParam land;
	Store.User user;

	Store.User newUser() throws Exception {
		String name = newName();
		land = loginAs(name, "abc12345");
		return user = server.store.userByName(name);
	}

	/** Confirms a provider page (recharge, invest, withdraw, bind card) as the user's browser would. */
	void confirm(String path, String... kv) throws Exception {
		// uid and oauth_token always lead; kv is read as name, value pairs, so an odd count throws
		// at kv[i + 1]. Only values are URL-encoded.
		StringBuilder url = new StringBuilder(server.url() + path + "?uid=" + land.getUid() + "&oauth_token=" + land.getOauth_token());
		for (int i = 0; i < kv.length; i += 2) {
			url.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		String result = server.confirm(url.toString());
		// The page's reply is the failure message, so a refused confirm shows what the server
		// said.
		assertTrue(result, result.contains("res_code=1"));
	}

	void recharge(String money) throws Exception {
		confirm(BaseParam.INVEST_RECHARG, "money", money);
	}

	void invest(int projectId, String money) throws Exception {
		confirm("webview/toinvest.html", "id", String.valueOf(projectId), "money", money);
	}

	void withdraw(String money) throws Exception {
		// A withdrawal needs a bound card; one is bound only the first time, and every withdrawal
		// uses the first card in the list.
		if (user.list("bank").isEmpty()) {
			confirm(BaseParam.WEB_ADD_BANK, "bank_code", "1", "bank_account", "6222020000001234");
		}
		confirm(BaseParam.WEB_TONEWCASH, "bank_id", String.valueOf(user.list("bank").get(0).get("id")), "money", money);
	}

	<T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	<T extends Activity> T startNext(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails with the intent (or "null") as message when nothing was started or another screen
		// was.
		assertTrue(String.valueOf(next), next != null && cls.getName().equals(next.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Clicks a view and names the screen it opened. */
	static String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Robolectric removes the intent it returns, so successive calls each see only their own
		// click; null means the click opened nothing.
		return next == null ? null : next.getComponent().getClassName();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows of a pull-to-refresh list, without its header and footer. */
	static int rows(ListView lv) {
		// 0 before any adapter is set. Example: 12 adapter items, 1 header, 1 footer give 10 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The view of data row i (after the list's header). */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** What the list does when the user pulls up at its end. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pullUp(PullToRefreshListView lv) throws Exception {
		// Reads the library's private listener field; renaming that field breaks every pull-up
		// test.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(lv)).onPullUpToRefresh(lv);
	}

	/** A pull-up that fails, then one that works: the second brings the page the first missed. */
	void failedPullAsksThePageAgain(PullToRefreshListView plv, int all) throws Exception {
		// Port 1 on loopback refuses the connection, so only this pull fails.
		BaseParam.URL_HOST = "http://127.0.0.1:1/";
		pullUp(plv);
		// Restored before idling, so the failing pull must have taken its URL when it was made;
		// the second pull needs the real host.
		BaseParam.URL_HOST = server.url();
		// Waits for the failure before pulling again, so the two pulls do not overlap.
		idleUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
		pullUp(plv);
		idleUntil(() -> rows(plv.getRefreshableView()) == all);
	}
}
