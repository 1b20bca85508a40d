/*
 * Tests of the account safety overview, opened through SafetyBase.open so that the account info
 * has arrived first. The tests change the server's user record or the "settings" preferences
 * before opening, and that choice decides what each row shows and where a tap leads. Started
 * screens are read from Robolectric's queues: plain starts and starts for a result are kept apart,
 * and each read takes one entry off its queue. The gesture lock tests use confirmPassword, which
 * reads the toasts to tell a refused password from an accepted one.
 */
package com.rd.zwlc.safety;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.activity.center.*;
import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.lock.LockAct;
import com.rd.zwlc.lock.LockSetupAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;

import server.Store;

public class AccountSafeTest extends SafetyBase {

	/** Unset rows show their state and open their screens; identity needs a phone, the payment row a real name. */
	@Test
	public void unsetRowsOpenTheirScreens() throws Exception {
		String name = newName();
		loginAs(name, PWD);
		// With no phone the identity row must refuse and ask for a phone.
		server.store.userByName(name).phone = null;
		AccountSafeAct a = open().get();
		assertEquals("未认证", text(a, R.id.accountsafe_tv_identity));
		assertEquals("未绑定", text(a, R.id.accountsafe_tv_phone));
		assertEquals("未绑定", text(a, R.id.accountsafe_tv_email));
		assertEquals("未开通", text(a, R.id.accountsafe_tv_payment));
		a.findViewById(R.id.accountsafe_ll_identity).performClick();
		assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.accountsafe_ll_payment).performClick();
		assertEquals("请通过实名认证", ShadowToast.getTextOfLatestToast());
		// Neither refused tap started a screen, so this queue is still empty for the phone row's
		// check.
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.accountsafe_ll_phone).performClick();
		assertEquals(PhoneAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.accountsafe_ll_email).performClick();
		// The email row starts its screen for a result, so it is read from the other queue.
		assertEquals(EmailAdressAct.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
		a.findViewById(R.id.accountsafe_ll_amendlogin).performClick();
		assertEquals(ChangeLoginPwdAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Before the account info has come (here its request failed) the rows that need it open nothing and do not crash. */
	@Test
	public void rowsWaitForTheAccountInfo() throws Exception {
		loginAs(newName(), PWD);
		// Clears account info left in the static field by an earlier test, so no rows have info to
		// act on.
		BaseParam.REALINFOPARAM = null;
		// Points requests at an address where nothing answers, so the info request fails with the
		// network error toast.
		BaseParam.URL_HOST = "http://127.0.0.1:1/";
		// Built directly rather than through open(), because open() waits for the phone text,
		// which never comes here.
		AccountSafeAct a = Robolectric.buildActivity(AccountSafeAct.class).setup().get();
		idleUntil(() -> a.getString(R.string.network_err).equals(ShadowToast.getTextOfLatestToast()));
		for (int row : new int[] { R.id.accountsafe_ll_identity, R.id.accountsafe_ll_phone, R.id.accountsafe_ll_email, R.id.accountsafe_ll_payment }) {
			a.findViewById(row).performClick();
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		// Both queues are checked, because the email row starts its screen for a result.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	/** After the real name is given, the payment row opens the provider page; its confirm opens the account. */
	@Test
	public void paymentAccountOpensThroughProviderPage() throws Exception {
		String name = newName();
		loginAs(name, PWD);
		Store.User u = server.store.userByName(name);
		// The real name and card are set on the server before opening, so the info reply lets the
		// payment row go on.
		u.realname = "张三";
		u.card_id = "110101199001011234";
		ActivityController<AccountSafeAct> c = open();
		AccountSafeAct a = c.get();
		a.findViewById(R.id.accountsafe_ll_payment).performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(BaseParam.ACT_FORRESULT_REQUESTCODE_REALNAME, r.requestCode);
		String url = r.intent.getStringExtra(BaseParam.ACT_INTENT_PARAM_URL);
		assertTrue(url, url.contains(BaseParam.WEB_ADD_REAL_LIFO));
		ThirdPartyPaymentAct p = Robolectric.buildActivity(ThirdPartyPaymentAct.class, r.intent).setup().get();
		WebView web = p.findViewById(R.id.third_web_view);
		// server.confirm gives the URL the provider page would go to after confirming; giving it
		// to the page's client ends the activity with a result.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.confirm(url));
		assertTrue(p.isFinishing());
		// Hands the payment screen's result back to the overview, as Android would once that
		// screen finishes.
		shadowOf(a).receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		// Pausing and resuming makes the overview ask for the info again; the payment row then
		// shows "ZW" followed by the uid.
		c.pause().resume();
		idleUntil(() -> text(a, R.id.accountsafe_tv_payment).equals("ZW" + u.uid));
		assertEquals("张三", text(a, R.id.accountsafe_tv_identity));
		assertEquals("110101199001011234", text(a, R.id.accountsafe_tv_identity_cardid));
	}

	/** Turning the lock on checks the login password; the right one opens the gesture setup. */
	@Test
	public void gestureLockOnChecksPassword() throws Exception {
		loginAs(newName(), PWD);
		// Puts the login password in the settings in the form AppTools.encryption gives, before
		// the overview opens.
		settings().edit().putString("userPwd", AppTools.encryption(PWD)).commit();
		AccountSafeAct a = open().get();
		assertFalse(confirmPassword(a, "wrong1234"));
		assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(confirmPassword(a, PWD));
		Intent setup = shadowOf(a).getNextStartedActivity();
		assertEquals(LockSetupAct.class.getName(), setup.getComponent().getClassName());
		// The setup screen is started with the "mian" flag set.
		assertTrue(setup.getBooleanExtra("mian", false));
		assertTrue(a.isFinishing());
	}

	/** With a lock set, modify opens LockAct and turning it off with the password clears it. */
	@Test
	public void gestureLockModifyAndOff() throws Exception {
		String uid = loginAs(newName(), PWD).getUid();
		// isChecked set to true and a lock_key entry for this uid make the overview see an active
		// gesture lock.
		settings().edit().putString("userPwd", AppTools.encryption(PWD)).putBoolean("isChecked", true)
				.putString("lock_key_" + uid, "012").commit();
		AccountSafeAct a = open().get();
		View amend = a.findViewById(R.id.accountsafe_ll_amendgesture);
		// The modify row is shown only while a lock is set.
		assertEquals(View.VISIBLE, amend.getVisibility());
		amend.performClick();
		Intent modify = shadowOf(a).getNextStartedActivity();
		assertEquals(LockAct.class.getName(), modify.getComponent().getClassName());
		assertTrue(modify.getBooleanExtra("modify", false));
		// With the lock on, the same row and password turn it off; both the flag and this user's
		// key are then cleared.
		confirmPassword(a, PWD);
		assertFalse(settings().getBoolean("isChecked", true));
		assertNull(settings().getString("lock_key_" + uid, null));
		assertEquals(View.GONE, amend.getVisibility());
		// Turning the lock off starts no screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Logging out clears the stored login and returns the main tabs to home. */
	@Test
	public void logOutClearsLoginAndGoesHome() throws Exception {
		loginAs(newName(), PWD);
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		// Moves the main tabs away from tab 0, so the later check shows that logging out brings
		// them back.
		main.getTabHost().setCurrentTab(2);
		AccountSafeAct a = open().get();
		a.findViewById(R.id.accountsafe_btn_exit).performClick();
		// Logging out waits for the ensure button of its confirm dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		MyApplication app = (MyApplication) a.getApplication();
		assertNull(app.getLandParam());
		assertFalse(app.isLand);
		assertNull(settings().getString("uid", null));
		// The keys are read as the app writes them, including the spelling "uesrName".
		assertNull(settings().getString("uesrName", null));
		assertEquals(MainTabAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(a.isFinishing());
	}

	/** Taps the gesture row, types the password and confirms; true when no refusal toast came. */
	private static boolean confirmPassword(AccountSafeAct a, String pwd) {
		// Clears earlier toasts, so a refusal from a previous call is not counted again.
		ShadowToast.reset();
		a.findViewById(R.id.accountsafe_ll_gesture).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_et_input)).setText(pwd);
		d.findViewById(R.id.dialog_btn_ensure).performClick();
		// True when the latest toast is not the refusal, and also when no toast came at all.
		return !"密码不正确".equals(ShadowToast.getTextOfLatestToast());
	}
}
