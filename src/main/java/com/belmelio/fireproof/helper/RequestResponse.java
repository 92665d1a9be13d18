/*
 * Sends JSON POST requests through a Volley queue and turns each reply into a result code plus
 * body and header maps for a caller's listener. verify first checks connectivity, then picks one
 * of six senders by index. The senders differ in target URL, in whether the request's Body object
 * gets Ver set to 2, and in whether a token-expiry broadcast is sent. Each sender parses the
 * reply's Header and Body with Converter, sorts the reply into empty, body error or success, and
 * maps Volley errors to a server-failure code. Every request carries one shared tag so mCancelAll
 * can drop them together, and a URL for index 4 must be stored with replaceUrl beforehand.
 */
package com.belmelio.fireproof.helper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.JsonUTF8Request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.belmelio.fireproof.util.CheckUtil.reform;

/**
 * One instance can send many requests; its context serves both the connectivity check and the
 * broadcast sent from reply callbacks, so it is still used after verify returns.
 */
public class RequestResponse {
    /**
     * The only tag given to requests here; mCancelAll cancels any request in the queue whose tag
     * equals this string, whichever instance added it.
     */
    private static final String TAG = "NETWORK";
    /**
     * Fetched from the application object in the constructor rather than built here, so instances
     * may end up sharing one queue.
     */
    protected RequestQueue mRequestQueue;
    private Context mContext;
    private AdLog logger;
    /**
     * Latest listener passed to verify, overwritten on every call; each sender reads it once into
     * a final local before queuing, and that local is what the callbacks use.
     */
    private OnResultListener_two mOnResultListener;
    //token过期
    private static final String ACTION = "tokenaction";

    //无网络
    public static final int RESPONSE_NETWORK_FAIELD = 1000;
    //body为空
    public static final int RESPONSE_EMPTY = 5000;
    //服务器连接成功
    public static final int RESPONSE_SUCCESS = 5001;
    //服务器连接body错误
    public static final int RESPONSE_BODYERROR = 5002;
    //服务器连接失败
    public static final int RESPONSE_SERVER_FAILED = 9000;

    /**
     * Read on every send for indexes 0, 3 and 5, so a server address saved through it takes effect
     * from the next request on.
     */
    protected SharedPrefHelper mPrefHelper;
    /**
     * Target only for index 4; it is null until replaceUrl is called and keeps its last value
     * across requests.
     */
    protected String url;

    public RequestResponse(Context context) {
        mContext = context;
        // The constructor sends nothing; it only gathers the queue, a logger and a preference
        // helper bound to the given context.
        mRequestQueue = MyApp.app.getRequestQueue();
        logger = AdLog.clog();
        mPrefHelper = new SharedPrefHelper(context);
    }

    /**
     * On RESPONSE_SUCCESS both maps come from the reply; on empty, body-error and server-failure
     * codes the body map is a new empty map and the header is null; on RESPONSE_NETWORK_FAIELD
     * both are null.
     */
    public interface OnResultListener_two {
        public void resultHandle(int code, Map<String,Object> mBody,Map<String,Object> mHead);
    }

    /**
     * Returns true when the system reports an active network that is connected or still
     * connecting, so a request may go out while the link is coming up and then end as
     * RESPONSE_SERVER_FAILED. No ConnectivityManager, no active network, or any exception thrown
     * here all give false.
     */
    public boolean isConnectable() {
        logger.d();
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnectedOrConnecting()) {
                    logger.i("connectable = true有网");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logger.i("connectable = false没网");
        return false;
    }

    /**
     * Each request keeps the listener passed with it, so an answer reaches the caller that sent
     * that request even when a later call is still in flight. With no network the listener is called
     * at once, before this method returns, with null body and header maps. An index outside 0 to 5
     * sends nothing and the listener is never called.
     */
    public void verify(int index, JSONObject object, int cmd, OnResultListener_two listener) {
        // Stored before the network check, so both the no-network call below and whichever sender
        // runs next use this call's listener.
        mOnResultListener = listener;
        if (!isConnectable()) {
            mOnResultListener.resultHandle(RESPONSE_NETWORK_FAIELD, null, null);
        } else {
            // The index tests are separate ifs, but a single value matches at most one: 0, 3 and 5
            // post to the stored server URL, 1 to GlobalConsts.JSONURL_PREFIX, 2 to a fixed
            // literal address, and 4 to the url field.
            if (index == 0) {
                GainRequest(object, cmd);
            }
            if (index == 1) {
                GainRequest_one(object, cmd);
            }

            if (index == 2) {
                GainRequest_two(object, cmd);
            }
            if (index == 3) {
                GainRequest_three(object, cmd);
            }
            // The url field is read at this moment, so replaceUrl has to run before verify for a
            // new target to apply to this request.
            if (index == 4) {//替换后的地址（ver=2）
                GainRequest_four(url,object, cmd);
            }
            if (index == 5) {//ver=2
                GainRequest_five(object, cmd);
            }
        }
    }

