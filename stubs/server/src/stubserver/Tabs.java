// Stand-in for the app's backend: the commands of the main screen tabs (statistics, to-do counts, sub-organisations, region tables, filter regions, sign-ins).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Tabs {

	static void register(StubServer s) {
		// Sub-organisations of OrgId on level SubAuditLevel (its direct children when absent), paged by `page`.
		s.on(152, c -> {
			List<JSONObject> rows = new ArrayList<>();
			String org = c.s("OrgId"), sub = c.s("SubAuditLevel");
			for (JSONObject o : c.store.table("orgs"))
				if (!Store.str(o, "OrgId").equals(org) && (sub.isEmpty() ? Store.str(o, "ParentId").equals(org)
						: Store.str(o, "AuditLevel").equals(sub) && c.store.under(org).contains(Store.str(o, "OrgId")))) {
					JSONObject r = (JSONObject) o.clone(), a = c.store.find("orgAreas", "OrgId", r.get("OrgId"));
					r.put("Location", a == null ? "" : a.get("Location"));
					rows.add(r);
				}
			return StubServer.list("list", Store.page(rows, c.body), rows.size());
		});
		// The region tables (支队 br, 分局 sb, 派出所 pd, 片区 pf, 网格 ar), whole: the app caches them at loading and filters them itself.
		s.on(3, c -> {
			JSONObject b = StubServer.ok();
			for (String t : new String[] {"br", "sb", "pd", "pf", "ar"}) b.put(t, c.store.table(t));
			return b;
		});
		// Buildings of an org (orgId), or drawings of a building (buildingId).
		s.on(181, c -> {
			List<JSONObject> rows = !c.s("buildingId").isEmpty() ? c.store.rows("drawings", c.body, "buildingId")
					: !c.s("orgId").isEmpty() ? c.store.rows("buildings", c.body, "^orgId") : null;
			return rows == null ? StubServer.err("1", "orgId or buildingId needed") : StubServer.list("list", rows, rows.size());
		});
		// Sign-ins under orgId, newest first, by startRn/endRn; each seed row stands for one sign-in a day for Days days.
		s.on(184, c -> {
			List<JSONObject> rows = new ArrayList<>();
			for (int d = 0; d < 60; d++)
				for (JSONObject t : c.store.rows("signins", c.body, "^orgId=OrgId"))
					if (d < Store.num(t, "Days", 1)) {
						JSONObject r = (JSONObject) t.clone();
						r.put("signTime", java.time.LocalDate.of(2024, 5, 31).minusDays(d) + " " + t.get("Time"));
						rows.add(r);
					}
			return StubServer.list("userSignList", Store.rn(rows, c.body), rows.size());
		});
		// To-do counts of the manager's org for the role; the app takes any error_no as a failure.
		s.on(130, c -> {
			JSONObject u = c.store.find("users", "UsrId", c.s("ManagerId"));
			return u == null ? StubServer.err("1", "unknown ManagerId") : sum(c, "todo-" + c.s("RoleNo"), Store.str(u, "OrgId"));
		});
		// Statistics of the org and its sub-orgs, counted from the devices, cameras and companies of the other modules.
		s.on(77, c -> {
			JSONObject w = new JSONObject();
			String[] keys = {"Emphases", "Ordinary", "Independent", "Little"};
			for (int t = 0; t < 4; t++) {
				JSONObject q = (JSONObject) c.body.clone();
				q.put("OrgType", String.valueOf(t));
				w.put(keys[t], c.store.rows("coms", q, "^OrgId=ParentId", "OrgType").size());
			}
			return wrap("com", w);
		});
		s.on(989, c -> fas(count(c.store.rows("fasdevs", c.body, "^OrgId"), "Status", FAS)));
		s.on(87, c -> fas(count(devs(c, "1"), "StatusName", FAS)));
		// The app takes any error_no in 990 and 98 as a failure.
		s.on(990, c -> {
			JSONObject b = new JSONObject();
			b.put("water", count(devs(c, c.s("sysType")), "StatusName", WATER));
			return b;
		});
		s.on(98, c -> {
			JSONObject b = new JSONObject();
			b.put("cameraNum", c.store.rows("cameras", c.body, "^OrgId").size());
			return b;
		});
		s.on(80, c -> {
			JSONArray list = new JSONArray();
			for (String t : new String[]{"3", "4", "6", "7"}) {
				List<JSONObject> rows = devs(c, t);
				JSONObject r = count(rows, "StatusName", DEV);
				r.put("Num", rows.size());
				r.put("SysType", t);
				list.add(r);
			}
			return StubServer.list("StatList", list, list.size());
		});
	}

	static final String FAS = "火警:fire 报警:alarm 告警:alarm 故障:broken 误报:mistake 正常:normal";
	static final String WATER = "正常:state0 故障:state1 传感器故障:state1 低压报警:state2 低水位报警:state2 失去连接:state3 高压报警:state4 高水位报警:state4";
	static final String DEV = "正常:NNum 告警:ANum 报警:ANum 火警:ANum 故障:TNum 传感器故障:TNum 失去连接:LostNum";

	/** Smart devices (table devs) of one SysType under OrgId. */
	static List<JSONObject> devs(StubServer.Ctx c, String sysType) {
		JSONObject q = (JSONObject) c.body.clone();
		q.put("SysType", sysType.isEmpty() ? "none" : sysType);
		return c.store.rows("devs", q, "^OrgId", "SysType");
	}

	/** Counts rows into the fields that names ("value:field ...") gives their key's values; every field is present. */
	static JSONObject count(List<JSONObject> rows, String key, String names) {
		JSONObject out = new JSONObject();
		for (String n : names.split(" ")) out.put(n.split(":")[1], 0);
		for (JSONObject r : rows)
			for (String n : names.split(" "))
				if (n.split(":")[0].equals(Store.str(r, key))) out.put(n.split(":")[1], out.getIntValue(n.split(":")[1]) + 1);
		return out;
	}

	/** Sums the number columns of the rows of table "todos" of one Stat over the org and its sub-orgs. */
	static JSONObject sum(StubServer.Ctx c, String stat, String org) {
		JSONObject out = new JSONObject();
		for (JSONObject r : c.store.table("todos"))
			if (Store.str(r, "Stat").equals(stat) && c.store.under(org).contains(Store.str(r, "OrgId")))
				for (String k : r.keySet())
					if (!k.equals("Stat") && !k.equals("OrgId")) out.put(k, out.getIntValue(k) + r.getIntValue(k));
		return out;
	}

	static JSONObject fas(JSONObject f) {
		int total = 0;
		for (String k : new String[]{"alarm", "broken", "normal", "fire", "mistake"}) total += f.getIntValue(k);
		f.put("total", total);
		return wrap("fas", f);
	}

	static JSONObject wrap(String key, JSONObject v) {
		JSONObject b = StubServer.ok();
		b.put(key, v);
		return b;
	}
}
