package com.rd.zwlc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TabHost;

import com.rd.zwlc.custom.MyApplication;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LandParam;

import server.StandInServer;

/** Starts the stand-in server in-process once and points the app at it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.TabHostSetup.class)
public abstract class AppTestBase {
	/**
	 * Robolectric's TabActivity hands out a TabHost without the layout's tabs: its setup() has nothing to
	 * set up. As on a device, the first tab added becomes current and choosing the current tab again is no change.
	 */
	@Implements(TabHost.class)
	public static class TabHostSetup extends ShadowTabHost {
		@Implementation
		protected void setup() {
		}

		@Override
		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			super.addTab(spec);
			// Only the first tab added moves the current index from -1 to 0. Later tabs leave it
			// as it is.
			if (getCurrentTab() == -1) {
				super.setCurrentTab(0);
			}
		}

		@Override
		@Implementation
		protected void setCurrentTab(int index) {
			// Selecting the tab that is already current does not re-run the tab switch.
			if (index != getCurrentTab()) {
				super.setCurrentTab(index);
			}
		}
	}

	protected static StandInServer server;
	/**
	 * Static, so names from successive calls in one run differ even if nanoTime repeats.
	 */
	private static int names;
	/** Screens made in this test: a countdown on a real-time Timer is stopped after it, or its ticks reach later tests. */
	private final List<Activity> screens = new ArrayList<Activity>();

	@Before
	public void recordScreens() {
		// Every activity created during the test is recorded for stopTimers, including ones
		// started by other screens.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				screens.add(a);
			}

			public void onActivityStarted(Activity a) {
			}

			public void onActivityResumed(Activity a) {
			}

			public void onActivityPaused(Activity a) {
			}

			public void onActivityStopped(Activity a) {
			}

			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}

			public void onActivityDestroyed(Activity a) {
			}
		});
	}

	@After
	public void stopTimers() throws Exception {
		// Five rounds of 20 ms give about 100 ms in all, with the looper drained after each round.
		for (int i = 0; i < 5; i++) { // replies still on their way land in this test
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (Activity a : screens) {
			// Only fields declared on the activity's own class are scanned. A Timer held in a
			// superclass field is not reached.
			for (Field field : a.getClass().getDeclaredFields()) {
				// This is an exact type match, so a field declared as a Timer subclass is skipped.
				if (field.getType() == Timer.class) {
					// Private fields need this before get() will read them.
					field.setAccessible(true);
					if (field.get(a) != null) {
						((Timer) field.get(a)).cancel();
					}
				}
			}
		}
	}

	@Before
	public void pointAtServer() throws Exception {
		// The server is started once per JVM and shared by all tests. URL_HOST is reassigned
		// before every test, so a test that changed it cannot affect the next one.
		if (server == null) {
			// Port 0 lets the system choose a free port, and url() reports the chosen one.
			server = new StandInServer(0).start();
		}
		BaseParam.URL_HOST = server.url();
	}

	/** Loops the main looper until the condition holds (a reply from a background request has come). */
	protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 10000 ms with a check every 20 ms, which is about 500 tries before the
		// assertion fails.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so a reply that arrives right at the
			// end still passes.
			assertTrue("timed out waiting for the reply", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static String newName() {
		// For example, nanoTime 123456789012 % 100000000 is 56789012, which with names at 0 gives
		// "user567890120". The counter keeps names unique within one run.
		return "user" + System.nanoTime() % 100000000 + (names++);
	}

	/** Registers a user on the server, logs in through URL_LAND and stores the login as LoginAct does. */
	protected LandParam loginAs(String name, String pwd) throws Exception {
		// An existing user is reused, so a test can log in under the same name twice without
		// registering again.
		if (server.store.userByName(name) == null) {
			// The phone is "138" plus the next id padded to 8 digits. Id 42, for example, gives
			// 13800000042, which is 11 digits.
			server.store.newUser(name, pwd, "138" + String.format("%08d", server.store.nextId()));
		}
		String json = server.call(BaseParam.URL_LAND, false, "username", name, "password", pwd);
		// res_code "1" means success. On failure, the raw reply becomes the assertion message.
		assertTrue(json, "1".equals(new JSONObject(json).optString("res_code")));
		// Gson fills LandParam by field name, so the reply keys must match its fields.
		LandParam land = new com.google.gson.Gson().fromJson(json, LandParam.class);
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setLandParam(land);
		app.isLand = true;
		BaseParam.uid = land.getUid();
		// These keys and values mirror what LoginAct stores, spelling included. commit() writes
		// synchronously, so the next read sees them.
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("uid", land.getUid())
				.putString("uesrName", name).putString("Pwd", pwd).putString("userPwd", AppTools.encryption(pwd))
				.putString("resultlijinduo", json).commit();
		return land;
	}
}
