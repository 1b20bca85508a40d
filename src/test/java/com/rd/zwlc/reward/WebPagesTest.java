/*
 * Tests of two screens built on web pages. The activities page is checked for its title and for
 * its back arrow. The auto-tender test follows one round trip: the page is loaded with the user's
 * uid, the server takes the confirmation, the result URL goes through the activity's
 * WebViewClient, and the page's JavaScript bridge is called by reflection, as the page's script
 * would call it.
 */
package com.rd.zwlc.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.ActivityAct;
import com.rd.zwlc.activity.center.WebTender;
import com.rd.zwlc.vo.LandParam;

public class WebPagesTest extends AppTestBase {

	/** The activities page shows its title and its back arrow closes it. */
	@Test
	public void activitiesPage() {
		ActivityAct act = Robolectric.buildActivity(ActivityAct.class, new Intent(RuntimeEnvironment.getApplication(), ActivityAct.class)).setup().get();
		assertEquals("活动信息", ((TextView) act.findViewById(R.id.include_tv_title)).getText().toString());
		act.findViewById(R.id.include_iv_left).performClick();
		// The back arrow finishes the activity.
		assertTrue(act.isFinishing());
	}

	/** The auto-tender page is loaded for the user; once confirmed the server holds the setting and the result page's webReturn call goes back to it. */
	@Test
	public void autoTenderPageReportsThroughBridge() throws Exception {
		String name = newName();
		LandParam land = loginAs(name, "abc12345");
		WebTender act = Robolectric.buildActivity(WebTender.class, new Intent(RuntimeEnvironment.getApplication(), WebTender.class)).setup().get();
		WebView web = (WebView) act.findViewById(R.id.include_web_view);
		// Robolectric's WebView shadow records the URL the activity loaded; its uid parameter must
		// match the login.
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(land.getUid(), Uri.parse(url).getQueryParameter("uid"));
		// Puts the page in the shadow's history so that going back can return to it.
		shadowOf(web).pushEntryToHistory(url);
		// The server acts as the user confirming on this page: it stores the setting and returns
		// the URL the page would go to next.
		String result = server.confirm(url);
		assertNotNull(server.store.userByName(name).attrs.get("auto_tender"));
		// The result URL goes to the activity's own WebViewClient, as when the page navigates; the
		// asserts check that it is loaded and kept in the history.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, result);
		assertEquals(result, shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory(result);

		// The bridge is registered under the name "webReturn"; it is found through the shadow and
		// its method by reflection.
		Object bridge = shadowOf(web).getJavascriptInterface("webReturn");
		Method webReturn = bridge.getClass().getMethod("webReturn", String.class, String.class);
		// Pages can call only methods that carry @JavascriptInterface.
		assertNotNull(webReturn.getAnnotation(JavascriptInterface.class));
		webReturn.setAccessible(true);
		// Passes the res_code and res_msg query values from the result URL, as the page's script
		// would.
		webReturn.invoke(bridge, Uri.parse(result).getQueryParameter("res_code"), Uri.parse(result).getQueryParameter("res_msg"));
		// Runs whatever the bridge call queued on the main looper before the history is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(url, web.getOriginalUrl());
	}
}
