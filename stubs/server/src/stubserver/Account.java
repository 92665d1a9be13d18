// Stand-in for the app's backend: the start and account commands
// (5 logon, 1 server list, 2 version, 6 log off, 7 password, 9 person info).
package stubserver;

import com.alibaba.fastjson.JSONObject;

class Account {

	static void register(StubServer s) {
		s.open(5, Account::logon);
		s.on(1, c -> {
			java.util.List<JSONObject> rows = c.store.table("servers");
			return StubServer.list("SvrList", rows, rows.size());
		});
		s.on(2, c -> {
			JSONObject v = c.store.find("version", "AppId", c.s("AppId"));
			if (v == null) return StubServer.err("1", "unknown AppId");
			JSONObject b = StubServer.ok();
			b.put("Version", v.get("Version"));
			b.put("Url", "/files/" + v.get("File"));
			return b;
		});
		s.on(6, c -> {
			c.server.dropToken(c.token);
			return StubServer.ok();
		});
		s.on(7, c -> {
			JSONObject u = c.store.find("users", "Usr", c.s("Usr"));
			if (u == null || !pwdOk(u, c.s("OldPwd")) || c.s("NewPwd").isEmpty()) return StubServer.err("1", "wrong password");
			u.put("Pwd", c.s("NewPwd").toLowerCase());
			return StubServer.ok();
		});
		s.on(9, c -> {
			JSONObject u = c.store.find("users", "UsrId", c.s("UsrId"));
			if (u == null) return StubServer.err("1", "unknown UsrId");
			JSONObject b = StubServer.ok();
			b.put("Name", u.get("UserName"));
			b.put("RoleName", u.get("RoleName"));
			b.put("Mobile", u.get("mobile"));
			b.put("Phone", u.get("Phone"));
			b.put("Email", u.get("Email"));
			b.put("LastTime", u.get("LastTime"));
			return b;
		});
	}

	/** error_no "1": unknown user or wrong password; a disabled user gets no OrgId/AuditLevel (the app says 此用户已失效). */
	static JSONObject logon(StubServer.Ctx c) {
		JSONObject u = c.store.find("users", "Usr", c.s("Usr"));
		if (u == null || !pwdOk(u, c.s("Pwd"))) return StubServer.err("1", "wrong user or password");
		if ("0".equals(Store.str(u, "IsValid"))) return StubServer.err("3", "disabled");
		JSONObject b = (JSONObject) u.clone();
		b.remove("Pwd");
		b.remove("IsValid");
		JSONObject org = c.store.find("orgs", "OrgId", u.get("OrgId"));
		b.put("OrgName", org == null ? "" : org.get("OrgName"));
		b.put("error_no", "0");
		u.put("LastTime", StubServer.now());
		c.out.put("token", c.server.newToken(Store.str(u, "UsrId")));
		return b;
	}

	/** The MD5 hex the app sends (util.MD5 writes it in upper case). */
	static boolean pwdOk(JSONObject u, String pwd) {
		return !pwd.isEmpty() && Store.str(u, "Pwd").equalsIgnoreCase(pwd);
	}
}
