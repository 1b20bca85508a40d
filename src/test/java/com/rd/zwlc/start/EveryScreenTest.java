/*
 * Opens every activity the app's manifest declares and checks that each one shows some content.
 * Before the loop, the test logs in and loads the account info and product 1's details from the
 * server, and puts that data into each screen's extras. Each screen is built with the extras from
 * its map entry, or with none if it has no entry; the main looper is then run for about 300 ms, so
 * early replies are handled. Failures are collected instead of thrown, so one broken screen does
 * not hide the others, and the final assert lists them all.
 */
package com.rd.zwlc.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.activity.ImageDisplayAct;
import com.rd.zwlc.activity.InvestContent2Act;
import com.rd.zwlc.activity.InvestContentAct;
import com.rd.zwlc.activity.InvestContentAct3;
import com.rd.zwlc.activity.InvestDetailAct;
import com.rd.zwlc.activity.InvestPicAct;
import com.rd.zwlc.activity.InvestRecordAct;
import com.rd.zwlc.activity.LoginAct;
import com.rd.zwlc.activity.ProtocolAct;
import com.rd.zwlc.activity.ResetLoginPwdAct;
import com.rd.zwlc.activity.TenderAct;
import com.rd.zwlc.activity.ToinvestAct;
import com.rd.zwlc.activity.ViewPagerAct;
import com.rd.zwlc.activity.center.ClubReturnPromoterAct;
import com.rd.zwlc.activity.center.PayPasswordAct;
import com.rd.zwlc.activity.center.RechargeSuccessAct;
import com.rd.zwlc.activity.center.TenderContentAct;
import com.rd.zwlc.activity.center.ThirdPartyPaymentAct;
import com.rd.zwlc.activity.center.UnbundlingBankCardAct;
import com.rd.zwlc.activity.center.VerificationCodeAct;
import com.rd.zwlc.activity.center.WebRecharge;
import com.rd.zwlc.activity.center.WebTender;
import com.rd.zwlc.activity.center.WithdrawalDetailsAct;
import com.rd.zwlc.lock.LockAct;
import com.rd.zwlc.lock.LockSetupAct;
import com.rd.zwlc.more.AnnouncementContentAct;
import com.rd.zwlc.more.HelpContentAct;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.LandParam;
import com.rd.zwlc.vo.ProductVo;
import com.rd.zwlc.vo.RealInfoParam;

public class EveryScreenTest extends AppTestBase {

	/** Every activity the manifest declares opens by its Intent, with the extras its callers put, and shows a view. */
	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		String name = newName();
		LandParam land = loginAs(name, "abc12345");
		// the account screens load the real info into BaseParam before opening the screens that read it
		JSONObject real = new JSONObject(server.call(BaseParam.URL_REAL_INFO, false, "uid", land.getUid(), "oauth_token", land.getOauth_token()));
		// Only the "real_info" object of the reply is turned into the static account info.
		BaseParam.REALINFOPARAM = new Gson().fromJson(real.getJSONObject("real_info").toString(), RealInfoParam.class);
		JSONObject info = new JSONObject(server.call(BaseParam.URL_INVEST_INFO, false, "id", "1", "fields", "detail"));
		// Product 1's details give the title, rate and images that several screens are started
		// with.
		ProductVo product = new Gson().fromJson(info.getJSONObject("content").toString(), ProductVo.class);
		// A short alias for the product id extra key.
		String pid = BaseParam.ACT_INTENT_PARAM_PROUCTID;
		Bundle pictures = new Bundle();
		// ViewPagerAct reads a bundle holding the image list and a start position, here the second
		// image.
		pictures.putStringArrayList("imgarray", new ArrayList<String>(Arrays.asList(product.getImg_array())));
		pictures.putInt("position", 1);

