/*
 * Part of the stand-in server (StandInServer): the paths of the app's login screens (login, token
 * refresh, registration, forgotten password), the account figures, the recharge / withdraw / fund
 * log lists, and the articles (announcements, help, service agreement).
 * Reads the per-user lists "recharge", "withdraw", "log" (filled by other areas) and "collection"
 * {interest, status (0 not collected, 1 collected)}. Global list "notice" {id, code, title, addtime,
 * content}: code "web-notice" = announcement, "xwmt" = help.
 */
package server;

import static server.StandInServer.code;
import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class LoginPaths {
	static void register(StandInServer s) {
		Store st = s.store;
		List<Map<String, Object>> notices = st.list("notice");
		notices.add(row("id", st.nextId(), "code", "web-notice", "title", "平台上线公告", "addtime", st.now(),
				"content", "<p>平台正式上线，欢迎投资理财。</p>"));
		notices.add(row("id", st.nextId(), "code", "web-notice", "title", "春节放假安排", "addtime", st.now(),
				"content", "<p>春节期间提现顺延至节后处理。</p>"));
		notices.add(row("id", st.nextId(), "code", "xwmt", "title", "如何充值", "addtime", st.now(),
				"content", "<p>绑定银行卡后在“我的账户”中充值。</p><img src=\"" + s.picture("help_recharge.png") + "\"/>"));
		notices.add(row("id", st.nextId(), "code", "xwmt", "title", "如何提现", "addtime", st.now(),
				"content", "<p>提现申请提交后冻结相应金额，审核后到账。</p>"));

		// 登录
		s.route("user/login.html", q -> {
			Store.User u = st.userByName(q.get("username"));
			if (u == null || !u.password.equals(q.get("password"))) {
				return fail("用户名或密码错误");
			}
			return land(u, st.issueToken(u));
		});
		// 刷新令牌（旧的刷新令牌仍可用，几个请求同时刷新时都能成功）
		s.route("user/refreshtoken.html", q -> {
			for (Store.Token t : st.tokens.values()) {
				if (t.refresh.equals(q.get("refresh_token"))) {
					Store.User u = st.users.get(t.uid);
					return land(u, st.issueToken(u));
				}
			}
			return code("4", "登录已过期，请重新登录");
		});
		// 用户名可用：1 = 未注册
		s.route("user/checkusername.html", q -> {
			if (st.userByName(q.get("username")) != null) {
				return fail("该用户名已被注册");
			}
			if (q.get("phone") != null && byPhone(st, q.get("phone")) != null) {
				return fail("该手机号已被注册");
			}
			return ok("res_msg", "用户名可用");
		});
		// 短信验证码（注册、绑定手机）
		s.route("user/phonecode.html", q -> {
			if ("register".equals(q.get("type")) && byPhone(st, q.get("phone")) != null) {
				return fail("该手机号已被注册");
			}
			st.sendCode(q.get("phone"));
			return ok("res_msg", "验证码已发送");
		});
		// 注册
		s.route("user/register.html", q -> {
			if (!st.codeOk(q.get("phone"), q.get("phone_code"))) {
				return fail("验证码错误");
			}
			if (st.userByName(q.get("username")) != null) {
				return fail("该用户名已被注册");
			}
			return ok("res_msg", "注册成功", "uid", st.newUser(q.get("username"), q.get("password"), q.get("phone")).uid);
		});
		// 忘记密码：向注册手机发验证码
		s.route("user/getpwd.html", q -> {
			if (byPhone(st, q.get("pwd_identify")) == null) {
				return fail("该手机号未注册");
			}
			st.sendCode(q.get("pwd_identify"));
			return ok("res_msg", "验证码已发送");
		});
		// 忘记密码：校验验证码，发 session_id
		s.route("user/checkcode.html", q -> {
			Store.User u = byPhone(st, q.get("phone"));
			if (u == null || !st.codeOk(q.get("phone"), q.get("phone_code"))) {
				return fail("验证码错误");
			}
			String sid = UUID.randomUUID().toString();
			u.attrs.put("pwd_session", sid);
			return ok("session_id", sid);
		});
		// 忘记密码：重置登录密码
		s.route("user/resetpwd.html", q -> {
			for (Store.User u : st.users.values()) {
				if (q.get("session_id") != null && q.get("session_id").equals(u.attrs.get("pwd_session"))) {
					if (q.get("newpswd") == null || !q.get("newpswd").equals(q.get("conf_pwd"))) {
						return fail("两次输入的密码不一致");
					}
					u.password = q.get("newpswd");
					u.attrs.remove("pwd_session");
					return ok("res_msg", "登录密码已重置");
				}
			}
			return fail("验证已失效，请重新获取验证码");
		});
		// 账户资产
		s.authed("account/basic.html", (q, u) -> {
			double yes = 0, wait = 0;
			for (Map<String, Object> r : u.list("collection")) {
				double i = Double.parseDouble(String.valueOf(r.get("interest")));
				if ("1".equals(String.valueOf(r.get("status")))) {
					yes += i;
				} else {
					wait += i;
				}
			}
			return ok("userId", Integer.valueOf(u.uid), "username", u.username, "bank_num", u.list("bank").size(),
					"acc_total", Store.money(u.total), "acc_usemoney", Store.money(u.use_money),
					"acc_nousemoney", Store.money(u.no_use_money), "acc_collection", Store.money(u.collection),
					"acc_collectInterest", Store.money(wait), "acc_yesinterest", Store.money(yes), "acc_awardtotal", "0.00");
		});
		// 充值、提现、资金流水记录
		s.authed("account/rechargelist.html", (q, u) -> StandInServer.page(u.list("recharge"), q, "recharge_list"));
		s.authed("account/withdrawlist.html", (q, u) -> StandInServer.page(u.list("withdraw"), q, "cash_list"));
		s.authed("account/water.html", (q, u) -> StandInServer.page(u.list("log"), q, "cashlog_list"));
		// 公告、帮助列表
		s.route("article/list.html", q -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> n : notices) {
				if (n.get("code").equals(q.get("code"))) {
					rows.add(n);
				}
			}
			return StandInServer.page(rows, q, "notice_list");
		});
		// 文章内容（res_code 在 content 里）
		s.route("article/content.html", q -> {
			for (Map<String, Object> n : notices) {
				if (String.valueOf(n.get("id")).equals(q.get("id"))) {
					Map<String, Object> c = row("res_code", "1");
					c.putAll(n);
					return ok("content", c);
				}
			}
			return ok("content", code("0", "文章不存在"));
		});
		// 服务协议
		s.route("article/protocol.html", q -> ok("content",
				"<p>一、用户注册即表示同意本协议。</p><p>二、用户应妥善保管帐号和密码。</p><p>三、投资有风险，出借需谨慎。</p>"));
	}

	private static Map<String, Object> land(Store.User u, String[] tokens) {
		return ok("uid", u.uid, "username", u.username, "oauth_token", tokens[0], "refresh_token", tokens[1],
				"expires_in", String.valueOf(Store.TOKEN_SECONDS));
	}

	private static Store.User byPhone(Store st, String phone) {
		for (Store.User u : st.users.values()) {
			if (phone != null && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}
}
