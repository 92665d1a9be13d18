// Stand-in for the p2p core SDK's NetManager: there is no P2P cloud here, so login answers at
// once: error_code "0" (with a contact id made from the user name and numeric codes) for a
// non-empty user, "1" otherwise. createLoginResult reads that answer.
package com.p2p.core.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NetManager {

	private static NetManager sInstance;

	public static synchronized NetManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NetManager();
		}
		return sInstance;
	}

	public JSONObject login(String user, String password) {
		JSONObject answer = new JSONObject();
		try {
			boolean ok = user != null && user.length() > 0;
			answer.put("error_code", ok ? "0" : "1");
			if (ok) {
				answer.put("contactId", "0" + Math.abs(user.hashCode() % 10000000));
				answer.put("phone", "");
				answer.put("email", "");
				answer.put("sessionId", String.valueOf(System.currentTimeMillis()));
				answer.put("rCode1", "1");
				answer.put("rCode2", "2");
				answer.put("countryCode", "86");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return answer;
	}

	public static LoginResult createLoginResult(JSONObject answer) {
		LoginResult result = new LoginResult();
		result.error_code = answer.optString("error_code", "1");
		result.contactId = answer.optString("contactId");
		result.phone = answer.optString("phone");
		result.email = answer.optString("email");
		result.sessionId = answer.optString("sessionId");
		result.rCode1 = answer.optString("rCode1");
		result.rCode2 = answer.optString("rCode2");
		result.countryCode = answer.optString("countryCode");
		return result;
	}
}
