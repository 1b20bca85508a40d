/*
 * Drives the "more" tab and its neighbours in Robolectric by building real activities, clicking
 * their views and then reading what each click left behind: the next started Intent, the latest
 * dialog or the latest toast. openMoreTab is the shared way in, taking MoreAct's Intent from the
 * main tabs' TabHost. checkShareSheet is reused by both the current and the older MoreAct. The
 * logout tests rely on loginAs having stored a login in the application and its "settings"
 * preferences before the tab opens.
 */
package com.rd.zwlc.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.LoginAct;
import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.activity.center.ActivityAct;
import com.rd.zwlc.custom.MyApplication;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

/** The "more" tab: about, the update row, sharing, logging out; the main tabs' exit; the older MoreAct. */
public class MoreTest extends AppTestBase {

	/** The main tabs' fourth tab, built from its Intent. */
	static MoreAct openMoreTab() {
		// setup() takes MainTabAct through create, start and resume, so its TabHost and tab specs
		// exist before they are read.
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		// The tab spec is found by the personal_center string used as its tag, and its content
		// Intent is the exact one MoreAct is built with here.
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(main.getString(R.string.personal_center))).getContentAsIntent();
		return Robolectric.buildActivity(MoreAct.class, tab).setup().get();
	}

	/** The sheet that is showing lists the seven targets with their icons, and its cancel closes it. */
	static void checkShareSheet() {
		// getLatestDialog gives the dialog shown most recently, so this check has to run straight
		// after the click that opens the sheet.
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		GridView gv = (GridView) sheet.findViewById(R.id.more_gv);
		String[] names = { "手机短信", "新浪微博", "微信", "朋友圈", "邮件", "QQ好友", "二维码" };
		assertEquals(names.length, gv.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			// Each row is inflated with no convertView; index 1 of getCompoundDrawables is the top
			// drawable, so every icon must sit above its label.
			TextView item = (TextView) gv.getAdapter().getView(i, null, gv);
			assertEquals(names[i], item.getText().toString());
			assertNotNull(item.getCompoundDrawables()[1]);
		}
		sheet.findViewById(R.id.dialog_sharer_tv_cancel).performClick();
		assertFalse(sheet.isShowing());
	}

	@Test
	public void aboutShowsVersionAndDials() {
		MoreAct more = openMoreTab();
		more.findViewById(R.id.more_tv_about).performClick();
		AboutAct about = Robolectric.buildActivity(AboutAct.class, shadowOf(more).getNextStartedActivity()).setup().get();
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.about_tv_version)).getText().toString());
		about.findViewById(R.id.about_ll_phone).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL with a tel: URI built from about_phonenum opens the dialer with the number
		// filled in, without placing a call.
		assertEquals("tel:" + about.getString(R.string.about_phonenum), dial.getDataString());
	}

	@Test
	public void updateRowShowsVersionAndNoUpdate() {
		MoreAct more = openMoreTab();
		assertEquals("当前版本：1.0", ((TextView) more.findViewById(R.id.more_tv_update)).getText().toString());
		more.findViewById(R.id.more_ll_update).performClick();
		assertEquals(more.getString(R.string.more_update_no), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSheetListsTargets() {
		MoreAct more = openMoreTab();
		// Unlike the older MoreAct tested at the end, this layout has no activity row, so
		// findViewById returns null.
		assertNull(more.findViewById(R.id.more_tv_activity));
		more.findViewById(R.id.more_tv_share).performClick();
		checkShareSheet();
	}

	/** Confirming the exit dialog clears the login; the new main tabs treat the user as a guest. */
	@Test
	public void logoutClearsLogin() throws Exception {
		loginAs(newName(), "abc12345");
		MoreAct more = openMoreTab();
		more.findViewById(R.id.accountsafe_btn_exit).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals(more.getString(R.string.more_dialog_exit), ((TextView) hint.findViewById(R.id.dialog_tv_hint)).getText().toString());
		hint.findViewById(R.id.dialog_btn_ensure).performClick();

		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Logout is checked in three places: the application's login parameter, its isLand flag
		// and the "uesrName" entry of the "settings" preferences.
		assertNull(app.getLandParam());
		assertFalse(app.isLand);
		assertNull(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("uesrName", null));
		assertEquals("您已成功退出当前帐号！", ShadowToast.getTextOfLatestToast());
		assertTrue(more.isFinishing());
		// The MainTabAct started on logout is built from that Intent, so the guest state is
		// checked on a fresh screen whose account entry must start LoginAct.
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class, shadowOf(more).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.main_ll_account).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutCancelKeepsLogin() throws Exception {
		// The uid from login is kept to compare with the stored one after cancelling.
		String uid = loginAs(newName(), "abc12345").getUid();
		MoreAct more = openMoreTab();
		more.findViewById(R.id.accountsafe_btn_exit).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		hint.findViewById(R.id.dialog_btn_cancel).performClick();
		assertFalse(hint.isShowing());
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertNotNull(app.getLandParam());
		assertEquals(uid, app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("uid", null));
	}

	@Test
	public void backTwiceExits() {
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		// The first back press only shows the home_exit toast; the second follows at once, with no
		// time advanced, and counts as the repeat that finishes the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.home_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		// Exiting also kills the process; ShadowProcess records the kill for the current pid
		// instead of ending the test run.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** The older copy opens by its Intent; its activity row opens ActivityAct, its share row the sheet; a reported update shows its icon. */
	@Test
	public void olderMoreActOpens() throws Exception {
		loginAs(newName(), "abc12345");
		// This older MoreAct shares its simple name with the MoreAct of this package, so its class
		// is written out in full.
		com.rd.zwlc.activity.MoreAct old = Robolectric.buildActivity(com.rd.zwlc.activity.MoreAct.class,
				new Intent(RuntimeEnvironment.getApplication(), com.rd.zwlc.activity.MoreAct.class)).setup().get();
		old.findViewById(R.id.more_tv_activity).performClick();
		assertEquals(ActivityAct.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
		old.findViewById(R.id.more_tv_share).performClick();
		checkShareSheet();
		// UmengUpdateAgent's static field "listener" must have been set while the older MoreAct
		// was built; onUpdateReturned(0, null) is the reply this test treats as a reported update.
		ReflectionHelpers.<UmengUpdateListener>getStaticField(UmengUpdateAgent.class, "listener").onUpdateReturned(0, null);
		assertEquals(View.VISIBLE, old.findViewById(R.id.more_iv_update).getVisibility());
	}
}