    /**
     * Only affects later index 4 calls; requests already queued keep the URL they were built with.
     */
    public void replaceUrl(String ur){
        url=ur;
    }

    private void GainRequest(final JSONObject jObject, final int cmd) {
        // Captured by both callbacks below, so a later verify that replaces the field does not
        // redirect this request's answer.
        final OnResultListener_two mOnResultListener = this.mOnResultListener;
        String surl = mPrefHelper.getSrvIPUrlStr();
        logger.i("url:" + surl);
        logger.i("cmd=" + cmd + "请求:" + jObject);
        JsonUTF8Request utf8Request = new JsonUTF8Request(Request.Method.POST, surl, jObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String mResponse = response.toString();
                        logger.i("cmd=" + cmd + "返回:" + mResponse);
                        // The whole reply becomes a map, and its Header value is rendered to a
                        // string by reform and parsed again into its own map. This happens before
                        // the Body check, so the token test runs even when the body turns out
                        // empty.
                        Map<String, Object> map = Converter.string2Map(mResponse);
                        Map<String, Object> mHeader = Converter.string2Map(reform(map.get("Header")));
                        /*3.有效期*/
                        //如果token失效，就发广播
                        if (reform(mHeader.get("result")).equals("4")) {
                            // The broadcast is sent in addition to the listener call, not instead
                            // of it; a reply whose Header result is 4 is still sorted by its Body
                            // below.
                            Intent intent = new Intent();
                            intent.setAction(ACTION);
                            mContext.sendBroadcast(intent);
                        }
                        // A reply with no Body key, or a Body whose string form is exactly {},
                        // counts as empty: for example, Body {} yields RESPONSE_EMPTY with an
                        // empty map and null header.
                        if (map.get("Body") == null || reform(map.get("Body")).equals("{}")) {
                            logger.e("响应为空");
                            Map<String, Object> mMap = Maps.newHashMap();
                            mOnResultListener.resultHandle(RESPONSE_EMPTY, mMap, null);
                        } else {
                            /*2.判断body是否含有信息*/
                            String strBody = reform(map.get("Body"));
                            // A second emptiness test, delegated to CheckUtil.isEmptyForJson; a
                            // body it flags is reported as RESPONSE_BODYERROR rather than
                            // RESPONSE_EMPTY.
                            if (CheckUtil.isEmptyForJson(strBody)) {
                                Map<String, Object> mMap = Maps.newHashMap();
                                mOnResultListener.resultHandle(RESPONSE_BODYERROR, mMap, null);
                            } else {
                                Map<String, Object> mBody = Converter.string2Map(strBody);
                                // When reform renders error_no as the string 5, the parsed body is
                                // dropped and RESPONSE_BODYERROR is sent; any other value, or no
                                // error_no at all, counts as success and both parsed maps are
                                // passed on.
                                if (reform(mBody.get("error_no")).equals("5")) {
                                    Map<String, Object> mMap = Maps.newHashMap();
                                    mOnResultListener.resultHandle(RESPONSE_BODYERROR, mMap, null);
                                } else {
                                    mOnResultListener.resultHandle(RESPONSE_SUCCESS, mBody, mHeader);
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this once the retry policy is used up or on an error it does not
                // retry; no token broadcast is sent on this path.
                error.printStackTrace();
                Map<String, Object> mMap = Maps.newHashMap();
                mOnResultListener.resultHandle(RESPONSE_SERVER_FAILED, mMap, null);
            }
        });
        // 20 000 ms first timeout, one retry, backoff multiplier 1.0: on retry Volley adds timeout
        // times multiplier, so the second attempt waits 40 000 ms and a silent server is reported
        // after about 60 seconds in all.
        utf8Request.setRetryPolicy(new DefaultRetryPolicy(20_000, 1, 1.0f));
        utf8Request.setTag(TAG);
        // Adding returns at once and the listener runs later, unless mCancelAll cancels the
        // request first, in which case Volley delivers neither callback.
        mRequestQueue.add(utf8Request);
    }

    /**
     * Same sorting as GainRequest, but posts to GlobalConsts.JSONURL_PREFIX, parses the Header
     * only when the Body is not empty, and never sends the token broadcast.
     */
    private void GainRequest_one(final JSONObject jObject, final int msgId) {
        final OnResultListener_two mOnResultListener = this.mOnResultListener;
        String surl = GlobalConsts.JSONURL_PREFIX;
        logger.i("url:" + surl);
        logger.i("cmd=" + msgId + "请求:" + jObject);
        JsonUTF8Request utf8Request = new JsonUTF8Request(Request.Method.POST, surl, jObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String mResponse = response.toString();
                        logger.i("cmd=" + msgId + "返回:" + mResponse);
                        Map<String, Object> map = Converter.string2Map(mResponse);
                        if (map.get("Body") == null || reform(map.get("Body")).equals("{}")) {
                            logger.e("响应为空");
                            Map<String,Object> mMap=Maps.newHashMap();
                            mOnResultListener.resultHandle(RESPONSE_EMPTY,mMap, null);
                        } else {
                            // Header is parsed only in this branch, so on RESPONSE_EMPTY no header
                            // map is ever built.
                            Map<String,Object> mHeader=Converter.string2Map(reform(map.get("Header")));
                            /*2.判断body是否含有信息*/
                            String strBody = reform(map.get("Body"));
                            if (CheckUtil.isEmptyForJson(strBody)){
                                Map<String,Object> mMap=Maps.newHashMap();
                                mOnResultListener.resultHandle(RESPONSE_BODYERROR,mMap,null);
                            }else {
                                Map<String,Object> mBody=Converter.string2Map(strBody);
                                if (reform(mBody.get("error_no")).equals("5")){
                                    Map<String,Object> mMap=Maps.newHashMap();
                                    mOnResultListener.resultHandle(RESPONSE_BODYERROR,mMap,null);
                                }else {
                                    mOnResultListener.resultHandle(RESPONSE_SUCCESS,mBody,mHeader);
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Map<String,Object> mMap=Maps.newHashMap();
                mOnResultListener.resultHandle(RESPONSE_SERVER_FAILED,mMap, null);
            }
        });
        // Same retry policy and tag as the other senders, so mCancelAll drops this request too.
        utf8Request.setRetryPolicy(new DefaultRetryPolicy(20_000, 1, 1.0f));
        utf8Request.setTag(TAG);
        mRequestQueue.add(utf8Request);
    }

    /**
     * Matches GainRequest_one step for step except that the target is a fixed literal URL rather
     * than a stored or configurable one.
     */
    private void GainRequest_two(final JSONObject jObject, final int msgId) {
        final OnResultListener_two mOnResultListener = this.mOnResultListener;
        String surl = "http://192.168.1.180:9095";
        logger.i("url:" + surl);
        logger.i("cmd=" + msgId + "请求:" + jObject);
        JsonUTF8Request utf8Request = new JsonUTF8Request(Request.Method.POST, surl, jObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String mResponse = response.toString();
                        logger.i("cmd=" + msgId + "返回:" + mResponse);
                        Map<String, Object> map = Converter.string2Map(mResponse);
                        if (map.get("Body") == null || reform(map.get("Body")).equals("{}")) {
                            logger.e("响应为空");
                            Map<String,Object> mMap=Maps.newHashMap();
                            mOnResultListener.resultHandle(RESPONSE_EMPTY,mMap, null);
                        } else {
                            Map<String,Object> mHeader=Converter.string2Map(reform(map.get("Header")));
                            /*2.判断body是否含有信息*/
                            String strBody = reform(map.get("Body"));
                            if (CheckUtil.isEmptyForJson(strBody)){
                                Map<String,Object> mMap=Maps.newHashMap();
                                mOnResultListener.resultHandle(RESPONSE_BODYERROR,mMap,null);
                            }else {
                                Map<String,Object> mBody=Converter.string2Map(strBody);
                                if (reform(mBody.get("error_no")).equals("5")){
                                    Map<String,Object> mMap=Maps.newHashMap();
                                    mOnResultListener.resultHandle(RESPONSE_BODYERROR,mMap, null);
                                }else {
                                    mOnResultListener.resultHandle(RESPONSE_SUCCESS,mBody,mHeader);
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Map<String,Object> mMap=Maps.newHashMap();
                mOnResultListener.resultHandle(RESPONSE_SERVER_FAILED,mMap, null);
            }
        });
        utf8Request.setRetryPolicy(new DefaultRetryPolicy(20_000, 1, 1.0f));
        utf8Request.setTag(TAG);
        mRequestQueue.add(utf8Request);
    }

    /**
     * Like GainRequest, token broadcast included, but first sets Ver to 2 inside the request's
     * Body object.
     */
    private void GainRequest_three(final JSONObject jObject, final int cmd) {
        final OnResultListener_two mOnResultListener = this.mOnResultListener;
        String surl = mPrefHelper.getSrvIPUrlStr();
        JSONObject object = new JSONObject();
        try {
            // get returns the Body object held by jObject itself, so put changes the caller's
            // object: after this call the caller's Body carries Ver 2 even if it is reused for
            // another index. With no Body key, get throws JSONException, which is caught and the
            // request goes out unchanged; a Body that is not a JSONObject throws
            // ClassCastException, which is not caught and leaves verify.
            JSONObject obj_body= (JSONObject) jObject.get("Body");
            obj_body.put("Ver","2");
            jObject.put("Body",obj_body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.i("url:" + surl);
        logger.i("cmd=" + cmd + "请求:" + jObject);
        JsonUTF8Request utf8Request = new JsonUTF8Request(Request.Method.POST, surl, jObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String mResponse = response.toString();
                        logger.i("cmd=" + cmd + "返回:" + mResponse);
                        Map<String, Object> map = Converter.string2Map(mResponse);
                        Map<String, Object> mHeader = Converter.string2Map(reform(map.get("Header")));
                        /*3.有效期*/
                        //如果token失效，就发广播
                        if (reform(mHeader.get("result")).equals("4")) {
                            Intent intent = new Intent();
                            intent.setAction(ACTION);
                            mContext.sendBroadcast(intent);
                        }
                        if (map.get("Body") == null || reform(map.get("Body")).equals("{}")) {
                            logger.e("响应为空");
                            Map<String, Object> mMap = Maps.newHashMap();
                            mOnResultListener.resultHandle(RESPONSE_EMPTY, mMap, null);
                        } else {
                            /*2.判断body是否含有信息*/
                            String strBody = reform(map.get("Body"));
                            if (CheckUtil.isEmptyForJson(strBody)) {
                                Map<String, Object> mMap = Maps.newHashMap();
                                mOnResultListener.resultHandle(RESPONSE_BODYERROR, mMap, null);
                            } else {
                                Map<String, Object> mBody = Converter.string2Map(strBody);
                                if (reform(mBody.get("error_no")).equals("5")) {
                                    Map<String, Object> mMap = Maps.newHashMap();
                                    mOnResultListener.resultHandle(RESPONSE_BODYERROR, mMap, null);
                                } else {
                                    mOnResultListener.resultHandle(RESPONSE_SUCCESS, mBody, mHeader);
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Map<String, Object> mMap = Maps.newHashMap();
                mOnResultListener.resultHandle(RESPONSE_SERVER_FAILED, mMap, null);
            }
        });
        utf8Request.setRetryPolicy(new DefaultRetryPolicy(20_000, 1, 1.0f));
        utf8Request.setTag(TAG);
        mRequestQueue.add(utf8Request);
    }

    /**
     * Posts to the URL passed in, which verify takes from the url field, with Ver set to 2 as in
     * GainRequest_three; as in GainRequest_one, no token broadcast is sent and the Header is
     * parsed only for a non-empty Body.
     */
    private void GainRequest_four(String murl,final JSONObject jObject, final int cmd) {
        final OnResultListener_two mOnResultListener = this.mOnResultListener;
        JSONObject object = new JSONObject();
        try {
            // Same in-place change as in GainRequest_three: the caller's own Body object gains Ver
            // 2, and a missing Body is logged and the request sent without it.
            JSONObject obj_body= (JSONObject) jObject.get("Body");
            obj_body.put("Ver","2");
            jObject.put("Body",obj_body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.i("url:" + murl);
        logger.i("cmd=" + cmd + "请求:" + jObject);
        JsonUTF8Request utf8Request = new JsonUTF8Request(Request.Method.POST, murl, jObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String mResponse = response.toString();
                        logger.i("cmd=" + cmd + "返回:" + mResponse);
                        Map<String, Object> map = Converter.string2Map(mResponse);
                        if (map.get("Body") == null || String.valueOf(map.get("Body")).equals("{}")) {
                            logger.e("响应为空");
                            Map<String, Object> mMap = Maps.newHashMap();
                            mOnResultListener.resultHandle(RESPONSE_EMPTY, mMap, null);
                        } else {
                            Map<String, Object> mHeader = Converter.string2Map(reform(map.get("Header")));
                            /*2.判断body是否含有信息*/
                            String strBody = reform(map.get("Body"));
                            if (CheckUtil.isEmptyForJson(strBody)) {
                                Map<String, Object> mMap = Maps.newHashMap();
                                mOnResultListener.resultHandle(RESPONSE_BODYERROR, mMap, null);
                            } else {
                                Map<String, Object> mBody = Converter.string2Map(strBody);
                                if (reform(mBody.get("error_no")).equals("5")) {
                                    Map<String, Object> mMap = Maps.newHashMap();
                                    mOnResultListener.resultHandle(RESPONSE_BODYERROR, mMap, null);
                                } else {
                                    mOnResultListener.resultHandle(RESPONSE_SUCCESS, mBody, mHeader);
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Map<String, Object> mMap = Maps.newHashMap();
                mOnResultListener.resultHandle(RESPONSE_SERVER_FAILED, mMap, null);
            }
        });
        // Identical timeout and retry budget to the other senders, about 60 seconds before
        // RESPONSE_SERVER_FAILED when the target never answers.
        utf8Request.setRetryPolicy(new DefaultRetryPolicy(20_000, 1, 1.0f));
        utf8Request.setTag(TAG);
        mRequestQueue.add(utf8Request);
    }

    /**
     * Does the same as GainRequest_three: stored server URL, Ver set to 2 in the caller's Body,
     * and the token broadcast when the Header result is 4.
     */
    private void GainRequest_five(final JSONObject jObject, final int cmd) {
        final OnResultListener_two mOnResultListener = this.mOnResultListener;
        String surl = mPrefHelper.getSrvIPUrlStr();
        JSONObject object = new JSONObject();
        try {
            // As in the other Ver 2 senders, this writes into the Body object the caller still
            // holds, so the change outlives this request.
            JSONObject obj_body= (JSONObject) jObject.get("Body");
            obj_body.put("Ver","2");
            jObject.put("Body",obj_body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.i("url:" + surl);
        logger.i("cmd=" + cmd + "请求:" + jObject);
        JsonUTF8Request utf8Request = new JsonUTF8Request(Request.Method.POST, surl, jObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String mResponse = response.toString();
                        logger.i("cmd=" + cmd + "返回:" + mResponse);
                        Map<String, Object> map = Converter.string2Map(mResponse);
                        // Parsed before the Body test, so the token-expiry broadcast below fires
                        // for empty, body-error and successful replies alike.
                        Map<String, Object> mHeader = Converter.string2Map(reform(map.get("Header")));
                        /*3.有效期*/
                        //如果token失效，就发广播
                        if (reform(mHeader.get("result")).equals("4")) {
                            Intent intent = new Intent();
                            intent.setAction(ACTION);
                            mContext.sendBroadcast(intent);
                        }
                        if (map.get("Body") == null || reform(map.get("Body")).equals("{}")) {
                            logger.e("响应为空");
                            Map<String, Object> mMap = Maps.newHashMap();
                            mOnResultListener.resultHandle(RESPONSE_EMPTY, mMap, null);
                        } else {
                            /*2.判断body是否含有信息*/
                            String strBody = reform(map.get("Body"));
                            if (CheckUtil.isEmptyForJson(strBody)) {
                                Map<String, Object> mMap = Maps.newHashMap();
                                mOnResultListener.resultHandle(RESPONSE_BODYERROR, mMap, null);
                            } else {
                                Map<String, Object> mBody = Converter.string2Map(strBody);
                                if (reform(mBody.get("error_no")).equals("5")) {
                                    Map<String, Object> mMap = Maps.newHashMap();
                                    mOnResultListener.resultHandle(RESPONSE_BODYERROR, mMap, null);
                                } else {
                                    mOnResultListener.resultHandle(RESPONSE_SUCCESS, mBody, mHeader);
                                }
                            }
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Map<String, Object> mMap = Maps.newHashMap();
                mOnResultListener.resultHandle(RESPONSE_SERVER_FAILED, mMap, null);
            }
        });
        utf8Request.setRetryPolicy(new DefaultRetryPolicy(20_000, 1, 1.0f));
        utf8Request.setTag(TAG);
        mRequestQueue.add(utf8Request);
    }

    /**
     * Cancels every request in the queue tagged NETWORK, whichever instance added it; Volley then
     * delivers neither callback for those requests, so their listeners are never called, while a
     * listener already called on the no-network path is unaffected.
     */
    public void mCancelAll() {
        mRequestQueue.cancelAll(TAG);
    }

}
