/*
 * Part of the stand-in server (StandInServer): the paths of the app's center1 screens (account
 * safety, passwords, phone, email, real name and payment account, bank cards, areas, card types,
 * the money club). Global lists "bank" {id, name}, "area" {id, name, type p/c/a, pid}, "cardtype"
 * {id, name}; per-user list "bank" {id, bank_name, bank_account, branch}; u.attrs "trust_api_id",
 * "email_status", "club" ("audit" / "have"), "club_id" (the promoter's uid), "card_type", "card_pic_f",
 * "card_pic_o" (the id photos' bytes; with them the real name counts as verified).
 * The pay password is the login password until one is set.
 */
package server;

import static server.StandInServer.code;
import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.row;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Center1Paths {
	static void register(StandInServer s) {
		Store st = s.store;
		List<Map<String, Object>> banks = st.list("bank");
		for (String b : "工商银行,建设银行,农业银行,中国银行,招商银行".split(",")) {
			banks.add(row("id", banks.size() + 1, "name", b));
		}
		// 直辖市唯一的市的编号为省编号加一
		List<Map<String, Object>> areas = st.list("area");
		for (String a : ("p,1,北京,0;c,2,北京市,1;a,3,东城区,2;a,4,西城区,2;p,21,上海,0;c,22,上海市,21;a,23,黄浦区,22;"
				+ "a,24,浦东新区,22;p,40,天津,0;c,41,天津市,40;a,42,和平区,41;p,61,重庆,0;c,62,重庆市,61;a,63,渝中区,62;"
				+ "p,80,广东,0;c,81,广州市,80;c,82,深圳市,80;a,83,天河区,81;a,84,越秀区,81;a,85,南山区,82;a,86,福田区,82").split(";")) {
			String[] f = a.split(",");
			areas.add(row("id", Integer.valueOf(f[1]), "name", f[2], "type", f[0], "pid", f[3]));
		}
		List<Map<String, Object>> cardTypes = st.list("cardtype");
		cardTypes.add(row("id", 1, "name", "身份证"));
		cardTypes.add(row("id", 2, "name", "护照"));
		cardTypes.add(row("id", 3, "name", "军官证"));

		// 认证信息
		s.authed("account/realinfo.html", (q, u) -> {
			Object trust = u.attrs.get("trust_api_id");
			return ok("real_info", row("username", u.username, "realname", u.realname, "card_id", u.card_id,
					"trust_api_id", trust, "name_status", trust != null || u.attrs.get("card_pic_f") != null ? 1 : 0, "phone", u.phone,
					"phone_status", u.phone != null && !u.phone.isEmpty() ? 1 : 0, "email", u.email,
					"email_status", u.attrs.getOrDefault("email_status", 0), "bank_status", u.list("bank").isEmpty() ? 0 : 1));
		});
		// 提交实名资料（带证件照）
		s.authed("account/addrealinfo.html", (q, u) -> {
			if (empty(q.get("realname")) || empty(q.get("card_id"))) {
				return fail("请填写真实姓名和证件号码");
			}
			if (q.files.get("card_pic_f") == null || q.files.get("card_pic_o") == null) {
				return fail("请上传证件正反面照片");
			}
			u.realname = q.get("realname");
			u.card_id = q.get("card_id");
			u.attrs.put("card_type", q.get("card_type"));
			u.attrs.put("card_pic_f", q.files.get("card_pic_f"));
			u.attrs.put("card_pic_o", q.files.get("card_pic_o"));
			return ok("res_msg", "实名资料已提交");
		});
		// 开通支付账户（实名认证）
		s.webAction("webview/openaccount.html", (q, u) -> {
			if (u.attrs.get("trust_api_id") != null) {
				return fail("支付账户已开通");
			}
			if (empty(q.get("realname")) || empty(q.get("card_id"))) {
				return fail("请填写真实姓名和身份证号");
			}
			u.realname = q.get("realname");
			u.card_id = q.get("card_id");
			u.attrs.put("trust_api_id", "ZW" + u.uid);
			return ok("res_msg", "支付账户开通成功");
		});
		// 修改登录密码、交易密码
		s.authed("account/modifypwd.html", (q, u) -> {
			boolean pay = "paypwd".equals(q.get("type"));
			if (!(pay ? payPwd(u) : u.password).equals(q.get("pswd"))) {
				return fail("原密码错误");
			}
			if (empty(q.get("newpswd"))) {
				return fail("请输入新密码");
			}
			if (pay) {
				u.paypwd = q.get("newpswd");
			} else {
				u.password = q.get("newpswd");
			}
			return ok("res_msg", "密码修改成功");
		});
		// 绑定手机：发验证码、校验验证码
		s.authed("account/phone.html", (q, u) -> {
			if (empty(q.get("pwd_identify"))) {
				return fail("请输入手机号");
			}
			st.sendCode(q.get("pwd_identify"));
			return ok("res_msg", "验证码已发送");
		});
		s.authed("account/realphone.html", (q, u) -> {
			if (!st.codeOk(q.get("phone"), q.get("phone_code"))) {
				return fail("验证码错误");
			}
			u.phone = q.get("phone");
			return ok("res_msg", "手机绑定成功");
		});
		// 绑定邮箱
		s.authed("account/email.html", (q, u) -> {
			if (empty(q.get("email")) || !q.get("email").contains("@")) {
				return fail("邮箱格式不正确");
			}
			u.email = q.get("email");
			u.attrs.put("email_status", 1);
			return ok("res_msg", "邮箱绑定成功");
		});
		// 银行卡
		s.authed("account/banklist.html", (q, u) -> u.list("bank").isEmpty()
				? row("res_code", "5", "res_msg", "暂无银行卡", "bank_list", new ArrayList<Object>())
				: ok("bank_list", u.list("bank")));
		s.authed("account/initaddbank.html", (q, u) -> ok("bank_list", banks));
		s.authed("account/addbank.html", (q, u) -> addBank(st, u, q.get("bank_code"), q.get("bank_account"), q.get("branch"), q));
		s.webAction("webview/addbank.html", (q, u) -> addBank(st, u, q.get("bank_code") != null ? q.get("bank_code") : "1",
				q.get("bank_account") != null ? q.get("bank_account") : "622202" + (1000000000L + st.nextId()), q.get("branch"), q));
		s.authed("account/bankcancel.html", (q, u) -> {
			if (!payPwd(u).equals(q.get("paypassword"))) {
				return fail("交易密码错误");
			}
			for (Map<String, Object> b : u.list("bank")) {
				if (String.valueOf(b.get("id")).equals(q.get("id"))) {
					u.list("bank").remove(b);
					return ok("res_msg", "银行卡解绑成功");
				}
			}
			return fail("银行卡不存在");
		});
		s.route("common/arealist.html", q -> {
			String type = q.get("type") == null ? "p" : q.get("type");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : areas) {
				if (a.get("type").equals(type) && (type.equals("p") || a.get("pid").equals(q.get("id")))) {
					rows.add(row("id", a.get("id"), "name", a.get("name")));
				}
			}
			return ok(type.equals("p") ? "province_list" : type.equals("c") ? "city_list" : "area_list", rows);
		});
		s.route("common/cardtypelist.html", q -> ok("card_type_list", cardTypes));

		// 财富俱乐部（按 userId，不带令牌）
		s.route("club/status.html", q -> {
			Store.User u = st.users.get(q.get("userId"));
			if (u == null) {
				return fail("用户不存在");
			}
			Object club = u.attrs.get("club");
			return "have".equals(club) ? code("7", "已加入俱乐部") : "audit".equals(club) ? code("8", "审核中") : code("6", "未加入俱乐部");
		});
		s.route("club/create.html", q -> {
			Store.User u = st.users.get(q.get("userId"));
			if (u == null) {
				return fail("用户不存在");
			}
			if (u.attrs.get("club") != null) {
				return code("6", "您已有俱乐部");
			}
			u.attrs.put("club", "audit");
			u.attrs.put("club_id", u.uid);
			return ok("res_msg", "申请已提交，等待审核");
		});
		s.route("club/cancelapply.html", q -> {
			Store.User u = st.users.get(q.get("userId"));
			if (u == null || u.attrs.get("club") == null) {
				return fail("没有俱乐部申请");
			}
			if ("have".equals(u.attrs.get("club"))) {
				return code("6", "申请已通过");
			}
			u.attrs.remove("club");
			u.attrs.remove("club_id");
			return ok("res_msg", "已取消申请");
		});
		s.route("club/ispromoter.html", q -> {
			Store.User u = st.users.get(q.get("userId"));
			if (u == null || !"have".equals(u.attrs.get("club"))) {
				return row("res_code", "7", "res_desc", "未加入俱乐部");
			}
			return u.uid.equals(u.attrs.get("club_id")) ? row("res_code", "1", "res_desc", "推广人") : row("res_code", "6", "res_desc", "会员");
		});
		s.route("club/info.html", q -> {
			Store.User u = st.users.get(q.get("userId"));
			if (u == null || !"have".equals(u.attrs.get("club"))) {
				return fail("未加入俱乐部");
			}
			double sum = 0;
			for (Store.User m : st.users.values()) {
				sum += "have".equals(m.attrs.get("club")) && u.attrs.get("club_id").equals(m.attrs.get("club_id")) ? yesterday(m) : 0;
			}
			return ok("club_yes_total_tender", Store.money(sum));
		});
		s.route("club/userinfo.html", q -> {
			Store.User u = st.users.get(q.get("userId"));
			return u == null ? fail("用户不存在") : ok("my_yes_to_tender", Store.money(yesterday(u)));
		});
	}

	private static Map<String, Object> addBank(Store st, Store.User u, String bankCode, String account, String branch, StandInServer.Req q) {
		Map<String, Object> bank = null;
		for (Map<String, Object> b : st.list("bank")) {
			bank = String.valueOf(b.get("id")).equals(bankCode) ? b : bank;
		}
		if (bank == null) {
			return fail("请选择开户银行");
		}
		if (account == null || !account.matches("\\d{16}|\\d{19}")) {
			return fail("银行卡号不正确");
		}
		u.list("bank").add(row("id", st.nextId(), "bank_name", bank.get("name"), "bank_account", account, "branch", branch,
				"pro_code", q.get("pro_code"), "city_code", q.get("city_code"), "area_code", q.get("area_code")));
		return ok("res_msg", "添加银行卡成功");
	}

	/** 昨日投资总额 */
	private static double yesterday(Store.User u) {
		long end = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), start = end - 86400;
		double total = 0;
		for (Map<String, Object> t : u.list("tender")) {
			long at = Long.parseLong(String.valueOf(t.get("addtime")));
			total += at >= start && at < end ? Double.parseDouble(String.valueOf(t.get("account"))) : 0;
		}
		return total;
	}

	private static String payPwd(Store.User u) {
		return u.paypwd != null ? u.paypwd : u.password;
	}

	private static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}
}
