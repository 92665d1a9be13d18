/*
 * Volley JSON request whose body is the JSON object's text; the response bytes are always decoded
 * as UTF-8, whatever charset the headers name, then parsed into a JSONObject.
 */
package com.belmelio.fireproof.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 以UTF-8解析返回结果的Json请求
 */
public class JsonUTF8Request extends JsonRequest<JSONObject> {

	public JsonUTF8Request(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// A null object sends no body.
		super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String jsonString = new String(response.data, "UTF-8");
			// Cache headers from the response still drive Volley's caching.
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			// Text that is not a JSON object reaches the error listener as a ParseError.
			return Response.error(new ParseError(e));
		}
	}
}
