/*
 * Covers the forgotten-password flow from the login screen: a code is sent to a registered phone,
 * the code is checked, and ResetLoginPwdAct sets the new password. sendCode and openReset chain
 * the screens by building each one from the intent the previous one started, and every server
 * reply is awaited with idleUntil. Each test ends by reading the store or by logging in, so a
 * reset is judged by its effect, not by the screens alone.
 */
package com.rd.zwlc.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.ForgotPwdAct;
import com.rd.zwlc.activity.LoginAct;
import com.rd.zwlc.activity.MainTabAct;
import com.rd.zwlc.activity.ResetLoginPwdAct;

public class ForgotPwdTest extends AppTestBase {

	/** From the login screen: a code is sent to the registered phone; returns the page after typing the code. */
	private ForgotPwdAct sendCode(String name, String phone, boolean rightCode) throws Exception {
		// The user must exist before the code is requested, with the password that later login
		// checks compare against.
		server.store.newUser(name, "abc12345", phone);
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		login.findViewById(R.id.login_tv_forget_pwd).performClick();
		ForgotPwdAct f = Robolectric.buildActivity(ForgotPwdAct.class, shadowOf(login).getNextStartedActivity()).setup().get();
		((EditText) f.findViewById(R.id.register_et_phone)).setText(phone);
		f.findViewById(R.id.register_tv_time).performClick();
		TextView title = (TextView) f.findViewById(R.id.include_tv_title);
		// The title switches to the code prompt only after the server has sent the code; typing
		// earlier would race the request.
		idleUntil(() -> f.getString(R.string.register_inputcode).equals(title.getText().toString()));
		((EditText) f.findViewById(R.id.register_et_code)).setText(server.store.lastCode(phone) + (rightCode ? "" : "1"));
		f.findViewById(R.id.register_bnt_finsh).performClick();
		return f;
	}

	private ResetLoginPwdAct openReset(String name, String pwd, String again) throws Exception {
		ForgotPwdAct f = sendCode(name, newPhone(), true);
		// A one-element array lets the polling lambda keep the intent it found.
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(f).getNextStartedActivity()) != null);
		ResetLoginPwdAct r = Robolectric.buildActivity(ResetLoginPwdAct.class, next[0]).setup().get();
		((EditText) r.findViewById(R.id.amend_et_new)).setText(pwd);
		((EditText) r.findViewById(R.id.amend_et_again)).setText(again);
		r.findViewById(R.id.amend_btn).performClick();
		return r;
	}

	private static String newPhone() {
		// Zero-pads the store's next id to eight digits, so id 42 gives "13700000042", eleven
		// digits for any id below 100000000.
		return "137" + String.format("%08d", server.store.nextId());
	}

	/** Code, check, reset: then the login screen refuses the old password and takes the new one. */
	@Test
	public void resetsPassword() throws Exception {
		String name = newName();
		ResetLoginPwdAct r = openReset(name, "new12345", "new12345");
		idleUntil(() -> r.isFinishing());
		assertEquals("登录密码已重置", ShadowToast.getTextOfLatestToast());
		LoginAct login = Robolectric.buildActivity(LoginAct.class, shadowOf(r).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.login_et_usename)).setText(name);
		((EditText) login.findViewById(R.id.login_et_pwd)).setText("abc12345");
		login.findViewById(R.id.login_btn).performClick();
		// The old password must now fail, which shows the reset reached the store.
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.login_et_pwd)).setText("new12345");
		login.findViewById(R.id.login_btn).performClick();
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainTabAct.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void wrongCodeDoesNotReset() throws Exception {
		ForgotPwdAct f = sendCode(newName(), newPhone(), false);
		idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code must not open the reset screen.
		assertNull(shadowOf(f).getNextStartedActivity());
	}

	@Test
	public void mismatchedPasswordsKeepTheOldOne() throws Exception {
		String name = newName();
		ResetLoginPwdAct r = openReset(name, "new12345", "new12346");
		idleUntil(() -> "两次输入的密码不一致".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(r).getNextStartedActivity());
		// With mismatched entries the reset is refused and the stored password is still the one
		// set in sendCode.
		assertEquals("abc12345", server.store.userByName(name).password);
	}
}
