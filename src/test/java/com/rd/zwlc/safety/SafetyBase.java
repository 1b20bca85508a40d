/*
 * Shared base for the account safety tests, with the fixed password PWD used by every login here.
 * open goes the way a user would, through MyAccountAct's row, and returns the overview's
 * controller, so tests can pause and resume it to force a reload. text and settings read a
 * TextView's text and the app's "settings" preferences.
 */
package com.rd.zwlc.safety;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.MyAccountAct;
import com.rd.zwlc.activity.center.AccountSafeAct;

/** The account-safety overview as MyAccountAct opens it, and small lookups shared by this area's tests. */
abstract class SafetyBase extends AppTestBase {
	static final String PWD = "abc12345";

	/** Opens the overview from MyAccountAct's row and waits for URL_REAL_INFO. */
	ActivityController<AccountSafeAct> open() throws Exception {
		MyAccountAct my = Robolectric.buildActivity(MyAccountAct.class).setup().get();
		my.findViewById(R.id.myaccount_rl).performClick();
		// The overview is built from the intent MyAccountAct started, so it gets the same extras a
		// real tap gives it.
		ActivityController<AccountSafeAct> c = Robolectric.buildActivity(AccountSafeAct.class, shadowOf(my).getNextStartedActivity()).setup();
		// The phone text is filled only once the reply has been handled; it is empty before that.
		idleUntil(() -> text(c.get(), R.id.accountsafe_tv_phone).length() > 0);
		return c;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static SharedPreferences settings() {
		// The same named preferences file, in private mode, that the tests seed and check.
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
}