		// the extras each caller puts; a screen no caller opens gets the extras it reads
		Map<Class<?>, Intent> extras = new HashMap<Class<?>, Intent>();
		extras.put(LoginAct.class, new Intent().putExtra("isFromMain", false));
		extras.put(InvestContentAct.class, new Intent().putExtra(pid, 1).putExtra("title", product.getTitle()));
		extras.put(InvestContent2Act.class, new Intent().putExtra(pid, 1));
		extras.put(InvestContentAct3.class, new Intent().putExtra(pid, 1));
		extras.put(InvestDetailAct.class, new Intent().putExtra(pid, 1));
		extras.put(InvestPicAct.class, new Intent().putExtra(pid, 1));
		extras.put(InvestRecordAct.class, new Intent().putExtra(pid, 1).putExtra("apr", product.getApr()));
		extras.put(TenderAct.class, new Intent().putExtra(pid, 1));
		extras.put(TenderContentAct.class, new Intent().putExtra(pid, 1).putExtra(BaseParam.ACT_INTENT_PARAM_PROUCTID_TITLE, product.getTitle()));
		extras.put(ToinvestAct.class, new Intent().putExtra("productVo", product).putExtra("pwd", ""));
		extras.put(ViewPagerAct.class, new Intent().putExtra("bundle", pictures));
		// The image screen gets the first of product 1's images.
		extras.put(ImageDisplayAct.class, new Intent().putExtra("image", product.getImg_array()[0]));
		// The page URL is built from the server's root, the recharge path and the user's uid.
		extras.put(ThirdPartyPaymentAct.class, new Intent().putExtra(BaseParam.ACT_INTENT_PARAM_URL, server.url() + BaseParam.INVEST_RECHARG + "?uid=" + land.getUid())
				.putExtra(BaseParam.ACT_INTENT_PARAM_BARNAME, "充值"));
		extras.put(ProtocolAct.class, new Intent().putExtra("title", "服务条款").putExtra("url", BaseParam.URL_WEBBIEW));
		extras.put(ResetLoginPwdAct.class, new Intent().putExtra("session_id", "s1"));
		extras.put(RechargeSuccessAct.class, new Intent().putExtra("money", "100"));
		extras.put(WebRecharge.class, new Intent().putExtra("money", "100"));
		extras.put(WebTender.class, new Intent().putExtra("id", 1));
		extras.put(PayPasswordAct.class, new Intent().putExtra("bankId", "1").putExtra("money", "100").putExtra("bankName", "工商银行").putExtra("bankNumber", "6222000011112222"));
		extras.put(WithdrawalDetailsAct.class, new Intent().putExtra("bankName", "工商银行").putExtra("money", "100").putExtra("bankNumber", "6222000011112222"));
		extras.put(UnbundlingBankCardAct.class, new Intent().putExtra("id", 1).putExtra("position", 0));
		// The phone of the logged-in user, as the server has it.
		extras.put(VerificationCodeAct.class, new Intent().putExtra("phone", server.store.userByName(name).phone));
		extras.put(LockAct.class, new Intent().putExtra("modify", true));
		extras.put(LockSetupAct.class, new Intent().putExtra("mian", true));
		// Notice ids are looked up by code, so they match whatever the server holds.
		extras.put(AnnouncementContentAct.class, new Intent().putExtra("id", noticeId("web-notice")).putExtra("point", 1));
		extras.put(HelpContentAct.class, new Intent().putExtra("id", noticeId("xwmt")));

		Context app = RuntimeEnvironment.getApplication();
		// GET_ACTIVITIES makes the package info list the declared activities.
		ActivityInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		StringBuilder failures = new StringBuilder();
		for (ActivityInfo a : declared) {
			try {
				// asSubclass throws for a declared name that is not an Activity; the catch records
				// that as a failure.
				Class<? extends Activity> cls = Class.forName(a.name).asSubclass(Activity.class);
				// Copies the mapped intent, or an empty one when there is none, and points it at
				// the declared class.
				Intent intent = new Intent(extras.getOrDefault(cls, new Intent())).setClassName(app, a.name);
				Activity act = Robolectric.buildActivity(cls, intent).setup().get();
				// The loop runs the main looper every 20 ms for about 300 ms, so replies that
				// arrive from other threads are handled.
				for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(20)) {
					shadowOf(Looper.getMainLooper()).idle(); // the screen's first replies
				}
				// ClubReturnPromoterAct is empty in the first commit: it shows nothing of its own
				assertTrue("no content view", cls == ClubReturnPromoterAct.class
						|| ((ViewGroup) act.findViewById(android.R.id.content)).getChildCount() > 0);
			} catch (Throwable e) {
				// Throwable also catches the assert above, so a screen with no content is listed
				// rather than ending the test.
				failures.append('\n').append(a.name).append(" -> ").append(e);
			}
		}
		// The message gives the number of declared screens and one line for each one that failed.
		assertTrue(declared.length + " declared; these could not open:" + failures, failures.length() == 0);
	}

	private static String noticeId(String code) {
		// Returns the id of the first notice whose code matches; if none matches, get() throws
		// NoSuchElementException.
		return String.valueOf(server.store.list("notice").stream().filter(n -> code.equals(n.get("code"))).findFirst().get().get("id"));
	}
}
