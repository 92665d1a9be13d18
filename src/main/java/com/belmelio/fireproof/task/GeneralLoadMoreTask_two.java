/*
 * Appends successive 50-row windows of data to a pull-to-refresh list's adapter. replace sets the
 * request and replace_two sets the shown row count, and both are needed before execute. execute
 * puts the row range as StartRn and EndRn into the request body and sends it through
 * RequestResponse. When rows come back it adds them and advances the window. mSize holds the last
 * window's size so paging halts after a short window, and restart clears both counters for a new
 * query. All outcomes pass through complete, which ends the list's refresh.
 */
package com.belmelio.fireproof.task;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.DialogHelper;
import com.belmelio.fireproof.helper.ProgressDialogHelper;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralLoadMoreTask_two {

    protected int cmd;
    protected String listKey;
    protected JSONObject obj;
    protected JSONObject obj_body;
    protected DialogHelper mDialogHelper;
    private ProgressDialogHelper mProgressDialogHelper;
    protected SharedPrefHelper mPrefHelper;
    protected PullToRefreshListView mListView;
    protected RootBaseAdapter mAdapter;
    protected RequestResponse mRequestResponse;
    protected int sSize;
    protected int mSize;
    private int mPage;
    private AdLog logger;

    /**
     * mSize begins at 1000 only so that the first execute passes the size check; mPage 1 places
     * the first window after the first 50 rows.
     */
    public GeneralLoadMoreTask_two(Context context, PullToRefreshListView listView, RootBaseAdapter adapter) {
        mDialogHelper = new DialogHelper(context);
        this.mListView = listView;
        this.mAdapter = adapter;
        mPrefHelper = new SharedPrefHelper(context);
        mRequestResponse = new RequestResponse(context);
        mProgressDialogHelper = new ProgressDialogHelper(context);
        obj = new JSONObject();
        obj_body = new JSONObject();
        logger = AdLog.clog();
        mPage = 1;
        mSize =1000;
    }

    /**
     * The caller's objects are kept as they are, not copied, so execute's puts of StartRn, EndRn
     * and Body modify them.
     */
    public void replace(int id, JSONObject object, JSONObject body,String list){
        this.cmd=id;
        this.obj=object;
        this.obj_body=body;
        this.listKey=list;
    }

    /**
     * Row count of the list already shown; left at 0, no request is ever made.
     */
    public void replace_two(int size){
        this.sSize=size;
    }

    public void restart(){
        // Returns the window to rows 51 to 100, with paging allowed again.
        this.mPage=1;
        this.mSize=1000;
    }

    public void execute(){
        // Paging needs at least 50 rows shown and at least 50 in the last window. Example: a
        // window that returns 12 rows sets mSize to 12, and the next call shows the all-loaded
        // message instead of sending.
        if (sSize>=50&&mSize>=50) {
            // Range over rows mPage*50+1 to mPage*50+50, so mPage 3 asks for rows 151 to 200.
            int start = mPage*50+1;
            int end = mPage*50+50;
            try {
                // These keys are capitalised, unlike the startRn and endRn written by
                // GeneralLoadMoreTask_three.
                obj_body.put("StartRn", start);
                obj_body.put("EndRn", end);
                obj.put("Body", obj_body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mProgressDialogHelper.loading();
            mRequestResponse.verify(3, obj, cmd, new RequestResponse.OnResultListener_two() {
                @Override
                public void resultHandle(int responseMode, Map<String, Object> mBody, Map<String, Object> mHeader) {
                    mProgressDialogHelper.dismiss();
                    switch (responseMode){
                        case 1000:
                            complete("网络连接失败");
                            break;
                        case 9000:
                            complete("请稍后重试");
                            break;
                        case 5000:
                            complete("暂无数据");
                            break;
                        case 5002:
                            complete("暂无数据");
                            break;
                        case 5001:
                            //存入adapter
                            List<Map<String, Object>> resultList = Converter.string2ListMap(CheckUtil.reform(mBody.get(listKey)));
                            // Set before the zero check, so rows from a short window are added but
                            // the next execute stops.
                            mSize=resultList.size();
                            logger.i("size:"+mSize);
                            if (mSize == 0) {
                                complete("数据全部加载完成！");
                            } else {
                                // Only a non-empty result moves the window, so after an error the
                                // same range is requested again.
                                mPage++;
                                mAdapter.addAll(resultList);
                                complete(null);
                            }
                            break;
                    }
                }
            });
        }else {
            complete("数据全部加载完成！");
        }
    }

    /*
    取消刷新相关工作
     */
    private void complete(final String msg){
        // Blank means success: the refresh ends directly. A message instead posts both the refresh
        // end and the toast to the list view's thread.
        if (CheckUtil.isBlank(msg)){
            mListView.onRefreshComplete();
        }else{
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                    mDialogHelper.toastStr(msg);
                }
            });
        }
    }
}
