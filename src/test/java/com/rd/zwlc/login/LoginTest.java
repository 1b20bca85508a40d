/*
 * Covers login, token expiry and the gesture lock across LoginAct, RegisterAct, the launch screen
 * LoginingAct, LockAct and LockSetupAct. Results are read from the app object, the "settings"
 * preferences and the test server's store. Screens that get started are seen through the
 * application's record of started Intents: started() consumes one and checks its class, and
 * relaunch() drains them, clears the login held in memory and starts LoginingAct to see which
 * screen it opens from preferences alone. draw() turns cell numbers into a touch gesture on
 * LockPatternView, so a pattern such as 0-1-2-5 is written as digits. A test must consume each
 * started Intent before it checks the next one.
 */
package com.rd.zwlc.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.LoginAct;
import com.rd.zwlc.activity.LoginingAct;
import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.activity.MyAccountAct;
import com.rd.zwlc.activity.RegisterAct;
import com.rd.zwlc.activity.center.AccountSafeAct;
import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.lock.LockAct;
import com.rd.zwlc.lock.LockPatternView;
import com.rd.zwlc.lock.LockSetupAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LandParam;

/**
 * Each test works with a fresh name from newName, so its user does not meet those of other tests
 * in the store.
 */
public class LoginTest extends AppTestBase {
	/**
	 * The Robolectric application cast to the app's own class, whose login state (isLand,
	 * getLandParam) the tests read and relaunch() resets.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/** The account tab sends a guest to LoginAct; the right password stores the login and opens the main tabs. */
	@Test
	public void loginFromAccountTab() throws Exception {
		String name = newName();
		// The phone number is "137" followed by the store's next id, so each new user gets its own
		// number.
		server.store.newUser(name, "abc12345", "137" + server.store.nextId());
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		// For a guest the account tab starts LoginAct instead of showing the account.
		main.findViewById(R.id.main_ll_account).performClick();
		Intent in = started(LoginAct.class);
		LoginAct login = Robolectric.buildActivity(LoginAct.class, in).setup().get();
		((EditText) login.findViewById(R.id.login_et_usename)).setText(name);
		((EditText) login.findViewById(R.id.login_et_pwd)).setText("abc12345");
		// Ticking "remember" makes the password persist, which is checked at the end by reopening
		// LoginAct with the same Intent.
		login.findViewById(R.id.login_ll_remember).performClick();
		login.findViewById(R.id.login_btn).performClick();
		// The login request is asynchronous, and the screen finishes only once the reply is
		// handled.
		idleUntil(login::isFinishing);
		started(MainTabAct.class);
		String uid = server.store.userByName(name).uid;
		assertTrue(app.isLand);
		// The token the app now holds must map, on the server, to this user's uid.
		assertEquals(uid, server.store.tokens.get(app.getLandParam().getOauth_token()).uid);
		assertEquals(uid, prefs().getString("uid", null));
		LoginAct again = Robolectric.buildActivity(LoginAct.class, in).setup().get();
		assertEquals("abc12345", ((EditText) again.findViewById(R.id.login_et_pwd)).getText().toString());
	}

	/** An empty field shows its error and sends nothing; a wrong password shows the server's message. */
	@Test
	public void loginErrors() throws Exception {
		String name = newName();
		server.store.newUser(name, "abc12345", "137" + server.store.nextId());
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		// With both fields empty, the user-name error is the one shown.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.login_et_err_usename), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_et_usename)).setText(name);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(login.getString(R.string.login_et_err_pwd), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		((EditText) login.findViewById(R.id.login_et_pwd)).setText("wrong123");
		login.findViewById(R.id.login_btn).performClick();
		// The wrong-password message comes back from the server, so the test waits for it instead
		// of reading it at once.
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(app.isLand);
	}

	/** A token the server no longer knows (code 4) shows the overdue dialog, whose OK opens LoginAct. */
	@Test
	public void unknownTokenShowsOverdueDialog() throws Exception {
		// Removing the token from the store means the server no longer knows it, which gives the
		// code-4 reply.
		server.store.tokens.remove(loginAs(newName(), "abc12345").getOauth_token());
		MyAccountAct account = openAccountTab();
		// Waits for a dialog that has the hint field, passing over any other dialog shown before
		// it.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_hint) != null);
		Dialog overdue = ShadowDialog.getLatestDialog();
		assertEquals(account.getString(R.string.login_overdue), ((TextView) overdue.findViewById(R.id.dialog_tv_hint)).getText().toString());
		overdue.findViewById(R.id.dialog_btn_ensure).performClick();
		started(LoginAct.class);
	}

