package com.rd.zwlc;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTabHost;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rd.zwlc.activity.LoginingAct;
import com.rd.zwlc.activity.MainTabAct;

/** The start, not a test (surefire skips the name): mvn -q test-compile exec:java@show */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.TabHostSetup.class)
public class ShowApp {
	@Test
	public void show() throws Exception {
		// setup() runs create, start and resume, so the splash screen is showing before the wait
		// begins.
		Activity splash = Robolectric.buildActivity(LoginingAct.class).setup().get();
		dump("Launched " + splash.getClass().getSimpleName(), splash);
		Intent next = null;
		// Polls up to 100 × 50 ms, which is 5 s, for the splash screen to start its next screen.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// Robolectric only records started intents, so MainTabAct is built here from the captured
		// one.
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class, next).setup().get();
		dump("Opened " + main.getClass().getSimpleName(), main);
		TabHost tabs = main.getTabHost();
		ShadowTabHost tabHost = shadowOf(tabs);
		// Tab content is not launched, so the current tab's activity is built from its intent.
		Intent home = shadowOf(tabHost.getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
		Activity first = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
		// Waits up to 200 × 50 ms, which is 10 s, for some list to show real rows.
		for (int i = 0; i < 200 && !loaded(first.getWindow().getDecorView()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		dump("Tab " + first.getClass().getSimpleName(), first);
	}

	private static boolean loaded(View v) {
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			// Only real rows count. A list of 2 items holding one header and one footer is not
			// loaded.
			return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (loaded(((ViewGroup) v).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void dump(String title, Activity a) {
		System.out.println("== " + title);
		dump(a.getWindow().getDecorView(), "");
	}

	private static void dump(View v, String indent) {
		// Views that are INVISIBLE or GONE are skipped together with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		// Views with no text or empty text print nothing, but their children are still visited.
		if (!text.isEmpty() && !text.equals(" \"\"")) {
			System.out.println(indent + v.getClass().getSimpleName() + text);
		}
		// A ListView is dumped through its adapter rather than its laid-out children, so rows off
		// screen still appear.
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			// end excludes footers. Since i also stops below 6, one header leaves rows 1 to 5 at
			// most.
			int end = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
			for (int i = list.getHeaderViewsCount(); i < end && i < 6; i++) {
				// Each row is built fresh with no recycled view.
				View row = list.getAdapter().getView(i, null, list);
				System.out.println(indent + "row " + i + ":");
				dump(row, indent + "  ");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	public static void main(String[] args) {
		// Running the test through JUnitCore lets exec:java start it as a program.
		Result r = JUnitCore.runClasses(ShowApp.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		// Robolectric's sandbox main thread is non-daemon: exec:java would wait for it forever
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
