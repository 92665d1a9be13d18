// Stand-in for the app's backend: the HTTP server (JDK com.sun.net.httpserver) that answers
// {"Header":{"cmd":N,...},"Body":{...}} POSTs from a Store, and serves files by GET.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	/** One command: computes the answer Body from the request (see Ctx). */
	public interface Cmd {
		JSONObject run(Ctx c);
	}

	/** What a handler sees: request Body, the caller's user row (null for open commands without a session), the store. */
	public static class Ctx {
		public final StubServer server;
		public final Store store;
		public final JSONObject body, header, out = new JSONObject();
		public final String token;
		public final JSONObject user;

		Ctx(StubServer s, JSONObject header, JSONObject body, JSONObject user) {
			server = s;
			store = s.store;
			this.header = header;
			this.body = body;
			token = header.getString("token");
			this.user = user;
		}

		/** Body value as a trimmed string, "" when absent. */
		public String s(String key) {
			return Store.str(body, key);
		}
	}

	static final boolean LOG = Boolean.getBoolean("stubserver.log");
	private final Map<Integer, Cmd> cmds = new HashMap<>();
	private final Set<Integer> open = new HashSet<>();
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final Store store = new Store();
	/** Files uploaded by cmd 300 (Supervision.java), served by GET /files/NAME like the class-path ones. */
	final java.io.File uploads;
	private HttpServer http;
	private ExecutorService pool;

	/** Registers a command that needs a known token. */
	public void on(int cmd, Cmd h) {
		cmds.put(cmd, h);
	}

	/** Registers a command the app sends without a valid token. */
	public void open(int cmd, Cmd h) {
		cmds.put(cmd, h);
		open.add(cmd);
	}

	StubServer() throws IOException {
		uploads = java.nio.file.Files.createTempDirectory("stubserver-files").toFile();
		uploads.deleteOnExit();
	}

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		Account.register(s);
		Tabs.register(s);
		Inspections.register(s);
		Supervision.register(s);
		Companies.register(s);
		Water.register(s);
		News.register(s);
		Devices.register(s);
		Warnings.register(s);
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::exchange);
		s.pool = Executors.newCachedThreadPool();
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public Store store() {
		return store;
	}

	/** Forgets every token: the next request that needs one gets Header.result "4". */
	public void expireTokens() {
		tokens.clear();
	}

	/** Hands out a new token for the user. */
	String newToken(String usrId) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, usrId);
		return t;
	}

	void dropToken(String token) {
		if (token != null) tokens.remove(token);
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void exchange(HttpExchange ex) throws IOException {
		try {
			if ("POST".equals(ex.getRequestMethod())) {
				send(ex, 200, "application/json; charset=utf-8", answer(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
			} else {
				String p = ex.getRequestURI().getPath();
				String name = p.startsWith("/files/") ? p.substring(7) : "..";
				InputStream in = name.contains("..") ? null : StubServer.class.getResourceAsStream("/stubserver/files/" + name);
				java.io.File up = new java.io.File(uploads, name);
				if (in == null && !name.contains("..") && up.isFile()) in = new java.io.FileInputStream(up);
				if (in == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				else send(ex, 200, type(name), read(in));
			}
		} finally {
			ex.close();
		}
	}

	/** Computes the whole answer for one POSTed request text. */
	String answer(String text) {
		JSONObject req, h = new JSONObject(), b;
		int cmd = -1;
		try {
			req = JSON.parseObject(text);
			JSONObject rh = req.getJSONObject("Header");
			JSONObject rb = req.getJSONObject("Body");
			rh = rh == null ? new JSONObject() : rh;
			rb = rb == null ? new JSONObject() : rb;
			cmd = rh.getIntValue("cmd");
			h.put("time", now());
			h.put("sno", rh.get("sno"));
			h.put("token", rh.get("token"));
			Cmd c = cmds.get(cmd);
			String usr = rh.getString("token") == null ? null : tokens.get(rh.getString("token"));
			if (c == null) {
				h.put("result", "1");
				b = err("5", "unknown cmd " + cmd);
			} else if (usr == null && !open.contains(cmd)) {
				// RequestResponse broadcasts "tokenaction" on result 4. No Body: every caller
				// treats a missing Body as a failed request.
				h.put("result", "4");
				b = null;
			} else {
				Ctx x;
				synchronized (store) {
					x = new Ctx(this, rh, rb, usr == null ? null : store.find("users", "UsrId", usr));
					b = c.run(x);
				}
				h.put("result", "0");
				h.putAll(x.out);
			}
		} catch (Exception e) {
			System.err.println("stubserver cmd=" + cmd + ": " + e);
			if (LOG) e.printStackTrace();
			h.put("result", "1");
			b = err("5", String.valueOf(e));
		}
		h.put("cmd", cmd);
		if (LOG) System.err.println("stubserver cmd=" + cmd + " result=" + h.get("result") + " error_no=" + (b == null ? null : b.get("error_no")));
		JSONObject o = new JSONObject();
		o.put("Header", h);
		o.put("Body", b);
		return o.toJSONString();
	}

	public static JSONObject err(String no, String msg) {
		JSONObject b = new JSONObject();
		b.put("error_no", no);
		b.put("error", msg);
		return b;
	}

	/** A Body with error_no "0". */
	public static JSONObject ok() {
		JSONObject b = new JSONObject();
		b.put("error_no", "0");
		return b;
	}

	/** A list Body: error_no "0", the rows under key, and total (the count before paging). */
	public static JSONObject list(String key, java.util.List<?> page, int total) {
		JSONObject b = ok();
		b.put(key, page);
		b.put("total", total);
		return b;
	}

	private static String type(String n) {
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg"
				: n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		in.close();
		return bo.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(9095);
		System.out.println("stubserver listening on " + s.baseUrl());
	}
}
