/*
 * Checks login credentials in two ways. A local check confirms that the id and password are
 * non-empty and reports the result to an OnVerifyResponseListener. A network login first checks
 * connectivity, then posts a cmd 5 JSON request through the app's shared Volley queue and maps the
 * server's reply to one of the RESPONSE_ codes for an OnResultListener. The result listener is
 * stored in a field and called later from Volley's callbacks, so a second network verify on the
 * same instance replaces the listener that pending responses will reach. A missing network is
 * reported before verify returns, while every other outcome arrives asynchronously.
 */
package com.belmelio.fireproof.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.JsonUTF8Request;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：登陆密码验证接口，若网络或HTTP服务器异常，返回错误代号
 */
public final class VerificationService {

	// 返回码
	public static final int RESPONSE_NETWORK_FAIELD = 1000;
	public static final int RESPONSE_EMPTY = 5000;
	public static final int RESPONSE_SUCCESS = 5001;
	public static final int RESPONSE_NO_MANAGER = 5002;
	public static final int RESPONSE_ERROR = 5003;
	public static final int RESPONSE_UNKNOWN = 5004;
	public static final int RESPONSE_DISABLED = 5005;
	/**
	 * Used both when the reply has no Body and when Volley reports an error.
	 */
	public static final int RESPONSE_SERVER_FAILED = 9000;

	private static final String TAG = "VerificationService";

	private AdLog logger;

	private OnVerifyResponseListener mVerifyResponseListener;// 验证信息监听接口

	/**
	 * Used here only to look up the connectivity service.
	 */
	private Context mContext; // 当前上下文环境(it can be an Activity or Application Environment.)

	/** 请求队列 */
	protected RequestQueue mRequestQueue;

	public VerificationService(Context context) {
		mContext = context;
		logger = AdLog.clog();
		// The queue comes from the application-wide MyApp.app, so that object must already exist
		// when this is constructed.
		mRequestQueue = MyApp.app.getRequestQueue();

	}

