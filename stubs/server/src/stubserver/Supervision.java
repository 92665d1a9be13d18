// Stand-in for the app's backend: the commands of supervision checks and their rectification
// (172 list, 173 companies to check, 174 new check, 175 detail, 176 rectification, 177 checklist,
// 178 judge the rectification) and cmd 300, the photo upload of the whole app (supervision
// checks, ui/picture/PictureActivity, ui/notice/FlowFasActivity and FlowCapacityActivity all send
// it): the Base64 image in photo_url is stored as a file, served by GET /files/NAME, and answered
// with its path "/files/NAME" in photo_url (the app puts its server address in front).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

class Supervision {

	static void register(StubServer s) {
		s.on(172, c -> {
			checks(c.store);
			List<JSONObject> rows = c.store.rows("sv_checks", c.body, "^orgId=OrgId", "orgName~", "address~", "orgType",
					"isQualified", "indtype");
			String from = c.s("startDate"), to = c.s("endDate");
			rows.removeIf(r -> Store.str(r, "endDate").compareTo(from) < 0
					|| !to.isEmpty() && Store.str(r, "endDate").compareTo(to) > 0);
			rows.sort((a, b) -> {
				int d = Store.str(b, "endDate").compareTo(Store.str(a, "endDate"));
				return d != 0 ? d : Store.num(b, "checkSeq", 0) - Store.num(a, "checkSeq", 0);
			});
			JSONArray page = new JSONArray();
			for (Object o : Store.page(rows, c.body))
				page.add(pick((JSONObject) o, "checkSeq", "orgName", "address", "endDate", "score", "isRectification", "isQualified"));
			return StubServer.list("list", page, rows.size());
		});
		s.on(173, c -> {
			List<JSONObject> rows = c.store.rows("coms", c.body, "^orgId=ParentId", "orgName=ComName~");
			JSONArray page = new JSONArray();
			for (Object o : Store.page(rows, c.body)) {
				JSONObject r = (JSONObject) o, e = new JSONObject();
				e.put("orgId", r.get("ComId"));
				e.put("orgName", r.get("ComName"));
				e.put("address", r.get("Address"));
				page.add(e);
			}
			return StubServer.list("list", page, rows.size());
		});
		s.on(174, Supervision::add);
		s.on(175, c -> {
			checks(c.store);
			JSONObject r = c.store.find("sv_checks", "checkSeq", c.s("seqId"));
			if (r == null) return StubServer.err("5", "no such check");
			JSONObject rec = pick(r, "address", "jgOrgName", "endDate", "score", "isRectification", "comfirmDate",
					"isQualified", "zgEndDate", "suggestion", "zgSeq");
			rec.put("comName", r.get("orgName"));
			JSONArray details = new JSONArray();
			for (Object o : r.getJSONArray("checkItems")) {
				JSONObject e = (JSONObject) o, item = c.store.find("sv_items", "item_id", e.get("item_id")), d = new JSONObject();
				JSONObject answer = answer(item, e);
				d.put("ItemName", item.get("item_name"));
				d.put("OptionId", answer.get("answer_id"));
				d.put("OptionContent", answer.get("answer_content"));
				d.put("Contents", item.get("Contents"));
				d.put("Description", Store.str(e, "comment"));
				if (!Store.str(e, "photo_url").isEmpty()) d.put("PhotoUrl", e.get("photo_url"));
				d.put("CheckNorm", item.get("description"));
				details.add(d);
			}
			rec.put("DetailList", details);
			JSONObject b = StubServer.ok();
			b.put("CheckRecord", rec);
			return b;
		});
		s.on(176, c -> {
			JSONObject r = rect(c);
			if (r == null) return StubServer.err("5", "no such rectification");
			JSONObject zg = pick(r, "orgName", "suggestion", "dutyPerson", "comfirmDate");
			zg.put("endDate", r.get("zgEndDate"));
			JSONArray items = new JSONArray();
			for (Object o : r.getJSONArray("checkItems")) {
				JSONObject e = (JSONObject) o, item = c.store.find("sv_items", "item_id", e.get("item_id"));
				JSONObject answer = answer(item, e), d = new JSONObject();
				if (Store.num(answer, "credits", 0) > 0) continue;
				d.put("ItemName", item.get("item_name"));
				d.put("AnswerContent", answer.get("answer_content"));
				d.put("BeforePhotoUrl", Store.str(e, "photo_url"));
				d.put("PhotoUrl", Store.str(r, "zgPhoto"));
				d.put("Deadline", r.get("zgEndDate"));
				d.put("Desc", Store.str(r, "zgDesc"));
				items.add(d);
			}
			JSONObject b = StubServer.ok();
			b.put("zgMap", zg);
			b.put("List", items);
			return b;
		});
		s.on(177, c -> {
			List<JSONObject> items = c.store.table("sv_items");
			return StubServer.list("Items", items, items.size());
		});
		s.on(178, c -> {
			JSONObject r = rect(c);
			String q = c.s("isQualified");
			if (r == null || !q.matches("[01]")) return StubServer.err("1", "no such rectification");
			r.put("isQualified", q);
			r.put("finalDate", c.s("finalDate"));
			return StubServer.ok();
		});
		s.on(300, c -> {
			byte[] data;
			try {
				data = Base64.getMimeDecoder().decode(c.s("photo_url"));
			} catch (IllegalArgumentException e) {
				data = new byte[0];
			}
			if (data.length == 0) return StubServer.err("1", "no image");
			String[] names = c.server.uploads.list();
			String name = "up" + (names == null ? 1 : names.length + 1) + (data[0] == (byte) 0x89 ? ".png" : ".jpg");
			try (FileOutputStream out = new FileOutputStream(new File(c.server.uploads, name))) {
				out.write(data);
			} catch (IOException e) {
				return StubServer.err("1", String.valueOf(e));
			}
			JSONObject b = StubServer.ok();
			b.put("photo_url", "/files/" + name);
			return b;
		});
	}

