/*
 * Tests of changing the login password and the pay password. Each test fills the three amend
 * fields through submit and then checks the toast, the server's stored password and, where it
 * matters, the "settings" preferences. login calls the server's login endpoint directly, without
 * any screen, to see which password the server now accepts. The pay password test then makes a
 * withdrawal with the new pay password and checks the balance on the server.
 */
package com.rd.zwlc.safety;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.ChangeLoginPwdAct;
import com.rd.zwlc.activity.center.ChangePayPwdAct;
import com.rd.zwlc.activity.center.PayPasswordAct;
import com.rd.zwlc.activity.center.WithdrawalDetailsAct;
import com.rd.zwlc.tools.AppTools;
import com.rd.zwlc.vo.BaseParam;

import server.StandInServer;
import server.Store;

public class PasswordTest extends SafetyBase {

	/** The new login password is what the stand-in now accepts, and both stored forms follow it. */
	@Test
	public void changeLoginPassword() throws Exception {
		String name = newName();
		loginAs(name, PWD);
		ChangeLoginPwdAct a = start(ChangeLoginPwdAct.class);
		submit(a, PWD, "new12345", "new12345");
		idleUntil(a::isFinishing);
		assertEquals("登陆密码已修改", ShadowToast.getTextOfLatestToast());
		// login returns the server's res_code: "1" for the new password, "0" for the old one.
		assertEquals("1", login(name, "new12345"));
		assertEquals("0", login(name, PWD));
		// The settings keep the new password under two keys: in plain text under "Pwd" and in
		// AppTools' encrypted form under "userPwd".
		assertEquals("new12345", settings().getString("Pwd", null));
		assertEquals(AppTools.encryption("new12345"), settings().getString("userPwd", null));
	}

	/** A new password of letters only and a mismatched repeat are refused on the device. */
	@Test
	public void loginPasswordBadFormatAndMismatchRefused() throws Exception {
		String name = newName();
		loginAs(name, PWD);
		ChangeLoginPwdAct a = start(ChangeLoginPwdAct.class);
		// Letters only break the format rule, so the device refuses it with no request.
		submit(a, PWD, "abcdefgh", "abcdefgh");
		assertEquals(a.getString(R.string.hint_new_pwd_format_error), ShadowToast.getTextOfLatestToast());
		submit(a, PWD, "new12345", "new12346");
		assertEquals(a.getString(R.string.register_et_err_pwd_again), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Neither refusal reached the server, so its password is unchanged.
		assertEquals(PWD, server.store.userByName(name).password);
	}

	/** A wrong old password is refused by the stand-in with its message. */
	@Test
	public void loginPasswordWrongOldRefused() throws Exception {
		String name = newName();
		loginAs(name, PWD);
		ChangeLoginPwdAct a = start(ChangeLoginPwdAct.class);
		submit(a, "wrong1234", "new12345", "new12345");
		// Here the refusal comes from the server's reply, so the test waits for the toast.
		idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(PWD, server.store.userByName(name).password);
	}

	/** After the pay password is changed, PayPasswordAct's withdrawal accepts the new one. */
	@Test
	public void changePayPasswordThenPay() throws Exception {
		String name = newName();
		loginAs(name, PWD);
		Store.User u = server.store.userByName(name);
		ChangePayPwdAct a = start(ChangePayPwdAct.class);
		// PWD is also given as the old pay password.
		submit(a, PWD, "pay12345", "pay12345");
		idleUntil(a::isFinishing);
		assertEquals("支付密码修改成功！", ShadowToast.getTextOfLatestToast());
		// Gives the user a balance of 500 and a bank row with id 7, matching the "bankId" extra
		// below.
		u.use_money = 500;
		u.list("bank").add(StandInServer.row("id", 7, "bank_name", "工商银行", "bank_account", "6222021234567890"));
		PayPasswordAct p = Robolectric.buildActivity(PayPasswordAct.class, new Intent(RuntimeEnvironment.getApplication(), PayPasswordAct.class)
				.putExtra("bankId", "7").putExtra("money", "100").putExtra("bankName", "工商银行").putExtra("bankNumber", "6222021234567890")).setup().get();
		((EditText) p.findViewById(R.id.pay_et_pwd)).setText("pay12345");
		p.findViewById(R.id.pay_btn_steps).performClick();
		idleUntil(p::isFinishing);
		assertEquals(WithdrawalDetailsAct.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		// Withdrawing 100 from 500 leaves 400.
		assertEquals(400, u.use_money, 0.001);
	}

	private static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/**
	 * Fills old, new and repeat, then taps the button; nothing waits here for a reply.
	 */
	private static void submit(Activity a, String old, String pwd, String again) {
		((EditText) a.findViewById(R.id.amend_et_old)).setText(old);
		((EditText) a.findViewById(R.id.amend_et_new)).setText(pwd);
		((EditText) a.findViewById(R.id.amend_et_again)).setText(again);
		a.findViewById(R.id.amend_btn).performClick();
	}

	private static String login(String name, String pwd) throws Exception {
		// Sends the login request straight to the server and reads only its res_code.
		return new JSONObject(server.call(BaseParam.URL_LAND, false, "username", name, "password", pwd)).optString("res_code");
	}
}
