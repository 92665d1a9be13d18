/*
 * Fills a list of organisation rows, each with a detail panel that shows counts fetched from the
 * server and count labels that open list screens. getView binds each row's name and organisation
 * id, tags four labels with that id and gives the row one ClickListener. changeImageVisable
 * remembers the last toggled view and position, closes that row's panel when another row is
 * toggled, and fires four POST requests through the app's Volley queue when a panel opens. Every
 * load method writes into the same three JSONObject fields before queuing. Response callbacks
 * compare a label's tag with their OrgId to drop replies meant for a row the view no longer shows.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.ui.company.CompanyListActivity;
import com.belmelio.fireproof.ui.newinterface.GriddingFragmentActivity;
import com.belmelio.fireproof.ui.rescueteams.RescueStrengthActivity;
import com.belmelio.fireproof.ui.warning.WarningImparityActivity;
import com.belmelio.fireproof.ui.warning.WarningListActivity;
import com.belmelio.fireproof.ui.xfll.JiGouListActivity;
import com.belmelio.fireproof.ui.xfll.PoliceListActivity;
import com.belmelio.fireproof.ui.xfxx.HydrantListActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.JsonUTF8Request;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uses mContext, mInflater, mList and logger without declaring them, so they come from
 * RootBaseAdapter.
 */
public class GriddingAdapter_two extends RootBaseAdapter {

    /**
     * obj is the request envelope holding "Header" and "Body". All three objects are shared by
     * every load method, so keys from an earlier request stay unless overwritten. For example,
     * AuditLevel put for cmd 75 is still in the body when loadXhsData sends cmd 160.
     */
    private JSONObject obj = new JSONObject();
    private JSONObject obj_header = new JSONObject();
    private JSONObject obj_body = new JSONObject();
    /**
     * Position and view of the row last passed to changeImageVisable. They start as 0 and null,
     * and a bound view is never null, so before any toggle getView hides every panel.
     */
    private int mLastPosition;
    private View mLastView;
    /**
     * The application-wide queue, so every row's requests share one Volley queue.
     */
    private RequestQueue mRequestQueue;
    private SharedPrefHelper mPrefHelper;
    private DialogHelper mDialogHelper;

    public GriddingAdapter_two(Context context, List<Map<String, Object>> list) {
        super(context, list);
        // The cast requires the application context to be MyApp; any other Application class
        // throws ClassCastException here.
        mRequestQueue = ((MyApp) mContext.getApplicationContext()).getRequestQueue();
        mPrefHelper = new SharedPrefHelper(mContext);
        mDialogHelper = new DialogHelper(mContext);
    }

