// Stand-in for the app's backend: the commands of fire inspections, rectification, self-assessment and safety training.
// Tables (inspections.json): checks + checkitems (消防检查), rects + rectitems (消防整改), assess (自我评估), trains (安全培训);
// an item names its check or form by SeqId.
// Each row names its company by ComId; the company's fields come from the shared coms table.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Inspections {

	/** The filters the list commands read from the request. */
	static final String[] FILTERS = {"^OrgId", "ComName~", "State", "OrgType", "IndustryType", "AlertLevel", "Grade"};

	static void register(StubServer s) {
		// 消防检查: 58 submitted, 131 the same as a to-do list (waiting for review unless a State is asked), 57 companies without a check.
		s.on(58, c -> list(c, "ComitFCComList", rows(c, "checks", false), "seqId=SeqId", "alertLevel=AlertLevel", "OrgType",
				"isKey=IsKey", "checkDate=CheckDate", "corporation=ComName", "State", "ComId"));
		s.on(131, c -> list(c, "ComitFCComList", rows(c, "checks", true), "seqId=SeqId", "alertLevel=AlertLevel", "OrgType",
				"isKey=IsKey", "checkDate=CheckDate", "corporation=ComName", "State", "ComId"));
		s.on(57, c -> missing(c, "checks", "UncomiteFCComList"));
		s.on(52, Inspections::checkDetail);
		s.on(59, c -> review(c, "checks", "1", "0"));
		s.on(96, c -> review(c, "checks", "1", "0"));
		s.on(51, c -> history(c, "checks", "CheckList", "Alertlevel=AlertLevel", "CheckMan", "FinalState", "CheckDate", "SeqId"));
		// Spot checks (抽查): the checks of ordinary units (IsKey "1"), all in one answer.
		s.on(94, c -> spot(c, "checks", "checkCclist", "seq=SeqId", "alertLevel=AlertLevel", "chkman=CheckMan", "endDate=CheckDate", "orgName=ComName"));
		// 消防整改
		s.on(64, c -> list(c, "list", rows(c, "rects", false), "SeqId", "IsKey", "State", "CTime", "ComName", "ComId"));
		s.on(132, c -> list(c, "list", rows(c, "rects", true), "SeqId", "IsKey", "State", "CTime", "ComName", "ComId"));
		s.on(65, c -> missing(c, "rects", "list"));
		s.on(61, Inspections::rectDetail);
		s.on(67, c -> review(c, "rects", "3", "2"));
		s.on(95, c -> review(c, "rects", "3", "2"));
		s.on(60, c -> history(c, "rects", "Hislist", "ChkMan=CheckMan", "FinalState", "CTime", "SeqId"));
		s.on(93, c -> spot(c, "rects", "RectList", "seq=SeqId", "IsKey", "orgName=ComName", "chkman=CheckMan", "chkDate=CTime", "endDate=EndDate"));
		// 自我评估
		s.on(33, c -> list(c, "ComList", rows(c, "assess", false), "seqId=SeqId", "isKey=IsKey", "grade=Grade", "years=Years",
				"comName=ComName", "comId=ComId"));
		s.on(34, c -> missing(c, "assess", "ComList"));
		s.on(31, Inspections::assessDetail);
		s.on(35, c -> record(c, "assess", c.s("seqId")));
		s.on(30, c -> history(c, "assess", "GradeList", "Grade", "responsible=Responsible", "State", "Ctime", "SeqId"));
		// 安全培训
		s.on(43, c -> list(c, "ComList", rows(c, "trains", false), "SeqId", "IsKey", "TrainDate", "ComName", "ComId"));
		s.on(44, c -> missing(c, "trains", "ComList"));
		s.on(41, c -> {
			JSONObject t = find(c, "trains", c.s("SeqId"));
			return t == null ? none() : pick(t, StubServer.ok(), "ComName", "Title", "TrainNum", "TrainDate", "Content", "TrainPic");
		});
		s.on(45, c -> record(c, "trains", c.s("SeqId")));
		s.on(40, c -> history(c, "trains", "TrainList", "Title", "TrainNum", "TrainDate", "SeqId"));
	}

	/** Copies the company's fields into the module's rows that lack them (rows of a reset store get them again). */
	static List<JSONObject> table(Store st, String table) {
		List<JSONObject> rows = st.table(table);
		for (JSONObject r : rows) {
			if (r.containsKey("OrgId")) continue;
			JSONObject com = st.find("coms", "ComId", r.get("ComId"));
			if (com == null) com = new JSONObject();
			r.put("ComName", Store.str(com, "ComName"));
			r.put("OrgId", Store.str(com, "ParentId"));
			r.put("OrgType", Store.str(com, "OrgType"));
			r.put("IsKey", Store.str(com, "OrgType"));
			r.put("IndustryType", Store.str(com, "IndTypeId"));
			r.put("Address", Store.str(com, "Address"));
			r.put("Tel", Store.str(com, "OrgPhone"));
			r.put("LegPerson", Store.str(com, "Corporater"));
			r.put("LegPhone", Store.str(com, "CorporaterPhone"));
			r.put("ContactName", Store.str(com, "ContactPersonName"));
			r.put("Principal", Store.str(com, "Principal"));
			r.put("Prefecture", Store.str(com, "SupBrName"));
		}
		return rows;
	}

	/** The rows in the caller's scope that match the filters; a to-do list (todo) keeps those waiting for review when no State is asked. */
	static List<JSONObject> rows(StubServer.Ctx c, String table, boolean todo) {
		table(c.store, table);
		List<JSONObject> out = c.store.rows(table, c.body, FILTERS);
		if (todo && c.s("State").isEmpty()) out.removeIf(r -> !"2".equals(Store.str(r, "State")));
		return out;
	}

	/** A paged list ("page", 20 a page) with total. */
	static JSONObject list(StubServer.Ctx c, String key, List<JSONObject> rows, String... keys) {
		JSONArray page = new JSONArray();
		for (Object o : Store.page(rows, c.body)) page.add(pick((JSONObject) o, new JSONObject(), keys));
		return StubServer.list(key, page, rows.size());
	}

	/** 本月未提交: the companies in scope (and filters) that have no row in the table. */
	static JSONObject missing(StubServer.Ctx c, String table, String key) {
		List<String> done = new ArrayList<>();
		for (JSONObject r : c.store.table(table)) done.add(Store.str(r, "ComId"));
		List<JSONObject> coms = c.store.rows("coms", c.body, "^OrgId=ParentId", "ComName~", "OrgType", "IndustryType=IndTypeId");
		coms.removeIf(r -> done.contains(Store.str(r, "ComId")));
		JSONArray page = new JSONArray();
		for (Object o : Store.page(coms, c.body))
			page.add(pick((JSONObject) o, new JSONObject(), "corporation=ComName", "isKey=OrgType", "prefecture=SupBrName", "manager=Principal",
					"managerContact=CorporaterPhone", "ComId"));
		return StubServer.list(key, page, coms.size());
	}

	/** A company's rows, newest first, without paging. */
	static JSONObject history(StubServer.Ctx c, String table, String key, String... keys) {
		JSONArray a = new JSONArray();
		for (JSONObject r : table(c.store, table)) if (Store.str(r, "ComId").equals(c.s("ComId"))) a.add(0, pick(r, new JSONObject(), keys));
		return StubServer.list(key, a, a.size());
	}

	static JSONObject spot(StubServer.Ctx c, String table, String key, String... keys) {
		JSONArray a = new JSONArray();
		for (JSONObject r : rows(c, table, false)) if ("1".equals(Store.str(r, "IsKey"))) a.add(pick(r, new JSONObject(), keys));
		JSONObject b = StubServer.ok();
		b.put(key, a);
		return b;
	}

	static JSONObject checkDetail(StubServer.Ctx c) {
		JSONObject r = find(c, "checks", c.s("SeqId"));
		if (r == null) return none();
		JSONObject rec = pick(r, new JSONObject(), "Iskey=IsKey", "Corporation=ComName", "CheckDate", "Score", "AlertLevel", "State", "CheckMan", "FinalState");
		rec.put("DetailList", c.store.rows("checkitems", c.body, "SeqId"));
		JSONObject b = StubServer.ok();
		b.put("CheckRecord", rec);
		return b;
	}

	static JSONObject rectDetail(StubServer.Ctx c) {
		JSONObject r = find(c, "rects", c.s("SeqId"));
		if (r == null) return none();
		JSONObject b = pick(r, StubServer.ok(), "ComName", "cname=ComName", "ReviewName", "FinalName", "Suggestion", "CheckMan", "State");
		b.put("List", c.store.rows("rectitems", c.body, "SeqId"));
		return b;
	}

	static JSONObject assessDetail(StubServer.Ctx c) {
		JSONObject r = find(c, "assess", c.s("seqId"));
		if (r == null) return none();
		return pick(r, StubServer.ok(), "cname=ComName", "ctime=Ctime", "responsible=Responsible", "scoretotal=Score", "grade=Grade", "state=State",
				"reason=Reason", "deduction=Deduction", "legPerson=LegPerson", "contactName=ContactName", "tel=Tel", "legPhone=LegPhone",
				"contactPhone=Tel");
	}

	/**
	 * 复核 of a check (59/96) or a rectification form (67/95): only a row waiting for review (State 2); Outcome 1 passes, 0 rejects
	 * (a check's reject needs a Suggestion). FinalState becomes passed or rejected.
	 */
	static JSONObject review(StubServer.Ctx c, String table, String passed, String rejected) {
		JSONObject r = find(c, table, c.s("SeqId"));
		boolean pass = "1".equals(c.s("Outcome"));
		if (r == null || !"2".equals(Store.str(r, "State"))) return StubServer.err("1", "not waiting for review");
		if (!pass && !"0".equals(c.s("Outcome")) || !pass && table.equals("checks") && c.s("Suggestion").isEmpty())
			return StubServer.err("1", "a reject needs a reason");
		r.put("State", pass ? "1" : "0");
		r.put("FinalState", pass ? passed : rejected);
		r.put("Suggestion", c.s("Suggestion"));
		r.put(c.user != null && "3".equals(Store.str(c.user, "AuditLevel")) ? "FinalName" : "ReviewName", c.user == null ? "" : c.user.get("UserName"));
		return StubServer.ok();
	}

	/** 备案 of a self-assessment (35) or a training (45): State "0" becomes "1". */
	static JSONObject record(StubServer.Ctx c, String table, String seq) {
		JSONObject r = find(c, table, seq);
		if (r == null || !"0".equals(Store.str(r, "State")) || !"1".equals(c.s("State"))) return StubServer.err("1", "not waiting for 备案");
		r.put("State", "1");
		return StubServer.ok();
	}

	static JSONObject find(StubServer.Ctx c, String table, String seq) {
		table(c.store, table);
		return seq.isEmpty() ? null : c.store.find(table, "SeqId", seq);
	}

	/** error_no "5": the app shows 暂无数据. */
	static JSONObject none() {
		return StubServer.err("5", "no such record");
	}

	/** Copies keys ("Out=Row" or "Key") from a row into out. */
	static JSONObject pick(JSONObject row, JSONObject out, String... keys) {
		for (String k : keys) {
			String[] p = k.split("=");
			out.put(p[0], Store.str(row, p.length > 1 ? p[1] : p[0]));
		}
		return out;
	}
}
