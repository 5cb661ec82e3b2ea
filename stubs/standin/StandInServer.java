// Stand-in for the two outside servers this app talks to (not this product's servers): the
// statistics server (/event_hit/) and the webgame SDK server (login, password, authcode, bind,
// service, stat, apps, the pay page, web pages and files). It reads its accounts, float menu,
// service list and app list from stubs/standin/server-data.json and serves files from
// stubs/standin/files. Passwords, tokens, auth codes and signs are checked for real; an auth code
// it makes up is kept and printed, as an SMS gateway would send it. start() also points the JVM's
// HTTP proxy at it, so the app's own URLs (report.example, sdk.example) reach it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Runs inside the test's own JVM on a loopback port the OS picks, unlike the real remote servers.
 * All of its state is static, and each start() rereads the data file and clears events, stats,
 * codes and tokens, so password changes and mobile bindings made through api last only until the
 * next start.
 */
public class StandInServer {
	public static final File DIR = new File("stubs/standin");
	private static HttpServer server;

	/** HTTP status the statistics server answers; a test sets 500 to make it fail. */
	public static volatile int eventStatus = 200;
	public static final List<String> eventBodies = Collections.synchronizedList(new ArrayList<String>());
	public static final List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** The auth code sent to each mobile. */
	public static final Map<String, String> authCodes = Collections.synchronizedMap(new HashMap<String, String>());
	public static JSONObject data;
	private static final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());

	/** Starts the server once (and resets its state), and points the HTTP proxy at it. */
	public static synchronized void start() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "server-data.json").toPath()), "UTF-8"));
		eventStatus = 200;
		eventBodies.clear();
		stats.clear();
		authCodes.clear();
		tokens.clear();
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StandInServer::handle);
			server.start();
		}
		// These proxy properties are JVM-wide and apply to plain http URLs only. Emptying
		// http.nonProxyHosts removes Java's default exemption for localhost, so local addresses
		// are routed here too.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
	}

	private static void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if (path.startsWith("/event_hit")) {
				eventBodies.add(new String(body, "UTF-8"));
				answer(exchange, eventStatus, "text/plain", "ok".getBytes());
			} else if (path.startsWith("/files/")) {
				// getName keeps only the last path segment, so only files lying directly in the
				// files folder can be served.
				File file = new File(DIR, "files/" + new File(path).getName());
				if (file.isFile()) {
					answer(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				} else {
					answer(exchange, 404, "text/plain", "not found".getBytes());
				}
			} else if (path.startsWith("/page/") || path.equals("/pay")) {
				Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
				String page = path.equals("/pay") ? payPage(query) : path.equals("/page/service") ? servicePage(query) : path;
				answer(exchange, page == null ? 403 : 200, "text/html; charset=UTF-8",
						("<html><body>" + (page == null ? "签名错误" : page) + "</body></html>").getBytes("UTF-8"));
			} else {
				JSONObject reply = api(path.substring(1), form(new String(body, "UTF-8")));
				answer(exchange, 200, "application/json", reply.toString().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				answer(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	private static JSONObject api(String name, Map<String, String> p) throws Exception {
		JSONObject account = account(p.get("username"));
		switch (name) {
		case "login":
			if (account == null || !account.getString("password").equals(p.get("password"))) {
				return fail("用户名或密码错误");
			}
			String token = UUID.randomUUID().toString();
			tokens.put(token, account.getString("username"));
			return ok(new JSONObject().put("user_id", account.getString("user_id"))
					.put("username", account.getString("username")).put("token", token)
					.put("float_url", data.getString("float_url")).put("menu", data.getJSONArray("menu")));
		case "password":
			if (account == null || !account.getString("username").equals(tokens.get(p.get("token")))
					|| !account.getString("password").equals(p.get("old_password"))) {
				return fail("修改失败");
			}
			account.put("password", p.get("new_password"));
			return ok(null);
		case "authcode":
			if (account == null || !p.get("mobile").matches("[0-9]{11}")) {
				return fail("请求失败");
			}
			String code = String.format("%06d", new SecureRandom().nextInt(1000000));
			authCodes.put(p.get("mobile"), code);
			System.out.println("[stand-in SMS] auth code for " + p.get("mobile") + ": " + code);
			return ok(new JSONObject().put("auth_type", "sms"));
		case "bind":
			if (account != null && "2".equals(p.get("type")) && !account.optString("mobile").equals(p.get("mobile"))) {
				return fail("手机号未绑定");
			}
			if (account == null || !"sms".equals(p.get("auth_type")) || p.get("code") == null
					|| !p.get("code").equals(authCodes.remove(p.get("mobile")))) {
				return fail("验证码错误");
			}
			account.put("mobile", "1".equals(p.get("type")) ? p.get("mobile") : "");
			return ok(null);
		case "service":
			return ok(data.getJSONArray("services"));
		case "apps":
			return ok(data.getJSONArray("apps"));
		case "stat":
			stats.add(p);
			return ok(null);
		default:
			return fail("unknown request " + name);
		}
	}

	/** The pay page answers only a request whose sign checks: by the user's token, or by the game's key. */
	private static String payPage(Map<String, String> q) throws Exception {
		String base = q.get("game_id") + q.get("channel_id") + (q.containsKey("amount") ? q.get("amount") : "") + q.get("time");
		String expected;
		if (q.containsKey("user")) {
			if (!q.get("user").equals(tokens.get(q.get("token")))) {
				return null;
			}
			expected = md5(base + q.get("user") + q.get("token"));
		} else {
			String key = data.getJSONObject("game_keys").optString(q.get("game_id"), null);
			if (key == null) {
				return null;
			}
			expected = md5(base + key);
		}
		return expected.equals(q.get("sign")) ? "待支付 " + (q.containsKey("amount") ? q.get("amount") : "任意金额") : null;
	}

	/** The online service page decrypts u and k with the key derived from s. */
	private static String servicePage(Map<String, String> q) throws Exception {
		byte[] key = md5(q.get("s")).substring(0, 8).getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return "user=" + decrypt(cipher, q.get("u")) + ";session=" + decrypt(cipher, q.get("k"));
	}

	private static String decrypt(Cipher cipher, String hex) throws Exception {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher.doFinal(bytes), "UTF-8");
	}

	private static JSONObject account(String username) throws Exception {
		JSONArray accounts = data.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString("username").equals(username)) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject ok(Object result) throws Exception {
		return new JSONObject().put("code", 0).put("data", result == null ? JSONObject.NULL : result);
	}

	private static JSONObject fail(String msg) throws Exception {
		return new JSONObject().put("code", 1).put("msg", msg);
	}

	private static Map<String, String> form(String text) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
			int at = pair.indexOf('=');
			map.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), "UTF-8"),
					at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
		}
		return map;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
