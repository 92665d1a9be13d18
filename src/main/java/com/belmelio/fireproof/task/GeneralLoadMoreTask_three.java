/*
 * Loads further rows of a pull-to-refresh list in windows of 50 and appends them to the adapter.
 * The caller supplies the request with replace and the shown row count with replace_two before
 * calling execute. execute writes the row range as startRn and endRn into the request body and
 * sends it through RequestResponse. On a non-empty result it adds the rows and moves to the next
 * window. mPage and mSize persist between calls, and each outcome goes through complete to stop
 * the refresh indicator.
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

public class GeneralLoadMoreTask_three {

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
     * mPage 1 makes the first request cover rows 51 to 100, and mSize starts at 1000 only so the
     * first execute passes its size check.
     */
    public GeneralLoadMoreTask_three(Context context, PullToRefreshListView listView, RootBaseAdapter adapter) {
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
     * Stores the caller's objects themselves, so the range keys and Body that execute puts end up
     * in them.
     */
    public void replace(int id, JSONObject object, JSONObject body,String list){
        this.cmd=id;
        this.obj=object;
        this.obj_body=body;
        this.listKey=list;
    }

    /**
     * Row count already shown; at its default of 0, execute only reports that everything is
     * loaded.
     */
    public void replace_two(int size){
        this.sSize=size;
    }

    public void execute(){
        // Both counts must reach 50. Example: a first list of 30 rows passed to replace_two stops
        // paging at once; a later window of 42 rows sets mSize to 42 and stops the next call.
        if (sSize>=50&&mSize>=50) {
            // Window after the first mPage*50 rows: mPage 2 gives start 101 and end 150.
            int start = mPage*50+1;
            int end = mPage*50+50;
            try {
                obj_body.put("startRn", start);
                obj_body.put("endRn", end);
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
                            // The size is kept before the zero check, so a window under 50 rows is
                            // still added but ends paging on the next call.
                            mSize=resultList.size();
                            logger.i("size:"+mSize);
                            if (mSize == 0) {
                                complete("数据全部加载完成！");
                            } else {
                                // The window moves only when rows came back, so an error or empty
                                // result keeps the same range for a retry.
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
        // A blank message stops the refresh directly; any other message is posted so the refresh
        // end and the toast run on the list view's thread.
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
