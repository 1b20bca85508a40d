/*
 * Tests the quick borrow application form: a borrow type chosen from a list the server loads, an
 * amount, an explanation and a remark the local checks do not require, submitted with the title's
 * right-hand button. Local checks run in a fixed order and each stops the submit with a toast, so
 * refusedInputs fixes one field per step. A zero amount passes them and is refused by the server.
 * Stored applications are read back from the user's apply list.
 */
package com.rd.zwlc.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rd.zwlc.AppTestBase;
import com.rd.zwlc.R;
import com.rd.zwlc.activity.center.RapidApplyAct;
import com.rd.zwlc.vo.BaseParam;

public class RapidApplyTest extends AppTestBase {

	/** The form shows the user's name and 提交; a borrow type picked from the server's list, an amount and an explanation: the application is stored and the screen closes. */
	@Test
	public void applicationIsStored() throws Exception {
		String name = newName();
		loginAs(name, "abc12345");
		RapidApplyAct act = open();
		assertEquals(name, ((TextView) act.findViewById(R.id.rapid_tv_user_name)).getText().toString());
		assertEquals(View.VISIBLE, act.findViewById(R.id.include_tv_right).getVisibility());
		// Position 1 is the second of the three loaded types; it is stored as limit_type "2"
		// below.
		pickType(act, 1);
		assertEquals("抵押借款", ((TextView) act.findViewById(R.id.rapid_tv_type)).getText().toString());
		fill(act, "20000", "用于店铺进货周转");
		((EditText) act.findViewById(R.id.rapid_et_remark)).setText("三个月");
		act.findViewById(R.id.include_tv_right).performClick();
		idleUntil(act::isFinishing);
		assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> apply = server.store.userByName(name).list("apply");
		assertEquals(1, apply.size());
		assertEquals("2", apply.get(0).get("limit_type"));
		assertEquals("20000", apply.get(0).get("account"));
		assertEquals("三个月", apply.get(0).get("remark"));
	}

	/** The form's checks in their order, then the server refusing a zero amount. */
	@Test
	public void refusedInputs() throws Exception {
		String name = newName();
		loginAs(name, "abc12345");
		RapidApplyAct act = open();
		// With nothing filled in, the missing type is reported before any other field.
		assertSubmitToast(act, "请选择借款类型");
		pickType(act, 0);
		assertSubmitToast(act, "请输入金额");
		// An explanation of two characters is below the six-character minimum.
		fill(act, "1000", "太短");
		assertSubmitToast(act, "借款说明不能少于6个字");
		fill(act, "1000", "");
		// An empty explanation gets its own message, not the too-short one.
		assertSubmitToast(act, "请填写借款说明");
		// All local checks pass here, so the refusal only arrives with the server's reply.
		fill(act, "0", "用于店铺进货周转");
		act.findViewById(R.id.include_tv_right).performClick();
		idleUntil(() -> "借款金额不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());
		assertTrue(server.store.userByName(name).list("apply").isEmpty());
	}

	/** A submit whose request fails tells the user so and keeps the form. */
	@Test
	public void failedSubmitIsShown() throws Exception {
		loginAs(newName(), "abc12345");
		RapidApplyAct act = open();
		pickType(act, 0);
		fill(act, "1000", "用于店铺进货周转");
		// Points the app at loopback port 1; the test expects the connection to fail, so the
		// submit ends in the network error toast.
		BaseParam.URL_HOST = "http://127.0.0.1:1/";
		act.findViewById(R.id.include_tv_right).performClick();
		idleUntil(() -> act.getString(R.string.http_err).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());
	}

	private RapidApplyAct open() {
		return Robolectric.buildActivity(RapidApplyAct.class, new Intent(RuntimeEnvironment.getApplication(), RapidApplyAct.class)).setup().get();
	}

	private void pickType(RapidApplyAct act, int position) throws Exception {
		act.findViewById(R.id.rapid_ll_dialog).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// The types come from the server; the list is clicked only after all three have loaded.
		idleUntil(() -> types.getAdapter().getCount() == 3);
		types.performItemClick(null, position, position);
	}

	private static void fill(RapidApplyAct act, String money, String explain) {
		((EditText) act.findViewById(R.id.rapid_et_money)).setText(money);
		((EditText) act.findViewById(R.id.rapid_et_explain)).setText(explain);
	}

	private static void assertSubmitToast(RapidApplyAct act, String toast) {
		act.findViewById(R.id.include_tv_right).performClick();
		// Checked without waiting, which works only for refusals made before any request.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