    /**
     * Reuses row layouts through a ViewHolder stored as the view's tag. With an empty mList
     * nothing is bound and the inflated or recycled view is returned unchanged.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_listview_jigou, viewGroup, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) view.findViewById(R.id.tv_jigou_name);
            holder.tv_gridding_ybqy = (TextView) view.findViewById(R.id.tv_gridding_ybqy);
            holder.tv_gridding_zddw = (TextView) view.findViewById(R.id.tv_gridding_zddw);
            holder.tv_gridding_sxcs = (TextView) view.findViewById(R.id.tv_gridding_sxcs);
            holder.tv_gridding_hsyj = (TextView) view.findViewById(R.id.tv_gridding_hsyj);
            holder.tv_gridding_csyj = (TextView) view.findViewById(R.id.tv_gridding_csyj);
            holder.tv_gridding_bywtj = (TextView) view.findViewById(R.id.tv_gridding_bywtj);
            holder.tv_gridding_zcqy = (TextView) view.findViewById(R.id.tv_gridding_zcqy);
            holder.tv_gridding_xfzd = (TextView) view.findViewById(R.id.tv_gridding_xfzd);
            holder.tv_gridding_zzxfd = (TextView) view.findViewById(R.id.tv_gridding_zzxfd);
            holder.tv_gridding_xfz = (TextView) view.findViewById(R.id.tv_gridding_xfz);
            holder.tv_gridding_xhs = (TextView) view.findViewById(R.id.tv_gridding_xhs);
            holder.hint = view.findViewById(R.id.ll_gridding_xq);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (mList.size() != 0) {
            notifyObservers();
            Map<String, Object> map = mList.get(position);
            // If the key is missing, map.get returns null and toString throws
            // NullPointerException, which is caught, so the placeholder text stays.
            String OrgName = "(暂无)";
            try {
                OrgName = map.get("OrgName").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvName.setText(OrgName);
            // Same fallback as the name: a missing OrgId leaves "1" as the id used for tags,
            // clicks and requests.
            String orgid = "1";
            try {
                orgid = map.get("OrgId").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new listener per bind carries this row's id, so a click on a recycled view opens
            // the organisation now shown in it.
            ClickListener click = new ClickListener(orgid);
            // These four labels are the ones the response callbacks check: hsyj for cmd 75, ybqy
            // for cmd 77, xfzd for cmd 1006 and xhs for cmd 160. A reply whose OrgId no longer
            // matches the tag is ignored.
            holder.tv_gridding_hsyj.setTag(orgid);
            holder.tv_gridding_ybqy.setTag(orgid);
            holder.tv_gridding_xfzd.setTag(orgid);
            holder.tv_gridding_xhs.setTag(orgid);
            // Stops a recycled view from carrying an open panel into another row. Example: row 3
            // is opened in view V, then V is reused for row 10; position 10 differs from
            // mLastPosition 3, so the panel is hidden.
            if (view != mLastView || position != mLastPosition) {
                holder.hint.setVisibility(View.GONE);
            }
            // All eleven count labels share one listener, and onClick tells them apart by view id.
            holder.tv_gridding_ybqy.setOnClickListener(click);
            holder.tv_gridding_zddw.setOnClickListener(click);
            holder.tv_gridding_sxcs.setOnClickListener(click);
            holder.tv_gridding_hsyj.setOnClickListener(click);
            holder.tv_gridding_csyj.setOnClickListener(click);
            holder.tv_gridding_bywtj.setOnClickListener(click);
            holder.tv_gridding_zcqy.setOnClickListener(click);

            holder.tv_gridding_xfzd.setOnClickListener(click);
            holder.tv_gridding_zzxfd.setOnClickListener(click);
            holder.tv_gridding_xfz.setOnClickListener(click);
            holder.tv_gridding_xhs.setOnClickListener(click);
        }
        return view;
    }

    /**
     * Collapses the previously expanded row and toggles the detail panel of this row,
     * loading its statistics when it is expanded.
     */
    public void changeImageVisable(View view, int position, String OrgId) {
        ViewHolder holder;
        // The old row is collapsed only when a different position is toggled. Toggling the same
        // position again is left to the switch below, which flips it. Example: open row 2, then
        // tap row 5, and row 2 closes while row 5 opens; tap row 5 again and it closes.
        if (mLastView != null && mLastPosition != position) {
            holder = (ViewHolder) mLastView.getTag();
            switch (holder.hint.getVisibility()) {
                case View.VISIBLE:
                    holder.hint.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
        // Recorded before the toggle so that getView's recycle check in later binds compares
        // against this row.
        mLastPosition = position;
        mLastView = view;
        holder = (ViewHolder) view.getTag();
        switch (holder.hint.getVisibility()) {
            case View.VISIBLE:
                holder.hint.setVisibility(View.GONE);
                break;

            // Data loads only on the GONE to VISIBLE change; INVISIBLE falls to default and
            // changes nothing. The four calls run in order 75, 77, 1006, 160. Each rewrites the
            // shared request objects before queuing its own request.
            case View.GONE:
                holder.hint.setVisibility(View.VISIBLE);
                loadYuJingData(holder.tv_gridding_hsyj, holder.tv_gridding_csyj, holder.tv_gridding_bywtj, holder.tv_gridding_zcqy, OrgId);
                loadQiYeData(holder.tv_gridding_ybqy, holder.tv_gridding_zddw, holder.tv_gridding_sxcs, OrgId);
                loadJyllData(holder.tv_gridding_xfzd, holder.tv_gridding_zzxfd, holder.tv_gridding_xfz, OrgId);
                loadXhsData(holder.tv_gridding_xhs, OrgId);
                break;

            default:
                break;
        }
    }

    /**
     * Holds the name label, the detail panel and three groups of count labels: three company
     * types, four warning states, and three rescue force labels plus a hydrant label.
     */
    class ViewHolder {
        TextView tvName;
        View hint;
        TextView tv_gridding_ybqy = null;
        TextView tv_gridding_zddw = null;
        TextView tv_gridding_sxcs = null;

        TextView tv_gridding_hsyj = null;
        TextView tv_gridding_csyj = null;
        TextView tv_gridding_bywtj = null;
        TextView tv_gridding_zcqy = null;

        TextView tv_gridding_xfzd = null;
        TextView tv_gridding_zzxfd = null;
        TextView tv_gridding_xfz = null;
        TextView tv_gridding_xhs = null;
    }

    /**
     * Bound to one organisation id. It turns the clicked label into a type code and one of the
     * do*Request navigation calls.
     */
    private class ClickListener implements View.OnClickListener {

        private String OrgId;

        public ClickListener(String OrgId) {
            this.OrgId = OrgId;
        }

        @Override
        public void onClick(View v) {
            // Warning labels send levels "3", "2", "0" and "1"; company labels send OrgType "1",
            // "0" and "3". Both pass GriddingFragmentActivity.AuditLevel minus one as a string, so
            // AuditLevel 3 is sent as "2".
            switch (v.getId()) {
                case R.id.tv_gridding_hsyj:
                    doWarnRequest("3", OrgId, String.valueOf(GriddingFragmentActivity.AuditLevel - 1));
                    break;
                case R.id.tv_gridding_csyj:
                    doWarnRequest("2", OrgId, String.valueOf(GriddingFragmentActivity.AuditLevel - 1));
                    break;
                case R.id.tv_gridding_bywtj:
                    doWarnRequest("0", OrgId, String.valueOf(GriddingFragmentActivity.AuditLevel - 1));
                    break;
                case R.id.tv_gridding_zcqy:
                    doWarnRequest("1", OrgId, String.valueOf(GriddingFragmentActivity.AuditLevel - 1));
                    break;
                case R.id.tv_gridding_ybqy:
                    doQiYeRequest("1", OrgId, String.valueOf(GriddingFragmentActivity.AuditLevel - 1));
                    break;
                case R.id.tv_gridding_zddw:
                    doQiYeRequest("0", OrgId, String.valueOf(GriddingFragmentActivity.AuditLevel - 1));
                    break;
                case R.id.tv_gridding_sxcs:
                    doQiYeRequest("3", OrgId, String.valueOf(GriddingFragmentActivity.AuditLevel - 1));
                    break;
                // Rescue labels pass classify codes "1", "2" and "3" without any audit level; the
                // hydrant label passes only the id.
                case R.id.tv_gridding_xfzd:
                    doJYRequest(OrgId, "1");
                    break;
                case R.id.tv_gridding_zzxfd:
                    doJYRequest(OrgId, "2");
                    break;
                case R.id.tv_gridding_xfz:
                    doJYRequest(OrgId, "3");
                    break;
                case R.id.tv_gridding_xhs:
                    doXhsRequest(OrgId);
                    break;
            }
        }
    }

    /**
     * Sends cmd 1006 with the id under the lower-case body key "orgId". It reads three counts from
     * Body.data and writes them into the rescue force labels.
     */
    private void loadJyllData(TextView tv_gridding_xfzd, TextView tv_gridding_zzxfd, TextView tv_gridding_xfz, String OrgId) {
        try {
            this.obj_header.put("cmd", 1006);
            // Each request is stamped with the current time through DateUtil.formatDateTime; the
            // token is read from preferences on every call.
            this.obj_header.put("time", DateUtil.formatDateTime(new Date()));
            this.obj_header.put("token", this.mPrefHelper.getTokenStr());
            this.obj_header.put("sno", "12345");

            this.obj_body.put("orgId", OrgId);
            this.obj_body.put("Ver", "2");

            this.obj.put("Header", this.obj_header);
            this.obj.put("Body", this.obj_body);

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        logger.i("cmd=1006请求:" + obj);
        // Posts to the server URL held in preferences. The reply JSONObject is turned back into a
        // string and parsed into nested maps by Converter.
        JsonUTF8Request objRequest = new JsonUTF8Request(Request.Method.POST, this.mPrefHelper.getSrvIPUrlStr(), this.obj, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                String responsStr = arg0.toString();
                logger.i("cmd=1006响应: " + responsStr);

                Map<String, Object> func = Converter.string2Map(responsStr);
                // A reply without Body shows a failure toast and leaves all labels as they were.
                if (func.get("Body") == null) {
                    logger.e("响应为空");
                    mDialogHelper.toastStr("网络连接失败", 3000);
                } else {

                    // Body and then its "data" entry are each passed through CheckUtil.reform
                    // before being parsed as maps.
                    Map<String, Object> map = Converter.string2Map(CheckUtil.reform(func.get("Body")));
                    Map<String, Object> mDatas = Converter.string2Map(CheckUtil.reform(map.get("data")));
                    int squadron = Converter.object2Integer0(mDatas.get("squadron"));
                    int fullTimeTeam = Converter.object2Integer0(mDatas.get("fullTimeTeam"));
                    int smallFireStation = Converter.object2Integer0(mDatas.get("smallFireStation"));

                    // A reply for an OrgId the row no longer shows is dropped. Each label is
                    // null-checked before it is set.
                    if (tv_gridding_xfzd != null && !OrgId.equals(tv_gridding_xfzd.getTag())) {
                        return;
                    }
                    if (tv_gridding_xfzd != null) {
                        tv_gridding_xfzd.setText("武警消防中队" + "(" + squadron + ")");
                    }
                    if (tv_gridding_zzxfd != null) {
                        tv_gridding_zzxfd.setText("街道专职消防队" + "(" + fullTimeTeam + ")");
                    }
                    if (tv_gridding_xfz != null) {
                        tv_gridding_xfz.setText("社区小型消防站" + "(" + smallFireStation + ")");
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
            }
        });
        // Volley's DefaultRetryPolicy takes the timeout in milliseconds, a retry count and a
        // backoff multiplier. Here that means one attempt with a 10,000 ms timeout. Errors are
        // only printed, so labels keep their old text.
        objRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(objRequest);
    }

    /**
     * Sends cmd 160 with "OrgId" and shows Body's "total" in the hydrant label.
     */
    private void loadXhsData(TextView tv_gridding_xhs, String OrgId) {
        try {
            this.obj_header.put("cmd", 160);
            this.obj_header.put("time", DateUtil.formatDateTime(new Date()));
            this.obj_header.put("token", this.mPrefHelper.getTokenStr());
            this.obj_header.put("sno", "12345");

            this.obj_body.put("OrgId", OrgId);
            this.obj_body.put("Ver", "2");

            this.obj.put("Header", this.obj_header);
            this.obj.put("Body", this.obj_body);

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        logger.i("cmd=162请求:" + obj);
        JsonUTF8Request objRequest = new JsonUTF8Request(Request.Method.POST, this.mPrefHelper.getSrvIPUrlStr(), this.obj, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                String responsStr = arg0.toString();
                logger.i("cmd=162响应: " + responsStr);

                Map<String, Object> func = Converter.string2Map(responsStr);
                if (func.get("Body") == null) {
                    logger.e("响应为空");
                    mDialogHelper.toastStr("网络连接失败", 3000);
                } else {
                    Map<String, Object> map = Converter.string2Map(CheckUtil
                            .reform(func.get("Body")));
                    // Unlike the other callbacks, the label is not null-checked before its tag is
                    // read.
                    if (!OrgId.equals(tv_gridding_xhs.getTag())) {
                        return;
                    }
                    // If Body has no "total", the label keeps whatever text it already had.
                    if (map.containsKey("total")) {
                        int totalCount = CheckUtil
                                .checkInt(map.get("total"));
                        tv_gridding_xhs.setText("市政消火栓" + "(" + totalCount + ")");
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
            }
        });
        objRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(objRequest);
    }

    /**
     * Sends cmd 163 with AuditLevel minus one as a number, not a string, and writes Body's
     * "Normal" and "Broken" counts. It checks no tag, so it writes to whichever labels it was
     * given.
     */
    private void loadXfsyData(TextView tv_gridding_syzc, TextView tv_gridding_sygz, String OrgId) {
        try {
            this.obj_header.put("cmd", 163);
            this.obj_header.put("time", DateUtil.formatDateTime(new Date()));
            this.obj_header.put("token", this.mPrefHelper.getTokenStr());
            this.obj_header.put("sno", "12345");

            this.obj_body.put("OrgId", OrgId);
            this.obj_body.put("AuditLevel", GriddingFragmentActivity.AuditLevel - 1);
            this.obj_body.put("Ver", "2");

            this.obj.put("Header", this.obj_header);
            this.obj.put("Body", this.obj_body);

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        logger.i("cmd=163请求:" + obj);
        JsonUTF8Request objRequest = new JsonUTF8Request(Request.Method.POST, this.mPrefHelper.getSrvIPUrlStr(), this.obj, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                String responsStr = arg0.toString();
                logger.i("cmd=163响应: " + responsStr);

                Map<String, Object> func = Converter.string2Map(responsStr);
                if (func.get("Body") == null) {
                    logger.e("响应为空");
                    mDialogHelper.toastStr("网络连接失败", 3000);
                } else {

                    Map<String, Object> map = Converter.string2Map(CheckUtil.reform(func.get("Body")));
                    int syzc = Converter.object2Integer0(map.get("Normal"));
                    int sygz = Converter.object2Integer0(map.get("Broken"));

                    if (tv_gridding_syzc != null) {
                        tv_gridding_syzc.setText("正常" + "(" + syzc + ")");
                    }
                    if (tv_gridding_sygz != null) {
                        tv_gridding_sygz.setText("故障" + "(" + sygz + ")");
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
            }
        });
        objRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(objRequest);
    }

    /**
     * Sends cmd 75 and reads the warning counts from Body.com. Red, orange, grey and normal go to
     * the red, orange, not-submitted and normal-company labels in that order.
     */
    private void loadYuJingData(TextView tv_gridding_hsyj, TextView tv_gridding_csyj, TextView tv_gridding_bywtj, TextView tv_gridding_zcqy, String OrgId) {
        try {
            this.obj_header.put("cmd", 75);
            this.obj_header.put("time", DateUtil.formatDateTime(new Date()));
            this.obj_header.put("token", this.mPrefHelper.getTokenStr());
            this.obj_header.put("sno", "12345");

            this.obj_body.put("OrgId", OrgId);
            this.obj_body.put("AuditLevel", GriddingFragmentActivity.AuditLevel - 1);
            this.obj_body.put("Ver", "2");

            this.obj.put("Header", this.obj_header);
            this.obj.put("Body", this.obj_body);

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        logger.i("cmd=75请求:" + obj);
        JsonUTF8Request objRequest_qiye = new JsonUTF8Request(Request.Method.POST, this.mPrefHelper.getSrvIPUrlStr(), this.obj, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                String responsStr = arg0.toString();
                logger.i("cmd=75响应: " + responsStr);

                Map<String, Object> func = Converter.string2Map(responsStr);
                if (func.get("Body") == null) {
                    logger.e("响应为空");
                    mDialogHelper.toastStr("网络连接失败", 3000);
                } else {
                    Map<String, Object> map = Converter.string2Map(CheckUtil.reform(func.get("Body")));
                    Map<String, Object> qyMap = Converter.string2Map(CheckUtil.reform(map.get("com")));
                    int warnRed = Converter.object2Integer0(qyMap.get("red"));
                    int warnOrange = Converter.object2Integer0(qyMap.get("orange"));
                    int warnGray = Converter.object2Integer0(qyMap.get("grey"));
                    int nRiskNor = Converter.object2Integer0(qyMap.get("normal"));

                    // A null first label skips this check, and the remaining labels are then set
                    // without any id comparison.
                    if (tv_gridding_hsyj != null && !OrgId.equals(tv_gridding_hsyj.getTag())) {
                        return;
                    }
                    if (tv_gridding_hsyj != null) {
                        tv_gridding_hsyj.setText("红色预警" + "(" + warnRed + ")");
                    }
                    if (tv_gridding_csyj != null) {
                        tv_gridding_csyj.setText("橙色预警" + "(" + warnOrange + ")");
                    }
                    if (tv_gridding_bywtj != null) {
                        tv_gridding_bywtj.setText("本月未提交" + "(" + warnGray + ")");
                    }
                    if (tv_gridding_zcqy != null) {
                        tv_gridding_zcqy.setText("正常企业" + "(" + nRiskNor + ")");
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
            }
        });
        objRequest_qiye.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(objRequest_qiye);
    }

    /**
     * Sends cmd 77 and reads company counts from Body.com. Ordinary goes to ybqy, Emphases to zddw
     * and Little to sxcs.
     */
    private void loadQiYeData(TextView tv_gridding_ybqy, TextView tv_gridding_zddw, TextView tv_gridding_sxcs, String OrgId) {
        try {
            this.obj_header.put("cmd", 77);
            this.obj_header.put("time", DateUtil.formatDateTime(new Date()));
            this.obj_header.put("token", this.mPrefHelper.getTokenStr());
            this.obj_header.put("sno", "12345");

            this.obj_body.put("OrgId", OrgId);
            this.obj_body.put("AuditLevel", GriddingFragmentActivity.AuditLevel - 1);
            this.obj_body.put("Ver", "2");

            this.obj.put("Header", this.obj_header);
            this.obj.put("Body", this.obj_body);

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        logger.i("cmd=77请求:" + obj);
        JsonUTF8Request objRequest_qiye = new JsonUTF8Request(Request.Method.POST, this.mPrefHelper.getSrvIPUrlStr(), this.obj, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                String responsStr = arg0.toString();
                logger.i("cmd=77响应: " + responsStr);

                Map<String, Object> func = Converter.string2Map(responsStr);
                if (func.get("Body") == null) {
                    logger.e("响应为空");
                    mDialogHelper.toastStr("网络连接失败", 3000);
                } else {
                    Map<String, Object> map = Converter.string2Map(CheckUtil
                            .reform(func.get("Body")));
                    Map<String, Object> qyMap = Converter.string2Map(CheckUtil.reform(map
                            .get("com")));
                    int zd = Converter.object2Integer0(qyMap.get("Emphases"));
                    // The Independent value is converted but not stored, so no label shows it.
                    Converter.object2Integer0(qyMap.get("Independent"));
                    int yb = Converter.object2Integer0(qyMap.get("Ordinary"));
                    int sx = Converter.object2Integer0(qyMap.get("Little"));

                    if (tv_gridding_ybqy != null && !OrgId.equals(tv_gridding_ybqy.getTag())) {
                        return;
                    }
                    if (tv_gridding_ybqy != null) {
                        tv_gridding_ybqy.setText("一般企业" + "(" + yb + ")");
                    }
                    if (tv_gridding_zddw != null) {
                        tv_gridding_zddw.setText("重点单位" + "(" + zd + ")");
                    }
                    if (tv_gridding_sxcs != null) {
                        tv_gridding_sxcs.setText("三小场所" + "(" + sx + ")");
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
            }
        });
        objRequest_qiye.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(objRequest_qiye);
    }

    /**
     * Sends cmd 151 and reads three counts at Body's top level. The labels cross over: threej gets
     * pdnum, twoj gets pfnum and onej gets arnum. No tag check is made.
     */
    private void loadXfllData(TextView tv_gridding_threej, TextView tv_gridding_twoj, TextView tv_gridding_onej, String OrgId) {
        try {
            this.obj_header.put("cmd", 151);
            this.obj_header.put("time", DateUtil.formatDateTime(new Date()));
            this.obj_header.put("token", this.mPrefHelper.getTokenStr());
            this.obj_header.put("sno", "12345");
            this.obj_body.put("OrgId", OrgId);
            this.obj_body.put("AuditLevel", GriddingFragmentActivity.AuditLevel - 1);
            this.obj_body.put("Ver", "2");
            this.obj.put("Header", this.obj_header);
            this.obj.put("Body", this.obj_body);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        logger.i("cmd=151请求:" + obj);
        JsonUTF8Request objRequest_qiye = new JsonUTF8Request(Request.Method.POST, this.mPrefHelper.getSrvIPUrlStr(), this.obj, new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                String responsStr = arg0.toString();
                logger.i("cmd=151响应: " + responsStr);

                Map<String, Object> func = Converter.string2Map(responsStr);
                if (func.get("Body") == null) {
                    logger.e("响应为空");
                    mDialogHelper.toastStr("网络连接失败", 3000);
                } else {
                    Map<String, Object> map = Converter.string2Map(CheckUtil
                            .reform(func.get("Body")));
                    int arnum = Converter.object2Integer0(map.get("arnum"));
                    int pfnum = Converter.object2Integer0(map.get("pfnum"));
                    int pdnum = Converter.object2Integer0(map.get("pdnum"));

                    if (tv_gridding_threej != null) {
                        tv_gridding_threej.setText("四级" + "(" + pdnum + ")");
                    }
                    if (tv_gridding_twoj != null) {
                        tv_gridding_twoj.setText("三级" + "(" + pfnum + ")");
                    }
                    if (tv_gridding_onej != null) {
                        tv_gridding_onej.setText("二级" + "(" + arnum + ")");
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                arg0.printStackTrace();
            }
        });
        objRequest_qiye.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequestQueue.add(objRequest_qiye);
    }

    /**
     * Level "0" opens WarningImparityActivity without a level extra. Any other level opens
     * WarningListActivity with "calertlevel", so "3" from the red label lists that level.
     */
    private void doWarnRequest(String calertlevel, String OrgId, String AuditLevel) {
        if (calertlevel.equals("0")) {
            Intent intent = new Intent(mContext, WarningImparityActivity.class);
            intent.putExtra("from", GriddingAdapter_two.class);
            intent.putExtra("OrgId", OrgId);
            intent.putExtra("AuditLevel", AuditLevel);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, WarningListActivity.class);
            intent.putExtra("from", GriddingAdapter_two.class);
            intent.putExtra("calertlevel", calertlevel);
            intent.putExtra("OrgId", OrgId);
            intent.putExtra("AuditLevel", AuditLevel);
            mContext.startActivity(intent);
        }
    }

    /**
     * SubAuditLevel "0" opens PoliceListActivity; any other value opens JiGouListActivity and also
     * passes SubAuditLevel.
     */
    private void doXFllRequest(String SubAuditLevel, String OrgId, String AuditLevel) {
        if (SubAuditLevel.equals("0")) {
            Intent intent = new Intent(mContext, PoliceListActivity.class);
            intent.putExtra("from", GriddingAdapter_two.class);
            intent.putExtra("OrgId", OrgId);
            intent.putExtra("AuditLevel", AuditLevel);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, JiGouListActivity.class);
            intent.putExtra("from", GriddingAdapter_two.class);
            intent.putExtra("SubAuditLevel", SubAuditLevel);
            intent.putExtra("OrgId", OrgId);
            intent.putExtra("AuditLevel", AuditLevel);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens CompanyListActivity for one OrgType code, as chosen in onClick, together with the
     * organisation and audit level.
     */
    private void doQiYeRequest(String OrgType, String OrgId, String AuditLevel) {
        Intent intent = new Intent(mContext, CompanyListActivity.class);
        // "from" carries the adapter's Class object, which is Serializable, so the opened screen
        // can see which caller started it.
        intent.putExtra("from", GriddingAdapter_two.class);
        intent.putExtra("OrgType", OrgType);
        intent.putExtra("OrgId", OrgId);
        intent.putExtra("AuditLevel", AuditLevel);
        mContext.startActivity(intent);
    }

    /**
     * Passes the id under "orgId" rather than "OrgId". Extra keys are case-sensitive, so
     * RescueStrengthActivity reads it under this spelling.
     */
    private void doJYRequest(String OrgId, String orgClassify) {
        Intent intent = new Intent(mContext, RescueStrengthActivity.class);
        intent.putExtra("from", GriddingAdapter_two.class);
        intent.putExtra("orgClassify", orgClassify);
        intent.putExtra("orgId", OrgId);
        mContext.startActivity(intent);
    }

    /**
     * Opens HydrantListActivity with only the origin and the lower-case "orgId" extra; no audit
     * level is passed.
     */
    private void doXhsRequest(String OrgId) {
        final Intent intent = new Intent(mContext, HydrantListActivity.class);
        intent.putExtra("from", GriddingAdapter_two.class);
        intent.putExtra("orgId", OrgId);
        mContext.startActivity(intent);
    }

}
