/*
 * The stand-in server's state, in memory: users with their money and records, login tokens, SMS
 * codes, and shared lists (projects, notices, banks...). Part of the stand-in server (StandInServer).
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {
	/** Lifetime of an access token in seconds. */
	public static long TOKEN_SECONDS = 7200;

	public static class User {
		public String uid, username, password, paypwd, phone, email, realname, card_id;
		public double total, use_money, no_use_money, collection;
		public final Map<String, Object> attrs = new HashMap<String, Object>();
		private final Map<String, List<Map<String, Object>>> lists = new HashMap<String, List<Map<String, Object>>>();

		public List<Map<String, Object>> list(String name) {
			return lists.computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
		}
	}

	public static class Token {
		public final String uid, refresh;
		public long expiresAt;

		Token(String uid, String refresh, long expiresAt) {
			this.uid = uid;
			this.refresh = refresh;
			this.expiresAt = expiresAt;
		}

		public boolean expired() {
			return System.currentTimeMillis() / 1000 >= expiresAt;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** access token -> token */
	public final Map<String, Token> tokens = new HashMap<String, Token>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, List<Map<String, Object>>> lists = new HashMap<String, List<Map<String, Object>>>();
	private final Random random = new Random();
	private int id = 100;

	public User userByName(String name) {
		for (User u : users.values()) {
			if (u.username.equals(name)) {
				return u;
			}
		}
		return null;
	}

	public User newUser(String name, String pwd, String phone) {
		User u = new User();
		u.uid = String.valueOf(nextId());
		u.username = name;
		u.password = pwd;
		u.phone = phone;
		users.put(u.uid, u);
		return u;
	}

	/** Issues an access token and a refresh token: {oauth_token, refresh_token}. */
	public String[] issueToken(User u) {
		String access = UUID.randomUUID().toString().replace("-", "");
		String refresh = UUID.randomUUID().toString().replace("-", "");
		tokens.put(access, new Token(u.uid, refresh, System.currentTimeMillis() / 1000 + TOKEN_SECONDS));
		return new String[] { access, refresh };
	}

	/** "Sends" an SMS code: SMS is a device service, so the code is printed and remembered. */
	public String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
		return code;
	}

	public String lastCode(String phone) {
		return codes.get(phone);
	}

	public boolean codeOk(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}

	public String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public synchronized int nextId() {
		return ++id;
	}

	public List<Map<String, Object>> list(String name) {
		return lists.computeIfAbsent(name, k -> new ArrayList<Map<String, Object>>());
	}

	/** A fund log row, newest first, with the balances after the change. */
	public Map<String, Object> addLog(User u, String type, double money, String remark) {
		Map<String, Object> log = StandInServer.row("id", String.valueOf(nextId()), "type", type, "money", money(money),
				"total", money(u.total), "use_money", money(u.use_money), "no_use_money", money(u.no_use_money),
				"collection", money(u.collection), "remark", remark, "addtime", now());
		u.list("log").add(0, log);
		return log;
	}

	public static String money(double d) {
		return String.format("%.2f", d);
	}
}
