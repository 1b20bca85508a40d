/*
 * Part of the stand-in server (StandInServer): the paths of the app's center2 screens (recharge,
 * withdraw, receivables, red packets, interest tickets, auto tender, quick borrow application).
 * Row keys: "recharge" {id, type, addtime, money, fee, status, trade_no, remark, user_id};
 * "withdraw" {id, account, bank_name, total, credited, fee, hongbao, status (0 waiting), addtime,
 * realname, username, user_id, addip, verify_time, verify_remark};
 * "collection" (written by investing) {id, tender_id, borrow_name, capital, interest, order,
 * status (0 not collected, 1 collected), repay_time, repay_yestime, apr, addtime};
 * "hongbao" {id, addtime, deal_type, handle, handle_type (2 used), money}; "ticket" {id, status, addtime, apr};
 * "apply" {id, limit_type, title, account, content, remark, status, addtime, verify_time}.
 */
package server;

import static server.StandInServer.code;
import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.row;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class Center2Paths {
	static void register(StandInServer s) {
		Store st = s.store;
		List<Map<String, Object>> types = st.list("borrow_type");
		types.add(row("id", 1, "name", "信用借款"));
		types.add(row("id", 2, "name", "抵押借款"));
		types.add(row("id", 3, "name", "担保借款"));

		// 充值（第三方页面确认后入账）
		StandInServer.AuthedRoute recharge = (q, u) -> {
			double m = money(q.get("money"));
			if (m <= 0) {
				return fail("充值金额不正确");
			}
			u.use_money += m;
			u.total += m;
			String tradeNo = q.get("orderId") != null ? q.get("orderId") : String.valueOf(System.currentTimeMillis());
			u.list("recharge").add(0, row("id", st.nextId(), "type", "1", "addtime", st.now(), "money", Store.money(m),
					"fee", "0.00", "status", 1, "trade_no", tradeNo, "remark", "在线充值", "user_id", Integer.valueOf(u.uid)));
			st.addLog(u, "充值", m, "在线充值" + Store.money(m) + "元");
			return ok("res_msg", "充值成功");
		};
		s.webAction("webview/recharge.html", recharge);
		s.webAction("account/torecharge.html", recharge); // GET 为充值页面（WebRecharge），POST 为下单
		// 提现（第三方页面确认后冻结）
		s.webAction("webview/tonewcash.html", (q, u) -> withdraw(st, u, q));
		// 提现（支付密码，未设置时为登录密码）
		s.authed("account/tonewcash.html", (q, u) -> {
			if (!(u.paypwd != null ? u.paypwd : u.password).equals(q.get("paypassword"))) {
				return fail("支付密码错误");
			}
			return withdraw(st, u, q);
		});
		// 自动投标设置
		s.webAction("webview/autotender.html", (q, u) -> {
			u.attrs.put("auto_tender", row("id", q.get("id") != null ? q.get("id") : String.valueOf(st.nextId()), "status", "1", "addtime", st.now()));
			return ok("res_msg", "自动投标设置成功");
		});
		// 充值商户信息（商户号:密钥）
		s.authed("account/rechargecheck.html", (q, u) -> ok("information", row(
				"yintong_pay_id", Base64.getEncoder().encodeToString("zwlc_merchant:zwlc_key".getBytes(StandardCharsets.UTF_8)),
				"merchant_url", s.url() + "webview/recharge.html")));
		// 充值下单
		s.authed("account/torecharge.html", (q, u) -> money(q.get("money")) <= 0 ? fail("充值金额不正确")
				: ok("information", row("trade_no", String.valueOf(System.currentTimeMillis()) + st.nextId())));
		// 回款记录（按状态）
		s.authed("invest/collectionlist.html", (q, u) -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : u.list("collection")) {
				if (q.get("status") == null || String.valueOf(r.get("status")).equals(q.get("status"))) {
					rows.add(r);
				}
			}
			return StandInServer.page(rows, q, "collection_list");
		});
		// 投资详情（由该投资的回款记录汇总）
		s.authed("invest/tendercontent.html", (q, u) -> {
			Map<String, Object> first = null, open = null, done = null;
			double capital = 0, interest = 0;
			for (Map<String, Object> r : u.list("collection")) {
				if (String.valueOf(r.get("tender_id")).equals(q.get("tenderId"))) {
					first = first == null ? r : first;
					capital += money(String.valueOf(r.get("capital")));
					interest += money(String.valueOf(r.get("interest")));
					if ("1".equals(String.valueOf(r.get("status")))) {
						done = r;
					} else if (open == null) {
						open = r;
					}
				}
			}
			if (first == null) {
				return code("5", "暂无数据");
			}
			return ok("title", first.get("borrow_name"), "apr", String.valueOf(first.getOrDefault("apr", "0")),
					"tenderTime", String.valueOf(first.getOrDefault("addtime", st.now())), "capital", Store.money(capital),
					"interest", Store.money(interest), "status", open == null ? 1 : 0,
					"repay_time", String.valueOf((open != null ? open : first).get("repay_time")),
					"repay_yestime", String.valueOf((done != null ? done : first).get("repay_yestime")),
					"xieyi_url", s.picture("contract_" + q.get("tenderId") + ".pdf"));
		});
		// 红包、加息券（新用户首次查看时送几张）
		s.authed("account/hongbaolist.html", (q, u) -> ok("information_list", seed(st, u).list("hongbao")));
		s.authed("account/annualticketlist.html", (q, u) -> ok("information_list", seed(st, u).list("ticket")));
		// 借款类型
		s.route("common/borrowtype.html", q -> ok("borrow_type", types));
		// 快速借款申请
		s.authed("borrow/limit.html", (q, u) -> {
			Map<String, Object> type = null;
			for (Map<String, Object> t : types) {
				type = String.valueOf(t.get("id")).equals(q.get("limit_type")) ? t : type;
			}
			if (type == null) {
				return fail("请选择借款类型");
			}
			if (money(q.get("account")) <= 0) {
				return fail("借款金额不正确");
			}
			u.list("apply").add(0, row("id", st.nextId(), "limit_type", q.get("limit_type"), "title", type.get("name"),
					"account", q.get("account"), "content", q.get("content"), "remark", q.get("remark"), "status", "1",
					"addtime", st.now(), "verify_time", st.now()));
			return ok("res_msg", "申请成功");
		});
	}

	/** 冻结提现金额并记一条待审核的提现 */
	private static Map<String, Object> withdraw(Store st, Store.User u, StandInServer.Req q) {
		double m = money(q.get("money"));
		if (m <= 0) {
			return fail("提现金额不正确");
		}
		if (m > u.use_money) {
			return fail("可用余额不足");
		}
		Map<String, Object> card = null;
		for (Map<String, Object> b : u.list("bank")) {
			card = String.valueOf(b.get("id")).equals(q.get("bank_id")) ? b : card;
		}
		if (card == null) {
			return fail("银行卡不存在");
		}
		u.use_money -= m;
		u.no_use_money += m;
		u.list("withdraw").add(0, row("id", st.nextId(), "account", card.get("bank_account"), "bank_name", card.get("bank_name"),
				"total", Store.money(m), "credited", Store.money(m), "fee", "0.00", "hongbao", "0.00", "status", 0,
				"addtime", st.now(), "realname", u.realname, "username", u.username, "user_id", Integer.valueOf(u.uid),
				"addip", "127.0.0.1", "verify_time", "", "verify_remark", ""));
		st.addLog(u, "提现冻结", m, "提现冻结" + Store.money(m) + "元");
		return ok("res_msg", "提现申请已提交");
	}

	private static Store.User seed(Store st, Store.User u) {
		if (u.attrs.put("center2_seeded", true) == null) {
			u.list("hongbao").add(row("id", st.nextId(), "addtime", st.now(), "deal_type", 1, "handle", "注册红包", "handle_type", 1, "money", "5"));
			u.list("hongbao").add(row("id", st.nextId(), "addtime", st.now(), "deal_type", 1, "handle", "活动红包", "handle_type", 1, "money", "10"));
			u.list("ticket").add(row("id", st.nextId(), "status", 0, "addtime", st.now(), "apr", "1.0"));
			u.list("ticket").add(row("id", st.nextId(), "status", 0, "addtime", st.now(), "apr", "0.5"));
			u.list("hongbao").add(row("id", st.nextId(), "addtime", st.now(), "deal_type", 2, "handle", "投资使用", "handle_type", 2, "money", "5"));
			u.list("ticket").add(row("id", st.nextId(), "status", 1, "addtime", st.now(), "apr", "1.5"));
		}
		return u;
	}

	private static double money(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