	/**
	 * 描述：检测是否有网络
	 * 
	 * @return 有网络返回true，否则返回false
	 */
	public boolean isConnectable() {
		// Any failure, whether no manager, no active network or an exception, leaves the result
		// false.
		logger.d();
		boolean connectable = false;

		try {
			ConnectivityManager connManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connManager != null) {
				NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();

				if (activeNetInfo != null) {
					connectable = activeNetInfo.isConnectedOrConnecting();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		logger.i("connectable = " + connectable + (connectable ? "有网" : "没网"));

		return connectable;
	}

	/**
	 * 描述：检验identify和password的合法性
	 * 
	 * @param id
	 *            不能为空，设备牌号或手机牌号
	 * @param pwd
	 *            不能为空，密码
	 * @return 若ID或密码为空，则返回false 参数若合法，向其监听返回提示信息
	 */
	public boolean verify(String id, String pwd,
			OnVerifyResponseListener verifyResponseListener) {
		logger.d();
		// Each failed check appends text ending in ";". Afterwards the final character is removed
		// and "!" is appended. For example, a null id with an empty password gives "Error:  id is
		// null; pwd is empty!".
		StringBuffer message = new StringBuffer("Error: ");
		boolean isIdPass = true;
		boolean isPwdPass = true;

		// 账号的判定
		if (id == null) {
			isIdPass = false;
			message.append(" id is null;");
		} else if (id.length() == 0) {
			isIdPass = false;
			message.append(" id is empty;");
		}

		// 密码的判定
		if (pwd == null) {
			isPwdPass = false;
			message.append(" pwd is null;");
		} else if (pwd.length() == 0) {
			isPwdPass = false;
			message.append(" pwd is empty;");
		}

		// 输出错误信息
		message.deleteCharAt(message.length() - 1);
		message.append("!");

		// The listener is stored even when it is null, and it is called synchronously before this
		// method returns.
		mVerifyResponseListener = verifyResponseListener;
		if (verifyResponseListener != null) {
			if (isIdPass && isPwdPass) {
				mVerifyResponseListener.response("Success!");
			} else {
				mVerifyResponseListener.response(message.toString());
			}
		}

		return isIdPass && isPwdPass;
	}

	/**
	 * 描述：验证用户名和登录密码，服务端URL地址为默认地址
	 * 
	 * @param paramMap
	 *            key为"usr"表示用户名，key为"pwd"表示登录密码
	 * @param onResultListener
	 *            结果监听接口
	 */
	public void verify(Map<String, String> paramMap,
			OnResultListener onResultListener) {
		// Delegates with GlobalConsts.JSONURL_PREFIX as the server URL.
		verify(GlobalConsts.JSONURL_PREFIX, paramMap, onResultListener);
	}

	/**
	 * 描述：验证用户名和登录密码
	 * 
	 * @param paramMap
	 *            key为"usr"表示用户名，key为"pwd"表示登录密码
	 * @param onResultListener
	 *            结果监听接口
	 */
	public void verify(String url, Map<String, String> paramMap,
			OnResultListener onResultListener) {

		logger.d();
		// The listener is called without a null check on every path, so it must not be null.
		mOnResultListener = onResultListener;

		if (!isConnectable()) {
			mOnResultListener.resultHandle(RESPONSE_NETWORK_FAIELD, "网络连接失败");
		} else {
			String usr = CheckUtil.reform(paramMap.get("usr"));
			String pwd = CheckUtil.reform(paramMap.get("pwd"));

			logger.i("url:" + url);

			GainRequest(usr, pwd, url);
		}
	}

	/** 服务端返回提示语 */
	private OnResultListener mOnResultListener;// 服务端返回提示语监听接口

	/**
	 * 描述：获取请求信息，并请求服务端提示语
	 */
	private void GainRequest(String usr, String pwd, String url) {
		// Builds {"Header":{cmd,time,token,sno},"Body":{Usr,Pwd,FromType,Ver}} with cmd 5 and the
		// current time.
		JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();

		try {
			obj_header.put("cmd", 5);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", "xxxxx");
			obj_header.put("sno", "12345");

			obj_body.put("Usr", usr);
			obj_body.put("Pwd", pwd);
			obj_body.put("FromType", "1");
			obj_body.put("Ver", "2");

			obj.put("Header", obj_header);
			obj.put("Body", obj_body);

		} catch (Exception e) {
			// A failing put is only printed, and the request is still sent with whatever was
			// built.
			e.printStackTrace();
		}

		// 请求体中含有密码，只记录请求头
		logger.i("cmd = 5请求：" + obj_header);

		JsonUTF8Request utf8Request = new JsonUTF8Request(Method.POST, url, obj,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String mResponse = response.toString();
						logger.i("cmd = 5响应：" + mResponse);
						final Map<String, Object> map = Converter
								.string2Map(mResponse);
						// A reply with no Body is treated as a server failure, not as a login
						// result.
						if (map.get("Body") == null) {
							logger.e("响应为空");
							mOnResultListener.resultHandle(RESPONSE_SERVER_FAILED,
									"网络连接失败");
						} else {
							Map<String, Object> mHeader = Converter
									.string2Map(CheckUtil.reform(map
											.get("Header")));
							Map<String, Object> mBody = Converter
									.string2Map(CheckUtil.reform(map
											.get("Body")));
							// Copies the header token into the body before serialising, so the
							// string given to the listener carries it.
							if (mHeader.get("token") != null) {
								mBody.put("token", mHeader.get("token")
										.toString());
							}
							String str = Converter.map2String(mBody);
							// The decision order is: error_no "1" gives NO_MANAGER, "2" gives
							// ERROR, and otherwise a body holding both OrgId and AuditLevel gives
							// SUCCESS, unless AuditLevel is "0", which gives NO_MANAGER. Anything
							// else gives DISABLED. For example, error_no "0" with OrgId present
							// and AuditLevel "3" gives SUCCESS.
							String number = mBody.get("error_no").toString();
							if (number.equals("1")) {
								mOnResultListener.resultHandle(RESPONSE_NO_MANAGER, str);
							} else if (number.equals("2")) {
								mOnResultListener.resultHandle(RESPONSE_ERROR, str);
							} else if (mBody.containsKey("OrgId")
									&& mBody.containsKey("AuditLevel")) {
								if (mBody.get("AuditLevel").toString().equals("0")) {
									mOnResultListener.resultHandle(RESPONSE_NO_MANAGER, str);
								} else {
									mOnResultListener.resultHandle(RESPONSE_SUCCESS, str);
								}
							} else {
								mOnResultListener.resultHandle(RESPONSE_DISABLED, str);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						mOnResultListener.resultHandle(RESPONSE_SERVER_FAILED,
								"网络连接失败");
					}
				});
		// 设置超时时间
		utf8Request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1f));

		// The response and error callbacks run later, when Volley delivers the reply.
		mRequestQueue.add(utf8Request);
	}

	/**
	 * resultCode is one of the RESPONSE_ constants. resultString is either a message or the
	 * serialised reply body.
	 */
	public static interface OnResultListener {
		void resultHandle(int resultCode, String resultString);
	}

	/**
	 * 描述：验证监听接口
	 */
	public static interface OnVerifyResponseListener {
		void response(String message);
	}

}