	/** An expired token (code 3) is refreshed through URL_REPLACE and the request is sent again; a relaunch uses the new token. */
	@Test
	public void expiredTokenIsRefreshedAndRetried() throws Exception {
		String name = newName();
		LandParam land = loginAs(name, "abc12345");
		server.store.userByName(name).use_money = 100;
		server.store.tokens.get(land.getOauth_token()).expiresAt = 0;
		TextView usable = (TextView) openAccountTab().findViewById(R.id.myaccount_tv_invest_total);
		// The account tab reaches 100.00 only if the first request was retried after the token
		// refresh.
		idleUntil(() -> "100.00".equals(usable.getText().toString()));
		String token = app.getLandParam().getOauth_token();
		assertNotEquals(land.getOauth_token(), token);
		// relaunch() works from preferences alone, so finding the refreshed token afterwards shows
		// that the refresh was saved.
		assertEquals(MainTabAct.class, relaunch());
		assertEquals(token, app.getLandParam().getOauth_token());
		assertFalse(server.store.tokens.get(token).expired());
	}

	/** After RegisterAct's login a relaunch goes to the main tabs logged in as the new user. */
	@Test
	public void relaunchAfterRegisterIsLoggedIn() throws Exception {
		// The phone number is "139" followed by the id zero-padded to 8 digits, giving 11 digits;
		// for example, id 42 gives 13900000042.
		String name = newName(), phone = "139" + String.format("%08d", server.store.nextId());
		RegisterAct reg = Robolectric.buildActivity(RegisterAct.class).setup().get();
		((EditText) reg.findViewById(R.id.register_et_account)).setText(name);
		((EditText) reg.findViewById(R.id.register_et_pwd)).setText("abc12345");
		((EditText) reg.findViewById(R.id.register_et_pwd_again)).setText("abc12345");
		((EditText) reg.findViewById(R.id.register_et_phone)).setText(phone);
		((CheckBox) reg.findViewById(R.id.registered_box)).setChecked(true);
		reg.findViewById(R.id.register_bnt_getcode).performClick();
		// The store records the last code sent to each phone, and the test reads it back to fill
		// the code field.
		idleUntil(() -> server.store.lastCode(phone) != null);
		((EditText) reg.findViewById(R.id.register_et_code)).setText(server.store.lastCode(phone));
		reg.findViewById(R.id.register_bnt_finsh).performClick();
		idleUntil(reg::isFinishing);
		assertEquals(MainTabAct.class, relaunch());
		// After a relaunch the stored login must be the registered user's uid with a token the
		// server still knows.
		assertEquals(server.store.userByName(name).uid, app.getLandParam().getUid());
		assertNotNull(server.store.tokens.get(app.getLandParam().getOauth_token()));
	}

