// Stand-in for the app's backend: the commands of news (20 list, 21 article), reports (1023 list,
// 1024 detail) and training exams (205 subjects, 206 chapters, 200 question, 201 answer, 202 exam,
// 203 hand in, 204 history).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Random;

class News {

	static void register(StubServer s) {
		s.on(20, c -> {
			List<JSONObject> rows = c.store.rows("news", c.body, "^OrgId", "InfoType", "title=brief~");
			String from = c.s("startDate"), to = c.s("endDate");
			for (int i = rows.size() - 1; i >= 0; i--) {
				String day = Store.str(rows.get(i), "releasetime").substring(0, 10);
				if (!from.isEmpty() && day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0) rows.remove(i);
			}
			return StubServer.list("infoList", Store.page(rows, c.body), rows.size());
		});
		s.on(21, c -> {
			JSONObject r = c.store.find("news", "infoId", c.s("infoId"));
			if (r == null) return StubServer.err("5", "unknown infoId");
			JSONObject d = new JSONObject();
			d.put("title", r.get("brief"));
			d.put("Source", r.get("Source"));
			d.put("releasetime", r.get("releasetime"));
			d.put("content", r.containsKey("content") ? r.get("content") : "<p>" + r.get("brief") + "</p>");
			JSONObject b = StubServer.ok();
			b.put("infoDetail", d);
			return b;
		});
		// The report screens send no org: the caller's own org and those below it.
		s.on(1023, c -> {
			JSONObject q = new JSONObject();
			q.put("OrgId", c.user.get("OrgId"));
			List<JSONObject> rows = c.store.rows("reports", q, "^OrgId");
			return StubServer.list("list", rows, rows.size());
		});
		s.on(1024, c -> {
			JSONObject r = c.store.find("reports", "ArticleID", c.s("ReportID"));
			if (r == null) return StubServer.err("5", "unknown ReportID");
			JSONObject b = StubServer.ok();
			b.putAll(r);
			return b;
		});
		s.on(205, c -> {
			List<JSONObject> rows = c.store.table("subjects");
			return StubServer.list("list", rows, rows.size());
		});
		s.on(206, c -> {
			List<JSONObject> rows = c.store.rows("sections", c.body, "SubjectNo");
			return StubServer.list("list", rows, rows.size());
		});
		// Question number SN (from 1) of the subject (and chapter) in order (ExerType 0), in an
		// order of the session (1), or among the caller's wrong answers (2); past the last an empty Body.
		s.on(200, c -> {
			List<JSONObject> rows = c.store.rows("topics", c.body, "SubjectNo", "SectionNo");
			int type = Store.num(c.body, "ExerType", 0), sn = Store.num(c.body, "SN", 1);
			if (type == 1) Collections.shuffle(rows, new Random(String.valueOf(c.token).hashCode()));
			if (type == 2) rows.removeIf(t -> wrong(c, t) == null);
			if (sn < 1 || sn > rows.size()) return new JSONObject();
			JSONObject b = (JSONObject) rows.get(sn - 1).clone();
			b.put("error_no", "0");
			return b;
		});
		// Records the answer; Outcome "0" when right. A right answer takes the question off the wrong list.
		s.on(201, c -> {
			JSONObject t = c.store.find("topics", "TopicId", c.s("TopicId"));
			if (t == null) return StubServer.err("1", "unknown TopicId");
			boolean right = Store.str(t, "Answer").equals(c.s("Answer"));
			JSONObject a = new JSONObject();
			a.put("Tester", c.s("Tester"));
			a.put("TopicId", c.s("TopicId"));
			a.put("Answer", c.s("Answer"));
			a.put("Outcome", right ? "0" : "1");
			a.put("Time", StubServer.now());
			c.store.table("answers").add(a);
			JSONObject b = StubServer.ok();
			b.put("Outcome", a.get("Outcome"));
			return b;
		});
		// A new exam: every question of the subject (without answers), 100 points in all.
		s.on(202, c -> {
			List<JSONObject> rows = c.store.rows("topics", c.body, "SubjectNo");
			JSONArray list = new JSONArray();
			for (JSONObject t : rows) {
				JSONObject q = (JSONObject) t.clone();
				q.remove("Answer");
				q.remove("Remark");
				q.put("Score", String.valueOf(100 / rows.size()));
				list.add(q);
			}
			JSONObject b = StubServer.list("list", list, list.size());
			if (rows.isEmpty()) return b;
			JSONObject e = new JSONObject();
			e.put("No", c.store.nextId("exams", "No"));
			e.put("ExamId", "X" + e.get("No"));
			e.put("SubjectNo", c.s("SubjectNo"));
			e.put("Tester", c.user.get("UsrId"));
			e.put("CTime", StubServer.now());
			c.store.table("exams").add(e);
			b.put("ExamId", e.get("ExamId"));
			return b;
		});
		// Hands an exam in: scores the answers and keeps the result in the history (cmd 204).
		s.on(203, c -> {
			JSONObject e = c.store.find("exams", "ExamId", c.s("ExamId"));
			if (e == null || c.store.find("examrecords", "ExamId", e.get("ExamId")) != null) return StubServer.err("5", "no such open exam");
			List<JSONObject> topics = c.store.rows("topics", e, "SubjectNo");
			Object l = c.body.get("list");
			JSONArray answers = l instanceof JSONArray ? (JSONArray) l : JSON.parseArray(String.valueOf(l));
			int score = 0;
			for (Object o : answers) {
				JSONObject a = (JSONObject) o;
				JSONObject t = c.store.find("topics", "TopicId", a.get("TopicId"));
				if (t != null && Store.str(t, "Answer").equals(Store.str(a, "Answer"))) score += 100 / topics.size();
			}
			JSONObject r = new JSONObject();
			r.put("ExamId", e.get("ExamId"));
			r.put("Tester", c.s("Tester"));
			r.put("TestType", c.s("TestType"));
			r.put("SubjectNo", e.get("SubjectNo"));
			r.put("SubjectName", c.s("SubjectName"));
			r.put("Score", String.valueOf(score));
			r.put("CTime", e.get("CTime"));
			r.put("MTime", StubServer.now());
			c.store.table("examrecords").add(r);
			JSONObject b = StubServer.ok();
			b.put("Score", r.get("Score"));
			b.put("CTime", r.get("CTime"));
			b.put("MTime", r.get("MTime"));
			return b;
		});
		s.on(204, c -> {
			List<JSONObject> rows = c.store.rows("examrecords", c.body, "Tester", "TestType", "ExamId");
			return StubServer.list("list", rows, rows.size());
		});
	}

	/** The caller's last answer to the question when it was wrong, else null. */
	static JSONObject wrong(StubServer.Ctx c, JSONObject topic) {
		JSONObject last = null;
		for (JSONObject a : c.store.table("answers"))
			if (Store.str(a, "Tester").equals(Store.str(c.user, "UsrId")) && Store.str(a, "TopicId").equals(Store.str(topic, "TopicId"))) last = a;
		return last != null && "1".equals(Store.str(last, "Outcome")) ? last : null;
	}
}
