// Stand-in for the app's backend: the commands of companies, their card and edits, staff, uploads.
// 25 company list, 26 company card, 27 new company, 28 company edit, 29 delete a hazardous
// chemical, 18 staff list, 19 add staff, 10 edit staff, 153 industry tree.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Companies {

	static void register(StubServer s) {
		s.on(25, c -> {
			List<JSONObject> rows = c.store.rows("coms", c.body, "^OrgId=ParentId", "OrgType", "ComName~", "IndtypeId=IndTypeId");
			return StubServer.list("ComList", Store.page(rows, c.body), rows.size());
		});
		s.on(26, c -> {
			JSONObject com = c.store.find("coms", "OrgId", c.s("OrgId"));
			if (com == null) return StubServer.err("5", "no such company");
			JSONObject b = (JSONObject) com.clone();
			b.put("error_no", "0");
			return b;
		});
		s.on(27, Companies::add);
		s.on(28, Companies::edit);
		s.on(29, c -> {
			JSONObject com = c.store.find("coms", "OrgId", c.s("OrgId"));
			JSONArray cdm = com == null ? new JSONArray() : JSON.parseArray(Store.str(com, "CDMList").isEmpty() ? "[]" : Store.str(com, "CDMList"));
			for (int i = 0; i < cdm.size(); i++) {
				if (Store.str(cdm.getJSONObject(i), "CdmSeq").equals(c.s("CdmId"))) {
					cdm.remove(i);
					com.put("CDMList", cdm.toJSONString());
					return StubServer.ok();
				}
			}
			JSONObject b = StubServer.err("1", "no such chemical");
			b.put("error_info", "删除失败");
			return b;
		});
		s.on(18, c -> {
			List<JSONObject> rows = c.store.rows("staffs", c.body, "OrgId");
			return StubServer.list("List", rows, rows.size());
		});
		s.on(19, c -> {
			if (c.s("Name").isEmpty() || c.store.find("coms", "OrgId", c.s("OrgId")) == null) return StubServer.err("2", "bad request");
			if (c.store.find("staffs", "Idcard", c.s("Idcard")) != null) return StubServer.err("1", "staff exists");
			JSONObject r = new JSONObject();
			int n = 0;
			for (JSONObject o : c.store.table("staffs")) n = Math.max(n, Integer.parseInt(Store.str(o, "StaffsId").substring(1)));
			r.put("StaffsId", String.format("S%03d", n + 1));
			for (String k : new String[]{"OrgId", "Name", "Phone", "Idcard", "Post", "Qualification"}) r.put(k, c.s(k));
			c.store.table("staffs").add(r);
			return StubServer.ok();
		});
		s.on(10, c -> {
			JSONObject r = c.store.find("staffs", "StaffsId", c.s("UsrId"));
			if (r == null) return StubServer.err("1", "no such staff");
			for (String k : new String[]{"Name", "Phone", "Idcard", "Qualification"}) if (c.body.containsKey(k)) r.put(k, c.s(k));
			return StubServer.ok();
		});
		s.on(153, c -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject r : c.store.table("industries")) if (Store.str(r, "ParentIndId").equals(c.s("ParentIndId"))) rows.add(r);
			return StubServer.list("list", rows, rows.size());
		});
	}

	/**
	 * cmd 27. CompanyAddActivity reads ErrorNo (1 added, 3 account taken, 4 name taken),
	 * CompanyDetailsActivity reads error_no (0 added, 3, 4); both get both.
	 */
	static JSONObject add(StubServer.Ctx c) {
		String name = c.s("CName").isEmpty() ? c.s("OrgName") : c.s("CName");
		if (name.isEmpty()) return answer("2", "2");
		if (c.store.find("coms", "ComName", name) != null) return answer("4", "4");
		if (!c.s("ComAcco").isEmpty() && c.store.find("coms", "ComAcco", c.s("ComAcco")) != null) return answer("3", "3");
		JSONObject r = new JSONObject();
		int n = 0;
		for (JSONObject o : c.store.table("coms")) if (Store.str(o, "OrgId").startsWith("C-")) n = Math.max(n, Integer.parseInt(Store.str(o, "OrgId").substring(2)));
		String id = String.format("C-%03d", n + 1);
		r.putAll(c.body);
		r.remove("Ver");
		r.remove("CName");
		r.put("OrgId", id);
		r.put("ComId", id);
		r.put("ComName", name);
		r.put("OrgName", name);
		r.put("ParentId", c.s("OrgId").isEmpty() ? Store.str(c.user, "OrgId") : c.s("OrgId"));
		if (c.body.containsKey("Iskey")) r.put("OrgType", c.s("Iskey"));
		r.put("IsRisk", 0);
		c.store.table("coms").add(r);
		return answer("0", "1");
	}

	/** cmd 28: FirmActivity and CompanyDetailsActivity name the company OrgId, CompanyAddActivity ComId. */
	static JSONObject edit(StubServer.Ctx c) {
		String id = c.s("ComId").isEmpty() ? c.s("OrgId") : c.s("ComId");
		JSONObject com = c.store.find("coms", "OrgId", id);
		if (com == null) return answer("1", "1");
		for (String k : c.body.keySet()) {
			if (k.equals("Ver") || k.equals("OrgId") || k.equals("ComId") || k.equals("Mtime")) continue;
			com.put(k.equals("CName") ? "ComName" : k, c.body.get(k));
		}
		if (c.body.containsKey("OrgName")) com.put("ComName", c.s("OrgName"));
		com.put("OrgName", com.get("ComName"));
		if (c.body.containsKey("Iskey")) com.put("OrgType", c.s("Iskey"));
		if (c.body.containsKey("CDMList")) {
			JSONArray cdm = JSON.parseArray(c.s("CDMList"));
			int seq = 0;
			for (Object o : cdm) seq = Math.max(seq, Store.num((JSONObject) o, "CdmSeq", 0));
			for (Object o : cdm) if (Store.str((JSONObject) o, "CdmSeq").isEmpty()) ((JSONObject) o).put("CdmSeq", String.valueOf(++seq));
			com.put("CDMList", cdm.toJSONString());
		}
		return answer("0", "0");
	}

	static JSONObject answer(String errorNo, String ErrorNo) {
		JSONObject b = StubServer.err(errorNo, "");
		b.put("ErrorNo", ErrorNo);
		return b;
	}
}
