/*
 * Exercises registration from the login screen. Step one checks the fields and the name and sends
 * a code; step two submits the code and logs in. fill types every field, ticks the agreement box
 * and taps get-code, so every test enters step one the same way. The tests then wait for the title
 * to change to the code prompt before step two. Failures are judged by toasts, by the code panel
 * staying hidden and by the store holding no code or user.
 */
package com.rd.zwlc.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.LoginAct;
import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.activity.ProtocolAct;
import com.rd.zwlc.activity.RegisterAct;
import com.rd.zwlc.activity.RegisterFinishAct;

import server.Store;

public class RegisterTest extends AppTestBase {

	private RegisterAct openRegister() {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		// The right-hand title button of the login screen leads to registration.
		login.findViewById(R.id.include_tv_right).performClick();
		return Robolectric.buildActivity(RegisterAct.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private void fill(RegisterAct a, String account, String pwd, String phone) {
		((EditText) a.findViewById(R.id.register_et_account)).setText(account);
		((EditText) a.findViewById(R.id.register_et_pwd)).setText(pwd);
		((EditText) a.findViewById(R.id.register_et_pwd_again)).setText(pwd);
		((EditText) a.findViewById(R.id.register_et_phone)).setText(phone);
		((CheckBox) a.findViewById(R.id.registered_box)).setChecked(true);
		a.findViewById(R.id.register_bnt_getcode).performClick();
	}

	private static String newPhone() {
		// Same eight-digit padding as the other phone helpers: id 5 gives "13900000005".
		return "139" + String.format("%08d", server.store.nextId());
	}

	/** Step 1 passes the name check, the code is sent and counts down, then register logs in and opens the main tabs and the finish page. */
	@Test
	public void registersAndLogsIn() throws Exception {
		RegisterAct a = openRegister();
		String name = newName(), phone = newPhone();
		fill(a, name, "abc12345", phone);
		TextView time = (TextView) a.findViewById(R.id.register_tv_time);
		TextView title = (TextView) a.findViewById(R.id.include_tv_title);
		idleUntil(() -> a.getString(R.string.register_inputcode).equals(title.getText().toString()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.register_ll_input_code).getVisibility());
		// The countdown starts at 60, so a label of 50 to 59 followed by the resend text shows
		// that it is ticking.
		idleUntil(() -> time.getText().toString().matches("5\\d" + a.getString(R.string.register_codeagain)));
		((EditText) a.findViewById(R.id.register_et_code)).setText(server.store.lastCode(phone));
		a.findViewById(R.id.register_bnt_finsh).performClick();
		idleUntil(() -> a.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Started activities come off the queue in order: the finish page first, then the main
		// tabs.
		assertEquals(RegisterFinishAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(MainTabAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		Store.User u = server.store.userByName(name);
		assertEquals("abc12345", u.password);
		assertEquals(phone, u.phone);
	}

	/** Ticks that queue up behind a busy main thread still end the countdown, and the code can be asked for again. */
	@Test
	public void countdownEndsWhenTicksQueueUp() throws Exception {
		RegisterAct a = openRegister();
		fill(a, newName(), "abc12345", newPhone());
		TextView time = (TextView) a.findViewById(R.id.register_tv_time);
		// Waits until the countdown is running before its field is changed.
		idleUntil(() -> time.getText().toString().endsWith(a.getString(R.string.register_codeagain)));
		// Sets the remaining-seconds field to 1 by reflection, so the next tick ends the
		// countdown.
		Field left = RegisterAct.class.getDeclaredField("time");
		left.setAccessible(true);
		left.setInt(a, 1);
		// Sleeping while the main looper does not run lets several ticks pile up; idle then runs
		// them back to back, and the label must still end on the resend text.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.register_codeagain_down), time.getText().toString());
		time.performClick();
		// Tapping the ended label requests a new code and restarts the count at 60.
		assertEquals("60" + a.getString(R.string.register_codeagain), time.getText().toString());
	}

	/** The terms link opens the agreement page, which shows the text the server serves. */
	@Test
	public void showsTerms() throws Exception {
		RegisterAct a = openRegister();
		a.findViewById(R.id.register_tv_protocol).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		ProtocolAct p = Robolectric.buildActivity(ProtocolAct.class, next).setup().get();
		TextView content = (TextView) p.findViewById(R.id.protocol_tv_content);
		// The agreement text is fetched from the server, so the view stays empty until the reply.
		idleUntil(() -> content.getText().length() > 0);
		assertTrue(content.getText().toString().contains("用户注册即表示同意本协议"));
	}

	@Test
	public void takenNameStopsAtStepOne() throws Exception {
		String name = newName();
		server.store.newUser(name, "abc12345", newPhone());
		RegisterAct a = openRegister();
		String phone = newPhone();
		fill(a, name, "abc12345", phone);
		idleUntil(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, a.findViewById(R.id.register_ll_input_code).getVisibility());
		// The name check fails before the send step, so no code was ever stored for this phone.
		assertNull(server.store.lastCode(phone));
	}

	/** Each failing field shows its message and sends nothing (every request shows the progress dialog first). */
	@Test
	public void fieldChecksSendNothing() throws Exception {
		RegisterAct a = openRegister();
		// Each row holds name, password, phone and the expected toast; the length message has the
		// entered length appended, so "abc" expects the message followed by 3.
		String[][] cases = { { "", "abc12345", "13900000000", a.getString(R.string.register_et_err_account) },
				{ "abc", "abc12345", "13900000000", a.getString(R.string.register_et_err_account_length) + 3 },
				{ "1abcd", "abc12345", "13900000000", a.getString(R.string.hint_user_name_error2) },
				{ "abcde", "", "13900000000", a.getString(R.string.register_et_err_pwd) },
				{ "abcde", "abcdefgh", "13900000000", a.getString(R.string.register_et_err_pwd_complex) },
				{ "abcde", "abc123", "13900000000", a.getString(R.string.register_et_err_pwd_length) },
				{ "abcde", "abc12345", "1390000", a.getString(R.string.register_et_err_phone) } };
		for (String[] c : cases) {
			// The same screen is refilled for each case, since a refused check leaves it in step
			// one.
			fill(a, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No dialog at all means no request was started.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, a.findViewById(R.id.register_ll_input_code).getVisibility());
	}

	/** In step 2 an empty code is refused locally and a wrong code is refused by the server: no user is made. */
	@Test
	public void wrongCodeRegistersNobody() throws Exception {
		RegisterAct a = openRegister();
		String name = newName(), phone = newPhone();
		fill(a, name, "abc12345", phone);
		TextView title = (TextView) a.findViewById(R.id.include_tv_title);
		idleUntil(() -> a.getString(R.string.register_inputcode).equals(title.getText().toString()));
		a.findViewById(R.id.register_bnt_finsh).performClick();
		// The toast is checked without waiting, which holds only because the empty code never
		// reaches the server.
		assertEquals(a.getString(R.string.register_et_err_code), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.register_et_code)).setText(server.store.lastCode(phone) + "1");
		a.findViewById(R.id.register_bnt_finsh).performClick();
		idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code must be followed by neither a stored user nor a started screen.
		assertNull(server.store.userByName(name));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
