// Stand-in for the app's backend: the commands of alarm devices, electrical fire and smart devices, water pressure and level.
// Tables (devices.json): fasdevs (自动报警 terminals) and fashis (their alarms with the handling flow "overflow",
// DoState "1" once confirmed as fire or as false alarm, else "0");
// devs (smart devices by SysType 1/3/4/6/7, water pressure 16/21 and level 10 with State 0..4), devflows (their
// workflow steps), devhis (their status history), devatts (monitored values by DevType), devfirms (firms of a meter).
// Rows with "Ago" (days before today) get their Ctime/CTime when first read, so the charts always have recent data.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

class Devices {

	static final List<String> ENDS = Arrays.asList("火警确认", "误报", "流程终止");

	static void register(StubServer s) {
		// 自动报警: device list, alarm history, alarm detail and its handling
		s.on(995, c -> paged(c, "TerList", when(c, c.store.rows("fasdevs", c.body, "^OrgId", "StatusName=Status",
				"OrgName=Corporation~", "Pos=Position~", "DevMac=Address~", "TerType=TerTypeId"), "Mtime")));
		s.on(88, c -> {
			List<JSONObject> rows = newest(dated(c.store.rows("fashis", c.body, "^OrgId", "StatusName", "DoState")), "Ctime");
			JSONObject b = StubServer.ok();
			b.put("Hislist", rows);
			return b;
		});
		s.on(998, Devices::fasDetail);
		s.on(997, c -> fasStep(c, "0", "1", "已确认火警", "火警"));
		s.on(993, c -> fasStep(c, "0", "6", "已确认误报", "误报"));
		s.on(991, c -> {
			int days = Store.num(c.body, "Days", 0);
			if (days < 1 || days > 7) return flag("2", "维修天数应为1-7天");
			return fasStep(c, "0,7", "4", "已申请维修" + days + "天", null);
		});
		s.on(992, c -> fasStep(c, "3,5,8,9", "9", "已督促单位处理", null));
		// charts: 12 months and 7 days of alarms and faults of one SysType
		s.on(90, c -> chart(c, 12, "months", "alarmNums", "brokenNums"));
		s.on(91, c -> chart(c, 7, "dates", "alarms", "brokens"));
		// smart devices: list, detail with workflow, monitored values, workflow steps, history
		// SysType "5" (P2P video devices of 视频监控) is answered by Warnings.videoDevices.
		s.on(81, c -> "5".equals(c.s("SysType")) ? Warnings.videoDevices(c) : paged(c, "DevList", when(c, c.store.rows("devs", c.body, "SysType", "StatusType", "^OrgId",
				"OrgName=EstateMg~", "Pos~", "DevMac~", "DevType"), "MTime")));
		s.on(100, Devices::devDetail);
		s.on(83, c -> {
			JSONObject d = c.store.find("devs", "DevId", c.s("DevId"));
			if (d == null) return StubServer.err("5", "设备不存在");
			List<Object> atts = new ArrayList<>();
			if (Arrays.asList("16", "21").contains(Store.str(d, "DevType"))) {
				for (String[] k : new String[][] {{"32", "nowValue"}, {"34", "downValue"}, {"35", "upValue"}})
					atts.add(JSONObject.parseObject("{\"MonKeyId\":\"" + k[0] + "\",\"MonValue\":\"" + Store.str(d, k[1]) + "\"}"));
			} else {
				for (JSONObject a : c.store.table("devatts"))
					if (Store.str(a, "DevType").equals(Store.str(d, "DevType"))) atts.add(a);
			}
			JSONObject b = StubServer.ok();
			b.put("AttList", atts);
			return b;
		});
		s.on(101, c -> devStep(c, c.s("FlowName"), "remark", "remarkPic"));
		s.on(180, c -> devStep(c, "维修", "alarmReason", "brokeReason", "repairBebore", "repairAfter", "repairBeborePic", "repairAfterPic"));
		s.on(179, c -> devStep(c, "督促"));
		s.on(85, c -> {
			JSONObject b = StubServer.ok();
			b.put("List", newest(dated(c.store.rows("devhis", c.body, "DevId")), "CTime"));
			return b;
		});
		// water pressure (sysType 16 pages by `page`) and water level (sysType 10 pages by StartRn/EndRn)
		s.on(119, c -> {
			List<JSONObject> rows = when(c, c.store.rows("devs", c.body, "sysType=SysType", "State", "^OrgId",
					"OrgName=EstateMg~", "comName=EstateMg~", "Pos~", "pos=Pos~", "DevMac~"), "MTime");
			boolean level = "10".equals(c.s("sysType"));
			JSONArray out = new JSONArray();
			for (Object o : level ? Store.rn(rows, c.body) : Store.page(rows, c.body)) {
				JSONObject r = (JSONObject) o, w = pick(r, "DevId", "area=OrgName", "DevMac", "StatusName", "pos=Pos", "mtime=MTime");
				w.put("NowValue", String.format("%.2f", Store.num(r, "nowValue", 0) / 100.0));
				out.add(w);
			}
			return StubServer.list("wtrShowList", out, rows.size());
		});
		s.on(187, c -> {
			List<JSONObject> rows = when(c, c.store.rows("devs", c.body, "^orgId=OrgId", "devMac=DevMac~", "pos=Pos~",
					"isRelation", "state=State"), "MTime");
			rows.removeIf(r -> !"21".equals(Store.str(r, "SysType")));
			JSONArray out = new JSONArray();
			for (Object o : Store.page(rows, c.body))
				out.add(pick((JSONObject) o, "devId=DevId", "orgId=OrgId", "devMac=DevMac", "typeName=DevTypeName", "nowValue",
						"downValue", "upValue", "status_name=StatusName", "mtime=MTime", "pos=Pos", "fireplugCount"));
			return StubServer.list("devList", out, rows.size());
		});
		s.on(120, c -> {
			List<JSONObject> rows = c.store.rows("devs", c.body, "^OrgId", "State");
			rows.removeIf(r -> !"16".equals(Store.str(r, "SysType")));
			JSONArray out = new JSONArray();
			for (Object o : Store.rn(rows, c.body))
				out.add(pick((JSONObject) o, "id=DevId", "ctime=CTime", "area=OrgName", "bname=Location", "localdesc=Pos",
						"address=DevMac", "mtime=MTime", "upValue", "downValue", "nowValue", "isValid=IsValid", "useType=UseType", "state=State"));
			return StubServer.list("wtrList", out, rows.size());
		});
		s.on(92, c -> {
			List<String> names = new ArrayList<>();
			for (JSONObject f : c.store.rows("devfirms", c.body, "DevId")) names.add(Store.str(f, "ComName"));
			JSONObject b = StubServer.ok();
			b.put("List", names);
			return b;
		});
	}