	/** cmd 174: a new check of a company (comId) with the chosen answers; error_info tells a refusal. */
	static JSONObject add(StubServer.Ctx c) {
		JSONObject com = c.store.find("coms", "ComId", c.s("comId"));
		JSONArray items = c.body.getJSONArray("checkItems");
		if (com == null || items == null || items.isEmpty()) return refuse("缺少企业或检查项");
		int score = 0;
		for (Object o : items) {
			JSONObject e = (JSONObject) o, answer = answer(c.store.find("sv_items", "item_id", ((JSONObject) o).get("item_id")), e);
			if (answer == null) return refuse("检查项有误");
			score += Store.num(answer, "credits", 0);
		}
		boolean rect = "1".equals(c.s("needRectification"));
		if (rect && (c.s("endDate").isEmpty() || c.s("suggestion").isEmpty())) return refuse("请填写整改期限和意见");
		JSONObject r = new JSONObject(), org = c.store.find("orgs", "OrgId", Store.str(c.user, "OrgId"));
		String seq = c.store.nextId("sv_checks", "checkSeq");
		r.put("checkSeq", seq);
		r.put("OrgId", com.get("ParentId"));
		r.put("comId", com.get("ComId"));
		r.put("orgName", com.get("ComName"));
		r.put("address", com.get("Address"));
		r.put("orgType", com.get("OrgType"));
		r.put("endDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		r.put("score", String.valueOf(score));
		r.put("jgOrgName", org == null ? "" : org.get("OrgName"));
		r.put("checkMan", c.s("checkMan"));
		r.put("needRectification", rect ? "1" : "0");
		r.put("isRectification", "0");
		if (rect) {
			r.put("zgEndDate", c.s("endDate"));
			r.put("suggestion", c.s("suggestion"));
		}
		r.put("checkItems", items);
		c.store.table("sv_checks").add(r);
		JSONObject b = StubServer.ok();
		b.put("checkSeq", seq);
		return b;
	}

	static JSONObject refuse(String msg) {
		JSONObject b = StubServer.err("1", msg);
		b.put("error_info", msg);
		return b;
	}

	/** The answer of the item that a check row's entry chose (contlist[0].answer_id), or null. */
	static JSONObject answer(JSONObject item, JSONObject entry) {
		JSONArray cont = entry.getJSONArray("contlist");
		if (item == null || cont == null || cont.isEmpty()) return null;
		for (Object o : item.getJSONArray("Contents"))
			if (Store.str((JSONObject) o, "answer_id").equals(Store.str(cont.getJSONObject(0), "answer_id"))) return (JSONObject) o;
		return null;
	}

	/** The check whose submitted rectification is seqId (its zgSeq). */
	static JSONObject rect(StubServer.Ctx c) {
		checks(c.store);
		JSONObject r = c.store.find("sv_checks", "zgSeq", c.s("seqId"));
		return r != null && "1".equals(Store.str(r, "isRectification")) ? r : null;
	}

	static JSONObject pick(JSONObject r, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) if (r.containsKey(k)) o.put(k, r.get(k));
		return o;
	}

	private static List<JSONObject> seen;

	/** The checks, after filling each seed row with "like" from that check and its company (coms). */
	static List<JSONObject> checks(Store st) {
		List<JSONObject> t = st.table("sv_checks");
		if (t == seen) return t;
		for (JSONObject r : new ArrayList<>(t)) {
			if (!r.containsKey("like")) continue;
			JSONObject f = (JSONObject) st.find("sv_checks", "checkSeq", r.get("like")).clone();
			JSONObject com = st.find("coms", "ComId", r.get("comId"));
			if (f.containsKey("zgSeq")) f.put("zgSeq", "Z" + r.get("checkSeq"));
			if (com != null) {
				f.put("OrgId", com.get("ParentId"));
				f.put("orgName", com.get("ComName"));
				f.put("address", com.get("Address"));
				f.put("orgType", com.get("OrgType"));
				if (f.containsKey("dutyPerson")) f.put("dutyPerson", com.get("Principal"));
			}
			f.putAll(r);
			f.remove("like");
			r.clear();
			r.putAll(f);
		}
		seen = t;
		return t;
	}
}
