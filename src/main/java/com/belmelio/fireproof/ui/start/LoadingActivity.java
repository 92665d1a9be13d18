/*
 * Resolves which business server the signed-in user belongs to and prepares the app for the main
 * screen. The server address comes from the "SrvUrl" extra. initView sends the stored user,
 * organization and audit level there through GainRequest, and a success reply is saved to
 * preferences as the server id, name, IP and a derived base URL. It then requests region lists to
 * cache in temporary files, sets a push alias from the organization id, and opens MainActivity
 * with the measured screen diagonal. It closes itself and any open LogonActivity; each handled
 * failure reply shows a toast and closes this screen.
 */
package com.belmelio.fireproof.ui.start;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.TempFileUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LoadingActivity extends RootActivity {

    /**
     * receiveData must set this before initView runs, because GainRequest points mRequestResponse
     * at it with replaceUrl.
     */
    private String srvUrl;
    /**
     * Physical screen diagonal in inches, computed in initData and forwarded to MainActivity as
     * the "Inches" extra.
     */
    private double screenInches;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the base class inflates the layout, so an open soft keyboard pans the window
        // instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState, R.layout.activity_loading, false);
        JPushInterface.resumePush(getApplicationContext());
    }


    @SuppressLint("NewApi")
    @Override
    protected void initData() {
        Point point = new Point();
        // getRealSize includes the system bars, so the whole display is measured. Pixels divided
        // by dots per inch give inches on each axis: 1080x1920 px at 480 dpi gives 2.25 and 4
        // inches, and sqrt(5.0625 + 16) is about 4.59.
        getWindowManager().getDefaultDisplay().getRealSize(point);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double x = Math.pow(point.y / dm.ydpi, 2);
        double y = Math.pow(point.x / dm.xdpi, 2);
        screenInches = Math.sqrt(x + y);// 屏幕尺寸
        logger.i("英寸：" + screenInches);
    }


    @Override
    protected boolean receiveData() {
        srvUrl = getIntent().getStringExtra("SrvUrl");
        return true;
    }


    @Override
    protected void findView() {
    }


    @Override
    protected void addListener() {
    }


    @Override
    protected void initView() {
        GainRequest(mPrefHelper.getUserIDStr(), mPrefHelper.getOrgIDStr(), mPrefHelper.getAuditLevelStr());
    }


    /**
     * Builds a header/body JSON request with command 1 and the current token, sends it, and
     * dispatches on the reply mode. A JSON error is only printed, so the request may go out partly
     * filled.
     */
    private void GainRequest(String usrId, String orgId, String auditLevel) {
        JSONObject obj = new JSONObject();
        JSONObject obj_header = new JSONObject();
        JSONObject obj_body = new JSONObject();
        try {
            obj_header.put("cmd", 1);
            obj_header.put("time", DateUtil.formatDateTime(new Date()));
            obj_header.put("token", mPrefHelper.getTokenStr());
            obj_header.put("sno", "12345");
            obj_body.put("UsrId", usrId);
            obj_body.put("OrgId", orgId);
            obj_body.put("AuditLevel", auditLevel);
            obj.put("Header", obj_header);
            obj.put("Body", obj_body);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Redirects the shared request helper to the server picked at logon. The region request in
        // cacheRegions uses the same helper without setting an address again.
        mRequestResponse.replaceUrl(srvUrl);
        mRequestResponse.verify(4, obj, 1, new RequestResponse.OnResultListener_two() {

            @Override
            public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                // Modes 1000, 5000, 5002 and 9000 each toast and close the screen. Any mode other
                // than these and 5001 matches no case and leaves the screen open.
                switch (responseMode) {
                    case 1000:
                        mDialogHelper.toastStr("网络连接失败");
                        finishActivity();
                        break;
                    case 5000:// 暂无数据
                        mDialogHelper.toastStr("暂无数据");
                        finishActivity();
                        break;

                    case 5001:
                        // Only the first entry of the returned server list is used.
                        List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody
                                .get("SvrList")));

                        String SrvId = CheckUtil.reform(resultList.get(0).get("SrvId"));
                        String SrvName = CheckUtil.reform(resultList.get(0).get("SrvName"));
                        String SrvIp = null;
                        // The IP is read under "SrvIp", or under "SrvIP" when that value is null,
                        // so either key spelling is accepted.
                        if (resultList.get(0).get("SrvIp") != null) {
                            SrvIp = CheckUtil.reform(resultList.get(0).get("SrvIp"));
                        } else {
                            SrvIp = CheckUtil.reform(resultList.get(0).get("SrvIP"));
                        }
                        // A blank IP is treated like no data: nothing is saved, the screen closes,
                        // and neither the region request nor the push alias is reached.
                        if (CheckUtil.isEmptyForJson(SrvIp)) {
                            mDialogHelper.toastStr("暂无数据");
                            finishActivity();
                        } else {
                            // 保存到本地
                            mPrefHelper.write("SrvId", SrvId);
                            mPrefHelper.write("SrvName", SrvName);
                            mPrefHelper.write("SrvIP", SrvIp);
                            mPrefHelper.write("SrvIPUrl", "http://" + SrvIp + ":9095");
                            // Only cacheRegions' listener calls handleResult, so the move to
                            // MainActivity depends on that reply. The push alias is set after
                            // cacheRegions returns, regardless of the region reply.
                            cacheRegions();
                            // 登录Jpush
                            registJpush(mPrefHelper.getOrgIDStr());
                        }
                        break;
                    case 5002:// 暂无数据
                        mDialogHelper.toastStr("暂无数据");
                        finishActivity();
                        break;
                    case 9000:
                        mDialogHelper.toastStr("请稍后重试");
                        finishActivity();
                        break;
                }
            }

            /** 缓存区域数据(支队、分局、派出所、片区、网格)供筛选和新增企业使用，之后进入主界面 */
            private void cacheRegions() {
                JSONObject obj = new JSONObject();
                JSONObject obj_header = new JSONObject();
                try {
                    obj_header.put("cmd", 3);
                    obj_header.put("time", DateUtil.formatDateTime(new Date()));
                    obj_header.put("token", mPrefHelper.getTokenStr());
                    obj_header.put("sno", "12345");
                    obj.put("Header", obj_header);
                    obj.put("Body", new JSONObject());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mRequestResponse.verify(3, obj, 3, new RequestResponse.OnResultListener_two() {

                    @Override
                    public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                        // On mode 5001, each of the five SelectHelper keys is copied from the
                        // reply body into a temporary file of the same name. Other modes write
                        // nothing.
                        if (responseMode == 5001) {
                            TempFileUtil tempFileUtil = new TempFileUtil(mContext);
                            for (String name : new String[] { SelectHelper.BR, SelectHelper.SB,
                                    SelectHelper.PD, SelectHelper.PF, SelectHelper.AR }) {
                                tempFileUtil.write(name, CheckUtil.reform(mBody.get(name)));
                            }
                        }
                        // Runs for every reply mode, so the main screen opens even when the region
                        // lists were not cached.
                        handleResult();
                    }
                });
            }

            private void handleResult() {
                startActivity("Inches", String.valueOf(screenInches), MainActivity.class);
                // The logon screen publishes itself in a static field. Finishing it here removes
                // it once the main screen starts, and the null check covers the case where no
                // logon screen is live.
                if (LogonActivity.logonActivity != null) {
                    LogonActivity.logonActivity.finish();
                }
                finishActivity();
            }


            private void registJpush(String OrgIDStr) {
                // Dashes are stripped from the organization id to form the alias, e.g. "a1-b2"
                // becomes "a1b2".
                String s = OrgIDStr.replace("-", "");
                JPushInterface.setAlias(mContext, s, new TagAliasCallback() {

                    /** 多个参数到一个参数转型 **/
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        // Forwards to the two-argument overload, dropping the tags.
                        gotResult(responseCode, alias);
                    }


                    private void gotResult(int responseCode, String alias) {
                        String codeDescription;
                        // Only turns the push result code into a description for the log. No code
                        // changes the flow, and unlisted codes get a generic label.
                        switch (responseCode) {
                            case 0:
                                codeDescription = "调用成功";
                                break;
                            case 6001:
                                codeDescription = "无效的设置，tag/alias 不应参数都为 null";
                                break;
                            case 6002:
                                codeDescription = "设置超时";
                                break;
                            case 6003:
                                codeDescription = "alias 字符串不合法";
                                break;
                            case 6004:
                                codeDescription = "alias超长。最多 40个字节";
                                break;
                            case 6005:
                                codeDescription = "某一个 tag 字符串不合法";
                                break;
                            case 6006:
                                codeDescription = "某一个 tag 超长。一个 tag 最多 40个字节";
                                break;
                            case 6007:
                                codeDescription = "tags 数量超出限制。最多 100个";
                                break;
                            case 6008:
                                codeDescription = "tag/alias 超出总长度限制。总长度最多 1K 字节";
                                break;
                            case 6011:
                                codeDescription = "6011\t10s内设置tag或alias大于3次";
                                break;
                            default:
                                codeDescription = "未知错误";
                        }

                        logger.i("-----------------------------------------------");
                        logger.i("responseCode    = " + responseCode);
                        logger.i("codeDescription = " + codeDescription);
                        logger.i("alias           = " + alias);
                        logger.i("------------------------------------------------");
                    }
                });
            }
        });
    }


    @Override
    protected void finishActivity() {
        finish();
    }


}