	/** From AccountSafeAct: the login password, then the same gesture twice, stored under lock_key_<uid>. */
	@Test
	public void setGestureFromAccountSafe() throws Exception {
		LandParam land = loginAs(newName(), "abc12345");
		// The gesture entry asks for the login password, so its encrypted form is stored under
		// userPwd before AccountSafeAct opens.
		prefs().edit().putString("userPwd", AppTools.encryption("abc12345")).commit();
		AccountSafeAct safe = openAccountSafe();
		safe.findViewById(R.id.accountsafe_ll_gesture).performClick();
		// The password goes straight into the activity's dialog field dia.et_input.
		safe.dia.et_input.setText("abc12345");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
		LockSetupAct setup = Robolectric.buildActivity(LockSetupAct.class, started(LockSetupAct.class)).setup().get();
		LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_setup_pattern);
		draw(view, 0, 1, 2, 5);
		// The same pattern is drawn a second time to confirm the first.
		draw(view, 0, 1, 2, 5);
		// The gesture is stored as its cell digits joined: 0, 1, 2, 5 gives "0125".
		assertEquals("0125", prefs().getString("lock_key_" + land.getUid(), null));
		assertEquals(setup.getString(R.string.lock_setup_success), ShadowToast.getTextOfLatestToast());
		started(MainTabAct.class);
	}

	/** Fewer than four points, then a second drawing unlike the first, are refused and nothing is stored. */
	@Test
	public void shortAndMismatchedGesturesAreRefused() throws Exception {
		LandParam land = loginAs(newName(), "abc12345");
		// Started directly with the "mian" extra set to true, as lockScreen() does for LockAct.
		LockSetupAct setup = Robolectric.buildActivity(LockSetupAct.class, new Intent(app, LockSetupAct.class).putExtra("mian", true)).setup().get();
		LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_setup_pattern);
		TextView hint = (TextView) setup.findViewById(R.id.lock_setup_hint);
		// Three points are below the four-point minimum.
		draw(view, 0, 1, 2);
		assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_too_short), hint.getText().toString());
		draw(view, 0, 1, 2, 5);
		// The second drawing ends on cell 4 instead of 5, so it does not match the first.
		draw(view, 0, 1, 2, 4);
		assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_again_wrong), hint.getText().toString());
		assertNull(prefs().getString("lock_key_" + land.getUid(), null));
		assertFalse(setup.isFinishing());
	}

	/** Changing the gesture from AccountSafeAct: LockAct checks the old one, then LockSetupAct takes the new one. */
	@Test
	public void changeGestureThroughLockAct() throws Exception {
		LandParam land = loginAs(newName(), "abc12345");
		// Seeds gesture 0125 and isChecked true before AccountSafeAct is opened.
		prefs().edit().putString("lock_key_" + land.getUid(), "0125").putBoolean("isChecked", true).commit();
		openAccountSafe().findViewById(R.id.accountsafe_ll_amendgesture).performClick();
		LockAct lock = Robolectric.buildActivity(LockAct.class, started(LockAct.class)).setup().get();
		// Drawing the old gesture correctly moves on to LockSetupAct.
		draw((LockPatternView) lock.findViewById(R.id.lock_pattern), 0, 1, 2, 5);
		LockSetupAct setup = Robolectric.buildActivity(LockSetupAct.class, started(LockSetupAct.class)).setup().get();
		LockPatternView view = (LockPatternView) setup.findViewById(R.id.lock_setup_pattern);
		draw(view, 3, 4, 5, 8);
		draw(view, 3, 4, 5, 8);
		assertEquals("3458", prefs().getString("lock_key_" + land.getUid(), null));
	}

	/**
	 * A login without "remember password", a gesture, a relaunch: LockAct opens, and the right gesture logs in
	 * again through URL_LAND, saves that login for the next launch and opens the main tabs.
	 */
	@Test
	public void relaunchWithGestureUnlocks() throws Exception {
		String name = newName();
		String uid = server.store.newUser(name, "abc12345", "137" + server.store.nextId()).uid;
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_usename)).setText(name);
		((EditText) login.findViewById(R.id.login_et_pwd)).setText("abc12345");
		login.findViewById(R.id.login_btn).performClick();
		idleUntil(login::isFinishing);
		// The gesture is stored for this uid after login, so the relaunch finds it and opens
		// LockAct.
		prefs().edit().putString("lock_key_" + uid, "0125").commit();
		assertEquals(LockAct.class, relaunch());
		// started(null) takes the next Intent without a class check; relaunch() has already
		// reported LockAct.
		LockAct lock = Robolectric.buildActivity(LockAct.class, started(null)).setup().get();
		draw((LockPatternView) lock.findViewById(R.id.lock_pattern), 0, 1, 2, 5);
		// The unlock logs in again through the server, so the test waits for LockAct to finish.
		idleUntil(lock::isFinishing);
		started(MainTabAct.class);
		String token = app.getLandParam().getOauth_token();
		assertEquals(uid, server.store.tokens.get(token).uid);
		assertEquals(token, new Gson().fromJson(prefs().getString("resultlijinduo", ""), LandParam.class).getOauth_token());
	}

	/** A splash left before it moves on opens nothing while the app is away, and moves on once it is back. */
	@Test
	public void leftSplashMovesOnOnlyWhenBack() throws Exception {
		// Drains the started Intents so that the null check below sees only what the splash
		// starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// The splash is set up and then paused and stopped, so it is in the background from the
		// start.
		ActivityController<LoginingAct> splash = Robolectric.buildActivity(LoginingAct.class).setup().pause().stop();
		// Sleeps 2 seconds of real time while the splash is stopped; nothing may be started during
		// that time.
		Thread.sleep(2000);
		assertNull(shadowOf(app).getNextStartedActivity());
		splash.restart().start().resume();
		// peek leaves the Intent in place for started() on the next line.
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		started(MainTabAct.class);
	}

	/** Each wrong gesture counts down; the fifth clears the login and opens LoginAct. */
	@Test
	public void wrongGestureCountsDownToLogin() throws Exception {
		LockAct lock = lockScreen();
		TextView hint = (TextView) lock.findViewById(R.id.lock_hint);
		LockPatternView view = (LockPatternView) lock.findViewById(R.id.lock_pattern);
		// left runs from 4 down to 1, the attempts still allowed after each wrong gesture, shown
		// between the two error strings; the first wrong gesture shows the error text, then 4,
		// then the second error text.
		for (int left = 4; left > 0; left--) {
			draw(view, 3, 4, 5, 8);
			assertEquals(lock.getString(R.string.lockpattern_error) + left + lock.getString(R.string.lockpattern_error01), hint.getText().toString());
		}
		// The fifth wrong gesture ends the countdown.
		draw(view, 3, 4, 5, 8);
		assertTrue(started(LoginAct.class).getBooleanExtra("isFormLock", false));
		assertEquals(lock.getString(R.string.lockpattern_error_login), ShadowToast.getTextOfLatestToast());
		// The uid is set to "" rather than removed, so the default null is not returned.
		assertEquals("", prefs().getString("uid", null));
	}

	/** "Forgot gesture" and "switch account" both clear the login and open LoginAct. */
	@Test
	public void forgotAndSwitchAccountOpenLogin() throws Exception {
		for (int link : new int[] { R.id.lock_forgot, R.id.lock_visitor }) {
			LockAct lock = lockScreen();
			lock.findViewById(link).performClick();
			// Both links ask for confirmation in a dialog first.
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ensure).performClick();
			started(LoginAct.class);
			assertTrue(lock.isFinishing());
			assertEquals("", prefs().getString("uid", null));
		}
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/** The most recent screen started, checked against the class expected (when given). */
	private Intent started(Class<?> cls) {
		// Consumes the Intent it returns, so each started screen can be checked only once.
		Intent in = shadowOf(app).getNextStartedActivity();
		assertNotNull(in);
		if (cls != null) {
			assertEquals(cls.getName(), in.getComponent().getClassName());
		}
		return in;
	}

	/** A new start of the app: only the preferences survive; returns the screen the launcher opens. */
	private Class<?> relaunch() throws Exception {
		// Drains earlier Intents so that the Intent peeked below is the one the launcher started.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// Clears the login held in memory, so the launch screen can decide only from preferences.
		app.setLandParam(null);
		app.isLand = false;
		BaseParam.uid = null;
		Robolectric.buildActivity(LoginingAct.class).setup();
		// peek leaves the Intent for a later started() call.
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return Class.forName(shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
	}

	private MyAccountAct openAccountTab() {
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		main.findViewById(R.id.main_ll_account).performClick();
		TabHost tabs = main.getTabHost();
		// The Intent of the tab that the account click selected.
		Intent in = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
		assertEquals(MyAccountAct.class.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(MyAccountAct.class, in).setup().get();
	}

	private AccountSafeAct openAccountSafe() throws Exception {
		// Cleared and then awaited, so the return shows that AccountSafeAct's info request has
		// completed.
		BaseParam.REALINFOPARAM = null;
		AccountSafeAct safe = Robolectric.buildActivity(AccountSafeAct.class).setup().get();
		idleUntil(() -> BaseParam.REALINFOPARAM != null);
		return safe;
	}

	/** A logged-in user with the gesture 0-1-2-5, on the lock screen as the launcher opens it. */
	private LockAct lockScreen() throws Exception {
		LandParam land = loginAs(newName(), "abc12345");
		prefs().edit().putString("lock_key_" + land.getUid(), "0125").commit();
		return Robolectric.buildActivity(LockAct.class, new Intent(app, LockAct.class).putExtra("mian", true)).setup().get();
	}

	/** Drags a finger over the cells (row*3+column) of the 3x3 grid and lifts it. */
	private static void draw(LockPatternView view, int... cells) {
		// The view must have been laid out, since the touch points come from its size.
		assertTrue(view.getWidth() > 0);
		// side is the cell size: the smaller dimension divided by 3, with the square grid centred
		// in the view.
		float side = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		// Runs cells.length + 1 times: DOWN on the first cell, MOVE on each cell after it, and UP
		// repeating the last cell; for 0, 1, 2, 5 that gives DOWN(0), MOVE(1), MOVE(2), MOVE(5),
		// UP(5).
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			// Column c % 3 and row c / 3; cell 5 is column 2 and row 1, touched at 2.5 and 1.5
			// cell sizes from the grid's corner.
			float x = (view.getWidth() - side * 3) / 2 + side * (c % 3 + 0.5f);
			float y = (view.getHeight() - side * 3) / 2 + side * (c / 3 + 0.5f);
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Every event shares the start time t as both its down time and its event time.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
		}
	}
}
