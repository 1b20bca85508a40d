/*
 * Part of the stand-in server (StandInServer): the paths of the app's log screens.
 * Reads the per-user lists "tender" {title, account, addtime, status, ...} (written by investing),
 * "repayment" {id, borrow_name, order, time_limit, repayment_account, late_interest, repayment_time,
 * status} and "withdraw" {id, total, status (0 waiting, 3 cancelled), ...}.
 */
package server;

import static server.StandInServer.fail;
import static server.StandInServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class LogPaths {
	static void register(StandInServer s) {
		Store st = s.store;
		// 投资记录
		s.authed("invest/investrecord.html", (q, u) -> StandInServer.page(u.list("tender"), q, "invest_list"));
		// 还款记录（按状态）
		s.authed("account/repaymentlist.html", (q, u) -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> r : u.list("repayment")) {
				if (q.get("status") == null || String.valueOf(r.get("status")).equals(q.get("status"))) {
					rows.add(r);
				}
			}
			return StandInServer.page(rows, q, "borrow_list");
		});
		// 取消提现：解冻金额，记录改为已撤销
		s.authed("invest/cancelcash.html", (q, u) -> {
			for (Map<String, Object> r : u.list("withdraw")) {
				if (String.valueOf(r.get("id")).equals(q.get("id"))) {
					if (!"0".equals(String.valueOf(r.get("status")))) {
						return fail("该提现不能取消");
					}
					double m = Double.parseDouble(String.valueOf(r.get("total")));
					u.no_use_money -= m;
					u.use_money += m;
					r.put("status", 3);
					st.addLog(u, "取消提现", m, "取消提现解冻" + Store.money(m) + "元");
					return ok("res_msg", "取消提现成功");
				}
			}
			return fail("提现记录不存在");
		});
	}
}
