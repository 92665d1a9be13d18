// Stand-in for the app's backend: the commands of hydrants, water sources, fire forces, rescue teams, extinguishers
// (160 hydrants, 164 add / 166 edit hydrant, 161 water sources, 165 add water source, 150 fire forces,
// 185 rescue teams, 1004 team detail, 186 team members, 1006 team counts, 168 extinguishers, 170 add / 171 edit).
// Organisation area polygons ("lng:lat,..." joined by ";") are in table orgAreas, keyed by OrgId, for cmd 152.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class Water {

	static void register(StubServer s) {
		s.on(160, c -> {
			List<JSONObject> rows = c.store.rows("hydrants", scoped(c, "OrgId"), "^OrgId", "devId=DevId", "FireplugNo~", "Pos~",
					"UseType=FireplugType", "devMac=DevMac~");
			// isRelated: "1" hydrants linked to a pressure meter (DevMac set), "0" the others
			String rel = c.s("isRelated");
			if (rel.equals("0") || rel.equals("1")) rows.removeIf(r -> Store.str(r, "DevMac").isEmpty() == rel.equals("1"));
			return StubServer.list("list", Store.page(rows, c.body), rows.size());
		});
		s.on(164, c -> save(c, "hydrants", "FireplugId", null, "FireplugNo", HYDRANT));
		s.on(166, c -> save(c, "hydrants", "FireplugId", c.s("FireplugId"), "FireplugNo", HYDRANT));
		s.on(161, c -> {
			List<JSONObject> rows = c.store.rows("fireWaters", scoped(c, "OrgId"), "^OrgId", "FWSrcNo~", "Pos~", "UseType");
			return StubServer.list("list", Store.page(rows, c.body), rows.size());
		});
		s.on(165, c -> save(c, "fireWaters", "FWSrcId", null, "FWSrcNo",
				"FWSrcNo WaterLevel ACREAGE Pos UseType Location Manager Phone"));
		s.on(150, c -> {
			List<JSONObject> rows = c.store.rows("firePolice", scoped(c, "OrgId"), "^OrgId");
			return StubServer.list("list", Store.page(rows, c.body), rows.size());
		});
		s.on(185, c -> {
			List<JSONObject> rows = c.store.rows("rescueTeams", scoped(c, "orgId"), "^orgId=OrgId", "orgClassify=classify", "orgName~");
			return StubServer.list("rescueList", Store.page(rows, c.body), rows.size());
		});
		s.on(1006, c -> {
			JSONObject data = new JSONObject();
			String[] keys = {"squadron", "fullTimeTeam", "smallFireStation"};
			for (int i = 0; i < 3; i++) {
				JSONObject q = scoped(c, "orgId");
				q.put("orgClassify", String.valueOf(i + 1));
				data.put(keys[i], c.store.rows("rescueTeams", q, "^orgId=OrgId", "orgClassify=classify").size());
			}
			JSONObject b = StubServer.ok();
			b.put("data", data);
			return b;
		});
		s.on(1004, c -> {
			JSONObject t = c.store.find("rescueTeams", "orgId", c.s("orgId"));
			// error_no "5": the app shows 暂无数据 (any other answer without rescueRanksDetail would crash it)
			if (t == null) return StubServer.err("5", "unknown orgId");
			JSONObject d = (JSONObject) t.clone();
			d.put("phone", t.get("orgphone"));
			JSONObject b = StubServer.ok();
			b.put("rescueRanksDetail", d);
			return b;
		});
		s.on(186, c -> {
			List<JSONObject> rows = c.store.rows("rescuePersons", c.body, "orgId");
			return StubServer.list("rescuePersonList", rows, rows.size());
		});
		s.on(168, c -> {
			List<JSONObject> rows = c.store.rows("extinguishers", scoped(c, "OrgId"), "^OrgId", "FEGNo");
			return StubServer.list("list", Store.page(rows, c.body), rows.size());
		});
		s.on(170, c -> save(c, "extinguishers", "FEGId", null, "FEGNo", EXTINGUISHER));
		s.on(171, c -> save(c, "extinguishers", "FEGId", c.s("FEGId"), "FEGNo", EXTINGUISHER));
	}

	static final String HYDRANT = "FireplugNo Pos FireplugType FIREPLUG_TYPE=FireplugType Status Longitude Latitude UseDate Manager Phone devMac=DevMac";
	static final String EXTINGUISHER = "FEGNo Pressure UseType Status ShapeType AppScope MaintDate NMaintDate MaintOrg MaintOrgAddr CheckMan MaintPhone LicenceNo";

	/** The request with its org key set to the caller's org when the app sends none. */
	static JSONObject scoped(StubServer.Ctx c, String key) {
		JSONObject q = (JSONObject) c.body.clone();
		if (c.s(key).isEmpty() && c.user != null) q.put(key, c.user.get("OrgId"));
		return q;
	}

	/**
	 * Adds (id null) or edits the row with that id, copying the request's fields ("ReqKey" or "ReqKey=RowKey",
	 * absent keys left alone); a number already taken by another row is refused with error_info.
	 */
	static JSONObject save(StubServer.Ctx c, String table, String idKey, String id, String noKey, String fields) {
		JSONObject row = id == null ? new JSONObject() : c.store.find(table, idKey, id);
		JSONObject taken = c.store.find(table, noKey, c.s(noKey));
		String msg = row == null ? "记录不存在" : c.s(noKey).isEmpty() ? "编号不能为空"
				: taken != null && taken != row ? "此编号已经注册" : null;
		if (msg != null) {
			JSONObject b = StubServer.err("1", msg);
			b.put("error_info", msg);
			return b;
		}
		for (String f : fields.split(" ")) {
			String[] p = f.split("=");
			if (c.body.containsKey(p[0])) row.put(p.length > 1 ? p[1] : p[0], c.s(p[0]));
		}
		if (id == null) {
			row.put(idKey, c.store.nextId(table, idKey));
			row.put("OrgId", c.s("OrgId"));
			JSONObject org = c.store.find("orgs", "OrgId", c.s("OrgId"));
			row.put("OrgName", org == null ? "" : org.get("OrgName"));
			row.put("AreaName", row.get("OrgName"));
			c.store.table(table).add(row);
		}
		return StubServer.ok();
	}
}
