// Stand-in for the app's backend: its data, named tables of JSON rows seeded from
// the class-path resource /stubserver/seed.json, with filter and paging helpers for commands.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

	private final Map<String, List<JSONObject>> tables = new HashMap<>();

	Store() {
		reset();
	}

	/** The seed files, one a module, each holding tables (rows of one table may come from several). */
	static final String[] SEEDS = {"seed", "tabs", "inspections", "supervision", "companies", "water", "news", "devices", "warnings"};

	/** Drops every change and reloads the seed files. */
	public synchronized void reset() {
		tables.clear();
		for (String seedName : SEEDS) {
			String path = "/stubserver/" + seedName + ".json";
			try (InputStream in = Store.class.getResourceAsStream(path)) {
				if (in == null) continue;
				JSONObject seed = JSON.parseObject(new String(StubServer.read(in), StandardCharsets.UTF_8));
				for (String name : seed.keySet()) {
					List<JSONObject> rows = table(name);
					for (Object o : seed.getJSONArray(name)) rows.add((JSONObject) o);
				}
			} catch (Exception e) {
				throw new IllegalStateException("stubserver: cannot load " + path, e);
			}
		}
	}

	/** The live rows of a table (created empty when unknown). */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) tables.put(name, t = new ArrayList<>());
		return t;
	}

	/** First row whose key equals value (as strings), or null. */
	public JSONObject find(String table, String key, Object value) {
		for (JSONObject r : table(table)) if (str(r, key).equals(String.valueOf(value))) return r;
		return null;
	}

	/** max(numeric key) + 1, as a string. */
	public String nextId(String table, String key) {
		long m = 0;
		for (JSONObject r : table(table)) try {
			m = Math.max(m, Long.parseLong(str(r, key)));
		} catch (NumberFormatException ignored) {
		}
		return String.valueOf(m + 1);
	}

	/** The org and every org below it (table "orgs", OrgId/ParentId). */
	public Set<String> under(String orgId) {
		Set<String> s = new HashSet<>();
		s.add(orgId);
		for (boolean grew = true; grew; ) {
			grew = false;
			for (JSONObject o : table("orgs"))
				if (s.contains(str(o, "ParentId")) && s.add(str(o, "OrgId"))) grew = true;
		}
		return s;
	}

	/**
	 * Rows of a table that match the request. Each key is "ReqKey" or "ReqKey=RowKey"; a request
	 * value that is absent, "" or "-1" (the app's "all") does not filter. "ComName~" matches rows
	 * containing the value; "^OrgId" matches rows whose org is that org or below it.
	 */
	public List<JSONObject> rows(String table, JSONObject req, String... keys) {
		List<JSONObject> out = new ArrayList<>(table(table));
		for (String k : keys) {
			boolean like = k.endsWith("~"), tree = k.startsWith("^");
			String[] p = k.replaceAll("[~^]", "").split("=");
			String rk = p.length > 1 ? p[1] : p[0], v = str(req, p[0]);
			if (v.isEmpty() || v.equals("-1")) continue;
			Set<String> sub = tree ? under(v) : null;
			for (int i = out.size() - 1; i >= 0; i--) {
				String rv = str(out.get(i), rk);
				if (!(tree ? sub.contains(rv) : like ? rv.contains(v) : rv.equals(v))) out.remove(i);
			}
		}
		return out;
	}

	/** Page style `page`: 20 rows a page, page 1 when absent. */
	public static JSONArray page(List<JSONObject> rows, JSONObject req) {
		int p = Math.max(1, num(req, "page", 1));
		return slice(rows, (p - 1) * 20 + 1, p * 20);
	}

	/** Page styles StartRn/EndRn and startRn/endRn: 1-based inclusive rows, 1-50 when absent. */
	public static JSONArray rn(List<JSONObject> rows, JSONObject req) {
		int a = num(req, "StartRn", num(req, "startRn", 1)), b = num(req, "EndRn", num(req, "endRn", 50));
		return slice(rows, a, b);
	}

	static JSONArray slice(List<JSONObject> rows, int from, int to) {
		JSONArray a = new JSONArray();
		for (int i = Math.max(from, 1); i <= to && i <= rows.size(); i++) a.add(rows.get(i - 1));
		return a;
	}

	/** Value as a trimmed string, "" when absent. */
	public static String str(JSONObject o, String key) {
		Object v = o.get(key);
		return v == null ? "" : v.toString().trim();
	}

	public static int num(JSONObject o, String key, int dflt) {
		try {
			return Integer.parseInt(str(o, key));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