	/** Page style `page` (20 a page) with total. */
	static JSONObject paged(StubServer.Ctx c, String key, List<JSONObject> rows) {
		return StubServer.list(key, Store.page(rows, c.body), rows.size());
	}

	/** Keeps rows whose date key lies within the request's StartTime/EndTime (or startTime/endTime) days. */
	static List<JSONObject> when(StubServer.Ctx c, List<JSONObject> rows, String key) {
		String from = c.s("StartTime") + c.s("startTime"), to = c.s("EndTime") + c.s("endTime");
		rows.removeIf(r -> {
			String d = Store.str(r, key);
			d = d.length() >= 10 ? d.substring(0, 10) : d;
			return !from.isEmpty() && d.compareTo(from) < 0 || !to.isEmpty() && d.compareTo(to) > 0;
		});
		return rows;
	}

	/** A new row of the given keys, each "Out=In" or a key copied as it is (absent keys are left out). */
	static JSONObject pick(JSONObject r, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			String[] p = k.split("=");
			Object v = r.get(p.length > 1 ? p[1] : p[0]);
			if (v != null) o.put(p[0], v);
		}
		return o;
	}

	static List<JSONObject> newest(List<JSONObject> rows, String key) {
		rows.sort(Comparator.comparing((JSONObject r) -> Store.str(r, key)).reversed());
		return rows;
	}

	/** Gives rows with "Ago" (days) their Ctime/CTime (and ETime when "Hours" is set). */
	static List<JSONObject> dated(List<JSONObject> rows) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (JSONObject r : rows) {
			if (!r.containsKey("Ago") || r.containsKey("Ctime") || r.containsKey("CTime")) continue;
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 8 + r.getIntValue("Ago") % 10);
			cal.set(Calendar.MINUTE, 15);
			cal.set(Calendar.SECOND, 0);
			cal.add(Calendar.DAY_OF_MONTH, -r.getIntValue("Ago"));
			r.put(r.containsKey("DevTpyeName") ? "Ctime" : "CTime", f.format(cal.getTime()));
			if (r.containsKey("Hours")) {
				cal.add(Calendar.HOUR_OF_DAY, r.getIntValue("Hours"));
				r.put("ETime", f.format(cal.getTime()));
			}
		}
		return rows;
	}

	/** cmd 90/91: per month (12) or per day (7), oldest first, alarms and faults of the request's SysType in its org. */
	static JSONObject chart(StubServer.Ctx c, int n, String labelKey, String alarmKey, String brokenKey) {
		boolean fas = "1".equals(c.s("SysType"));
		List<JSONObject> rows = dated(fas ? c.store.rows("fashis", c.body, "^OrgId") : c.store.rows("devhis", c.body, "^OrgId", "SysType"));
		SimpleDateFormat f = new SimpleDateFormat(n == 12 ? "yyyy-MM" : "yyyy-MM-dd");
		JSONArray labels = new JSONArray(), alarms = new JSONArray(), brokens = new JSONArray();
		Calendar cal = Calendar.getInstance();
		cal.add(n == 12 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1 - n);
		for (int i = 0; i < n; i++) {
			String label = f.format(cal.getTime());
			int a = 0, b = 0;
			for (JSONObject r : rows) {
				if (!Store.str(r, fas ? "Ctime" : "CTime").startsWith(label)) continue;
				String st = Store.str(r, fas ? "StatusName" : "Status");
				if (fas ? st.equals("报警") || st.equals("火警") : Store.num(r, "Status", 0) > 0) a++;
				else if (fas ? "故障".equals(st) : Store.num(r, "Status", 0) < 0) b++;
			}
			labels.add(n == 12 ? label : label.substring(5));
			alarms.add(a);
			brokens.add(b);
			cal.add(n == 12 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
		}
		JSONObject b = StubServer.ok();
		b.put(labelKey, labels);
		b.put(alarmKey, alarms);
		b.put(brokenKey, brokens);
		return b;
	}

	/** The alarm named by HisId, else the device's newest alarm. */
	static JSONObject alarm(StubServer.Ctx c) {
		JSONObject h = c.store.find("fashis", "ID", c.s("HisId"));
		if (h != null || c.s("DevId").isEmpty()) return h == null ? null : dated(Arrays.asList(h)).get(0);
		List<JSONObject> all = newest(dated(c.store.rows("fashis", c.body, "DevId")), "Ctime");
		return all.isEmpty() ? null : all.get(0);
	}

	/** cmd 998: the terminal, its alarm's state, message and flow, and the company's contacts. */
	static JSONObject fasDetail(StubServer.Ctx c) {
		JSONObject d = c.store.find("fasdevs", "Id", c.s("DevId"));
		if (d == null) return StubServer.err("5", "设备不存在");
		JSONObject com = c.store.find("coms", "ComId", Store.str(d, "ComId"));
		JSONObject b = StubServer.ok();
		b.putAll(pick(d, "cname=Corporation", "bname=Building", "dname=Drawing", "terTypeName=TerType", "terAddr=Address",
				"localDesc=Position", "status=Status", "nowtime=Mtime", "longitude", "latitude"));
		if (com != null) b.putAll(pick(com, "name=SupBrName", "leg_person=Corporater", "leg_person_contact=CorporaterPhone",
				"contact_person_name=ContactPersonName", "contact_person_contact=OrgPhone", "obligation_fireman_name=Principal"));
		JSONObject h = alarm(c);
		if (h != null) {
			b.putAll(pick(h, "state", "msg", "overflow", "nowtime=Ctime"));
		}
		return b;
	}

	static JSONObject flag(String flag, String msg) {
		JSONObject b = StubServer.ok();
		b.put("flag", flag);
		b.put("msg", msg);
		return b;
	}

	/**
	 * cmds 997/993/991/992: moves the alarm from one of the states in `from` to `to`, adds a flow step, shows the step's message
	 * in the alarm row; 确认火警 and 误报 (a status) also set the row's StatusName, close it (DoState "1") and set the terminal's status.
	 */
	static JSONObject fasStep(StubServer.Ctx c, String from, String to, String msg, String status) {
		JSONObject h = alarm(c);
		if (h == null) return flag("1", "报警记录不存在");
		if (!Arrays.asList(from.split(",")).contains(Store.str(h, "state"))
				|| status != null && !"报警".equals(Store.str(h, "StatusName"))) return flag("1", "该报警已处理");
		JSONObject step = new JSONObject();
		step.put("checkdate", StubServer.now());
		step.put("checkman", c.s("userName").isEmpty() ? Store.str(c.user, "UserName") : c.s("userName"));
		step.put("description", msg);
		if (!c.s("remark").isEmpty()) step.put("remark", c.s("remark"));
		if (!c.s("remarkPic").isEmpty()) step.put("remark_pic", c.s("remarkPic"));
		h.getJSONArray("overflow").add(step);
		h.put("state", Integer.parseInt(to));
		h.put("msg", msg);
		h.put("SuspendDesc", msg);
		JSONObject d = c.store.find("fasdevs", "Id", Store.str(h, "DevId"));
		if (status != null) {
			h.put("StatusName", status);
			h.put("DoState", "1");
			if (d != null) d.put("Status", status);
		}
		JSONObject b = flag("0", msg);
		b.put("overflow", h.getJSONArray("overflow"));
		return b;
	}

	/** cmd 100: the device with its workflow ("List") and the steps it may take next ("NextList"). */
	static JSONObject devDetail(StubServer.Ctx c) {
		JSONObject d = c.store.find("devs", "DevId", c.s("DevId"));
		if (d == null) return StubServer.err("5", "设备不存在");
		JSONObject b = StubServer.ok();
		b.putAll(d);
		b.putAll(pick(d, "isvalid=IsValid", "orgName=OrgName"));
		List<JSONObject> flows = c.store.rows("devflows", c.body, "DevId");
		flows.sort(Comparator.comparing((JSONObject r) -> Store.str(r, "CTime")));
		JSONArray next = new JSONArray();
		String type = Store.str(d, "DevType"), st = Store.str(d, "DevStatus");
		boolean ended = flows.stream().anyMatch(f -> ENDS.contains(Store.str(f, "FlowName")));
		if (!ended && ("34".equals(type) ? "8".equals(st) : Arrays.asList("19", "16", "21").contains(type) && !"0".equals(st))) {
			next.add(JSONObject.parseObject("34".equals(type)
					? "{\"FlowId\":\"00000000-0000-0000-0000-000000000011\",\"FlowNo\":\"2\",\"FlowName\":\"火警确认\"}"
					: "{\"FlowId\":\"00000000-0000-0000-0000-000000000021\",\"FlowNo\":\"5\",\"FlowName\":\"现场处理\"}"));
			next.add(JSONObject.parseObject("34".equals(type)
					? "{\"FlowId\":\"00000000-0000-0000-0000-000000000012\",\"FlowNo\":\"3\",\"FlowName\":\"误报\"}"
					: "{\"FlowId\":\"00000000-0000-0000-0000-000000000013\",\"FlowNo\":\"7\",\"FlowName\":\"流程终止\"}"));
		}
		b.put("List", flows);
		b.put("NextList", next);
		return b;
	}

	/** cmds 101/180/179: adds a workflow step to the device (with the request's optional keys); 火警确认 and 误报 set its status. */
	static JSONObject devStep(StubServer.Ctx c, String name, String... keys) {
		JSONObject d = c.store.find("devs", "DevId", c.s("DevId"));
		if (d == null || name.isEmpty()) return StubServer.err("1", "设备不存在");
		for (JSONObject f : c.store.rows("devflows", c.body, "DevId")) {
			String fn = Store.str(f, "FlowName");
			if (ENDS.contains(fn) || "维修".equals(name) && fn.equals(name)) return StubServer.err("1", "流程已处理");
		}
		JSONObject f = pick(c.body, "DevId", "FlowId", "FlowNo");
		f.put("FlowName", name);
		f.put("DisposeDesc", "维修".equals(name) ? "承诺维修" : name);
		f.put("CTime", StubServer.now());
		f.put("StaffsName", c.s("UsrName").isEmpty() ? Store.str(c.user, "UserName") : c.s("UsrName"));
		f.putAll(pick(c.body, keys));
		c.store.table("devflows").add(f);
		if ("火警确认".equals(name)) d.putAll(JSONObject.parseObject("{\"DevStatus\":\"6\",\"StatusName\":\"火警\",\"StatusType\":\"4\"}"));
		if ("误报".equals(name)) d.putAll(JSONObject.parseObject("{\"DevStatus\":\"7\",\"StatusName\":\"误报\",\"StatusType\":\"5\"}"));
		return StubServer.ok();
	}
}
