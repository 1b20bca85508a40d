package com.rd.zwlc.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.ThirdPartyPaymentAct;
import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.vo.BaseParam;

import server.StandInServer;
import server.Store;

/** A logged-in user with money and cards, the provider page round trip, and small lookups shared by this area's tests. */
abstract class PayBase extends AppTestBase {
	static final String PWD = "abc12345";

	/** Logs a new user in with this usable balance and, if asked, one bound card (工商银行 ...1234). */
	Store.User user(double money, boolean card) throws Exception {
		String name = newName();
		loginAs(name, PWD);
		Store.User u = server.store.userByName(name);
		// Both fields are set so usable and total balance start equal; the recharge and withdraw
		// tests measure use_money from this figure.
		u.use_money = u.total = money;
		if (card) {
			u.list("bank").add(StandInServer.row("id", server.store.nextId(), "bank_name", "工商银行", "bank_account", "6222020000001234"));
		}
		return u;
	}

	static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * The provider page the caller opened for this request code: ThirdPartyPaymentAct shows it under its title, the
	 * page is confirmed, the activity finishes on the result page and its result goes back to the caller.
	 */
	String pay(Activity caller, int requestCode) throws Exception {
		// This consumes the started intent, so each page the caller opened can be handled by only
		// one call.
		IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(requestCode, r.requestCode);
		ThirdPartyPaymentAct p = Robolectric.buildActivity(ThirdPartyPaymentAct.class, r.intent).setup().get();
		String url = r.intent.getStringExtra(BaseParam.ACT_INTENT_PARAM_URL);
		WebView web = p.findViewById(R.id.third_web_view);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(r.intent.getStringExtra(BaseParam.ACT_INTENT_PARAM_BARNAME), text(p, R.id.include_tv_title));
		// Handing the confirmed URL to the page's WebViewClient is what brings
		// ThirdPartyPaymentAct to the result page; without it the page never finishes.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.confirm(url));
		assertTrue(p.isFinishing());
		// The caller gets onActivityResult only when the result is delivered here. Its toast and
		// its own finishing depend on this step.
		shadowOf(caller).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		return url;
	}

	/** Clicks the view until the dialog it opens (filled by a request) shows; returns that dialog's list. */
	ListView pick(Activity a, int viewId, int listId) throws Exception {
		// This is a one-element array so the lambda can hand the found list out.
		ListView[] list = new ListView[1];
		// The click repeats inside the wait because the dialog is filled by a request. The list is
		// kept only once the dialog is showing and holds it.
		idleUntil(() -> {
			a.findViewById(viewId).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && (list[0] = d.findViewById(listId)) != null;
		});
		return list[0];
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
