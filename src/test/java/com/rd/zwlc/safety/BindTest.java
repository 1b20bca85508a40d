/*
 * Tests of binding a phone and an email through the account safety overview and the screens it
 * opens. The phone tests send a code through the server, read it back from the server's store and
 * type it in. One test sets the countdown field by reflection and sleeps for real seconds, so that
 * timer ticks pile up or arrive after the screen is destroyed. The email tests check the refusal
 * made on the device, the result passed back to the overview, and a failed submit.
 */
package com.rd.zwlc.safety;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.AccountSafeAct;
import com.rd.zwlc.activity.center.EmailAdressAct;
import com.rd.zwlc.activity.center.PhoneAct;
import com.rd.zwlc.activity.center.RealNameAct;
import com.rd.zwlc.activity.center.VerificationCodeAct;
import com.rd.zwlc.vo.BaseParam;

import server.Store;

public class BindTest extends SafetyBase {

	/** PhoneAct refuses a wrong code, binds with the sent one, and the overview then shows the phone. */
	@Test
	public void phoneBindsAndOverviewShowsIt() throws Exception {
		Store.User u = unboundUser();
		// Builds a fresh 11-digit number from the store's next id, padded to 8 digits; for
		// example, id 42 gives "13900000042".
		String phone = "139" + String.format("%08d", server.store.nextId());
		ActivityController<AccountSafeAct> c = open();
		AccountSafeAct a = c.get();
		a.findViewById(R.id.accountsafe_ll_phone).performClick();
		PhoneAct p = Robolectric.buildActivity(PhoneAct.class, shadowOf(a).getNextStartedActivity()).setup().get();
		type(p, R.id.phone_et_phone, phone);
		// Tapping the countdown label asks for a code; the title changes once the reply has been
		// handled.
		p.findViewById(R.id.phone_tv_time).performClick();
		idleUntil(() -> text(p, R.id.include_tv_title).equals(p.getString(R.string.register_inputcode)));
		String code = server.store.lastCode(phone);
		// Picks a code that surely differs from the one sent: "111111" if the sent code is
		// "000000", else "000000".
		type(p, R.id.phone_et_code, code.equals("000000") ? "111111" : "000000");
		p.findViewById(R.id.register_bnt_finsh).performClick();
		idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The wrong code left the server's record unbound.
		assertNull(u.phone);
		type(p, R.id.phone_et_code, code);
		p.findViewById(R.id.register_bnt_finsh).performClick();
		idleUntil(p::isFinishing);
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, u.phone);
		// Pausing and resuming reloads the account info, so the phone row shows the new number.
		c.pause().resume();
		idleUntil(() -> text(a, R.id.accountsafe_tv_phone).equals(phone));
		a.findViewById(R.id.accountsafe_ll_identity).performClick();
		// With the phone bound, the identity row now opens the real name screen instead of
		// refusing.
		assertEquals(RealNameAct.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The code countdown ends when ticks pile up behind a busy screen, and stops when the screen is gone. */
	@Test
	public void phoneCountdownEndsAndStopsWithTheScreen() throws Exception {
		unboundUser();
		ActivityController<AccountSafeAct> c = open();
		c.get().findViewById(R.id.accountsafe_ll_phone).performClick();
		Intent phone = shadowOf(c.get()).getNextStartedActivity();
		PhoneAct p = Robolectric.buildActivity(PhoneAct.class, phone).setup().get();
		type(p, R.id.phone_et_phone, "139" + String.format("%08d", server.store.nextId()));
		p.findViewById(R.id.phone_tv_time).performClick();
		idleUntil(() -> text(p, R.id.include_tv_title).equals(p.getString(R.string.register_inputcode)));
		// The private countdown field is set by reflection, so the test need not wait out the
		// whole countdown.
		Field time = PhoneAct.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setInt(p, 1); // the last second
		// The main looper is not run while the thread sleeps, so the timer's ticks wait in its
		// queue and are then handled together.
		Thread.sleep(2500); // two ticks pass before the screen handles one
		// Even with ticks past the last second, the label must end on the resend text.
		idleUntil(() -> text(p, R.id.phone_tv_time).equals(p.getString(R.string.register_codeagain_down)));
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		// A later second must not change the ended label again.
		assertEquals(p.getString(R.string.register_codeagain_down), text(p, R.id.phone_tv_time));

		// A second phone screen is built from the same intent to check that the countdown stops
		// when the screen is destroyed.
		ActivityController<PhoneAct> pc = Robolectric.buildActivity(PhoneAct.class, phone).setup();
		type(pc.get(), R.id.phone_et_phone, "139" + String.format("%08d", server.store.nextId()));
		pc.get().findViewById(R.id.phone_tv_time).performClick();
		// The label as it reads right after the countdown starts.
		String shown = text(pc.get(), R.id.phone_tv_time);
		pc.pause().stop().destroy();
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		// An unchanged label after a full second means no tick touched the destroyed screen.
		assertEquals(shown, text(pc.get(), R.id.phone_tv_time));
	}

	/** VerificationCodeAct, started with a phone, sends the code through URL_ACCOUNT_PHONE and binds by GET. */
	@Test
	public void verificationCodeBindsPhone() throws Exception {
		Store.User u = unboundUser();
		String phone = "139" + String.format("%08d", server.store.nextId());
		VerificationCodeAct v = Robolectric.buildActivity(VerificationCodeAct.class,
				new Intent(RuntimeEnvironment.getApplication(), VerificationCodeAct.class).putExtra("phone", phone)).setup().get();
		v.findViewById(R.id.verification_btn_obtain).performClick();
		idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Types the code the server sent to that phone.
		type(v, R.id.verification_et_code, server.store.lastCode(phone));
		v.findViewById(R.id.verification_btn_steps).performClick();
		idleUntil(v::isFinishing);
		assertEquals("手机认证成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, u.phone);
	}

	/** A bad address is refused on the device; a good one is stored and the overview shows it. */
	@Test
	public void emailBindsAndOverviewShowsIt() throws Exception {
		String name = newName();
		loginAs(name, PWD);
		ActivityController<AccountSafeAct> c = open();
		AccountSafeAct a = c.get();
		a.findViewById(R.id.accountsafe_ll_email).performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		EmailAdressAct e = Robolectric.buildActivity(EmailAdressAct.class, r.intent).setup().get();
		type(e, R.id.address_et_mailbox, "abc@");
		e.findViewById(R.id.email_btn_submit).performClick();
		// The bad address is refused at once, with no request to wait for.
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(e, R.id.address_et_mailbox, "abc@example.com");
		e.findViewById(R.id.email_btn_submit).performClick();
		idleUntil(e::isFinishing);
		// The email screen reports success to the overview that started it for a result.
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		assertEquals("abc@example.com", server.store.userByName(name).email);
		// Hands the result back to the overview; the resume after it reloads the info that shows
		// the address.
		shadowOf(a).receiveResult(r.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		c.pause().resume();
		idleUntil(() -> text(a, R.id.accountsafe_tv_email).equals("abc@example.com"));
	}

	/** A failed submit tells the user so and keeps the screen open. */
	@Test
	public void emailSubmitFailureIsShown() throws Exception {
		loginAs(newName(), PWD);
		ActivityController<AccountSafeAct> c = open();
		c.get().findViewById(R.id.accountsafe_ll_email).performClick();
		EmailAdressAct e = Robolectric.buildActivity(EmailAdressAct.class, shadowOf(c.get()).getNextStartedActivityForResult().intent).setup().get();
		type(e, R.id.address_et_mailbox, "abc@example.com");
		// The host is changed only after the screen has opened, so only the submit request fails.
		BaseParam.URL_HOST = "http://127.0.0.1:1/";
		e.findViewById(R.id.email_btn_submit).performClick();
		idleUntil(() -> e.getString(R.string.http_err).equals(ShadowToast.getTextOfLatestToast()));
		// A failed request keeps the screen open.
		assertFalse(e.isFinishing());
	}

	/** A logged-in user whose phone is not bound yet. */
	private Store.User unboundUser() throws Exception {
		String name = newName();
		loginAs(name, PWD);
		Store.User u = server.store.userByName(name);
		// Clears the phone on the server's record, so the overview sees it as unbound.
		u.phone = null;
		return u;
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
