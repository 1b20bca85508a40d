/*
 * Stand-in for the app's backend server, which is not part of the project. It keeps its state in
 * memory (Store), answers every path the app calls with JSON, and serves the payment provider's pages
 * as plain confirm pages. Java's own com.sun.net.httpserver only. Start: StandInServer.main (port 8080).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	public interface Route {
		Map<String, Object> handle(Req q) throws Exception;
	}

	public interface AuthedRoute {
		Map<String, Object> handle(Req q, Store.User u) throws Exception;
	}

	/** A request: query and form parameters together. */
	public static class Req {
		public final String path;
		public final boolean isGet;
		public final Map<String, String> params;
		/** Multipart file parts by name. */
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Req(String path, boolean isGet, Map<String, String> params) {
			this.path = path;
			this.isGet = isGet;
			this.params = params;
		}

		public String get(String name) {
			return params.get(name);
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(params.get(name).trim());
			} catch (Exception e) {
				return def;
			}
		}
	}

	public final Store store = new Store();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final HttpServer http;

	public StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::serve);
		LoginPaths.register(this);
		InvestPaths.register(this);
		LogPaths.register(this);
		Center1Paths.register(this);
		Center2Paths.register(this);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new StandInServer(port).start();
		System.out.println("stand-in server on http://localhost:" + port + "/");
	}

	public StandInServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Base address, as BaseParam.URL_HOST takes it. */
	public String url() {
		return "http://localhost:" + port() + "/";
	}

	public void route(String path, Route r) {
		routes.put(path, r);
	}

	/** A path for a logged-in user: unknown token answers 4, expired token 3. */
	public void authed(String path, AuthedRoute r) {
		route(path, q -> {
			Store.User u = store.users.get(q.get("uid"));
			String token = q.get("oauth_token");
			Store.Token t = token == null ? null : store.tokens.get(token);
			if (u == null || t == null || !t.uid.equals(u.uid)) {
				return code("4", "登录已过期，请重新登录");
			}
			if (t.expired()) {
				return code("3", "令牌已过期");
			}
			return r.handle(q, u);
		});
	}

	/**
	 * A payment provider page: GET shows the action with a confirm link; with confirm=1 the action
	 * is applied once and the browser is sent to webview/result.html with its outcome.
	 */
	public void webAction(String path, AuthedRoute action) {
		webActions.put(path, action);
	}

	private final Map<String, AuthedRoute> webActions = new HashMap<String, AuthedRoute>();

	/** Serves a small placeholder picture under this name and returns its address. */
	public String picture(String name) {
		if (!pictures.containsKey(name)) {
			pictures.put(name, png(Math.abs(name.hashCode())));
		}
		return url() + "pic/" + name;
	}

	/** What the provider page's confirm link does in a browser: returns the result address. */
	public String confirm(String pageUrl) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(pageUrl + (pageUrl.contains("?") ? "&" : "?") + "confirm=1").openConnection();
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		c.getInputStream().close();
		return location;
	}

	/** Sends one request as the app does and returns the reply text. */
	public String call(String path, boolean get, String... nameValues) throws IOException {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			b.append(b.length() == 0 ? "" : "&").append(enc(nameValues[i])).append('=').append(enc(nameValues[i + 1]));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url() + path + (get ? "?" + b : "")).openConnection();
		if (!get) {
			c.setDoOutput(true);
			c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			boolean isGet = "GET".equals(ex.getRequestMethod());
			Map<String, String> params = new LinkedHashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (!isGet && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			}
			Req q = new Req(path, isGet, params);
			if (!isGet && type != null && type.startsWith("multipart/form-data")) {
				multipart(q, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), "--" + type.replaceFirst(".*boundary=([^;]+).*", "$1"));
			}
			if (path.startsWith("pic/") && pictures.containsKey(path.substring(4))) {
				send(ex, 200, "image/png", pictures.get(path.substring(4)));
			} else if (isGet && webActions.containsKey(path)) {
				webPage(ex, q, webActions.get(path));
			} else if (path.equals("webview/result.html")) {
				send(ex, 200, "text/html; charset=utf-8", html("<p>" + esc(q.get("res_msg")) + "</p><script>if (window.webReturn) webReturn.webReturn('"
						+ esc(q.get("res_code")) + "', '" + esc(q.get("res_msg")).replace("'", "") + "');</script>"));
			} else {
				Route r = routes.get(path);
				Map<String, Object> reply;
				synchronized (store) {
					reply = r == null ? code("0", "接口不存在") : r.handle(q);
				}
				send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8", Json.write(fail("服务器错误")).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void webPage(HttpExchange ex, Req q, AuthedRoute action) throws Exception {
		if (!"1".equals(q.get("confirm"))) {
			String query = ex.getRequestURI().getRawQuery();
			String link = "/" + q.path + "?" + (query == null ? "" : query + "&") + "confirm=1";
			send(ex, 200, "text/html; charset=utf-8", html("<p>" + esc(q.path) + "</p><p>" + esc(String.valueOf(q.params)) + "</p><a href=\"" + esc(link) + "\">确认</a>"));
			return;
		}
		Map<String, Object> result;
		synchronized (store) {
			result = applyWebAction(q, action);
		}
		ex.getResponseHeaders().set("Location", url() + "webview/result.html?res_code=" + enc(String.valueOf(result.get("res_code"))) + "&res_msg=" + enc(String.valueOf(result.get("res_msg"))));
		send(ex, 302, "text/html; charset=utf-8", new byte[0]);
	}

	private Map<String, Object> applyWebAction(Req q, AuthedRoute action) throws Exception {
		Store.User u = store.users.get(q.get("uid"));
		Store.Token t = q.get("oauth_token") == null ? null : store.tokens.get(q.get("oauth_token"));
		if (u == null || (t != null && !t.uid.equals(u.uid))) {
			return code("4", "登录已过期，请重新登录");
		}
		Map<String, Object> r = action.handle(q, u);
		if (!r.containsKey("res_msg")) {
			r.put("res_msg", "1".equals(r.get("res_code")) ? "操作成功" : "操作失败");
		}
		return r;
	}

	private static byte[] html(String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** Text parts into the parameters, file parts into files. */
	private static void multipart(Req q, String body, String boundary) {
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int i = part.indexOf("\r\n\r\n");
			if (i >= 0 && part.length() >= i + 6) {
				String head = part.substring(0, i), name = head.replaceFirst("(?s).*; name=\"([^\"]*)\".*", "$1");
				byte[] data = part.substring(i + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) {
					q.files.put(name, data);
				} else {
					q.params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
				}
			}
		}
	}

	static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = row("res_code", "1", "res_msg", "成功");
		m.putAll(row(kv));
		return m;
	}

	public static Map<String, Object> fail(String msg) {
		return code("0", msg);
	}

	public static Map<String, Object> code(String code, String msg) {
		return row("res_code", code, "res_msg", msg);
	}

	/** The list envelope: page size 10, newest first as given; an empty list answers 5. */
	public static Map<String, Object> page(List<?> rows, Req q, String listKey) {
		int size = 10;
		int page = Math.max(1, q.getInt("page", 1));
		int totalPage = (rows.size() + size - 1) / size;
		if (rows.isEmpty()) {
			return code("5", "暂无数据");
		}
		List<Object> part = new ArrayList<Object>(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
		Map<String, Object> m = row("res_code", "1", "res_msg", "成功", "page", String.valueOf(page), "total_number", String.valueOf(rows.size()), "total_page", String.valueOf(totalPage));
		m.put(listKey, part);
		return m;
	}

	/** A 24x24 solid PNG in a colour taken from the seed. */
	static byte[] png(int seed) {
		try {
			int w = 24;
			byte[] raw = new byte[w * (w * 3 + 1)];
			for (int y = 0; y < w; y++) {
				for (int x = 0; x < w; x++) {
					int o = y * (w * 3 + 1) + 1 + x * 3;
					raw[o] = (byte) (seed >> 16);
					raw[o + 1] = (byte) (seed >> 8);
					raw[o + 2] = (byte) seed;
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw);
			d.finish();
			byte[] buf = new byte[raw.length + 64];
			int n = d.deflate(buf);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	/** JSON text of maps, lists, strings, numbers, booleans and null. */
	static class Json {
		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(o, b);
			return b.toString();
		}

		private static void write(Object o, StringBuilder b) {
			if (o == null) {
				b.append("null");
			} else if (o instanceof Map) {
				b.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					b.append(first ? "" : ",");
					first = false;
					write(String.valueOf(e.getKey()), b);
					b.append(':');
					write(e.getValue(), b);
				}
				b.append('}');
			} else if (o instanceof Collection) {
				b.append('[');
				boolean first = true;
				for (Object e : (Collection<?>) o) {
					b.append(first ? "" : ",");
					first = false;
					write(e, b);
				}
				b.append(']');
			} else if (o instanceof Number || o instanceof Boolean) {
				b.append(o);
			} else {
				String s = o.toString();
				b.append('"');
				for (char c : s.toCharArray()) {
					if (c == '"' || c == '\\') {
						b.append('\\').append(c);
					} else if (c < 0x20) {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
				b.append('"');
			}
		}
	}
}
