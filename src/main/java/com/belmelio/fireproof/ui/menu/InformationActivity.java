/*
 * Shows the signed-in user's profile: each time the screen starts, it sends command 9 with the
 * stored user ID and fills six TextViews from the reply. findView binds the views that the onStart
 * callback later writes, and the remaining setup hooks are empty. Response modes other than 5001
 * only show a toast.
 */
package com.belmelio.fireproof.ui.menu;

import android.os.Bundle;
import android.widget.TextView;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.util.DateUtil;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
public class InformationActivity extends RootActivity {

    /**
     * Bound in findView and written only by the mode 5001 branch of the onStart callback.
     */
    private TextView tvManagerName;
    private TextView tvRoleName;
    private TextView tvMobile;
    private TextView tvTelephone;
    private TextView tvEmail;
    private TextView tvLastLogonTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes the layout to the base onCreate; findView later binds the profile fields from
        // this layout.
        super.onCreate(savedInstanceState, R.layout.activity_information);
        logger.d();
        mActionBar.setTitle("个人信息");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected boolean receiveData() {
        // Needs no intent extras, so it just returns true.
        return true;
    }

    @Override
    protected void findView() {
        tvManagerName = (TextView) findViewById(R.id.tv_information_managerName);
        tvRoleName = (TextView) findViewById(R.id.tv_information_roleName);
        tvMobile = (TextView) findViewById(R.id.tv_information_mobilePhone);
        tvTelephone = (TextView) findViewById(R.id.tv_information_telephone);
        tvEmail = (TextView) findViewById(R.id.tv_information_email);
        tvLastLogonTime = (TextView) findViewById(R.id.tv_information_lastLogonTime);

    }

    @Override
    protected void addListener() {
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The request runs in onStart rather than onCreate, so the profile is fetched again, with a
     * loading indicator, each time the screen comes back to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();

        showLoading();
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();

        // A JSONException is only printed; the request is still sent with whatever fields were
        // added.
        try {
            obj_header.put("cmd", 9);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            obj_body.put("UsrId",mPrefHelper.getUserIDStr());
            obj.put("Header",obj_header);
            obj.put("Body",obj_body);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRequestResponse.verify(3, obj, 9, new RequestResponse.OnResultListener_two() {
            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                dismissProgressDialog();
                switch (responseMode) {

                    case 1000:
                        // 网络连接失败
                        mDialogHelper.toastStr("网络连接失败");
                        break;
                    case 5000:
                            mDialogHelper.toastStr("暂无数据");
                        break;
                    case 5001:
                        // 初始化默认设置
                        String name = "未填";
                        // Every field starts as the placeholder 未填 and is replaced only when the
                        // body holds a non-null value. For example, a body with Name but no Email
                        // shows the name and 未填 for the email.
                        String rolename = "未填";
                        String mobile = "未填";
                        String phone = "未填";
                        String email = "未填";
                        String last_time = "未填";

                        if(mBody.get("Name") != null){
                            name = (mBody.get("Name")).toString();
                        }
                        if (mBody.get("RoleName") != null){
                            rolename = mBody.get("RoleName").toString();
                        }
                        if (mBody.get("Mobile") != null){
                            mobile = mBody.get("Mobile").toString();
                        }
                        if (mBody.get("Phone") != null){
                            phone = mBody.get("Phone").toString();
                        }
                        if (mBody.get("Email") != null){
                            email = mBody.get("Email").toString();
                        }
                        if (mBody.get("LastTime") != null){
                            last_time = (mBody.get("LastTime")).toString();
                        }
                        // All six views are written together, so values from an earlier start are
                        // overwritten, including by placeholders.
                        tvManagerName.setText(name);
                        tvRoleName.setText(rolename);
                        tvMobile.setText(mobile);
                        tvTelephone.setText(phone);
                        tvEmail.setText(email);
                        tvLastLogonTime.setText(last_time);
                        break;
                    case 9000:
                        mDialogHelper.toastStr("请稍后重试");
                        break;
                    // Like mode 5000, this leaves the views unchanged and only shows a toast.
                    case 5002:
                        mDialogHelper.toastStr("暂无数据");
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
