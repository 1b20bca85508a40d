/*
 * Drives the real-name screens through their UI and checks what ends up in the store. The
 * provider-page flow goes through pay, which returns the URL the screen opened. The photo flow
 * hands files back as activity results, then reads the user's record back over URL_REAL_INFO. The
 * last test feeds the picker's result through a registered media provider whose cursors give no
 * path. Each test starts from user(0, false), so the screens act on an account the test can
 * inspect.
 */
package com.rd.zwlc.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.ApproveRealAct;
import com.rd.zwlc.activity.center.RealNameAct;
import com.rd.zwlc.vo.BaseParam;
import com.rd.zwlc.vo.RealInfoParam;

import server.Store;

public class RealNameTest extends PayBase {

	/** RealNameAct opens the provider page with the name and id number; its confirm verifies the user and the screen closes on the result. */
	@Test
	public void realNameThroughProviderPage() throws Exception {
		Store.User u = user(0, false);
		RealNameAct a = Robolectric.buildActivity(RealNameAct.class).setup().get();
		type(a, R.id.real_et_name, "张三");
		type(a, R.id.real_et_nmb, "110101199001011234");
		a.findViewById(R.id.real_btn_submit).performClick();
		// pay answers the provider request for this request code and returns the URL that was
		// loaded; the trailing "?" checks that WEB_ADD_REAL_LIFO was opened with a query string.
		assertTrue(pay(a, BaseParam.ACT_FORRESULT_REQUESTCODE_REALNAME).contains(BaseParam.WEB_ADD_REAL_LIFO + "?"));
		assertEquals("支付账户开通成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Once the provider confirms, the store holds "ZW" followed by the uid, so uid 7 would
		// give "ZW7".
		assertEquals("ZW" + u.uid, u.attrs.get("trust_api_id"));
		assertEquals("张三", u.realname);
	}

	/** ApproveRealAct refuses a missing photo; with both, the multipart upload stores them and URL_REAL_INFO reports the user verified. */
	@Test
	public void approveWithPhotos() throws Exception {
		Store.User u = user(0, false);
		BaseParam.REALINFOPARAM = new RealInfoParam(); // loaded by the account screens before this one
		ApproveRealAct a = Robolectric.buildActivity(ApproveRealAct.class).setup().get();
		type(a, R.id.real_et_name, "李四");
		// Opens the type chooser and clicks the entry at position 1; that entry is shown as 身份证
		// and stored below as card_type "1".
		pick(a, R.id.real_rl_type, R.id.repayment_list).performItemClick(null, 1, 1);
		assertEquals("身份证", text(a, R.id.real_tv_type));
		type(a, R.id.real_et_card, "110101199001011234");
		File front = photo(a, R.id.real_iv_front, "front");
		// Only the front photo is set at this point, so the submit must stop at the local image
		// check.
		a.findViewById(R.id.real_btn).performClick();
		assertEquals(a.getString(R.string.real_image_err), ShadowToast.getTextOfLatestToast());
		photo(a, R.id.real_iv_verso, "verso");
		a.findViewById(R.id.real_btn).performClick();
		// The upload does not finish inside the click, so the screen is polled until it closes.
		idleUntil(() -> a.isFinishing());
		assertEquals("实名资料已提交", ShadowToast.getTextOfLatestToast());
		// The store keeps the raw uploaded bytes, which must equal the temp file that photo wrote
		// for "front".
		assertArrayEquals(Files.readAllBytes(front.toPath()), (byte[]) u.attrs.get("card_pic_f"));
		assertEquals("1", u.attrs.get("card_type"));
		// Reads the verification state back through the same endpoint the app uses, with the
		// session's oauth token.
		JSONObject info = new JSONObject(server.call(BaseParam.URL_REAL_INFO, true, "uid", u.uid, "oauth_token",
				app().getLandParam().getOauth_token())).getJSONObject("real_info");
		assertEquals(1, info.getInt("name_status"));
		assertEquals("李四", info.getString("realname"));
	}

	/** A picked image the gallery finds no row or no path for leaves the photo empty; the cursor is closed. */
	@Test
	public void pickedImageNotFound() throws Exception {
		user(0, false);
		ApproveRealAct a = Robolectric.buildActivity(ApproveRealAct.class).setup().get();
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// The first cursor has the DATA column but no rows; the second has a row but only an _id
		// column, so neither yields a file path.
		MatrixCursor[] cursors = { new MatrixCursor(new String[] { MediaStore.Images.Media.DATA }), new MatrixCursor(new String[] { "_id" }) };
		cursors[1].addRow(new Object[] { 1 });
		// A one-element array lets the anonymous provider read whichever cursor the loop set last.
		MatrixCursor[] next = new MatrixCursor[1];
		// Every query on the "media" authority is answered with next[0], so each pick below sees
		// exactly one prepared cursor.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] args, String order) { return next[0]; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] args) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] args) { return 0; }
		});
		for (MatrixCursor c : cursors) {
			next[0] = c;
			a.findViewById(R.id.real_iv_front).performClick();
			// Answers the chooser that the click started with RESULT_OK and the content URI, as
			// the gallery would.
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
			// The screen must close the cursor even when it finds nothing usable in it.
			assertTrue(c.isClosed());
		}
	}

	/** Taps the photo and hands back a picked file, as the gallery does. */
	private File photo(ApproveRealAct a, int id, String content) throws Exception {
		File f = File.createTempFile(content, ".jpg");
		// The file's bytes are the content string itself, so a later check can compare the upload
		// with it.
		Files.write(f.toPath(), content.getBytes());
		a.findViewById(id).performClick();
		IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		return f;
	}
}
