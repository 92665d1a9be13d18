/*
 * Shows a list of devices of one type and state and, once that list is non-empty, opens a P2P
 * video link for them. On the first onStart, GainRequest sends command 81; a non-empty reply fills
 * the adapter and calls do2cu, which sends command 140 for P2P credentials. Those credentials
 * drive LoginTask, whose success stores the returned codes in the active Account and then starts
 * MainService_AsyncTask to connect. A successful connect sets the static state to "1" and notifies
 * the adapter, while onDestroy sends command 141 and disconnects, and the destroyed flag stops
 * late tasks from going further.
 */
package com.belmelio.fireproof.ui.smartdevice;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jwkj.P2PConnect;
import com.jwkj.P2PListener;
import com.jwkj.SettingListener;
import com.jwkj.entity.Account;
import com.jwkj.global.AccountPersist;
import com.jwkj.global.NpcCommon;
import com.jwkj.utils.Utils;
import com.p2p.core.P2PHandler;
import com.p2p.core.network.LoginResult;
import com.p2p.core.network.NetManager;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.VideoListAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoListActivity extends RootActivity {
    private VideoListAdapter mAdapter;
    private PullToRefreshListView mListView;
    private List<Map<String, Object>> mList;
    private LinearLayout operationsBar;
    private Button btnFilter;
    /**
     * Keeps the list request to the first onStart of this instance, so coming back to the screen
     * does not send it again.
     */
    private boolean isFirstIn = true;
    private String devType;
    private String devState;
    /**
     * Public and static, so it outlives this instance and can be read without one; initView resets
     * it to "0" and a successful P2P connect sets it to "1".
     */
    public static String state = "0";
    /**
     * Filled only from a command 140 reply that has both values; P2PUsr staying null tells
     * onDestroy that no release or disconnect is needed.
     */
    private String P2PUsr, P2PPwd;
    /**
     * Set in onDestroy so login and connect tasks that finish later start nothing further.
     */
    private boolean destroyed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_universal);
    }

    @Override
    protected void initData() {
        mList = Lists.newArrayList();
    }

    @Override
    protected boolean receiveData() {
        devType = getIntent().getStringExtra("DevType");
        // Both extras go into the command 81 body; DevState also picks the title in initView,
        // which calls equals on it, so it must be present.
        devState = getIntent().getStringExtra("DevState");
        return true;
    }

    @Override
    protected void findView() {
        tvNotice = findViewById(R.id.iv_universal_nodata);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_universal_list);
        operationsBar = (LinearLayout) findViewById(R.id.ll_universal_operationBar);
        btnFilter = (Button) operationsBar.findViewById(R.id.btn_universal_filter);

    }

    @Override
    protected void addListener() {

    }

    @Override
    protected void initView() {
        // The static field keeps its value from earlier instances, so it goes back to "0" before
        // this list is shown.
        state = "0";
        // Only "1" and "3" set a title; any other state keeps whatever title the action bar
        // already had.
        if (devState.equals("1"))
            mActionBar.setTitle("正常设备列表");
        if (devState.equals("3"))
            mActionBar.setTitle("故障设备列表");
        mAdapter = new VideoListAdapter(mContext, mList);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        // Hidden here, and addListener attaches nothing to it.
        btnFilter.setVisibility(View.GONE);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstIn) {
            isFirstIn = false;
            // SysType is always "5" on this screen; DevType and StatusType come from the intent.
            GainRequest(devType, "5", devState);
        }
    }

    /**
     * 网络请求
     */
    private void GainRequest(String DevType, String SysType, String StatusType) {
        showLoading();
        // The request is a Header/Body JSON pair: the header carries the command number, the
        // current time, the stored token and a fixed sno, and the body carries the filter plus
        // organisation and audit level from preferences.
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj_header.put("cmd", 81);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            obj_body.put("DevType", DevType);
            obj_body.put("SysType", SysType);
            obj_body.put("StatusType", StatusType);
            obj_body.put("OrgId", mPrefHelper.getOrgIDStr());
            obj_body.put("AuditLevel", mPrefHelper.getAuditLevelStr());
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            // A failed put is only logged, and the request is still sent with whatever was built
            // so far.
            e.printStackTrace();
        }
        // Command 81 is given both in the header and as verify's argument; the listener receives
        // the response mode and the body and header maps.
        mRequestResponse.verify(3, obj, 81, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                // Runs before the switch, so it happens for every response mode, including ones
                // not listed.
                dismissProgressDialog();
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001:
                        // DevList is passed through CheckUtil.reform and turned into a list of
                        // maps, one per device, which is handed to the adapter below in both
                        // branches.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get("DevList")));
                        if (resultList.size() == 0) {
                            tvNotice.setVisibility(View.VISIBLE);
                            int totalCount = 0;
                            // Each 5001 reply appends one more count view; an empty list adds one
                            // reading 共0条数据.
                            addTextView(totalCount);
                        } else {
                            // Only a non-empty list triggers the credential request, so an empty
                            // result never starts a P2P login.
                            do2cu();
                            tvNotice.setVisibility(View.GONE);
                            int totalCount = resultList.size();
                            addTextView(totalCount);
                        }
                        mAdapter.update(resultList);
                        break;
                    case 5002:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * 动态添加TextView
     *
     * @param num 数据条数
     */
    private void addTextView(int num) {
        TextView countView = new TextView(this);  //创建一个TextView;
        countView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)); //设置其他参数,如宽和高
        countView.setText("共" + num + "条数据"); //设置要显示的数据
        countView.setGravity(Gravity.CENTER);
        countView.setBackgroundColor(Color.WHITE);
        countView.setTextColor(Color.parseColor("#676969"));
        // R.id.parent must be a RelativeLayout in activity_universal or this cast throws; the new
        // view is added with no layout rules.
        RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.parent);
        rlyt.addView(countView); //把TextView添加到RelativeLayout里面
    }


    /**
     * Sends command 140 with an empty body to fetch P2P credentials; a 5001 reply carrying both
     * P2PUsr and P2PPwd stores them and starts LoginTask, otherwise a toast reports that the
     * information is incomplete.
     */
    private void do2cu() {
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj_header.put("cmd", 140);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");

            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRequestResponse.verify(3, obj, 140, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001:
                        // Both keys must be non-null; a reply with only one of them leaves the
                        // fields untouched and no login starts.
                        if (mBody.get("P2PUsr") != null && mBody.get("P2PPwd") != null) {
                            P2PUsr = mBody.get("P2PUsr").toString();
                            P2PPwd = mBody.get("P2PPwd").toString();
                            new LoginTask().execute();
                        } else {
                            mDialogHelper.toastStr("信息不全,无法连接视频设备！");
                        }

                        break;
                    case 5002:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Logs in to the P2P service on a background thread with the stored credentials, then on the
     * UI thread saves the result into the active account and starts the connect task.
     */
    class LoginTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            Utils.sleepThread(1000L);
            // 登录返回的结果同步过来
            return NetManager.getInstance(mContext)
                    .login(P2PUsr, P2PPwd);
        }

        @Override
        protected void onPostExecute(Object o) {
            if (destroyed) {
                return;
            }
            // The background result is cast to JSONObject, and error_code must be numeric text for
            // parseInt below.
            LoginResult result = NetManager.createLoginResult((JSONObject) o);
            switch (Integer.parseInt(result.error_code)) {
                case 0:
                    // 返回正确结果
                    // 将获取的sessionid和id保存到当前账户
                    String codeStr1 = String.valueOf(Long.parseLong(result.rCode1));
                    // Parsing and printing again normalises each code, e.g. "0042" is stored as
                    // "42".
                    String codeStr2 = String.valueOf(Long.parseLong(result.rCode2));
                    Account account = AccountPersist.getInstance().getActiveAccountInfo(mContext);
                    // With no saved account a new one is built, so the fields below are always
                    // written to some Account.
                    if (null == account) {
                        account = new Account();
                    }
                    account.three_number = result.contactId;
                    account.phone = result.phone;
                    account.email = result.email;
                    account.sessionId = result.sessionId;
                    account.rCode1 = codeStr1;
                    account.rCode2 = codeStr2;
                    account.countryCode = result.countryCode;

                    // Saved before MainService_AsyncTask is created, because that task reads the
                    // active account in its field initializer.
                    AccountPersist.getInstance().setActiveAccount(mContext, account);
                    // 获取当前登录用户的3number
                    NpcCommon.mThreeNum = AccountPersist.getInstance()
                            .getActiveAccountInfo(mContext).three_number;
                    // Initialised with fresh listeners in the same UI-thread callback, just before
                    // the connect task starts.
                    P2PHandler.getInstance().p2pInit(mContext,
                            new P2PListener(), new SettingListener());

                    //建立P2P连接
                    new MainService_AsyncTask().execute();

                    break;
                // Starts a fresh login with no retry limit until onDestroy. Each attempt waits one
                // second first.
                case 998:
                    // 重新登录
                    new LoginTask().execute();
                    break;
                // Any other error code ends the flow with no toast and no retry.
                default:
                    break;
            }

        }


    }

    class MainService_AsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Evaluated when the task is constructed on the UI thread, so it picks up the account
         * LoginTask has just saved.
         */
        Account account = AccountPersist.getInstance().getActiveAccountInfo(mContext);

        @Override
        protected Boolean doInBackground(Void... params) {
            // 短连接穿透
            int codeStr1 = (int) Long.parseLong(account.rCode1);
            int codeStr2 = (int) Long.parseLong(account.rCode2);
            boolean result = P2PHandler.getInstance().p2pConnect(account.three_number, codeStr1, codeStr2);

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // If the activity was destroyed while connecting, a link that did come up is closed
            // here, since onDestroy may already have run its own disconnect.
            if (destroyed) {
                if (result) {
                    try {
                        P2PHandler.getInstance().p2pDisconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            if (result) {
                logger.i("已连接");
                // Constructed with the application context rather than the activity, and the
                // instance is not kept here.
                new P2PConnect(getApplicationContext());
                // Marks the link as up, then notifies the adapter so its rows are redrawn.
                state = "1";
                mAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Sends command 141 naming the P2P user and is called only from onDestroy; its listener
     * handles only the error modes, so a 5001 reply shows nothing.
     */
    private void doFree(String P2PUsr) {
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            obj_header.put("cmd", 141);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            obj_body.put("P2PUsr", P2PUsr);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRequestResponse.verify(3, obj, 141, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5002:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    case 9000:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set first, so any login or connect task that finishes after this point sees it.
        destroyed = true;
        super.onDestroy();
        // Non-null only after a complete command 140 reply, so nothing is released when
        // credentials never arrived.
        if (P2PUsr != null) {
            doFree(P2PUsr);
            try {
                // Exceptions from disconnect are logged and swallowed, so teardown goes on.
                P2PHandler.getInstance().p2pDisconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
