// Stand-in for the app's backend: the commands of warnings and video monitoring
// (75/76 warning statistics, 73 warning list, 79 warning detail, 71 companies that never submitted;
// 99 network cameras, 140/141 lease and release a P2P account, 142/143 P2P device password;
// videoDevices answers cmd 81 for SysType "5", through Devices).
// A warning (table warncoms, its own id ComId) names its company of the coms table by com_id.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Warnings {

	static void register(StubServer s) {
		s.on(75, c -> {
			List<JSONObject> rows = c.store.rows("warncoms", c.body, "^OrgId");
			JSONObject com = new JSONObject();
			com.put("total", rows.size());
			com.put("red", count(rows, "3"));
			com.put("orange", count(rows, "2"));
			com.put("normal", count(rows, "1"));
			// 从未提交: no checklist submitted yet, so no level either.
			com.put("grey", count(rows, "0"));
			JSONObject b = StubServer.ok();
			b.put("com", com);
			return b;
		});
		s.on(76, Warnings::months);
		s.on(73, c -> {
			List<JSONObject> rows = c.store.rows("warncoms", c.body, "^OrgId", "AlertLevel", "ComName=Corporation~", "orgType=OrgType", "indtype=IndType");
			List<JSONObject> out = new ArrayList<>();
			for (Object o : Store.page(rows, c.body)) {
				JSONObject r = (JSONObject) o, l = new JSONObject();
				for (String k : new String[]{"ComId", "AlertLevel", "OrgType", "Corporation", "mtime"}) l.put(k, r.get(k));
				out.add(l);
			}
			return StubServer.list("list", out, rows.size());
		});
		s.on(79, c -> {
			JSONObject r = c.store.find("warncoms", "ComId", c.s("comId"));
			if (r == null) return StubServer.err("5", "unknown comId");
			JSONObject d = (JSONObject) r.clone();
			d.remove("terlist");
			d.remove("wtrlist");
			d.put("cname", r.get("Corporation"));
			d.put("iskey", r.get("OrgType"));
			JSONObject b = StubServer.ok();
			b.put("ComAlertDetail", d);
			b.put("terlist", r.containsKey("terlist") ? r.get("terlist") : zeros("alarm", "broken", "fire", "mistake"));
			b.put("wtrlist", r.containsKey("wtrlist") ? r.get("wtrlist") : zeros("state1", "state2", "state3", "state4"));
			return b;
		});
		// The app sends YM (this month); the seed's companies either submitted a checklist or never did.
		s.on(71, c -> {
			List<JSONObject> rows = c.store.rows("warncoms", c.body, "^OrgId", "ComName=Corporation~");
			rows.removeIf(r -> !Store.str(r, "seq").isEmpty());
			List<JSONObject> out = new ArrayList<>();
			for (Object o : Store.page(rows, c.body)) {
				JSONObject r = (JSONObject) o, u = new JSONObject();
				JSONObject org = c.store.find("orgs", "OrgId", r.get("OrgId"));
				u.put("corporation", r.get("Corporation"));
				u.put("isKey", r.get("OrgType"));
				u.put("prefecture", org == null ? "" : org.get("OrgName"));
				u.put("manager", r.get("leg_person"));
				u.put("managerContact", Store.str(r, "leg_person_contact"));
				out.add(u);
			}
			return StubServer.list("UncommiteComs", out, rows.size());
		});
		s.on(99, c -> {
			List<JSONObject> rows = c.store.rows("cameras", c.body, "^OrgId", "comName~", "devPos~", "buildingId", "drawingId");
			return StubServer.list("CameraList", rows, rows.size());
		});
		// A user keeps the account leased to him until cmd 141; none free gives no account.
		s.on(140, c -> {
			String me = Store.str(c.user, "UsrId");
			JSONObject free = null;
			for (JSONObject a : c.store.table("p2pusers")) {
				String u = Store.str(a, "UsrId");
				if (u.equals(me)) free = a;
				else if (u.isEmpty() && free == null) free = a;
			}
			JSONObject b = StubServer.ok();
			if (free == null) return b;
			free.put("UsrId", me);
			b.put("P2PUsr", free.get("P2PUsr"));
			b.put("P2PPwd", free.get("P2PPwd"));
			return b;
		});
		s.on(141, c -> {
			JSONObject a = c.store.find("p2pusers", "P2PUsr", c.s("P2PUsr"));
			if (a == null) return StubServer.err("1", "unknown P2PUsr");
			a.put("UsrId", "");
			return StubServer.ok();
		});
		s.on(142, c -> {
			JSONObject d = c.store.find("videodevs", "DevId", c.s("DevId"));
			if (d == null) return StubServer.err("5", "unknown DevId");
			JSONObject b = StubServer.ok();
			b.put("DevId", d.get("DevId"));
			b.put("DevMac", d.get("DevMac"));
			if (!Store.str(d, "DevPwd").isEmpty()) b.put("DevPwd", d.get("DevPwd"));
			return b;
		});
		s.on(143, c -> {
			JSONObject d = c.store.find("videodevs", "DevId", c.s("DevId"));
			if (d == null || c.s("Pwd").isEmpty()) return StubServer.err("1", "unknown DevId or no Pwd");
			d.put("DevPwd", c.s("Pwd"));
			return StubServer.ok();
		});
	}

	/** cmd 81 with SysType "5": P2P video devices; StatusType 1 正常, 2 告警, 3 故障, else all. */
	static JSONObject videoDevices(StubServer.Ctx c) {
		List<JSONObject> rows = c.store.rows("videodevs", c.body, "^OrgId", "DevType");
		String st = c.s("StatusType");
		rows.removeIf(r -> {
			int v = Store.num(r, "DevStatus", 0);
			return st.equals("1") ? v != 0 && v != -102 : st.equals("2") ? v <= 0 : st.equals("3") && (v >= 0 || v == -102);
		});
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows) {
			JSONObject d = (JSONObject) r.clone();
			d.remove("DevPwd");
			out.add(d);
		}
		return StubServer.list("DevList", Store.page(out, c.body), out.size());
	}

	/** cmd 76: red and orange warnings a month, over the 12 months ending with the latest warning. */
	static JSONObject months(StubServer.Ctx c) {
		List<JSONObject> rows = c.store.rows("warncoms", c.body, "^OrgId");
		String last = StubServer.now().substring(0, 7);
		boolean any = false;
		for (JSONObject r : rows) {
			String m = Store.str(r, "mtime");
			if (m.length() >= 7 && (!any || m.substring(0, 7).compareTo(last) > 0)) {
				last = m.substring(0, 7);
				any = true;
			}
		}
		int y = Integer.parseInt(last.substring(0, 4)), mo = Integer.parseInt(last.substring(5, 7));
		JSONArray months = new JSONArray(), red = new JSONArray(), orange = new JSONArray();
		for (int i = 11; i >= 0; i--) {
			int k = y * 12 + mo - 1 - i;
			String ym = String.format("%04d-%02d", k / 12, k % 12 + 1);
			int nr = 0, no = 0;
			for (JSONObject r : rows) {
				if (!Store.str(r, "mtime").startsWith(ym)) continue;
				if (Store.str(r, "AlertLevel").equals("3")) nr++;
				if (Store.str(r, "AlertLevel").equals("2")) no++;
			}
			months.add(ym);
			red.add(nr);
			orange.add(no);
		}
		JSONObject b = StubServer.ok();
		b.put("months", months);
		b.put("redNums", red);
		b.put("orangeNums", orange);
		return b;
	}

	static int count(List<JSONObject> rows, String level) {
		int n = 0;
		for (JSONObject r : rows) if (Store.str(r, "AlertLevel").equals(level)) n++;
		return n;
	}

	static JSONArray zeros(String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) o.put(k, 0);
		JSONArray a = new JSONArray();
		a.add(o);
		return a;
	}
}
