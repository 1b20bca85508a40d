/*
 * Part of the stand-in server (StandInServer): the paths of the app's invest screens (project list,
 * project detail, a project's tenders, the provider's invest page).
 * Global list "project": the loan projects, keys as the app's ProductVo reads them; "other" is the
 * amount still open to investors. Global list "project_pwd" {id, pwd}: each directed loan's password,
 * kept here and never sent with a project. Global list "tender_<project id>": that project's tenders.
 * Investing writes the per-user lists "tender" {id, borrow_id, title, username, apr, account,
 * tender_account, money, addtime, status (0 tendering)} and "collection" {id, tender_id, borrow_name,
 * capital, interest, order, status (0 not collected), repay_time, repay_yestime, apr, addtime}.
 */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;
import static server.StandInServer.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class InvestPaths {
	static void register(StandInServer s) {
		Store st = s.store;
		seed(s);
		// 项目列表（游客可看）
		s.route("invest/list.html", q -> StandInServer.page(st.list("project"), q, "invest_list"));
		// 项目详情：fields=content 只给描述，fields=image 只给图片，其余给全部
		s.route("invest/info.html", q -> {
			Map<String, Object> p = project(st, q.get("id"));
			if (p == null) {
				return fail("借款标不存在");
			}
			p.put("lave_time", Math.max(0, Long.parseLong((String) p.get("end_time")) - Long.parseLong(st.now())));
			if ("content".equals(q.get("fields"))) {
				return ok("content", row("content", p.get("content")));
			}
			if ("image".equals(q.get("fields"))) {
				return ok("content", row("img_array", p.get("img_array")));
			}
			return ok("content", p);
		});
		// 一个项目的投标记录
		s.route("invest/tenderlist.html", q -> StandInServer.page(st.list("tender_" + q.get("bid")), q, "tender_list"));
		// 投标（第三方页面确认后扣款）
		s.webAction("webview/toinvest.html", (q, u) -> {
			Map<String, Object> p = project(st, q.get("id"));
			double m = num(q.get("money"));
			if (p == null || !Integer.valueOf(1).equals(p.get("status"))) {
				return fail("该标不可投资");
			}
			if (m <= 0) {
				return fail("投资金额不正确");
			}
			if (m > u.use_money) {
				return fail("可用余额不足");
			}
			if (m > num(p.get("other"))) {
				return fail("剩余可投金额为" + p.get("other") + "元");
			}
			if (Integer.valueOf(1).equals(p.get("is_mb")) && !String.valueOf(mbPwd(st, q.get("id"))).equals(q.get("pwd"))) {
				return fail("定向标密码错误");
			}
			Map<String, Object> t = tender(st, p, u.username, m);
			u.list("tender").add(0, t);
			u.use_money -= m;
			double interest = collection(st, p, u, t, m);
			u.collection += m + interest;
			u.total += interest;
			st.addLog(u, "投标", m, "投标[" + p.get("title") + "]" + Store.money(m) + "元");
			return ok("res_msg", "投标成功");
		});
	}

	/** 回款计划：按天或到期一次还清的一期，等额本息按月摊还，其余按月付息到期还本；返回利息合计 */
	private static double collection(Store st, Map<String, Object> p, Store.User u, Map<String, Object> t, double m) {
		boolean isDay = Integer.valueOf(1).equals(p.get("isday"));
		int type = (Integer) p.get("invest_type"), months = (Integer) p.get("time_limit");
		int n = isDay || type == 1 || type == 5 ? 1 : months;
		double rate = num(p.get("apr")) / 100, left = m, total = 0;
		for (int i = 1; i <= n; i++) {
			double interest, capital;
			if (type == 3 && !isDay) {
				double pow = Math.pow(1 + rate / 12, months);
				interest = round(left * rate / 12);
				capital = i == n ? left : round(m * rate / 12 * pow / (pow - 1) - interest);
			} else {
				interest = round(isDay ? m * rate / 360 * num(p.get("time_limit_day")) : m * rate / 12 * (n == 1 ? months : 1));
				capital = i == n ? m : 0;
			}
			left -= capital;
			total += interest;
			long days = isDay ? (long) num(p.get("time_limit_day")) : 30L * (n == 1 ? months : i);
			u.list("collection").add(i - 1, row("id", st.nextId(), "tender_id", t.get("id"), "borrow_name", p.get("title"),
					"capital", Store.money(capital), "interest", Store.money(interest), "order", i + "/" + n, "status", 0,
					"repay_time", String.valueOf(Long.parseLong(st.now()) + days * 86400), "repay_yestime", "0",
					"apr", p.get("apr"), "addtime", st.now()));
		}
		return total;
	}

	/** 记一笔投标：项目剩余可投减少、进度增加，投满转为满标审核 */
	private static Map<String, Object> tender(Store st, Map<String, Object> p, String name, double m) {
		double other = num(p.get("other")) - m, account = num(p.get("account"));
		p.put("other", Store.money(other));
		p.put("scale", Store.money((account - other) * 100 / account));
		if (other <= 0) {
			p.put("status", 2);
		}
		Map<String, Object> t = row("id", st.nextId(), "borrow_id", p.get("id"), "title", p.get("title"), "username", name,
				"apr", p.get("apr"), "account", Store.money(m), "tender_account", Store.money(m), "money", Store.money(m),
				"addtime", st.now(), "status", 0);
		st.list("tender_" + p.get("id")).add(0, t);
		return t;
	}

	private static Map<String, Object> project(Store st, String id) {
		for (Map<String, Object> p : st.list("project")) {
			if (String.valueOf(p.get("id")).equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** 定向标的密码：只在服务端核对，不随项目下发 */
	private static String mbPwd(Store st, String id) {
		for (Map<String, Object> r : st.list("project_pwd")) {
			if (String.valueOf(r.get("id")).equals(id)) {
				return (String) r.get("pwd");
			}
		}
		return null;
	}

	/** 12 个借款标：1-9 招标中（部分已有人投），10-12 还款中 */
	private static void seed(StandInServer s) {
		Store st = s.store;
		String[] names = { "车辆抵押借款", "经营周转借款", "短期应急借款", "个人消费借款", "房产抵押借款", "供应链借款" };
		int[] biaoTypes = { 3, 4, 5, 11, 13, 14 };
		int[] investTypes = { 4, 5, 3, 1 };
		String[] awards = { "0", "gd", "bl" };
		long now = Long.parseLong(st.now());
		for (int i = 1; i <= 12; i++) {
			int id = i;
			List<String> pics = new ArrayList<String>();
			pics.add(s.picture("project" + id + "_photo.png"));
			pics.add(s.picture("project" + id + "_site.png"));
			pics.add(s.picture("project" + id + "_contract.png"));
			double account = 10000 * (i % 5 + 1);
			boolean isDay = i % 4 == 1;
			Map<String, Object> p = row("id", id, "title", names[(i - 1) % 6] + String.format("%03d", i), "username", "jiekuan" + i,
					"apr", String.format("%.2f", 8 + i * 0.75), "account", Store.money(account), "other", Store.money(account),
					"scale", "0.00", "status", 1, "biao_type", biaoTypes[i % 6], "invest_type", investTypes[i % 4],
					"isday", isDay ? 1 : 0, "time_limit", isDay ? 0 : 3 * (i % 3 + 1), "time_limit_day", isDay ? "30" : "0",
					"lowest_account", 100, "most_account", i % 3 == 0 ? "5000" : "0", "min_flow_money", 100,
					"award", awards[i % 3], "award_account", i % 3 == 1 ? "20" : i % 3 == 2 ? "1.0" : "0",
					"is_mb", i % 4 == 3 ? 1 : 0, "recommend_status", i == 1 ? 1 : 0,
					"verify_time", now - i * 3600, "end_time", String.valueOf(now + i * 86400), "lave_time", 0,
					"content", "<p>借款用途：" + names[(i - 1) % 6] + "，用于资金周转。</p><p>还款来源：借款人经营收入。</p>",
					"img_array", pics);
			st.list("project").add(p);
			st.list("project_pwd").add(row("id", id, "pwd", i % 4 == 3 ? "8888" : ""));
			if (i > 9) {
				tender(st, p, "touzi" + i, account);
				p.put("status", 3);
			} else if (i % 3 != 0) {
				tender(st, p, "touzi" + i, account * i / 20);
				tender(st, p, "licai" + i, 1000);
			}
		}
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static double num(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
