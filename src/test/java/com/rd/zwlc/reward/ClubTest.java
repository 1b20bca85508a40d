/*
 * Drives the money-club screens as they are reached from the account screen, whose club row opens
 * a different screen for each club state the server reports. clubRow and opens tap a row again and
 * again, taking the started intents off the queue, until the expected screen starts, because the
 * state arrives after the screen is built. approve writes a staff approval straight into the
 * user's attrs and tender list, and later checks read those attrs back.
 */
package com.rd.zwlc.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.MyAccountAct;
import com.rd.zwlc.activity.center.AuditClubAct;
import com.rd.zwlc.activity.center.ClubNameAct;
import com.rd.zwlc.activity.center.ClubReturnMemberAct;
import com.rd.zwlc.activity.center.ClubReturnPromoterAct;
import com.rd.zwlc.activity.center.MyMoneyClubAct;
import com.rd.zwlc.activity.center.NoClubAct;

import server.StandInServer;
import server.Store;

public class ClubTest extends AppTestBase {

	/** Launching a club confirms on the first tap and puts it under review; cancelling withdraws it and closes its dialog; the account's club row follows. */
	@Test
	public void clubIsLaunchedThenCancelled() throws Exception {
		String name = newName();
		loginAs(name, "abc12345");
		Store.User u = server.store.userByName(name);
		NoClubAct no = Robolectric.buildActivity(NoClubAct.class, clubRow(NoClubAct.class)).setup().get();
		// Kept so the wait below can tell a newly shown dialog from one left over from an earlier
		// screen.
		Dialog before = ShadowDialog.getLatestDialog();
		no.findViewById(R.id.launch_club).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		// A single tap on launch puts the club under review, with no further confirmation.
		assertEquals("audit", u.attrs.get("club"));
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_ensure).performClick();
		assertTrue(no.isFinishing());

		AuditClubAct audit = Robolectric.buildActivity(AuditClubAct.class, clubRow(AuditClubAct.class)).setup().get();
		audit.findViewById(R.id.tv_cancel_apply).performClick();
		// Confirms the cancellation in the dialog that the cancel link opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_enture_cancel_apply).performClick();
		idleUntil(audit::isFinishing);
		// The confirmation dialog must be dismissed, not just the screen closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(u.attrs.get("club"));
	}

	/** An approved club shows the club's and the user's tenders of yesterday; its rows open the name page and the promoter's or member's earnings. */
	@Test
	public void approvedClubShowsFiguresAndOpensItsPages() throws Exception {
		String name = newName();
		loginAs(name, "abc12345");
		Store.User promoter = server.store.userByName(name);
		// A second user, with an eleven-digit phone built like the other tests' phones.
		Store.User member = server.store.newUser(newName(), "abc12345", "139" + String.format("%08d", server.store.nextId()));
		approve(promoter, promoter, "100.00");
		// The member's club_id is the promoter's uid, so the club totals 100 plus 50, shown as
		// 150.00, while the promoter's own share is 100.00.
		approve(member, promoter, "50.00");

		MyMoneyClubAct club = Robolectric.buildActivity(MyMoneyClubAct.class, clubRow(MyMoneyClubAct.class)).setup().get();
		TextView clubAmount = (TextView) club.findViewById(R.id.club_yesterday_amount);
		TextView myAmount = (TextView) club.findViewById(R.id.my_yesterday_amount);
		idleUntil(() -> clubAmount.length() > 0 && myAmount.length() > 0);
		assertEquals("150.00", clubAmount.getText().toString());
		assertEquals("100.00", myAmount.getText().toString());
		club.findViewById(R.id.rl_club_name).performClick();
		assertEquals(ClubNameAct.class.getName(), shadowOf(club).getNextStartedActivity().getComponent().getClassName());
		// For the promoter, the earnings row leads to the promoter page.
		opens(club, R.id.rl_club_return, ClubReturnPromoterAct.class);

		// Logging in as the member makes the same row open the member's earnings page instead.
		loginAs(member.username, "abc12345");
		MyMoneyClubAct memberClub = Robolectric.buildActivity(MyMoneyClubAct.class, clubRow(MyMoneyClubAct.class)).setup().get();
		opens(memberClub, R.id.rl_club_return, ClubReturnMemberAct.class);
	}

	/** As the platform's staff would: the club is approved and the user made a tender yesterday. */
	private static void approve(Store.User u, Store.User promoter, String tender) {
		u.attrs.put("club", "have");
		u.attrs.put("club_id", promoter.uid);
		// Local midnight of today minus 3600 seconds is 23:00 yesterday, which lies in yesterday
		// whatever time the test runs.
		long yesterday = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 3600;
		// Amounts are kept as two-decimal strings, the same form the screen shows.
		u.list("tender").add(StandInServer.row("addtime", String.valueOf(yesterday), "account", tender));
	}

	/** Opens the account screen and waits until its club row (following the server's club state) opens the given screen. */
	private Intent clubRow(Class<? extends Activity> expected) throws Exception {
		MyAccountAct account = Robolectric.buildActivity(MyAccountAct.class, new Intent(RuntimeEnvironment.getApplication(), MyAccountAct.class)).setup().get();
		return opens(account, R.id.money_club, expected);
	}

	private Intent opens(Activity act, int row, Class<? extends Activity> expected) throws Exception {
		Intent[] next = new Intent[1];
		idleUntil(() -> {
			// Each pass clicks again so the row is retried after every server reply; each check
			// takes one started intent off the queue, so intents to other screens are dropped.
			act.findViewById(row).performClick();
			next[0] = shadowOf(act).getNextStartedActivity();
			// The class must match, since an earlier club state may have opened another screen.
			return next[0] != null && expected.getName().equals(next[0].getComponent().getClassName());
		});
		return next[0];
	}
}
